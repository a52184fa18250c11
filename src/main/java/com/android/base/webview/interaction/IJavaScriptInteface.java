package com.android.base.webview.interaction;

/**
 * 定义JavaScript交互接口</br>
 * 提供Android Native以JavaScript的消息传递方式
 */
public interface IJavaScriptInteface {
    /**
     * 返回Native端的接口类，用于JavaScript的调用
     * @return 调用Native接口
     */
    Object getJavaScriptInterface();

    /**
     * 获取JavaScript调用时的标签，可以自定义，在JavaScript端用该name调用对应的API
     * @return  调用对应的name
     */
    String getInterfaceName();
}
