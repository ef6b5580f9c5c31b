/*
 * Calls the Sview plug-in as a web page would, after onStart, and reads which screen each call
 * started. A model path opens Sview_Activity with the path as its data, and a .dwg path opens
 * SimpleDwgActivity with the path in the "file" extra.
 */
package cn.torvorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melreza.minicad.activity.SimpleDwgActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SviewFeatureTest {

	@Test
	public void opensModelInViewerAndDrawingInDrawingScreen() {
		RecordingWebview page = RecordingWebview.start();
		Sview_Feature feature = new Sview_Feature();
		feature.onStart(page.getActivity(), null, new String[0]);

		assertEquals("调用成功", feature.OpenSviewSync(page, new JSONArray().put("/sdcard/models/pump.svl")));
		Intent model = page.shadowActivity().getNextStartedActivity();
		assertEquals(Sview_Activity.class.getName(), model.getComponent().getClassName());
		assertEquals("/sdcard/models/pump.svl", model.getData().getPath());

		// The async form takes a callback id first and answers with one script that names that id
		// along with the success text.
		feature.OpenSviewAsync(page, new JSONArray().put("cb3").put("/sdcard/plans/floor.dwg"));
		Intent drawing = page.shadowActivity().getNextStartedActivity();
		assertEquals(SimpleDwgActivity.class.getName(), drawing.getComponent().getClassName());
		assertEquals("/sdcard/plans/floor.dwg", drawing.getStringExtra("file"));
		assertEquals(1, page.scripts.size());
		assertTrue(page.scripts.get(0).contains("\"cb3\""));
		assertTrue(page.scripts.get(0).contains("调用成功"));

		// With no arguments the call returns null and starts no screen.
		assertNull(feature.OpenSviewSync(page, new JSONArray()));
		assertNull(page.shadowActivity().getNextStartedActivity());
	}
}
