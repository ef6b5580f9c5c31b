/*
 * Drives Sview_Activity under Robolectric with its background tasks held in a paused executor, so
 * the progress dialog can be checked before anything loads. file writes the model, launch installs
 * the executor and builds the screen, and idle runs what was posted to the main looper. The test
 * then releases the tasks and checks the load, that event 2 acts only while the screen is resumed,
 * the keys, and teardown.
 */
package cn.torvorio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.renrefen.qualitycheck.R;

import ht.svbase.views.SView;
import ht.svbase.views.SViewEvent;
import ht.svbase.views.SViewListener;
import ht.svbase.views.Selector;
import ht.sview.frame.SViewFrame;
import io.dcloud.WebAppActivity;

@RunWith(RobolectricTestRunner.class)
public class SviewActivityTest {

	/** Writes a small file (a model: the engine is absent) into the app's files dir. */
	public static File file(String name, byte[] bytes) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
		return f;
	}

	/** Starts the screen as the app does, on the given Uri (or none); background tasks wait in tasks. */
	public static ActivityController<Sview_Activity> launch(Uri model, PausedExecutorService tasks) {
		// From here on, every AsyncTask the screen starts waits in tasks until the test calls
		// runAll.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Sview_Activity.class).setData(model);
		// setup runs create, start and resume before returning.
		return Robolectric.buildActivity(Sview_Activity.class, intent).setup();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensTheIntentModelAndAnswersTitleKeysAndLifecycle() throws Exception {
		PausedExecutorService tasks = new PausedExecutorService();
		ActivityController<Sview_Activity> c = launch(Uri.fromFile(file("part.svl", new byte[] { 1, 2, 3, 4 })), tasks);
		Sview_Activity screen = c.get();
		SView view = ((SViewFrame) screen.findViewById(R.id.sviewframe_view)).getSView();
		final List<Integer> events = new ArrayList<Integer>();
		// Records each event's message number so the load's events can be checked once the tasks
		// have run.
		view.addListener(new SViewListener() {
			@Override
			public void onHandle(SView v, SViewEvent e) {
				events.add(e.getMsg());
			}
		});
		// The tasks are still queued, so the newest dialog must be the progress dialog and still
		// showing.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());

		// runAll does the background work, and idle then runs what that work posted to the main
		// looper; both are needed before the checks below.
		tasks.runAll();
		idle();
		String work = SDK_Application.appWorkingPath;
		assertEquals(new File(screen.getFilesDir(), "part.svl").getPath(), view.getModelFile());
		// The load also leaves a copy under sample/download in the working path.
		assertTrue(new File(work + "sample/download/part.svl").isFile());
		assertTrue(events.contains(4) && events.contains(5));
		assertFalse(progress.isShowing());

		// the read listener restores the view on event 2 only while the screen is in front
		final int[] cleared = { 0 };
		view.getSelector().addListener(new Selector.Listener() {
			@Override
			public void onClear(Selector selector) {
				cleared[0]++;
			}
		});
		// While paused, event 2 must leave the selector alone; after resume the same event clears
		// it once.
		c.pause();
		view.fireEvent(new SViewEvent(this, 2));
		idle();
		assertEquals(0, cleared[0]);
		c.resume();
		view.fireEvent(new SViewEvent(this, 2));
		idle();
		assertEquals(1, cleared[0]);

		// Back starts WebAppActivity but does not finish the screen, as the check after the volume
		// key shows.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(WebAppActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertNull("only Back returns to the web app", shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
		screen.getWindow().findViewById(R.id.header_left_btn).performClick();
		assertTrue(screen.isFinishing());

		// Destroying the screen closes the model, so the view's file is null.
		c.pause().stop().destroy();
		assertNull(view.getModelFile());
	}
}
