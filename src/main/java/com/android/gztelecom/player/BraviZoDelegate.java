/*
 * Wraps an AliVcMediaPlayer behind IPlayerDelegate. It builds its own FrameLayout holding a
 * SurfaceView, a cover image above it, and a controller view anchored to that layout. The play and
 * setDataSource methods store the source fields and go through startPlay to preparePlayer, which
 * creates the player once, registers its listeners and prepares the stream. Player callbacks and a
 * Handler update the controller: a SHOW_PROGRESS message repeats every second to track position,
 * and errors become a delayed SHOW_ERROR message. mPosition is shared resume state: onPause saves
 * it, onPrepared seeks to it, and completion and reset clear it. release destroys the old player
 * on a background thread, and isDestorying keeps onResume idle until that thread finishes.
 */
package com.android.gztelecom.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bravizo.BraviZoControl;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.android.gztelecom.player.controller.VideoControllerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.youku.base.db.NotNull;
import com.youku.base.observer.ObserverManager;
import com.youku.base.util.Logger;
import com.youku.base.util.NetUtil;
import com.android.base.util.ReflectionUtils;
import com.youku.base.util.StringUtil;
import com.youku.player.IPlayerDelegate;
import com.youku.player.controller.IControllerView;
import com.youku.player.util.VideoUtils;
import com.youku.widget.CoverImageView;

/**
 * Also registers itself as the SurfaceHolder callback, so surface lifecycle events are forwarded
 * to the current player.
 */
