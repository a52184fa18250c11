/*
 * Abstraction over a web view that callers use to load pages, read or set the user agent and
 * cookies, run scripts and reload. It also receives page start, finish, error, progress and
 * loading-indicator events.
 */
package com.android.base.webview.interaction.interfaces;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

public interface WebViewProxy {
    void loadUrl(String url);

    String getUserAgent();

    void setUserAgent(String userAgent);

    String getCookie(String url);

    void setCookie(String url, String value);

    String getUrl();

    String execJS(String jsContent);

    boolean isJavaScriptEnabled();

    void reload();

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onReceivedError(WebResourceRequest request, WebResourceError error);

    void setLoadingPercent(int percent);

    void toggleLoading(boolean show);



}
