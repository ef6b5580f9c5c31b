package ht.svbase.natives;

/**
 * Bridge to the native model object behind an SModel, addressed by its native address.
 *
 * The public methods keep the names SModel calls. The engine is called only when the library is
 * loaded and the address is set (not 0); otherwise the counts are 0, the prototype id is -1 and
 * the out arrays keep the values the caller put in them.
 */
public class ModelGlu {

	private static boolean canCall(long nativeAddress) {
		return Natives.isLoaded && nativeAddress != 0;
	}

	public static int nativeSubModelCount(long nativeAddress) {
		return canCall(nativeAddress) ? jniSubModelCount(nativeAddress) : 0;
	}

	/**
	 * The engine writes up to count sub model addresses into subModelNativeAddress.
	 */
	public static void nativeGetSubModel(long[] subModelNativeAddress, int count, long nativeAddress) {
		if (canCall(nativeAddress))
			jniGetSubModel(subModelNativeAddress, count, nativeAddress);
	}

	public static int nativeProtoTypeID(long nativeAddress) {
		return canCall(nativeAddress) ? jniProtoTypeID(nativeAddress) : -1;
	}

	/**
	 * x, y, z of the original world position.
	 */
	public static void nativeGetModelOrignalPosition(float[] position, int count, long nativeAddress) {
		if (canCall(nativeAddress))
			jniGetModelOrignalPosition(position, count, nativeAddress);
	}

	/**
	 * min x, y, z followed by max x, y, z.
	 */
	public static void nativeGetModelWorldBoundingBox(float[] box, int count, long nativeAddress) {
		if (canCall(nativeAddress))
			jniGetModelWorldBoundingBox(box, count, nativeAddress);
	}

	public static void nativeGetModelPosition(float[] position, int count, long nativeAddress) {
		if (canCall(nativeAddress))
			jniGetModelPosition(position, count, nativeAddress);
	}

	/**
	 * The box of everything in one native view, min x, y, z followed by max x, y, z.
	 */
	public static void nativeGetTotalWorldBoundingBox(float[] box, int count, int nativeViewID) {
		if (Natives.isLoaded)
			jniGetTotalWorldBoundingBox(box, count, nativeViewID);
	}

	private native static int jniSubModelCount(long nativeAddress);

	private native static void jniGetSubModel(long[] subModelNativeAddress, int count, long nativeAddress);

	private native static int jniProtoTypeID(long nativeAddress);

	private native static void jniGetModelOrignalPosition(float[] position, int count, long nativeAddress);

	private native static void jniGetModelWorldBoundingBox(float[] box, int count, long nativeAddress);

	private native static void jniGetModelPosition(float[] position, int count, long nativeAddress);

	private native static void jniGetTotalWorldBoundingBox(float[] box, int count, int nativeViewID);
}
