package com.android.base.webview.interaction.interfaces;

/**
 * 供JS/H5操作Native功能模块
 * @see InterfaceName
 * @see InterfaceMethod
 */
public interface JsBridge {

	void onInit();

	void onDestory();

}
