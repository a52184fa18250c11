/*
 * Holds one process-wide manager that caches a single ThirdOauthApi: getOauthApi builds it from
 * the first activity passed and keeps returning that instance until clearOauth drops it.
 */
package com.youku.libumeng;

import android.app.Activity;

public class UMengLoginManager {

	private static UMengLoginManager mInstance = null;

	private static final Object mInstanceSync = new Object();

	private ThirdOauthApi mShareApi;

	public static UMengLoginManager getInstance() {

		synchronized (mInstanceSync) {
			if (mInstance != null) {
				return mInstance;
			}
			mInstance = new UMengLoginManager();
		}

		return mInstance;
	}

	public ThirdOauthApi getOauthApi(Activity activity){
		if(mShareApi == null){
			mShareApi = new ThirdOauthApi(activity);
		}
		return mShareApi;
	}

	public void clearOauth(){
		mShareApi = null;
	}
}
