// Stand-in for Umeng share (com.umeng.socialize.media.UMImage): an image given by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String mUrl;

	public UMImage(Context context, String url) {
		mUrl = url;
	}
}
