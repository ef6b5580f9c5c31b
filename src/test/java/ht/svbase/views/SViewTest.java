/*
 * Tests SView hosted in a Robolectric Activity. The tests open a model file through open(Uri) and
 * check the listener events and progress dialog that come with it. They also check that readers
 * are chosen by file extension and that settings saved through SViewParameters are read back.
 * setUp builds and resumes an activity and makes a fresh SView its content view; tearDown calls
 * onDestroy on that view before destroying the activity. modelFile and open are static helpers
 * that take the folder or view they work on as arguments.
 */
package ht.svbase.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Looper;

import com.renrefen.qualitycheck.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ht.svbase.model.io.SReader;
import ht.svbase.model.io.STLNativeReader;
import ht.svbase.model.io.SVL2NativeReader;

/**
 * An SView hosted by an activity, as the viewer frame holds it: opening model files and keeping
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SViewTest {

	/**
	 * A new temporary folder for each test, deleted afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ActivityController<Activity> controller;
	private SView sView;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume before the view is built on
		// it.
		controller = Robolectric.buildActivity(Activity.class).setup();
		sView = new SView(controller.get());
		controller.get().setContentView(sView);
	}

	@After
	public void tearDown() {
		// The view is released before the activity it lives in is destroyed.
		sView.onDestroy();
		controller.destroy();
	}

	/** A small model file: the engine is absent, so any bytes do. */
	public static File modelFile(TemporaryFolder folder, String name) throws Exception {
		// TemporaryFolder.newFile throws if a file of that name already exists, so each name is
		// used once per test.
		File file = folder.newFile(name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		return file;
	}

	/** Opens the file as the frame does and waits (bounded) until its progress dialog is closed. */
	public static void open(SView sView, File file) throws Exception {
		// The wait depends on the main looper: showing and dismissing the progress dialog are only
		// seen after it is drained.
		sView.open(Uri.fromFile(file));
		// The loop stops at the first drain after which the latest dialog is a ProgressDialog that
		// is not showing. After 300 rounds of at most 10 ms sleep each, about 3 s, it returns
		// anyway and the caller's asserts decide.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof ProgressDialog && !dialog.isShowing())
				break;
			// Sleeping between drains gives any work on other threads time to post its results.
			Thread.sleep(10);
		}
	}

	@Test
	public void opensAModelFileShowingProgressAndTellingListeners() throws Exception {
		// Events are kept in the order the view sends them, so the test can check their sequence.
		final List<SViewEvent> events = new ArrayList<SViewEvent>();
		sView.addListener(new SViewListener() {
			@Override
			public void onHandle(SView view, SViewEvent event) {
				events.add(event);
			}
		});
		File file = modelFile(folder, "pump.svl");

		open(sView, file);

		assertNotNull("the model view holds the model the reader returned", sView.getRootModel());
		assertEquals(file.getPath(), sView.getModelFile());
		// the reader's state (4), then the model views of the file are loaded (5)
		assertEquals(2, events.size());
		assertEquals(4, events.get(0).getMsg());
		assertTrue(events.get(0).getObject() instanceof Integer);
		assertEquals(5, events.get(1).getMsg());
		// The latest dialog is the one open made, titled with the openfile string.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog);
		assertEquals(controller.get().getString(R.string.openfile), shadowOf(dialog).getTitle());
		assertFalse("dismissed once the model is shown", dialog.isShowing());
	}

	@Test
	public void aMissingFileGetsNoReaderAndItsProgressEnds() throws Exception {
		File missing = new File(folder.getRoot(), "gone.svl");
		// GetReader gives null for a path that does not exist. The open below must still end its
		// progress dialog and leave no root model.
		assertNull(SReader.GetReader(missing.getPath(), sView));

		open(sView, missing);
		assertNull(sView.getRootModel());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void readersAreChosenByExtensionInAnyCase() throws Exception {
		// The extension is matched whatever its case, and a file path and a file Uri choose the
		// same reader.
		assertTrue(SReader.GetReader(modelFile(folder, "a.STL").getPath(), sView) instanceof STLNativeReader);
		assertTrue(SReader.GetReader(Uri.fromFile(modelFile(folder, "b.stl")), sView) instanceof STLNativeReader);
		assertTrue(SReader.GetReader(modelFile(folder, "c.Svl").getPath(), sView) instanceof SVL2NativeReader);
	}

	@Test
	public void savedSettingsAreReadBackFromTheViewsPreferences() {
		SViewParameters parameters = sView.getParameters();
		// saveLocal takes strings and booleans; the measure unit has its own setter.
		parameters.saveLocal("lastModel", "/sdcard/pump.svl");
		parameters.saveLocal("showTips", Boolean.TRUE);
		parameters.setMeasureUnit(2);

		// a new view on the same context reads them back
		SView other = new SView(controller.get());
		// A second SView on the same activity reads the same values, so they are kept in storage
		// tied to the context, not in the first view object.
		SViewParameters read = other.getParameters();
		assertEquals("/sdcard/pump.svl", read.getLocal("lastModel", ""));
		assertTrue(read.getLocal("showTips", Boolean.FALSE));
		assertEquals(2, read.getMeasureUnit());
		// A key never saved gives back the default passed in.
		assertEquals("none", read.getLocal("unknown", "none"));
		// This view is released here because tearDown only releases sView.
		other.onDestroy();
	}
}
