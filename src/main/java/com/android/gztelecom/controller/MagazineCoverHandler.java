/*
 * Builds the front cover view for a magazine and reuses one inflated layout across calls for
 * different magazines. Each loadLayout call fills the title, total and edition texts. When a front
 * cover URL exists, it also loads the image in the background and shows a loading indicator
 * meanwhile. The magazine field records the latest magazine whose image was requested, and the
 * image callback checks it so that a slow load for an earlier magazine does not overwrite a later
 * one's cover.
 */
package com.android.gztelecom.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

public class MagazineCoverHandler {

	private Context mContext;
	private LayoutInflater layoutInflater;
	private View rootView;
	/**
	 * The last magazine for which an image load was started; the load callback compares against
	 * it.
	 */
	private Magazine magazine;

	private View common_layout_loading;

	private TextView magazine_cover_title_year;
	private TextView magazine_cover_title_total;
	private TextView magazine_cover_title_digitel;
	private TextView magazine_cover_title_desc;

	public MagazineCoverHandler(Context pContext) {
		this.mContext = pContext;
		layoutInflater = LayoutInflater.from(pContext);
	}

	/**
	 * Inflates the layout and finds the widgets only on the first call; later calls reuse rootView
	 * and only refresh its contents.
	 */
	public View loadLayout(Magazine magazine) {
		if (rootView == null) {
			rootView = layoutInflater.inflate(R.layout.magazine_cover_page, null);
			common_layout_loading = rootView.findViewById(R.id.common_layout_loading);
			magazine_cover_title_year = (TextView) rootView.findViewById(R.id.magazine_cover_title_year);
			magazine_cover_title_total = (TextView) rootView.findViewById(R.id.magazine_cover_title_total);
			magazine_cover_title_digitel = (TextView) rootView.findViewById(R.id.magazine_cover_title_digitel);
			magazine_cover_title_desc = (TextView) rootView.findViewById(R.id.magazine_cover_title_desc);
		}

		// Shows mtitle when it has text, otherwise currentInstallments.
		magazine_cover_title_year.setText(TextUtils.isEmpty(magazine.mtitle) ? magazine.currentInstallments : magazine.mtitle);
		magazine_cover_title_total.setText(magazine.totalInstallments);
		magazine_cover_title_digitel.setText(magazine.editionInstallments);

		if (!StringUtil.isNull(magazine.frontCover)) {
			// Set only when an image load starts, so a magazine without a front cover leaves the
			// previous value in place.
			this.magazine = magazine;
			final Magazine requested = magazine;
			final ImageView imageView = (ImageView) rootView.findViewById(R.id.magazine_index_imageview);
			ImageLoader.getInstance().loadImage(magazine.frontCover, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The indicator is shown while loading and hidden on failure, completion and
					// cancellation.
					common_layout_loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					common_layout_loading.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					common_layout_loading.setVisibility(View.GONE);
					// Reference comparison: the bitmap is applied only if no later call has
					// started a load for another magazine. Example: calls for A and then B, before
					// A's image arrives; A's callback finds B stored and drops A's bitmap.
					if (requested == MagazineCoverHandler.this.magazine) {
						imageView.setImageBitmap(loadedImage);
					}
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
