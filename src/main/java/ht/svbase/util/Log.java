package ht.svbase.util;

/**
 * 日志帮助类
 * 
 * Err/Info/Debug write under the viewer's own tag; e/i keep the caller's tag, as android.util.Log
 * does.
 */
public class Log {

	public static final String TAG = "SView";

	/**
	 * 错误信息
	 * 
	 * @param msg
	 */
	public static void Err(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	/**
	 * 提示信息
	 * 
	 * @param msg
	 */
	public static void Info(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	/**
	 * 调试信息
	 * 
	 * @param msg
	 */
	public static void Debug(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}
}
