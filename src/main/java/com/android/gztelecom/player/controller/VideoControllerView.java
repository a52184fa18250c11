/*
 * Shows a playback-control overlay that inflates its own layout when given an anchor, adds itself
 * to that anchor on the first show, and drives a MediaController.MediaPlayerControl from taps,
 * swipes, keys and the seek bar. A handler holding this view by weak reference runs the timed
 * work: a progress refresh that posts itself again every second unless a drag is in progress, an
 * auto-hide after a timeout, and delayed loading and drag-indicator changes. Both seek bars use a
 * 0–1000 scale that is mapped to the player's duration. The seek listener and the swipe handling
 * in onTouchEvent share mDragging, isBuffering and seekTimeStamp, so the periodic refresh does not
 * overwrite the user's position. setAnchorView must run before show() can attach anything, and
 * touches are ignored while no player is set.
 */
package com.android.gztelecom.player.controller;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.gztelecom.R;
import com.youku.base.util.Logger;
import com.youku.player.controller.ExtPlayerControl;
import com.youku.player.controller.IControllerView;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * Custom media Controller for floating elements on present video screen
 */
public class VideoControllerView extends FrameLayout implements IControllerView, View.OnClickListener {
	private static final String TAG = "VideoControllerView";
	private static final int sDefaultTimeout = 3000;	//显示弹出窗口延时
	/**
	 * Handler message codes: FADE_OUT hides the bars, HIDE_DRAG hides the forward indicator,
	 * SHOW_LOADING applies a delayed loading state carried in msg.obj, and SHOW_PROGRESS refreshes
	 * progress and reschedules itself.
	 */
	private static final int FADE_OUT = 1;
	private static final int HIDE_DRAG = 3;
	private static final int SHOW_LOADING = 4;
	/**
	 * Delay in ms before a toggleLoadingDelay request takes effect; a newer request made within
	 * this window replaces the pending one.
	 */
	private static final int showLoadingDelay = 1000;
	/**
	 * Time in ms after the last drag update before the forward indicator is hidden.
	 */
	private static final int dragTimeOut = 500;
	private static final int SHOW_PROGRESS = 2001;

	private MediaController.MediaPlayerControl mPlayer;
	private Context mContext;
	private ViewGroup mAnchor;
	private View mRoot;
	private SeekBar mProgress;
	private TextView mEndTime, mCurrentTime;
	private boolean mShowing;
	private boolean mDragging;
	/**
	 * Time of the last accepted ACTION_DOWN. A second down within 300 ms is consumed without
	 * moving the drag origin.
	 */
	private long previousTouchTimes = 0;
	private boolean mUseFastForward;
	private boolean mListenersSet;
	private View.OnClickListener mNextListener, mPrevListener, mFullScreenListener, mBackListener, mReplayListener;
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	private PlayPauseListener mPlayListener;
	private Handler mHandler = null;

	private ImageButton controller_btn_playpause;
	private View controller_actionbar, controller_bottom_layout, controller_forward, controller_playpause, controller_loading, controller_complete, controller_text_next, controller_text_replay, controller_error_layout;
	private TextView txtTitle;
	private ImageButton controller_btn_forward;
	private TextView controller_text_duration;
	private ImageView controller_btn_fullscreen;
	private ProgressBar player_progress_indicator;
	private View action_bar_back;
	
	/**
	 * Touch origin and the seek bar's progress at ACTION_DOWN. A horizontal swipe adds to
	 * downProgress in proportion to the distance moved.
	 */
	private float downX = 0;
	private float downY = 0;
	/**
	 * Becomes true once horizontal travel both exceeds min_distance and outweighs vertical travel.
	 * From then on the gesture is treated as a seek until ACTION_UP.
	 */
	private boolean isHoriMoving = false;
	private int downProgress = 0;
	private DisplayListener displayListener;
	/**
	 * Pixels of horizontal travel needed before a swipe counts as a seek gesture.
	 */
	private final int min_distance = 10;

