/*
 * Calls a method of a wrapped JsBridge by name, passing arguments parsed from a JSON object
 * string, and reports the outcome through a CallBackFunction. Each JSON value becomes a typed
 * argument, and the callback is appended after them. The method is found in a name table built on
 * first use. A void method with a callback is retried with several argument shapes until one call
 * does not throw. The result goes back as a success code with the return value's text, or as a
 * failure code.
 */
package com.android.base.webview.interaction.interfaces;

import com.android.base.util.Logger;
import com.android.base.util.ReflectionUtils;
import com.android.base.util.StringUtil;
import com.android.base.util.TypeUtils;
import com.android.base.webview.interaction.Response;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsBridgeProxy {

    /**
     * Keyed by bare method name, so overloads overwrite one another. The stored Method is used
     * only for its parameter count and return type; the calls themselves go through
     * ReflectionUtils by name and argument types.
     */
    private Map<String, Method> bridgeMaps = new HashMap<String, Method>();
    private JsBridge jsBridge;

    public JsBridgeProxy(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    private void initMethods() {
        Class<?> clz = jsBridge.getClass();
        Method[] methods = clz.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            bridgeMaps.put(methods[i].getName(), methods[i]);
        }
    }

    /**
     * 调用java方法
     * @param methodName    方法签名
     * @param data          参数
     * @param responseFunction  回调
     */
    public void invokeMethod(String methodName, String data, CallBackFunction responseFunction) {
        if (bridgeMaps.size() == 0) {
            initMethods();
        }
        List<Class<?>> clazzList = new ArrayList<Class<?>>();
        List<Object> dataList = new ArrayList<Object>();
        boolean isEmptyData = true;
        // Arguments follow the key iteration order. Each value takes the first type test in the
        // chain below that succeeds, and a value matching none is skipped.
        if (!StringUtil.isNull(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                Iterator<String> iterator = jsonObject.keys();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        isEmptyData = false;
                        String key = iterator.next();
                        Object object = jsonObject.opt(key);
                        if (TypeUtils.toBoolean(object) != null) {
                            clazzList.add(Boolean.class);
                            dataList.add(jsonObject.optBoolean(key));
                        } else if (TypeUtils.toInteger(object) != null) {
                            clazzList.add(Integer.class);
                            dataList.add(jsonObject.optInt(key));
                        } else if (TypeUtils.toLong(object) != null) {
                            clazzList.add(Long.class);
                            dataList.add(jsonObject.optLong(key));
                        } else if (TypeUtils.toDouble(object) != null) {
                            clazzList.add(Double.class);
                            dataList.add(jsonObject.optDouble(key));
                        } else if (TypeUtils.isJsonStringArray(object)) {
                            clazzList.add(String[].class);
                            dataList.add(TypeUtils.getStringArray((JSONArray) object));
                        } else if (TypeUtils.toString(object) != null) {
                            clazzList.add(String.class);
                            dataList.add(jsonObject.optString(key));
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The callback is appended whenever data is non-empty, even if parsing failed partway
            // or the object had no keys. Values collected before a parse failure are kept.
            dataList.add(responseFunction);
        }


        Object methodReturn = null;
        Method method = bridgeMaps.get(methodName);
        boolean invokeSucess = false;
        Class<?> returnType = null;

        // An unknown name is answered with the UNDEFINED code and no data, and nothing is invoked.
        if (method == null) {
            Logger.w("invokeJavaScriptInterface, java interface method not found: " + methodName);
            if (responseFunction != null)
                responseFunction.onCallBack(Response.RESPONSE_CODE_UNDEFINED, Response.RESPONSE_MESSAGE_UNDEFINED,
                        null);
            return;
        }
        if (method != null) {
            returnType = method.getReturnType();
        }


        Class<?>[] parameterTypes = null;
        if (!StringUtil.isNull(dataList)) {
            // Parameter types mirror dataList: the parsed value types, then CallBackFunction for
            // the appended callback. For example, one value classified as String gives (String,
            // CallBackFunction).
            parameterTypes = new Class<?>[clazzList.size() + 1];
            for (int i = 0; i < clazzList.size(); i++) {
                parameterTypes[i] = clazzList.get(i);
            }
            parameterTypes[parameterTypes.length - 1] = CallBackFunction.class;
        }

        // A zero-parameter method is first called with no arguments. If that works, it answers at
        // once with the return value's text, or with null. If the call throws, control falls
        // through to the attempts below.
        if (method.getParameterTypes().length == 0) {
            try {
                methodReturn = ReflectionUtils.invokeMethodWithThrows(jsBridge, methodName);
                invokeSucess = true;
                if (responseFunction != null) {
                    responseFunction.onCallBack(Response.RESPONSE_CODE_SUCCESS, Response.RESPONSE_MESSAGE_SUCCESS,
                            methodReturn != null ? methodReturn.toString() : null);
                }
                return;
            } catch (Exception e) {
            }
        }


        // A method with a return value gets a single attempt with the parsed arguments.
        if (!"void".equals(returnType.getName())) {

            try {
                methodReturn = ReflectionUtils.invokeMethodWithThrows(jsBridge, methodName, parameterTypes, dataList.toArray());
                invokeSucess = true;
            } catch (Exception e) {

            }
        } else {

            // A void method with a callback is tried with up to four argument shapes and stops at
            // the first call that does not throw.
            if (responseFunction != null) {
                if (!StringUtil.isNull(dataList)) {
                    try {
                        methodReturn = ReflectionUtils.invokeMethodWithThrows(jsBridge, methodName, parameterTypes, dataList.toArray());
                        invokeSucess = true;
                    } catch (Exception e) {

                    }
                    if (!invokeSucess) {
                        try {
                            // Second shape: the parsed arguments plus one more CallBackFunction.
                            // Because dataList already ends with the callback, the callback is
                            // passed twice; for example, (String, CallBackFunction,
                            // CallBackFunction).
                            List<Object> newDataList = new ArrayList<Object>(dataList);
                            newDataList.add(responseFunction);
                            Class<?>[] newParameterTypes = new Class<?>[parameterTypes.length + 1];
                            System.arraycopy(parameterTypes, 0, newParameterTypes, 0, parameterTypes.length);
                            newParameterTypes[newParameterTypes.length - 1] = CallBackFunction.class;
                            methodReturn = ReflectionUtils.invokeMethodWithThrows(jsBridge, methodName, newParameterTypes, newDataList.toArray());
                            invokeSucess = true;
                        } catch (Exception e) {

                        }

                    }
                }
                // Third shape: the raw JSON text as one String, plus the callback. It is tried
                // only when the object had at least one key.
                if (!invokeSucess && !isEmptyData) {
                    try {
                        List<Object> newDataList = new ArrayList<Object>();
                        newDataList.add(data);
                        newDataList.add(responseFunction);
                        Class<?>[] newParameterTypes = new Class<?>[]{String.class, CallBackFunction.class};
                        methodReturn = ReflectionUtils.invokeMethodWithThrows(jsBridge, methodName, newParameterTypes, newDataList.toArray());
                        invokeSucess = true;
                    } catch (Exception e) {
                    }

                }
                if (!invokeSucess) {
                    try {
                        List<Object> newDataList = new ArrayList<Object>();
                        newDataList.add(responseFunction);
                        Class<?>[] newParameterTypes = new Class<?>[]{CallBackFunction.class};
                        methodReturn = ReflectionUtils.invokeMethodWithThrows(jsBridge, methodName, newParameterTypes, newDataList.toArray());
                        invokeSucess = true;
                    } catch (Exception e) {
                    }

                }
            } else {
                // A void method without a callback gets one attempt and reports nothing back.
                try {
                    ReflectionUtils.invokeMethodWithThrows(jsBridge, methodName, parameterTypes, dataList.toArray());
                    invokeSucess = true;
                } catch (Exception e) {
                }
            }
        }

        // A successful call that returns null sends no callback here, so any reply comes from the
        // method through the callback it was passed.
        if (responseFunction != null) {
            if (!invokeSucess) {
                Logger.w("InvokeJavaScriptInterface, but java interface method invoke failed: " + methodName);
                responseFunction.onCallBack(Response.RESPONSE_CODE_FAILED, Response.RESPONSE_MESSAGE_FAILED, null);
            } else if (methodReturn != null) {
                responseFunction.onCallBack(Response.RESPONSE_CODE_SUCCESS, Response.RESPONSE_MESSAGE_SUCCESS, methodReturn.toString());
            }
        }
    }
}
