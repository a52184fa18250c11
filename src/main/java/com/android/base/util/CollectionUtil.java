/*
 * Null-or-empty checks for byte arrays, object arrays and collections, plus a shallow list copy.
 */
package com.android.base.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 集合工具类.
 */
public class CollectionUtil {
	/**
	 * 判断byteArr是否为空
	 * 
	 * @return true空 false非空
	 */
	public static boolean isNull(byte byteArr[]) {
		return null == byteArr || byteArr.length == 0;
	}

	/**
	 * 判断collection是否为null
	 * 
	 * @return true空 false非空
	 */
	public static boolean isNull(Collection collection) {
		return null == collection || collection.isEmpty();
	}

	/**
	 * 判断array是否为null
	 * 
	 * @return true空 false非空
	 */
	public static boolean isNull(Object array[]) {
		return null == array || array.length == 0;
	}

	/**
	 * 浅层copy一份数据员来的List
	 */
	public static <T> List<T> copyArray(List<T> listInput) {
		// A null input yields null rather than an empty list. The copy is a new ArrayList holding
		// the same element references, so adding or removing elements in one list leaves the other
		// unchanged.
		if (listInput == null) {
			return null;
		}
		List<T> listRet = new ArrayList<T>();
		listRet.addAll(listInput);
		return listRet;
	}
}
