/*
 * Exposes image preview, video playback and sharing to web page scripts, and each call answers
 * through an optional CallBackFunction as a code, a message and a data string. All UI work goes
 * through the Activity given at construction, which opens the dialogs and starts the player. The
 * two showPreview overloads accept either argument order and share one body.
 */
package com.android.gztelecom.webview.api;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.easyvideoplayer.ui.SimplePlayerActivity;
import com.android.base.ui.ToastHelper;
import com.android.base.webview.interaction.interfaces.CallBackFunction;
import com.android.base.webview.interaction.interfaces.InterfaceName;
import com.android.base.webview.interaction.interfaces.JsBridge;
import com.android.gztelecom.view.ShareDialog;
import com.android.gztelecom.widget.HDImageDialog;
import com.youku.base.util.Logger;
import com.youku.base.util.StringUtil;
import com.youku.libumeng.THIRD_TYPE;
import com.youku.libumeng.share.ShareCallback;

import java.util.Arrays;

/**
 * 与JS进行交互的类
 *
 */
@InterfaceName("JSBridge")
public class JsBridgeSNS implements JsBridge {

	/**
	 * Activity used as the Context for HDImageDialog, the player Intent, ShareDialog and the share
	 * toasts.
	 */
	private Activity mActivity;
	public JsBridgeSNS(Activity activity) {
		mActivity = activity;
	}
	
	@Override
	public void onInit() {
		
	}

	@Override
	public void onDestory() {
		
	}
	
	/**
	 * 展示图片列表
	 * @param images  图片列表
	 * @param index   索引
	 */
	public void showPreview(String[] images, Integer index, CallBackFunction callBackFunction) {
		// Delegates with the first two arguments swapped, so both parameter orders run the same
		// logic.
		showPreview(index, images, callBackFunction);
	}
	
	/**
	 * 展示图片列表
	 * @param index   索引
	 * @param images  图片列表
	 */
	public void showPreview(Integer index, String[] images, CallBackFunction callBackFunction) {
		Logger.w("JsBridgeSNS.showPreview: " + images + " index: " + index);
		String errormsg = null;
		try {
			// When StringUtil.isNull judges images empty, no dialog opens, and the callback still
			// fires with code 0 and a null message.
			if(!StringUtil.isNull(images)) {
				if(index == null) {
					index = 0;
				}
				
				// An index past the end falls back to the first image: with 3 images, index 5
				// becomes 0.
				if(index >= images.length) {
					index = 0;
				}
				
				new HDImageDialog(mActivity, Arrays.asList(images), index).show();
				
				errormsg = "success";
			}
		} catch(Exception e) {
			e.printStackTrace();
			// A failure while opening the dialog reaches the script as the exception message,
			// still with code 0.
			errormsg = e.getMessage();
		}
		
		if(callBackFunction != null) {
			callBackFunction.onCallBack(0, errormsg, null);
		}
	}
	
	/**
	 * 播放视频
	 * @param videoUrl   视频地址
	 * @param videoTitle 视频标题
	 */
	public void playVideo(String videoUrl, String videoTitle, Integer range, CallBackFunction callBackFunction) {
		Logger.w("JsBridgeSNS.playVideo: " + videoUrl + " videoTitle: " + videoTitle + " range: " + range);
		Intent intent = new Intent(mActivity, SimplePlayerActivity.class);
		intent.putExtra("videoUrl", videoUrl);
		intent.putExtra("videoTitle", videoTitle);
		// A missing range is stored as 0 in the Intent extras.
		intent.putExtra("range", range == null ? 0 : range);
		mActivity.startActivity(intent);
		// The callback fires as soon as the player Activity is started, not when playback ends.
		if(callBackFunction != null) {
			callBackFunction.onCallBack(0, "success", null);
		}
	}
	
	/**
	 * 分享操作
	 */
	public void share(String title, String link, String cover, String desc, final CallBackFunction callBackFunction) {
		Logger.w("JsBridgeSNS.share");

		// The script is answered only from these listener methods, so the callback runs once a
		// share finishes, fails or is cancelled, and onShare sends nothing.
		ShareDialog.show(mActivity, title, desc, cover, link, new ShareCallback() {
			
			@Override
			public void onSuccess(THIRD_TYPE platform) {
				ToastHelper.showCenterTips(mActivity, "分享成功");
				if(callBackFunction != null) {
					callBackFunction.onCallBack(0, "ok", "true");
				}
			}
			
			@Override
			public void onShare(THIRD_TYPE platform) {
				
			}
			
			@Override
			public void onError(THIRD_TYPE platform) {
				ToastHelper.showCenterTips(mActivity, "分享失败");
				if(callBackFunction != null) {
					callBackFunction.onCallBack(0, "ok", "false");
				}
			}
			
			@Override
			public void onCancel() {
				ToastHelper.showCenterTips(mActivity, "取消分享");
				if(callBackFunction != null) {
					// Cancel is the only outcome reported with code 2. Success and failure both
					// use code 0 with "ok" and differ only in the data, "true" or "false".
					callBackFunction.onCallBack(2, "User operation canceled", "cancel");
				}
			}
		});
		
	}
	
}
