// Stand-in for the ExoPlayer r1 demo's HlsRendererBuilder: reads the HLS playlist for length and picture size.
// A master playlist is followed to its first variant; a live playlist has no length.
package com.google.android.exoplayer.controller;

import android.content.Context;

import com.google.android.exoplayer.ExoPlaybackException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This stub plays no variant, unlike the real builder. It only adds up the segment lengths, and it
 * takes the first RESOLUTION in the master list, which need not belong to the variant it fetches.
 */
public class HlsRendererBuilder extends UrlRendererBuilder {
	private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");
	private static final Pattern EXTINF = Pattern.compile("#EXTINF:([\\d.]+)");

	public HlsRendererBuilder(Context context, String userAgent, String url) {
		super(context, userAgent, url);
	}

	@Override
	Media load() throws Exception {
		Media media = new Media();
		String playlist = new String(fetch(url), "UTF-8");
		checkPlaylist(playlist);
		if (playlist.contains("#EXT-X-STREAM-INF")) {
			Matcher m = RESOLUTION.matcher(playlist);
			if (m.find()) {
				media.width = Integer.parseInt(m.group(1));
				media.height = Integer.parseInt(m.group(2));
			}
			String variant = null;
			String[] lines = playlist.split("\n");
			for (int i = 0; i < lines.length && variant == null; i++) {
				if (lines[i].startsWith("#EXT-X-STREAM-INF")) {
					for (int j = i + 1; j < lines.length; j++) {
						if (lines[j].trim().length() > 0 && !lines[j].startsWith("#")) {
							variant = lines[j].trim();
							break;
						}
					}
				}
			}
			if (variant == null) {
				throw new ExoPlaybackException("master playlist without variants");
			}
			playlist = new String(fetch(java.net.URI.create(url).resolve(variant).toString()), "UTF-8");
			checkPlaylist(playlist);
		}
		if (playlist.contains("#EXT-X-ENDLIST")) {
			double seconds = 0;
			Matcher m = EXTINF.matcher(playlist);
			while (m.find()) {
				seconds += Double.parseDouble(m.group(1));
			}
			media.durationMs = (long) (seconds * 1000);
		}
		return media;
	}

	private static void checkPlaylist(String playlist) throws ExoPlaybackException {
		if (!playlist.trim().startsWith("#EXTM3U")) {
			throw new ExoPlaybackException("not an HLS playlist");
		}
	}
}
