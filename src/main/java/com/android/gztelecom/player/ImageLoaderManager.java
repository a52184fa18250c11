/*
 * Fronts two image libraries: a lazily created Universal Image Loader singleton for most URLs, and
 * Glide for GIF URLs and for listener-based loads. Static fields share the loader, an options
 * builder, the configuration and a low-memory flag. initImageLoaderConfiguration should be called
 * once, with a Context, before anything else. It sets the flag, builds the options and the
 * configuration from it, then calls getInstance, which applies the configuration only when it
 * first creates the loader.
 */
package com.android.gztelecom.player;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.youku.base.util.Logger;

public class ImageLoaderManager {

	/**
	 * False until initImageLoaderConfiguration sets it; it is read only when the shared options
	 * builder is first created.
	 */
	private static boolean isMemoryLimited;

	private static ImageLoader mImageLoader;

	public static final ImageLoader getInstance() {
		// Double-checked under the class lock. init runs only on the call that creates the loader,
		// so a configuration built after that call is not applied.
		if (mImageLoader == null) {
			synchronized (ImageLoaderManager.class) {
				if (mImageLoader == null) {
					mImageLoader = ImageLoader.getInstance();

					if (mImageLoaderConfiguration != null) {
						mImageLoader.init(mImageLoaderConfiguration);
					}
				}
			}
		}
		return mImageLoader;
	}

	private static DisplayImageOptions.Builder mDisplayImageOptionsBuilder;

	public static final DisplayImageOptions.Builder getDisplayImageOptionsBuilder() {
		if (mDisplayImageOptionsBuilder == null) {
			synchronized (ImageLoaderManager.class) {
				if (mDisplayImageOptionsBuilder == null) {
					mDisplayImageOptionsBuilder = new DisplayImageOptions.Builder();
					mDisplayImageOptionsBuilder.resetViewBeforeLoading()
							.bitmapConfig(isMemoryLimited ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888)
							.imageScaleType(ImageScaleType.EXACTLY);
				}
			}
		}
		return mDisplayImageOptionsBuilder;
	}

	private static ImageLoaderConfiguration mImageLoaderConfiguration;

	public static final void initImageLoaderConfiguration(Context context) {
		if (mImageLoaderConfiguration == null) {
			// The flag must be set before the options builder below is first created, because the
			// builder fixes RGB_565 or ARGB_8888 from it. A memory class of 64 MB or less counts
			// as limited.
			int memoryCache = getMemoryClass(context);

			// memory class in MB
			isMemoryLimited = memoryCache <= 64;

			DisplayImageOptions options = getDisplayImageOptionsBuilder().build();

			// Limited devices get 3 threads and a WeakMemoryCache. Others get 5 threads and an LRU
			// cache of one eighth of the memory class; for example, 128 gives 1024*1024*128/8 =
			// 16,777,216 bytes.
			mImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
					.threadPoolSize(isMemoryLimited ? 3 : 5).threadPriority(Thread.NORM_PRIORITY - 1)
					.tasksProcessingOrder(QueueProcessingType.FIFO)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(isMemoryLimited ? new WeakMemoryCache() : new LruMemoryCache(1024 * 1024 * memoryCache / 8))
					.defaultDisplayImageOptions(options)
					.build();

			// Creates the loader here so the new configuration is applied, unless a loader already
			// exists.
			getInstance();
		}
	}

	/**
	 * Throws IllegalArgumentException if initImageLoaderConfiguration has not built a
	 * configuration yet.
	 */
	private static final ImageLoaderConfiguration getImageLoaderConfiguration(Context mContext) {
		if (mImageLoaderConfiguration == null) {
			throw new IllegalArgumentException("没有初始化 ImageLoaderConfiguration");
		}
		return mImageLoaderConfiguration;
	}

    private static int getMemoryClass(Context context) {
        return ((ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();
    }
	public static void loadImage(Context mContext, String url, ImageView imageView) {
		loadImage(mContext, url, imageView, 0);
	}
	
	/**
	 * Caches in memory and shows the photo drawable on failure or for an empty URI. It calls the
	 * library singleton directly, so the loader must already be initialized.
	 */
	public static void loadImage(String url, ImageView imageView,int photo) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading()
				.cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565)// default:ARGB_8888
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(photo)
				.showImageForEmptyUri(photo).build();

		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
	public static void loadImage(Context mContext, String url, ImageView imageView,
			int defDrawableResId) {
		// The test is case-sensitive. a.gif goes to Glide with a 300 ms cross-fade, while a.GIF
		// and empty or null URLs use Universal Image Loader with options that do not request
		// memory caching.
		if(!TextUtils.isEmpty(url) && url.endsWith(".gif")) {
			loadImage(mContext, url, imageView, defDrawableResId, 300);
		} else {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading()
					.bitmapConfig(Bitmap.Config.RGB_565)// default:ARGB_8888
					.imageScaleType(ImageScaleType.EXACTLY)
					.showImageOnFail(defDrawableResId)
					.build();
	
			ImageLoader.getInstance().displayImage(url, imageView, options);
		}
		
	}
	
	public static void loadImage(Context mContext, final String url, ImageView imageView,
			int defDrawableResId, int duration) {
		// An empty or null URL does nothing. A resource id of 0 skips the placeholder and error
		// drawables.
		if (!TextUtils.isEmpty(url)) {
			Logger.d("LoadImage", "glide load image start, url = " + url);
			DrawableTypeRequest<String> builder = Glide.with(mContext).load(url);
			if (defDrawableResId != 0) {
				builder.placeholder(defDrawableResId).error(defDrawableResId);
			}
			// With a null view, into is never called, so nothing loads.
			if (imageView != null) {
				builder.crossFade(duration).into(new GlideDrawableImageViewTarget(imageView) {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
						// The super call is what sets the drawable on the view; the override only
						// adds logging.
						super.onResourceReady(resource, animation);
						Logger.d("LoadImage", "url = " + url + " isAnimated = " + resource.isAnimated());
					}
				});
			}
		}
	}
	
	/**
	 * Reports only the URL, passing null for the view and for the image or failure reason. The
	 * listener must be non-null.
	 */
	public static void loadImage(Context mContext, final String url, final ImageLoadingListener imageLoadingListener) {
		DrawableTypeRequest<String> builder = Glide.with(mContext).load(url);
		builder.into(new SimpleTarget<GlideDrawable>() {
			@Override
			public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
				imageLoadingListener.onLoadingComplete(url, null, null);
			}
			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				imageLoadingListener.onLoadingFailed(url, null, null);
			}
		});
	}
	
}
