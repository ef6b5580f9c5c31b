/*
 * Opens SimpleDwgActivity on drawings written into a temporary folder and follows its dialogs. A
 * progress dialog shows while the drawing opens on another thread, and waitForDialogs runs the
 * main looper until that work has answered. A valid file ends with the progress dismissed; an
 * unreadable one adds a failure alert whose OK finishes the screen.
 */
package com.melreza.minicad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SimpleDwgActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void opensTheDrawingBehindProgressUntilItRenders() throws Exception {
		ActivityController<SimpleDwgActivity> screen = Robolectric.buildActivity(SimpleDwgActivity.class,
				new Intent().putExtra("file", write("floor.dwg", "AC1015"))).setup();
		SimpleDwgActivity activity = screen.get();
		// The progress dialog is the first dialog shown, and it cannot be cancelled.
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(shadowOf(progress).isCancelable());

		waitForDialogs(1);
		assertTrue(shadowOf(progress).hasBeenDismissed());
		// Only the progress was ever shown, so no failure alert came.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(activity.isFinishing());

		// turning the phone builds the screen again; the app keeps running
		screen.recreate();
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void missingOrBadDrawingShowsFailureAndFinishesOnOk() throws Exception {
		String bad = write("notes.dwg", "hello drawing");
		// The same failure follows whether the bad path comes in the "file" extra or only in
		// "path".
		for (Intent intent : new Intent[] { new Intent().putExtra("file", bad), new Intent().putExtra("path", bad) }) {
			// Clears the last round's dialogs, so indexes 0 and 1 are this round's progress and
			// alert.
			ShadowDialog.reset();
			SimpleDwgActivity activity = start(intent);
			waitForDialogs(2);
			Dialog progress = ShadowDialog.getShownDialogs().get(0);
			AlertDialog failure = (AlertDialog) ShadowDialog.getShownDialogs().get(1);
			assertTrue(shadowOf(progress).hasBeenDismissed());
			assertEquals("打开图纸失败", shadowOf(failure).getMessage());

			// The click's effect runs on the main looper, so the looper is idled before checking
			// that the screen finishes.
			failure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
		}
	}

	private SimpleDwgActivity start(Intent intent) {
		return Robolectric.buildActivity(SimpleDwgActivity.class, intent).setup().get();
	}

	private String write(String name, String content) throws Exception {
		File file = folder.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("US-ASCII"));
		out.close();
		return file.getPath();
	}

	/** The drawing opens on its own thread: runs the main looper until its answer has closed the progress. */
	private static void waitForDialogs(int shown) throws InterruptedException {
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		for (int i = 0; i < 500 && !(shadowOf(progress).hasBeenDismissed() && ShadowDialog.getShownDialogs().size() >= shown); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
