package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the web-app runtime's script helpers (io.dcloud, not served): values a plug-in
 * returns to the page are script literals, and callbacks run in the page through evalJS.
 */
public class JSUtil {
	public static final int OK = 1;

	public static String wrapJsVar(String value) {
		return JSONObject.quote(value);
	}

	public static String wrapJsVar(boolean value) {
		return String.valueOf(value);
	}

	public static String wrapJsVar(JSONArray value) {
		return value.toString();
	}

	public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
		webview.evalJS("plus.bridge.callbackFromNative(" + JSONObject.quote(callbackId) + ",{status:" + status
				+ ",message:" + JSONObject.quote(message) + ",keepCallback:" + keepCallback + "});");
	}
}
