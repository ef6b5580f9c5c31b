package io.dcloud.common.DHInterface;

import android.app.Activity;

/**
 * Stand-in for the web-app runtime's page handle (io.dcloud, not served): the activity that shows
 * the page, and a way to run script in it.
 */
public interface IWebview {
	Activity getActivity();

	void evalJS(String js);
}
