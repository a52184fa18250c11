// Stand-in for the ExoPlayer r1 demo's player wrapper (controller.ExoPlayerImpl): keeps state and position, decodes nothing.
// Its renderer builder reads the stream's head for reachability, length and size; it then keeps
// playback state and position over time (a Handler ticking on the main looper) and calls the
// listeners as the player would.
package com.google.android.exoplayer.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.util.PlayerControl;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Times playback from the clock: the position grows only while playWhenReady is set and the state
 * is READY, and listeners hear each state change as the real player would report it.
 */
public class ExoPlayerImpl {

	/** Reads the source and reports back through the player's onRenderers / onRenderersError. */
	public interface RendererBuilder {
		void buildRenderers(ExoPlayerImpl player);

		void cancel();
	}

	public interface Listener {
		void onStateChanged(boolean playWhenReady, int playbackState);

		void onError(Exception e);

		void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
	}

	public interface Id3MetadataListener {
		void onId3Metadata(List<Id3Frame> id3Frames);
	}

	public interface InfoListener {
		void onLoadCompleted(String source, long bytesLoaded, long elapsedMs);
	}

	public interface InternalErrorListener {
		void onLoadError(String source, IOException e);
	}

	public static final int STATE_IDLE = 1;
	public static final int STATE_PREPARING = 2;
	public static final int STATE_BUFFERING = 3;
	public static final int STATE_READY = 4;
	public static final int STATE_ENDED = 5;
	public static final long UNKNOWN_TIME = -1;

	private static final int TICK_MS = 250;
	private static final int BUFFER_MS = 300;

	private final RendererBuilder rendererBuilder;
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final PlayerControl playerControl;
	private Id3MetadataListener metadataListener;
	private InfoListener infoListener;
	private InternalErrorListener internalErrorListener;

	private int state = STATE_IDLE;
	private boolean playWhenReady;
	private long positionMs;
	private long durationMs = UNKNOWN_TIME;
	private long lastTickMs;
	private Surface surface;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			advance();
			if (durationMs != UNKNOWN_TIME && positionMs >= durationMs) {
				setState(STATE_ENDED);
			} else if (isAdvancing()) {
				handler.postDelayed(this, TICK_MS);
			}
		}
	};

	private final Runnable bufferingDone = new Runnable() {
		@Override
		public void run() {
			setState(STATE_READY);
		}
	};

	public ExoPlayerImpl(RendererBuilder rendererBuilder) {
		this.rendererBuilder = rendererBuilder;
		this.playerControl = new PlayerControl(this);
	}

	public PlayerControl getPlayerControl() {
		return playerControl;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	/**
	 * This stub keeps the listener but never calls it, while the real player hands over ID3 frames
	 * found in the stream.
	 */
	public void setMetadataListener(Id3MetadataListener listener) {
		metadataListener = listener;
	}

	public void setInfoListener(InfoListener listener) {
		infoListener = listener;
	}

	public void setInternalErrorListener(InternalErrorListener listener) {
		internalErrorListener = listener;
	}

	/** Nothing is drawn; the surface is only held. */
	public void setSurface(Surface surface) {
		this.surface = surface;
	}

	/**
	 * This stub only drops the reference, while the real call blocks until the player has let go
	 * of the surface.
	 */
	public void blockingClearSurface() {
		surface = null;
	}

	public void prepare() {
		if (state != STATE_IDLE) {
			return;
		}
		setState(STATE_PREPARING);
		rendererBuilder.buildRenderers(this);
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		if (this.playWhenReady == playWhenReady) {
			return;
		}
		advance();
		this.playWhenReady = playWhenReady;
		for (Listener l : listeners) {
			l.onStateChanged(playWhenReady, state);
		}
		restartTicks();
	}

	public boolean getPlayWhenReady() {
		return playWhenReady;
	}

	public int getPlaybackState() {
		return state;
	}

	/** A seek on a prepared stream buffers briefly before it is ready again. */
	public void seekTo(long positionMs) {
		advance();
		this.positionMs = Math.max(0, durationMs == UNKNOWN_TIME ? positionMs : Math.min(positionMs, durationMs));
		if (state == STATE_READY || state == STATE_ENDED || state == STATE_BUFFERING) {
			setState(STATE_BUFFERING);
			handler.removeCallbacks(bufferingDone);
			// Readiness comes back after a fixed 300 ms wait, not when data has actually loaded as
			// in the real player.
			handler.postDelayed(bufferingDone, BUFFER_MS);
		}
	}

	public long getCurrentPosition() {
		advance();
		return positionMs;
	}

	public long getDuration() {
		return durationMs;
	}

	/** Everything has been read once the stream is ready; nothing before. */
	public int getBufferedPercentage() {
		return state == STATE_READY || state == STATE_ENDED ? 100 : 0;
	}

	public void release() {
		rendererBuilder.cancel();
		handler.removeCallbacksAndMessages(null);
		advance();
		state = STATE_IDLE;
		surface = null;
	}

	void onRenderers(String source, long durationMs, int width, int height, long bytesLoaded, long elapsedMs) {
		if (state != STATE_PREPARING) {
			return;
		}
		if (infoListener != null) {
			infoListener.onLoadCompleted(source, bytesLoaded, elapsedMs);
		}
		this.durationMs = durationMs;
		if (durationMs != UNKNOWN_TIME && positionMs > durationMs) {
			positionMs = durationMs;
		}
		if (width > 0 && height > 0) {
			for (Listener l : listeners) {
				// Rotation and pixel ratio are fixed at 0 and 1 here, where a real decoder reports
				// the stream's own values.
				l.onVideoSizeChanged(width, height, 0, 1f);
			}
		}
		setState(STATE_BUFFERING);
		handler.postDelayed(bufferingDone, BUFFER_MS);
	}

	void onRenderersError(String source, Exception e) {
		if (state != STATE_PREPARING) {
			return;
		}
		if (e instanceof IOException && internalErrorListener != null) {
			internalErrorListener.onLoadError(source, (IOException) e);
		}
		Exception reported = e instanceof ExoPlaybackException || e instanceof UnsupportedDrmException ? e
				: new ExoPlaybackException(e);
		setState(STATE_IDLE);
		for (Listener l : listeners) {
			l.onError(reported);
		}
	}

	private boolean isAdvancing() {
		return playWhenReady && state == STATE_READY;
	}

	/** Folds the time played since the last look into the position. */
	private void advance() {
		long now = SystemClock.elapsedRealtime();
		if (isAdvancing()) {
			positionMs += now - lastTickMs;
			if (durationMs != UNKNOWN_TIME && positionMs > durationMs) {
				positionMs = durationMs;
			}
		}
		lastTickMs = now;
	}

	private void restartTicks() {
		handler.removeCallbacks(tick);
		if (isAdvancing()) {
			handler.postDelayed(tick, TICK_MS);
		}
	}

	private void setState(int newState) {
		advance();
		if (newState == state) {
			return;
		}
		state = newState;
		for (Listener l : listeners) {
			l.onStateChanged(playWhenReady, newState);
		}
		restartTicks();
	}
}
