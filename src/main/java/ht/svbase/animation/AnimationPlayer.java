/*
 * Plays step animations that a native engine renders for one SView, queueing the steps and moving
 * through them on timer threads. openFile asks the native side to open the animation, then
 * setupTasks turns the JSON task descriptions it returns into AnimationProcess and AnimationStep
 * objects. These are kept in load order in animationTasks (steps only) and
 * animationTasksWithProcess (both kinds). The play, pause and seek methods rebuild workTaskList
 * under lockObject and then call executeTaskList, which schedules two tasks on one Timer: a 200 ms
 * pass of HandlerTask.execute that starts the queue head and, in sequence mode, drops it once the
 * view stops playing, and a 50 ms pass that forwards native ticks. Listeners hear when the active
 * task changes, a step starts, each pass runs and the queue stops, while overall progress splits 0
 * to 100 evenly over the steps.
 */
package ht.svbase.animation;

import android.content.Context;
import android.content.SharedPreferences;

import ht.svbase.natives.AnimationNatives;
import ht.svbase.util.Log;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A player is bound to one view for its whole life; the play and pause methods and both timer
 * tasks synchronize on lockObject, so queue rebuilds and native ticks do not interleave.
 */
public class AnimationPlayer {
    /**
     * 动画任务监听
     */
    public interface AnimatinTaskListener {
        /**
         * Called by setActiveTask with this player and the newly active task, which is null after
         * a stop or reload; it fires even when the task did not change.
         */
        void onActive(Object task, Object active);

        /**
         * Called by HandlerTask.execute right after the queue head was activated and told to play,
         * with the player and that step.
         */
        void onExecute(Object task, Object active);

        /**
         * Called once when a timer pass finds the queue empty or disabled; later passes stay
         * silent until a pass finds the queue runnable again.
         */
        void onStopTask(Object task, Object active);

        /**
         * Called on every timer pass that finds a runnable queue, after that pass has started,
         * held or dropped the head step.
         */
        void onTick(Object task, Object active);
    }

    /**
     * Runs one 200 ms pass over workTaskList; currentWorkTask is null right after the head was
     * started and holds the head once a later pass sees it playing, which is when the end of the
     * step can be detected.
     */
    public class HandlerTask {
        /**
         * Reset by closeTaskList so a rebuilt queue starts from its new head.
         */
        public AnimationTask currentWorkTask = null;
        /**
         * Records that onStopTask was already sent for the current idle period.
         */
        private boolean stoped = false;
        /**
         * Set by executeTaskList and cleared by closeTaskList; while false, every pass treats the
         * queue as stopped even if it still has entries.
         */
        public boolean canBegin = false;

