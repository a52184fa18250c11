/*
 * Collects device identifiers through the held Context: the MAC from SystemUtil, the IMEI from
 * TelephonyManager, and fields from Build. deviceKey hashes the MAC and IMEI into one MD5 hex
 * string, while getNameValues returns them together with the Build fields as name-value pairs.
 * Each method reads the MAC and IMEI on its own.
 */
package com.android.base.requestservice.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.base.requestservice.signatures.MD5;
import com.android.base.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeviceUtil {

	private static final String LOG_TAG = DeviceUtil.class.getName();
	Context context;

	public DeviceUtil(Context context) {
		this.context = context;
	}

	/**
	 * 获取设备唯一标识CONSTANT = MD5.hash((mac + imei)）
	 */
	public String deviceKey() {
		// Mac地址
		String mac = SystemUtil.getLocalMacAddress(context);
		mac = StringUtil.replaceAll(mac, ":", "");
		// 获取IMEI号码
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// On Android this call needs the READ_PHONE_STATE permission; a null or blank IMEI is
		// replaced by a fixed constant before use.
		String IMEI = tm.getDeviceId();
		if (IMEI == null || "".equals(IMEI.trim())) {
			IMEI = "IMEI-S9V1";
		}
		Log.d(LOG_TAG, "deviceKey generated");
		// MAC and IMEI are joined with no separator, so "AABB" and "123" hash the text "AABB123".
		return MD5.hash(mac + IMEI);
	}
	
	

	/**
	 * 获取设备信息
	 */
	public List<NameValuePair> getNameValues() {
		// Mac地址
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		String mac = SystemUtil.getLocalMacAddress(context);
		mac = StringUtil.replaceAll(mac, ":", "");
		params.add(new BasicNameValuePair("mac", mac));
		// 获取IMEI号码
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String IMEI = tm.getDeviceId();
		if (IMEI == null || "".equals(IMEI.trim())) {
			IMEI = "IMEI-S9V1";
		}
		Log.d(LOG_TAG, "IMEI read");
		params.add(new BasicNameValuePair("imei", IMEI));
		params.add(new BasicNameValuePair("product", Build.PRODUCT));
		params.add(new BasicNameValuePair("cpuabi", Build.CPU_ABI));
		params.add(new BasicNameValuePair("model", Build.MODEL));
		params.add(new BasicNameValuePair("sdk", Build.VERSION.SDK));
		params.add(new BasicNameValuePair("device", Build.DEVICE));
		params.add(new BasicNameValuePair("display", Build.DISPLAY));
		params.add(new BasicNameValuePair("brand", Build.BRAND));
		params.add(new BasicNameValuePair("board", Build.BOARD));
		params.add(new BasicNameValuePair("fingerprint", Build.FINGERPRINT));
		// The "id" pair carries Build.PRODUCT, the same value as "product".
		params.add(new BasicNameValuePair("id", Build.PRODUCT));
		params.add(new BasicNameValuePair("manufacturer", Build.MANUFACTURER));
		params.add(new BasicNameValuePair("user", Build.USER));
		return params;
	}
}
