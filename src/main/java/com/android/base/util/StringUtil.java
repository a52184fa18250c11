/*
 * Null-tolerant checks and conversions for strings, collections, maps and arrays. isNull is
 * stricter than isEmpty: it also counts blank text and the word null as empty. The conversions
 * return null or an empty string instead of throwing.
 */
package com.android.base.util;


import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 字符串与集合的判空、比较等工具（com.youku.base.util.StringUtil 也由此实现）
 */
public class StringUtil {

	/**
	 * Matches one character in the basic CJK range U+4E00 to U+9FA5; find() needs only one such
	 * character anywhere in the text.
	 */
	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	/**
	 * null、只含空白或文字 "null" 都算空
	 */
	public static boolean isNull(String str) {
		// For example, "  NULL " trims to "NULL", which equalsIgnoreCase matches, so it counts as
		// null, while "nil" does not.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean isNull(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNull(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isNull(int[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	/**
	 * 两个都为 null 时相等
	 */
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * 按字面替换（不是正则），src 为 null 时返回 null
	 */
	public static String replaceAll(String src, String from, String to) {
		// An empty from is refused because String.replace would put to between every character; a
		// null to removes each match.
		if (src == null || isEmpty(from)) {
			return src;
		}
		return src.replace(from, to == null ? "" : to);
	}

	public static String toLowerCase(String str) {
		return str == null ? null : str.toLowerCase();
	}

	public static String toUpperCase(String str) {
		return str == null ? null : str.toUpperCase();
	}

	public static String trim(String str) {
		return str == null ? null : str.trim();
	}

	/**
	 * null 给出空串
	 */
	public static String toString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	public static boolean isContainsChinese(String str) {
		return str != null && CHINESE.matcher(str).find();
	}

	public static boolean startWithHTTPProtocol(String url) {
		if (url == null) {
			return false;
		}
		String lower = url.trim().toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}
}
