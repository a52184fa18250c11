package com.youku.base.util;

/**
 * The app's one logger, com.android.base.util.Logger, under this package; DEBUG is shared.
 */
public class Logger extends com.android.base.util.Logger {

	public static void setDebugMode(boolean debug) {
		DEBUG = debug;
	}
}
