package com.android.gztelecom.player.config;

import android.content.Context;
import android.view.ViewGroup;

import com.android.gztelecom.player.BraviZoDelegate;
import com.android.gztelecom.player.ExoPlayerDelegate;
import com.android.gztelecom.utils.PreferenceManager;
import com.youku.player.IPlayerDelegate;

/**
 * Chooses the video player. The Aliyun player (BraviZoDelegate) is the default; when the
 * "fix Aliyun" preference is set, ExoPlayer stands in for it.
 */
public class PlayerManager {

	public static IPlayerDelegate getPlayerDelegate(Context context, ViewGroup containerView) {
		if (PreferenceManager.isFixAliyun()) {
			return new ExoPlayerDelegate(context, containerView);
		}
		return new BraviZoDelegate(context, containerView);
	}
}
