// Stand-in for the ExoPlayer r1 demo's ExtractorRendererBuilder: reads an MP4 head for length and picture size.
package com.google.android.exoplayer.controller;

import android.content.Context;
import android.net.Uri;

/**
 * Only boxes inside the fetched head are found, so a file whose metadata lies past it keeps an
 * unknown length and zero size.
 */
public class ExtractorRendererBuilder extends UrlRendererBuilder {

	public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
		super(context, userAgent, uri.toString());
	}

	@Override
	Media load() throws Exception {
		byte[] b = fetch(url);
		Media media = new Media();
		for (int i = 4; i + 100 < b.length; i++) {
			if (b[i] == 'm' && b[i + 1] == 'v' && b[i + 2] == 'h' && b[i + 3] == 'd' && media.durationMs < 0) {
				boolean v1 = b[i + 4] == 1;
				long timescale = readUInt(b, v1 ? i + 24 : i + 16, 4);
				long duration = v1 ? readUInt(b, i + 28, 8) : readUInt(b, i + 20, 4);
				if (timescale > 0) {
					media.durationMs = duration * 1000 / timescale;
				}
			} else if (b[i] == 't' && b[i + 1] == 'k' && b[i + 2] == 'h' && b[i + 3] == 'd' && media.width == 0) {
				int at = b[i + 4] == 1 ? i + 92 : i + 80;
				media.width = (int) (readUInt(b, at, 4) >> 16);
				media.height = (int) (readUInt(b, at + 4, 4) >> 16);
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
