package ht.svbase.natives;

import ht.svbase.base.Plane;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge to the native section (clip plane) functions of a view.
 */
public class SectionNative {

	/**
	 * Reads the figures of the current section line as {"name":number,...}. The map is empty when
	 * the library is not loaded or the reply is empty or not valid JSON; entries whose value is not
	 * a number are left out.
	 */
	public static Map<String, Double> getFigureSectionLineInfo(int nativeViewID) {
		Map<String, Double> info = new HashMap<String, Double>();
		if (Natives.isLoaded) {
			String ret = nativeGetFigureSectionLineInfo(nativeViewID);
			if (ret != null && ret.length() > 0) {
				try {
					JSONObject json = new JSONObject(ret);
					Iterator<String> keys = json.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						double value = json.optDouble(key);
						if (!Double.isNaN(value))
							info.put(key, Double.valueOf(value));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return info;
	}

	/**
	 * The section plane along direction at percentage of the model's extent (1 the begin, 0 the
	 * end). The engine replies A, B, C, D; null is returned when the library is not loaded or the
	 * reply is short.
	 */
	public static Plane getSectionPlane(int direction, float percentage, int nativeViewID) {
		Plane plane = null;
		if (Natives.isLoaded) {
			float[] abcd = nativeGetSectionPlane(direction, percentage, nativeViewID);
			if (abcd != null && abcd.length >= 4)
				plane = new Plane(abcd[0], abcd[1], abcd[2], abcd[3]);
		}
		return plane;
	}

	private native static String nativeGetFigureSectionLineInfo(int nativeViewID);

	private native static float[] nativeGetSectionPlane(int direction, float percentage, int nativeViewID);
}
