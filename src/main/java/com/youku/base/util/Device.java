package com.youku.base.util;

/**
 * 设备信息，由 Tools.getInitInfoForDevice 在启动时填写
 */
public class Device {

	public static String mac;
	public static String imei;
	/** 宽带运营商 */
	public static String operator;
	/** 网络类型 */
	public static String network;
}
