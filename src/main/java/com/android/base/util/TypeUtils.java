/*
 * Checks values taken out of org.json objects without casting errors. Each to* method returns the
 * value only when its runtime type fits and otherwise null, so absent and wrongly typed values
 * look the same.
 */
package com.android.base.util;

import org.json.JSONArray;

/**
 * 判断 JSON 取出的值属于哪种类型：不是该类型时返回 null
 */
public class TypeUtils {

	public static Boolean toBoolean(Object value) {
		return value instanceof Boolean ? (Boolean) value : null;
	}

	public static Integer toInteger(Object value) {
		return value instanceof Integer ? (Integer) value : null;
	}

	/**
	 * int 范围内的整数也算 Long
	 */
	public static Long toLong(Object value) {
		return value instanceof Long || value instanceof Integer ? Long.valueOf(((Number) value).longValue()) : null;
	}

	public static Double toDouble(Object value) {
		return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : null;
	}

	public static String toString(Object value) {
		return value instanceof String ? (String) value : null;
	}

	/**
	 * 元素全是字符串的 JSONArray（空数组也算）
	 */
	public static boolean isJsonStringArray(Object value) {
		if (!(value instanceof JSONArray)) {
			return false;
		}
		JSONArray array = (JSONArray) value;
		for (int i = 0; i < array.length(); i++) {
			if (!(array.opt(i) instanceof String)) {
				return false;
			}
		}
		return true;
	}

	public static String[] getStringArray(JSONArray array) {
		String[] result = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			// optString turns non-string elements into their text form, so a number 5 becomes "5".
			result[i] = array.optString(i);
		}
		return result;
	}
}
