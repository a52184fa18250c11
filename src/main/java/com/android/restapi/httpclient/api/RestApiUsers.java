/*
 * Wraps the user endpoints of the REST service: requesting an SMS code, logging in with it,
 * reading and editing the current user, sending feedback and uploading a head picture. Each method
 * builds its URL with the inherited getURL, fills an ObjectNode body from the shared factory where
 * needed, and hands it to requestHttpMethod or uploadImage with the HTTP verb. The token-based
 * calls wrap the access token in a ClientSecretCredentail with expiry 0. Exceptions are caught and
 * printed, and the method then returns null.
 */
package com.android.restapi.httpclient.api;

import android.text.TextUtils;

import com.android.base.util.Logger;
import com.android.restapi.httpclient.vo.ClientSecretCredentail;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 用户API<br>
 */
public class RestApiUsers extends RestApi {


    /**
     * 发送短信验证码
     *
     * @param phoneNumber
     * @return 服务端返回内容，出错时为 null
     */
    public static String requestSmsCode(String phoneNumber) {
        // msg stays null when getURL or the request throws, and callers use that null to detect
        // failure.
        String msg = null;
        ObjectNode userNode = factory.objectNode();
        try {
            URL url = getURL("/appLogin/smsCode");
            // The key "phoneNum" must match what loginUser sends for the same number.
            userNode.put("phoneNum", phoneNumber);
            msg = requestHttpMethod(url, null, userNode, "POST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 验证短信验证码
     *
     * @return 服务端返回内容，出错时为 null
     */
    public static String loginUser(String phone, String smsCode) {
        String msg = null;
        ObjectNode userNode = factory.objectNode();
        try {
            URL url = getURL("/appLogin/validateSmsCodeLogin");
            userNode.put("phoneNum", phone);
            userNode.put("smsCode", smsCode);
            // A null credential is passed, unlike the token-based methods below.
            msg = requestHttpMethod(url, null, userNode, "POST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 获取当前登录用户信息
     *
     * @param accessToken
     * @return 服务端返回内容，出错时为 null
     */
    public static String getUserInfo(String accessToken) {
        String msg = null;
        try {
            URL url = getURL("/appUserDataCenter/currentUserInfo");
            // This overload takes no body, as fits a GET.
            msg = requestHttpMethod(url, new ClientSecretCredentail(accessToken, 0), "GET");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 修改登录用户信息
     *
     * @param accessToken
     * @param userNode
     * @return 服务端返回内容，出错时为 null
     */
    public static String editUserInfo(String accessToken, ObjectNode userNode) {
        String msg = null;
        try {
            URL url = getURL("/appUserDataCenter/updateAppUserInfo");
            // userNode is sent as given, so the caller chooses which fields the PUT carries.
            msg = requestHttpMethod(url, new ClientSecretCredentail(accessToken, 0), userNode, "PUT");
        } catch (Exception pe) {
            pe.printStackTrace();
        }
        return msg;
    }

    /**
     * 提交用户反馈
     *
     * @param accessToken
     * @param content 反馈内容(含姓名与联系方式)
     * @return 服务端返回内容，出错时为 null
     */
    public static String userFeedback(String accessToken, String content) {
        String msg = null;
        ObjectNode feedbackNode = factory.objectNode();
        try {
            URL url = getURL("/appUserDataCenter/userFeedback");
            // Name and contact details travel inside this one content string, not as separate
            // fields.
            feedbackNode.put("content", content);
            msg = requestHttpMethod(url, new ClientSecretCredentail(accessToken, 0), feedbackNode, "POST");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 上传用户头像
     *
     * @param accessToken
     * @param file
     * @return 上传结果，出错时为 null
     */
    public static ObjectNode uploadUserHead(String accessToken, File file) {
        // msg starts as an empty node so that the missing-token branch can return a message
        // instead of null.
        ObjectNode msg = factory.objectNode();
        // isEmpty treats both null and "" as missing, and no request is made in that case.
        if (TextUtils.isEmpty(accessToken)) {
            Logger.error("You must provided a accessToken .");
            msg.put("message", "You must provided a accessToken .");
        } else {
            try {
                URL url = getURL("/appUserDataCenter/changeHeadPortrait");
                // An empty list, so no extra form fields go with the image.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                msg = uploadImage(url, file, "headPic", new ClientSecretCredentail(accessToken, 0), params);
            } catch (Exception pe) {
                pe.printStackTrace();
                // Reset to null because msg would otherwise still hold the empty node, which would
                // hide the failure from callers.
                msg = null;
            }
        }
        return msg;
    }
}
