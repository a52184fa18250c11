// Stand-in for the ExoPlayer r1 demo's EventLogger: logs the player's events with the session time.
package com.google.android.exoplayer.logger;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer.controller.ExoPlayerImpl;

import java.io.IOException;
import java.util.Locale;

public class EventLogger implements ExoPlayerImpl.Listener, ExoPlayerImpl.InfoListener,
		ExoPlayerImpl.InternalErrorListener {
	private static final String TAG = "EventLogger";
	private long sessionStartMs;

	public void startSession() {
		sessionStartMs = SystemClock.elapsedRealtime();
		Log.d(TAG, "start [0]");
	}

	public void endSession() {
		Log.d(TAG, "end [" + time() + "]");
	}

	@Override
	public void onStateChanged(boolean playWhenReady, int state) {
		Log.d(TAG, "state [" + time() + ", " + playWhenReady + ", " + state + "]");
	}

	@Override
	public void onError(Exception e) {
		Log.e(TAG, "playerFailed [" + time() + "]", e);
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		Log.d(TAG, "videoSizeChanged [" + width + ", " + height + ", " + unappliedRotationDegrees + ", "
				+ pixelWidthHeightRatio + "]");
	}

	@Override
	public void onLoadCompleted(String source, long bytesLoaded, long elapsedMs) {
		Log.d(TAG, "loadEnd [" + time() + ", " + source + ", " + bytesLoaded + " bytes, " + elapsedMs + " ms]");
	}

	@Override
	public void onLoadError(String source, IOException e) {
		Log.e(TAG, "loadError [" + time() + ", " + source + "]", e);
	}

	private String time() {
		return String.format(Locale.US, "%.2f", (SystemClock.elapsedRealtime() - sessionStartMs) / 1000f);
	}
}
