// Stand-in for Umeng push (com.umeng.message.PushAgent): registering hands back a device token made
// on the device and aliases are kept in memory; no message ever arrives from Umeng's servers.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
	private static final String TAG = "PushAgent";
	private static PushAgent instance;

	private final Context context;
	private String registrationId;
	private final Map<String, String> aliases = new HashMap<String, String>();

	private PushAgent(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void register(IUmengRegisterCallback callback) {
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
		}
		Log.d(TAG, "register " + context.getPackageName() + " token " + registrationId);
		if (callback != null) {
			callback.onSuccess(registrationId);
		}
	}

	public String getRegistrationId() {
		return registrationId;
	}

	/**
	 * One alias per type: a new alias of the same type replaces the old one.
	 */
	public void addAlias(String alias, String type, UTrack.ICallBack callback) {
		boolean ok = registrationId != null && alias != null && alias.length() > 0;
		if (ok) {
			aliases.put(type, alias);
		}
		if (callback != null) {
			callback.onMessage(ok, ok ? "alias " + type + "=" + alias : "not registered or empty alias");
		}
	}

	public String getAlias(String type) {
		return aliases.get(type);
	}
}
