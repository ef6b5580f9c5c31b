package ht.svbase.natives;

/**
 * Bridge to the native shape object behind an SShape, addressed by its native address.
 *
 * The public methods keep the names SShape calls. Each one calls the engine only when the library
 * is loaded and the address is set (not 0, as after SModel.clear); otherwise it returns its
 * fallback: -1 for the id, 0, false, "" or null, and the setters do nothing.
 */
public class ShapeGlu {

	private static boolean canCall(long nativeAddress) {
		return Natives.isLoaded && nativeAddress != 0;
	}

	public static float nativeAlpha(long nativeAddress) {
		return canCall(nativeAddress) ? jniAlpha(nativeAddress) : 0;
	}

	/**
	 * The engine writes r, g, b, a into colorRGBA; without it the array keeps what the caller put
	 * there.
	 */
	public static void nativeColor(float[] colorRGBA, long nativeAddress) {
		if (canCall(nativeAddress))
			jniColor(colorRGBA, nativeAddress);
	}

	public static int nativeId(long nativeAddress) {
		return canCall(nativeAddress) ? jniId(nativeAddress) : -1;
	}

	public static String nativeName(long nativeAddress) {
		return canCall(nativeAddress) ? jniName(nativeAddress) : "";
	}

	public static String nativeGetPropertyFast(String key, long nativeAddress) {
		return canCall(nativeAddress) ? jniGetPropertyFast(key, nativeAddress) : null;
	}

	public static boolean nativeSelected(long nativeAddress) {
		return canCall(nativeAddress) ? jniSelected(nativeAddress) : false;
	}

	public static boolean nativeVisible(long nativeAddress) {
		return canCall(nativeAddress) ? jniVisible(nativeAddress) : false;
	}

	public static void nativeSetColor(float r, float g, float b, float a, long nativeAddress) {
		if (canCall(nativeAddress))
			jniSetColor(r, g, b, a, nativeAddress);
	}

	public static void nativeSetId(int id, long nativeAddress) {
		if (canCall(nativeAddress))
			jniSetId(id, nativeAddress);
	}

	public static void nativeSetName(String name, long nativeAddress) {
		if (canCall(nativeAddress))
			jniSetName(name, nativeAddress);
	}

	public static void nativeSetSelected(boolean selected, long nativeAddress) {
		if (canCall(nativeAddress))
			jniSetSelected(selected, nativeAddress);
	}

	public static void nativeSetAlpha(float alpha, long nativeAddress) {
		if (canCall(nativeAddress))
			jniSetAlpha(alpha, nativeAddress);
	}

	public static void nativeSetVisible(boolean visible, long nativeAddress) {
		if (canCall(nativeAddress))
			jniSetVisible(visible, nativeAddress);
	}

	/**
	 * Like nativeSetVisible, but the engine also applies the flag to the sub shapes.
	 */
	public static void nativeSetVisibleRelSub(boolean visible, long nativeAddress) {
		if (canCall(nativeAddress))
			jniSetVisibleRelSub(visible, nativeAddress);
	}

	private native static float jniAlpha(long nativeAddress);

	private native static void jniColor(float[] colorRGBA, long nativeAddress);

	private native static int jniId(long nativeAddress);

	private native static String jniName(long nativeAddress);

	private native static String jniGetPropertyFast(String key, long nativeAddress);

	private native static boolean jniSelected(long nativeAddress);

	private native static boolean jniVisible(long nativeAddress);

	private native static void jniSetColor(float r, float g, float b, float a, long nativeAddress);

	private native static void jniSetId(int id, long nativeAddress);

	private native static void jniSetName(String name, long nativeAddress);

	private native static void jniSetSelected(boolean selected, long nativeAddress);

	private native static void jniSetAlpha(float alpha, long nativeAddress);

	private native static void jniSetVisible(boolean visible, long nativeAddress);

	private native static void jniSetVisibleRelSub(boolean visible, long nativeAddress);
}