	/**
	 * Used for inflation from XML. mRoot is null here, so onFinishInflate binds nothing; the child
	 * views are bound only when setAnchorView inflates the layout.
	 */
	public VideoControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRoot = null;
		mContext = context;
		mUseFastForward = true;
		mHandler = new MessageHandler(this);
		Log.i(TAG, "VideoControllerView");
	}

	public VideoControllerView(Context context, boolean useFastForward) {
		super(context);
		mContext = context;
		mUseFastForward = useFastForward;
		mHandler = new MessageHandler(this);
		Log.i(TAG, "VideoControllerView");
	}

	public VideoControllerView(Context context) {
		this(context, true);
		mHandler = new MessageHandler(this);
		Log.i(TAG, "VideoControllerView");
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Binds the child views only when a root has already been inflated by makeControllerView.
		if (mRoot != null) {
			initControllerView(mRoot);
		}
	}

	public void setMediaPlayer(MediaController.MediaPlayerControl player) {
		mPlayer = player;
		updateFullScreen();
	}

	/**
	 * Returns the controls to their pre-playback state: overlays hidden, seek bar disabled,
	 * progress at zero and the refresh loop stopped. It dereferences the bound views, so
	 * setAnchorView must have run first.
	 */
	public void reset() {
		mDragging = false;
		hideErrorView();
		hideCompleteView();
		enableDrag(false);
		togglePlayPause(false);
		toggleLoading(false);
		setProgress(0);
		// setProgress(0) returns early when there is no player or a drag is active, so the bar is
		// also zeroed directly here.
		mProgress.setProgress(0);
		updatePausePlay(true);
		// Stops the self-rescheduling refresh loop until show() or onResume() posts SHOW_PROGRESS
		// again.
		mHandler.removeMessages(SHOW_PROGRESS);
	}

	/**
	 * Create the view that holds the widgets that control playback. Derived classes can override this to create their
	 * own.
	 * 
	 * @return The controller view.
	 */
	protected View makeControllerView() {
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; setAnchorView adds the result to this layout with
		// match-parent parameters.
		mRoot = inflate.inflate(R.layout.player_media_controller, null);

		initControllerView(mRoot);
		return mRoot;
	}

	/**
	 * Looks up every control in the inflated root and wires the click and seek listeners. The
	 * retry button is dereferenced without a null check, so the layout must contain it.
	 */
	private void initControllerView(View v) {
		controller_actionbar = v.findViewById(R.id.controller_actionbar);
		controller_bottom_layout = v.findViewById(R.id.controller_bottom_layout);
		controller_forward = v.findViewById(R.id.controller_forward);
		controller_btn_forward = (ImageButton) v.findViewById(R.id.controller_btn_forward);
		controller_text_duration = (TextView) v.findViewById(R.id.controller_text_duration);
		action_bar_back = v.findViewById(R.id.action_bar_back);
		txtTitle = (TextView) v.findViewById(R.id.txt_title);
		controller_loading = v.findViewById(R.id.controller_loading);
		controller_playpause = v.findViewById(R.id.controller_playpause);
		controller_btn_playpause = (ImageButton) v.findViewById(R.id.controller_btn_playpause);
		controller_complete = v.findViewById(R.id.controller_complete);
		controller_text_next = v.findViewById(R.id.controller_text_next);
		controller_text_replay = v.findViewById(R.id.controller_text_replay);
		controller_btn_fullscreen = (ImageView) v.findViewById(R.id.controller_btn_fullscreen);
		mProgress = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
		
		player_progress_indicator = (ProgressBar) v.findViewById(R.id.player_progress_indicator);
		controller_error_layout = v.findViewById(R.id.controller_error_layout);
		
		mEndTime = (TextView) v.findViewById(R.id.time);
		mCurrentTime = (TextView) v.findViewById(R.id.time_current);
		v.findViewById(R.id.controller_btn_retry).setOnClickListener(this);
		if (action_bar_back != null) {
			// The back button is visible only if a listener was set before inflation;
			// setBackListener keeps this in step when the listener is set later.
			action_bar_back.setVisibility(mBackListener != null ? View.VISIBLE : View.GONE);
			action_bar_back.setOnClickListener(mBackListener);
		}
		if (controller_btn_playpause != null) {
			// Gives the play/pause button initial focus for key navigation.
			controller_btn_playpause.requestFocus();
			controller_btn_playpause.setOnClickListener(this);
		}
		if (controller_text_replay != null) {
			controller_text_replay.setOnClickListener(this);
		}
		if (controller_text_next != null) {
			controller_text_next.setOnClickListener(this);
		}
		if (controller_btn_fullscreen != null) {
			controller_btn_fullscreen.setOnClickListener(this);
		}
		if (mProgress != null) {
			Logger.d(TAG, "android.os.Build.MODEL: " + Build.MODEL);
			// One specific device model gets an explicit thumb drawable.
			if ("Coolpad A8-930".equals(Build.MODEL)) {
				mProgress.setThumb(mContext.getResources().getDrawable(R.drawable.player_progress_thumb)); 
			}
			
			if (mProgress instanceof SeekBar) {
				SeekBar seeker = (SeekBar) mProgress;
				seeker.setOnSeekBarChangeListener(mSeekListener);
			}
			// Every progress conversion in this class assumes this 0–1000 scale, i.e. parts per
			// thousand of the duration. Secondary progress is the buffer percentage times 10.
			mProgress.setMax(1000);
			player_progress_indicator.setMax(1000);
		}

		mFormatBuilder = new StringBuilder();
		// Writes into mFormatBuilder, which stringForTime clears before each use, so the two must
		// stay paired.
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
	}

	/**
	 * Sets the controller's anchor view.
	 * 
	 * @param view The view to which to anchor the controller when it is visible.
	 */
	public void setAnchorView(ViewGroup view) {
		// Each call removes the current children and inflates a fresh layout, so every bound view
		// field is replaced.
		mAnchor = view;

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		removeAllViews();
		View v = makeControllerView();
		addView(v, frameParams);
	}

	/**
	 * Show the controller on screen. It will go away automatically after 3 seconds of inactivity.
	 */
	public void show() {
		show(sDefaultTimeout);
	}

	private void disableUnsupportedButtons() {
		if (mPlayer == null) {
			return;
		}
	}

	/**
	 * Show the controller on screen. It will go away automatically after 'timeout' milliseconds of inactivity.
	 * 
	 * @param timeout The timeout in milliseconds. Use 0 to show the controller until hide() is called.
	 */
	public void show(int timeout) {
		// On the first call after anchoring, this view is added to the anchor and mShowing is set.
		// The bar slide-in animations below are therefore skipped for that first show. mIsAttach
		// prevents the view from being added twice.
		if (!mIsAttach && mAnchor != null) {
			setProgress();
			if (controller_btn_playpause != null) {
				controller_btn_playpause.requestFocus();
			}
			disableUnsupportedButtons();

			FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
					 ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);

			mAnchor.addView(this, tlp);
			mIsAttach = true;
			mShowing = true;
		}
		// Animates the bars in only when they were hidden. It also clears any stale drag state
		// left from a gesture that ended while the bars were hidden.
		if (!mShowing) {
			mDragging = false;
			isHoriMoving = false;
			
			showActionBar();
			showOperationBar();
			mShowing = true;
			if (displayListener != null) {
				displayListener.onShow();
			}
		}
		// The handler removes any pending SHOW_PROGRESS before rescheduling, so repeated show()
		// calls do not stack up refresh loops.
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		// Removing a pending FADE_OUT restarts the hide timer. With a timeout of 0 the controls
		// stay until hide() is called.
		mHandler.removeMessages(FADE_OUT);
		if (timeout != 0) {
			Message msg = mHandler.obtainMessage(FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		}
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void onResume() {
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
	}

	public void onPause() {
		// Pins the controls on screen and stops the refresh loop while paused; onResume restarts
		// it.
		show(0);
		mHandler.removeMessages(SHOW_PROGRESS);
	}
	
	/**
	 * Animate the action bar and the operation bar out of view.
	 */
	public void hide() {
		// hide() only animates the bars out and never detaches the view. Clearing mShowing makes
		// the next show() animate them back in.
		if (mAnchor != null) {
			try {
				hideActionBar();
				hideOperationBar();
				if (displayListener != null) {
					displayListener.onHide();
				}
			} catch (IllegalArgumentException ex) {
				Log.w("MediaController", "already removed");
			}
			mShowing = false;
		}
	}

	/**
	 * Each call inflates a fresh AnimatorSet from resources and targets the current top bar.
	 */
	public void hideActionBar() {
		AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater
				.loadAnimator(mContext,R.animator.player_controller_top_out);
		animatorSet.setTarget(controller_actionbar);
		animatorSet.start();
	}
	
	public void showActionBar() {
		AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater
				.loadAnimator(mContext,R.animator.player_controller_top_in);
		animatorSet.setTarget(controller_actionbar);
		animatorSet.start();
	}

	public void hideOperationBar() {
		AnimatorSet bottomAnimatorSet = (AnimatorSet) AnimatorInflater
				.loadAnimator(mContext,R.animator.player_controller_bottom_out);
		bottomAnimatorSet.setTarget(controller_bottom_layout );
		bottomAnimatorSet.start();
		// When the bottom bar slides out, the thin progress indicator takes its place;
		// showOperationBar reverses this.
		player_progress_indicator.setVisibility(View.VISIBLE);
	}

	public void showOperationBar() {
		AnimatorSet bottomAnimatorSet = (AnimatorSet) AnimatorInflater
				.loadAnimator(mContext, R.animator.player_controller_bottom_in);
		bottomAnimatorSet.setTarget(controller_bottom_layout);
		bottomAnimatorSet.start();
		player_progress_indicator.setVisibility(View.GONE);
	}

	/**
	 * Example: 3725000 ms gives 3725 s, i.e. 1 h, 2 min, 5 s, and the result "1:02:05". 65000 ms
	 * gives "01:05". The shared builder is cleared first, so each call returns only its own text.
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} 
		return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		
	}

	private int getProgress() {
		if (mPlayer == null) {
			return 0;
		}
		return (int) mPlayer.getCurrentPosition();
	}

	/**
	 * Reads the current position, clamps it to the duration and passes it to setProgress(int).
	 * This is the entry point used by the periodic refresh.
	 */
	private int setProgress() {
		if (mPlayer == null || mDragging) {
			return 0;
		}
		int position = (int) mPlayer.getCurrentPosition();
		int duration = (int) mPlayer.getDuration();
		if (position > duration) {
			position = duration;
		}
		return setProgress(position);
	}

	/**
	 * Maps a millisecond position onto the 0–1000 bars. Example: position 30000 and duration
	 * 120000 give 1000L*30000/120000 = 250. The long arithmetic avoids int overflow on long
	 * videos. Durations of 1000 ms or less leave the bars untouched. It returns 0 without any
	 * change while dragging, so the refresh does not move the thumb under the user's finger.
	 */
	private int setProgress(final int progress) {
		if (mPlayer == null || mDragging) {
			return 0;
		}
		int position = progress;
		int duration = (int)mPlayer.getDuration();
		Logger.d(TAG, "setProgress: " + progress + " duration: " + duration + " this: " + this);
		if (mProgress != null) {
			if (duration > 1000) {
				final long pos = 1000L * position / duration;
				mProgress.setProgress((int) pos);
				player_progress_indicator.setProgress((int) pos);
			}
			int percent = mPlayer.getBufferPercentage();
			if (percent > 0) {
				mProgress.setSecondaryProgress(percent*10);
				player_progress_indicator.setSecondaryProgress(percent*10);
			}
		}

		if (mEndTime != null) {
			mEndTime.setText(stringForTime(duration));
		}
		if (mCurrentTime != null) {
			mCurrentTime.setText(stringForTime(position));
		}
		
		return position;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For 2 s after a seek, touches are not handled, so a new gesture cannot start during the
		// seek.
		if (System.currentTimeMillis() - seekTimeStamp < 2000L) {
			return false;
		}
		seekTimeStamp = 0;
		// Touches pass through when there is no player, playback has reached a known end, loading
		// is in progress, the play/pause overlay is visible, or an ExtPlayerControl reports
		// completion.
		if (mPlayer == null || mPlayer.getCurrentPosition() >= mPlayer.getDuration() && mPlayer.getDuration() > 0 || isBuffering || controller_playpause.getVisibility() == View.VISIBLE
				 || (mPlayer instanceof ExtPlayerControl && ((ExtPlayerControl) mPlayer).isComplete())) {
			return false;
		}
		Logger.d(TAG, "VideoControllerView.onTouchEvent:" + event.getAction());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isHoriMoving = false;
			// A down within 300 ms of the previous one is consumed but keeps the earlier origin.
			if (System.currentTimeMillis() - previousTouchTimes < 300L) {
				return true;
			}
			downX = event.getX();
			downY = event.getY();
			downProgress = mProgress.getProgress();
			previousTouchTimes = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_CANCEL:
			Logger.d(TAG, "ACTION_CANCEL");
			hide();
			break;
		case MotionEvent.ACTION_MOVE:
			// The gesture becomes a horizontal seek once x travel exceeds y travel and
			// min_distance; the refresh loop is stopped so it cannot fight the drag.
			if (Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)
					&& Math.abs(event.getX() - downX) > min_distance) {
				isHoriMoving = true;
				mHandler.removeMessages(SHOW_PROGRESS);
			}
			if (isHoriMoving) {
				mDragging = true;
				// Scale in bar units per pixel, with a 1.1 boost. Example: a width of 1000 px
				// gives per = 1.1, so a 200 px swipe starting at 400 gives 620. During the move,
				// values outside [0, max) are ignored.
				float per = mProgress.getMax() * 1F / getMeasuredWidth() * 1.1F;
				int progress = (int) (downProgress + (event.getX() - downX) * per);
				Logger.d(TAG, "onTouchMove: "+(event.getX() - downX) + " width: " + getMeasuredWidth() + " per: "+per + " downProgress: " + downProgress
						+" distance: "+((event.getX() - downX) * per)+ " progress: "+progress);
				if (progress >= 0 && progress < mProgress.getMax()) {
					if (mCurrentTime != null) {
						long duration = mPlayer.getDuration();
						// duration is a long, so progress*duration is computed in long arithmetic.
						// Example: 620 of a 120000 ms video gives 74400 ms.
						long newposition = progress*duration/1000L;
						mCurrentTime.setText(stringForTime((int) newposition));
					}
					mProgress.setProgress(progress);
					showProgressDragView(event.getX() - downX > 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// The final value is not range-checked here; SeekBar.setProgress clamps it to the bar
			// range. onStopTrackingTouch then seeks, clears mDragging and starts the 2 s touch
			// block. The controls stay up indefinitely if playback is not running.
			if (isHoriMoving) {
				float per = mProgress.getMax() * 1F / getMeasuredWidth() * 1.1F;
				int progress = (int) (downProgress + (event.getX() - downX) * per);
				if (mCurrentTime != null) {
					long duration = mPlayer.getDuration();
					long newposition = progress*duration/1000L;
					mCurrentTime.setText(stringForTime((int) newposition));
				}
				mProgress.setProgress(progress);
				showProgressDragView(event.getX() - downX > 0);
				mSeekListener.onStopTrackingTouch(mProgress);
				isHoriMoving = false;
				
				show(mPlayer.isPlaying() ? 3000 : 0);
			} else {
				// The name says X, but this is the vertical fraction of the touch. Taps in the top
				// 20% or the bottom 15%, within the first second of playback, or while loading do
				// nothing.
				float downXPercent = event.getY() * 1F / getHeight();
				if ((mPlayer == null || mPlayer.getCurrentPosition() < 1000) || isBuffering || (downXPercent <= 0.2F ) || downXPercent >= 0.85F){
					break;
				}
				// A tap while the controls are showing and the overlay is hidden toggles playback.
				// The controls then stay up while paused, or for 3 s after resuming. Any other tap
				// just shows the controls.
				if (isShowing() && controller_playpause != null && controller_playpause.getVisibility() == GONE) {
					boolean isPlaying = mPlayer != null && mPlayer.isPlaying() ? true : false;
					doPauseResume(isPlaying);
					show(isPlaying ? 0 : 3000);
				} else {
					show(sDefaultTimeout);
				}
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		show(sDefaultTimeout);
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// All keys are consumed while no player is set.
		if (mPlayer == null) {
			return true;
		}

		int keyCode = event.getKeyCode();
		// Only the first down of a key press acts; repeats and up events are still consumed by the
		// branches below.
		final boolean uniqueDown = event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN;
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_SPACE) {
			if (uniqueDown) {
				 doPauseResume(mPlayer != null && mPlayer.isPlaying() ? true : false);
				show(sDefaultTimeout);
				if (controller_btn_playpause != null) {
					controller_btn_playpause.requestFocus();
				}
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			if (uniqueDown && !mPlayer.isPlaying()) {
				mPlayer.start();
				updatePausePlay(false);
				show(sDefaultTimeout);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			if (uniqueDown && mPlayer.isPlaying()) {
				mPlayer.pause();
				updatePausePlay(true);
				show(sDefaultTimeout);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
			// don't show the controls for volume adjustment
			return super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			if (uniqueDown) {
				hide();
			}
			return true;
		}
		// Any other key shows the controls and continues normal dispatch.
		show(sDefaultTimeout);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The isPause argument controls only the overlay's visibility. The button icon is chosen from
	 * the player's actual state. Nothing happens before inflation or without a player.
	 */
	public void updatePausePlay(final boolean isPause) {
		if (mRoot == null || controller_btn_playpause == null || mPlayer == null) {
			return;
		}
		togglePlayPause(isPause);
		if (mPlayer != null && mPlayer.isPlaying()) {
			controller_btn_playpause.setBackgroundResource(R.drawable.player_btn_pause_selector);
		} else {
			controller_btn_playpause.setBackgroundResource(R.drawable.player_btn_play_selector);
		}
	}

	/**
	 * Hides the loading and play/pause overlays and reschedules HIDE_DRAG, so the forward
	 * indicator disappears 500 ms after the last drag update.
	 */
	public void showProgressDragView(boolean forward) {
		toggleLoading(false);
		togglePlayPause(false);
		mHandler.removeMessages(HIDE_DRAG);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_DRAG), dragTimeOut);
	}

	/**
	 * Pins the controls on screen, disables the seek bar and stops the refresh loop, so the
	 * completed state is not overwritten by later progress updates.
	 */
	public void showCompleteView() {
		show(0);
		toggleLoading(false);
		setProgress(0);
		togglePausePlay(false);
		mProgress.setEnabled(false);
		controller_complete.setVisibility(View.VISIBLE);
		mHandler.removeMessages(SHOW_PROGRESS);
		Logger.d(TAG, "showCompleteView: "+controller_complete.getVisibility() + " button: "+controller_text_replay.getVisibility()
				+ " this: " + this + " context: " + getContext());
	}

	public void hideCompleteView() {
		Logger.d(TAG, "hideCompleteView: "+controller_complete.getVisibility()+ " this: " + this + " context: " + getContext());
		controller_complete.setVisibility(View.GONE);
	}

	/**
	 * Hides only the bottom bar and marks the controls as not showing. The error layout stays
	 * until hideErrorView runs, either from reset or from the retry click.
	 */
	public void showErrorView() {
		try {
			hideOperationBar();
		} catch (IllegalArgumentException ex) {
			Log.w("MediaController", "already removed");
		}
		mShowing = false;
		toggleLoading(false);
		mProgress.setProgress(0);
		mProgress.setEnabled(false);
		controller_error_layout.setVisibility(View.VISIBLE);
		mHandler.removeMessages(SHOW_PROGRESS);
	}

	public void hideErrorView() {
		// INVISIBLE keeps the error layout's space in the layout, unlike the GONE used for the
		// complete view.
		controller_error_layout.setVisibility(View.INVISIBLE);
	}
	
	public void setTitle(String info){
		// A null or empty title clears the text.
		if(!TextUtils.isEmpty(info))
			txtTitle.setText(info);
		else
			txtTitle.setText("");
	}

	@Override
	public void setDisplayListener(DisplayListener listener) {
		displayListener = listener;
	}

	public void updateFullScreen() {
		if (mRoot == null || mPlayer == null) {
			return;
		}

	}

	private long lastPauseTime = 0;
	private long seekTimeStamp;
	private boolean mIsAttach;
	
	/**
	 * Presses within 500 ms of the last accepted one are ignored. The PlayPauseListener gets the
	 * first chance to act, and the player is called directly only if there is no listener or it
	 * returns false. Pausing cancels any pending delayed loading change; resuming restarts the
	 * refresh loop.
	 */
	private void doPauseResume(boolean isDoPause) {
		if (mPlayer == null || System.currentTimeMillis() - lastPauseTime < 500) {
			return;
		}
		lastPauseTime = System.currentTimeMillis();
		Log.w(TAG, "doPauseResume: " + mPlayer.isPlaying());
		if (isDoPause) {
			if (mPlayListener == null || !mPlayListener.doPlayPause(isDoPause)) 
				mPlayer.pause();
			mHandler.removeMessages(SHOW_LOADING);
			toggleLoading(false);
		} else {
			if (mPlayListener == null || !mPlayListener.doPlayPause(isDoPause)) 
				mPlayer.start();
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
		updatePausePlay(isDoPause);
	}

	public void togglePausePlay(boolean showPause) {
		updatePausePlay(showPause);
	}

	private void doToggleFullscreen() {
		if (mPlayer == null) {
			return;
		}
	}

	@Override
	public void enableDrag(boolean enabled) {
		// Dragging is enabled or disabled through the seek bar's enabled state, via setEnabled.
		setEnabled(enabled);
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (mProgress != null) {
			mProgress.setEnabled(enabled);
		}
		disableUnsupportedButtons();
		super.setEnabled(enabled);
	}

	@Override
	public void setPrevNextListeners(OnClickListener next, OnClickListener prev) {
		mNextListener = next;
		mPrevListener = prev;
		mListenersSet = true;
	}
	
	@Override
	public void setReplayListner(OnClickListener replayListner) {
		mReplayListener = replayListner;
	}

	@Override
	public void setPlayListener(PlayPauseListener mPlayListener) {
		this.mPlayListener = mPlayListener;
	}
	
	@Override
	public void setFullScreenListener(OnClickListener onClickListener) {
		mFullScreenListener = onClickListener;
	}

	/**
	 * Replay and retry share one path: reset, then either the replay listener or a direct start.
	 * Next hides the complete view and re-enables seeking before calling its listener.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.controller_btn_playpause) {
			if (mPlayer != null) {
				Log.w(TAG, "pauseClick: " + mPlayer.getCurrentPosition());
				boolean isPlaying = mPlayer.isPlaying();
				doPauseResume(false);
				show(isPlaying ? 0 : sDefaultTimeout);
			}
		} else if (v.getId() == R.id.controller_text_replay || v.getId() == R.id.controller_btn_retry) {
			reset();
			hideErrorView();
			mProgress.setEnabled(true);
			if (mReplayListener != null) {
				mReplayListener.onClick(v);
			} else {
				mPlayer.start();
			}
		} else if (v.getId() == R.id.controller_text_next) {
			hideCompleteView();
			mProgress.setEnabled(true);
			if (mNextListener != null) {
				mNextListener.onClick(v);
			}
			
		} else if (v.getId() == R.id.controller_btn_fullscreen) {
			// A false tag switches to true and the half-screen icon; a true or missing tag
			// switches to false and the full-screen icon. toggleFullScreen writes the same tag, so
			// the button and external state stay consistent.
			if (v.getTag() != null && !(Boolean)v.getTag()) {
				v.setTag(true);
				 ((ImageView) v).setImageResource(R.drawable.player_ic_halfscreen);
			} else {
				v.setTag(false);
				 ((ImageView) v).setImageResource(R.drawable.player_ic_fullscreen);
			}
			if (mFullScreenListener != null) {
				mFullScreenListener.onClick(v);
			}
		}
	}
	
	/**
	 * Updates the back button immediately if the layout is already inflated; otherwise
	 * initControllerView applies the listener later.
	 */
	public void setBackListener(OnClickListener mBackListener) {
		this.mBackListener = mBackListener;
		if (action_bar_back != null) {
			action_bar_back.setVisibility(mBackListener != null ? View.VISIBLE : View.GONE);
			action_bar_back.setOnClickListener(mBackListener);
		}
	}

	/**
	 * True while loading or just after a seek. It blocks taps and swipes until a progress change
	 * made by code, or toggleLoading(false), clears it.
	 */
	private boolean isBuffering;

	/**
	 * Cancels any pending delayed change and records the loading flag even when the spinner is not
	 * shown. While dragging, a request to show the spinner is ignored. Showing it pins the
	 * controls and hides the complete view.
	 */
	public void toggleLoading(boolean isShow) {
		mHandler.removeMessages(SHOW_LOADING);

		Logger.d(TAG, "toggleLoading dragging: " + mDragging +" isShow: " + isShow);
		this.isBuffering = isShow;
		if (mDragging && isShow) {
			return;
		}
		controller_loading.setVisibility(isShow ? View.VISIBLE : View.GONE);
		if (isShow) {
			show(0);
			hideCompleteView();
			updatePausePlay(false);
		}
	}
	
	public void toggleLoadingDelay(boolean isShow) {
		// Only the latest request within the 1000 ms delay takes effect; a direct toggleLoading
		// call cancels it.
		mHandler.removeMessages(SHOW_LOADING);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_LOADING, 0, 0, isShow), showLoadingDelay);
	}
	
	public void togglePlayPause(boolean isShow) {
		Logger.d(TAG, "togglePlayPause: "+isShow);
		// This overlay being visible also makes onTouchEvent ignore gestures.
		controller_playpause.setVisibility(isShow ? View.VISIBLE : View.GONE);
		controller_playpause.postInvalidate();
		
	}

	public void toggleFullScreen(boolean isFullScreen) {
		// Sets the same tag that onClick reads, so the next button press toggles from this state.
		if (isFullScreen) {
			controller_btn_fullscreen.setTag(true);
			controller_btn_fullscreen.setImageResource(R.drawable.player_ic_halfscreen);
		} else {
			controller_btn_fullscreen.setTag(false);
			controller_btn_fullscreen.setImageResource(R.drawable.player_ic_fullscreen);
		}
		
	}

	/**
	 * Holds the view weakly so pending delayed messages do not keep a detached controller alive.
	 * Every message is dropped while the view has no player.
	 */
	private static class MessageHandler extends Handler {
		private final WeakReference<VideoControllerView> mView;

		MessageHandler(VideoControllerView view) {
			mView = new WeakReference<VideoControllerView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoControllerView view = mView.get();
			if (view == null || view.mPlayer == null) {
				return;
			}
			switch (msg.what) {
			case FADE_OUT:
				view.hide();
				break;
			case HIDE_DRAG:
				if(view != null && view.controller_forward != null)
					view.controller_forward.setVisibility(View.GONE);
				break;
			case SHOW_LOADING:
				if(view != null)
					view.toggleLoading((Boolean)msg.obj);
				break;
			case SHOW_PROGRESS:
				{
				view.setProgress();
				}
				// Reschedules itself every second unless a drag is in progress. Removing pending
				// copies first keeps at most one refresh queued.
				if (!view.mDragging) {
					removeMessages(SHOW_PROGRESS);
					sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
				}
				break;
			}
		}

	}

	/**
	 * Handles drags on the seek bar and also the final seek for swipes, which onTouchEvent routes
	 * into onStopTrackingTouch.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		// Player position at drag start, compared with the dragged position to pick the drag
		// direction.
		long playerPositon = 0;
		public void onStartTrackingTouch(SeekBar bar) {
			// After completion the bar is disabled and the drag does not start.
			if (mPlayer == null || mPlayer instanceof ExtPlayerControl && ((ExtPlayerControl) mPlayer).isComplete()) {
				mProgress.setEnabled(false);
				return;
			}
			mProgress.setEnabled(true);
			// A one-hour timeout keeps the controls up during the drag; onStopTrackingTouch
			// restores the normal timeout.
			show(3600000);

			mDragging = true;
			playerPositon = mPlayer.getCurrentPosition();
			mHandler.removeMessages(SHOW_PROGRESS);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (mPlayer == null || mPlayer instanceof ExtPlayerControl && ((ExtPlayerControl) mPlayer).isComplete()) {
				return;
			}
			mProgress.setEnabled(true);
			// Any change not made by the user also clears isBuffering, which re-enables touch
			// gestures.
			if (!fromuser) {
				isBuffering = false;
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}
			Logger.d(TAG, "onProgressChanged: " +progress);
			long duration = mPlayer.getDuration();
			long newposition = progress * duration / 1000L;
			showProgressDragView(newposition - playerPositon > 0);
			// Dragging resumes paused playback so the new position is played at once.
			if (!mPlayer.isPlaying()) {
				mPlayer.start();
			}
			if (mCurrentTime != null) {
				mCurrentTime.setText(stringForTime((int) newposition));
			}
		}

		// Converts the bar value to milliseconds, seeks, restarts playback and the refresh loop,
		// then sets isBuffering and seekTimeStamp. Together these block touch gestures for 2 s or
		// until progress moves.
		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			Logger.d(TAG, "onStopTrackingTouch: " +bar.getProgress());
			long duration = mPlayer.getDuration();
			long newposition = bar.getProgress() * duration / 1000L;
			Logger.d(TAG, "seekTo: "+newposition);
			mPlayer.seekTo((int) newposition);
			setProgress((int) newposition);
			updatePausePlay(false);
			hideCompleteView();
			if (!mPlayer.isPlaying()) {
				mPlayer.start();
			}
			show(sDefaultTimeout);

			mHandler.sendEmptyMessage(SHOW_PROGRESS);
			isBuffering = true;
			seekTimeStamp = System.currentTimeMillis();
		}
	};

	private OnClickListener mRewListener = new OnClickListener() {
		public void onClick(View v) {
			if (mPlayer != null) {
				int pos = (int) mPlayer.getCurrentPosition();
				pos -= 5000; // milliseconds
				mPlayer.seekTo(pos);
				setProgress();

				show(sDefaultTimeout);
			}
		}
	};

	private OnClickListener mFfwdListener = new OnClickListener() {
		public void onClick(View v) {
			if (mPlayer != null) {
				int pos = (int) mPlayer.getCurrentPosition();
				pos += 15000; // milliseconds
				mPlayer.seekTo(pos);
				setProgress();

				show(sDefaultTimeout);
			}
		}
	};
	
	/**
	 * Returns only the bottom bar, not the whole inflated root.
	 */
	public View getControllerView() {
		return controller_bottom_layout;
	}
}
