package com.android.base.requestservice.signatures;

/**
 * Hex encoding of this package, done by com.android.base.security.HEX.
 */
public class HEX {

	public static String encodeHexString(byte[] data) {
		return com.android.base.security.HEX.encodeHexString(data);
	}
}
