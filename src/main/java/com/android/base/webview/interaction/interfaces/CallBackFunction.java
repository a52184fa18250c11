package com.android.base.webview.interaction.interfaces;

public interface CallBackFunction {
	/**
	 * 页面消息回调接口
	 * @param callBack 回调函数的状态，成功或失败的参考Response中RESPONSE_CODE的定义
	 * @param statusText 回调状态的描述
	 * @param responseData  返回的回调消息
	 */
	void onCallBack(int callBack, String statusText, String responseData);
}