public class BraviZoDelegate implements IPlayerDelegate,
		SurfaceHolder.Callback {
	private final static String TAG = "BraviZoDelegate";
	protected Context mContext;
	private AliVcMediaPlayer mPlayer;
	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * Passed to setDefaultDecoder as 0 when true and 1 when false.
	 */
	private boolean mUseHardDecoder = true;
	protected IControllerView mediaControllerView;
	private MessageHandler uiHandler;
	private boolean isAutoPlay = false;
	private boolean isPlayStatistics = false;// 是否触发播放统计
	// player wrapper
	private BraviZoControl playerControl;
	/**
	 * Resume position. play() sets it from its progress argument, onPause and the progress loop
	 * update it, completion sets it to 0 and resetState sets it to -1. Only positive values
	 * trigger a seek in onPrepared.
	 */
	private long mPosition;
	protected String videoUri;
	protected String cover;
	private CoverImageView coverImageView;
	private DisplayImageOptions coverImageOptions;
	private FrameLayout mInnerPlayerContainerView;
	private SurfaceView mSurfaceView;
	/**
	 * Volatile because the background destroy thread in release clears it while onResume reads it
	 * on the UI side.
	 */
	private volatile boolean isDestorying = false;
	protected String title;
	private VideoBufferUpdatelistener bufferUpdatelistener;
	protected long totalSec;
	protected int videoHeight;
	protected int videoWidth;
	protected String password;

	/**
	 * Only warns and never blocks the toggle: it always returns false.
	 */
	private IControllerView.PlayPauseListener playPauseListener = new IControllerView.PlayPauseListener() {

		@Override
		public boolean doPlayPause(boolean isDoPause) {
			if (!isDoPause) {
				// True only for a fresh start: not completed, at position 0, online, and not on
				// Wi-Fi. That is the case where the mobile-data warning applies.
				boolean isError = !isComplete() && (getCurrentPosition() == 0)
						&& NetUtil.hasInternet(mContext)
						&& !NetUtil.isWifi(mContext);
				if (isError) {
					Toast.makeText(mContext, "当前为移动网络，播放将消耗流量",
							Toast.LENGTH_SHORT).show();
				}
			}
			return false;
		}

	};

	/**
	 * 不为null不行
	 * 
	 * @param context
	 */
	public BraviZoDelegate(@NotNull Context context) {
		this(context, null);
	}

	/**
	 * The handler and cover options are set up before initPlayerView. The container is attached
	 * only when one is given; otherwise the caller must call attachPlayerView later.
	 */
	public BraviZoDelegate(@NotNull Context context, ViewGroup containerView) {
		mContext = context;
		uiHandler = new MessageHandler();
		coverImageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)// 内存消耗刚刚的相对于RGB_8888要好
				.imageScaleType(ImageScaleType.EXACTLY).build();
		initPlayerView();
		if (containerView != null) {
			attachPlayerView(containerView);
		}
	}

	/**
	 * The SurfaceView is added first and the cover second, so the FrameLayout draws the cover
	 * above the video until showPlayingView clears it.
	 */
	private void initPlayerView() {
		if (mInnerPlayerContainerView == null) {
			mInnerPlayerContainerView = new FrameLayout(mContext);
		}
		mSurfaceView = new SurfaceView(mContext);
		mInnerPlayerContainerView.addView(mSurfaceView,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
		coverImageView = new CoverImageView(mContext);
		mInnerPlayerContainerView.addView(coverImageView,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
		mSurfaceHolder = mSurfaceView.getHolder();
		// Registering here routes surfaceCreated, surfaceChanged and surfaceDestroyed to this
		// delegate for the life of the view.
		mSurfaceHolder.addCallback(this);
		mediaControllerView = new VideoControllerView(mContext);
		mediaControllerView.setAnchorView(mInnerPlayerContainerView);
		mediaControllerView.setPlayListener(playPauseListener);
		mediaControllerView.show(0);
	}

	/**
	 * Hides and reshows the SurfaceView, and restores the full alpha that attachPlayerView lowers
	 * to 0.1.
	 */
	private void reCreateSurfaceView() {
		mSurfaceView.setVisibility(View.GONE);
		mSurfaceView.setAlpha(1.0f);
		mSurfaceView.setVisibility(View.VISIBLE);
	}

	private boolean hasAttachContainer() {
		return mInnerPlayerContainerView.getParent() != null;
	}

	@Override
	public boolean attachPlayerView(ViewGroup parentView) {
		return attachPlayerView(parentView, 0);
	}

	/**
	 * Returns false and does nothing when the layout already sits in this parent. Otherwise it
	 * stops playback (stop releases the player entirely), removes the layout from any old parent,
	 * inserts it at index and resets the controller.
	 */
	public boolean attachPlayerView(ViewGroup parentView, int index) {
		boolean has = false;
		if (mInnerPlayerContainerView.getParent() != null
				&& mInnerPlayerContainerView.getParent().equals(parentView)) {

		} else {
			if (isPlaying()) {
				stop();
			}
			detachPlayerView();
			// Stays nearly transparent until preparePlayer calls reCreateSurfaceView.
			mSurfaceView.setAlpha(0.1f);
			parentView.addView(mInnerPlayerContainerView, index);
			if (mediaControllerView != null) {
				mediaControllerView.reset();
			}
			has = true;
		}
		return has;
	}

	@Override
	public void detachPlayerView() {
		// Acts only when the current parent is a ViewGroup. Calling it when the layout is
		// unattached does nothing.
		if (mInnerPlayerContainerView.getParent() != null
				&& mInnerPlayerContainerView.getParent() instanceof ViewGroup) {
			ViewGroup parentView = (ViewGroup) mInnerPlayerContainerView
					.getParent();
			parentView.removeView(mInnerPlayerContainerView);
			if (mediaControllerView != null) {
				mediaControllerView.reset();
			}
		}

	}

	@Override
	public void setAutoPlay(boolean isAutoPlay) {
		this.isAutoPlay = isAutoPlay;
	}

	@Override
	public boolean handConfigurationChanged(Configuration newConfig) {
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean handBackPressed() {
		return false;
	}

	/**
	 * Runs on the looper of the thread that built the delegate. Its callbacks read and write the
	 * delegate's fields directly.
	 */
	private class MessageHandler extends Handler {
		public static final int MSG_SHOW_ERROR_TIPS = 52;
		public static final int START_PLAY = 51;
		public static final int SHOW_PROGRESS = 34;
		public static final int SHOW_ERROR = 53;

		public void resetProgress() {
			removeMessages(SHOW_PROGRESS);
		};

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_PLAY:
				removeMessages(SHOW_ERROR);
				removeMessages(START_PLAY);
				if (mContext != null) {
					startPlay(true);
				}
				break;
			case MSG_SHOW_ERROR_TIPS:
				break;
			/**
			 * 显示进度
			 */
			case SHOW_PROGRESS:
				// The loop keeps going only while the view, player and control exist and playback
				// is not complete. Clearing pending copies first merges the extra posts from
				// preparePlayer, show_progress_ui and onResume into a single once-a-second chain.
				if (mediaControllerView != null && mPlayer != null
						&& playerControl != null && !playerControl.isComplete()) {
					removeMessages(SHOW_PROGRESS);
					long position = getCurrentPosition();
					Logger.d(TAG, "SHOW_PROGRESS: " + position
							+ " prePosition: " + mPosition
							+ " isPlayStatistics: " + isPlayStatistics);
					// Tests the previous tick's value. With ticks at 9500, 10500 and 11500, the
					// event fires on the third tick, because mPosition holds 10500 only then.
					// isPlayStatistics makes it fire once until it is reset.
					if (mPosition > 10000 && !isPlayStatistics) {
						// 播放统计开始
						isPlayStatistics = true;
						ObserverManager.getInstance().dispatchEvent(
								"EVENT_PLAYER_ISTATIC", null);
					}
					// A position of 0, such as just after prepare, never overwrites the saved
					// resume point.
					if (position > 0) {
						mPosition = position;
					}
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, 1000);
				}
				break;
			/**
			 * 播放错误显示
			 */
			case SHOW_ERROR:
				// Reached 500 ms after report_error unless showPlayingView has removed it first.
				if (mPlayer != null) {
					mPlayer.stop();
				}
				if (mediaControllerView != null) {
					mediaControllerView.showErrorView();
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Skips the reload when the view already carries this cover URL. With no URL, it only toggles
	 * the cover on.
	 */
	private void loadingCoverImage() {
		if (coverImageView != null) {
			if (!StringUtil.isNull(cover)) {
				if (coverImageView.hasCoverTag(cover)) {

				} else {
					coverImageView.loadingCoverImage(cover);
				}
			} else {
				coverImageView.toggleCoverImage(true);
			}
		}
	}

	private void preparePlayer(boolean playWhenReady) {
		// Stored so onResume can later decide whether to resume by itself.
		isAutoPlay = playWhenReady;
		if (StringUtil.isNull(videoUri)) {
			Logger.e(TAG, "参数错误,缺少必要的播放对象!");
			return;
		}
		Logger.d(TAG, "preparePlayer.WhenReady: " + playWhenReady
				+ " isComplete: " + isComplete() + " mPosition: " + mPosition
				+ " mPlayer: " + mPlayer + " isDestorying: " + isDestorying);
		VideoUtils.stopOtherMusic(mContext);
		// The player, its listeners, the control wrapper and the mobile-data toast are set up only
		// on first use or after release. Later calls reuse the same instance.
		if (mPlayer == null) {
			mPlayer = new AliVcMediaPlayer(mContext, mSurfaceView);
			mPlayer.setPreparedListener(new VideoPreparedListener());
			mPlayer.setErrorListener(new VideoErrorListener());
			mPlayer.setInfoListener(new VideoInfolistener());
			mPlayer.setSeekCompleteListener(new VideoSeekCompletelistener());
			mPlayer.setCompletedListener(new VideoCompletelistener());
			mPlayer.setVideoSizeChangeListener(new VideoSizeChangelistener());
			bufferUpdatelistener = new VideoBufferUpdatelistener();
			mPlayer.setBufferingUpdateListener(bufferUpdatelistener);
			mPlayer.setStopedListener(new VideoStoppedListener());
			// set defalut decoder. 1 for software decoder, 0 for hardware
			// decoder
			mPlayer.setDefaultDecoder(mUseHardDecoder ? 0 : 1);

			playerControl = new BraviZoControl(mPlayer);
			// Passes the wrapper to the controller, which drives the player through it.
			mediaControllerView.setMediaPlayer(playerControl);
			if (Logger.DEBUG) {
				mPlayer.enableNativeLog();
			}
			if (playWhenReady && NetUtil.hasInternet(mContext)
					&& !NetUtil.isWifi(mContext)) {
				Toast.makeText(mContext, "当前为移动网络，播放将消耗流量",
						Toast.LENGTH_SHORT).show();
			}
		}
		reCreateSurfaceView();
		uiHandler.removeMessages(MessageHandler.SHOW_ERROR);
		// Starts the one-second progress loop. Any stale error post is cleared just before.
		uiHandler.sendEmptyMessageDelayed(MessageHandler.SHOW_PROGRESS, 1000); // 开始显示进度条

		if (playerControl != null) {
			playerControl.setComplete(false);
		}
		if (mediaControllerView != null) {
			mediaControllerView.show(0);
		}
		if (bufferUpdatelistener != null) {
			bufferUpdatelistener.reset();
		}
		// Auto mode prepares and plays with a loading indicator. Otherwise it only prepares and
		// shows the play button, unless the last playback completed.
		if (playWhenReady) {
			mPlayer.prepareAndPlay(videoUri);
			setUserPause(false);
			mediaControllerView.toggleLoading(true);
		} else {
			mPlayer.prepareToPlay(videoUri);
			if (!isComplete()) {
				togglePlayPause(true);
			}
		}
	}

	private class VideoStoppedListener implements
			MediaPlayer.MediaPlayerStopedListener {

		@Override
		public void onStopped() {
			Logger.d(TAG, "onVideoStopped.");
		}

	}

	private class VideoBufferUpdatelistener implements
			MediaPlayer.MediaPlayerBufferingUpdateListener {

		/**
		 * -1 means no percent seen yet, so the first callback is always handled.
		 */
		private int prePercent = -1;

		public void reset() {
			prePercent = -1;
		}

		@Override
		public void onBufferingUpdateListener(int percent) {
			if (prePercent != percent) {
				Logger.d(TAG, "onBufferingUpdateListener: " + percent);
				prePercent = percent;
				// Any value below 100 shows the loading indicator and exactly 100 hides it.
				// Repeated identical values are ignored above.
				if (percent < 100) {
					mediaControllerView.toggleLoading(true);
				} else {
					mediaControllerView.toggleLoading(false);
				}
			}
		}

	}

	private class VideoSizeChangelistener implements
			MediaPlayer.MediaPlayerVideoSizeChangeListener {
		@Override
		public void onVideoSizeChange(int width, int height) {
			Logger.d(TAG, "onVideoSizeChange width = " + width
					+ " height = " + height);
			// Size changes while paused or preparing leave the current view as it is.
			if (mPlayer != null && mPlayer.isPlaying()) {
				showPlayingView();
			}
		}
	}

	private class VideoPreparedListener implements
			MediaPlayer.MediaPlayerPreparedListener {
		@Override
		public void onPrepared() {
			if (mediaControllerView != null) {
				mediaControllerView.toggleLoading(false);
			}
			Logger.d(TAG, "onPrepared");
			if (mPlayer != null) {
				// Resumes from the saved point. The value -1 after reset and 0 after completion
				// both start from the beginning.
				if (mPosition > 0) {
					mPlayer.seekTo((int) mPosition);
				}
				show_progress_ui(true);
			}
		}
	}

	private void show_buffering_ui(boolean bShowTip) {
		if (mediaControllerView != null) {
			mediaControllerView.toggleLoading(bShowTip);
		}
	}

	/**
	 * Also posts an immediate SHOW_PROGRESS message whether isShow is true or false.
	 */
	private void show_progress_ui(boolean isShow) {
		if (mediaControllerView != null) {
			if (isShow) {
				mediaControllerView.show();
			} else {
				mediaControllerView.hide();
			}
		}
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(MessageHandler.SHOW_PROGRESS);
		}
	}

	/**
	 * The text is only logged. The visible error is posted 500 ms later, replacing any pending
	 * one, so a burst of errors yields one error view, and a recovery within that delay cancels
	 * it.
	 */
	private void report_error(String err, boolean bshow) {
		Logger.w(TAG, "player error: " + err);
		if (uiHandler != null) {
			uiHandler.removeMessages(MessageHandler.SHOW_ERROR);
			uiHandler.sendEmptyMessageDelayed(MessageHandler.SHOW_ERROR, 500);
		}
	}

	private class VideoErrorListener implements
			MediaPlayer.MediaPlayerErrorListener {
		@Override
		public void onError(int what, int extra) {
			if (mediaControllerView != null) {
				mediaControllerView.toggleLoading(false);
			}
			// Switches on the player's own error code, not on the callback arguments. Errors after
			// the player is stopped, and unlisted codes, show nothing.
			if (mPlayer != null && !isStoped()) {
				switch (mPlayer.getErrorCode()) {
				case 400:
					report_error("illegal call", true);
					break;
				case 502:
					report_error("no input file", true);
					break;
				case 505:
					report_error("no codec", true);
					break;
				case 503:
					report_error("no surface", true);
					break;

				case 510:
					report_error("资源访问失败,请重试", true);
					break;

				case 511:
					report_error("缓冲超时,请确认网络连接正常后重试", true);
					break;
				case 401:
				case 504:
					report_error("视频资源或者网络不可用", true);
					break;
				case 509:
					report_error("auth failed", true);
					break;

				case 402:
					report_error("no priority", true);
					break;
				case 501:
					report_error("unknown error", true);
					break;
				default:
					break;
				}
			}
		}
	}

	private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {
		@Override
		public void onInfo(int what, int extra) {
			Logger.d(TAG, "onInfo what = " + what + " extra = " + extra);
			// Code 3 shows the playing view, 101 and 102 toggle the loading indicator, and 104
			// goes through the delayed error path.
			switch (what) {
			/**
			 * 第一帧视频渲染完成，只有一次。
			 */
			case 3:
				if (mPlayer != null) {
					Logger.d(
							TAG,
							"on Info first render start : "
									+ ((long) mPlayer.getPropertyDouble(18004, -1.0)
											- (long) mPlayer.getPropertyDouble(18003, -1.0)));
				}
				showPlayingView();
				break;
			/**
			 * 缓冲开始，播放器开始进行缓冲。当发生卡顿时，正常应该进行UI交互上的loading效果。
			 */
			case 101:
				show_buffering_ui(true);
				break;
			/**
			 * 缓冲结束，当已经缓冲完毕，可进行播放时执行。
			 */
			case 102:
				show_buffering_ui(false);
				break;
			case 104:
				report_error("网络异常!", true);
				break;
			default:
				break;
			}
		}
	}

	private class VideoSeekCompletelistener implements
			MediaPlayer.MediaPlayerSeekCompleteListener {
		@Override
		public void onSeekCompleted() {
			// Lets the next buffering callback update the indicator even if its percent equals the
			// one before the seek.
			if (bufferUpdatelistener != null) {
				bufferUpdatelistener.reset();
			}
		}
	}

	private class VideoCompletelistener implements
			MediaPlayer.MediaPlayerCompletedListener {
		@Override
		public void onCompleted() {
			Logger.d(TAG, "onCompleted.");
			// reset() then runs resetState, so mPosition ends at -1, not 0. setComplete(true)
			// comes after reset so the completed flag is not cleared with the rest.
			mPosition = 0;
			reset();
			if (playerControl != null) {
				playerControl.setUserPause(false);
				playerControl.setComplete(true);
			}
			if (mediaControllerView != null) {
				mediaControllerView.show(0);
				mediaControllerView.showCompleteView();
			}
			loadingCoverImage();
		}
	}

	// mStatus 为 3 时视为已停止
	private boolean isStoped() {
		// Status 3 counts as stopped. When the status cannot be read it is -1, so the player
		// counts as not stopped.
		return getPlayerState() == 3;
	}

	private int getPlayerState() {
		// Reads the player's internal mStatus field through reflection. A missing or unparsable
		// value returns -1.
		Object object = ReflectionUtils.getProperty(mPlayer, "mStatus");
		if (object != null) {
			try {
				return Integer.parseInt(object.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * Cancels any pending error or restart, shows the controller without loading, enables seeking
	 * by drag, and clears the cover. The pause icon is shown only if the user has not paused.
	 */
	private void showPlayingView() {
		if (uiHandler != null) {
			uiHandler.removeMessages(MessageHandler.SHOW_ERROR);
			uiHandler.removeMessages(MessageHandler.START_PLAY);
		}
		if (mediaControllerView != null) {
			mediaControllerView.show();
			mediaControllerView.toggleLoading(false);
			if (!isUserPause()) {
				mediaControllerView.togglePausePlay(false);
			}
			mediaControllerView.enableDrag(true);
		}
		if (coverImageView != null) {
			coverImageView.setCoverDrawable(null, null, true);
		}
	}

	@Override
	public void replay() {
		// Clearing the flag lets the playback-statistics event fire again for the new run.
		isPlayStatistics = false;
		startPlay(true);
	}

	/**
	 * A null or empty videoUri shows a toast and returns before the cover or the player is
	 * touched.
	 */
	protected void startPlay(boolean playWhenReady) {
		Logger.w(TAG, "startPlay: " + playWhenReady + " title: " + title
				+ " vid: " + videoUri);
		if (StringUtil.isNull(videoUri)) {
			Logger.e("FATAL: 参数错误,缺少必要的播放对象!");
			Toast.makeText(mContext, "抱歉，找不到播放地址，请稍后重试", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (!checkVideoPath(videoUri)) {
			return;
		}
		loadingCoverImage();
		VideoUtils.stopOtherMusic(mContext);
		preparePlayer(playWhenReady);
	}

	/**
	 * 不能为null
	 * 
	 * @param vid
	 */
	private boolean checkVideoPath(String vid) {
		if (StringUtil.isNull(vid)) {
			Toast.makeText(mContext, "抱歉，视频未找到，请稍后再试",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void release() {
		if (mPlayer != null) {
			isDestorying = true;
			mPlayer.stop();
			// The player is destroyed on a separate thread, while mPlayer is cleared at once.
			// Until that finishes, isDestorying stays true and onResume returns early, so no
			// second player is prepared over the one being torn down.
			final AliVcMediaPlayer oldPlayer = mPlayer;
			final BraviZoControl oldControl = playerControl;
			mPlayer = null;
			new Thread() {
				public void run() {
					try {
						oldPlayer.destroy();
						if (oldControl != null) {
							oldControl.onDestory();
						}
						isDestorying = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
		// Runs even when no player exists, so the controller, cover, progress loop and resume
		// position are always cleared.
		resetState();
	}

	@Override
	public void onDestroy() {
		// After release, the controller, control, handler and context are set to null, so later
		// calls fall through their null checks.
		release();
		if (mediaControllerView != null) {
			mediaControllerView.reset();
			mediaControllerView = null;
		}
		playerControl = null;
		uiHandler = null;
		mContext = null;
	}

	@Override
	public boolean isPrepared() {
		// True from player creation until its status reads as stopped, which is not only once
		// preparation has finished.
		return mPlayer != null && !isStoped();
	}

	@Override
	public boolean isComplete() {
		return playerControl != null ? playerControl.isComplete() : false;
	}

	@Override
	public long getCurrentPosition() {
		return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
	}

	@Override
	public long getDuration() {
		// Needs an existing player: unlike getCurrentPosition, it has no fallback when mPlayer is
		// null.
		return mPlayer.getDuration();
	}

	@Override
	public void start() {
		// Resumes only a user pause. In any other state it does nothing.
		if (mPlayer != null && isUserPause()) {
			if (playerControl != null) {
				playerControl.setUserPause(false);
			}
			mPlayer.play();
			if (mediaControllerView != null) {
				mediaControllerView.togglePausePlay(false);
			}
		}
	};

	@Override
	public void play() {
		startPlay(true);
	}

	@Override
	public void play(String vid, String title) {
		// Every short play overload ends in the seven-argument version, with no password, local
		// URL or total time, and progress 0.
		play(vid, title, null, null, null, 0);
	}

	@Override
	public void play(String vid, String title, String cover) {
		play(vid, title, null, cover, null, 0);
	}

	@Override
	public void play(String vid, String title, String password, String cover,
			String localurl, long totalSec) {
		play(vid, title, password, cover, localurl, totalSec, 0);
	}

	@Override
	public void setDataSource(String vid, String title, String cover) {
		setDataSource(vid, title, cover, 0);
	}

	@Override
	public void setDataSource(String vid, String title, String cover,
			long totalSec) {
		// The user-pause flag is cleared only when the source changes. mPosition is left alone, so
		// onPrepared may seek into the new source at the old position.
		if (!StringUtil.equals(videoUri, vid) && playerControl != null) {
			setUserPause(false);
		}
		this.videoUri = vid;
		this.cover = cover;
		this.title = title;
		this.totalSec = totalSec;
		startPlay(false);
	}

	@Override
	public void play(String vid, String title, String password, String cover,
			String localurl, long totalSec, long progress) {
		videoUri = vid;
		this.password = password;
		this.cover = cover;
		this.title = title;
		// localurl is used only when vid is null or empty.
		if (StringUtil.isNull(videoUri)) {
			videoUri = localurl;
		}
		this.totalSec = totalSec;
		// Set before startPlay so onPrepared seeks to this progress.
		mPosition = progress;
		startPlay(true);
	}

	@Override
	public void pause() {
		if (playerControl != null) {
			playerControl.pause();
		}
		if (mediaControllerView != null) {
			mediaControllerView.show(0);
			mediaControllerView.togglePausePlay(true);
		}
	};

	@Override
	public void stop() {
		// Releases the player entirely, so a later play builds a new one.
		release();
	}

	@Override
	public boolean isPlaying() {
		return mPlayer != null ? mPlayer.isPlaying() : false;
	}

	@Override
	public void reset() {
		if (mPlayer != null) {
			mPlayer.reset();
		}
		resetState();
	}

	private void resetState() {
		isPlayStatistics = false;
		setUserPause(false);
		if (mediaControllerView != null) {
			mediaControllerView.reset();
		}
		if (coverImageView != null) {
			coverImageView.setCoverDrawable(null, null, false);
		}
		if (uiHandler != null) {
			uiHandler.resetProgress();
		}
		// -1 marks that there is no resume point, and onPrepared only seeks on positive values.
		mPosition = -1;
	}

	@Override
	public void onNotifyFullScreen() {
		if (mediaControllerView != null) {
			mediaControllerView.toggleFullScreen(true);
		}
	}

	@Override
	public void onNotifySmallScreen() {
		if (mediaControllerView != null) {
			mediaControllerView.toggleFullScreen(false);
		}

	}

	@Override
	public void setBackListener(View.OnClickListener mBackListener) {
		if (mediaControllerView != null) {
			mediaControllerView.setBackListener(mBackListener);
		}
	}

	@Override
	public void setPrevNextListeners(View.OnClickListener nextListener,
			View.OnClickListener previousListener) {

	}

	@Override
	public void setReplayListener(View.OnClickListener replayListener) {
		if (mediaControllerView != null) {
			mediaControllerView.setReplayListner(replayListener);
		}
	}

	@Override
	public void setFullScreenListener(View.OnClickListener fullScreenListener) {
		if (mediaControllerView != null) {
			mediaControllerView.setFullScreenListener(fullScreenListener);
		}
	}

	@Override
	public void setDisplayListener(IControllerView.DisplayListener listener) {
		if (mediaControllerView != null) {
			mediaControllerView.setDisplayListener(listener);
		}
	}

	@Override
	public void onPause() {
		if (playerControl != null && mPlayer != null) {
			// Saved before pausing so the player can continue from here when it is prepared again.
			mPosition = mPlayer.getCurrentPosition();
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
			if (mediaControllerView != null) {
				mediaControllerView.onPause();
			}
		}
	}

	@Override
	public void onStop() {
		// Pauses the progress loop; onResume posts it again.
		if (uiHandler != null) {
			uiHandler.removeMessages(MessageHandler.SHOW_PROGRESS);
		}
	}

	@Override
	public void onResume() {
		Logger.d(TAG, "onResume: " + isDestorying);
		if (!hasAttachContainer()) {
			return;
		}
		if (isDestorying) {
			return;
		}
		// With auto-play, it resumes unless completed or user-paused. Without it, it also needs
		// progress: a prepared but unstarted stream at position 0 stays idle, while one paused at
		// 5000 by onPause plays again.
		boolean isAuto = false;
		if (isAutoPlay) {
			isAuto = !isComplete() && !isUserPause();
		} else {
			isAuto = !isComplete() && !isUserPause() && getCurrentPosition() > 0;
		}
		if (mediaControllerView != null) {
			mediaControllerView.onResume();
		}
		if (uiHandler != null) {
			uiHandler.sendEmptyMessageDelayed(MessageHandler.SHOW_PROGRESS,
					1000);
		}
		Logger.d(TAG, "onResume2");
		// After release the player is rebuilt with the computed auto flag. Otherwise an existing
		// player just continues.
		if (mPlayer == null) {
			preparePlayer(isAuto);
		} else {
			if (isAuto) {
				mPlayer.play();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		// Keeps the screen on while the surface exists.
		holder.setKeepScreenOn(true);
		Logger.d(TAG, "AlivcPlayer onSurfaceCreated." + mPlayer);
		if (mPlayer != null) {
			// Reconnects a surface created after the player exists. A new player gets the
			// SurfaceView through its constructor.
			mPlayer.setVideoSurface(holder.getSurface());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Logger.d(
				TAG,
				"onSurfaceChanged is valid ? "
						+ holder.getSurface().isValid());
		if (mPlayer != null) {
			mPlayer.setSurfaceChanged();
			if (mPlayer.isPlaying()) {
				showPlayingView();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.d(TAG, "onSurfaceDestroy.");
		if (mPlayer != null) {
			// Detaches the player from a surface that is going away. The player itself is kept.
			mPlayer.releaseVideoSurface();
		}
	}

	@Override
	public void togglePlayPause(boolean isShow) {
		if (mediaControllerView != null) {
			Logger.d(TAG, "togglePlayPause: " + isShow);
			mediaControllerView.togglePlayPause(isShow);
		}
	}

	@Override
	public boolean isUserPause() {
		return playerControl != null ? playerControl.isUserPause() : false;
	}

	/**
	 * Does nothing before preparePlayer creates the control, so no pause flag can be stored until
	 * then.
	 */
	private void setUserPause(boolean isUserPause) {
		if (playerControl != null) {
			playerControl.setUserPause(isUserPause);
		}
	}

	@Override
	public void loadingCoverImage(String cover, boolean isRefreshCover) {
		if (coverImageView != null) {
			coverImageView.loadingCoverImage(cover, isRefreshCover);
		}
	}

}
