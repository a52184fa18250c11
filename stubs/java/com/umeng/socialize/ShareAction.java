// Stand-in for Umeng share (com.umeng.socialize.ShareAction): lets the user pick a platform and reports the share.
// open() lists the chosen platforms; share() hands the link to the platform's client app when it is
// installed and reports the outcome to the UMShareListener.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares by sending a plain-text ACTION_SEND intent to the platform's client package rather than
 * through Umeng's platform SDKs, so onResult comes as soon as that app starts, not when the share
 * is done.
 */
public class ShareAction {
	private final Activity mActivity;
	private final List<SHARE_MEDIA> mDisplayList = new ArrayList<SHARE_MEDIA>();
	private SHARE_MEDIA mPlatform;
	private String mText;
	private UMWeb mWeb;
	private UMShareListener mListener;

	public ShareAction(Activity activity) {
		mActivity = activity;
	}

	/** Null entries are left out. */
	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		mDisplayList.clear();
		if (platforms != null) {
			for (SHARE_MEDIA p : platforms) {
				if (p != null) {
					mDisplayList.add(p);
				}
			}
		}
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		mPlatform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		mText = text;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		mWeb = web;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		mListener = listener;
		return this;
	}

	/** Lists the display platforms; picking one shares to it, closing the list cancels. */
	public void open() {
		final SHARE_MEDIA[] platforms = mDisplayList.toArray(new SHARE_MEDIA[0]);
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].getShowWord();
		}
		// A plain list dialog stands in for Umeng's share board.
		new AlertDialog.Builder(mActivity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mPlatform = platforms[which];
				share();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onCancel(mPlatform);
				}
			}
		}).show();
	}

	public void share() {
		SHARE_MEDIA platform = mPlatform;
		if (mListener != null) {
			mListener.onStart(platform);
		}
		String error = null;
		if (platform == null) {
			error = "no platform chosen";
		} else if (!PlatformConfig.CONFIGS.containsKey(platform)) {
			error = platform.getShowWord() + "未配置";
		} else if (!UMShareAPI.isInstalled(mActivity, platform)) {
			error = platform.getShowWord() + "客户端未安装";
		} else {
			Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(platform.getClientPackage());
			if (mWeb != null && mWeb.getTitle() != null) {
				intent.putExtra(Intent.EXTRA_SUBJECT, mWeb.getTitle());
			}
			// Only text and the link are sent; the UMWeb thumbnail never is.
			String body = mText != null ? mText : mWeb != null && mWeb.getDescription() != null ? mWeb.getDescription() : "";
			if (mWeb != null && !TextUtils.isEmpty(mWeb.toUrl())) {
				body = body + (body.length() > 0 ? " " : "") + mWeb.toUrl();
			}
			intent.putExtra(Intent.EXTRA_TEXT, body);
			try {
				mActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				error = platform.getShowWord() + "无法分享";
			}
		}
		if (mListener != null) {
			if (error == null) {
				mListener.onResult(platform);
			} else {
				mListener.onError(platform, new IllegalStateException(error));
			}
		}
	}
}
