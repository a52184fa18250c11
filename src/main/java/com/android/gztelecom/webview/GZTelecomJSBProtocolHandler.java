/*
 * JavaScript-bridge protocol handler for the app's web views. It names the extra bridge config
 * script, injects the local bridge scripts after a page loads, and claims URLs that carry its own
 * prefix.
 */
package com.android.gztelecom.webview;

import android.webkit.WebView;

import com.android.base.webview.interaction.interfaces.WebViewProxy;
import com.android.base.webview.protocol.JSBProtocolHandler;
import com.youku.base.util.StringUtil;

public class GZTelecomJSBProtocolHandler extends JSBProtocolHandler {

    private static final String bridgeJs =
    "jsbridge_config.js";

    public GZTelecomJSBProtocolHandler(WebViewProxy webView) {
        super(webView);
    }

    @Override
    public String getExtendJsFile() {
        return bridgeJs;
    }

    @Override
    public void onPageLoad(WebView view, String url) {
        // Injects JavascriptBridge.js together with the config file named by getExtendJsFile into
        // the loaded page.
        if (!StringUtil.isNull("JavascriptBridge.js")) {
            com.android.base.webview.interaction.utils.WebViewUtils.webViewLoadLocalJs(view, "JavascriptBridge.js",
                    getExtendJsFile());
        }
    }

    @Override
    public String getSchema() {
        return "gztlecomjsb://";
    }
}
