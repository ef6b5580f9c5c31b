/*
 * Robolectric tests of the model screen's repair features: hot-spot rows and their sector-menu
 * actions, a fault list built from a wearing manual, related images and animations, and the
 * manual's text search. open() writes a small pump.svl into a temporary folder and launches
 * Sview_Activity on it. It waits for the root model, then installs one animation step and feeds
 * the HOT and MANUAL XML strings to the SView's wearing manual. repair() then goes through the
 * views dialog to the Pump property row and returns the opened RepariDialog; most tests begin with
 * open() followed by repair(). Static helpers find list rows by their TreeElement note name and
 * click them, and every interaction ends with idle() so queued main-looper work runs.
 */
package ht.sview.repair;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvorio.app.Sview_Activity;
import ht.svbase.animation.AnimationPlayer;
import ht.svbase.model.SModelView;
import ht.svbase.repair.SWearingManual;
import ht.svbase.repair.bean.SWearingPart;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Hot spots and the repair manual. The engine is absent, so the tests hand its data to
 * the view as OpenFileCommand would: the hot-spot and manual XML and the animation step.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairTest {
	/**
	 * Gives each test a fresh root; the expected image paths are built from it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Eight hot spots, each with one action of a different type and each linked through hot() to
	 * INS:0|1; the Unknown action does not appear in the list.
	 */
	static final String HOT = "<Root><HotSpots>" + hot(1, "img", "<Action ID='1' Type='OpenFile' Url='pic\\a.png'/>")
			+ hot(2, "web", "<Action ID='2' Type='OpenWeb' Url='http://localhost/x'/>")
			+ hot(3, "desc", "<Action ID='3' Type='ShowDescription' Text='check the seal'/>")
			+ hot(4, "note", "<Action ID='4' Type='ShowNote' Part='0|1' NoteID='3'/>")
			+ hot(5, "light", "<Action ID='5' Type='HighlightParts'><Part>0|1</Part></Action>")
			+ hot(6, "view", "<Action ID='6' Type='OpenView' ViewID='2'/>")
			+ hot(7, "ani", "<Action ID='7' Type='PlayAnimation' PlayMode='Step' ProcessID='1' StepID='2'/>")
			+ hot(8, "none", "<Action ID='8' Type='Unknown'/>") + "</HotSpots></Root>";
	/**
	 * One part, Pump, at path 0|1 with bar code BC-77, and one problem E01 whose related part,
	 * animation (process 1, step 2) and image point back at data that open() also installs.
	 */
	static final String MANUAL = "<Root><Parts><Part ID='1' PlcPath='0|1' BarCode='BC-77' Name='Pump'/></Parts>"
			+ "<WearingParts><WearingPart ID='5' Name='x' PartID='1'><Problems>"
			+ "<Problem ID='9' Code='E01' Name='Leak'><Reason>seal worn</Reason><Solve>replace seal</Solve>"
			+ "<RelationParts><RelationPart PartID='1'/></RelationParts>"
			+ "<RelationAnimations><RelationAnimation ProcessID='1' StepID='2'/></RelationAnimations>"
			+ "<RelationImages><RelationImage Name='photo' FilePath='a.png'/></RelationImages>"
			+ "</Problem></Problems></WearingPart></WearingParts></Root>";

	ActivityController<Sview_Activity> controller;
	SViewFrame frame;
	SView sView;
	/**
	 * The only animation task; its process 1 and step 2 match both the PlayAnimation hot spot and
	 * the manual's RelationAnimation.
	 */
	AnimationPlayer.AnimationStep step;

	/**
	 * Builds one enabled, visible HotSpot whose Name is the row label in the list and whose Link
	 * is INS:0|1.
	 */
	static String hot(int id, String name, String action) {
		return "<HotSpot ID='" + id + "' Name='" + name + "' Ref='' Enable='true' Text='' Visible='true'>"
				+ "<Links><Link>INS:0|1</Link></Links><Actions>" + action + "</Actions></HotSpot>";
	}

	/** Opens pump.svl in the model screen and hands it the engine's data. */
	void open() throws Exception {
		// The model's base name decides the neighbouring folders the tests use: pump_hotspotres
		// for hot-spot files and pump_manual for manual images.
		File model = folder.newFile("pump.svl");
		write(model, new byte[] { 1, 2, 3 });
		controller = Robolectric.buildActivity(Sview_Activity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(model)))
				.setup();
		frame = (SViewFrame) controller.get().findViewById(com.renrefen.qualitycheck.R.id.sviewframe_view);
		sView = frame.getSView();
		// Polls up to 500 times with 10 ms sleeps, about five seconds, running the looper each
		// round; if the root model is still null after that, setup goes on anyway.
		for (int i = 0; i < 500 && sView.getRootModel() == null; i++) {
			idle();
			Thread.sleep(10);
		}
		// Taking the view's lock blocks until the open command's background read lets go of it, so
		// the steps below run after that read.
		synchronized (sView) {
			// the open command reads off the UI thread while holding the view
		}
		idle();
		step = new AnimationPlayer.AnimationStep(sView);
		step.setId("2");
		step.setProcessId("1");
		step.setName("remove pump");
		step.setStepInfo("loosen the bolts");
		// The same single step goes into both the plain list and the with-process list, each as
		// its own ArrayList.
		sView.getAnimationPlayer().setAnimationTasks(new ArrayList<AnimationPlayer.AnimationTask>(Arrays.asList(step)));
		sView.getAnimationPlayer().setAnimationTasksWithProcess(new ArrayList<AnimationPlayer.AnimationTask>(Arrays.asList(step)));
		sView.getSWearingManual().readHotSpotFile(HOT);
		sView.getSWearingManual().readWearingPartFile(MANUAL);
	}

	/** Views dialog: selects the model, clicks its wearing part's property row, opens the fault list. */
	RepariDialog repair() {
		// Selects the model through row 0 of the assembly tree, opens its property list and clicks
		// the Pump row, which hides the views dialog and fills the wearing info; the handle image
		// then opens the fault list.
		press(frame.findViewById(R.id.sview_modelbar_views));
		View views = frame.getQuickBar().getAssemblyDialog().dialog;
		ListView tree = (ListView) views.findViewById(R.id.sview_viewdialog_assemblylist);
		tree.getAdapter().getView(0, null, tree).findViewById(R.id.assembly_tvText).performClick();
		views.findViewById(R.id.sview_viewdialog_property).performClick();
		click((ListView) views.findViewById(R.id.sview_viewdialog_propertylist), "Pump");
		assertFalse(frame.getQuickBar().getAssemblyDialog().isShow());
		RepariDialog dialog = frame.getCommandBar().repariDialog;
		assertEquals("Pump", text(dialog.wearingDialog, R.id.text_intro));
		dialog.wearingDialog.dialog.findViewById(R.id.image_handler).performClick();
		idle();
		assertTrue(dialog.isShow());
		return dialog;
	}

	@After
	public void close() {
		// Pausing and stopping before destroying takes the activity through its full shutdown.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	@Test
	public void wearingPartRowOpensRepairListWithHotSpotsAndProblems() throws Exception {
		open();
		RepariDialog dialog = repair();
		// "none" has no action the reader knows, so it is left out and the menu never gets it
		assertEquals(Arrays.asList("Pump", "全部热点", "ani", "view", "light", "note", "desc", "web", "img", "E01(Leak)",
				"相关零件", "Pump", "相关动画", "remove pump", "相关图片", "photo"), rows(list(dialog)));
	}

	@Test
	public void hotSpotsOpenSectorMenuAndRunTheirActions() throws Exception {
		open();
		RepariDialog dialog = repair();
		SectorMenuView menu = frame.getSectorMenuView();

		runHotSpot(dialog, "img");
		Intent image = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShowImgActivity.class.getName(), image.getComponent().getClassName());
		// The backslash path pic\a.png resolves under pump_hotspotres next to the model, giving
		// <root>/pump_hotspotres/pic/a.png.
		assertEquals(folder.getRoot() + "/pump_hotspotres/pic/a.png", image.getStringExtra("imgPath"));

		runHotSpot(dialog, "web");
		assertEquals(controller.get().getString(R.string.hotpoint_no_openweb), ShadowToast.getTextOfLatestToast());

		runHotSpot(dialog, "desc");
		assertTrue(dialog.wearingDialog.isShow());
		assertEquals("热点", text(dialog.wearingDialog, R.id.text_title));
		assertEquals("check the seal", text(dialog.wearingDialog, R.id.text_intro));

		runHotSpot(dialog, "note");
		// A ShowNote action hides the sector menu.
		assertEquals(View.GONE, menu.getVisibility());
		// highlight selects each part path's model (without the engine, the root) anew
		click(list(dialog), "light");
		// The selection is cleared first, so the contains check shows that the click itself
		// selected the root.
		sView.getSelector().clear();
		((ViewGroup) menu.findViewById(R.id.container)).getChildAt(0).performClick();
		assertTrue(sView.getSelector().getShapes().contains(sView.getRootModel()));
		// Registered so that the OpenView hot spot, which has ViewID='2', has a view to switch to.
		SModelView two = new SModelView(0, 2, "two");
		sView.getModelViewManger().add(two);
		runHotSpot(dialog, "view");
		assertSame(two, sView.getModelViewManger().getCurrentModelView());

		// PlayAnimation opens the animation dialog, makes step active and marks the info dialog's
		// isHotAnim flag.
		runHotSpot(dialog, "ani");
		assertTrue(frame.getCommandBar().getAnimationDialog().isShow());
		assertSame(step, sView.getAnimationPlayer().getActiveTask());
		assertTrue(dialog.wearingDialog.isHotAnim);
		// the player's timer would show the step info again on each tick; stop it first
		sView.getAnimationPlayer().reset();
		idle();
		// a description after the animation's step info shows its text again
		runHotSpot(dialog, "desc");
		assertEquals(View.VISIBLE, dialog.wearingDialog.dialog.findViewById(R.id.text_intro).getVisibility());
	}

	/** Clicks a hot-spot row: the sector menu opens with that hot spot; its item runs the action. */
	void runHotSpot(RepariDialog dialog, String name) {
		// Fails unless the sector menu appears with exactly one item; clicking that item runs the
		// action.
		click(list(dialog), name);
		SectorMenuView menu = frame.getSectorMenuView();
		assertEquals(View.VISIBLE, menu.getVisibility());
		ViewGroup items = (ViewGroup) menu.findViewById(R.id.container);
		assertEquals(1, items.getChildCount());
		items.getChildAt(0).performClick();
		idle();
	}

	@Test
	public void relatedImageOpensImageScreen() throws Exception {
		open();
		RepariDialog dialog = repair();
		// A 3×2 PNG is written into pump_manual; clicking the photo row starts ShowImgActivity
		// with that path, and the screen built from that intent shows a bitmap 3 pixels wide.
		File png = new File(folder.newFolder("pump_manual"), "a.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		click(list(dialog), "photo");
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(png.getPath(), intent.getStringExtra("imgPath"));
		ShowImgActivity screen = Robolectric.buildActivity(ShowImgActivity.class, intent).setup().get();
		ViewGroup layout = (ViewGroup) screen.findViewById(R.id.layout);
		Bitmap shown = ((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(3, shown.getWidth());
	}

	@Test
	public void relatedAnimationPlays() throws Exception {
		open();
		RepariDialog dialog = repair();
		// A second step is added to both lists; clicking the related animation plays only step,
		// through the wearing-part list, and leaves isHotAnim false.
		AnimationPlayer.AnimationStep other = new AnimationPlayer.AnimationStep(sView);
		sView.getAnimationPlayer().getAnimationTasks().add(other);
		sView.getAnimationPlayer().getAnimationTasksWithProcess().add(other);
		click(list(dialog), "remove pump");
		assertTrue(frame.getCommandBar().getAnimationDialog().isShow());
		assertEquals(Arrays.asList(step), sView.getAnimationPlayer().getsWearingPartAnimationTaskList());
		assertSame(step, sView.getAnimationPlayer().getActiveTask());
		assertFalse(dialog.wearingDialog.isHotAnim);
		// closing the animation gives normal playback every step again
		frame.getCommandBar().getAnimationDialog().Hide();
		// Once the dialog is hidden, the task list again holds both steps in order.
		assertEquals(Arrays.asList(step, other), sView.getAnimationPlayer().getAnimationTasks());
	}

	@Test
	public void wearingInfoShowsDetails() throws Exception {
		open();
		RepariDialog dialog = repair();
		WearingInfoDialog info = dialog.wearingDialog;
		// A problem row puts its code in the title and the reason and solution, with their labels,
		// in the two text fields.
		click(list(dialog), "E01(Leak)");
		assertEquals("E01", text(info, R.id.text_title));
		assertEquals("故障原因：seal worn", text(info, R.id.text_intro));
		assertEquals("解决方法：replace seal", text(info, R.id.text_info));
		// "Pump" appears twice: the last row, under the related parts, shows the name and bar
		// code, while the first, the header row, shows the faulty-part title.
		clickLast(list(dialog), "Pump");
		assertEquals("器件名:Pump", text(info, R.id.text_title));
		assertEquals("器件码:BC-77", text(info, R.id.text_intro));
		click(list(dialog), "Pump");
		assertEquals("故障器件", text(info, R.id.text_title));
		// the handle hides the fault list again, the close button the info
		info.dialog.findViewById(R.id.image_handler).performClick();
		assertFalse(dialog.isShow());
		info.imageExit.performClick();
		assertFalse(info.isShow());
	}

	@Test
	public void cursorDragClosesRepairList() throws Exception {
		open();
		RepariDialog dialog = repair();
		View cursor = dialog.dialog.findViewById(R.id.frame_cursor);
		long t = SystemClock.uptimeMillis();
		// A drag on the cursor from x=500 to x=0 closes the fault list and clears isOpen.
		cursor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
		cursor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 10, 0));
		cursor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 10, 0));
		assertFalse(dialog.isShow());
		assertFalse(dialog.isOpen);
	}

	@Test
	public void manualSearchFindsPartsByText() throws Exception {
		open();
		SWearingManual manual = sView.getSWearingManual();
		SWearingPart pump = manual.getAllSWearingPart().get(0);
		// The search matches part of the bar code regardless of case: "bc-7" finds BC-77. The
		// result maps a map of matched value to parts onto a category name, here "Part".
		Map<Map<String, LinkedList<SWearingPart>>, String> found = manual.getSearchResult("bc-7");
		assertEquals(1, found.size());
		Map<String, LinkedList<SWearingPart>> byBarCode = found.keySet().iterator().next();
		assertEquals("Part", found.get(byBarCode));
		assertEquals(Arrays.asList(pump), byBarCode.get("BC-77"));
		// "SEAL" matches the problem's text under the "Problem" category; an empty query and an
		// unknown word both return an empty map.
		assertTrue(manual.getSearchResult("SEAL").containsValue("Problem"));
		assertTrue(manual.getSearchResult("").isEmpty());
		assertTrue(manual.getSearchResult("gearbox").isEmpty());
	}

	static ListView list(RepariDialog dialog) {
		return (ListView) dialog.dialog.findViewById(R.id.listView);
	}

	/**
	 * Row names in adapter order, so an index into this list is also a list position.
	 */
	static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TreeElement) list.getAdapter().getItem(i)).getNoteName());
		return names;
	}

	/**
	 * Clicks the first row with this name; a missing name passes position -1.
	 */
	static void click(ListView list, String row) {
		int i = rows(list).indexOf(row);
		list.performItemClick(null, i, i);
		idle();
	}

	/**
	 * Clicks the last row with this name, for labels that appear more than once.
	 */
	static void clickLast(ListView list, String row) {
		int i = rows(list).lastIndexOf(row);
		list.performItemClick(null, i, i);
		idle();
	}

	static String text(WearingInfoDialog info, int id) {
		return ((TextView) info.dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Sends a DOWN and UP at (1,1) straight to the view instead of calling performClick, so its
	 * touch listeners see the press.
	 */
	static void press(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/**
	 * Runs every task queued on the main looper, so clicks and posted work take effect before the
	 * next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void write(File f, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}
}
