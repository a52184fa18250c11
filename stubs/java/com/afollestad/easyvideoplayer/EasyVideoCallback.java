// Stand-in for EasyVideoPlayer (com.afollestad.easyvideoplayer): what the player tells its host.
package com.afollestad.easyvideoplayer;

import android.net.Uri;

public interface EasyVideoCallback {
	void onStarted(EasyVideoPlayer player);

	void onPaused(EasyVideoPlayer player);

	void onPreparing(EasyVideoPlayer player);

	void onPrepared(EasyVideoPlayer player);

	void onBuffering(int percent);

	void onError(EasyVideoPlayer player, Exception e);

	void onCompletion(EasyVideoPlayer player);

	/** The retry button, shown after an error, was pressed; the source is prepared again. */
	void onRetry(EasyVideoPlayer player, Uri source);

	/** For a submit button; this player has none, so it never calls this. */
	void onSubmit(EasyVideoPlayer player, Uri source);

	void onClickVideoFrame(EasyVideoPlayer player);
}
