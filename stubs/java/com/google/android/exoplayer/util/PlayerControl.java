// Stand-in for ExoPlayer r1 (com.google.android.exoplayer.util.PlayerControl): MediaPlayerControl over ExoPlayerImpl.
// As the app calls it, it also remembers whether the user paused.
package com.google.android.exoplayer.util;

import android.widget.MediaController;

import com.google.android.exoplayer.controller.ExoPlayerImpl;

/**
 * Relays MediaController calls to the player; unlike the library class, start() and pause() also
 * set a user-pause flag.
 */
public class PlayerControl implements MediaController.MediaPlayerControl {
	private final ExoPlayerImpl player;
	private boolean userPause;

	public PlayerControl(ExoPlayerImpl player) {
		this.player = player;
	}

	@Override
	public void start() {
		player.setPlayWhenReady(true);
		userPause = false;
	}

	/** Pausing through the control counts as the user's pause. */
	@Override
	public void pause() {
		player.setPlayWhenReady(false);
		userPause = true;
	}

	public boolean isUserPause() {
		return userPause;
	}

	public void setUserPause(boolean userPause) {
		this.userPause = userPause;
	}

	public boolean isComplete() {
		return player.getPlaybackState() == ExoPlayerImpl.STATE_ENDED;
	}

	@Override
	public int getDuration() {
		long duration = player.getDuration();
		return duration == ExoPlayerImpl.UNKNOWN_TIME ? 0 : (int) duration;
	}

	@Override
	public int getCurrentPosition() {
		return (int) player.getCurrentPosition();
	}

	@Override
	public void seekTo(int pos) {
		player.seekTo(pos);
	}

	@Override
	public boolean isPlaying() {
		int state = player.getPlaybackState();
		return player.getPlayWhenReady() && state != ExoPlayerImpl.STATE_ENDED && state != ExoPlayerImpl.STATE_IDLE;
	}

	@Override
	public int getBufferPercentage() {
		return player.getBufferedPercentage();
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		// The library class throws UnsupportedOperationException here.
		return 0;
	}
}
