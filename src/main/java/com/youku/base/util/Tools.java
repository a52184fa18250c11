/*
 * Fills the static Device fields from system services; Device stays empty until this has run.
 */
package com.youku.base.util;

import android.content.Context;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.android.base.requestservice.util.SystemUtil;

/**
 * 启动时收集设备信息
 */
public class Tools {

	/**
	 * 填写 Device 的 mac、imei、运营商和网络类型；没有权限或取不到的项留空
	 */
	public static void getInitInfoForDevice(Context context) {
		Device.mac = SystemUtil.getLocalMacAddress(context);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a telephony service, imei and operator keep whatever values they already had.
		if (tm != null) {
			try {
				Device.imei = tm.getDeviceId();
			} catch (RuntimeException e) {
				// 没有 READ_PHONE_STATE 权限，或新系统不再提供 IMEI
				Device.imei = null;
			}
			Device.operator = tm.getNetworkOperatorName();
		}
		NetworkInfo info = NetUtil.getActiveNetworkInfo(context);
		// No active network gives null; otherwise the type name, such as WIFI or MOBILE.
		Device.network = info == null ? null : info.getTypeName();
	}
}
