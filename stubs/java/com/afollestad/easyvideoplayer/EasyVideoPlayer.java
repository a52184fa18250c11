// Stand-in for EasyVideoPlayer (com.afollestad.easyvideoplayer.EasyVideoPlayer): plays a Uri on the platform MediaPlayer.
// It draws into a TextureView, with a play/pause button, a seek bar and a retry button.
package com.afollestad.easyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class EasyVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

	private static final int UPDATE_INTERVAL = 500;

	private final TextureView mTextureView;
	private final LinearLayout mControls;
	private final Button mPlayPause;
	private final SeekBar mSeeker;
	private final TextView mPosition;
	private final Button mRetry;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private MediaPlayer mPlayer;
	private Surface mSurface;
	private Uri mSource;
	private EasyVideoCallback mCallback;
	private boolean mAutoFullscreen;
	private boolean mPrepared;
	private int mInitialPosition = -1;

	private final Runnable mUpdateCounters = new Runnable() {
		@Override
		public void run() {
			if (mPlayer != null && mPrepared) {
				int pos = mPlayer.getCurrentPosition();
				int dur = mPlayer.getDuration();
				mSeeker.setMax(Math.max(dur, 0));
				mSeeker.setProgress(pos);
				mPosition.setText(format(pos) + " / " + format(dur));
				if (mPlayer.isPlaying()) {
					mHandler.postDelayed(this, UPDATE_INTERVAL);
				}
			}
		}
	};

	public EasyVideoPlayer(Context context) {
		this(context, null);
	}

	public EasyVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		mTextureView = new TextureView(context);
		mTextureView.setSurfaceTextureListener(this);
		addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

		mControls = new LinearLayout(context);
		mControls.setOrientation(LinearLayout.HORIZONTAL);
		mControls.setGravity(Gravity.CENTER_VERTICAL);
		mControls.setBackgroundColor(0x99000000);
		mPlayPause = new Button(context);
		mPlayPause.setText("播放");
		mPlayPause.setEnabled(false);
		mPlayPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPlaying()) {
					pause();
				} else {
					start();
				}
			}
		});
		mSeeker = new SeekBar(context);
		mSeeker.setEnabled(false);
		mSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		mPosition = new TextView(context);
		mPosition.setTextColor(Color.WHITE);
		mControls.addView(mPlayPause);
		mControls.addView(mSeeker, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mControls.addView(mPosition);
		addView(mControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		mRetry = new Button(context);
		mRetry.setText("重试");
		mRetry.setVisibility(GONE);
		mRetry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mRetry.setVisibility(GONE);
				if (mCallback != null) {
					mCallback.onRetry(EasyVideoPlayer.this, mSource);
				}
				prepare();
			}
		});
		addView(mRetry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		mTextureView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mControls.setVisibility(mControls.getVisibility() == VISIBLE ? GONE : VISIBLE);
				if (mCallback != null) {
					mCallback.onClickVideoFrame(EasyVideoPlayer.this);
				}
			}
		});
	}

	public void setCallback(EasyVideoCallback callback) {
		mCallback = callback;
	}

	/** While playing, the host window hides its system bars. */
	public void setAutoFullscreen(boolean autoFullscreen) {
		mAutoFullscreen = autoFullscreen;
	}

	/** Prepares the source at once; playback starts when it is ready. */
	public void setSource(Uri source) {
		mSource = source;
		prepare();
	}

	/** Before the source is ready the position is kept and taken up once it is. */
	public void seekTo(int pos) {
		if (mPlayer != null && mPrepared) {
			mPlayer.seekTo(pos);
		} else {
			mInitialPosition = pos;
		}
	}

	public boolean isPlaying() {
		return mPlayer != null && mPrepared && mPlayer.isPlaying();
	}

	public void start() {
		if (mPlayer == null || !mPrepared) {
			return;
		}
		mPlayer.start();
		mPlayPause.setText("暂停");
		setFullscreen(true);
		mHandler.post(mUpdateCounters);
		if (mCallback != null) {
			mCallback.onStarted(this);
		}
	}

	public void pause() {
		if (mPlayer == null || !isPlaying()) {
			return;
		}
		mPlayer.pause();
		mPlayPause.setText("播放");
		mHandler.removeCallbacks(mUpdateCounters);
		setFullscreen(false);
		if (mCallback != null) {
			mCallback.onPaused(this);
		}
	}

	private void prepare() {
		if (mSource == null) {
			return;
		}
		release();
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnVideoSizeChangedListener(this);
		if (mSurface != null) {
			mPlayer.setSurface(mSurface);
		}
		if (mCallback != null) {
			mCallback.onPreparing(this);
		}
		try {
			mPlayer.setDataSource(getContext(), mSource);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			showError(e);
		}
	}

	private void release() {
		mHandler.removeCallbacks(mUpdateCounters);
		mPrepared = false;
		mPlayPause.setEnabled(false);
		mSeeker.setEnabled(false);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	private void showError(Exception e) {
		release();
		setFullscreen(false);
		mRetry.setVisibility(VISIBLE);
		if (mCallback != null) {
			mCallback.onError(this, e);
		}
	}

	private void setFullscreen(boolean fullscreen) {
		if (mAutoFullscreen && getContext() instanceof Activity) {
			View decor = ((Activity) getContext()).getWindow().getDecorView();
			decor.setSystemUiVisibility(fullscreen ? SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| SYSTEM_UI_FLAG_IMMERSIVE_STICKY : SYSTEM_UI_FLAG_VISIBLE);
		}
	}

	private static String format(int ms) {
		int s = Math.max(ms, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		mPlayPause.setEnabled(true);
		mSeeker.setEnabled(true);
		if (mCallback != null) {
			mCallback.onPrepared(this);
		}
		if (mInitialPosition > 0) {
			mp.seekTo(mInitialPosition);
			mInitialPosition = -1;
		}
		// Playback always starts as soon as the source is prepared. The library starts only when
		// auto-play is turned on, and otherwise waits for start().
		start();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mSeeker.setSecondaryProgress(mSeeker.getMax() * percent / 100);
		if (mCallback != null) {
			mCallback.onBuffering(percent);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mPlayPause.setText("播放");
		mHandler.removeCallbacks(mUpdateCounters);
		mSeeker.setProgress(mSeeker.getMax());
		setFullscreen(false);
		if (mCallback != null) {
			mCallback.onCompletion(this);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		showError(new Exception("MediaPlayer error " + what + " (" + extra + ")"));
		return true;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (width <= 0 || height <= 0 || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		// Letterboxed: the video keeps its aspect inside the view.
		float scale = Math.min((float) getWidth() / width, (float) getHeight() / height);
		LayoutParams lp = (LayoutParams) mTextureView.getLayoutParams();
		lp.width = (int) (width * scale);
		lp.height = (int) (height * scale);
		mTextureView.setLayoutParams(lp);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
		mSurface = new Surface(texture);
		if (mPlayer != null) {
			mPlayer.setSurface(mSurface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
		if (mPlayer != null) {
			mPlayer.setSurface(null);
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
	}
}
