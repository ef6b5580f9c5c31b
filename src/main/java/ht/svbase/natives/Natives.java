package ht.svbase.natives;

import android.util.Log;

/**
 * Stand-in bridge to the native 3D engine (the maker's JNI renderer, which is not part of this
 * build and is not rebuilt here).
 *
 * The class loads the engine library once, when it is first touched, and records the outcome in
 * isLoaded. Every bridge wrapper checks that flag before it calls a native method, so without the
 * library no native method is ever called and each wrapper returns its fallback instead.
 */
public class Natives {

	/**
	 * Name of the engine library, as passed to System.loadLibrary ("libsvbase.so").
	 */
	public static final String LIBRARY_NAME = "svbase";

	/**
	 * True only when the engine library was loaded. Read directly by the wrappers.
	 */
	public static boolean isLoaded = false;

	static {
		try {
			System.loadLibrary(LIBRARY_NAME);
			isLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			// The engine is absent: record the failure, the views show their warning.
			isLoaded = false;
			Log.w("Natives", "Could not load native library " + LIBRARY_NAME + ": " + e.getMessage());
		}
	}

	public static boolean isLoaded() {
		return isLoaded;
	}

	/**
	 * Native ids start at 0; the wrappers return -1 when no native object was made.
	 */
	public static boolean nativeIDValid(int id) {
		return id >= 0;
	}

	/**
	 * Sets a parameter that holds for every native view, e.g. "openGLESVersion".
	 */
	public static void setGlobalParameter(String key, String value) {
		if (isLoaded)
			nativeSetGlobalParameter(key, value);
	}

	/**
	 * Sets a parameter of one native view. The value is always sent as text.
	 */
	public static void setParameter(String key, String value, int nativeViewID) {
		if (isLoaded)
			nativeSetParameter(key, value, nativeViewID);
	}

	/**
	 * Returns "" when the library is not loaded.
	 */
	public static String getParameter(String key, int nativeViewID) {
		String value = "";
		if (isLoaded)
			value = nativeGetParameter(key, nativeViewID);
		return value;
	}

	private native static void nativeSetGlobalParameter(String key, String value);

	private native static void nativeSetParameter(String key, String value, int nativeViewID);

	private native static String nativeGetParameter(String key, int nativeViewID);
}
