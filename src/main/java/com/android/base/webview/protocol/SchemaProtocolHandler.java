/*
 * Routes URLs of a subclass-defined schema to registered Action handlers. Each action is stored
 * under a name, taken from its @InterfaceName value or otherwise its full class name, and invoke
 * parses the URL into a Request whose host selects the action; the action's own result says
 * whether the URL was handled. Page-load notifications and calls into the page do nothing here.
 */
package com.android.base.webview.protocol;

import android.webkit.WebView;

import com.android.base.util.StringUtil;
import com.android.base.webview.interaction.interfaces.Action;
import com.android.base.webview.interaction.interfaces.ActionProxy;
import com.android.base.webview.interaction.interfaces.CallBackFunction;
import com.android.base.webview.interaction.interfaces.InterfaceName;
import com.android.base.webview.interaction.interfaces.Request;

import java.lang.annotation.Annotation;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public abstract class SchemaProtocolHandler implements IProtocolHandler {
    private Map<String, ActionProxy> urlHandlerMap = new HashMap<String, ActionProxy>();

    @Override
    public boolean isSupport(String url) {
        return StringUtil.isNull(url) ? false : url.startsWith(getSchema().toLowerCase());
    }

    @Override
    public void onPageLoad(WebView webView, String url) {

    }

    public void registerAction(Action urlHandler) {
        Annotation annos = urlHandler.getClass().getAnnotation(InterfaceName.class);
        String handlerName;
        if (annos != null) {
            handlerName = ((InterfaceName) annos).value();
        } else {
            handlerName = urlHandler.getClass().getName();
        }
        registerAction(handlerName, urlHandler);
    }

    public void registerAction(String actionName, Action action) {
        // A null action is ignored, and registering a name again replaces the earlier action.
        if(action != null) {
            urlHandlerMap.put(actionName, new ActionProxy(action));
        }
    }

    @Override
    public boolean invoke(WebView webView, String urlStr) {
        try {
            Request request = new Request(getSchema(), urlStr);
            ActionProxy actionProxy = urlHandlerMap.get(request.getHost());
            if(actionProxy!=null) {
                return actionProxy.invokeMethod(request);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Reached when no action is registered for the URL's host or when Request throws
        // MalformedURLException for it.
        return false;
    }

    @Override
    public void invokeWeb(String functionName, String data, CallBackFunction callBack) {

    }
}
