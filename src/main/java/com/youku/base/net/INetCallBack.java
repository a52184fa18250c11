/*
 * Success and failure callbacks for one network access, carrying no data.
 */
package com.youku.base.net;

public interface INetCallBack {
	
	/**
	 * 访问网络成功的回调方法
	 */
	public void onSuccess();
	
	/**
	 * 访问网络失败的回调方法
	 */
	public void onFail();
}
