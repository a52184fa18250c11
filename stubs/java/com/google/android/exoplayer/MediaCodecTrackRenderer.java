// Stand-in for ExoPlayer r1 (com.google.android.exoplayer.MediaCodecTrackRenderer): only its decoder failure type.
// The stand-in player decodes nothing, so it is never thrown.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer {
	public static class DecoderInitializationException extends Exception {
		public final String mimeType;
		public final boolean secureDecoderRequired;
		public final String decoderName;

		public DecoderInitializationException(String mimeType, boolean secureDecoderRequired, String decoderName,
				Throwable cause) {
			super("Decoder init failed: " + decoderName + ", " + mimeType, cause);
			this.mimeType = mimeType;
			this.secureDecoderRequired = secureDecoderRequired;
			this.decoderName = decoderName;
		}
	}
}
