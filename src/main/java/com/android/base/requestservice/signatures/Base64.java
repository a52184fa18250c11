/*
 * Delegates to Android's Base64 with the NO_WRAP flag, returning one unbroken line.
 */
package com.android.base.requestservice.signatures;

/**
 * Base64 编码（标准字母表，不换行）
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
