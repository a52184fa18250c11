/*
 * Lets a player host supply its container ViewGroup, take an IPlayerDelegate, and receive
 * screen-mode and playback changes.
 */
package com.android.gztelecom.player;

import android.view.ViewGroup;

import com.youku.player.IPlayerDelegate;

public interface IPlayerViewHolder {
	ViewGroup getPlayerContainerView();
	void setPlayerDelegate(IPlayerDelegate delegate);
	void onScreenChanged(boolean isFullScreen);
	void onPreScreenChanged(boolean isPreFullScreen);
	void onResumePlay();
	void onPausePlay();
	void onStopPlay();
}
