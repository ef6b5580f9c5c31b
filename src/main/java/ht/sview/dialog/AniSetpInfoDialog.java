/*
 * Shows a draggable floating panel with the current process name, step name and scrolling step
 * description, plus an icon that toggles a companion AniListDialog docked at the left edge. Task
 * lists are read from the player in the constructor and on each Show, using the wearing-part list
 * for both in that mode. setActivePress records a new active task and posts message 0 to the
 * handler. The handler looks up the step's process, stores the three strings, highlights the task
 * in the list dialog and calls updateData. Dragging and opening the list both keep the panel's x
 * at or beyond the list's width.
 */
package ht.sview.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ht.svbase.animation.AnimationPlayer.AnimationProcess;
import ht.svbase.animation.AnimationPlayer.AnimationStep;
import ht.svbase.animation.AnimationPlayer.AnimationTask;
import ht.svbase.util.DeviceHelper;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewDialog;
import ht.sview.frame.SViewFrame;

import java.util.ArrayList;
import java.util.List;

public class AniSetpInfoDialog extends SViewDialog {
	private TextView aniProcess, aniStep, aniStepInfo;
	private ImageView aniListIcon;
	private String processName, stepName, stepInfo;
	SView sView;
	int priXPos = 0, dx, dy;

	/**
	 * Created lazily by showAniListDialog and hidden along with this panel in onHide.
	 */
	public AniListDialog aniListDialog = null;
	/**
	 * Self-reference handed to the list dialog so that its row taps can call updateData here.
	 */
	public AniSetpInfoDialog aniSetpDialog = null;

	private List<AnimationTask> aniList, aniListWithProcess;
	private int titleHigth = -sViewFrame.getTop();

	private LinearLayout anistepLayout, stepLayout;
	/**
	 * Last panel position, set by dragging or by opening the list; onShow moves the popup back
	 * there, starting from (0,0).
	 */
	private int pX, pY;

	float startX = 0, startY = 0, dX = 0, dY = 0;
	int lvPos[] = new int[2];

