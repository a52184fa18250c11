// Stand-in for Umeng share (com.umeng.socialize.utils.SocializeUtils): reads the Umeng app key.
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SocializeUtils {
	/** The UMENG_APPKEY meta-data of the manifest, or null. */
	public static String getAppkey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("UMENG_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
