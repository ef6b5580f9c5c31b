package ht.svbase.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 资源帮助类
 * 
 * Looks resources up by name in the application's own package, so the viewer core needs no R of
 * its own. A name that is not found gives 0.
 */
public class ResUtil {

	private static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	/**
	 * 获取字符串资源ID
	 */
	public static int getStringId(Context context, String name) {
		return getResId(context, name, "string");
	}

	/**
	 * 获取布局资源ID
	 */
	public static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	/**
	 * 获取控件ID
	 */
	public static int getId(Context context, String name) {
		return getResId(context, name, "id");
	}

	/**
	 * 获取图片资源ID
	 */
	public static int getDrawableId(Context context, String name) {
		return getResId(context, name, "drawable");
	}

	/**
	 * 获取截图文件路径(不含扩展名)
	 * 
	 * The picture goes to the app's external pictures folder, or its files folder when there is no
	 * external storage, named by the current time, e.g. .../Pictures/sview_20240101120000.
	 */
	public static String getTempPictureFile(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
				.format(new Date());
		return new File(dir, "sview_" + name).getPath();
	}
}
