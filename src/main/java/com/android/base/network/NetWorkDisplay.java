/*
 * Holds one process-wide display flag, starting true, which setDisplay flips on each call and
 * getDisplay reads.
 */
package com.android.base.network;

/**
 * 网络显示类
 * <br>
 *
 */
public class NetWorkDisplay {
	
	/**
	 * 是否显示
	 */
	private static boolean display = true;
	
	/**
	 * 私有，外部不能new该对象
	 */
	private NetWorkDisplay() {
	}
	
	/**
	 * 切换显示状态
	 */
	public synchronized static void setDisplay() {
		display = !display;
	}
		
	public static boolean getDisplay() {
		return display;
	}
}
