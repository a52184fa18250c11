/*
 * Shares a web link through the Umeng social SDK. Each entry point builds a ShareAction around a
 * UMWeb with a title, a description and an optional thumbnail. It then either opens the SDK's
 * platform picker with open() or shares straight to one platform with share(). searchMedia and
 * covertToShareType translate platform values in both directions. SDK listener events reach the
 * caller's ShareCallback either through an inline anonymous listener or through
 * InnerShareListener. checkTypeExist asks the SDK whether a platform's app is installed.
 */
package com.youku.libumeng.share;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.youku.libumeng.THIRD_TYPE;

public class UmengShareImpl implements IShare {

	@Override
	public void share(Activity act, String shareTitle, String shareContent,
			String imageUrl,String shareUrl) {
		// Passes a null callback. A listener is still registered, and every forward in it is
		// guarded by a null check.
		share(act, shareTitle, shareContent,imageUrl,shareUrl,null);
	}
	
	@Override
	public void share(Activity act, String shareTitle, String shareContent,
			String imageUrl, String shareUrl, final ShareCallback shareCallback) {
		// This picker always offers the same five platforms, unlike shareType, which builds the
		// list from the caller's array.
		ShareAction shareAction = new ShareAction(act)
		.setDisplayList( SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,	SHARE_MEDIA.SINA)
		.withText(shareContent);
		UMWeb web = new UMWeb(shareUrl);
		web.setTitle(shareTitle);
		web.setDescription(shareContent);
		// The thumbnail is attached only when imageUrl is neither null nor empty; otherwise the
		// link is shared without an image.
		if(!TextUtils.isEmpty(imageUrl)){
			web.setThumb(new UMImage(act.getApplicationContext(), imageUrl));
		}
		
		shareAction.withMedia(web);
		shareAction.setCallback(new UMShareListener(){
			@Override
			public void onStart(SHARE_MEDIA share_media) {
				if(shareCallback != null) shareCallback.onStart();
			}
			
			@Override
		    public void onResult(SHARE_MEDIA share_media) {
		      Log.e("DD","onResult");
		      if(shareCallback != null) shareCallback.onSuccess(covertToShareType(share_media));
		    }
		    @Override
		    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
		      Log.e("DD","onError");
		      if(shareCallback != null) shareCallback.onError(covertToShareType(share_media));
		    }

		    @Override
		    public void onCancel(SHARE_MEDIA share_media) {
		      Log.e("DD","onCancel");
		      if(shareCallback != null) shareCallback.onCancel();
		    }
		});
		Log.e("DD", "share action open");
		shareAction.open();
	}

	@Override
	public void shareType(Activity act, String shareTitle,
			String shareContent, String imageUrl, String shareUrl,THIRD_TYPE thirdTypes[]) {
		shareType(act, shareTitle, shareContent, imageUrl, shareUrl, thirdTypes,null);
		
	}
	
	@Override
	public void shareType(Activity act, String shareTitle,
			String shareContent, String imageUrl, String shareUrl,THIRD_TYPE thirdTypes[],ShareCallback callback) {
		ShareAction shareAction = new ShareAction(act);
		// There is one slot per requested type, so for example [QQ, WEIBO] becomes [QQ, SINA]. A
		// type with no mapping leaves null in its slot.
		SHARE_MEDIA[] medias = new SHARE_MEDIA[thirdTypes.length];
		//转换一下：
		for(int i =0;i<thirdTypes.length;i++){
			medias[i] = searchMedia(thirdTypes[i]);
		}
		shareAction.setDisplayList(medias);
		shareAction.withText(shareContent);

		UMWeb web = new UMWeb(shareUrl);
		web.setTitle(shareTitle);
		web.setDescription(shareContent);
		if(!TextUtils.isEmpty(imageUrl)){
			web.setThumb(new UMImage(act.getApplicationContext(), imageUrl));
		}
		shareAction.withMedia(web);
		// With no callback no listener is set at all, unlike share, which always installs one.
		if(callback != null){
			shareAction.setCallback(new InnerShareListener(callback));
		}
		shareAction.open();
	}
	

	@Override
	public void shareType(Activity act, String shareTitle, String shareContent,
			String imageUrl, String shareUrl, THIRD_TYPE thirdType, ShareCallback shareCallback) {
		ShareAction shareAction = new ShareAction(act);
		// A single platform is set and share() is called instead of open(), so no picker is shown.
		shareAction.setPlatform(searchMedia(thirdType));
		shareAction.withText(shareContent);

		UMWeb web = new UMWeb(shareUrl);
		web.setTitle(shareTitle);
		web.setDescription(shareContent);
		if(!TextUtils.isEmpty(imageUrl)){
			web.setThumb(new UMImage(act.getApplicationContext(), imageUrl));
		}
		shareAction.withMedia(web);
		if(shareCallback != null){
			shareAction.setCallback(new InnerShareListener(shareCallback));
		}
		shareAction.share();
	}

	@Override
	public boolean checkTypeExist(Activity act, THIRD_TYPE thirdType) {
		SHARE_MEDIA social = searchMedia(thirdType);
		// QZONE is checked as QQ, so Qzone counts as available whenever the QQ app is installed.
		if(social == SHARE_MEDIA.QZONE)
			social = SHARE_MEDIA.QQ;
		// Unmapped types return false without calling the SDK.
		return social != null ?	 UMShareAPI.get(act.getApplicationContext()).isInstall(act,social) : false; 
	}

	/**
	 * Maps the five supported types to SDK media, with WEIBO becoming SINA. Any other value,
	 * including null, gives null.
	 */
	private static SHARE_MEDIA searchMedia(THIRD_TYPE thirdTypes) {
		return thirdTypes ==  THIRD_TYPE.QQ ? SHARE_MEDIA.QQ :
			   thirdTypes ==  THIRD_TYPE.QZONE ? SHARE_MEDIA.QZONE :
				   thirdTypes ==  THIRD_TYPE.WEIXIN ? SHARE_MEDIA.WEIXIN :
					   thirdTypes ==  THIRD_TYPE.WEIXIN_CIRCLE ? SHARE_MEDIA.WEIXIN_CIRCLE :
						   thirdTypes ==  THIRD_TYPE.WEIBO ? SHARE_MEDIA.SINA :
									null;
			   
	}
	
	/**
	 * Inverse of searchMedia, with SINA becoming WEIBO. Any other medium gives null, so callbacks
	 * can receive a null platform.
	 */
	private static THIRD_TYPE covertToShareType(SHARE_MEDIA type){
		return  type ==  SHARE_MEDIA.QQ ? THIRD_TYPE.QQ :
			   type ==   SHARE_MEDIA.QZONE ? THIRD_TYPE.QZONE :
				   type ==   SHARE_MEDIA.WEIXIN ? THIRD_TYPE.WEIXIN :
					   type ==   SHARE_MEDIA.WEIXIN_CIRCLE ?  THIRD_TYPE.WEIXIN_CIRCLE :
						   type ==  SHARE_MEDIA.SINA?  THIRD_TYPE.WEIBO :
									null;
	}
	
	
	/**
	 * Forwards SDK events to a ShareCallback. Success and error convert the platform; cancel drops
	 * it.
	 */
	static class InnerShareListener implements UMShareListener{

		
		private ShareCallback mCallback;
		
		public InnerShareListener(ShareCallback callback){
			mCallback = callback;
		}

		@Override
		public void onStart(SHARE_MEDIA share_media) {
			if(mCallback != null){
				mCallback.onStart();
			}
		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {
			Log.e("DD", "onResult");
			if(mCallback != null){
				mCallback.onSuccess(covertToShareType(share_media));
			}
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			Log.e("DD", "onError");
			if(mCallback != null){
				mCallback.onError(covertToShareType(share_media));
			}
		
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			Log.e("DD", "onCancel");
			if(mCallback != null){
				mCallback.onCancel();
			}
			
		}
		
		
		
	} 
}
