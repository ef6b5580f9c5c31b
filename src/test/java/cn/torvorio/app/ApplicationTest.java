/*
 * Robolectric tests of application start-up. One test checks that the application sets up the
 * working directory, the viewer configuration and the asset copy, and that the launcher activity
 * finishes and starts the web app screen. The other tests check which language value the viewer
 * config gets under two locales.
 */
package cn.torvorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import ht.svbase.util.FileHelper;
import ht.svbase.views.SView;
import ht.svbase.views.SViewParameters;
import ht.sview.frame.SViewFrame;
import ht.sview.frame.SViewFrameConfig;

import io.dcloud.WebAppActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	@Test
	public void startsTheViewerAndHandsOnToTheWebApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof SDK_Application);
		// Expected working path: the app's external files directory with a trailing "dview" folder
		// and separator.
		String work = app.getExternalFilesDir("") + File.separator + "dview" + File.separator;
		assertEquals(work, SDK_Application.appWorkingPath);

		SViewFrameConfig config = SViewFrame.getSViewConfig();
		assertSame(app, config.getApplication());
		assertEquals(work, config.getWorkingPath());
		// Under the default test locale the viewer config is expected to report language 1.
		assertEquals(1, config.getLanguage());
		assertEquals(work, SViewParameters.getAppDefaultWorkPath());
		assertSame(config, SView.getConfig());
		assertTrue(new File(work).isDirectory());
		// Every asset listed under SViewData must already exist as a file in the working
		// directory, so the copy has to finish during application start-up.
		for (String asset : new FileHelper.AssetCopyer(app).getAssetsList("SViewData")) {
			assertTrue(asset, new File(work, asset).isFile());
		}

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() runs the launcher through its lifecycle, so by the next line it has finished and
		// recorded the activity it started.
		Activity launcher = Robolectric.buildActivity(SDK_Runtime.class, launch).setup().get();
		assertEquals(SDK_Runtime.class.getName(), launch.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
		assertEquals(WebAppActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void chineseLocaleGivesChinese() {
		// Under the zh-rCN qualifier the config is expected to report language 0.
		assertEquals(0, SViewFrame.getSViewConfig().getLanguage());
	}

	@Test
	@Config(qualifiers = "en-rGB")
	public void englishOutsideTheUsGivesEnglish() {
		assertEquals(1, SViewFrame.getSViewConfig().getLanguage());
	}
}
