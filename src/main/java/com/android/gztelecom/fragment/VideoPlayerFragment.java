/*
 * Shows a video list in which at most one row plays inline at a time, through a player delegate
 * that is handed in by setPlayerDelegate. A row click posts a delayed start message; startPlay
 * then attaches the player view to that row's container and records playVideo, playPosition and
 * playerContainerView, and playback itself begins 300 ms later from the handler. While scrolling,
 * the listener posts a stop message once the playing row leaves the visible range or crosses the
 * screen borders. stopPlayAndClear stops the player and resets those three fields together.
 * Layout-manager positions are the adapter index plus one, so every view lookup uses playPosition
 * + 1.
 */
package com.android.gztelecom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.gztelecom.R;
import com.android.gztelecom.db.VideoArticle;
import com.android.gztelecom.player.IPlayerViewHolder;
import com.android.gztelecom.recycleview.XRecyclerView;
import com.android.gztelecom.view.ShareDialog;
import com.youku.base.observer.IObserver;
import com.youku.base.observer.ObserverManager;
import com.youku.base.util.Logger;
import com.youku.base.util.StringUtil;
import com.youku.player.IPlayerDelegate;

public class VideoPlayerFragment extends VideoGalleryFragment implements IPlayerViewHolder,View.OnClickListener,AdapterView.OnItemClickListener,IObserver {

	private static final String TAG = "VIDEO_GALLERY";
	
	/**
	 * Runs every start and stop on the main thread. It is created in onActivityCreated or in
	 * setUserVisibleHint, whichever runs first.
	 */
	private MessageHandler messageHandler;
	
	private boolean isFirstResume = true;

	private boolean isFullScreen;
	
	private boolean isFollowedChanged = false;
	
	private boolean autoPlay= false;
	
	/**
	 * Row whose float icon layer is hidden while a start is pending; -1 means no row, and
	 * resetFloatPosition restores the icon.
	 */
	private int floatPosition;
	
	/**
	 * Captured in onPreScreenChanged before entering full screen, then logged in onScreenChanged.
	 */
	private int originTop,originScrollY;

	/**
	 * Height of the inline player at 16:9 from the screen width, in integer pixels; for example
	 * 1080 * 9 / 16 = 607.
	 */
	private int smallVideoHeight;
	
