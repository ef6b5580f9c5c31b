package cn.torvorio.app;

import android.app.Activity;

import io.dcloud.WebAppActivity;
import io.dcloud.common.DHInterface.IWebview;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The page of the web app screen, as the runtime hands it to a plug-in, keeping the scripts it runs. */
class RecordingWebview implements IWebview {
	final List<String> scripts = new CopyOnWriteArrayList<String>();
	private final WebAppActivity activity;
	private final IWebview page;

	private RecordingWebview(WebAppActivity activity) {
		this.activity = activity;
		this.page = activity.getWebview();
	}

	static RecordingWebview start() {
		return new RecordingWebview(Robolectric.setupActivity(WebAppActivity.class));
	}

	@Override
	public Activity getActivity() {
		return page.getActivity();
	}

	@Override
	public void evalJS(String js) {
		scripts.add(js);
	}

	ShadowActivity shadowActivity() {
		return Shadows.shadowOf(activity);
	}
}
