/*
 * Records operations on an SView through SMacrosRecorder while its MacrosManager is recording,
 * then pops the macros oldest first and executes each one to check that it repeats its operation.
 * Each test builds a fresh SView in an activity and destroys both afterwards. Recording runs from
 * init to exit, and calls outside that window leave nothing.
 */
package ht.svbase.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renrefen.qualitycheck.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ht.svbase.model.SModel;
import ht.svbase.model.SModelView;
import ht.svbase.views.SView;

/**
 * Recording operations of an SView as macros and playing them back.
 */
@RunWith(RobolectricTestRunner.class)
public class MacrosTest {

	private ActivityController<Activity> controller;
	private SView sView;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(Activity.class).setup();
		sView = new SView(controller.get());
		controller.get().setContentView(sView);
	}

	@After
	public void tearDown() {
		sView.onDestroy();
		controller.destroy();
	}

	@Test
	public void recordsOperationsAndPlaysThemBackOldestFirst() throws Exception {
		MacrosManager manager = sView.getMacrosManager();
		// a shape of the open model and a model view of its file
		SModel part = new SModel();
		// Registers the shape under id 7, the id the recorder calls below use, so that executing
		// the select macro can return it.
		sView.getModelView().getNativeObjectManager().addShape(7, part);
		// changeModelView records 3 below, and executing that macro makes this view current.
		SModelView view = new SModelView(0, 3, "front");
		sView.getModelViewManger().add(view);

		manager.init();
		SMacrosRecorder.selectShape(sView, 7);
		SMacrosRecorder.HideSelectShape(sView, 7, false);
		SMacrosRecorder.changeModelView(sView, 3);
		SMacrosRecorder.animationLoop(sView, true);
		SMacrosRecorder.playAnimationMacro(sView, AnimationMacro.PLAY, 1.0f, 0f, false, false, false);
		// Each recorder call adds one macro.
		assertEquals(5, manager.count());

		Macro select = manager.pop();
		assertEquals(ShapeMacro.NAME, select.getName());
		assertEquals(controller.get().getString(R.string.macro_sel_shape), select.getDescription());
		Macro hide = manager.pop();
		assertEquals(controller.get().getString(R.string.macro_hide_trn), hide.getDescription());
		// The hide call passed false, which is kept as the VISIBLE parameter.
		assertFalse(new JSONObject(hide.getParameters()).getBoolean(ShapeMacro.VISIBLE));
		Macro change = manager.pop();
		assertEquals(ViewMacro.NAME, change.getName());
		Macro loop = manager.pop();
		assertEquals(AnimationMacro.NAME, loop.getName());
		Macro play = manager.pop();
		// Five pops empty the manager, so the next pop gives null.
		assertNull(manager.pop());

		// played back, each one does its operation again
		assertTrue(manager.execute(select));
		assertSame(part, sView.getSelector().getShape());
		assertTrue(manager.execute(change));
		assertSame(view, sView.getModelViewManger().getCurrentModelView());
		assertTrue(manager.execute(loop));
		assertTrue(sView.getAnimationPlayer().isLoop());
		// playing again applies the settings it was recorded with
		assertTrue(manager.execute(play));
		assertFalse(sView.getAnimationPlayer().isLoop());
	}

	@Test
	public void nothingIsKeptWhileRecordingIsOff() {
		MacrosManager manager = sView.getMacrosManager();
		// Before init, nothing is recorded.
		SMacrosRecorder.selectShape(sView, 7);
		manager.init();
		manager.exit();
		SMacrosRecorder.animationLoop(sView, true);
		SMacrosRecorder.changeModelView(sView, 3);
		assertEquals(0, manager.count());
		assertNull(manager.pop());
		// execute rejects null with false.
		assertFalse(manager.execute(null));
	}
}
