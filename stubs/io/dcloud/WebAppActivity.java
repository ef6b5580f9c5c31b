package io.dcloud;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import io.dcloud.common.DHInterface.IWebview;

/**
 * Stand-in for the web-app runtime's screen (io.dcloud, not served): it shows the app's pages in
 * a WebView and hands plug-ins the IWebview of that page.
 */
public class WebAppActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
	}

	/** The page as the plug-ins see it. */
	public IWebview getWebview() {
		return new IWebview() {
			@Override
			public Activity getActivity() {
				return WebAppActivity.this;
			}

			@Override
			public void evalJS(String js) {
				webView.evaluateJavascript(js, null);
			}
		};
	}
}
