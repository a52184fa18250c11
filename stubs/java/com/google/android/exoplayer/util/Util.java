// Stand-in for ExoPlayer r1 (com.google.android.exoplayer.util.Util): the helpers the app calls.
package com.google.android.exoplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * Gives stream type codes, the type guessed from a name's ending, and a user agent that always
 * ends in the fixed ExoPlayerLib/r1.
 */
public final class Util {
	public static final int SDK_INT = Build.VERSION.SDK_INT;

	public static final int TYPE_DASH = 0;
	public static final int TYPE_SS = 1;
	public static final int TYPE_HLS = 2;
	public static final int TYPE_OTHER = 3;

	public static String getUserAgent(Context context, String applicationName) {
		String versionName;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "?";
		}
		return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/r1";
	}

	/** The stream type that a file name (or the last segment of a path) names. */
	public static int inferContentType(String fileName) {
		if (fileName == null) {
			return TYPE_OTHER;
		}
		String name = fileName.toLowerCase(Locale.US);
		if (name.endsWith(".mpd")) {
			return TYPE_DASH;
		} else if (name.endsWith(".ism") || name.endsWith(".isml") || name.matches(".*\\.isml?/manifest")) {
			return TYPE_SS;
		} else if (name.endsWith(".m3u8")) {
			return TYPE_HLS;
		}
		return TYPE_OTHER;
	}
}
