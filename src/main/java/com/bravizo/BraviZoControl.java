/*
 * Adapts an AliVcMediaPlayer to the ExtPlayerControl interface. Each call forwards to the player
 * when one is held and otherwise returns 0 or false, so the wrapper stays usable after onDestory
 * drops the reference. It also keeps two flags: a completion flag set only from outside, and a
 * user-pause flag that start and pause update. Buffer percentage reads the player's private status
 * by reflection.
 */
package com.bravizo;

import com.alivc.player.AliVcMediaPlayer;
import com.youku.base.util.Logger;
import com.android.base.util.ReflectionUtils;
import com.youku.player.controller.ExtPlayerControl;

public class BraviZoControl implements ExtPlayerControl {

	private AliVcMediaPlayer mMediaPlayer;
	
	protected boolean isComplete;

	private boolean isUserPause;

	public BraviZoControl(AliVcMediaPlayer alPlayer) {
		this.mMediaPlayer = alPlayer;
	}

	@Override
	public boolean isComplete() {
		return isComplete;
	}

	@Override
	public void start() {
		if(mMediaPlayer != null){
			mMediaPlayer.play();
		}
		// Cleared even when no player is held, so the flag follows the last user request.
		setUserPause(false);
	}

	@Override
	public void pause() {
		if(mMediaPlayer != null)
			mMediaPlayer.pause();
		setUserPause(true);
	}

	@Override
	public int getDuration() {
		return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
	}

	@Override
	public int getCurrentPosition() {
		return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int pos) {
		if(mMediaPlayer != null)
			mMediaPlayer.seekTo(pos);
	}

	@Override
	public boolean isPlaying() {
		return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
	}
	
	// Reads the player's private status field by reflection; -1 when unavailable
	private int getPlayerState(){
		Object object = ReflectionUtils.getProperty(mMediaPlayer, "mStatus");
		if(object != null)
			try {
				// Parses the field's text, so any numeric type or numeric string works; anything
				// else yields -1.
				return Integer.parseInt(object.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		return -1;
	}

	@Override
	public int getBufferPercentage() {
		int mStatus = getPlayerState();
		int percent = 0;
		// Status 3 and a missing player both give 0.
		if (mMediaPlayer != null && mStatus != 3) {
			Logger.d("getBufferPercentage: " + mMediaPlayer.getDuration() + " mStatus: " + mStatus);
			int total = mMediaPlayer.getDuration();
			int bufPosition = mMediaPlayer.getBufferPosition();
			// Example: buffer position 30000 and duration 120000 give 30000*100/120000 = 25. The
			// long multiply keeps large positions from overflowing int.
			percent = bufPosition > 0 && total > 0 ? (int) (bufPosition * 100L / total) : 0;
		}
		return percent;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	/**
	 * Fixed capability answers, independent of the player's actual state.
	 */
	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	public boolean isUserPause() {
		return isUserPause;
	}

	public void setUserPause(boolean isUserPause) {
		this.isUserPause = isUserPause;
	}

	/**
	 * Only drops the reference; afterwards every call takes its null branch.
	 */
	public void onDestory() {
		mMediaPlayer = null;
	}

}
