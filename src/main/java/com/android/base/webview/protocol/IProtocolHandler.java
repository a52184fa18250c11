/*
 * Contract for a URL protocol plugged into the web view: isSupport and getSchema select URLs,
 * invoke handles a navigation and reports whether it was consumed, and invokeWeb calls into the
 * page.
 */
package com.android.base.webview.protocol;

import android.webkit.WebView;

import com.android.base.webview.interaction.interfaces.CallBackFunction;

public interface IProtocolHandler {
    /**
     * 判断协议是否支持
     * @param url
     * @return true:支持，false:不支持
     */
    boolean isSupport(String url);

    String getSchema();

    /**
     * 页面加载完成
     * @param webView
     */
    void onPageLoad(WebView webView, String url);

    boolean invoke(WebView webView, String url);

    void invokeWeb(String functionName, String data, CallBackFunction callBack);
}
