/*
 * Reads attribute values from a DOM attribute map and falls back to the caller's default. The int
 * and boolean readers build on the string reader, passing null as its default to tell a missing
 * attribute from one that is present.
 */
package ht.sview.util;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 读取 XML 节点属性值。属性表为空（如文本节点）、属性不存在或值无法解析时返回默认值。
 */
public class XMLHelper {

	public static String getNodeStringValue(NamedNodeMap attMap, String name, String defaultValue) {
		if (attMap == null) {
			return defaultValue;
		}
		Node node = attMap.getNamedItem(name);
		if (node == null) {
			return defaultValue;
		}
		// A present attribute returns its value as is, even "", without falling back to the
		// default.
		return node.getNodeValue();
	}

	public static int getNodeIntValue(NamedNodeMap attMap, String name, int defaultValue) {
		String value = getNodeStringValue(attMap, name, null);
		if (value == null) {
			return defaultValue;
		}
		try {
			// Trimmed first, so " 12 " gives 12, while "1.5" or "" gives the default.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * "1" and "true" give true, "0" and "false" give false (case ignored); anything else gives the
	 * default.
	 */
	public static boolean getNodeBooleanValue(NamedNodeMap attMap, String name, boolean defaultValue) {
		String value = getNodeStringValue(attMap, name, null);
		if (value == null) {
			return defaultValue;
		}
		value = value.trim();
		// "1" and "0" must match exactly, while "true" and "false" ignore case; for example "TRUE"
		// gives true and "yes" gives the default.
		if (value.equals("1") || value.equalsIgnoreCase("true")) {
			return true;
		}
		if (value.equals("0") || value.equalsIgnoreCase("false")) {
			return false;
		}
		return defaultValue;
	}
}
