/*
 * Runs Sview_Activity under Robolectric and presses its command bar's buttons with synthetic
 * touches. It checks which dialog becomes current, how the inner bar's visibility follows it, and
 * which toasts and alert dialogs appear. Each test starts the screen through start, which opens a
 * three-byte model file in the app's files directory or no file, and keeps the frame, bar and view
 * in fields. The destroy method ends the activity after each test. Presses and clicks post work to
 * the main looper, so every helper drains it before the test checks state.
 */
package ht.sview.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.torvorio.app.Sview_Activity;
import ht.svbase.model.SColor;
import ht.svbase.model.SModel;
import ht.svbase.views.SView;
import ht.sview.dialog.AnimationDialog;
import ht.sview.dialog.ExplosiveDialog;
import ht.sview.dialog.NotesDialog;
import ht.sview.dialog.SectionDialog;

/**
 * The command bar of Sview_Activity: its buttons, and the section, explosive, animation,
 * colour and save dialogs they open. The engine is absent, so an opened model is an empty root.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandBarTest {

	private ActivityController<Sview_Activity> controller;
	private SViewFrame frame;
	private SViewCommandBar bar;
	private SView sview;

	@After
	public void destroy() {
		// The controller is null when a test never reached start.
		if (controller != null)
			controller.destroy();
	}

	/** Sview_Activity opened on a small model file of that name in the app's files, or on none. */
	public static ActivityController<Sview_Activity> open(String modelName) throws IOException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Sview_Activity.class);
		// Intent data is set only when a name is given, so null starts the screen without a model.
		if (modelName != null)
			intent.setData(Uri.fromFile(write(new File(RuntimeEnvironment.getApplication().getFilesDir(), modelName))));
		ActivityController<Sview_Activity> c = Robolectric.buildActivity(Sview_Activity.class, intent).setup();
		// Work posted while the screen opens, such as reading the model, is run before the
		// controller is returned.
		idle();
		return c;
	}

	static File write(File f) throws IOException {
		// Makes parent directories first; the file gets three bytes of content.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return f;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down and up on the view, as the bars and dialogs take their presses. */
	public static void press(View v) {
		// Both events go to the same point, (5, 5) in the view's own coordinates.
		touch(v, MotionEvent.ACTION_DOWN, 5, 5);
		touch(v, MotionEvent.ACTION_UP, 5, 5);
	}

	/** A press on a control of a bar dialog. */
	public static void press(SViewDialog dialog, int id) {
		// The dialog's dialog field is its root view, where the control is looked up by id.
		press(dialog.dialog.findViewById(id));
	}

	public static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now; the event is recycled after dispatch and the
		// looper is drained so posted handlers run.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	public static void click(AlertDialog dialog, int which) {
		// The button's click listener runs synchronously, and the drain afterwards runs anything
		// it posted.
		dialog.getButton(which).performClick();
		idle();
	}

	private void start(String modelName) throws IOException {
		controller = open(modelName);
		frame = (SViewFrame) controller.get().findViewById(R.id.sviewframe_view);
		bar = frame.getCommandBar();
		sview = frame.getSView();
	}

	/** The root view of the shown window (a popup) that holds the view with this id, or null. */
	public static View shownWindowWith(int id) {
		// WindowManagerGlobal lists the root view of every window added, popups included. The
		// first root that holds the id is returned, or null when none does.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews())
			if (root.findViewById(id) != null)
				return root;
		return null;
	}

	/** A click on the item of a shown popup list. */
	public static void pick(int id) {
		// Throws NullPointerException when no shown window holds the id.
		shownWindowWith(id).findViewById(id).performClick();
		idle();
	}

	private View button(int id) {
		return controller.get().findViewById(id);
	}

	@Test
	public void withoutModelEveryCommandAsksForOne() throws IOException {
		start(null);
		int[] ids = { R.id.sview_modelbar_note, R.id.sview_modelbar_measure, R.id.sview_modelbar_savefile,
				R.id.sview_modelbar_commandbar };
		for (int id : ids) {
			// The toast record is reset before each press, so the latest toast is the one this
			// press caused.
			ShadowToast.reset();
			press(button(id));
			assertEquals("请先打开模型", ShadowToast.getTextOfLatestToast());
		}
		// None of the four presses opened a dialog or an alert.
		assertNull(bar.getCurDialog());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void barButtonTogglesTheBarAndAsksBeforeClosingNotes() throws IOException {
		start("part.svl");
		View inner = bar.getViewGroup();
		// The latest alert before any bar press is kept, to show later that closing the section
		// dialog raises no new one.
		AlertDialog reading = ShadowAlertDialog.getLatestAlertDialog();
		press(button(R.id.sview_modelbar_commandbar));
		// Each press on the bar button switches the inner bar between GONE and VISIBLE.
		assertEquals(View.GONE, inner.getVisibility());
		press(button(R.id.sview_modelbar_commandbar));
		assertEquals(View.VISIBLE, inner.getVisibility());

		// a section dialog closes at once
		press(button(R.id.sview_modelbar_section));
		assertTrue(bar.sectionDialog.isShow());
		// Opening a dialog hides the inner bar; the bar button then closes the section dialog
		// without asking and shows the bar again.
		assertEquals(View.GONE, inner.getVisibility());
		press(button(R.id.sview_modelbar_commandbar));
		assertFalse(bar.sectionDialog.isShow());
		assertEquals(View.VISIBLE, inner.getVisibility());
		assertSame(reading, ShadowAlertDialog.getLatestAlertDialog());

		// the notes dialog asks first; cancel keeps it, sure closes it
		press(button(R.id.sview_modelbar_note));
		NotesDialog notes = bar.notesDialog;
		// The notes dialog becomes the bar's current dialog, so the bar button asks before closing
		// it.
		assertSame(notes, bar.getCurDialog());
		press(button(R.id.sview_modelbar_commandbar));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.closenotedialog),
				shadowOf(ask).getMessage().toString());
		// The negative answer leaves the notes dialog open; the next press asks again, and the
		// positive answer closes it and shows the bar.
		click(ask, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(notes.isShow());
		press(button(R.id.sview_modelbar_commandbar));
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(notes.isShow());
		assertEquals(View.VISIBLE, inner.getVisibility());
	}

	@Test
	public void sectionDialogSetsAxisPositionAndPlanes() throws IOException {
		start("part.svl");
		press(button(R.id.sview_modelbar_section));
		SectionDialog section = bar.sectionDialog;
		assertTrue(section.isShow());

		press(section, R.id.id_section_direction);
		// The direction control opens a popup menu; picking x sets the direction to 1 and closes
		// the menu.
		assertTrue(section.popupMenu.isShow());
		press(section.popupMenu, R.id.id_section_popx);
		assertEquals(1, section.getDirection());
		assertFalse(section.popupMenu.isShow());

		SeekBar pos = (SeekBar) section.dialog.findViewById(R.id.sview_sectiondialog_seekBar);
		// The progress is set directly, and the dialog's percentage follows it, so 40 reads back
		// as 40.
		pos.setProgress(40);
		assertEquals(40, section.getPercentage());
		press(section, R.id.sview_sectiondialog_sectionreversal);
		assertTrue(section.isReversal());
		press(section, R.id.sview_sectiondialog_showsectionplane);
		// Showing the section plane is kept in the view's parameters, and closing the dialog sets
		// it back to false.
		assertTrue(sview.getParameters().ShowSection);

		press(section, R.id.sview_voicedialog_close);
		assertFalse(section.isShow());
		assertFalse(sview.getParameters().ShowSection);
		assertEquals(View.VISIBLE, bar.getViewGroup().getVisibility());
	}

	@Test
	public void explosiveOpensOnlyForMoreThanOneSubModel() throws IOException {
		start("part.svl");
		press(button(R.id.sview_modelbar_explosive));
		// With no sub-model, and then with one, the explosive button opens nothing; the second
		// added sub-model makes it open.
		assertNull(bar.getCurDialog());
		sview.getRootModel().addSubModel(new SModel());
		press(button(R.id.sview_modelbar_explosive));
		assertNull(bar.getCurDialog());

		sview.getRootModel().addSubModel(new SModel());
		press(button(R.id.sview_modelbar_explosive));
		ExplosiveDialog explosive = bar.explosiveDialog;
		assertSame(explosive, bar.getCurDialog());
		View yz = explosive.dialog.findViewById(R.id.sview_explosivedialog_yzdirection);
		press(yz);
		// The chosen direction control stays pressed after the finger lifts, marking it as
		// selected.
		assertTrue(yz.isPressed());
		press(explosive, R.id.sview_voicedialog_close);
		assertFalse(explosive.isShow());
		assertEquals(View.VISIBLE, bar.getViewGroup().getVisibility());
	}

	@Test
	public void animationOpensOnlyWithAFileAndSetsSpeedLoopAndStep() throws IOException {
		start("part.svl");
		press(button(R.id.sview_modelbar_ani));
		// Without an animation file the button only shows a toast and leaves no current dialog.
		assertEquals("该模型没有动画", ShadowToast.getTextOfLatestToast());
		assertNull(bar.getCurDialog());
		// the engine opens no animation file: the dialog is shown as the bar shows it after one opened
		AnimationDialog ani = bar.getAnimationDialog();
		bar.showDialog(ani);
		press(ani, R.id.sview_anidialog_more);
		assertTrue(ani.aniMorePop.isShowing());
		View more = ani.aniMorePop.getContentView();
		Spinner speed = (Spinner) more.findViewById(R.id.sview_anidialog_speedspinner);
		// the listener the dialog registered, with the item view the spinner would pass
		speed.getOnItemSelectedListener().onItemSelected(speed, speed.getAdapter().getView(2, null, speed), 2, 2);
		assertEquals(2.0f, sview.getAnimationPlayer().getSpeed(), 0f);
		((ToggleButton) more.findViewById(R.id.sview_anidialog_loop)).performClick();
		assertTrue(sview.getAnimationPlayer().isLoop());
		((ToggleButton) more.findViewById(R.id.sview_anidialog_step)).performClick();
		assertTrue(sview.getAnimationPlayer().isStep());

		press(ani, R.id.sview_anidialog_exit);
		// Exit closes the dialog and brings back the inner bar.
		assertFalse(ani.isShow());
		assertEquals(View.VISIBLE, bar.getViewGroup().getVisibility());
	}

	/** A sub-model of a prototype that keeps the colour it is given (the engine would show it). */
	static class ColouredModel extends SModel {
		/**
		 * The prototype id this model reports; models with the same id form one group.
		 */
		final int proto;
		/**
		 * The last colour passed to setInitColor, or null if none was set.
		 */
		SColor color;

		ColouredModel(int proto) { this.proto = proto; }

		@Override
		public int getProtoTypeID() { return proto; }

		@Override
		public void setInitColor(SColor color) { this.color = color; }
	}

	@Test
	public void allModelColoursAreRandomPerPrototype() throws IOException {
		start("part.svl");
		// a and b share prototype 1 and c has prototype 2.
		ColouredModel a = new ColouredModel(1), b = new ColouredModel(1), c = new ColouredModel(2);
		sview.getRootModel().addSubModel(a);
		sview.getRootModel().addSubModel(b);
		sview.getRootModel().addSubModel(c);
		press(button(R.id.sview_modelbar_allmodelcolor));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		click(ask, DialogInterface.BUTTON_POSITIVE);
		// After the positive answer, a and b hold the same SColor object while c holds another, so
		// each prototype gets one colour. colorMap is left empty once the run ends.
		assertNotNull(a.color);
		assertSame(a.color, b.color);
		assertTrue(c.color != a.color);
		assertTrue(bar.colorMap.isEmpty());
	}

	@Test
	public void singleModelColourFromThePicker() throws IOException {
		start("part.svl");
		ColouredModel picked = new ColouredModel(1), other = new ColouredModel(2);
		sview.getRootModel().addSubModel(picked);
		sview.getRootModel().addSubModel(other);
		// Only the selected model is coloured; the other must keep no colour.
		sview.getSelector().addShape(picked);
		press(button(R.id.sview_modelbar_singlemodelcolor));
		View pop = shownWindowWith(R.id.cpv);
		View picker = pop.findViewById(R.id.cpv);
		// Nothing measured the picker in this test, so it is laid out at 300 by 300 to give the
		// touch a ring to land on.
		picker.layout(0, 0, 300, 300);
		// the ring's right edge (3 o'clock) is red
		touch(picker, MotionEvent.ACTION_DOWN, 275, 150);
		pop.findViewById(R.id.id_btnOK).performClick();
		idle();
		assertEquals(1f, picked.color.R, 0.01f);
		assertEquals(0f, picked.color.G, 0.01f);
		// Applying the colour leaves the unselected model alone, clears the selection and removes
		// the picker window.
		assertNull(other.color);
		assertTrue(sview.getSelector().getShapes().isEmpty());
		assertNull(shownWindowWith(R.id.cpv));
	}

	@Test
	public void saveAsTakesTheFirstFreeName() throws IOException {
		start("part_3.svl");
		// part_0 and part_1 already exist in the save folder, while the opened file is part_3.
		File sample = new File(bar.savedFolder);
		write(new File(sample, "part_0.svl"));
		write(new File(sample, "part_1.svl"));
		press(button(R.id.sview_modelbar_savefile));
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// An svl model offers three save choices, and item 1 is the save-as.
		assertEquals(3, choose.getListView().getAdapter().getCount());
		shadowOf(choose).clickOnItem(1);
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The name chosen is part_2: the first free number counting from 0, whatever number the
		// opened file has.
		assertEquals("文件将另存为 part_2.svl", shadowOf(ask).getMessage().toString());
		click(ask, DialogInterface.BUTTON_POSITIVE);
		// After saving, the view's model file is the new file in the save folder.
		assertEquals(bar.savedFolder + "/part_2.svl", sview.getModelFile());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveChoicesFollowTheFileType() throws IOException {
		start("mesh.stl");
		press(button(R.id.sview_modelbar_savefile));
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// An stl model offers only two choices; item 0 saves a screenshot.
		assertEquals(2, choose.getListView().getAdapter().getCount());
		shadowOf(choose).clickOnItem(0);
		idle();
		assertEquals("截图已保存", ShadowToast.getTextOfLatestToast());
		// a plain save takes only svl files
		bar.saveModel(sview.getModelFile());
		// A plain save of an stl file is refused with a toast.
		assertEquals("只能保存 svl 格式的文件", ShadowToast.getTextOfLatestToast());
		// a name without a number part gets _0
		assertEquals("mesh_0.svl", bar.getSaveAsName("mesh.stl"));
	}
}