        public void execute() {

            // Taking lockObject here keeps the synchronized control methods from rebuilding the
            // queue in the middle of a pass.
            synchronized (lockObject) {
                final AnimationPlayer manager = AnimationPlayer.this;
                if (manager.workTaskList.size() > 0 && canBegin) {
                    // If the view is not playing, the head is activated, seeked, played and
                    // announced, then currentWorkTask is cleared; if the view is already playing,
                    // the head just stays in currentWorkTask so the next pass can watch for its
                    // end.
                    if (currentWorkTask == null) {
                        currentWorkTask = manager.workTaskList.get(0);
                        boolean isRun = currentWorkTask.isRun();
                        if (!isRun) {
                            currentWorkTask.active();

                            // A pausePos of -1, set by stopPlayer and clearData, skips seeking;
                            // pause and setPercent store the step-local position here, and after
                            // one use it becomes 0, so later steps in the same run are seeked to
                            // their start.
                            if (manager.pausePos >= 0 && currentWorkTask != null) {

                                currentWorkTask.setPercent(manager.pausePos);
                                manager.pausePos = 0.0f;
                            }

                            if (currentWorkTask != null) {
                                currentWorkTask.play();
                            }
                            // The started step becomes active before listeners hear onExecute, so
                            // they receive it through getActiveTask.
                            manager.setActiveTask(currentWorkTask);
                            for (AnimatinTaskListener l : animatinTaskListeners) {
                                l.onExecute(manager, manager.getActiveTask());
                            }
                            currentWorkTask = null;
                        }
                    } else if (isStep()) {
                        boolean isRun = currentWorkTask.isRun();
                        if (!isRun) {
                            if (manager.isLoop()) {
                                currentWorkTask = null;
                            } else {
                                manager.pause();
                            }
                        }
                    } else {
                        // Sequence mode: once the view stops, the finished head is removed and the
                        // following pass starts the next step. With queue [s2, s3], pass 1 starts
                        // s2, pass 2 holds it, a later pass sees it stopped and removes it, and
                        // the pass after that starts s3.
                        boolean isRun = currentWorkTask.isRun();
                        if (!isRun) {
                            manager.workTaskList.remove(currentWorkTask);
                            currentWorkTask = null;
                        }
                    }

                    for (AnimatinTaskListener l : animatinTaskListeners) {
                        l.onTick(manager, manager.getActiveTask());
                    }
                    // Clearing the flag re-arms the single onStopTask notification for the next
                    // idle period.
                    stoped = false;
                } else {
                    currentWorkTask = null;
                    if (!stoped) {
                        stoped = true;

                        for (AnimatinTaskListener l : animatinTaskListeners) {
                            l.onStopTask(manager, manager.getActiveTask());
                        }
                        // getPercent also refreshes temPausePos. Overall progress above 99.99
                        // counts as finished: the pause position and active task are cleared, and
                        // with looping on, reset() and playAll() start again from the first step,
                        // cancelling the current timer tasks and scheduling new ones while the
                        // lock is still held.
                        float percent = manager.getPercent();
                        if (percent > 99.99) {
                            manager.pausePos = 0;
                            manager.setActiveTask(null);
                            if (manager.isLoop())//循环播放动画
                            {
                                manager.reset();
                                manager.playAll();
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Groups steps by id for playProcess, getProcess and filterTasks; addTask keeps only STEP
     * tasks, so the play methods do not queue a process, and its playback hooks are the base
     * no-ops.
     */
    public static class AnimationProcess extends AnimationTask {
        public AnimationProcess(SView sView) {
            super(sView);
        }

        @Override
        public int Type() {
            return PROCESS;
        }
    }


    /**
     * The native calls in play, stop, pause, percent and setPercent pass only the view id and no
     * step identity, so active() must run first to hand this step to the native side;
     * HandlerTask.execute calls it before play.
     */
    public static class AnimationStep extends AnimationTask {
        /**
         * Id of the owning process as read from the task JSON; active() parses it with
         * Integer.valueOf, so it must hold a decimal integer by then or NumberFormatException is
         * thrown.
         */
        private String processId = "";
        String stepInfo;

        public AnimationStep(SView sView) {
            super(sView);
        }

        @Override
        public int Type() {
            return STEP;
        }

        public String getProcessId() {
            return processId;
        }

        public void setProcessId(String processId) {
            this.processId = processId;
        }

        @Override
        public void play() {
            if (taskValid() && sView != null) {
                AnimationNatives.animationPlay(sView.getNativeViewID());
            }
        }

        @Override
        public void stop() {
            if (taskValid() && sView != null) {
                // Rewinds the native animation; stopPlayer follows this with setPercent(0).
                AnimationNatives.animationRewind(sView.getNativeViewID());
            }
        }

        @Override
        public void active() {
            if (taskValid() && sView != null) {
                AnimationNatives.animationActiveStep(Integer.valueOf(processId), getNativeTask(), sView.getNativeViewID());
            }
        }

        @Override
        public void pause() {
            if (taskValid() && sView != null) {
                // Pausing issues the same native play call as play, and only while the view
                // reports playing.
                if (AnimationNatives.animationIsPlaying(sView.getNativeViewID()))
                    AnimationNatives.animationPlay(sView.getNativeViewID());
            }
        }

        @Override
        public float percent() {
            if (taskValid() && sView != null) {
                // The native tick is the step-local progress; getPercent treats it as 0 to 100 of
                // this step.
                return (float) AnimationNatives.animationGetTick(sView.getNativeViewID());
            }
            return 0;
        }

        @Override
        public void setPercent(float percent) {
            if (taskValid()) {
                AnimationNatives.animationSetTick(percent, sView.getNativeViewID());
            }
        }

        private AnimationProcess process;

        public AnimationProcess getProcess() {
            return process;
        }

        public void setProcess(AnimationProcess process) {
            this.process = process;
        }

        public String getStepInfo() {
            return stepInfo;
        }

        public void setStepInfo(String stepInfo) {
            this.stepInfo = stepInfo;
        }
    }

    /**
     * Base task carrying identity, a native task number and no-op playback hooks; subclasses
     * override the hooks, and Type() tells the player which lists and queues a task belongs in.
     */
    public static class AnimationTask {
        public static final int BASE = 0;
        public static final int STEP = 1;
        public static final int PROCESS = 2;
        private String id;
        private String name;

        public AnimationTask(SView sView) {
            super();
            this.sView = sView;
        }

        List<AnimationTask> subAnimationTasks = new ArrayList<AnimationTask>();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int Type() {
            return BASE;
        }

        protected SView sView;

        /**
         * nativeTask starts at -1, so every hook stays inert until setNativeTask gives a
         * non-negative id; setupTasks sets it from the TaskId field.
         */
        public boolean taskValid() {
            return nativeTask >= 0;
        }

        public void play() {
            if (taskValid()) {
            }
        }

        public void stop() {
            if (taskValid()) {
            }
        }

        public void pause() {
            if (taskValid()) {
            }
        }

        public float percent() {
            if (taskValid()) {

            }
            return 0;
        }

        public void active() {
            if (taskValid()) {

            }
        }

        public void setPercent(float percent) {
            if (taskValid()) {

            }
        }

        private int nativeTask = -1;

        public int getNativeTask() {
            return nativeTask;
        }

        public void setNativeTask(int nativeTask) {
            this.nativeTask = nativeTask;
        }

        /**
         * Asks whether the view's native animation is playing at all; nothing about this task is
         * passed, so any playing step counts.
         */
        public boolean isRun() {
            return AnimationNatives.animationIsPlaying(sView.getNativeViewID());
        }
    }

    /**
     * CopyOnWriteArrayList lets the timer thread iterate listeners while other threads add or
     * remove them without ConcurrentModificationException.
     */
    private List<AnimatinTaskListener> animatinTaskListeners = new CopyOnWriteArrayList<>();

    /**
     * 添加任务监听
     */
    public boolean addTaskListener(AnimatinTaskListener listener) {
        boolean ret = false;
        // Null and already registered listeners are rejected; the return value says whether the
        // list changed.
        if (listener != null && !animatinTaskListeners.contains(listener)) {
            animatinTaskListeners.add(listener);
            ret = true;
        }
        return ret;
    }

    public boolean clearTaskListeners() {
        animatinTaskListeners.clear();
        return true;
    }

    /**
     * 移除任务监听
     */
    public boolean removeTaskListeners(AnimatinTaskListener listener) {
        boolean ret = false;
        // Returns false for null or unregistered listeners and leaves the list unchanged.
        if (listener != null && animatinTaskListeners.contains(listener)) {
            animatinTaskListeners.remove(listener);
            ret = true;
        }
        return ret;
    }

    /**
     * Step the player is positioned on; it survives closeTaskList so resume and the segment
     * methods can continue from it, and stopPlayer, clearData and the end-of-run check in
     * HandlerTask clear it.
     */
    private AnimationTask activeTask = null;

    /**
     * 执行的任务列表
     */
    private List<AnimationTask> workTaskList = Collections.synchronizedList(new ArrayList<AnimationTask>());
    /**
     * All processes and steps in native load order; unlike animationTasks it is not swapped in
     * wearing-part mode, and it is the source for restoring animationTasks and for process
     * lookups.
     */
    private List<AnimationTask> animationTasksWithProcess = new ArrayList<AnimationTask>();

    public List<AnimationTask> getAnimationTasksWithProcess() {
        return animationTasksWithProcess;
    }

    public void setAnimationTasksWithProcess(List<AnimationTask> animationTasksWithProcess) {
        this.animationTasksWithProcess = animationTasksWithProcess;
    }

    /**
     * True for zero or one step; in that case playPre and playNext nudge the percent instead of
     * changing steps.
     */
    public boolean isSingleAnimation() {
        boolean isSingle = true;
        if (getAnimationTasks().size() > 1) {
            isSingle = false;
        }
        return isSingle;
    }

    public List<AnimationTask> getAnimationTasks() {
        return animationTasks;
    }

    public void setAnimationTasks(List<AnimationTask> animationTasks) {
        this.animationTasks = animationTasks;
    }

    /**
     * 动画任务列表
     */
    private List<AnimationTask> animationTasks = new ArrayList<AnimationTask>();
    //停止前的位置
    float pausePos = 0.0f;
    //停止前位置的临时
    float temPausePos = 0.0f;
    /**
     * Looping is handled by HandlerTask rather than the native player; isStep makes the play
     * methods queue only the active step instead of the rest of the sequence.
     */
    private boolean isLoop = false;
    private boolean isStep = false;

    int priPercent = -1;

    SView sView;

    /**
     * Requires a non-null view, whose handler manager is given the view right away.
     */
    public AnimationPlayer(SView sView) {
        this.sView = sView;
        sView.getHandlerManager().setsView(sView);
    }

    /**
     * Returns null for positions outside animationTasks instead of throwing.
     */
    public AnimationTask getTask(int pos) {
        AnimationTask task = null;
        if (pos >= 0 && pos < this.animationTasks.size()) {
            task = this.animationTasks.get(pos);
        }
        return task;
    }

    /**
     * Shared monitor for the control methods, HandlerTask.execute and the native tick task; Java
     * monitors are reentrant, so HandlerTask can call reset and playAll while holding it.
     */
    Object lockObject = new Object();

    /**
     * Queues every step of animationTasks, skipping processes, and enables the timer passes.
     */
    public void playAll() {
        synchronized (lockObject) {
            closeTaskList();
            for (AnimationTask task : animationTasks) {
                addTask(task);
            }
            executeTaskList();
        }
    }

    public void pause() {
        synchronized (lockObject) {
            closeTaskList();
            // Called for its side effect: it stores the active step's own progress in temPausePos,
            // which becomes the seek target when that step is started again.
            getPercent();
            pausePos = temPausePos;
        }
    }

    /**
     * Continues from the active step to the end of the list, or runs all steps if none is active.
     */
    public void resume() {
        synchronized (lockObject) {
            playNextAll();
        }
    }

    public void playProcess() {
        synchronized (lockObject) {
            closeTaskList();
            //获取当前激活任务，根据其工序id查找属于该工序的所有步骤，然后执行步骤
            AnimationTask task = getActiveTask();
            if (task != null) {
                // Only an active process selects steps; for any other active task the queue stays
                // empty and the next timer pass reports a stop.
                if (task instanceof AnimationProcess) {
                    AnimationProcess step = (AnimationProcess) task;
                    String processId = step.getId();

                    List<AnimationTask> filterTasks = filterTasks(processId);
                    for (AnimationTask animationTask : filterTasks) {
                        addTask(animationTask);
                    }
                }
            }
            executeTaskList();
        }
    }

    public void playPre() {
        synchronized (lockObject) {
            if (isSingleAnimation()) {

                // Moves back five points of progress; 3 becomes -2 and is clamped to 0.
                float newpercent = getPercent() - 5f;

                if (newpercent < 0) {
                    newpercent = 0;
                }
                setPercent(newpercent);

            } else {
                playPreSeg();
            }
        }
    }

    /**
     * Makes the step before the active one active and restarts from there; getPreTask needs at
     * least one step in animationTasks.
     */
    public void playPreSeg() {
        synchronized (lockObject) {
            closeTaskList();
            //意外停止了动画后，恢复时的处理
            //停止后恢复为前一个环节

            setActiveTask(getPreTask(getActiveTask()));
            // Step mode plays only the new active step; otherwise playback runs from it to the
            // end.
            if (isStep) {
                play();
            } else {
                playNextAll();
            }
        }
    }

    public void playNext() {
        synchronized (lockObject) {
            if (isSingleAnimation()) {
                float newpercent = getPercent() + 5f;
                // Moving past the end wraps to the start: 97 becomes 102 and is reset to 0.
                if (newpercent > 100) {
                    newpercent = 0;
                }
                setPercent(newpercent);

            } else {
                playNextSeg();
            }
        }
    }

    /**
     * Moves to the next step, wrapping from the last to the first through getNextTask.
     */
    public void playNextSeg() {
        synchronized (lockObject) {
            closeTaskList();
            //意外停止了动画后，恢复时的处理

            setActiveTask(getNextTask(getActiveTask()));
            if (isStep) {
                play();
            } else {
                playNextAll();
            }
        }
    }

    public void playNextAll() {
        synchronized (lockObject) {
            closeTaskList();
            //意外停止了动画后，恢复时的处理

            if (isSWearingPartAni) {
                // Wearing-part mode swaps the step list for sWearingPartAnimationTaskList for the
                // rest of this run.
                animationTasks = getsWearingPartAnimationTaskList();

                // A position chosen by the user is applied once: the flag is cleared and the step
                // at curSWearingPartAniPos, which must be a valid index into the wearing-part
                // list, becomes active.
                if (isAniSetPosByUser()) {
                    setAniSetPosByUser(false);


                    setActiveTask(animationTasks.get(getCurSWearingPartAniPos()));
                }

            }
            // playAll already enables the queue, so the executeTaskList below only sets canBegin
            // again and schedules nothing new.
            if (getActiveTask() == null) {
                playAll();

            } else {
                // An active step missing from the list gives index -1, which play(start, end)
                // rejects with a log entry, leaving the queue empty.
                int activePos = animationTasks.indexOf(getActiveTask());
                if (activePos < animationTasks.size()) {
                    play(activePos, animationTasks.size());
                }
            }
            executeTaskList();
        }
    }

    /**
     * Queues the half-open range from start to end - 1, so play(1, 3) queues entries 1 and 2; an
     * invalid range is logged and the timers are still enabled with an empty queue.
     */
    public void play(int start, int end) {
        synchronized (lockObject) {
            closeTaskList();
            if (start < end && start >= 0 && end <= animationTasks.size()) {
                for (int i = start; i < end; i++) {
                    addTask(animationTasks.get(i));
                }
            } else {
                Log.Err("指定动画区域无效");
            }
            executeTaskList();
        }
    }

    /**
     * Queues only the active step, which is what step mode relies on.
     */
    public void play() {
        synchronized (lockObject) {
            closeTaskList();
            if (getActiveTask() != null) {
                addTask(getActiveTask());
            }
            executeTaskList();
        }
    }

    /**
     * Advances the native animation clock every 50 ms after a 10 ms delay, under lockObject so
     * ticks do not overlap queue changes.
     */
    public class NativeAnimationTickTask extends TimerTask {
        @Override
        public void run() {
            synchronized (lockObject) {
                AnimationNatives.animationOnTimerTick(sView.getNativeViewID());
            }
        }
    }


    /**
     * Runs HandlerTask.execute every 200 ms after a 100 ms delay; both tasks share taskTimer's
     * single background thread, so a slow pass also delays the native ticks.
     */
    public class AnimationTimerTask extends TimerTask {
        @Override
        public void run() {
            handlerTask.execute();

        }
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so stopPlayer nulls both tasks and
     * executeTaskList creates fresh ones; a non-null animationTask1 means the timers are running.
     */
    private NativeAnimationTickTask nativeAnimationTickTask = null;
    private HandlerTask handlerTask = new HandlerTask();
    private AnimationTimerTask animationTask1 = null;
    private Timer taskTimer = new Timer();

    /**
     * Created on first use by saveValue or getValue from the private preferences file named
     * config.
     */
    public SharedPreferences sp;

    private boolean autoWalkCamera;


    public float getSpeed() {

        // Reads the persisted speed under key anim_speed, defaulting to 1.0, and overwrites the
        // field with it; the value is not pushed to the native player here.
        speed = Float.valueOf(getValue("anim_speed", "1.0"));
        return speed;
    }

    private float speed;

    /**
     * Always applies the speed to the native player; only calls with isMine true persist it for
     * later getSpeed calls.
     */
    public void setSpeed(float speed, boolean isMine) {

        synchronized (lockObject) {
            this.speed = speed;
            AnimationNatives.animationPlaySpeed(speed, sView.getNativeViewID());

            if (isMine) {
                saveValue("anim_speed", String.valueOf(speed));
            }
        }
    }

    public AnimationTask getActiveTask() {
        return activeTask;
    }

    /**
     * Hides the view's tools before every change and notifies listeners even when the same task or
     * null is set.
     */
    public void setActiveTask(AnimationTask activeTask) {
        sView.getHandlerManager().HideALLSVLTools();
        this.activeTask = activeTask;

        for (AnimatinTaskListener l : animatinTaskListeners) {
            l.onActive(this, (Object) this.activeTask);
        }
    }

    /**
     * Same as stopPlayer, but run while holding lockObject.
     */
    public void reset() {
        synchronized (lockObject) {
            stopPlayer();
        }
    }

    /**
     * Enables the queue and schedules the two timer tasks only if they are not already running, so
     * repeated calls just set canBegin again.
     */
    private void executeTaskList() {
        this.handlerTask.canBegin = true;
        if (animationTask1 == null) {
            animationTask1 = new AnimationTimerTask();
            taskTimer.schedule(animationTask1, 100, 200);

            nativeAnimationTickTask = new NativeAnimationTickTask();
            taskTimer.schedule(nativeAnimationTickTask, 10, 50);
        }
    }

    private Boolean isTransition() {
        return AnimationNatives.animationTransitionIsPlaying(sView.getNativeViewID());
    }


    /**
     * Disables the queue before clearing it, so the next pass treats it as stopped unless
     * executeTaskList runs first; the active step is paused but stays active.
     */
    private void closeTaskList() {
        this.handlerTask.canBegin = false;
        this.handlerTask.currentWorkTask = null;
        workTaskList.clear();
        if (getActiveTask() != null)
            getActiveTask().pause();
    }

    /**
     * Only STEP tasks enter the queue; nulls and processes are dropped without notice.
     */
    private void addTask(AnimationTask task) {
        if (task != null && task.Type() == AnimationTask.STEP) {
            workTaskList.add(task);
        }
    }

    /**
     * Leaves the player idle: queue closed, active step rewound to 0 and cleared, timers
     * cancelled, wearing-part state reset.
     */
    public void stopPlayer() {
        sView.getHandlerManager().HideALLSVLTools();
        closeTaskList();
        if (getActiveTask() != null) {
            getActiveTask().stop();
            getActiveTask().setPercent(0.0f);
            setActiveTask(null);
        }
        // -1 makes the next activation in HandlerTask skip seeking.
        pausePos = -1.0f;
        temPausePos = 0.0f;

        if (animationTask1 != null) {
            animationTask1.cancel();
            animationTask1 = null;
        }

        if (nativeAnimationTickTask != null) {
            nativeAnimationTickTask.cancel();
            nativeAnimationTickTask = null;
        }

        // Wearing-part playback replaced the step list for its run; the full one is rebuilt from
        // the steps of animationTasksWithProcess, as setupTasks fills both.
        if (isSWearingPartAni) {
            animationTasks = new ArrayList<AnimationTask>();
            for (AnimationTask task : animationTasksWithProcess)
                if (task.Type() == AnimationTask.STEP)
                    animationTasks.add(task);
        }
        // Re-armed so the next wearing-part run applies curSWearingPartAniPos again; that position
        // must be set before then.
        curSWearingPartAniPos = -1;
        isSWearingPartAni = false;
        isAniSetPosByUser = true;
    }

    /**
     * Opens the file name that getFile derives from the view's model file.
     */
    public boolean openFile() {
        return openFile(getFile());
    }

    /**
     * Returns true only when the native open succeeds and at least one process or step was parsed;
     * a null path skips the native call.
     */
    public boolean openFile(String avifilePath) {
        clearData();
        boolean result = false;
        String file = avifilePath;

        if (file != null && AnimationNatives.animationOpen(sView, file, sView.getNativeViewID())) {
            setupTasks();

            result = this.animationTasksWithProcess.size() > 0;
            Log.Info("Open AniFile:" + file + "--size:" + result);
        } else {
            Log.Info("Open AniFile failure :" + file);
        }

        return result;
    }


    /**
     * Drops all Java-side tasks and playback state but leaves running timers as they are; setting
     * the active task to null notifies listeners.
     */
    private void clearData() {

        closeTaskList();
        animationTasks.clear();
        animationTasksWithProcess.clear();
        sWearingPartAnimationTaskList.clear();
        setActiveTask(null);
        pausePos = -1.0f;
        temPausePos = 0.0f;
        curSWearingPartAniPos = -1;
        isSWearingPartAni = false;
        isAniSetPosByUser = true;

    }

    private void setupTasks() {
        // Clears the lists again after the native open, so tasks from an earlier file are not
        // mixed with the new ones.
        clearData();
        List<String> tasksInfo = AnimationNatives
                .animationGetTasksInfo(sView.getNativeViewID());

        // Each string is one JSON task; TaskId is read both as the string id and, through getInt,
        // as the native task number, so it must be numeric. A malformed entry is logged and
        // skipped and unknown TaskType values are ignored, so the remaining tasks still load in
        // order.
        for (String string : tasksInfo) {
            try {
                JSONObject retJson = new JSONObject(string);
                String taskType = retJson.getString("TaskType");
                if (taskType.equals("Process")) {
                    AnimationProcess process = new AnimationProcess(sView);
                    String id = retJson.getString("TaskId");
                    String name = retJson.getString("Name");
                    process.setId(id);
                    process.setName(name);
                    int nativeTaskId = retJson.getInt("TaskId");
                    process.setNativeTask(nativeTaskId);
                    animationTasksWithProcess.add(process);
                } else if (taskType.equals("Step")) {
                    AnimationStep step = new AnimationStep(sView);
                    String id = retJson.getString("TaskId");
                    String name = retJson.getString("Name");
                    step.setId(id);
                    step.setName(name);
                    int nativeTaskId = retJson.getInt("TaskId");
                    step.setNativeTask(nativeTaskId);
                    String processId = retJson.getString("ProcessId");
                    step.setProcessId(processId);
                    // StepInfo marks line breaks with --;;--, which become newlines here.
                    step.setStepInfo(retJson.getString("StepInfo").replaceAll("--;;--", "\n"));
                    // Steps go into both lists; processes only into animationTasksWithProcess.
                    animationTasks.add(step);
                    animationTasksWithProcess.add(step);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the step before task, clamped at the first. With no task it starts from size - 1, so
     * for four steps it returns index 2; an unknown task gives indexOf -1 and the first step. An
     * empty animationTasks makes get(0) throw.
     */
    private AnimationTask getPreTask(AnimationTask task) {
        int taskIndex = animationTasks.size() - 1;
        if (task != null) {
            taskIndex = animationTasks.indexOf(task);
        }
        --taskIndex;
        return taskIndex >= 0 ? animationTasks.get(taskIndex) : animationTasks.get(0);
    }

    /**
     * Returns the step after task, wrapping from the last to the first; null or an unknown task
     * yields the first step, and at least one step is needed.
     */
    private AnimationTask getNextTask(AnimationTask task) {
        int taskIndex = -1;
        if (task != null) {
            taskIndex = animationTasks.indexOf(task);
        }
        ++taskIndex;
        return taskIndex < animationTasks.size() ? animationTasks.get(taskIndex) : animationTasks.get(0);
    }

    /**
     * Returns the steps of one process in load order; a null processId matches nothing.
     */
    public List<AnimationTask> filterTasks(String processId) {
        List<AnimationTask> filterTasks = new ArrayList<AnimationTask>();
        for (AnimationTask animationTask : animationTasksWithProcess) {
            if ((animationTask instanceof AnimationStep)) {
                AnimationStep step = (AnimationStep) animationTask;
                // Matching is exact, so process id "12" does not select steps of process "112".
                if (step.getProcessId().equals(processId)) {
                    filterTasks.add(step);
                }
            }
        }
        return filterTasks;
    }

    public boolean isLoop() {
        return isLoop;
    }

    /**
     * Always passes false to the native continuous-play switch; HandlerTask does the looping by
     * restarting the run once overall progress passes 99.99 or, in step mode, by replaying the
     * step.
     */
    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
        if (sView != null) {
            AnimationNatives.animationContinuousPlay(false, sView.getNativeViewID());
        }
    }

    public boolean isStep() {
        return isStep;
    }

    /**
     * The queue is rebuilt only while something is playing; otherwise the new mode takes effect on
     * the next play call. This runs under lockObject, like the other control methods.
     */
    public void setStep(boolean isStep) {

        synchronized (lockObject) {
            this.isStep = isStep;
            if (isPlaying()) {
                // Step mode: the queue becomes just the active step.
                if (isStep) {
                    workTaskList.clear();
                    workTaskList.add(getActiveTask());
                } else {
                    // Sequence mode mirrors play(start, end) from the active step, but leaves
                    // canBegin and the timers as they are.
                    workTaskList.clear();
                    if (getActiveTask() == null) {
                        for (AnimationTask task : animationTasks) {
                            addTask(task);
                        }
                    } else {
                        int start = animationTasks.indexOf(getActiveTask());
                        int end = animationTasks.size();
                        if (start < end && start >= 0 && end <= animationTasks.size()) {
                            for (int i = start; i < end; i++) {
                                addTask(animationTasks.get(i));
                            }
                        } else {
                            Log.Err("指定动画区域无效");
                        }
                    }
                }
            }
        }
    }

    public void setAutoWalkCamera(boolean autoWalkCamera) {
        this.autoWalkCamera = autoWalkCamera;

        AnimationNatives.animationPalyCamera(autoWalkCamera, sView.getNativeViewID());
    }

    public boolean getAutoWalkCamera() {
        return this.autoWalkCamera;
    }

    /**
     * Derives the animation file from the model file: the part after the last backslash, with .svl
     * replaced by SA and .xml appended, so pump.svl gives pumpSA.xml. A path without backslashes
     * is kept whole, and null is returned when there is no model file.
     */
    public String getFile() {
        String modelFile = sView.getModelFile();
        String aviFile = null;
        if (modelFile != null) {
            String fileName = modelFile.substring(modelFile.lastIndexOf("\\") + 1).replace(".svl", "SA");
            aviFile = fileName + ".xml";

        }
        return aviFile;
    }

    /**
     * Reads view-wide native state, the same check that AnimationTask.isRun makes.
     */
    public boolean isPlaying() {
        return AnimationNatives.animationIsPlaying(sView.getNativeViewID());
    }

    /**
     * Progress of the active step alone, or 0 when none is active.
     */
    public float getTaskPercent() {
        float percent = 0;
        AnimationTask task = getActiveTask();
        if (task != null) {

            percent = getActiveTask().percent();
        }
        return percent;
    }

    /**
     * Overall progress, with each step taking an equal share of 0 to 100. Four steps with active
     * index 2 at 40 percent give share 25, past 50, plus 40 * 25 / 100 = 10, so 60, and
     * temPausePos receives the step's own 40. An empty list or no active task gives 0.
     */
    public float getPercent() {
        float percent = 0;
        if (animationTasks.size() == 1) {
            AnimationTask task = getActiveTask();
            if (task != null) {
                percent = task.percent();
                temPausePos = percent;
            }
        } else if (animationTasks.size() > 1) {
            AnimationTask task = getActiveTask();
            if (task != null) {
                int index = animationTasks.indexOf(task);
                float step = (float) 100 / animationTasks.size();
                float pastPercent = index * step;
                percent = pastPercent + task.percent() * step / 100;
                temPausePos = task.percent();
            }
        }

        return percent;
    }

    /**
     * Inverse of getPercent. One step: seeks the active step directly. Several: picks the step by
     * floor(percent / share), restarts playback from it and stores the remainder in pausePos, so
     * the seek happens when the timer pass starts that step. 60 with four steps gives index 2 and
     * (60 - 50) * 100 / 25 = 40. Values of 100 or more, or below 0, fall outside the index range
     * and are ignored.
     */
    public void setPercent(float percent) {
        if (animationTasks.size() == 1) {
            AnimationTask task = getActiveTask();
            if (task != null) {
                getActiveTask().setPercent(percent);
                pausePos = percent;
            }
        } else if (animationTasks.size() > 1) {
            float step = (float) 100 / animationTasks.size();
            int index = (int) Math.floor(percent / step);
            if (index < animationTasks.size() && index >= 0) {
                AnimationTask task = animationTasks.get(index);
                setActiveTask(task);
                if (isStep) {
                    play();
                } else {
                    playNextAll();
                }
                float segPercent = (percent - index * step) * 100 / step;
                pausePos = segPercent;

            }


        }
    }

    /**
     * Linear search over all tasks; with duplicate ids the last matching process wins, and null
     * means no process has that id.
     */
    public AnimationProcess getProcess(String processId) {
        AnimationProcess process = null;
        for (AnimationTask task :
                this.animationTasksWithProcess) {
            if (task instanceof AnimationProcess) {
                if (task.getId().equals(processId)) {
                    process = (AnimationProcess) task;
                }
            }
        }
        return process;
    }

    /**
     * Processes in load order, collected into a new list on each call.
     */
    public List<AnimationProcess> getAllProcess() {
        List<AnimationProcess> processes = new ArrayList<AnimationPlayer.AnimationProcess>();
        for (AnimationTask task :
                this.animationTasksWithProcess) {
            if (task instanceof AnimationProcess) {

                processes.add((AnimationProcess) task);

            }
        }
        return processes;
    }

    /**
     * Matches the step id by suffix and returns the first match, so stepID 2 also selects a step
     * with id 12 if that one comes first; null when nothing matches.
     */
    public AnimationStep getAniStep(String processID, String stepID) {
        AnimationStep curStep = null;
        List<AnimationTask> filterTasks = filterTasks(processID);
        for (AnimationTask animationTask : filterTasks) {
            if (!(animationTask instanceof AnimationStep)) {
                continue;
            }
            AnimationStep step = (AnimationStep) animationTask;
            if (step.getId().endsWith(stepID)) {
                curStep = step;
                break;
            }
        }
        return curStep;
    }


    /**
     * Alternate step list that playNextAll uses in wearing-part mode; clearData empties it.
     */
    List<AnimationTask> sWearingPartAnimationTaskList = new ArrayList<AnimationTask>();

    public List<AnimationTask> getsWearingPartAnimationTaskList() {
        return sWearingPartAnimationTaskList;
    }

    public void setsWearingPartAnimationTaskList(
            List<AnimationTask> sWearingPartAnimationTaskList) {
        this.sWearingPartAnimationTaskList = sWearingPartAnimationTaskList;
    }

    private boolean isSWearingPartAni = false;
    /**
     * Index into sWearingPartAnimationTaskList; -1 after a stop or reload.
     */
    private int curSWearingPartAniPos = -1;

    public boolean isSWearingPartAni() {
        return isSWearingPartAni;
    }

    public void setSWearingPartAni(boolean isSWearingPartAni) {
        this.isSWearingPartAni = isSWearingPartAni;
    }


    public int getCurSWearingPartAniPos() {
        return curSWearingPartAniPos;
    }

    public void setCurSWearingPartAniPos(int curSWearingPartAniPos) {
        this.curSWearingPartAniPos = curSWearingPartAniPos;
    }

    /**
     * True means the next wearing-part playNextAll jumps to curSWearingPartAniPos, after which it
     * turns false.
     */
    private boolean isAniSetPosByUser = true;

    public boolean isAniSetPosByUser() {
        return isAniSetPosByUser;
    }

    public void setAniSetPosByUser(boolean isAniSetPosByUser) {
        this.isAniSetPosByUser = isAniSetPosByUser;
    }

    public void saveValue(String key, String value) {

        if (sp == null) {
            sp = sView.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);

        }

        // commit writes the preference synchronously on the calling thread.
        sp.edit().putString(key, value).commit();
    }

    /**
     * Shares the lazily created config preferences with saveValue.
     */
    public String getValue(String key, String defaultValue) {
        if (sp == null) {
            sp = sView.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return sp.getString(key, defaultValue);
    }


}
