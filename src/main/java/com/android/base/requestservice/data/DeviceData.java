/*
 * Getter-only holder; nothing in it sets datetime or devicecode.
 */
package com.android.base.requestservice.data;

/**
 * 服务端为设备返回的数据：服务器时间（毫秒）和设备码
 */
public class DeviceData {

	private long datetime;
	private String devicecode;

	public long getDatetime() {
		return datetime;
	}

	public String getDevicecode() {
		return devicecode;
	}
}
