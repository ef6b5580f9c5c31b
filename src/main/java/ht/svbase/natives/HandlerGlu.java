/*
 * Static wrappers over JNI calls for the native tool manager of a view. nativeGetNativeAddress
 * turns a native view id into the manager address that the other calls take. The tool calls then
 * add, remove, show or hide tools at that address by key. Each wrapper checks Natives.isLoaded
 * first, so without the library no native method runs and the address returned is 0.
 */
package ht.svbase.natives;

/**
 * Bridge to the native handler (tool) manager of a view, used by HandlerManager.
 *
 * Without the library the calls do nothing and the manager address is 0.
 */
public class HandlerGlu {

	public static long nativeGetNativeAddress(int nativeViewID) {
		// The 0 fallback is passed on by callers to the tool calls. Those calls check only the
		// loaded flag, not the address.
		return Natives.isLoaded ? jniGetNativeAddress(nativeViewID) : 0;
	}

	/**
	 * The key given here is the one the remove, show and hide calls later use to name the same
	 * tool.
	 */
	public static void nativeAddSVLTool(String svlFilePath, String toolsKey, long nativeAddress) {
		if (Natives.isLoaded)
			jniAddSVLTool(svlFilePath, toolsKey, nativeAddress);
	}

	public static void nativeRemoveSVLTool(String toolsKey, long nativeAddress) {
		if (Natives.isLoaded)
			jniRemoveSVLTool(toolsKey, nativeAddress);
	}

	/**
	 * Takes no key and acts on every tool held at the address.
	 */
	public static void nativeHideALLSVLTools(long nativeAddress) {
		if (Natives.isLoaded)
			jniHideALLSVLTools(nativeAddress);
	}

	public static void nativeShowSVLTool(String toolsKey, long nativeAddress) {
		if (Natives.isLoaded)
			jniShowSVLTool(toolsKey, nativeAddress);
	}

	public static void nativeHideSVLTool(String toolsKey, long nativeAddress) {
		if (Natives.isLoaded)
			jniHideSVLTool(toolsKey, nativeAddress);
	}

	/**
	 * The native declarations bind to the library that Natives loads. They are private, so every
	 * call goes through a wrapper that checks the loaded flag.
	 */
	private native static long jniGetNativeAddress(int nativeViewID);

	private native static void jniAddSVLTool(String svlFilePath, String toolsKey, long nativeAddress);

	private native static void jniRemoveSVLTool(String toolsKey, long nativeAddress);

	private native static void jniHideALLSVLTools(long nativeAddress);

	private native static void jniShowSVLTool(String toolsKey, long nativeAddress);

	private native static void jniHideSVLTool(String toolsKey, long nativeAddress);
}
