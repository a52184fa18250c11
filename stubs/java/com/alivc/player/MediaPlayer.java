// Stand-in for the Aliyun player SDK (com.alivc.player.MediaPlayer): the player type and its listener interfaces.
package com.alivc.player;

public interface MediaPlayer {
	interface MediaPlayerPreparedListener {
		void onPrepared();
	}

	interface MediaPlayerCompletedListener {
		void onCompleted();
	}

	interface MediaPlayerErrorListener {
		void onError(int what, int extra);
	}

	interface MediaPlayerInfoListener {
		void onInfo(int what, int extra);
	}

	interface MediaPlayerSeekCompleteListener {
		void onSeekCompleted();
	}

	interface MediaPlayerVideoSizeChangeListener {
		void onVideoSizeChange(int width, int height);
	}

	interface MediaPlayerBufferingUpdateListener {
		void onBufferingUpdateListener(int percent);
	}

	interface MediaPlayerStopedListener {
		void onStopped();
	}
}
