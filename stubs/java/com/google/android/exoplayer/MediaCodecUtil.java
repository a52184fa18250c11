// Stand-in for ExoPlayer r1 (com.google.android.exoplayer.MediaCodecUtil): only its decoder query failure type.
package com.google.android.exoplayer;

public final class MediaCodecUtil {
	public static class DecoderQueryException extends Exception {
		public DecoderQueryException(Throwable cause) {
			super("Failed to query underlying media codecs", cause);
		}
	}
}
