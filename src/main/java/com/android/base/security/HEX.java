/*
 * Converts bytes to lowercase hex text.
 */
package com.android.base.security;

/**
 * 字节与十六进制字符串
 */
public class HEX {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * 小写十六进制，每字节两位
	 */
	public static String encodeHexString(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// Example: byte 0xA7 is negative; >> 4 sign-extends it, and the 0x0f mask leaves 0xa,
			// giving "a7".
			out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
			out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
		}
		return new String(out);
	}
}
