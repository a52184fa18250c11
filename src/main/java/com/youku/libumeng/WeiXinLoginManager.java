/*
 * Holds one shared login helper that keeps a caller's context, an optional progress dialog and a
 * login callback until reset clears all three. getUserInfo shows that dialog, if one was given,
 * when a code arrives.
 */
package com.youku.libumeng;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

public class WeiXinLoginManager {

	private static WeiXinLoginManager mInstance = null;

	private static final Object mInstanceSync = new Object();

	private Context			context;
	private Dialog			progressBar;
	private ILoginCallBack	callBack;

	/**
	 * Creation runs under the shared lock, so concurrent first calls end up with one instance.
	 */
	public static  WeiXinLoginManager getInstance() {
		synchronized (mInstanceSync) {
			if (mInstance != null) {
				return mInstance;
			}
			mInstance = new WeiXinLoginManager();
		}
		return mInstance;
	}

	public void initWeiXinLogin(Context mContext, ILoginCallBack mCallBack) {
		this.context = mContext;
		this.callBack = mCallBack;
	}

	public void initWeiXinLogin(Context mContext,
			Dialog mProgressBar, ILoginCallBack mCallBack) {
		this.context = mContext;
		this.progressBar = mProgressBar;
		this.callBack = mCallBack;
	}

	public void getUserInfo(String wx_code) {
		if (progressBar != null) {
			progressBar.show();
		}

		// 授权码不写入日志
		Log.e("DD", "qq login success,return= wx_code");
	}

	public void reset() {
		context = null;
		progressBar = null;
		callBack = null;
	}
}
