// Stand-in for the ExoPlayer r1 demo's SmoothStreamingRendererBuilder: reads the manifest for length and size.
// Protected streams fail, since nothing here can decrypt.
package com.google.android.exoplayer.controller;

import android.content.Context;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.drm.SmoothStreamingTestMediaDrmCallback;
import com.google.android.exoplayer.drm.UnsupportedDrmException;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmoothStreamingRendererBuilder extends UrlRendererBuilder {
	private final SmoothStreamingTestMediaDrmCallback drmCallback;

	public SmoothStreamingRendererBuilder(Context context, String userAgent, String url,
			SmoothStreamingTestMediaDrmCallback drmCallback) {
		super(context, userAgent, url.toLowerCase(Locale.US).endsWith("/manifest") ? url : url + "/Manifest");
		this.drmCallback = drmCallback;
	}

	@Override
	Media load() throws Exception {
		String manifest = new String(fetch(url), "UTF-8");
		if (!manifest.contains("<SmoothStreamingMedia")) {
			throw new ExoPlaybackException("not a SmoothStreaming manifest");
		}
		Matcher protection = Pattern.compile("SystemID=\"([^\"]+)\"").matcher(manifest);
		// Any protected manifest fails here, because the callback accepts no scheme, while the
		// real builder would go on to request a licence.
		if (manifest.contains("<Protection") && (!protection.find() || !drmCallback.supports(protection.group(1)))) {
			throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
		}
		Media media = new Media();
		long timescale = attr(manifest, "TimeScale", 10000000L);
		long duration = attr(manifest, "Duration", -1);
		if (duration > 0 && !manifest.matches("(?s).*IsLive=\"(?i:true)\".*")) {
			media.durationMs = duration * 1000 / timescale;
		}
		media.width = (int) attr(manifest, "MaxWidth", 0);
		media.height = (int) attr(manifest, "MaxHeight", 0);
		return media;
	}

	private static long attr(String xml, String name, long fallback) {
		Matcher m = Pattern.compile("\\b" + name + "=\"(\\d+)\"").matcher(xml);
		return m.find() ? Long.parseLong(m.group(1)) : fallback;
	}
}
