// Stand-in for Umeng share (com.umeng.socialize.UMShareAPI): client checks and third-party sign-in.
// No platform SDK is present, so a sign-in always ends as failed, never with a user.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
	private static final int ACTION_AUTH = 0;
	private static UMShareAPI sInstance;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private UMShareAPI(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized UMShareAPI get(Context context) {
		if (sInstance == null) {
			sInstance = new UMShareAPI(context);
		}
		return sInstance;
	}

	/** Whether the platform's own client app is installed. */
	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		return isInstalled(activity, platform);
	}

	static boolean isInstalled(Context context, SHARE_MEDIA platform) {
		if (platform == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(platform.getClientPackage(), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Reports, on the main thread, a start and then a failed sign-in with its reason. */
	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		String name = platform == null ? "" : platform.getShowWord();
		final String reason = !isInstalled(activity, platform) ? name + "客户端未安装"
				: name + "授权需要平台SDK，此版本未包含";
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onError(platform, ACTION_AUTH, new IllegalStateException(reason));
			}
		});
	}

	/** No sign-in is ever handed to another activity, so no result is waited for. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
