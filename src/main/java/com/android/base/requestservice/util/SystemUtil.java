/*
 * Static helpers that read device and app facts from Android services, plus one that opens a file
 * or packaged resource and one that hides the soft keyboard. Several of them fall back to an empty
 * string or null when a service or value is missing.
 */
package com.android.base.requestservice.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 系统信息：MAC 地址、屏幕尺寸、版本名、输入法
 */
public class SystemUtil {

	/**
	 * 取不到时返回空串
	 */
	public static String getLocalMacAddress(Context context) {
		try {
			// Any exception, a missing permission included, yields an empty string instead of
			// propagating.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * {宽, 高}，按显示度量
	 */
	public static int[] getDeviceResolutions(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * {宽, 高}，默认显示屏的可用尺寸；取不到时返回 null
	 */
	public static int[] getDisplaySize(Context context) {
		// Uses the passed context's window manager; getSize reports the area usable by apps, which
		// can be smaller than the physical screen.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			return null;
		}
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		return new int[] { size.x, size.y };
	}

	/**
	 * fromPackage 为 true 时从安装包里找（assets/ 下或包根），否则 fileName 是文件路径
	 */
	public static InputStream getInputStream(String fileName, boolean fromPackage) throws FileNotFoundException {
		if (!fromPackage) {
			return new FileInputStream(fileName);
		}
		ClassLoader loader = SystemUtil.class.getClassLoader();
		// The path with the assets/ prefix is tried first and then the bare name, both through
		// this class's loader; if neither exists, FileNotFoundException is thrown.
		InputStream in = loader.getResourceAsStream("assets/" + fileName);
		if (in == null) {
			in = loader.getResourceAsStream(fileName);
		}
		if (in == null) {
			throw new FileNotFoundException(fileName);
		}
		return in;
	}

	/**
	 * 取不到时返回空串
	 */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void hiddenSoftInput(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no view given, the window token of the activity's decor view is used.
		View target = view != null ? view : activity.getWindow().getDecorView();
		if (imm != null) {
			imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
		}
	}
}
