// Stand-in for the ExoPlayer r1 demo's SmoothStreamingTestMediaDrmCallback: licences no protection scheme.
// The stand-in player cannot decrypt, so protected streams fail with UnsupportedDrmException.
package com.google.android.exoplayer.drm;

public class SmoothStreamingTestMediaDrmCallback {
	/** The protection schemes this callback can licence: none here. */
	public boolean supports(String protectionSystemId) {
		return false;
	}
}
