/*
 * Robolectric test of the demo plug-in's open calls. The synchronous call returns its message
 * directly, while the asynchronous one sends it to the page through a script carrying the callback
 * id. Neither call starts an activity.
 */
package cn.torvorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoFeatureTest {

	@Test
	public void answersAndCallsBackWithoutOpeningAnything() {
		RecordingWebview page = RecordingWebview.start();
		Demo_Feature feature = new Demo_Feature();
		feature.onStart(page.getActivity(), null, new String[0]);

		assertEquals("调用成功", feature.OpenSviewSync(page, new JSONArray().put("/sdcard/a.svl")));
		// With no path argument the synchronous call returns null.
		assertNull(feature.OpenSviewSync(page, new JSONArray()));

		// The first argument is the callback id and the second is the model path; the id must
		// appear in the script sent back to the page.
		feature.OpenSviewAsync(page, new JSONArray().put("cb7").put("/sdcard/a.svl"));
		assertEquals(1, page.scripts.size());
		assertTrue(page.scripts.get(0).contains("\"cb7\""));
		assertTrue(page.scripts.get(0).contains("调用成功"));
		// No activity is started, so neither call opens anything.
		assertNull(page.shadowActivity().getNextStartedActivity());
	}
}
