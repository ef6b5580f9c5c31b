/*
 * Drives two screens under Robolectric. The first is a PropertyDialog built over the SView of a
 * started Sview_Activity, checking its title, its property rows and the folding of its list. The
 * second is the StandardImageProgrammatic activity reached through an intent, checking its window
 * and its one image view. Each test builds and ends its own activities.
 */
package ht.sview.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.polites.android.GestureImageView;

import cn.torvorio.app.Sview_Activity;
import ht.svbase.views.SView;
import ht.sview.frame.R;
import ht.sview.frame.SViewFrame;
import ht.sview.widget.StandardImageProgrammatic;

/**
 * The screens the viewer offers to callers: the floating property dialog on the 3D model screen
 * and the image screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyAndImageTest {

	@Test
	public void propertyDialogListsWhatTheCallerAddsAndFolds() {
		// An explicit intent with no data starts the screen without any model file.
		ActivityController<Sview_Activity> screen = Robolectric.buildActivity(Sview_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Sview_Activity.class)).setup();
		// The frame is found in the activity's layout by id; its SView is the one the dialog is
		// built on.
		SViewFrame frame = (SViewFrame) screen.get().findViewById(R.id.sviewframe_view);
		SView sview = frame.getSView();

		// The same SView is passed as both the first and the second argument.
		PropertyDialog dialog = new PropertyDialog(sview, sview, frame);
		TextView title = (TextView) dialog.dialog.findViewById(R.id.sview_dialog_property_title_text);
		dialog.setTitle("零件");
		assertEquals("零件", title.getText().toString());
		dialog.setTitle(null);
		// A null title falls back to the Measure_property string rather than an empty text.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Measure_property), title.getText().toString());
		dialog.addProperty("长度", "12 mm");
		// A null property is dropped: the row count below is 2, one row from addProperty and one
		// from addProperties.
		dialog.addProperty((PropertyDialog.Property) null);
		dialog.addProperties(Arrays.asList(new PropertyDialog.Property("材料", "钢")));
		dialog.Show();
		// Showing takes effect only once the main looper is drained.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.getPopupWindow().isShowing());

		ListView list = (ListView) dialog.dialog.findViewById(R.id.sview_dialog_property_listview);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the property given to addProperties, so addProperties appends after the rows
		// already added.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("材料", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
		assertEquals("钢", ((TextView) row.findViewById(R.id.text_value)).getText().toString());

		View fold = dialog.dialog.findViewById(R.id.detail_model_upordown);
		View listLay = dialog.dialog.findViewById(R.id.sview_dialog_property_listview_lay);
		// Each click on the fold control switches the list's layout between GONE and VISIBLE,
		// while the popup window itself stays showing.
		fold.performClick();
		assertEquals(View.GONE, listLay.getVisibility());
		fold.performClick();
		assertEquals(View.VISIBLE, listLay.getVisibility());
		assertTrue(dialog.getPopupWindow().isShowing());
		dialog.Hide();
		// The screen goes through pause and stop before destroy, as it would when closed.
		screen.pause().stop().destroy();
	}

	@Test
	public void imageScreenHoldsAZoomableImageView() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		caller.startActivity(new Intent(caller, StandardImageProgrammatic.class));
		// Robolectric does not launch the started activity by itself, so the intent is taken from
		// the caller's shadow and built by hand.
		Intent started = shadowOf(caller).getNextStartedActivity();
		ActivityController<StandardImageProgrammatic> image = Robolectric
				.buildActivity(StandardImageProgrammatic.class, started).setup();
		// The screen asks for a window with no title bar.
		assertTrue(image.get().getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		ViewGroup layout = (ViewGroup) image.get().findViewById(R.id.layout);
		// The layout holds exactly one child, the zoomable GestureImageView.
		assertEquals(1, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof GestureImageView);
		image.destroy();
	}
}
