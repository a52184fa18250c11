/*
 * Starts third-party login through the Umeng share SDK for an activity and turns the SDK's
 * listener events into OnOauthCallback calls tagged with the caller's THIRD_TYPE. The host
 * activity must pass its onActivityResult calls to this object so the SDK can finish the flow it
 * started.
 */
package com.youku.libumeng;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ThirdOauthApi {
	
	private Activity mActivity;
	private UMShareAPI mShareAPI;
	
	public ThirdOauthApi(Activity activity){
		mActivity = activity;
		mShareAPI = UMShareAPI.get(mActivity.getApplicationContext());
	}
	
	
	/**
	 * @param type: QQ、SINA、WEIXIN
	 * @param callback 授权成功时回调的 map 中包含用户信息
	 */
	public void oauth(final THIRD_TYPE type,final OnOauthCallback callback){
		// Only QQ, WEIBO (sent as SINA) and WEIXIN map to a platform; any other type, such as
		// QZONE or YOUKU, leaves media null and throws before any authorization starts.
		SHARE_MEDIA media = null;
		if(type == THIRD_TYPE.QQ){
			media = SHARE_MEDIA.QQ;
		}else if(type == THIRD_TYPE.WEIBO){
			media = SHARE_MEDIA.SINA;
		}else if(type == THIRD_TYPE.WEIXIN){
			media = SHARE_MEDIA.WEIXIN;
		}
		if(media == null){
			throw new RuntimeException("no type to share,type="+type);
		}
		mShareAPI.doOauthVerify(mActivity, media, new UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA share_media) {

			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
				// The callback may be null, in which case the SDK result is dropped; the same
				// holds for the error and cancel paths.
				if (callback != null) {
					callback.onSuccess(type,map);
				}
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int action, Throwable ex) {
				if (callback != null) {
					callback.onError(type);
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int action) {
				if (callback != null) {
					callback.onCancel(type);
				}
			}
		});
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	public interface OnOauthCallback {
		void onSuccess(THIRD_TYPE type,Map<String, String> map);

		void onError(THIRD_TYPE type);

		void onCancel(THIRD_TYPE type);
	}
}
