/*
 * Builds the request parameters that identify this device, reading the device code saved in
 * preferences.
 */
package com.android.base.requestservice.util;

import android.content.Context;

import com.android.base.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 标识本设备的请求参数：设备 key（mac + IMEI 的 MD5），以及服务端发过的设备码
 */
public class DeviceTokenUtil {

	public static List<NameValuePair> getNameValues(Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("devicekey", new DeviceUtil(context).deviceKey()));
		String deviceCode = PreferencesUtil.getDeviceCode(context);
		// The devicecode pair is added only once a code has been stored, so until then requests
		// carry devicekey alone.
		if (deviceCode != null) {
			params.add(new BasicNameValuePair("devicecode", deviceCode));
		}
		return params;
	}
}
