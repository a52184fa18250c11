// Stand-in for the Aliyun player SDK (com.alivc.player.AliVcMediaPlayer): keeps status and position, decodes nothing.
// Preparing reads the head of the source for reachability, length and picture size; the player then
// keeps its status and position over time (a Handler ticking on the main looper) and calls the
// listeners as the SDK would. Error codes: 400 illegal call, 502 no input, 504 network
// unavailable, 510 resource not accessible, 511 buffering timeout.
package com.alivc.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AliVcMediaPlayer implements MediaPlayer {
	private static final String TAG = "AliVcMediaPlayer";
	private static final int STATUS_IDLE = 0;
	private static final int STATUS_PREPARING = 1;
	private static final int STATUS_PREPARED = 2;
	private static final int STATUS_STOPPED = 3;
	private static final int STATUS_STARTED = 4;
	private static final int STATUS_PAUSED = 5;
	private static final int STATUS_COMPLETED = 6;
	private static final int PROP_PREPARE_START = 18003;
	private static final int PROP_FIRST_RENDER = 18004;
	private static final int TICK_MS = 250;
	private static final int HEAD_BYTES = 256 * 1024;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<Integer, Double> mProperties = new HashMap<Integer, Double>();

	/** Read by the app through reflection: 3 means stopped. */
	private int mStatus = STATUS_IDLE;
	private int mErrorCode;
	private String mUrl;
	private boolean mPlayWhenPrepared;
	private boolean mFirstFrameShown;
	private int mDurationMs;
	private long mPositionMs;
	private long mLastTickMs;
	private int mGeneration;
	private int mDecoder;
	private boolean mNativeLog;
	private SurfaceView mSurfaceView;
	private Surface mSurface;

	private MediaPlayerPreparedListener mPreparedListener;
	private MediaPlayerErrorListener mErrorListener;
	private MediaPlayerInfoListener mInfoListener;
	private MediaPlayerSeekCompleteListener mSeekCompleteListener;
	private MediaPlayerCompletedListener mCompletedListener;
	private MediaPlayerVideoSizeChangeListener mVideoSizeChangeListener;
	private MediaPlayerBufferingUpdateListener mBufferingUpdateListener;
	private MediaPlayerStopedListener mStopedListener;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			advance();
			if (mDurationMs > 0 && mPositionMs >= mDurationMs) {
				mStatus = STATUS_COMPLETED;
				if (mCompletedListener != null) {
					mCompletedListener.onCompleted();
				}
			} else if (mStatus == STATUS_STARTED) {
				mHandler.postDelayed(this, TICK_MS);
			}
		}
	};

	public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
		mContext = context;
		mSurfaceView = surfaceView;
	}

	public void setPreparedListener(MediaPlayerPreparedListener l) {
		mPreparedListener = l;
	}

	public void setErrorListener(MediaPlayerErrorListener l) {
		mErrorListener = l;
	}

	public void setInfoListener(MediaPlayerInfoListener l) {
		mInfoListener = l;
	}

	public void setSeekCompleteListener(MediaPlayerSeekCompleteListener l) {
		mSeekCompleteListener = l;
	}

	public void setCompletedListener(MediaPlayerCompletedListener l) {
		mCompletedListener = l;
	}

	public void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener l) {
		mVideoSizeChangeListener = l;
	}

	public void setBufferingUpdateListener(MediaPlayerBufferingUpdateListener l) {
		mBufferingUpdateListener = l;
	}

	public void setStopedListener(MediaPlayerStopedListener l) {
		mStopedListener = l;
	}

	/** 0 hardware, 1 software; nothing is decoded here, so it is only kept. */
	public void setDefaultDecoder(int decoder) {
		mDecoder = decoder;
	}

	public void enableNativeLog() {
		mNativeLog = true;
	}

	public void prepareAndPlay(String url) {
		prepare(url, true);
	}

	public void prepareToPlay(String url) {
		prepare(url, false);
	}

	public void play() {
		switch (mStatus) {
		case STATUS_PREPARING:
			mPlayWhenPrepared = true;
			break;
		case STATUS_COMPLETED:
			mPositionMs = 0;
			// fall through
		case STATUS_PREPARED:
		case STATUS_PAUSED:
			advance();
			mStatus = STATUS_STARTED;
			if (!mFirstFrameShown) {
				mFirstFrameShown = true;
				mProperties.put(PROP_FIRST_RENDER, (double) SystemClock.elapsedRealtime());
				if (mInfoListener != null) {
					mInfoListener.onInfo(3, 0);
				}
			}
			mHandler.removeCallbacks(mTick);
			mHandler.postDelayed(mTick, TICK_MS);
			break;
		case STATUS_STOPPED:
			if (mUrl != null) {
				prepare(mUrl, true);
			}
			break;
		case STATUS_STARTED:
			break;
		default:
			fail(400);
		}
	}

	public void pause() {
		if (mStatus == STATUS_STARTED) {
			advance();
			mStatus = STATUS_PAUSED;
			mHandler.removeCallbacks(mTick);
		}
	}

	public void stop() {
		advance();
		mGeneration++;
		mHandler.removeCallbacks(mTick);
		mStatus = STATUS_STOPPED;
		mPositionMs = 0;
		if (mStopedListener != null) {
			mStopedListener.onStopped();
		}
	}

	public void reset() {
		mGeneration++;
		mHandler.removeCallbacks(mTick);
		mStatus = STATUS_IDLE;
		mErrorCode = 0;
		mPositionMs = 0;
		mDurationMs = 0;
		mFirstFrameShown = false;
		mProperties.clear();
	}

	/** May be called from any thread; after it the player reports nothing more. */
	public void destroy() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				reset();
				mUrl = null;
				mSurface = null;
				mSurfaceView = null;
			}
		});
	}

	public int getDuration() {
		return mDurationMs;
	}

	public int getCurrentPosition() {
		advance();
		return (int) mPositionMs;
	}

	/** Once prepared the whole source counts as buffered. */
	public int getBufferPosition() {
		return mStatus == STATUS_PREPARED || mStatus == STATUS_STARTED || mStatus == STATUS_PAUSED
				|| mStatus == STATUS_COMPLETED ? mDurationMs : 0;
	}

	public void seekTo(int positionMs) {
		advance();
		mPositionMs = Math.max(0, mDurationMs > 0 ? Math.min(positionMs, mDurationMs) : positionMs);
		final int generation = mGeneration;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (generation != mGeneration) {
					return;
				}
				if (mSeekCompleteListener != null) {
					mSeekCompleteListener.onSeekCompleted();
				}
				if (mBufferingUpdateListener != null) {
					// The seek completes on a later turn of the main looper, with buffering
					// reported as 100 percent because nothing is loaded. The SDK instead buffers
					// the media at the new position.
					mBufferingUpdateListener.onBufferingUpdateListener(100);
				}
			}
		});
	}

	public boolean isPlaying() {
		return mStatus == STATUS_STARTED;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	/** 18003 and 18004 hold when preparing began and when the first frame was due, in ms. */
	public double getPropertyDouble(int key, double defaultValue) {
		Double value = mProperties.get(key);
		return value != null ? value : defaultValue;
	}

	/**
	 * The surface is only stored, and logged when native logging is on. No frame is ever drawn
	 * into it, whereas the SDK renders the decoded video there.
	 */
	public void setVideoSurface(Surface surface) {
		mSurface = surface;
	}

	public void setSurfaceChanged() {
		if (mNativeLog) {
			Log.d(TAG, "surface changed: " + mSurface);
		}
	}

	public void releaseVideoSurface() {
		mSurface = null;
	}

	private void prepare(final String url, boolean play) {
		reset();
		mUrl = url;
		mPlayWhenPrepared = play;
		if (TextUtils.isEmpty(url)) {
			fail(502);
			return;
		}
		mStatus = STATUS_PREPARING;
		mProperties.put(PROP_PREPARE_START, (double) SystemClock.elapsedRealtime());
		final int generation = mGeneration;
		new Thread("alivc-prepare") {
			@Override
			public void run() {
				int error = 0;
				int[] media = null;
				try {
					media = probe(url);
				} catch (SocketTimeoutException e) {
					error = 511;
				} catch (HttpStatus e) {
					error = 510;
				} catch (IOException e) {
					error = 504;
				}
				final int errorCode = error;
				final int[] result = media;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (generation == mGeneration) {
							onProbed(errorCode, result);
						}
					}
				});
			}
		}.start();
	}

	private void onProbed(int errorCode, int[] media) {
		if (errorCode != 0) {
			fail(errorCode);
			return;
		}
		mDurationMs = media[0];
		mStatus = STATUS_PREPARED;
		if (mNativeLog) {
			Log.d(TAG, "prepared " + mUrl + " duration " + mDurationMs + " decoder " + mDecoder);
		}
		if (mPreparedListener != null) {
			mPreparedListener.onPrepared();
		}
		if (mPlayWhenPrepared && mStatus == STATUS_PREPARED) {
			play();
		}
		if (media[1] > 0 && mVideoSizeChangeListener != null) {
			mVideoSizeChangeListener.onVideoSizeChange(media[1], media[2]);
		}
		if (mBufferingUpdateListener != null) {
			mBufferingUpdateListener.onBufferingUpdateListener(100);
		}
	}

	private void fail(int code) {
		mErrorCode = code;
		if (mErrorListener != null) {
			mErrorListener.onError(code, 0);
		}
	}

	/**
	 * Position comes from the elapsed clock while started, not from decoded frames as in the SDK.
	 * For example, 250 ms after play() it reads 250 ms further on, capped at the duration.
	 */
	private void advance() {
		long now = SystemClock.elapsedRealtime();
		if (mStatus == STATUS_STARTED) {
			mPositionMs += now - mLastTickMs;
			if (mDurationMs > 0 && mPositionMs > mDurationMs) {
				mPositionMs = mDurationMs;
			}
		}
		mLastTickMs = now;
	}

	private static class HttpStatus extends IOException {
		HttpStatus(int code) {
			super("HTTP " + code);
		}
	}

	/** Length in ms (0 when unknown), width and height (0 when unknown) from the source's head. */
	private int[] probe(String url) throws IOException {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		HttpURLConnection conn = null;
		InputStream in;
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			conn.setRequestProperty("Range", "bytes=0-" + (HEAD_BYTES - 1));
			if (conn.getResponseCode() >= 400) {
				int code = conn.getResponseCode();
				conn.disconnect();
				throw new HttpStatus(code);
			}
			in = conn.getInputStream();
		} else {
			in = scheme == null ? new FileInputStream(url) : mContext.getContentResolver().openInputStream(uri);
			if (in == null) {
				throw new HttpStatus(404);
			}
		}
		byte[] b;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; out.size() < HEAD_BYTES && (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			b = out.toByteArray();
		} finally {
			in.close();
			if (conn != null) {
				conn.disconnect();
			}
		}
		// MP4: the movie header gives the length, the first track header with a size the picture.
		int[] media = new int[3];
		// Length and picture size are found only in MP4 headers within the first 256 KiB. For
		// other containers, or headers placed later, they stay 0, though the SDK reports them from
		// the stream it decodes.
		for (int i = 4; i + 100 < b.length; i++) {
			if (b[i] == 'm' && b[i + 1] == 'v' && b[i + 2] == 'h' && b[i + 3] == 'd' && media[0] == 0) {
				boolean v1 = b[i + 4] == 1;
				long timescale = readUInt(b, v1 ? i + 24 : i + 16, 4);
				long duration = v1 ? readUInt(b, i + 28, 8) : readUInt(b, i + 20, 4);
				media[0] = timescale > 0 ? (int) (duration * 1000 / timescale) : 0;
			} else if (b[i] == 't' && b[i + 1] == 'k' && b[i + 2] == 'h' && b[i + 3] == 'd' && media[1] == 0) {
				int at = b[i + 4] == 1 ? i + 92 : i + 80;
				media[1] = (int) (readUInt(b, at, 4) >> 16);
				media[2] = (int) (readUInt(b, at + 4, 4) >> 16);
			}
		}
		return media;
	}

	private static long readUInt(byte[] b, int at, int len) {
		long v = 0;
		for (int k = 0; k < len; k++) {
			v = (v << 8) | (b[at + k] & 0xff);
		}
		return v;
	}
}
