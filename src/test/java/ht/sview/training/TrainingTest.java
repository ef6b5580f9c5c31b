/*
 * Runs practice and exam sessions end to end and checks the training manager's mode, the dialogs'
 * texts, bin counts, scores, the saved exam log and the log screen. Each test first calls open,
 * then waitForDialogs; controls are used through synthetic taps, and idle runs what they post on
 * the main looper. tearDown restores the time zone, quits a session left running and destroys the
 * activity.
 */
package ht.sview.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvorio.app.Sview_Activity;
import ht.svbase.model.SModel;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Practice and exam as the frame joins them: Sview_Activity opens a model file, the command bar's
 * practice and exam buttons are pressed, and the training dialogs' own controls are used. The
 * engine is absent, so the parts are two sub models added in Java; every part has the engine's
 * fallback id, so each task path names both parts.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
	/**
	 * Filled with a step name by String.format; its Bin window lists no path, so after this step
	 * no part is expected in the bin.
	 */
	static final String ATTACH = "<Step Name=\"%s\" Type=\"Attach\"><Parts><Path>pump/cover</Path></Parts>"
			+ "<PartsState><Window Name=\"Bin\"/></PartsState></Step>";
	/**
	 * TaskTime 1 shows as one minute in the exam countdown; the start puts pump/cover in the bin,
	 * and as that path names both parts, both start there.
	 */
	static final String PUMP = "<Task Name=\"装泵\"><TaskTime>1</TaskTime><StartStep><PartsState>"
			+ "<Window Name=\"Bin\"><Path>pump/cover</Path></Window></PartsState></StartStep>"
			+ String.format(ATTACH, "装上端盖") + "</Task>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ActivityController<Sview_Activity> controller;
	private SViewFrame frame;
	private TraningManager manager;

	/**
	 * Captured per test instance so tearDown can undo the default zone that the time-out test
	 * changes.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		// sDateFormat is static and keeps its own zone, so it is reset apart from the default.
		TimeCountDialog.sDateFormat.setTimeZone(zone);
		if (manager != null && manager.isStartTrain())
			manager.quitTranningModel();
		if (controller != null)
			controller.destroy();
	}

	@Test
	public void practiceRunsTheChosenTaskToItsEnd() throws Exception {
		open("<Tasks>" + PUMP + "</Tasks>", R.id.sview_modelbar_practice);
		AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("自由练习", pick.getListView().getItemAtPosition(0));
		assertEquals("装泵", pick.getListView().getItemAtPosition(1));
		// Position 0 is free practice and 1 the task; the click selects the task before the
		// positive button starts it.
		pick.getListView().performItemClick(null, 1, 1);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForDialogs();

		assertEquals(TraningManager.TRAN_MODE, manager.getTranMode());
		assertEquals("练习模式", manager.getTimeCountDialog().getTimeCount().getText().toString());
		StepTipBoxDialog tips = manager.getStepTipDialog();
		assertTrue(tips.isShow());
		assertEquals("装泵", tips.getStepTipBoxTaskName().getText().toString());
		assertEquals("第1步：装上端盖", tips.getStepTipBoxTaskStepName().getText().toString());
		press(tips.dialog, R.id.sview_activity_open_steptipboxallsteplist);
		ListView steps = (ListView) tips.dialog.findViewById(R.id.sview_activity_steplist);
		assertEquals(View.VISIBLE, steps.getVisibility());
		assertEquals("装上端盖", ((TextView) steps.getChildAt(0).findViewById(R.id.taskName)).getText().toString());

		// Both parts start in the bin; each is picked in the bin and assembled, the second at the
		// place the first left.
		GridView bin = manager.getPartBinDialog().getPartBinlistview();
		assertEquals(2, bin.getAdapter().getCount());
		// Position 0 both times: the assembled part leaves the bin adapter, so the other one moves
		// to the first cell.
		assembleFromBin(0);
		assertEquals(1, bin.getAdapter().getCount());
		assembleFromBin(0);
		assertEquals(0, bin.getAdapter().getCount());

		// With the bin empty the only step is done, so the tip shows the completion text and a
		// completion dialog opens.
		assertEquals("任务完成", tips.getStepTipBoxTaskStepName().getText().toString());
		AlertDialog end = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(end.isShowing());
		assertEquals("恭喜，练习任务已完成！", shadowOf(end).getMessage().toString());
	}

	@Test
	public void practiceWithoutTaskFileStartsFreePractice() throws Exception {
		open(null, R.id.sview_modelbar_practice);
		// Moves the main looper's clock 500 ms ahead so messages posted with a delay run now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitForDialogs();
		assertEquals(TraningManager.FREE_PRACTICE_MODE, manager.getTranMode());
		assertEquals("自由练习", manager.getTimeCountDialog().getTimeCount().getText().toString());
		assertTrue(manager.getPartBinDialog().isShow());
		assertTrue(manager.getTrainingDialog().isShow());
		assertFalse(manager.getStepTipDialog().isShow());
		assertEquals(2, manager.getAllPartBinItemList().size());
		assertEquals(0, manager.getPartBinDialog().getPartBinAdapter().getCount());
		// Hidden while training; shown again after the quit.
		assertEquals(View.GONE, frame.getCommandBar().getViewGroup().getVisibility());

		press(manager.getTrainingDialog().dialog, R.id.trainning_quit_button);
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定退出自由练习吗？", shadowOf(quit).getMessage().toString());
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(manager.isStartTrain());
		assertFalse(manager.getPartBinDialog().isShow());
		assertEquals(View.VISIBLE, frame.getCommandBar().getViewGroup().getVisibility());
	}

	@Test
	public void examIsTimedScoredLoggedAndListed() throws Exception {
		open("<Tasks>" + PUMP + "</Tasks>", R.id.sview_modelbar_exam);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitForDialogs();
		assertEquals(TraningManager.EXAM_MODE, manager.getTranMode());
		assertEquals("得分：0", manager.getTimeCountDialog().getResultTextView().getText().toString());
		TextView time = manager.getTimeCountDialog().getTimeCount();
		// The countdown text appears only after a timer tick; this waits up to 300 passes of 10
		// ms.
		for (int i = 0; i < 300 && !time.getText().toString().startsWith("剩余时间"); i++)
			idle(10);
		// One minute shows as 01:00, or 00:5x when a tick has already passed.
		assertTrue(time.getText().toString().matches("剩余时间：00:(01:00|00:5\\d)"));

		// Position 1 first, then 0: after the second cell's part leaves, the other stays first;
		// the one step is then done, giving 100.
		assembleFromBin(1);
		assembleFromBin(0);
		assertEquals("考试结束", time.getText().toString());
		AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("考试完成，得分：100", shadowOf(result).getMessage().toString());
		// With one task in the file the positive button is hidden; with two, as in the time-out
		// test, it starts the next task.
		assertEquals(View.GONE, result.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		result.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);

		press(manager.getTrainingDialog().dialog, R.id.trainning_sview_show_examlog);
		// Robolectric records the intent instead of launching, so the log screen is built from it
		// below.
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(TrainLogInfoActivity.class.getName(), intent.getComponent().getClassName());
		TrainLogInfoActivity log = Robolectric.buildActivity(TrainLogInfoActivity.class, intent).setup().get();
		ListView list = (ListView) log.findViewById(R.id.loginfo_list);
		// One row: this is the only exam logged in this test.
		assertEquals(1, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("模型：pump.svl", text(row, R.id.model));
		assertEquals("任务：装泵", text(row, R.id.task));
		assertEquals("得分：100", text(row, R.id.score));
		assertTrue(text(row, R.id.start_time).matches("开始时间：\\d{4}-\\d\\d-\\d\\d .+"));
	}

	@Test
	public void examWithoutTaskFileShowsNoExam() throws Exception {
		open(null, R.id.sview_modelbar_exam);
		assertEquals("该模型没有考试任务", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(manager.isStartTrain());
		assertNull(manager.timeCountDialog);
	}

	/**
	 * The score counts finished steps (truncated to whole percent), running out of time ends the
	 * exam with that score, and continue logs it and starts the next task.
	 */
	@Test
	public void examScoresStepsTimesOutAndContinues() throws Exception {
		// a zone where it is now 18:00 to 18:59, which a 12-hour clock would log as 06
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Picks a GMT offset in -12..+11 making the local hour 18; Java's % keeps the sign, so +36
		// makes it positive first. For utcHour 20: (18 - 20) % 24 = -2, (-2 + 36) % 24 = 10, minus
		// 12 gives GMT-2, and 20 - 2 = 18.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", ((18 - utcHour) % 24 + 36) % 24 - 12)));
		TimeCountDialog.sDateFormat.setTimeZone(TimeZone.getDefault());
		String steps = String.format(ATTACH, "一") + String.format(ATTACH, "二") + String.format(ATTACH, "三");
		open("<Tasks><Task Name=\"三步\"><TaskTime>1</TaskTime><StartStep><PartsState/></StartStep>" + steps
				+ "</Task>" + PUMP + "</Tasks>", R.id.sview_modelbar_exam);
		AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
		// Two rows for two tasks, with no free practice row; the positive button with no click
		// starts the first task.
		assertEquals(2, pick.getListView().getCount());
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForDialogs();
		assertEquals("三步", manager.getStepTipDialog().getStepTipBoxTaskName().getText().toString());

		// A finished step (the engine's pick detaches or attaches its parts) moves to the next one.
		manager.doNextStep();
		// One of three steps done: 100 / 3 = 33.3, shown truncated as 33.
		assertEquals("得分：33", manager.getTimeCountDialog().getResultTextView().getText().toString());
		assertEquals("第2步：二", manager.getStepTipDialog().getStepTipBoxTaskStepName().getText().toString());

		TextView time = manager.getTimeCountDialog().getTimeCount();
		for (int i = 0; i < 300 && !"考试时间到".equals(time.getText().toString()); i++) {
			// Set again each pass, so the remaining time is zero whenever the timer next ticks.
			manager.getExamTimerManager().setAllTime(0);
			idle(10);
		}
		assertEquals("考试时间到", time.getText().toString());
		assertFalse(manager.isStartTrain());
		AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("考试完成，得分：33", shadowOf(result).getMessage().toString());

		// Logs the timed-out exam and starts the next task, PUMP, with the score back at 0.
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForDialogs();
		assertEquals("装泵", manager.getStepTipDialog().getStepTipBoxTaskName().getText().toString());
		assertEquals("得分：0", manager.getTimeCountDialog().getResultTextView().getText().toString());
		Map<String, String> log = new ExamLogManager(controller.get()).readLog("Exam").get(0);
		assertEquals("33", log.get("Score"));
		// The hour must read 18, or 19 if it rolled over meanwhile; a 12-hour pattern would give
		// 06 or 07.
		assertTrue(log.get("StartTime"), log.get("StartTime").matches("\\d{4}-\\d\\d-\\d\\d 1[89]:\\d\\d:\\d\\d"));
		assertTrue(log.get("EndTime"), log.get("EndTime").matches("\\d{4}-\\d\\d-\\d\\d 1[89]:\\d\\d:\\d\\d"));
	}

	@Test
	public void assemblingInADetachStepIsAnError() throws Exception {
		// The only step detaches the cover, which both parts match and which starts in the bin, so
		// assembling is the wrong action.
		open("<Tasks><Task Name=\"拆泵\"><StartStep><PartsState><Window Name=\"Bin\"><Path>pump/cover</Path></Window>"
				+ "</PartsState></StartStep><Step Name=\"拆下端盖\" Type=\"Detach\"><Parts><Path>pump/cover</Path></Parts>"
				+ "<PartsState/></Step></Task></Tasks>", R.id.sview_modelbar_practice);
		AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
		pick.getListView().performItemClick(null, 1, 1);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForDialogs();
		assembleFromBin(0);
		assertEquals("操作错误，请按步骤操作", ShadowToast.getTextOfLatestToast());
		// The first step's icon turns to the error drawable, and both parts stay in the bin.
		assertEquals(R.drawable.sview_note_delete, manager.getStepTipDialog().getStepAdapter().getCurTaskStepList().get(0).getImgId());
		assertEquals(2, manager.getPartBinDialog().getPartBinAdapter().getCount());
	}

	/** Opens pump.svl (with pump.task when tasks is given), adds two parts and presses a bar button. */
	private void open(String tasks, int button) throws Exception {
		// newFile fails when the file exists, so open runs once per test; pump.task shares the
		// model's base name.
		File model = folder.newFile("pump.svl");
		write(model, "svl");
		if (tasks != null)
			write(new File(folder.getRoot(), "pump.task"), tasks);
		controller = Robolectric.buildActivity(Sview_Activity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(model)))
				.setup();
		frame = (SViewFrame) controller.get().findViewById(com.renrefen.qualitycheck.R.id.sviewframe_view);
		SView sView = frame.getSView();
		// The root model appears asynchronously after setup; polled up to 300 passes of 10 ms.
		for (int i = 0; i < 300 && sView.getRootModel() == null; i++)
			idle(10);
		idle(0);
		sView.getRootModel().addSubModel(new SModel());
		sView.getRootModel().addSubModel(new SModel());
		press(frame, button);
		manager = frame.getCommandBar().traningManagerNew;
	}

	/** The part bin is built off the UI thread; the dialogs show when it is done. */
	private void waitForDialogs() {
		// && binds tighter than ||: wait while the timer dialog is missing or hidden, or while the
		// latest dialog, such as the task list, still shows.
		for (int i = 0; i < 300 && (manager.timeCountDialog == null || !manager.timeCountDialog.isShow()
				|| ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); i++)
			idle(10);
		assertTrue(manager.getTimeCountDialog().isShow());
		assertTrue(manager.isStartTrain());
	}

	/** Taps the bin item at position, then the assemble button. */
	private void assembleFromBin(int position) {
		GridView bin = manager.getPartBinDialog().getPartBinlistview();
		View item = bin.getChildAt(position);
		// Cell centre in grid coordinates, as getLeft and getTop are relative to the GridView
		// receiving the touch.
		float x = item.getLeft() + item.getWidth() / 2f;
		float y = item.getTop() + item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bin.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bin.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		idle(0);
		press(manager.getTrainingDialog().dialog, R.id.trainning_zhuang_button);
	}

	static void press(View root, int id) {
		View view = root.findViewById(id);
		long t = SystemClock.uptimeMillis();
		// A down and up at (1, 1), inside the view, make a tap on it.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(0);
	}

	static void idle(long millis) {
		try {
			// A real sleep lets background threads post their work; idle then runs everything due
			// on the main looper.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// UTF-8, matching the XML declaration, so non-ASCII task and step names read back
		// unchanged.
		out.write(text.getBytes("UTF-8"));
		out.close();
	}
}
