// Stand-in for ExoPlayer r1 (com.google.android.exoplayer.ExoPlaybackException): a playback failure.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
	public ExoPlaybackException(String message) {
		super(message);
	}

	public ExoPlaybackException(Throwable cause) {
		super(cause);
	}
}
