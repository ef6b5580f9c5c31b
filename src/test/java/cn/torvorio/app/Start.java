package cn.torvorio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import io.dcloud.WebAppActivity;
import io.dcloud.common.DHInterface.IWebview;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as the phone does: the application from the manifest, then the
 * launcher activity and each screen it hands on to, then a page's call of the "Sview" plug-in
 * opening a model file and a drawing file that the start writes; prints what each screen holds. Run it with
 * {@code mvn -q test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("application: " + app.getClass().getName() + ", work path " + SDK_Application.appWorkingPath);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		while (intent != null && intent.getComponent() != null) {
			screen = open(intent);
			intent = Shadows.shadowOf(screen).getNextStartedActivity();
		}

		// A page of the web app calls the "Sview" plug-in as the runtime does: new plug-in, onStart, then its methods.
		final IWebview page = ((WebAppActivity) screen).getWebview();
		IWebview printingPage = new IWebview() {
			public Activity getActivity() {
				return page.getActivity();
			}

			public void evalJS(String js) {
				System.out.println("page runs: " + js);
				page.evalJS(js);
			}
		};
		Sview_Feature sview = new Sview_Feature();
		sview.onStart(screen, null, new String[0]);
		String model = write(app, "pump.stl", "solid pump\nendsolid pump\n");
		System.out.println("Sview.OpenSviewSync(" + model + ") -> " + sview.OpenSviewSync(printingPage, new JSONArray().put(model)));
		open(Shadows.shadowOf(screen).getNextStartedActivity());
		String drawing = write(app, "floor.dwg", "AC1015");
		System.out.println("Sview.OpenSviewAsync(cb1, " + drawing + ")");
		sview.OpenSviewAsync(printingPage, new JSONArray().put("cb1").put(drawing));
		open(Shadows.shadowOf(screen).getNextStartedActivity());
	}

	/** Starts the screen, lets the work it started off the UI thread answer, and prints what it holds. */
	static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		int dialogs = ShadowDialog.getShownDialogs().size();
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog() instanceof ProgressDialog; i++) {
			Thread.sleep(10);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("started: " + type.getName() + (intent.getData() != null ? " with " + intent.getData() : "")
				+ (screen.isFinishing() ? " (finished)" : ""));
		if (!screen.isFinishing()) {
			print(screen.getWindow().getDecorView(), "  ");
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
			System.out.println("  dialog " + dialog.getClass().getSimpleName() + (dialog.isShowing() ? " showing" : " closed")
					+ (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)
							? ": " + Shadows.shadowOf((AlertDialog) dialog).getMessage() : ""));
		}
		return screen;
	}

	static String write(Application app, String name, String content) throws Exception {
		File file = new File(app.getExternalFilesDir(""), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("US-ASCII"));
		out.close();
		return file.getPath();
	}

	static void print(View view, String indent) {
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID && view.getId() > 0) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (Exception e) {
				line.append(" #").append(view.getId());
			}
		}
		if (view.getVisibility() != View.VISIBLE) {
			line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof WebView) {
			line.append(" javascript:").append(((WebView) view).getSettings().getJavaScriptEnabled() ? "on" : "off");
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
