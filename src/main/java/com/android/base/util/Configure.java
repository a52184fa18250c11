/*
 * Loads /assets/config.properties from the classpath once, on first use of the class, and serves
 * its values with defaults. The static block assigns properties before calling getProperty, so the
 * SVN fields can be filled there. If the file is absent, the SVN fields stay null.
 */
package com.android.base.util;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * 配置工具类
 */
public class Configure {

	/**
	 * 属性文件配置信息
	 */
	private static Properties properties = null;

	private static String SVN_URL;
	private static String SVN_VERSION;
	static {
		try {
			properties = new Properties();
			InputStream is = Configure.class.getResourceAsStream("/assets/config.properties");
			if (is != null) {
				properties.load(is);
				SVN_URL = Configure.getProperty("SVN_URL", "");
				SVN_VERSION = Configure.getProperty("SVN_VERSION", "");
				is.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getSVN_URL() {
		return SVN_URL;
	}

	public static String getSVN_VERSION() {
		return SVN_VERSION;
	}

	/**
	 * 取得属性文件信息所有键值
	 *
	 * @return Properties 属性文件信息所有键值
	 */
	public static Properties getProperties() {
		return properties;
	}

	/***
	 * 获取指定属性Key值的配置值
	 *
	 * @param key          属性的键值
	 * @param defaultValue 属性对应值为空的默认值
	 * @return property 值值
	 */
	public static String getProperty(String key, String defaultValue) {
		// A null properties object, a missing key and an empty value all return defaultValue.
		if (!TextUtils.isEmpty((properties != null && properties.getProperty(key) != null) ? properties.getProperty(key) : "")) {
			return properties.getProperty(key);
		}
		return defaultValue;
	}

	/***
	 * 获取乘积值类型的配置值
	 */
	public static long getPropertyByMultiplicative(String key, String defaultValue) {
		// A value such as "1024*1024" is split on '*' and the parts are multiplied, giving
		// 1048576. A non-numeric part throws NumberFormatException, and defaultValue goes through
		// the same parsing.
		String value = getProperty(key, defaultValue);
		String[] values = value.split("\\*");
		if (values == null) {
			return 0;
		}
		long tmpValue = Long.parseLong(values[0]);
		if (values.length == 1) {
			return tmpValue;
		}
		for (int i = 1; i < values.length; i++) {
			long tmpValue2 = Long.parseLong(values[i]);
			tmpValue *= tmpValue2;
		}
		return tmpValue;
	}
}
