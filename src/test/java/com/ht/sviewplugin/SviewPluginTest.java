package com.ht.sviewplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.renrefen.qualitycheck.R;

import ht.svbase.model.SModel;
import ht.svbase.views.SView;
import ht.svbase.views.Selector;
import ht.sview.dialog.PerspectiveDialog;
import ht.sview.frame.SViewCommandBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The floating-menu frame as an app shows it: an activity sets sview_plugin_layout, then calls
 * initView and registSelectLsitener. The clock is the real one, so the licence year has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class SviewPluginTest {

	private ActivityController<Activity> controller;
	private ViewGroup content;
	private SviewPlugin plugin;
	private SView view;

	@Before
	public void showLayout() {
		controller = Robolectric.buildActivity(Activity.class).setup();
		Activity activity = controller.get();
		activity.setContentView(R.layout.sview_plugin_layout);
		content = (ViewGroup) activity.findViewById(android.R.id.content);
		plugin = (SviewPlugin) activity.findViewById(R.id.sviewframe_view);
		view = (SView) activity.findViewById(R.id.sview_view_view);
		// the frames share one SView: let this frame look up its own, whatever ran before
		plugin.setSView(null);
		plugin.initView();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void destroy() {
		plugin.onDestroy();
		controller.destroy();
	}

	@Test
	public void initViewHidesItemsAddsMenuAndShowsExpiry() {
		SViewCommandBar commandBar = plugin.getCommandBar();
		for (String key : new String[] { "sview_note", "sview_gesturenote", "sview_animation", "sview_setmodelcolor",
				"sview_explosive", "sview_savefile", "sview_practice", "sview_exam" })
			assertEquals(key, View.GONE, commandBar.getBarItem(key).getVisibility());
		assertEquals(View.VISIBLE, commandBar.getBarItem("sview_measure").getVisibility());
		assertEquals(View.GONE, plugin.getQuickBar().getBarItem("sview_assembly").getVisibility());
		PerspectiveDialog perspective = plugin.getQuickBar().getPerspectiveDialog();
		for (String key : new String[] { "sview_showgrid", "sview_multiselect", "sview_showingboundingbox",
				"sview_preciselyselect", "sview_spincenter", "sview_rendermode", "sview_filters" })
			assertEquals(key, View.GONE, perspective.getBarItem(key).getVisibility());

		// the menu's button sits in the activity's content beside the layout, hidden
		assertEquals(2, content.getChildCount());
		View button = content.getChildAt(1);
		assertTrue(button instanceof FloatingActionButton);
		assertEquals(View.GONE, button.getVisibility());

		// past the licence year: the expiry toast, and the view keeps its own touch handling
		assertEquals("授权到期", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(view).getOnTouchListener());
		assertNull(shadowOf((View) view.getModelView()).getOnTouchListener());
	}

	@Test
	public void selectionAndDestroyPastExpiryDriveNoMenu() {
		plugin.registSelectLsitener();
		Selector selector = view.getSelector();
		SModel model = new SModel();
		selector.setShape(model);
		selector.fireSelectEvent();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, content.getChildCount());
		assertEquals(View.GONE, content.getChildAt(1).getVisibility());

		// the frame closes its view (clearing the selection and announcing it) with no handler to stop
		plugin.onDestroy();
		assertFalse(model.isSelected());
		assertTrue(selector.getShapes().isEmpty());
	}
}
