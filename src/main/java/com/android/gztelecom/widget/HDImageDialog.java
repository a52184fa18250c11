/*
 * Shows a list of image URLs as swipeable pages in a full-window dialog, with buttons to load the
 * original picture or to save it. The ViewPager adapter builds a zoomable page per URL and starts
 * its load through a shared listener class. When a loaded URL carries an "@" thumbnail suffix,
 * that listener loads the stripped original into the same view. The adapter tracks the page on
 * screen, and both buttons act on that page and on the URL at the pager's current item. Saving
 * goes through an AsyncTask that writes the bitmap and reports the outcome with a toast.
 */
package com.android.gztelecom.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.ui.widget.imagezoom.ImageViewTouch;
import com.android.base.ui.widget.imagezoom.ImageViewTouchBase;
import com.android.base.util.FileUtils;
import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.android.gztelecom.R;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.utils.ValidationUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.List;

/************************************************
 * 高清图片加载的对话框
 **********************************************/
public class HDImageDialog extends AlertDialog implements
		ImageViewTouch.OnImageViewTouchSingleTapListener {

	private static final String FILE_SAVE = "FILE_SAVE";

	private static final String NONE = "NONE";

	private static final Object LOCK = new Object();

	private Context mContext;

	/**
	 * Starting page index into albumStrings, applied in onCreate.
	 */
	private int mPosition;

	private int lastSelectedPostion = -1;

	private ViewPager thumbsPager;

	/**
	 * Image URLs, one page each; getCount and the "n/total" label both read its size.
	 */
	private List<String> albumStrings;

	private LayoutInflater layoutInflater;

	private DisplayImageOptions options;

	private Button gallery_btn_save, gallery_btn_original;

	private TextView gallery_text_index;

	private HDImageAdapter hdImageAdapter;

	/**
	 * Message codes for uiHandler; only the first two produce a toast.
	 */
	private static final int MSG_TYPE_DOWNLOAD_SUCCESS = 1;

	private static final int MSG_TYPE_DOWNLOAD_ALREADY = 2;

	private static final int MSG_TYPE_REFRESH_PROGRESS = 3;

	private static final int MSG_TYPE_SHOW_HDIMAGE = 4;

	private static final int MSG_TYPE_SHOW_THUMBS_IMAGE = 5;

	String status = NONE;

	/**
	 * Only stores the album and start index and builds options; views are not created until
	 * onCreate.
	 */
	public HDImageDialog(Context context, List<String> albumStrings, int position) {
		super(context, R.style.hd_image_dialog);
		this.mContext = context;
		this.mPosition = position;
		this.albumStrings = albumStrings;
		this.lastSelectedPostion = position;
		this.layoutInflater = LayoutInflater.from(mContext);
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.pic_bigger_place)
				.showImageForEmptyUri(R.drawable.icon_head_bigger)
				.showImageOnFail(R.drawable.icon_head_bigger).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content is set on the window after super.onCreate, and all views are looked up from
		// that root before the adapter and listeners are attached.
		super.onCreate(savedInstanceState);
		View root = getLayoutInflater().inflate(R.layout.image_gallery_dialog,
				null);
		getWindow().setContentView(root);

		thumbsPager = (ViewPager) root.findViewById(R.id.image_vpager_layout);

		gallery_btn_save = (Button) root.findViewById(R.id.gallery_btn_save);
		gallery_btn_original = (Button) root
				.findViewById(R.id.gallery_btn_original);

		gallery_text_index = (TextView) root
				.findViewById(R.id.gallery_text_index);

		hdImageAdapter = new HDImageAdapter();
		thumbsPager.setAdapter(hdImageAdapter);

		thumbsPager.setOnPageChangeListener(onPageChangeListener);
		// Jumps to the starting page; the label below is set here for it, e.g. position 0 of 4
		// URLs shows "1/4".
		thumbsPager.setCurrentItem(mPosition);

		gallery_btn_save.setOnClickListener(onClickListener);
		gallery_btn_original.setOnClickListener(onClickListener);
		gallery_text_index.setText((mPosition + 1) + "/" + albumStrings.size());

	}

	/**
	 * A single tap on any page's image closes the dialog, because instantiateItem registers this
	 * dialog as each image's tap listener.
	 */
	@Override
	public void onSingleTapConfirmed() {
		dismiss();
	}

	/**
	 * Keeps the "n/total" label in step with swiping.
	 */
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		private int selectePosition = -1;

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			selectePosition = position;
			// Position is 0-based, so the third of five pages, position 2, shows "3/5".
			gallery_text_index.setText((position + 1) + "/"
					+ albumStrings.size());

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// selectePosition records that a page was chosen during the scroll and is cleared to
			// -1 once scrolling stops.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				if (selectePosition == -1) {

				} else {
					selectePosition = -1;
				}
			}
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		private ImageView previousImage;

		@Override
		public void onClick(View v) {
			System.err.println("onButton click: " + v);
			// Both buttons share this listener and are told apart by view id.
			if (R.id.gallery_btn_original == v.getId()) {

				// Page view the adapter last marked primary; it is null until the pager has called
				// setPrimaryItem.
				View itemView = hdImageAdapter.getCurrentView();

				if (previousImage != null) {
					ImageLoader.getInstance().cancelDisplayTask(previousImage);
				}

				String originalUrl = albumStrings.get(thumbsPager
						.getCurrentItem());
				// 去掉 "@" 之后的缩略图参数，保留扩展名
				if (originalUrl.indexOf("@") > 0) {
					originalUrl = originalUrl.substring(0,
							originalUrl.indexOf("@"))
							+ originalUrl.substring(originalUrl.lastIndexOf("."));
				}

				ImageViewTouch imageView = (ImageViewTouch) itemView
						.findViewById(R.id.gallery_item_image);
				ProgressBar progressBar = (ProgressBar) itemView
						.findViewById(R.id.gallery_item_progress);
				// Loaded into the current page's views with a non-saving listener, so the result
				// only replaces the shown bitmap.
				ImageLoader.getInstance().loadImage(originalUrl,
						new HDImageLoadingListener(imageView, progressBar));

			} else if (R.id.gallery_btn_save == v.getId()) {

				View itemView = hdImageAdapter.getCurrentView();
				String originalUrl = albumStrings.get(thumbsPager
						.getCurrentItem());
				// Saves the original picture: a URL carrying "@" first loses its thumbnail
				// parameters. The listener is built with download true, so completion writes the file.
				if (originalUrl.indexOf("@") > 0) {
					originalUrl = ValidationUtils.getOriginalUrl(originalUrl);
				}
				ImageViewTouch imageView = (ImageViewTouch) itemView
						.findViewById(R.id.gallery_item_image);
				ProgressBar progressBar = (ProgressBar) itemView
						.findViewById(R.id.gallery_item_progress);
				ImageLoader.getInstance().loadImage(
						originalUrl,
						new HDImageLoadingListener(imageView, progressBar,
								true));
			}
		}
	};

	/**
	 * Linear search by equals; returns the first matching index, or -1 when the URL is absent.
	 */
	private int getURLPosition(String url) {
		int size = albumStrings.size();
		for (int i = 0; i < size; i++) {
			if (albumStrings.get(i).equals(url)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A single toast reused by uiHandler, so a new message replaces the text instead of queuing
	 * another toast.
	 */
	private Toast toastMessage = null;

	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String message = null;
			// msg.obj is appended as the saved location.
			if (MSG_TYPE_DOWNLOAD_SUCCESS == msg.what) {
				message = "图片成功下载至：" + msg.obj;
			} else if (MSG_TYPE_DOWNLOAD_ALREADY == msg.what) {
				message = "图片已下载至：" + msg.obj;
			} else if (MSG_TYPE_REFRESH_PROGRESS == msg.what) {

			} else if (MSG_TYPE_SHOW_HDIMAGE == msg.what) {

			} else if (MSG_TYPE_SHOW_THUMBS_IMAGE == msg.what) {

			}

			// Codes 3 to 5 leave message null, so they show nothing.
			if (!StringUtil.isNull(message)) {
				if (toastMessage == null) {
					toastMessage = Toast.makeText(mContext, message,
							Toast.LENGTH_SHORT);
				} else {
					toastMessage.setText(message);
				}
				toastMessage.show();

			}

		}
	};

	public class HDImageAdapter extends PagerAdapter {

		/**
		 * View of the page the pager last reported as primary; the button handlers read it through
		 * getCurrentView.
		 */
		private View mCurrentView;

		@Override
		public int getCount() {
			return albumStrings.size();
		}

		public View getCurrentView() {
			return mCurrentView;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// The object is the page view itself, as returned by instantiateItem.
			mCurrentView = (View) object;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their own view, so an identity check is enough.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			// A destroyed page is removed; instantiateItem builds a new one when it comes back.
			Logger.w("HDImageAdapter.destroyItem: " + getCount()
					+ " position: " + position + " object: " + object);
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public Object instantiateItem(View container, int position) {
			Logger.w("CoverImageAdapter.instantiateItem: " + position
					+ " container: " + container);
			View view = layoutInflater.inflate(R.layout.image_gallery_item,
					null);
			ImageViewTouch imageZoomView = (ImageViewTouch) view
					.findViewById(R.id.gallery_item_image);

			// MATRIX lets the zoom view drive scaling through its own image matrix.
			imageZoomView.setScaleType(ImageView.ScaleType.MATRIX);
			imageZoomView.setGraduallyZoom(false);
			imageZoomView.setSingleTapListener(HDImageDialog.this);

			((ViewPager) container).addView(view);

			ProgressBar progressBar = (ProgressBar) view
					.findViewById(R.id.gallery_item_progress);

			ImageLoader.getInstance().loadImage(albumStrings.get(position),
					new HDImageLoadingListener(imageZoomView, progressBar));

			return view;
		}
	}

	/**
	 * Drives one page's image and progress bar from ImageLoader callbacks; with download set, a
	 * finished load of a URL without "@" is written to storage.
	 */
	private class HDImageLoadingListener implements ImageLoadingListener {
		ImageViewTouch imageZoomView;
		ProgressBar progressBar;
		/**
		 * Stays false when the two-argument constructor is used.
		 */
		private boolean download;

		public HDImageLoadingListener(ImageViewTouch imageZoomView,
				ProgressBar progressBar, boolean downlaod) {
			this.imageZoomView = imageZoomView;
			this.progressBar = progressBar;
			this.download = downlaod;
		}

		public HDImageLoadingListener(ImageViewTouch imageZoomView,
				ProgressBar progressBar) {
			this.imageZoomView = imageZoomView;
			this.progressBar = progressBar;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			System.err.println("ImageLoader.onLoadingStarted: " + imageUri
					+ " view: " + view);
			// progressBar may be null, so every callback checks it before use.
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			System.err.println("ImageLoader.onLoadingFailed: " + imageUri
					+ " view: " + view + " FailReason: " + failReason);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
			System.err.println("ImageLoader.onLoadingComplete: " + url
					+ " view: " + view + " bitmap: " + loadedImage
					+ " isrecycle: " + loadedImage.isRecycled());

			// The bitmap is shown at once, fitted to the screen, even when it is only the
			// thumbnail.
			imageZoomView.setImageBitmap(loadedImage);
			imageZoomView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

			if (url.indexOf("@") > 0) {
				String originalUrl = url;
				originalUrl = originalUrl.substring(0,
						originalUrl.indexOf("@"))
						+ originalUrl.substring(originalUrl.lastIndexOf("."));
				ImageLoader.getInstance().loadImage(originalUrl,
						HDImageLoadingListener.this);
			} else if (this.download) {
				// The progress bar stays visible here; the task hides it when the write ends.
				new DownloadBitmapTask(progressBar).execute(loadedImage, url);
			} else if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			System.err.println("ImageLoader.onLoadingCancelled: " + imageUri
					+ " view: " + view);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Writes a bitmap under the external root directory off the UI thread; execute takes the
	 * Bitmap first and its source URL second.
	 */
	private class DownloadBitmapTask extends AsyncTask<Object, Integer, String> {

		ProgressBar progressBar;

		public DownloadBitmapTask(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (this.progressBar != null) {
				this.progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(Object... params) {
			// Any exception during path building or writing leaves null, which onPostExecute
			// treats as failure.
			String savePath = null;
			try {
				// The file name is the URL's tail from its last File.separator onward, appended to
				// the root path.
				savePath = TelecomApplication.getExternalRootDirectory()
						.getAbsolutePath()
						+ File.separator
						+ ((String) params[1]).substring(((String) params[1])
								.lastIndexOf(File.separator));

				FileUtils.writeBitmapToFile((Bitmap) params[0], savePath, 100);

				return savePath;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result means the write failed, and the storage card check picks which of
			// the two messages to show.
			if (TextUtils.isEmpty(result)) {
				if (!FileUtils.isSDCardAvailable()) {
					Toast.makeText(mContext, "抱歉，未找到存储卡或存储卡不可用!",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, "抱歉，图片保存失败!", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(mContext, "图片已成功保存到存储卡!", Toast.LENGTH_LONG)
						.show();
				if (this.progressBar != null) {
					this.progressBar.setVisibility(View.VISIBLE);
				}
			}
			// Runs on every outcome, so the bar always ends hidden.
			if (this.progressBar != null) {
				this.progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled save also hides the bar, so it does not stay spinning.
			if (this.progressBar != null) {
				this.progressBar.setVisibility(View.GONE);
			}
		}
	}

	private ImageZoomView.OutsideClickListiner outsideClickListiner = new ImageZoomView.OutsideClickListiner() {

		@Override
		public void onOutsideClick() {
			cancel();
		}

		@Override
		public void onSingleClick() {
			cancel();
		}
	};

	public void onLayout() {

	}

}
