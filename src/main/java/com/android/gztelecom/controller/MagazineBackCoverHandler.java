/*
 * Builds the view for a magazine's back cover page. It inflates the layout once, shows the
 * back-cover text, and loads the back-cover image in the background while showing a loading
 * indicator.
 */
package com.android.gztelecom.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.util.StringUtil;
import com.android.gztelecom.R;
import com.android.gztelecom.db.Magazine;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class MagazineBackCoverHandler {

	private Context mContext;
	private LayoutInflater layoutInflater;
	private View rootView;
	/**
	 * Set once in the constructor; every loadLayout call renders this same magazine.
	 */
	private Magazine magazine;
	private View common_layout_loading;
	private TextView magazine_back_title_desc;

	public MagazineBackCoverHandler(Context pContext, Magazine magazine) {
		this.mContext = pContext;
		this.magazine = magazine;
		layoutInflater = LayoutInflater.from(pContext);
	}

	/**
	 * Returns the same rootView on every call and inflates it and finds its widgets only the first
	 * time; later calls reapply the text and start another image load.
	 */
	public View loadLayout(View view) {
		if (this.rootView == null) {
			// Inflated with no parent, so the caller must attach the returned view.
			rootView = layoutInflater.inflate(R.layout.magazine_backcover_page, null);
			common_layout_loading = rootView.findViewById(R.id.common_layout_loading);
			magazine_back_title_desc = (TextView) rootView.findViewById(R.id.magazine_back_title_desc);
		}
		// When backCoverdiagram is empty, the text view keeps whatever it showed before.
		if (!StringUtil.isNull(magazine.backCoverdiagram)) {
			magazine_back_title_desc.setText(magazine.backCoverdiagram);
		}
		if (!StringUtil.isNull(magazine.backCover)) {
			// Final so the listener, which runs after this method returns, can set the bitmap.
			final ImageView imageView = (ImageView) rootView.findViewById(R.id.magazine_index_imageview);
			ImageLoader.getInstance().loadImage(magazine.backCover, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The indicator is shown when loading starts and hidden on each end state:
					// failure, completion or cancellation.
					common_layout_loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					common_layout_loading.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					common_layout_loading.setVisibility(View.GONE);
					imageView.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					common_layout_loading.setVisibility(View.GONE);
				}
			});
		}
		return rootView;
	}
}
