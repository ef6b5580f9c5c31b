package ht.sview.util;

/**
 * Finds emoji in typed text, which the note fonts cannot show.
 */
public class EmojiUtil {

	/**
	 * @return true when source holds at least one emoji code point
	 */
	public static boolean containsEmoji(String source) {
		int i = 0;
		while (i < source.length()) {
			int codePoint = source.codePointAt(i);
			if (isEmoji(codePoint)) {
				return true;
			}
			i += Character.charCount(codePoint);
		}
		return false;
	}

	/**
	 * Emoji blocks: pictographs, emoticons, transport and the other symbol planes from U+1F000,
	 * miscellaneous symbols and dingbats (U+2600-U+27BF), and the emoji variation selector.
	 */
	private static boolean isEmoji(int codePoint) {
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF)
				|| codePoint == 0xFE0F;
	}
}