	View.OnTouchListener myListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getRawX();
				startY = event.getRawY();
				// The pointer's raw position and the panel's screen position are captured at
				// touch-down. Each move then offsets the panel by the pointer delta: with the
				// panel at (100,200), a down at (300,400) and a move to (350,380) give (150,180).
				anistepLayout.getLocationOnScreen(lvPos);
				break;
			case MotionEvent.ACTION_MOVE:
				dX = event.getRawX() - startX;
				dY = event.getRawY() - startY;
				pX = (int) (lvPos[0] + dX);
				pY = (int) (lvPos[1] + dY);
				// keep the dialog to the right of an open animation list
				if (aniListDialog != null && aniListDialog.isShow()
						&& pX < aniListDialog.getWidth()) {
					// Clamp example: with a 400 px wide list showing, a pX of 150 becomes 400.
					pX = aniListDialog.getWidth();
				}
				UpdatePos(pX, pY);
				break;
			}
			// Returning true for every event claims the gesture, so MOVE events keep arriving.
			return true;
		}
	};

	public AniSetpInfoDialog(View parent, SView sv, SViewFrame sViewFrame) {
		super(parent, R.layout.sview_dialog_anistep, sViewFrame);
		setDialogLayout(R.id.sview_dialog_anistep);
		aniSetpDialog = this;
		sView = sv;
		if (sView.getAnimationPlayer().isSWearingPartAni()) {
			aniList = sView.getAnimationPlayer()
					.getsWearingPartAnimationTaskList();
			aniListWithProcess = sView.getAnimationPlayer()
					.getsWearingPartAnimationTaskList();
		} else {
			aniList = sView.getAnimationPlayer().getAnimationTasks();
			aniListWithProcess = sView.getAnimationPlayer()
					.getAnimationTasksWithProcess();
		}
		initialize();
	}

	@Override
	public void Show() {
		super.Show();
		if (sView.getAnimationPlayer().isSWearingPartAni()) {
			aniList = sView.getAnimationPlayer()
					.getsWearingPartAnimationTaskList();
			aniListWithProcess = sView.getAnimationPlayer()
					.getsWearingPartAnimationTaskList();
		} else {
			aniList = sView.getAnimationPlayer().getAnimationTasks();
			aniListWithProcess = sView.getAnimationPlayer()
					.getAnimationTasksWithProcess();
		}
	}

	@Override
	protected void initialize() {

		anistepLayout = (LinearLayout) dialog
				.findViewById(R.id.anistep_layout);
		anistepLayout.setOnTouchListener(myListener);
		aniListIcon = (ImageView) dialog.findViewById(R.id.imageView1);
		aniListIcon.setBackgroundResource(R.drawable.sview_ani_anilist_open);

		aniProcess = (TextView) dialog.findViewById(R.id.aniprocess);
		// Only the first entries seed the labels, and an empty list leaves its label untouched.
		if (!aniListWithProcess.isEmpty()) {
			aniProcess.setText(aniListWithProcess.get(0).getName());
		}
		aniStep = (TextView) dialog.findViewById(R.id.anistep);
		if (!aniList.isEmpty()) {
			aniStep.setText(aniList.get(0).getName());
		}
		aniStepInfo = (TextView) dialog.findViewById(R.id.anistepinfo);
		aniStepInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (!aniList.isEmpty()) {
			// The cast requires the first entry of aniList to be an AnimationStep.
			AnimationStep step = (AnimationStep) aniList.get(0);
			String info = step.getStepInfo();
			aniStepInfo.setText(info);
		}
		stepLayout = (LinearLayout) dialog.findViewById(R.id.step_layout);
		aniListIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon switches to its close image before the toggle; showAniListDialog sets
				// it back to open when the toggle hides the list.
				aniListIcon
						.setBackgroundResource(R.drawable.sview_ani_anilist_close);
				showAniListDialog();
			}
		});
	}

	/**
	 * Filters aniList for type 2 entries. An empty aniList yields null rather than an empty list,
	 * while a non-empty one with no matches yields an empty list.
	 */
	public List<AnimationTask> getProcessName() {
		List<AnimationTask> processTasks = new ArrayList<AnimationTask>();
		if (!aniList.isEmpty()) {
			for (AnimationTask task : aniList) {
				if (task.Type() == 2) {
					processTasks.add(task);
				}
			}
		} else
			processTasks = null;
		return processTasks;
	}

	/**
	 * Same filter as getProcessName but for type 1 entries, with the same null result on an empty
	 * aniList.
	 */
	public List<AnimationTask> getStepName() {
		List<AnimationTask> stepTasks = new ArrayList<AnimationTask>();
		if (!aniList.isEmpty()) {
			for (AnimationTask task : aniList) {
				if (task.Type() == 1) {
					stepTasks.add(task);
				}
			}
		} else
			stepTasks = null;
		return stepTasks;
	}

	@Override
	public void reMeasureSize() {
		super.reMeasureSize();
		// Width is the shorter screen side halved on phones and divided by three on tablets, using
		// integer division: a 1080x1920 phone gives 540, and a 1600x2560 tablet gives 533.
		if (!UIHelper.isPad(getsViewFrame().getContext().getResources()
				.getDisplayMetrics())) {
			width = Math.min(DeviceHelper
					.GetScreenInfo((Activity) sViewFrame.getContext()).heightPixels, DeviceHelper
					.GetScreenInfo((Activity) sViewFrame.getContext()).widthPixels) / 2;
		} else {
			width = Math.min(DeviceHelper
					.GetScreenInfo((Activity) sViewFrame.getContext()).heightPixels, DeviceHelper
					.GetScreenInfo((Activity) sViewFrame.getContext()).widthPixels) / 3;
		}
	}

	@Override
	protected void onHide() {
		if (aniListDialog != null && aniListDialog.isShow()) {
			aniListDialog.Hide();
		}
	}

	@Override
	protected void onShow() {
		updatePos();
	}

	@Override
	public void refresh() {
		super.refresh();
		updateData();
	}

	public void updatePos() {
		// Passing -1 for width and height keeps the popup's current size.
		getPopupWindow().update(pX, pY, -1, -1);
	}

	public void updateData() {
		// The views are assigned in initialize, so calls made before then do nothing.
		if (aniProcess == null || aniStep == null)
			return;
		aniProcess.setText(processName);
		aniStep.setText(stepName);
		aniStepInfo.setText(stepInfo);
		reMeasureSize();
	}

	public AniListDialog showAniListDialog() {
		// Built on first use and reused afterwards, so repeated toggles keep one list dialog.
		if (aniListDialog == null) {
			if (sView == null)
				sView = sViewFrame.getSView();
			aniListDialog = new AniListDialog(sView, sView, sViewFrame,
					aniSetpDialog);
		}
		if (aniListDialog.isShow()) {
			aniListIcon
					.setBackgroundResource(R.drawable.sview_ani_anilist_open);
			aniListDialog.Hide();
		} else {
			int[] location = new int[2];
			sViewFrame.getLocationOnScreen(location);
			int top = location[1];

			aniListDialog.reMeasureSize();
			// The height is the screen height minus the animation dialog, the status bar and 40
			// dp. For a 1920 px screen, a 200 px animation dialog, a 60 px status bar and 40 dp at
			// 120 px, that gives 1540 px at y = 180, ending at 1720.
			aniListDialog.setSize(
					aniListDialog.getWidth(),
					DeviceHelper.GetScreenInfo((Activity) sViewFrame
							.getContext()).heightPixels
							- sViewFrame.getCommandBar().getAnimationDialog()
									.getHeight()
							- UIHelper.getStatusBarHight()
							- UIHelper.dip2px(sViewFrame.getContext(), 40));
			int y = UIHelper.dip2px(sViewFrame.getContext(), 40)
					+ UIHelper.getStatusBarHight();
			aniListDialog.setLocation(Gravity.LEFT | Gravity.TOP, 0, y, true);
			aniListDialog.Show();
			// The panel is pushed past the list's right edge before being moved, so the two do not
			// overlap horizontally.
			if (pX < aniListDialog.getWidth()) {
				pX = aniListDialog.getWidth();
			}
			UpdatePos(pX, pY);
		}
		return aniListDialog;
	}

	public void UpdatePos(int x, int y) {
		// The trailing true forces the popup to reposition even when the values are unchanged.
		getPopupWindow().update(x, y, -1, -1, true);
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the dialog, so the view
	 * updates below run there whichever thread called setActivePress.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.what == 0) {
				if (aniListDialog != null)
					aniListDialog.setActiveTask(getActiveTask());
				// The active task is treated as a step; its process is found by id, and if none is
				// found the previous process name stays on screen.
				AnimationStep step = (AnimationStep) getActiveTask();
				if (step != null) {
					String processId = step.getProcessId();
					AnimationProcess process = sView.getAnimationPlayer()
							.getProcess(processId);
					if (process != null) {
						processName = process.getName();
					}
					stepName = step.getName();
					stepInfo = step.getStepInfo();
					updateData();
				}
			}
		}
	};

	private AnimationTask activeTask = null;

	/**
	 * Posts only when the reference changes, so repeated calls with the same task cause one
	 * update.
	 */
	public void setActivePress(AnimationTask activeTask) {
		if (this.activeTask != activeTask) {
			this.activeTask = activeTask;
			handler.sendEmptyMessage(0);
		}
	}

	public AnimationTask getActiveTask() {
		return activeTask;
	}

	/**
	 * Stores the task without posting, so the labels and list highlight stay as they were, and a
	 * later setActivePress with this same task posts nothing.
	 */
	public void setActiveTask(AnimationTask activeTask) {
		this.activeTask = activeTask;
	}

}
