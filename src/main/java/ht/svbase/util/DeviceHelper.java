package ht.svbase.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * 设备帮助类
 * 
 */
public class DeviceHelper {

	/**
	 * 获取屏幕信息
	 * 
	 * @param activity
	 * @return 屏幕尺寸与密度
	 */
	public static DisplayMetrics GetScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * 获取设备支持的OpenGL ES主版本号
	 * 
	 * The major version comes from the device configuration, e.g. 0x00030001 gives 3. A device that
	 * states no version gives 1, since every Android device has OpenGL ES 1.
	 */
	public static int getSupportOpenGLESVersion(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		int major = info.reqGlEsVersion >> 16;
		if (major < 1) {
			major = 1;
		}
		return major;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 应用是否已获得权限
	 * 
	 * Asks with UIHelper's default context; without one the answer is false.
	 * 
	 * @param permission
	 *            e.g. Manifest.permission.RECORD_AUDIO
	 */
	public static boolean hasPermission(String permission) {
		Context context = UIHelper.getDefaultContext();
		if (context == null) {
			return false;
		}
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
