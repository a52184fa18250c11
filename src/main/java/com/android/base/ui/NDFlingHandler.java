package com.android.base.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler on which asynchronously built gallery pages are attached.
 */
public class NDFlingHandler extends Handler {

	public NDFlingHandler() {
		super(Looper.getMainLooper());
	}
}
