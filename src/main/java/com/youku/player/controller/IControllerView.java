/*
 * Contract for a player's on-screen controls: loading, complete and error overlays, a title, show
 * and hide with an optional timeout, fullscreen state, and listener wiring. The player is supplied
 * through setMediaPlayer as a standard MediaPlayerControl. The view reports play and pause
 * requests through PlayPauseListener and its own visibility through DisplayListener. onPause and
 * onResume pass on the host's lifecycle.
 */
package com.youku.player.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

/**
 * 播放器控制视图；
 * 
 *
 */
public interface IControllerView {
	
	/**显示加载视图*/
	public void toggleLoading(boolean visibility);
	
	public void toggleLoadingDelay(boolean visibility);

	public void toggleFullScreen(boolean isFull);
	
	public View getControllerView();
	
	/**设置AnchorView*/
	public void setAnchorView(ViewGroup view);
	/**
	 * The controls query and drive playback only through this standard interface, so any
	 * MediaPlayerControl implementation can be plugged in.
	 */
	public void setMediaPlayer(MediaController.MediaPlayerControl player);	
	
	/**
	 * 设置播放/暂停的监听者
	 * @param listener
	 */
	public void setPlayListener(PlayPauseListener listener);
	
	/**
	 * 设置显示的接口的监听者
	 * @param listener
	 */
	public void setDisplayListener(DisplayListener listener);
	public void setTitle(String title);	
	public void setFullScreenListener(View.OnClickListener listener);
	public void setBackListener(View.OnClickListener listener);
	public void setReplayListner(View.OnClickListener listener);
	
	/**显示控制*/
	public void show();
	
	/**显示控制*/
	public void show(int timeout);
	public void hide();
	public boolean isShowing();
	public void togglePausePlay(boolean play);
	public void togglePlayPause(boolean play);
	public void enableDrag(boolean enabled);
	
	/**显示完成*/
	public void showCompleteView();
	
	/**隐藏完成*/
	public void hideCompleteView();
	
	/**显示错误*/
	public void showErrorView();
	
	/**隐藏错误*/
	public void hideErrorView();
	
	public void reset();
	
	/** 
	 * 设置上下集的点击监听
	 * @param prev
	 * @param next
	 */
	public void setPrevNextListeners(View.OnClickListener prev, View.OnClickListener next); 
	
	/**
	 * The flag tells the listener whether the toggle came from user control. What the boolean
	 * result means is left to the implementer.
	 */
	public interface PlayPauseListener {
		boolean doPlayPause(boolean isUserControl);
	}	
	
	/**
	 * Called as the controls appear or disappear.
	 */
	public interface DisplayListener {
		void onShow();
		void onHide();
	}
	
	public void onPause();
	public void onResume();
	

	
}
