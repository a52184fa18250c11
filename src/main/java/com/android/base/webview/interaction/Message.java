package com.android.base.webview.interaction;

import com.android.base.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * One bridge call: the page sends {"clazz","method","data","callbackId"} as JSON after the
 * protocol's schema, URL-encoded or not; data is a JSON object whose values are the arguments in
 * order, and callbackId names the page callback the answer goes to.
 */
public class Message {

	private static final String TAG = "Message";
	private static final String KEY_CLAZZ = "clazz";
	private static final String KEY_METHOD = "method";
	private static final String KEY_DATA = "data";
	private static final String KEY_CALLBACK_ID = "callbackId";

	private String clazz;
	private String method;
	private String data;
	private String callbackId;

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getCallbackId() {
		return callbackId;
	}

	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(KEY_CLAZZ, clazz);
			json.put(KEY_METHOD, method);
			json.put(KEY_DATA, data);
			json.put(KEY_CALLBACK_ID, callbackId);
		} catch (JSONException e) {
			Logger.w(TAG, "toJson: " + e);
		}
		return json.toString();
	}

	/**
	 * @return the message, or null when the text is not a message object
	 */
	public static Message toObject(String jsonStr) {
		try {
			return fromJson(new JSONObject(decode(jsonStr)));
		} catch (Exception e) {
			Logger.w(TAG, "toObject, not a message: " + jsonStr);
			return null;
		}
	}

	/**
	 * @return the messages of a JSON array; an empty list when the text is not one
	 */
	public static List<Message> toArrayList(String jsonStr) {
		List<Message> list = new ArrayList<Message>();
		try {
			JSONArray array = new JSONArray(decode(jsonStr));
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				if (json != null) {
					list.add(fromJson(json));
				}
			}
		} catch (Exception e) {
			Logger.w(TAG, "toArrayList, not a message list: " + jsonStr);
		}
		return list;
	}

	private static Message fromJson(JSONObject json) {
		Message message = new Message();
		message.clazz = optString(json, KEY_CLAZZ);
		message.method = optString(json, KEY_METHOD);
		message.callbackId = optString(json, KEY_CALLBACK_ID);
		// data may come as an object or as its JSON text; both end up as text.
		Object data = json.opt(KEY_DATA);
		message.data = data == null || data == JSONObject.NULL ? null : data.toString();
		return message;
	}

	private static String optString(JSONObject json, String key) {
		Object value = json.opt(key);
		return value == null || value == JSONObject.NULL ? null : value.toString();
	}

	/** Text taken from a URL is percent-decoded unless it already reads as JSON. */
	private static String decode(String text) throws Exception {
		String trimmed = text.trim();
		if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
			return trimmed;
		}
		return URLDecoder.decode(trimmed, "UTF-8").trim();
	}
}
