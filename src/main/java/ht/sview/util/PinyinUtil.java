/*
 * Turns names into their pinyin initials through pinyin4j, using one shared output format set to
 * lower case without tones. A single lazily created instance serves every caller.
 */
package ht.sview.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用于按名称排序部件
 */
public class PinyinUtil {

	/**
	 * Created on first use; getInstance is synchronized, so concurrent first calls still create
	 * only one instance.
	 */
	private static PinyinUtil instance = null;

	/**
	 * The format is set once in the constructor, and every lookup uses it.
	 */
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinUtil() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static synchronized PinyinUtil getInstance() {
		if (instance == null) {
			instance = new PinyinUtil();
		}
		return instance;
	}

	/**
	 * 获取拼音首字母：each Chinese character gives the first letter of its pinyin, other
	 * characters stay as they are, e.g. "螺栓M8" gives "lsM8". A null name gives "".
	 */
	public String getInitial(String name) {
		StringBuilder initials = new StringBuilder();
		if (name != null) {
			for (int i = 0; i < name.length(); i++) {
				char c = name.charAt(i);
				String[] pinyins = null;
				try {
					// Returns null for characters that are not Chinese, which sends them to the
					// else branch unchanged.
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
				// A character with several readings uses only its first; for "螺" this gives "luo",
				// and its first letter 'l' is appended.
				if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
					initials.append(pinyins[0].charAt(0));
				} else {
					initials.append(c);
				}
			}
		}
		return initials.toString();
	}
}
