package ht.svbase.util;

import android.util.Base64;

/**
 * Base64编码帮助类
 * 
 */
public class Base64Helper {

	/**
	 * 编码
	 * 
	 * @param data
	 * @return Base64 text, in lines of 76 characters
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	/**
	 * 解码
	 * 
	 * @param text
	 *            Base64 text, with or without line breaks
	 * @return
	 */
	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
