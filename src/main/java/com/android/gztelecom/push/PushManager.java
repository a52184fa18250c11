package com.android.gztelecom.push;

import android.content.Context;
import android.text.TextUtils;

import com.android.base.util.Logger;
import com.android.base.util.PreferencesUtil;
import com.android.gztelecom.utils.PreferenceManager;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/**
 * 友盟推送: registers the device with Umeng push and ties it to the user's phone number as an
 * alias, so pushes can be addressed to a user.
 */
public class PushManager {

	public static final String ALIAS_TYPE_PHONE = "GZTELECOM_PHONE";

	private static PushManager instance;

	private PushAgent pushAgent;
	private String deviceToken;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initPush(final Context context) {
		// Push stays off when the user switched it off.
		if (!PreferenceManager.isPushEnable()) {
			return;
		}
		pushAgent = PushAgent.getInstance(context);
		pushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String token) {
				deviceToken = token;
				Logger.d("push device token: " + token);
				// A user who logged in before keeps receiving pushes under the same phone.
				String session = PreferencesUtil.getString(context, "SHARED_KEY_SESSION_TOKEN");
				if (!TextUtils.isEmpty(session)) {
					registerPushAlias(PreferencesUtil.getString("SHARED_KEY_USERPHONE"));
				}
			}

			@Override
			public void onFailure(String code, String message) {
				Logger.w("push register failed: " + code + " " + message);
			}
		});
	}

	/**
	 * 注册当前手机号 as the push alias. Nothing happens before initPush has registered the device.
	 */
	public void registerPushAlias(String phone) {
		if (pushAgent == null || deviceToken == null || TextUtils.isEmpty(phone)) {
			return;
		}
		pushAgent.addAlias(phone, ALIAS_TYPE_PHONE, new UTrack.ICallBack() {
			@Override
			public void onMessage(boolean isSuccess, String message) {
				Logger.d("push alias: " + isSuccess + " " + message);
			}
		});
	}

	public String getDeviceToken() {
		return deviceToken;
	}
}
