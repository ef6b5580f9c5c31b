/*
 * Drives SViewQuickBar of Sview_Activity the way a user would, under Robolectric. Each test opens
 * the screen through open, which for a named file waits up to about 5 s for the root model. It
 * then presses bar buttons by id and checks the dialogs, SView parameters, selection, the macros
 * the macro manager records and the files written. close takes the activity through pause, stop
 * and destroy after each test. field reads DisplayDialog's private ints by reflection, and saved
 * reads a file as UTF-8.
 */
package ht.sview.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.torvorio.app.Sview_Activity;
import ht.svbase.macro.Macro;
import ht.svbase.model.SModelView;
import ht.svbase.views.SModelDrawMode;
import ht.svbase.views.SView;
import ht.sview.assembly.AssemblyMoveDialog;
import ht.sview.dialog.AssemblyDialog;
import ht.sview.dialog.DisplayDialog;
import ht.sview.dialog.SetModelMaterialDialog;
import ht.sview.walkthrough.WalkThroughDialog;

/**
 * The quick bar of the 3D model screen, used as a user does: Sview_Activity opens a model file
 * given as the intent data (the engine is absent, so the model is an empty root), then the bar's
 * buttons get a touch and the dialogs' controls are pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickBarTest {

	/**
	 * The fields are set by open and used by every test.
	 */
	private ActivityController<Sview_Activity> screen;
	private SViewFrame frame;
	private SView sview;
	private SViewQuickBar bar;

	/** Starts the screen on a small model file, or on no file when name is null. */
	void open(String name) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Sview_Activity.class);
		if (name != null) {
			// The file goes straight into the app's files directory; the names used here have no
			// folder part.
			File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
			FileOutputStream out = new FileOutputStream(file);
			out.write(new byte[] { 1, 2, 3, 4 });
			out.close();
			intent.setData(Uri.fromFile(file));
		}
		screen = Robolectric.buildActivity(Sview_Activity.class, intent).setup();
		frame = (SViewFrame) screen.get().findViewById(R.id.sviewframe_view);
		sview = frame.getSView();
		// Waits only when a file was named: up to 500 rounds of a 10 ms sleep and a drain,
		// stopping as soon as the root model is set.
		for (int i = 0; i < 500 && name != null && sview.getRootModel() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		// One more drain after the wait; the quick bar is read only after it.
		idle();
		bar = frame.getQuickBar();
	}

	@After
	public void close() {
		// screen stays null if open failed before the activity was built.
		if (screen != null)
			screen.pause().stop().destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down and up on the view, as the bars and dialogs listen for. */
	static void press(View view) {
		// Down and up share the time t and the point (1, 1) in the view's own coordinates; the
		// drain afterwards runs what the handlers posted.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	void pressBar(int id) {
		press(frame.findViewById(id));
	}

	String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	Macro lastMacro() {
		// The most recently recorded macro, at index count minus one; it throws when none has been
		// recorded.
		return sview.getMacrosManager().getMacrosList().get(sview.getMacrosManager().count() - 1);
	}

	@Test
	public void withoutAModelEachButtonAsksForOne() throws Exception {
		// With no file there is no wait, and the root model stays null.
		open(null);
		assertNull(sview.getRootModel());
		pressBar(R.id.sview_modelbar_views);
		assertEquals(text(R.string.openmodelfirst), ShadowToast.getTextOfLatestToast());
		// Pressing the views button without a model shows only the openmodelfirst toast and
		// creates no assembly dialog.
		assertNull(bar.assemblyDialog);
	}

	@Test
	public void homeRestoresTheViewAndAsksFirstWhileMeasuring() throws Exception {
		open("home.svl");
		pressBar(R.id.sview_modelbar_display);
		sview.getSelector().addShape(sview.getRootModel());
		pressBar(R.id.sview_modelbar_home);
		assertTrue(sview.getSelector().getShapes().isEmpty());
		// Home clears the selection and closes the display dialog.
		assertFalse(bar.displayDialog.isShow());

		pressBar(R.id.sview_modelbar_measure);
		assertNotNull(frame.getCommandBar().getCurDialog());
		pressBar(R.id.sview_modelbar_home);
		// While a measure dialog is current, home asks first with the closenotedialog title and
		// keeps the dialog until the positive answer.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.closenotedialog), shadowOf(ask).getTitle().toString());
		assertNotNull(frame.getCommandBar().getCurDialog());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(frame.getCommandBar().getCurDialog());

		// from any other dialog of the command bar, home goes home at once
		pressBar(R.id.sview_modelbar_note);
		// Note is pressed first and then section, so the section dialog is current, and home
		// closes it without asking.
		pressBar(R.id.sview_modelbar_section);
		assertNotNull(frame.getCommandBar().getCurDialog());
		pressBar(R.id.sview_modelbar_home);
		assertNull(frame.getCommandBar().getCurDialog());
	}

	@Test
	public void orbitModeDialogSetsTheDefaultMode() throws Exception {
		open("orbit.svl");
		pressBar(R.id.sview_modelbar_orbitmode);
		assertTrue(bar.orbitModeDialog.getPopupWindow().isShowing());
		View constraint = bar.orbitModeDialog.dialog.findViewById(R.id.sview_persdialog_constraintmode);
		// The constraint control sets orbit mode 1 and stays pressed; the orbit control sets mode
		// 2 and releases it.
		press(constraint);
		assertEquals(1, sview.getParameters().getOrbitMode());
		assertTrue(constraint.isPressed());
		press(bar.orbitModeDialog.dialog.findViewById(R.id.sview_persdialog_oribitmode));
		assertEquals(2, sview.getParameters().getOrbitMode());
		assertFalse(constraint.isPressed());
		// A second press on the bar button hides the dialog's popup.
		pressBar(R.id.sview_modelbar_orbitmode);
		assertFalse(bar.orbitModeDialog.getPopupWindow().isShowing());
	}

	@Test
	public void perspectiveDialogSetsViewsRenderModesAndOptions() throws Exception {
		open("persp.svl");
		// Initialising the macro manager lets the actions below be recorded and read back through
		// lastMacro.
		sview.getMacrosManager().init();
		pressBar(R.id.sview_modelbar_perspective);
		View dialog = bar.perspectiveDialog.dialog;
		press(dialog.findViewById(R.id.sview_persdialog_top));
		assertEquals("View", lastMacro().getName());
		// The top view is recorded as a View macro whose parameters contain "Type":4.
		assertTrue(lastMacro().getParameters().contains("\"Type\":4"));
		press(dialog.findViewById(R.id.sview_persdialog_wire));
		assertEquals(SModelDrawMode.WireFrame, sview.getDrawMode());
		assertTrue(dialog.findViewById(R.id.sview_persdialog_wire).isPressed());

		((Spinner) dialog.findViewById(R.id.renderSetSpinner)).setSelection(5);
		// The drain lets the spinner's selection listener run; position 5 gives lighting mode 600.
		idle();
		assertEquals(600, sview.getParameters().getLightingMode());
		((ToggleButton) dialog.findViewById(R.id.multiselect)).performClick();
		((ToggleButton) dialog.findViewById(R.id.showingboundingbox)).performClick();
		// Each toggle sets its own parameter: multi-select and the bounding box.
		assertTrue(sview.getParameters().isMulSelect());
		assertTrue(sview.getParameters().isShowBox());

		// shown again, the controls follow the parameters: lighting 600 is the sixth render mode
		pressBar(R.id.sview_modelbar_perspective);
		// The first press hides the dialog; lighting is then set to 200 behind its back. Shown
		// again, the spinner reads position 2, so the dialog takes its state from the parameters
		// each time it is shown.
		sview.getParameters().setLightingMode(200);
		pressBar(R.id.sview_modelbar_perspective);
		assertEquals(2, ((Spinner) dialog.findViewById(R.id.renderSetSpinner)).getSelectedItemPosition());
		assertTrue(((ToggleButton) dialog.findViewById(R.id.multiselect)).isChecked());
	}

	@Test
	public void displayDialogColoursTheSelectionAndOpensTheMaterialScreen() throws Exception {
		open("display.svl");
		pressBar(R.id.sview_modelbar_display);
		View dialog = bar.displayDialog.dialog;
		press(dialog.findViewById(R.id.sview_displaydialog_modelcolor));
		// With nothing selected, the colour control only shows the selectmodel toast.
		assertEquals(text(R.string.selectmodel), ShadowToast.getTextOfLatestToast());

		sview.getSelector().addShape(sview.getRootModel());
		press(dialog.findViewById(R.id.sview_displaydialog_modelcolor));
		// The latest popup the application recorded is the colour picker just opened.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View picker = pop.getContentView().findViewById(R.id.cpv);
		// a touch on the ring at 240 degrees (up and left of the centre) picks pure green
		float w = picker.getWidth(), radius = w / 2 - w / 12;
		// For a picker 300 wide, the radius is 150 - 25 = 125 and x = 150 - 62.5 = 87.5. y lies
		// 0.866 of the radius above the centre, the point at 240 degrees on the ring.
		float x = w / 2 - radius * 0.5f, y = picker.getHeight() / 2 - radius * 0.866f;
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The dialog's private r, g and b hold 0, 255 and 0 right after the touch, before OK is
		// pressed.
		assertEquals(0, field(bar.displayDialog, "r"));
		assertEquals(255, field(bar.displayDialog, "g"));
		assertEquals(0, field(bar.displayDialog, "b"));
		pop.getContentView().findViewById(R.id.id_btnOK).performClick();
		// OK closes the picker and clears the selection.
		assertFalse(pop.isShowing());
		assertTrue(sview.getSelector().getShapes().isEmpty());

		sview.getSelector().addShape(sview.getRootModel());
		press(dialog.findViewById(R.id.sview_displaydialog_modelmaterial));
		// The material control starts SetModelMaterialDialog as a new activity, which the test
		// builds from the started intent.
		Intent started = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(SetModelMaterialDialog.class.getName(), started.getComponent().getClassName());
		ActivityController<SetModelMaterialDialog> material = Robolectric.buildActivity(SetModelMaterialDialog.class, started).setup();
		material.get().findViewById(R.id.material_metal_Iv2).performClick();
		// The chosen metal gets a background; OK finishes the activity and clears the selection in
		// the view.
		assertNotNull(material.get().findViewById(R.id.material_metal_Iv2).getBackground());
		material.get().findViewById(R.id.id_material_ok).performClick();
		assertTrue(material.get().isFinishing());
		assertTrue(sview.getSelector().getShapes().isEmpty());
		material.destroy();
	}

	static int field(Object owner, String name) throws Exception {
		// The field is looked up on DisplayDialog itself, so owner must be a DisplayDialog;
		// setAccessible lets private fields be read.
		Field f = DisplayDialog.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(owner);
	}

	@Test
	public void viewsDialogShowsHidesSelectsAndKeepsModelViews() throws Exception {
		open("views.svl");
		sview.getMacrosManager().init();
		pressBar(R.id.sview_modelbar_views);
		AssemblyDialog views = bar.assemblyDialog;
		assertTrue(views.isShow());
		ListView tree = (ListView) views.dialog.findViewById(R.id.sview_viewdialog_assemblylist);
		// The tree has one row, for the root model.
		assertEquals(1, tree.getAdapter().getCount());
		View row = tree.getAdapter().getView(0, null, tree);
		CheckBox visible = (CheckBox) row.findViewById(R.id.assembly_chbVisible);
		visible.performClick();
		assertEquals("Shape", lastMacro().getName());
		// Clicking the visible box records a Shape macro whose Visible value matches the box's new
		// checked state.
		assertTrue(lastMacro().getParameters().contains("\"Visible\":" + visible.isChecked()));
		// the model has no properties, as every model without the engine: its list is the header alone
		row.findViewById(R.id.assembly_tvText).performClick();
		// Clicking the row's text selects the root model.
		assertTrue(sview.getSelector().getShapes().contains(sview.getRootModel()));
		assertEquals(1, ((ListView) views.dialog.findViewById(R.id.sview_viewdialog_propertylist)).getAdapter().getCount());

		// model views: a view is added under the name the user gives
		press(views.dialog.findViewById(R.id.sview_viewdialog_modelview));
		// The menu's item 0 adds a view; the name typed in the prompt becomes the name of the new
		// current view.
		press(views.dialog.findViewById(R.id.sview_viewdialog_openaddremonvmenu_button));
		((ListView) views.getViewMenuPopupWindow().getContentView().findViewById(R.id.viewmenupopwindowlist))
				.performItemClick(null, 0, 0);
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(name).getView()).setText("front");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		SModelView added = sview.getModelViewManger().getCurrentModelView();
		assertEquals("front", added.getName());
		// A thumbnail named after the view is written under the working path in data/perview.
		assertTrue(new File(SView.getConfig().getWorkingPath() + "data/perview/front.png").exists());
		ListView list = (ListView) views.dialog.findViewById(R.id.sview_viewdialog_pmilist);
		assertEquals(1, list.getAdapter().getCount());
		press(views.dialog.findViewById(R.id.sview_viewdialog_openaddremonvmenu_button));
		((ListView) views.getViewMenuPopupWindow().getContentView().findViewById(R.id.viewmenupopwindowlist))
				.performItemClick(null, 1, 1);
		// The menu's item 1 deletes the view, shows a toast and leaves the list empty.
		assertEquals(text(R.string.ViewDeletesuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());

		// a row picked further down stays picked after scrolling back up, and the next pick switches
		for (int i = 0; i < 40; i++)
			sview.getModelViewManger().add(new SModelView(0, 100 + i, "v" + i));
		// Setting the same adapter again makes the list rebuild its rows for the 40 new views, v0
		// to v39.
		list.setAdapter(list.getAdapter());
		list.setSelection(30);
		idle();
		// The position argument, 32 and then 1, decides which row is picked; after scrolling back,
		// the pick of row 1 makes v1 current.
		list.performItemClick(list.getChildAt(2), 32, 32);
		list.setSelection(0);
		idle();
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("v1", sview.getModelViewManger().getCurrentModelView().getName());

		// the tools menu's last item opens the assembly move dialog
		press(views.dialog.findViewById(R.id.sview_viewdialog_assemblyview));
		press(views.dialog.findViewById(R.id.sview_viewdialog_opentoolsmenu_button));
		((ListView) views.getToolsPopupWindow().getContentView().findViewById(R.id.toospopwindowlist))
				.performItemClick(null, 7, 7);
		idle();
		AssemblyMoveDialog move = frame.getAssemblyMoveDialog();
		assertTrue(move.isShow());
		press(move.dialog.findViewById(R.id.id_movetype));
		press(move.getPopupMenu().dialog.findViewById(R.id.sview_assembly_rotation));
		// The rotation type shows the rotation centre row and hides the plane row; exit closes the
		// dialog and makes the plane row visible again.
		assertEquals(View.VISIBLE, move.dialog.findViewById(R.id.id_rotationcenter_pop).getVisibility());
		assertEquals(View.GONE, move.dialog.findViewById(R.id.id_plane_pop).getVisibility());
		press(move.dialog.findViewById(R.id.sview_assembly_exit));
		assertFalse(move.isShow());
		assertEquals(View.VISIBLE, move.dialog.findViewById(R.id.id_plane_pop).getVisibility());
	}

	@Test
	public void walkthroughDialogShowsItsRockerAndSetsTheWalk() throws Exception {
		open("walk.svl");
		pressBar(R.id.sview_modelbar_walking);
		WalkThroughDialog walk = bar.walkingDialog;
		assertTrue(walk.isShow());
		View rockerLay = frame.getWalkthroughRockerLay();
		((ToggleButton) walk.dialog.findViewById(R.id.walkthroughmode)).performClick();
		// Walk mode shows the rocker and turns on the first-person camera.
		assertEquals(View.VISIBLE, rockerLay.getVisibility());
		assertFalse(frame.getWalkthroughRocker().getIsHided());
		assertTrue(sview.getParameters().isOpenFirstPersionCamera());
		rock(frame.getWalkthroughRocker());

		((Spinner) walk.dialog.findViewById(R.id.walkingspeedSpinner)).setSelection(4);
		idle();
		// Speed position 4 sets the fixed-point rotate speed to exactly 2.0.
		assertEquals(2.0f, sview.getWalkThroughManager().getFixedPointRotateSpeed(), 0f);
		((ToggleButton) walk.dialog.findViewById(R.id.walkthroughkeyboard)).performClick();
		// The keyboard toggle hides the rocker's layout and marks the rocker hidden.
		assertEquals(View.GONE, rockerLay.getVisibility());
		assertTrue(frame.getWalkthroughRocker().getIsHided());

		// surround waits for a point picked on the model; a tap that picks none ends it
		press(walk.dialog.findViewById(R.id.sview_walkingdialog_surround));
		// Surround closes the dialog while it waits for a point. The empty model gives no point on
		// the tap, so surround is not pressed when the dialog is shown again.
		assertFalse(walk.isShow());
		press(sview.getModelView());
		pressBar(R.id.sview_modelbar_walking);
		assertFalse(walk.dialog.findViewById(R.id.sview_walkingdialog_surround).isPressed());

		// the orbit dialog takes the place of the walkthrough dialog and its rocker
		((ToggleButton) walk.dialog.findViewById(R.id.walkthroughkeyboard)).performClick();
		pressBar(R.id.sview_modelbar_orbitmode);
		assertFalse(walk.isShow());
		assertFalse(walk.isShowRocker);
		assertEquals(View.GONE, rockerLay.getVisibility());
	}

	/** Pushes the rocker's knob from its centre to the right and lets it go. */
	static void rock(View rocker) throws Exception {
		long t = SystemClock.uptimeMillis();
		// Down at (70, 70), then a move 30 px to the right at t + 50, and the release at t + 150.
		rocker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 70, 70, 0));
		rocker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 70, 0));
		// The sleep lets any timed work the rocker started run before the release.
		Thread.sleep(100);
		rocker.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 70, 0));
		idle();
	}

	@Test
	public void processDesignLoadsStepsAndSavesTheProcessFile() throws Exception {
		open("process.svl");
		pressBar(R.id.sview_modelbar_process);
		// The process button opens both process dialogs and hides the inner bar.
		assertTrue(bar.processDialog.isShow());
		assertTrue(bar.processCommandDialog.isShow());
		assertEquals(View.GONE, bar.innerbar.getVisibility());

		// a tap on the model with no box picked from the list only tells the user so
		press(bar.processDialog.dialog.findViewById(R.id.sview_viewdialog_boxlist));
		press(sview.getModelView());
		assertEquals(text(R.string.no_model_checked), ShadowToast.getTextOfLatestToast());

		// the process is saved beside the model, named after it
		frame.openProcessXMLString("<ProcessList><Process><Steps>"
				+ "<Step Order=\"1\" BoxID=\"3\" Position=\"900,0,0\"/></Steps></Process></ProcessList>");
		// For process.svl, save writes process_process.xml in the same directory, keeping the step
		// as loaded.
		bar.processCommandDialog.dialog.findViewById(R.id.design_save).performClick();
		File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "process_process.xml");
		// The file's text is the assertion message, so a failure shows what was written.
		assertTrue(saved(saved), saved(saved).contains("<Step Order=\"1\" BoxID=\"3\" Position=\"900,0,0\"/>"));
		assertEquals(text(R.string.saveassuccess), ShadowToast.getTextOfLatestToast());

		// a step whose position lacks a coordinate spoils the whole string
		frame.openProcessXMLString("<Steps><Step Order=\"1\" BoxID=\"3\" Position=\"9,0\"/></Steps>");
		// A Position with two numbers makes the whole string fail with the design_param_error
		// toast.
		assertEquals(text(R.string.design_param_error), ShadowToast.getTextOfLatestToast());

		bar.processCommandDialog.dialog.findViewById(R.id.design_exit).performClick();
		// Exit closes both dialogs and brings back the inner bar.
		assertFalse(bar.processDialog.isShow());
		assertFalse(bar.processCommandDialog.isShow());
		assertEquals(View.VISIBLE, bar.innerbar.getVisibility());
		bar.processCommandDialog.dialog.findViewById(R.id.design_save).performClick();
		// A save after exit writes no Step element, so none of the earlier steps remain.
		assertFalse(saved(saved).contains("<Step "));
	}

	static String saved(File file) throws Exception {
		// Reads the whole file and decodes it as UTF-8.
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
