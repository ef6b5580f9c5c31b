package cn.torvorio.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the app under Robolectric as the phone does: the application from the manifest, then the
 * launcher activity and each screen it hands on to; prints what the screen holds. Run it with
 * {@code mvn -q test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = null;
		while (intent != null && intent.getComponent() != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println("started: " + type.getName() + (screen.isFinishing() ? " (finished)" : ""));
			intent = Shadows.shadowOf(screen).getNextStartedActivity();
		}
		System.out.println("screen of " + screen.getClass().getName() + ":");
		print(screen.getWindow().getDecorView(), "  ");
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
