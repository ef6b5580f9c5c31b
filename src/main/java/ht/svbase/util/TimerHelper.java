package ht.svbase.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间帮助类
 * 
 */
public class TimerHelper {

	/** 默认时间格式 */
	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 获取当前时间字符串
	 * 
	 * @param format
	 *            e.g. "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getCurrentTime(String format) {
		return getStringFromDate(new Date(), format);
	}

	/**
	 * 时间转字符串
	 * 
	 * @return null for a null date
	 */
	public static String getStringFromDate(Date date, String format) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(format, Locale.US).format(date);
	}

	/**
	 * 按默认格式 "yyyy-MM-dd HH:mm:ss" 将字符串转为时间
	 */
	public static Date getDateFromString(String text) {
		return getDateFromString(text, DEFAULT_FORMAT);
	}

	/**
	 * 字符串转时间
	 * 
	 * @return null when the text is null or does not match the format
	 */
	public static Date getDateFromString(String text, String format) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format, Locale.US).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
