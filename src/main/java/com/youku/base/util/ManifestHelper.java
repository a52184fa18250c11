/*
 * Reads the database settings from the application's manifest meta-data, and each getter falls
 * back to a default when its key is absent or the package info cannot be read.
 */
package com.youku.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读 AndroidManifest.xml 里 application 的 meta-data：DATABASE（库文件名）、VERSION（库版本）、QUERY_LOG（打印 SQL）
 */
public class ManifestHelper {

	public static final String METADATA_DATABASE = "DATABASE";
	public static final String METADATA_VERSION = "VERSION";
	public static final String METADATA_QUERY_LOG = "QUERY_LOG";
	private static final String DEFAULT_DATABASE = "app.db";

	public static String getDatabaseName(Context context) {
		Bundle data = getMetaData(context);
		String name = data == null ? null : data.getString(METADATA_DATABASE);
		// A missing or empty name both fall back to the default file name.
		return name == null || name.length() == 0 ? DEFAULT_DATABASE : name;
	}

	/** 至少为 1 */
	public static int getDatabaseVersion(Context context) {
		Bundle data = getMetaData(context);
		// getInt returns the default 0 when the key is missing or not an int; 0 or a negative
		// value becomes 1, because SQLite open helpers need a positive version.
		int version = data == null ? 0 : data.getInt(METADATA_VERSION, 0);
		return version < 1 ? 1 : version;
	}

	public static boolean getDebugEnabled(Context context) {
		Bundle data = getMetaData(context);
		return data != null && data.getBoolean(METADATA_QUERY_LOG, false);
	}

	private static Bundle getMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// A null bundle makes every getter return its default.
			return null;
		}
	}
}