	/**
	 * With a 1920 px tall screen and a 607 px player this is 1920 - 303 = 1617. A playing row
	 * whose top reaches this value is stopped.
	 */
	private int videoBottomBorder;
	private int videoToBorder;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Adapter index of the playing row, or -1 when nothing plays. It is always cleared together
	 * with playVideo and playerContainerView.
	 */
	private int playPosition = -1;
	private IPlayerDelegate playerDelegate;
	private VideoArticle playVideo;
	private ViewGroup playerContainerView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		messageHandler = new MessageHandler();
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		smallVideoHeight = screenWidth * 9 / 16;
		// Playback stops once more than half of the small player has scrolled off the list.
		videoToBorder = smallVideoHeight / 2;
		videoBottomBorder = screenHeight - smallVideoHeight / 2;
		// The scroll listener needs videoToBorder and videoBottomBorder, so it is added only after
		// they are computed.
		xRecyclerView.addOnScrollListener(onScrollListener);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(messageHandler == null) {
			messageHandler = new MessageHandler();
		}
		// Any visibility change stops playback and drops queued messages. The handler is created
		// first because the hint can be set before onActivityCreated.
		onStopPlay();
	}
	
	private boolean isEmptyPage(){
		 return  mRecyclerViewAdapter == null || mRecyclerViewAdapter.getItemCount() == 0;
	}

	@Override
	public void onResume(){
		super.onResume();
		isFirstResume = false;
		if(isEmptyPage()){
		}
	}
	
	/**
	 * Chooses a row whose top lies between -headHeight and smallVideoHeight. headHeight is 0 here,
	 * so that range is 0 to smallVideoHeight. Layout position 0 is skipped, and when a video
	 * plays, only its own row is checked.
	 */
	private void checkAndStartPlay(final boolean isForce){
		if(isForce || playPosition < 0) {
			if(getUserVisibleHint()){
				int firstVisibleItemPosition = mRecyclerViewLayoutManager.findFirstVisibleItemPosition();
				int headHeight = 0;
				View firstVisibleItem = null;
				if(playPosition >=0) {
					firstVisibleItemPosition = playPosition + 1;
					firstVisibleItem = mRecyclerViewLayoutManager.findViewByPosition(firstVisibleItemPosition);
				}else {
					if(firstVisibleItemPosition == 0) {
						firstVisibleItemPosition = 1;
					}
					firstVisibleItem = mRecyclerViewLayoutManager.findViewByPosition(firstVisibleItemPosition);
					Logger.e("checkAndStartPlay.firstVisibleItem.getTop(): " + firstVisibleItem.getTop()+" headHeight: "+headHeight);
					// With headHeight 0 this means the row is partly scrolled above the list, for
					// example top = -5, so the next row is tried instead.
					if(firstVisibleItem.getTop() < -headHeight * 3/2.0f) {
						firstVisibleItemPosition = firstVisibleItemPosition + 1;
						firstVisibleItem = mRecyclerViewLayoutManager.findViewByPosition(firstVisibleItemPosition);
					}
				}
				if(firstVisibleItem != null) {
					if(firstVisibleItem.getTop() >= -headHeight && firstVisibleItem.getTop() <= smallVideoHeight) {
						// Subtracts one to convert the layout position back to an adapter index.
						checkAndStartPlay(firstVisibleItemPosition -1);
					}
				}
			}
		}
	}

	/**
	 * Starts only when both the container and the data exist and the row's video is not the one
	 * already playing.
	 */
	private void checkAndStartPlay(int playposition) {
		ViewGroup containerView = videoListAdapter.getItemContainerView(playposition);
		VideoArticle videoInfo =  videoListAdapter.getItemData(playposition);
		if(containerView!=null && videoInfo != null) {
			if(playVideo == null || (playVideo != null && !playVideo.equals(videoInfo)))
			startPlay(containerView, videoInfo, playposition);
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.common_head_btn_right:
				break;
			case R.id.page_load_fail_layout://重新加载
				refreshView();
				break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareDialog.onActivityResult(getActivity(), requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VideoArticle videoArticle = videoListAdapter.getItemData(position);
		// A click on the video that is already playing does nothing.
		if(videoArticle != null && (playVideo == null || !playVideo.equals(videoArticle))) {
			// The new start waits 200 ms, or 500 ms when something was playing and had to be
			// stopped first.
			long delayMills = 200;
			if(playerDelegate != null) {
				if(playerDelegate.isPlaying()) {
					delayMills = 500;
				} 
				stopPlayAndClear();
			}
			// Removing pending start messages here means only the latest click can start; the
			// target index travels in arg1.
			resetFloatPosition();
			floatPosition = position;
			messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MessageHandler.MSG_TYPE_START_PLAY, position, 0), delayMills);
		}
	}
	
	private void resetFloatPosition(){
		  if(floatPosition != -1){
			  videoListAdapter.toggleFloatIconLayer(floatPosition, true);
			  floatPosition = -1;
		  }
		  messageHandler.removeMessages(MessageHandler.MSG_TYPE_START_PLAY);
	}

	private void startPlay(ViewGroup containerView,VideoArticle videoInfo,final int position) {
		// Videos are compared by URL, so an article with the same URL is not restarted.
		if(playVideo == null || (!StringUtil.equals(playVideo.videourl, videoInfo.videourl))) {
			Logger.e(TAG, "startPlay");
			// Restores the overlay on the row that was playing before.
			if(playerContainerView != null && playPosition != position) {
				videoListAdapter.toggleFloatLayer(playPosition, true);
			}
			// Without a delegate nothing is attached and no state is recorded.
			if(playerDelegate != null) {
				playerDelegate.loadingCoverImage(videoInfo.thumbsUrl, false);
				videoListAdapter.toggleFloatLayer(position, false);
				playerDelegate.attachPlayerView(containerView);
				playerContainerView = containerView;
				playVideo = videoInfo;
				playPosition = position;
				// The handler reads playVideo when this message runs, so a stop in the meantime
				// means nothing plays.
				messageHandler.sendEmptyMessageDelayed(MessageHandler.MSG_TYPE_JUST_START_PLAY, 300);
			}
		}
	}
	
	@Override
	public void showLoading() {
	}

	@Override
	public void hideLoading() {
	}

	@Override
	public void setPlayerDelegate(IPlayerDelegate playerDelegate) {
		this.playerDelegate = playerDelegate;
	}

	@Override
	public ViewGroup getPlayerContainerView() {
		return playerContainerView;
	}

	@Override
	public void onPreScreenChanged(boolean isFullScreen) {
		// Saves the scroll offset and the row top before switching. If the row is not laid out,
		// the lookup returns null and the exception is caught and printed.
		if(isFullScreen){
			try {
				originScrollY = VideoPlayerFragment.this.getScrollY();
				View playPositionView = mRecyclerViewLayoutManager.findViewByPosition(playPosition + 1);
				originTop = playPositionView.getTop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onScreenChanged(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
		Logger.w("onScreenChanged: "+isFullScreen +" originTop: "+originTop+" originScrollY: "+originScrollY);
		videoListAdapter.onSetItemFullScreen(playVideo,isFullScreen);
		if(isFullScreen){
			// Scrolls by the row's top so the playing row sits at the top of the list, then locks
			// vertical scrolling and pull-to-refresh until full screen ends.
			View playPositionView = mRecyclerViewLayoutManager.findViewByPosition(playPosition + 1);
			xRecyclerView.scrollBy(0, playPositionView.getTop());
			xRecyclerView.setPullRefreshEnabled(false);
			mRecyclerViewLayoutManager.setCanScrollVertically(false);
		}else {
			mRecyclerViewLayoutManager.setCanScrollVertically(true);
			xRecyclerView.setPullRefreshEnabled(true);
		}
		xRecyclerView.requestLayout();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		ObserverManager.getInstance().unregisterEvent("EVENT_PLAYER_ISTATIC",this);
	}
	
	@Override
	public void onStopPlay() {
		// Queued messages are cleared first so that a pending start cannot restart playback after
		// the stop.
		if(messageHandler != null){
			messageHandler.resetAllMessage();
		}
		stopPlayAndClear();
	}

	@Override
	public void onPausePlay() {
		// A playing video is only paused; in any other state playback is fully stopped and
		// cleared.
		if(playerDelegate != null) {
			if(playerDelegate.isPlaying()) {
				playerDelegate.pause();
			} else {
				onStopPlay();
			}
		}
	}

	@Override
	public void onResumePlay() {
		if(playerDelegate != null) {
			// Only a user-paused video is resumed here.
			if(playerDelegate.isUserPause()) {
				playerDelegate.start();
			} else {
				if(playVideo != null && playPosition == -1) {
				}
			}
		}
	}

	private void stopPlayAndClear() {
		long time = System.currentTimeMillis();
		Logger.d(TAG,"stopPlayAndClear: "+playerDelegate + " playVideo: "+playVideo);
		// Nothing is cleared unless a video was recorded. stopPlay runs before playPosition is
		// reset because it uses that index to restore the overlay.
		if(playerDelegate != null && (playVideo != null)) {
			stopPlay();
			playVideo = null;
			playPosition = -1;
			playerContainerView = null;
		}
		Logger.w(TAG,"stopPlayAndClear.cast : "+(System.currentTimeMillis()-time));
	}

	private void stopPlay() {
		Logger.d(TAG,"stopPlay: "+playerDelegate + " playPosition: "+playPosition);
		if(playPosition != -1) {
			videoListAdapter.toggleFloatLayer(playPosition, true);
		}
		if(playerDelegate != null) {
			playerDelegate.stop();
		}
	}
	
	/**
	 * Like stopPlayAndClear, but it also releases the delegate.
	 */
	private void forceStopPlay(){
		stopPlayAndClear();
		if(playerDelegate != null) {
			playerDelegate.release();
		}
	}
	
	/**
	 * Estimates the vertical offset by assuming every row has the playing row's height. For
	 * example, with first visible position 3 equal to the play row, height 600 and top -100, the
	 * result is 3 * 600 - 100 = 1700. At position 0 it is just the absolute value of the header's
	 * top.
	 */
	public int getScrollY() {
		int playItemPosition = playPosition + 1;
		int firstVisibleItemPosition = mRecyclerViewLayoutManager.findFirstVisibleItemPosition();
		View playItem = null;
		View firstVisibleItem = mRecyclerViewLayoutManager.findViewByPosition(firstVisibleItemPosition);
		int scrollY = 0;
		if(firstVisibleItemPosition == 0) {
			scrollY = Math.abs(firstVisibleItem.getTop());
		}else if(firstVisibleItemPosition == playItemPosition) {
			scrollY = firstVisibleItemPosition*firstVisibleItem.getMeasuredHeight() + firstVisibleItem.getTop();
		}else {
			playItem = mRecyclerViewLayoutManager.findViewByPosition(playItemPosition);
			scrollY = playItemPosition*playItem.getMeasuredHeight() + playItem.getTop();
		}
		return scrollY;
	}
	
	private class MessageHandler extends Handler {
		public static final int MSG_TYPE_STOP_PLAY = 0X11;
		public static final int MSG_TYPE_START_PLAY = 0X12;
		public static final int MSG_TYPE_CHECK_AND_START = 0X13;
		public static final int MSG_TYPE_JUST_START_PLAY = 0X14;
		
		/**
		 * Removes the stop, start and just-start messages.
		 */
		public void resetAllMessage(){
			 messageHandler.removeMessages(MSG_TYPE_STOP_PLAY);
			 messageHandler.removeMessages(MSG_TYPE_START_PLAY);
			 messageHandler.removeMessages(MSG_TYPE_JUST_START_PLAY);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_TYPE_STOP_PLAY:
				stopPlayAndClear();
				break;
			case MSG_TYPE_START_PLAY: 
				// A start that arrives after the activity is finishing or while the fragment is
				// not resumed is dropped.
				if(getActivity() != null && !getActivity().isFinishing() && isResumed()){
					messageHandler.removeMessages(MSG_TYPE_START_PLAY);
					checkAndStartPlay(msg.arg1);
				}
				break;
			case MSG_TYPE_JUST_START_PLAY:
				// Uses the URL, title and thumbnail recorded by startPlay.
				if(playerDelegate != null && playVideo!= null) {
					playerDelegate.play(playVideo.videourl, playVideo.title, playVideo.thumbsUrl);
				}
				break;		
			}
		}
	}

	/**
	 * Pull-to-refresh reloads the first page, and load-more requests the next page from the
	 * presenter.
	 */
	XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
		@Override
		public void onRefresh() {
			presenter.loadFirstPage();
		}

		@Override
		public void onLoadMore() {
			presenter.loadNextPage();
		}
	};


	RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

		private long stopTimeStamp = 0;

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

			// Checks run only while a row is playing, and not in full screen.
			if(playPosition != -1 && mRecyclerViewLayoutManager!= null && playerDelegate!= null) {
				int firstVisibleItemPosition = mRecyclerViewLayoutManager.findFirstVisibleItemPosition();
				int lastVisibileItem = mRecyclerViewLayoutManager.findLastVisibleItemPosition();
				Logger.w("Onscrolled: "+firstVisibleItemPosition +" lastVisibileItem: "+lastVisibileItem +" playPosition: "+playPosition);
				View playerVisibleItem = mRecyclerViewLayoutManager.findViewByPosition(playPosition+1);
				if(!isFullScreen) {
					boolean isStoped = false;
					// The row is stopped when it is above the first visible item, below the last
					// one, or past a border. For example, with videoToBorder 303, a top of -310
					// stops it.
					if(firstVisibleItemPosition > playPosition+1) {
						isStoped = true;
					} else if(lastVisibileItem < (playPosition+1)) {
						isStoped = true;
					}else {
						if(playerVisibleItem != null) {
							if((playerVisibleItem.getTop() < -videoToBorder || playerVisibleItem.getTop() >= videoBottomBorder)) {
								isStoped = true;
							}
						}
					}
					if(isStoped) {
						// The stop is posted rather than run inline, so it runs after the current
						// scroll callback.
						messageHandler.sendEmptyMessage(MessageHandler.MSG_TYPE_STOP_PLAY);
						stopTimeStamp = System.currentTimeMillis();
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE:
					Logger.d(TAG, "onScrollStateChanged.SCROLL_STATE_IDLE");
					break;
				case RecyclerView.SCROLL_STATE_DRAGGING:
					Logger.d(TAG, "onScrollStateChanged.SCROLL_STATE_DRAGGING");
					// Starting a drag cancels any click start that is still pending.
					resetFloatPosition();
					break;
				case RecyclerView.SCROLL_STATE_SETTLING:
					Logger.d(TAG, "onScrollStateChanged.SCROLL_STATE_SETTLING");
					break;
			}
		}
	};
	
	private boolean isVideoDeleted = false;


	@Override
	public void onEvent(String eventName, Object data) {
	}

	public IPlayerDelegate getPlayerDelegate() {
		return playerDelegate;
	}
}
