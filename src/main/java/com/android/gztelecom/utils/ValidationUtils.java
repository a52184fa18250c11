package com.android.gztelecom.utils;

import java.util.regex.Pattern;

/**
 * Phone number and image address checks.
 */
public class ValidationUtils {

	/**
	 * Mainland mobile numbers: 11 digits starting with 13 to 19.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * China Telecom segments: 133, 149, 153, 173, 177, 180, 181, 189, 191, 199, and the virtual
	 * 1700 to 1702.
	 */
	private static final Pattern TELECOM_MOBILE = Pattern.compile("^(1(33|49|53|73|77|80|81|89|91|99)\\d{8}|170[0-2]\\d{7})$");

	public static boolean isMobile(String phone) {
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}

	public static boolean isTelecomMobile(String phone) {
		return phone != null && TELECOM_MOBILE.matcher(phone.trim()).matches();
	}

	/**
	 * Drops the resize parameters after "@" from an image address: a.jpg@100w_100h gives a.jpg.
	 * When the part before "@" has no extension, the extension of the parameters is kept:
	 * a@100w.png gives a.png. Addresses without "@" come back unchanged.
	 */
	public static String getOriginalUrl(String url) {
		if (url == null) {
			return null;
		}
		int at = url.indexOf('@');
		if (at <= 0) {
			return url;
		}
		String base = url.substring(0, at);
		String suffix = url.substring(at + 1);
		if (base.lastIndexOf('.') > base.lastIndexOf('/')) {
			return base;
		}
		int dot = suffix.lastIndexOf('.');
		return dot >= 0 ? base + suffix.substring(dot) : base;
	}
}
