/*
 * Shows a cover image over the player, or hides it, with optional alpha fades driven by one
 * ValueAnimator. loadingCoverImage shows the view and asks the ImageLoader singleton for the
 * bitmap. The bitmap reaches setCoverDrawable only if no newer load, hide or cover change has
 * happened since; coverRequestId is that guard. Every show, hide or cover change first cancels any
 * running fade.
 */
package com.youku.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 播放器上盖着的封面图。加载成功的封面地址记在 tag 上，同一地址不再重复加载。
 */
public class CoverImageView extends ImageView {

	private static final int FADE_IN_MS = 200;
	private static final int FADE_OUT_MS = 300;

	private ValueAnimator alphaAnimator;

	/** 每次换图或隐藏封面时递增，晚到的旧图据此丢弃 */
	private int coverRequestId;

	public CoverImageView(Context context) {
		this(context, null);
	}

	public CoverImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
		// 没有封面时是一块黑底
		setBackgroundColor(Color.BLACK);
	}

	public boolean hasCoverTag(String url) {
		return url != null && url.equals(getTag());
	}

	public void loadingCoverImage(String url) {
		loadingCoverImage(url, true);
	}

	/**
	 * 先显示（黑底），图片到了再换上；加载失败时保持原样
	 */
	public void loadingCoverImage(final String url, final boolean useAnimation) {
		toggleCoverImage(true);
		// Taken after toggleCoverImage(true), which leaves the id unchanged, so this request holds
		// the newest number.
		final int requestId = ++coverRequestId;
		// With no URL, or an uninitialised loader, the view stays shown on its current image or
		// black background.
		if (url == null || url.length() == 0 || !ImageLoader.getInstance().isInited()) {
			return;
		}
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A load superseded by a newer load, a hide or a direct setCoverDrawable call is
				// dropped here.
				if (loadedImage != null && requestId == coverRequestId) {
					setCoverDrawable(loadedImage, url, useAnimation);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	public void toggleCoverImage(boolean show) {
		if (!show) {
			// Only hiding bumps the id, so a pending load still lands after a repeated show.
			coverRequestId++;
		}
		cancelAnimation();
		// Restores full alpha in case the cancelled animator stopped mid-fade.
		setImageAlpha(255);
		setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public boolean isCoverImageShow() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * bitmap 为 null 时隐藏封面（useAnimation 时淡出）；否则换上该图并显示（useAnimation 时淡入），url 记在 tag 上
	 */
	public void setCoverDrawable(Bitmap bitmap, String url, boolean useAnimation) {
		// Bumped even when called from a load callback: that load is finished, and any older one
		// is now stale.
		coverRequestId++;
		cancelAnimation();
		if (bitmap == null) {
			// With no animation wanted, or the cover already hidden, it hides at once.
			if (!useAnimation || !isCoverImageShow()) {
				toggleCoverImage(false);
				return;
			}
			alphaAnimator = ValueAnimator.ofInt(255, 0).setDuration(FADE_OUT_MS);
			alphaAnimator.addListener(new AnimatorListenerAdapter() {
				private boolean cancelled;

				@Override
				public void onAnimationCancel(Animator animation) {
					// cancel() also triggers onAnimationEnd; this flag stops a cancelled fade-out
					// from hiding a view that a newer call has just shown.
					cancelled = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (!cancelled) {
						setVisibility(View.GONE);
						setImageAlpha(255);
					}
				}
			});
		} else {
			setImageBitmap(bitmap);
			// The tag is set only for a real bitmap, so hasCoverTag reports the URL of the image
			// actually displayed.
			setTag(url);
			setVisibility(View.VISIBLE);
			if (!useAnimation) {
				setImageAlpha(255);
				return;
			}
			alphaAnimator = ValueAnimator.ofInt(0, 255).setDuration(FADE_IN_MS);
		}
		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Both fades share this listener; ofInt yields Integer values from 0 to 255.
				setImageAlpha((Integer) animation.getAnimatedValue());
			}
		});
		alphaAnimator.start();
	}

	private void cancelAnimation() {
		if (alphaAnimator != null) {
			alphaAnimator.cancel();
			alphaAnimator = null;
		}
	}
}
