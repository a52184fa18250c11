package com.android.base.webview.interaction.interfaces.jsbridge;

import android.os.Build;

import com.android.base.webview.interaction.interfaces.InterfaceName;
import com.android.base.webview.interaction.interfaces.JsBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge's own interface, "ApiBridge": lets a page learn the bridge version and the system it
 * runs on. Each answer comes back as the callback's data.
 */
@InterfaceName("ApiBridge")
public class ApiBridge implements JsBridge {

	public static final String BRIDGE_VERSION = "1.0";

	@Override
	public void onInit() {
	}

	@Override
	public void onDestory() {
	}

	public String getVersion() {
		return BRIDGE_VERSION;
	}

	/**
	 * @return {"platform":"android","osVersion","sdkInt","brand","model","bridgeVersion"} as text
	 */
	public String getSystemInfo() {
		JSONObject info = new JSONObject();
		try {
			info.put("platform", "android");
			info.put("osVersion", Build.VERSION.RELEASE);
			info.put("sdkInt", Build.VERSION.SDK_INT);
			info.put("brand", Build.BRAND);
			info.put("model", Build.MODEL);
			info.put("bridgeVersion", BRIDGE_VERSION);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info.toString();
	}
}
