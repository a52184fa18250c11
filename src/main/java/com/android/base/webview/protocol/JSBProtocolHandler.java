/*
 * Implements a two-way message bridge between Java and a page's ApiBridge script. Outgoing
 * messages are serialized, escaped and evaluated as javascript:ApiBridge.onCallback(id, json)
 * through the WebViewProxy on the main thread, with an optional callback stored under a generated
 * id. Incoming navigations under the subclass's schema are split by invoke: URLs under the return
 * prefix complete a stored callback once, and other schema URLs carry a Message routed to the
 * JsBridge registered under the message's class name, whose reply goes back as a Response with the
 * message's callback id. Messages held in startupMessage are dispatched on the first onPageLoad,
 * after the bridge script is injected.
 */
package com.android.base.webview.protocol;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.android.base.webview.interaction.Message;
import com.android.base.webview.interaction.Response;
import com.android.base.webview.interaction.interfaces.CallBackFunction;
import com.android.base.webview.interaction.interfaces.InterfaceName;
import com.android.base.webview.interaction.interfaces.JsBridge;
import com.android.base.webview.interaction.interfaces.JsBridgeProxy;
import com.android.base.webview.interaction.interfaces.WebViewProxy;
import com.android.base.webview.interaction.utils.WebViewUtils;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class JSBProtocolHandler implements IProtocolHandler {
    private static final String TAG = "JSBProtocolHandler";
    private static final String EMPTY_STR = "";
    private static final String UNDERLINE_STR = "_";

    protected static final String toLoadJs = "JavascriptBridge.js";
    private static final String SPLIT_MARK = "/";
    private static final String JS_BRIDGE_NAME = "ApiBridge";
    /**
     * Messages and responses both go through ApiBridge.onCallback, with the id in the first quoted
     * slot and the escaped JSON in the second; the id slot is empty when the message has no
     * callbackId.
     */
    private static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:ApiBridge.onCallback('%s','%s');";
    private static final String JAVASCRIPT_BRIDGE_STR = "javascript:ApiBridge";
    private static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:ApiBridge.fetchMessages();";

    private String RETURN_DATA;
    private String FETCH_QUEUE = RETURN_DATA + "_fetchQueue/";

    /**
     * Callbacks waiting for a return URL, keyed either by the id doSend generates or by the
     * function name loadUrl parses; each fires once and is then removed.
     */
    private Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /**
     * JsBridge proxies keyed by the interface name that incoming messages carry in their class
     * field.
     */
    private Map<String, JsBridgeProxy> messageHandlers = new HashMap<>();
    /**
     * Starts as an empty list and is set to null by the first onPageLoad after its messages are
     * dispatched; while it is non-null, queueMessage buffers into it instead of sending.
     */
    private List<Message> startupMessage = new java.util.ArrayList<>();

    private long uniqueId = 0;
    private WebViewProxy webViewProxy;

    public JSBProtocolHandler(WebViewProxy webViewProxy){
        this.webViewProxy = webViewProxy;
        RETURN_DATA = getSchema() + "return/";
        // Recomputed here because the field initializer ran before RETURN_DATA had a value; with
        // RETURN_DATA equal to the schema plus "return/", this becomes the schema plus
        // "return/_fetchQueue/".
        FETCH_QUEUE = RETURN_DATA+ "_fetchQueue/";
    }

    @Override
    public boolean isSupport(String url) {
        return StringUtil.isNull(url) ? false : url.startsWith(getSchema().toLowerCase());
    }

    @Override
    public void onPageLoad(WebView webView, String url) {
        if (!StringUtil.isNull(toLoadJs)) {
            WebViewUtils.webViewLoadLocalJs(webView, toLoadJs, getExtendJsFile());
        }

        if (startupMessage != null) {
            for (Message m : startupMessage) {
                dispatchMessage(m);
            }
            startupMessage = null;
        }
    }

    @Override
    public boolean invoke(WebView webView, String url) {
        boolean success = true;
        // The return prefix is tested first because it starts with the schema itself; in the other
        // order every return URL would be handled as an action. URLs outside the schema return
        // false.
        if (url.startsWith(RETURN_DATA.toLowerCase())) {
            handlerReturnData(url);
        } else if (url.startsWith(getSchema().toLowerCase())) {
            handlerAction(url);
        } else {
            success = false;
        }
        return success;
    }

    @Override
    public void invokeWeb(String functionName, String data, CallBackFunction callBack) {
        doSend(functionName, data, callBack);
    }

    /**
     * 注册处理js交互的实现
     *
     * @param jsBridge
     */
    public void registerInterface(JsBridge jsBridge) {
        Annotation annos = jsBridge.getClass().getAnnotation(InterfaceName.class);
        String handlerName;
        if (annos != null) {
            handlerName = ((InterfaceName) annos).value();
        } else {
            handlerName = jsBridge.getClass().getName();
        }
        registerInterface(handlerName, jsBridge);
    }

    public abstract String getExtendJsFile();


    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void handlerReturnData(String url) {
        String functionName = getFunctionFromReturnUrl(url);
        CallBackFunction f = responseCallbacks.get(functionName);
        String data = getDataFromReturnUrl(url);
        if (f != null) {
            // A matched callback gets errno 0 and "ok" and is removed, so it fires at most once; a
            // return URL with no matching callback is ignored.
            f.onCallBack(0,"ok",data);
            responseCallbacks.remove(functionName);
            return;
        }
    }

    /**
     * 发送消息给js
     *
     * @param data 消息信息
     */
    public void send(String data) {
        send(data, null);
    }

    /**
     * 发送消息给js
     *
     * @param data             消息信息
     * @param responseCallback 响应的回调函数
     */
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (responseCallback != null) {
            // Pre-increment makes the first id "1"; the same string keys the callback and is sent
            // as callbackId, so a return URL naming it reaches this callback.
            String callBackStr = String.valueOf(++uniqueId);
            responseCallbacks.put(callBackStr, responseCallback);
            m.setCallbackId(callBackStr);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setMethod(handlerName);
        }
        dispatchMessage(m);
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    void dispatchMessage(Message m) {
        // Escapes the JSON for a single-quoted JS string: a backslash not followed by u, t, r or n
        // gets two more backslashes, an unescaped double quote gets one, and each single quote
        // gets one. Example: {"k":"it's"} becomes {\"k\":\"it\'s\"}, which the JS literal reads
        // back as the original JSON.
        String messageJson = m.toJson().replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                .replaceAll("(?<=[^\\\\])(\")", "\\\\\"").replace("'", "\\'");

        String javascriptCommand = null;
        if (!StringUtil.isNull(m.getCallbackId())) {
            javascriptCommand = String.format(JS_HANDLE_MESSAGE_FROM_JAVA, m.getCallbackId(), messageJson);
        } else {
            javascriptCommand = String.format(JS_HANDLE_MESSAGE_FROM_JAVA, "", messageJson);
        }

        // 发送消息
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Logger.e("dispatchMessage.javascriptCommand: " + javascriptCommand);
            webViewProxy.loadUrl(javascriptCommand);
        } else {
            final String command = javascriptCommand;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    webViewProxy.loadUrl(command);
                }
            });
        }
    }

    void dispatchResponse(Response m) {
        String messageJson = m.toJson().replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                .replaceAll("(?<=[^\\\\])(\")", "\\\\\"").replace("'", "\\'");

        String javascriptCommand = null;
        // The reply carries the callbackId of the incoming message it answers, placed in the same
        // id slot.
        if (!StringUtil.isNull(m.getResponseId())) {
            javascriptCommand = String.format(JS_HANDLE_MESSAGE_FROM_JAVA, m.getResponseId(), messageJson);
        }

        // 发送消息
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Logger.e("dispatchMessage.javascriptCommand: " + javascriptCommand);
            webViewProxy.loadUrl(javascriptCommand);
        } else {
            final String command = javascriptCommand;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    webViewProxy.loadUrl(command);
                }
            });
        }
    }

    public void handlerAction(String url) {
        // URLs arriving off the main thread are dropped without being handled, and a payload that
        // does not parse as a Message is logged and ignored.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            String data = getDataFromUrl(url);

            com.android.base.webview.interaction.Message message = null;
            try {
                message = com.android.base.webview.interaction.Message.toObject(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (message != null) {
                handlerMessage(message);
            }
        }
    }

    public void flushMessageQueue() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The callback is stored under "fetchMessages", parsed from the command, so a return
            // URL with that first segment delivers a JSON list here; each parsed Message is
            // handled as if it had arrived as an action URL, and an unparsable or empty list is
            // dropped.
            loadUrl(JS_FETCH_QUEUE_FROM_JAVA, new CallBackFunction() {
                @Override
                public void onCallBack(int errno, String errmsg, String data) {
                    // deserializeMessage
                    List<Message> list = null;
                    try {
                        list = Message.toArrayList(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        Message m = list.get(i);
                        handlerMessage(m);
                    }
                }
            });
        }
    }

    private void handlerMessage(Message message) {
        if (message != null) {
            CallBackFunction responseFunction = null;
            final String responseId = message.getCallbackId();
            if (!TextUtils.isEmpty(responseId)) {
                // A reply function exists only when the message carries a callback id; it wraps
                // errno, message and data in a Response with that id.
                responseFunction = new CallBackFunction() {
                    @Override
                    public void onCallBack(int errno, String errmsg, String data) {
                        Response response = new Response();
                        response.setResponseId(responseId);
                        response.setResponseData(data);
                        response.setErrorNo(errno);
                        response.setErrorMsg(errmsg);
                        dispatchResponse(response);
                    }
                };
            }
            invokeJavaScriptInterface(message, responseFunction);
        }
    }

    private void invokeJavaScriptInterface(Message m, CallBackFunction responseFunction) {
        if (TextUtils.isEmpty(m.getClazz())) {
            Logger.w(TAG, "invokeJavaScriptInterface, interface class not defined: " + m.toJson());
            if (responseFunction != null) {
                // Errno 3 reports that no interface can be found, either because the message names
                // no class or because none is registered under that name; messages without a
                // callback id get no reply at all.
                responseFunction.onCallBack(3, "Sorry, the function is not found", null);
            }
            return;
        }
        JsBridgeProxy proxy = messageHandlers.get(m.getClazz());
        if (proxy == null) {
            Logger.w(TAG, "invokeJavaScriptInterface, java interface class not found: " + m.toJson());
            if (responseFunction != null) {
                responseFunction.onCallBack(3, "Sorry, the function is not found", null);
            }
            return;
        }

        proxy.invokeMethod(m.getMethod(), m.getData(), responseFunction);
    }

    private Object[] parseParams(Message message){
        // Collects the JSON object's values in key-iteration order; empty data, or data that fails
        // to parse, yields an empty array.
        List<Object> dataList = new ArrayList<Object>();
        if(!StringUtil.isNull(message.getData())){
            try {
                JSONObject jsonObject = new JSONObject(message.getData());
                Iterator<String> keyIterator = jsonObject.keys();
                while (keyIterator.hasNext()){
                    String key = keyIterator.next();
                    dataList.add(jsonObject.opt(key));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return dataList.toArray();
    }

    /**
     * 加载指定的URL
     *
     * @param jsUrl          要跳转的URL
     * @param returnCallback 回调方法
     */
    public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        webViewProxy.loadUrl(jsUrl);
        // The callback is keyed by the function name parsed from the script, so a second call to
        // the same function before its return replaces the first callback.
        responseCallbacks.put(parseFunctionName(jsUrl), returnCallback);
    }

    public void registerInterface(String handlerName, JsBridge jsBridge) {
        if (jsBridge != null) {
            messageHandlers.put(handlerName, new JsBridgeProxy(jsBridge));
        }
    }

    private static String parseFunctionName(String jsUrl) {
        // Example: "javascript:ApiBridge.fetchMessages();" loses the prefix and the "(...);" tail,
        // leaving "fetchMessages".
        return jsUrl.replace("javascript:ApiBridge.", "").replaceAll("\\(.*\\);", "");
    }

    private String getDataFromUrl(String url) {
        // FETCH_QUEUE URLs lose that prefix; any other URL loses the schema, leaving the Message
        // JSON for handlerAction.
        return url.startsWith(FETCH_QUEUE) ? url.replace(FETCH_QUEUE, "") : url.replace(getSchema(), "");
    }

    private String getDataFromReturnUrl(String url) {
        String data = null;
        if (url.startsWith(FETCH_QUEUE)) {
            data = url.replace(FETCH_QUEUE, "");
        } else {
            // Splitting at the first slash only keeps slashes inside the data. Example:
            // RETURN_DATA plus fetchMessages/[{"a":"b/c"}] gives data [{"a":"b/c"}]; with no slash
            // after the name, data stays null.
            String functionAndData[] = url.replace(RETURN_DATA, "").split(SPLIT_MARK, 2);
            if (functionAndData.length >= 2) {
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i < functionAndData.length; i++) {
                    sb.append(functionAndData[i]);
                }
                data = sb.toString();
            }
        }
        return data;
    }

    private String getFunctionFromReturnUrl(String url) {
        // The function name is the first path segment after the return prefix; for a FETCH_QUEUE
        // URL that segment is "_fetchQueue".
        String functionAndData[] = url.replace(RETURN_DATA, "").split(SPLIT_MARK);
        if (functionAndData.length >= 1) {
            return functionAndData[0];
        }
        return null;
    }
}
