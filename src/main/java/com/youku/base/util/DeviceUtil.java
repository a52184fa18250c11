/*
 * Static device checks: whether a soft navigation bar is present, and how much space is free on
 * external storage, via SDCardUtil and StatFs.
 */
package com.youku.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.android.base.util.SDCardUtil;

/**
 * 设备能力：导航栏、外部存储
 */
public class DeviceUtil {

	/**
	 * 系统配置了虚拟导航栏时为 true；读不到配置时，没有实体菜单键和返回键就算有导航栏
	 */
	public static boolean checkDeviceHasNavigationBar(Context context) {
		Resources res = context.getResources();
		// Looks up the framework's own bool resource by name; 0 means this build does not define
		// it.
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			return res.getBoolean(id);
		}
		return !ViewConfiguration.get(context).hasPermanentMenuKey()
				&& !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	}

	public static boolean externalMemoryAvailable() {
		return SDCardUtil.isSDCardAvailable();
	}

	/**
	 * 外部存储剩余字节数，不可用时为 -1
	 */
	public static long getAvailableExternalMemorySize() {
		if (!externalMemoryAvailable()) {
			return -1;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Cast to long before multiplying so large volumes do not overflow int: 1,000,000 blocks
		// of 4096 bytes is 4,096,000,000, beyond int's range.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}
}
