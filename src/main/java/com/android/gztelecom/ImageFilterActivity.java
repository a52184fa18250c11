/*
 * Lets the user take a photo or pick one from the gallery, preview image filters on it, crop it,
 * and hand back the saved result. onCreate hides the content and opens a chooser. The camera or
 * picker result comes back through onActivityResult, which shows the content and passes a file to
 * pickPicByFile for decoding, EXIF rotation and downscaling into bitmapSource. Tapping a thumbnail
 * runs EffectFilterTask on bitmapSource off the UI thread, and cropping replaces the shown image.
 * The bitmap stored as the CropImageView's tag is the current result, and "next" writes it to
 * sourcePath and returns that path in the "rows" extra.
 */
package com.android.gztelecom;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.util.BitmapUtil;
import com.android.base.util.FileUtils;
import com.android.base.util.SDCardUtil;
import com.android.gztelecom.widget.MMAlert;
import com.android.gztelecom.widget.MarginLayout;
import com.edmodo.cropper.CropImageView;

import haoran.imagefilter.AutoAdjustFilter;
import haoran.imagefilter.BigBrotherFilter;
import haoran.imagefilter.BlackWhiteFilter;
import haoran.imagefilter.BlockPrintFilter;
import haoran.imagefilter.BrightContrastFilter;
import haoran.imagefilter.EdgeFilter;
import haoran.imagefilter.GaussianBlurFilter;
import haoran.imagefilter.IImageFilter;
import haoran.imagefilter.IllusionFilter;
import haoran.imagefilter.ImageWrapper;
import haoran.imagefilter.InvertFilter;
import haoran.imagefilter.LightFilter;
import haoran.imagefilter.MirrorFilter;
import haoran.imagefilter.MonitorFilter;
import haoran.imagefilter.NeonFilter;
import haoran.imagefilter.NoiseFilter;
import haoran.imagefilter.OldPhotoFilter;
import haoran.imagefilter.RadialDistortionFilter;
import haoran.imagefilter.RainBowFilter;
import haoran.imagefilter.ReflectionFilter;
import haoran.imagefilter.ReliefFilter;
import haoran.imagefilter.SepiaFilter;
import haoran.imagefilter.ShiftFilter;
import haoran.imagefilter.SmashColorFilter;
import haoran.imagefilter.SoftGlowFilter;
import haoran.imagefilter.ThreeDGridFilter;
import haoran.imagefilter.ThresholdFilter;
import haoran.imagefilter.TileReflectionFilter;
import haoran.imagefilter.VideoFilter;
import haoran.imagefilter.ZoomBlurFilter;
import haoran.imagefilter.distort.BulgeFilter;
import haoran.imagefilter.distort.RippleFilter;
import haoran.imagefilter.distort.WaveFilter;
import haoran.imagefilter.textures.LabyrinthTexture;
import haoran.imagefilter.textures.MarbleTexture;
import haoran.imagefilter.textures.TexturerFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import us.feras.ecogallery.EcoGallery;
import us.feras.ecogallery.EcoGalleryAdapterView;

/**
 * Implements OnClickListener for the bottom bar buttons and Handler.Callback for uiHandler.
 */
public class ImageFilterActivity extends Activity implements View.OnClickListener, Handler.Callback {
	private static final int						RESULT_IMAGE_PICKER	= 9000;

	private CropImageView							effect_imageview;
	private View									effect_process_loading;
	private EcoGallery								effect_thumbs_gallery;
	private MarginLayout							effect_thumbs_layout;
	private TextView								bottom_text_cancel;
	private ImageView								bottom_image_filter, bottom_image_cut;
	private TextView								bottom_text_next;
	private Handler									uiHandler;
	private int										image_filter_thumbs_width;

	private LayoutInflater							layoutInflater;
	private File									cameraFile;
	/**
	 * Downscaled, upright picked image. Every filter runs on this bitmap, not on a cropped or
	 * previously filtered one, so a filter chosen after cropping shows the whole picked image
	 * filtered.
	 */
	private Bitmap									bitmapSource;

	/**
	 * Non-null while a filter job runs. Item taps are ignored until onPostExecute or onCancelled
	 * sets it back to null, so at most one job runs at a time.
	 */
	EffectFilterTask								effectFilterTask;
	/**
	 * Last tapped filter entry, used to clear its selected flag when another entry is tapped. It
	 * starts as the first entry, which is created selected.
	 */
	FilterInfo										previousEffect;
	private List<FilterInfo>						filterArray			= new ArrayList<FilterInfo>();
	private EcoGalleryAdapterView.OnItemClickListener	onItemClickListener	= new EcoGalleryAdapterView.OnItemClickListener() {

																			@Override
																			public void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
																				// Taps made while a filter is running are dropped,
																				// not queued.
																				if (effectFilterTask == null) {
																					// The adapter's getItem returns null, so the tapped
																					// FilterInfo is read from the view holder that
																					// getView attached as the view's tag.
																					ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();
																					FilterInfo effectInfo = ((FilterInfo) itemViewHolder.data);
																					effectInfo.selected = true;
																					// Styles the tapped view at once. The
																					// notifyDataSetChanged below then redraws every
																					// thumbnail from the selected flags, which also
																					// removes the highlight from the previous entry.
																					view.findViewById(R.id.effect_item_image_layout).setBackgroundResource(R.drawable.thumbs_image_pressed);
																					((TextView) view.findViewById(R.id.effect_item_text)).setTextColor(Color.parseColor("#d58512"));
																					// Tapping the entry that is already selected keeps
																					// it selected and runs its filter again.
																					if (previousEffect != null && previousEffect != effectInfo) {
																						previousEffect.selected = false;
																					}
																					previousEffect = (FilterInfo) itemViewHolder.data;
																					effectThumbsAdapter.notifyDataSetChanged();

																					effectFilterTask = new EffectFilterTask();
																					effectFilterTask.execute((FilterInfo) itemViewHolder.data);
																				}
																			}
																		};

	/**
	 * Thumbnail adapter over filterArray, using the view-holder pattern. Highlight and text color
	 * come from each FilterInfo's selected flag, so recycled views show the right state.
	 */
	private BaseAdapter								effectThumbsAdapter	= new BaseAdapter() {
																			@Override
																			public View getView(int position, View convertView, ViewGroup parent) {
																				FilterInfo effect = filterArray.get(position);
																				if (position == 1) {
																					System.err.println("getView: " + convertView);
																				}

																				ItemViewHolder itemViewHolder = null;
																				// New views get a holder and a fixed width from
																				// image_filter_thumbs_width. Recycled views reuse
																				// their holder, so the width is set once per view.
																				if (convertView == null) {
																					convertView = layoutInflater.inflate(R.layout.image_filter_thumbs, null);
																					itemViewHolder = new ItemViewHolder();
																					itemViewHolder.convertView = convertView;
																					itemViewHolder.effect_item_image_layout = convertView.findViewById(R.id.effect_item_image_layout);
																					itemViewHolder.effect_item_image = (ImageView) convertView.findViewById(R.id.effect_item_image);
																					itemViewHolder.effect_item_text = (TextView) convertView.findViewById(R.id.effect_item_text);
																					convertView.setTag(itemViewHolder);
																					convertView.setLayoutParams(new EcoGallery.LayoutParams(image_filter_thumbs_width, ViewGroup.LayoutParams.MATCH_PARENT));
																				} else {
																					itemViewHolder = (ItemViewHolder) convertView.getTag();
																				}

																				// Rebinding data on every call keeps a recycled
																				// view's holder pointing at the entry now shown at
																				// this position, which onItemClick relies on.
																				itemViewHolder.data = effect;
																				if (effect.selected) {
																					itemViewHolder.effect_item_image_layout.setBackgroundResource(R.drawable.thumbs_image_pressed);
																					itemViewHolder.effect_item_text.setTextColor(Color.parseColor("#d58512"));
																				} else {
																					itemViewHolder.effect_item_image_layout.setBackgroundResource(R.drawable.transparent);
																					itemViewHolder.effect_item_text.setTextColor(getResources().getColorStateList(R.color.image_filter_text_seletor));
																				}

																				itemViewHolder.effect_item_image.setImageResource(effect.filterResource);
																				itemViewHolder.effect_item_text.setText(effect.title);
																				return convertView;
																			}

																			@Override
																			public long getItemId(int position) {
																				// getItemId and getItem return placeholders; the
																				// click path goes through the holder instead.
																				return 0;
																			}

																			@Override
																			public Object getItem(int position) {
																				return null;
																			}

																			@Override
																			public int getCount() {
																				return filterArray.size();
																			}

																		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_filter_layout);
		uiHandler = new Handler(this);
		layoutInflater = LayoutInflater.from(this);
		// Fills filterArray before the adapter is attached below.
		initEffectFilters();

		image_filter_thumbs_width = getResources().getDimensionPixelSize(R.dimen.image_filter_thumbs_width);

		// Content stays hidden until onActivityResult gets RESULT_OK, so nothing shows behind the
		// chooser dialog.
		findViewById(R.id.image_filter_root).setVisibility(View.INVISIBLE);

		effect_thumbs_layout = (MarginLayout) findViewById(R.id.effect_thumbs_layout);
		effect_imageview = (CropImageView) findViewById(R.id.effect_main_image);
		effect_process_loading = findViewById(R.id.effect_process_loading);

		effect_thumbs_gallery = (EcoGallery) findViewById(R.id.effect_thumbs_gallery);

		bottom_text_cancel = (TextView) findViewById(R.id.bottom_text_cancel);
		bottom_image_filter = (ImageView) findViewById(R.id.bottom_image_filter);
		bottom_image_cut = (ImageView) findViewById(R.id.bottom_image_cut);
		bottom_text_next = (TextView) findViewById(R.id.bottom_text_next);

		// The crop frame stays hidden until the cut button is selected.
		effect_imageview.showCropOverlayView(false);
		effect_thumbs_gallery.setSpacing(getResources().getDimensionPixelSize(R.dimen.image_filter_thumbs_spacing));
		effect_thumbs_gallery.setUnselectedAlpha(1.0f);
		effect_thumbs_gallery.setOnItemClickListener(onItemClickListener);
		effect_thumbs_gallery.setAdapter(effectThumbsAdapter);
		// Starts the gallery on the third thumbnail.
		effect_thumbs_gallery.setSelection(2);

		bottom_text_cancel.setOnClickListener(this);
		bottom_image_filter.setOnClickListener(this);
		bottom_image_cut.setOnClickListener(this);
		bottom_text_next.setOnClickListener(this);
		// Opens the camera/gallery chooser right away. Each way out of it other than choosing a
		// source closes the activity.
		showChooseDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the filter list in display order. The first entry has a null filter and starts
	 * selected, so choosing it makes EffectFilterTask return bitmapSource unchanged. Constructor
	 * arguments are filter settings passed as is.
	 */
	private void initEffectFilters() {
		filterArray.add(new FilterInfo(R.drawable.saturationmodity_filter, null, "原图", true));
		filterArray.add(new FilterInfo(R.drawable.autoadjust_filter, new AutoAdjustFilter(), "自动美化"));

		filterArray.add(new FilterInfo(R.drawable.radialdistortion_filter, new RadialDistortionFilter(), "哈哈镜2"));
		filterArray.add(new FilterInfo(R.drawable.reflection1_filter, new ReflectionFilter(true), "哈哈镜3"));
		filterArray.add(new FilterInfo(R.drawable.reflection2_filter, new ReflectionFilter(false), "哈哈镜4"));

		filterArray.add(new FilterInfo(R.drawable.zoomblur_filter, new ZoomBlurFilter(30), "时间流逝"));
		filterArray.add(new FilterInfo(R.drawable.tilereflection_filter, new TileReflectionFilter(20, 8), "玻璃效果"));

		filterArray.add(new FilterInfo(R.drawable.shift_filter, new ShiftFilter(10), "刺绣"));
		filterArray.add(new FilterInfo(R.drawable.wave_filter, new WaveFilter(25, 10), "水滴效果"));
		filterArray.add(new FilterInfo(R.drawable.bulge_filter, new BulgeFilter(-97), "哈哈镜"));
		filterArray.add(new FilterInfo(R.drawable.softglow_filter, new SoftGlowFilter(10, 0.1f, 0.1f), "温馨"));

		filterArray.add(new FilterInfo(R.drawable.ripple_filter, new RippleFilter(38, 15, true), "碧波水纹"));
		filterArray.add(new FilterInfo(R.drawable.illusion_filter, new IllusionFilter(3), "重影"));
		filterArray.add(new FilterInfo(R.drawable.threedgrid_filter, new ThreeDGridFilter(16, 100), "宫格效果"));
		filterArray.add(new FilterInfo(R.drawable.video_filter1, new VideoFilter(VideoFilter.VIDEO_TYPE.VIDEO_STAGGERED), "电视效果"));
		filterArray.add(new FilterInfo(R.drawable.tilereflection_filter1, new TileReflectionFilter(20, 8, 45, (byte) 1), "玻璃窗"));

		filterArray.add(new FilterInfo(R.drawable.mirror_filter1, new MirrorFilter(true), "镜子效果"));
		filterArray.add(new FilterInfo(R.drawable.texturer_filter1, new TexturerFilter(new LabyrinthTexture(), 0.8f, 0.8f), "拼图效果"));
		filterArray.add(new FilterInfo(R.drawable.texturer_filter2, new TexturerFilter(new MarbleTexture(), 1.8f, 0.8f), "大理石效果"));

		filterArray.add(new FilterInfo(R.drawable.invert_filter, new InvertFilter(), "底片效果"));
		filterArray.add(new FilterInfo(R.drawable.blackwhite_filter, new BlackWhiteFilter(), "黑白相片"));
		filterArray.add(new FilterInfo(R.drawable.oldphoto_filter, new OldPhotoFilter(), "老照片"));
		filterArray.add(new FilterInfo(R.drawable.sepia_filter, new SepiaFilter(), "老照片2"));

		filterArray.add(new FilterInfo(R.drawable.edge_filter, new EdgeFilter(), "铅笔素描"));
		filterArray.add(new FilterInfo(R.drawable.neon_filter, new NeonFilter(), "粉笔画"));
		filterArray.add(new FilterInfo(R.drawable.bigbrother_filter, new BigBrotherFilter(), "黑白画布"));
		filterArray.add(new FilterInfo(R.drawable.monitor_filter, new MonitorFilter(), "电视效果"));
		filterArray.add(new FilterInfo(R.drawable.relief_filter, new ReliefFilter(), "浮雕效果"));

		filterArray.add(new FilterInfo(R.drawable.brightcontrast_filter, new BrightContrastFilter(), "鲜明对比"));
		filterArray.add(new FilterInfo(R.drawable.threshold_filter, new ThresholdFilter(), "老照片"));
		filterArray.add(new FilterInfo(R.drawable.noisefilter, new NoiseFilter(), "噪点效果"));
		filterArray.add(new FilterInfo(R.drawable.blockprint_filter, new BlockPrintFilter(), "版画效果"));

		filterArray.add(new FilterInfo(R.drawable.gaussianblur_filter, new GaussianBlurFilter(), "高斯模糊"));
		filterArray.add(new FilterInfo(R.drawable.light_filter, new LightFilter(), "高亮效果"));
		filterArray.add(new FilterInfo(R.drawable.smashcolor_filter, new SmashColorFilter(), "块状效果"));
		filterArray.add(new FilterInfo(R.drawable.rainbow_filter, new RainBowFilter(), "雨后彩虹"));

		// Matches the entry created with selected set to true, so the first tap on any other entry
		// clears it.
		previousEffect = filterArray.get(0);
	}

	/**
	 * Public View-argument form that an XML onClick attribute can name. It forwards to onClick,
	 * which also accepts the *_layout container ids.
	 */
	public void viewClick(View v) {
		onClick(v);
	}

	@Override
	public void onClick(View v) {
		// Any exception from these branches, such as a failed crop or write, is printed and
		// swallowed, and the activity stays open.
		try {
			if (R.id.bottom_text_cancel == v.getId()) {
				finish();
			} else if (R.id.bottom_image_filter == v.getId() || R.id.bottom_image_filter_layout == v.getId()) {
				toggleEffectLayout(!bottom_image_filter.isSelected());
				if (bottom_image_filter.isSelected()) {
					bottom_image_cut.setSelected(false);
					effect_imageview.showCropOverlayView(false);
					bottom_text_next.setText("下一步");
				}

			} else if (R.id.bottom_image_cut == v.getId() || R.id.bottom_image_cut_layout == v.getId()) {
				// The cut button toggles crop mode. The overlay and the next-button label follow
				// its state, and the filter strip is closed so the two modes do not overlap.
				bottom_image_cut.setSelected(!bottom_image_cut.isSelected());
				effect_imageview.showCropOverlayView(bottom_image_cut.isSelected());
				bottom_text_next.setText(bottom_image_cut.isSelected() ? "裁剪" : "下一步");
				if (bottom_image_filter.isSelected()) {
					toggleEffectLayout(false);
				}
			} else if (R.id.bottom_text_next == v.getId()) {
				// In crop mode, next applies the crop. The cropped bitmap becomes both the shown
				// image and the tag, and crop mode ends without leaving the activity.
				if (bottom_image_cut.isSelected()) {
					Bitmap croppedBitmap = effect_imageview.getCroppedImage();
					effect_imageview.setImageBitmap(croppedBitmap);
					effect_imageview.setTag(croppedBitmap);

					effect_imageview.showCropOverlayView(false);
					bottom_image_cut.setSelected(false);
					bottom_text_next.setText("下一步");
				} else {
					// Outside crop mode, the tagged bitmap is written to sourcePath, recycled, and
					// the path returned. With no tag, the activity finishes without setting a
					// result.
					if (effect_imageview.getTag() != null) {
						Intent intent = new Intent();
						Bitmap bitmap = (Bitmap) effect_imageview.getTag();
						FileUtils.writeBitmapToFile(bitmap, sourcePath);
						bitmap.recycle();
						intent.putExtra("rows", sourcePath);
						setResult(RESULT_OK, intent);
					}
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Kept so a running slide can be cancelled before the opposite one starts.
	 */
	ObjectAnimator	objectAnimator;

	/**
	 * Slides the thumbnail strip by animating its bottomMargin over 500 ms: 0 shows the strip, and
	 * image_filter_layout_reverse_height hides it. ObjectAnimator reaches the property through
	 * setter and getter methods on MarginLayout. The filter button's selected state doubles as the
	 * flag onClick reads for "strip open".
	 */
	private void toggleEffectLayout(boolean show) {
		bottom_image_filter.setSelected(show);
		// Cancelling first stops an unfinished slide from writing the margin after the new one
		// starts. With a single target value, the start is read from the current margin, so a
		// reversed slide continues from where the cancelled one stopped.
		if (objectAnimator != null && objectAnimator.isRunning()) {
			objectAnimator.cancel();
		}
		if (show) {
			objectAnimator = ObjectAnimator.ofInt(effect_thumbs_layout, "bottomMargin", 0);
			objectAnimator.setInterpolator(new DecelerateInterpolator());
			objectAnimator.setDuration(500);
			objectAnimator.start();
		} else {
			objectAnimator = ObjectAnimator.ofInt(effect_thumbs_layout, "bottomMargin", getResources().getDimensionPixelSize(R.dimen.image_filter_layout_reverse_height));
			objectAnimator.setInterpolator(new DecelerateInterpolator());
			objectAnimator.setDuration(500);
			objectAnimator.start();
		}
	}

	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell the camera and
	 * gallery results apart.
	 */
	public static final int	REQUEST_CODE_CAMERA		= 18;
	public static final int	REQUEST_CODE_LOCAL		= 19;
	public static final int	REQUEST_CODE_CUT_PHOTO	= 0x300;

	/** 显示对话框的返回数据 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Any result other than OK, including backing out of the camera or picker, closes the
		// activity because there is no image to edit.
		if (resultCode == Activity.RESULT_OK) {
			findViewById(R.id.image_filter_root).setVisibility(View.VISIBLE);
			if (requestCode == REQUEST_CODE_LOCAL) {
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						pickPicByUri(selectedImage);
					}
				}
			} else if (requestCode == REQUEST_CODE_CAMERA) {
				// The camera was told to write to cameraFile through EXTRA_OUTPUT, so the file set
				// in selectPicFromCamera is checked rather than the returned intent.
				if (cameraFile != null && cameraFile.exists()) {
					pickPicByFile(cameraFile);
				}
			}
		} else {
			finish();
		}
	}

	/***
	 * 显示对话框选择从本地或者直接拍照获取
	 */
	private void showChooseDialog() {
		// Index 0 opens the camera, 1 opens the gallery, and any other index finishes. Dismissing
		// the dialog also finishes, so the activity does not stay open without a source.
		MMAlert.showAlert(this, null, new String[] { "拍照", "从手机相册里选择" }, null, new MMAlert.OnAlertSelectId() {

			@Override
			public void onClick(int button_index) {
				try {
					if (button_index == 0) {
						selectPicFromCamera();
					} else if (button_index == 1) {
						selectPicFromLocal();
					} else {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}

	public void selectPicFromCamera() {
		// Photos are written to external storage, so without an SD card the user gets a toast and
		// no camera starts.
		if (!SDCardUtil.isSDCardAvailable()) {
			Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_LONG).show();
			return;
		}

		// The file name is the current time in milliseconds plus .jpg, under the app's external
		// root. It is kept in a field because onActivityResult reads it when the camera returns.
		cameraFile = new File(TelecomApplication.getExternalRootDirectory().getAbsolutePath(), System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
	}

	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic image GET_CONTENT picker is used; from 19 on, ACTION_PICK on the
		// external images table.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/**
	 * 相册选择图片
	 * 
	 * 
	 * @param selectedImage
	 */
	private void pickPicByUri(Uri selectedImage) {
		// Resolves the picked URI to a file path through the MediaStore DATA column. If the
		// resolver returns no cursor, the URI's own path is used as the file path.
		Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
		File pictureFile;
		if (cursor != null) {
			String picturePath = null;
			try {
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (columnIndex >= 0) {
						picturePath = cursor.getString(columnIndex);
					}
				}
			} finally {
				// Closed in finally so the cursor is released even if reading the row throws.
				cursor.close();
			}

			// No row, no DATA column, a null value or the text "null" all count as not found. The
			// user gets a toast and nothing is loaded.
			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			pictureFile = new File(picturePath);
		} else {
			pictureFile = new File(selectedImage.getPath());
		}
		pickPicByFile(pictureFile);
	}

	/**
	 * 处理拍摄到的图片或者从相册选择的图片。
	 * 
	 * @param f
	 */
	private void pickPicByFile(File f) {
		String errorMsg = null;
		// A null or missing file sets the error text, which is shown as a centered toast; nothing
		// else changes.
		if (f == null || !f.exists()) {
			errorMsg = "找不到图片!";
		}

		if (TextUtils.isEmpty(errorMsg)) {
		}
		if (!TextUtils.isEmpty(errorMsg)) {
			Toast toast = Toast.makeText(ImageFilterActivity.this, errorMsg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (f != null) {
			try {
				// dm is filled with the current display size, which caps the scale target below.
				DisplayMetrics dm = getResources().getDisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Decodes at a reduced power-of-two sample size (see decodeFile), then turns the
				// bitmap upright using the EXIF orientation.
				Bitmap bp = decodeFile(f, 100);
				int degree = readPictureDegree(f.getAbsolutePath());
				if (degree != 0) {
					bp = rotaingBitmap(degree, bp);
				}

				// Files outside the app's external root get a new timestamped name in the cache
				// thumbs folder, so saving does not overwrite the picked original. Files already
				// inside the root, such as a camera shot, are overwritten in place when next is
				// pressed. The extension is .jpg only for names ending in .jpg or .JPG; photo.jpeg
				// and photo.png both get .png.
				if (!f.getAbsolutePath().startsWith(TelecomApplication.getExternalRootDirectory().getAbsolutePath())) {
					String imageFile = getCacheDir().getAbsolutePath() + "/thumbs/" + System.currentTimeMillis();
					if (f.getAbsolutePath().endsWith(".jpg") || f.getAbsolutePath().endsWith(".JPG")) {
						imageFile += ".jpg";
					} else {
						imageFile += ".png";
					}
					sourcePath = imageFile;
				} else {
					sourcePath = f.getAbsolutePath();
				}

				// Scale down to at most 960 x 1336 pixels
				bitmapSource = BitmapUtil.bitmapRoom(bp, dm.widthPixels <= 960 ? dm.widthPixels : 960, dm.heightPixels <= 1336 ? dm.heightPixels : 1336, false);
				// Caps from the line above: a 1080x1920 screen gives 960 by 1336, and a 720x1280
				// screen keeps 720 by 1280. The scaled bitmap is also stored as the tag, so next
				// saves it even when no filter or crop is applied.
				effect_imageview.setImageBitmap(bitmapSource);
				effect_imageview.setTag(bitmapSource);
			} 
			catch (Exception e) {
				// A failure in decoding, rotating or scaling ends with a toast and closes the
				// activity.
				e.printStackTrace();
				Toast.makeText(ImageFilterActivity.this, "抱歉，选取图片失败!", Toast.LENGTH_LONG).show();
				finish();
			}
		}
		return;
	}

	/**
	 * Fallback target edge in pixels, used when decodeFile gets a size of zero or less.
	 */
	private static final int	DEFAULT_REQUIRED_SIZE	= 70;

	/**
	 * The first pass decodes bounds only, to read the dimensions. The second pass decodes pixels
	 * with a power-of-two inSampleSize, which for large images keeps both sides near at least
	 * twice the requested size. A missing file returns null silently; other IO errors are printed
	 * and also return null.
	 */
	public static Bitmap decodeFile(File f, int size) {
		try {
			try {
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				FileInputStream is = new FileInputStream(f);
				BitmapFactory.decodeStream(is, null, o);
				is.close();

				final int REQUIRED_SIZE;
				if (size > 0)
					REQUIRED_SIZE = size;
				else
					REQUIRED_SIZE = DEFAULT_REQUIRED_SIZE;
				int width_tmp = o.outWidth;
				int height_tmp = o.outHeight;
				int scale = 1;
				// Example with size 100 and a 1000x800 image: 500x400 (scale 2), then 250x200 (4),
				// then 125x100 (8). Next, 62 < 100 stops the loop with scale 8.
				while (true) {
					if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
						break;
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				}
				// Stepping back once gives 4 in that example, so the decode is 250x200 rather than
				// 125x100. A scale of 1 stays 1.
				if (scale >= 2) {
					scale /= 2;
				}

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				// A second stream is opened because the bounds pass used up the first.
				FileInputStream is2 = new FileInputStream(f);
				Bitmap b2 = BitmapFactory.decodeStream(is2, null, o2);
				is2.close();
				return b2;
			} catch (FileNotFoundException e) {
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 读取照片exif信息中的旋转角度
	 * 
	 * @param path
	 *            照片路径
	 * @return角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface inExif = new ExifInterface(path);
			int orientation = inExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return degree;
	}

	/***
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingBitmap(int angle, Bitmap bitmap) {
		// Builds a new bitmap rotated by angle degrees with filtering on; for 90 or 270 the width
		// and height swap. The input bitmap is not recycled here.
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * Output path written when next is pressed: either a cache path or the picked file itself,
	 * chosen in pickPicByFile. It is null until an image is loaded.
	 */
	private String	sourcePath;

	/**
	 * Same halving as decodeFile but with a fixed 400-pixel target and no step back; the URI is
	 * opened twice through the content resolver. Example: 3000x2000 gives 1500x1000 (2), then
	 * 750x500 (4), then 375 < 400 stops, so scale 4 decodes about 750x500. Failures are printed
	 * and return null.
	 */
	private Bitmap decodeUri(Uri selectedImage) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o);

			// The new size we want to scale to
			final int REQUIRED_SIZE = 400;

			// Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o2);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return true;
	}

	/**
	 * Per-thumbnail view references plus the FilterInfo currently bound, stored as the row view's
	 * tag.
	 */
	private class ItemViewHolder {
		View		convertView;
		Object		data;

		View		effect_item_image_layout;
		ImageView	effect_item_image;
		TextView	effect_item_text;
	}

	/**
	 * One gallery entry: thumbnail drawable, filter (null means the original image), label, and
	 * whether it is highlighted. onItemClick keeps at most one entry selected.
	 */
	private class FilterInfo {
		public FilterInfo(int filterResource, IImageFilter filter) {
			super();
			this.filterResource = filterResource;
			this.filter = filter;
		}

		public FilterInfo(int filterResource, IImageFilter filter, String title) {
			this(filterResource, filter);
			this.title = title;
		}

		public FilterInfo(int filterResource, IImageFilter filter, String title, boolean selected) {
			this(filterResource, filter, title);
			this.selected = selected;
		}

		public int			filterResource;
		public IImageFilter	filter;
		String				title;
		boolean				selected;
	}

	/**
	 * Applies one filter to bitmapSource off the UI thread; params[0] is the FilterInfo to apply.
	 * onPreExecute and onPostExecute run on the UI thread and show and hide the loading view.
	 */
	private class EffectFilterTask extends AsyncTask<Object, Integer, Bitmap> {

		@Override
		protected void onPreExecute() {
			effect_process_loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = null;
			try {
				FilterInfo filterInfo = (FilterInfo) params[0];

				// The filter's process works on this wrapper, and copyPixelsFromBuffer is called
				// on the result before getImage takes the bitmap.
				ImageWrapper img = new ImageWrapper(bitmapSource);
				if (filterInfo == null || filterInfo.filter == null) {
					bitmap = bitmapSource;
				} else {
					img = filterInfo.filter.process(img);
					img.copyPixelsFromBuffer();
					bitmap = img.getImage();
				}
			} 
			catch (Exception e) {
				// A filter that throws yields null, which onPostExecute treats as no change.
				e.printStackTrace();
				bitmap = null;
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result leaves the current image and tag in place. Either way the loading view
			// hides, and clearing effectFilterTask lets the gallery accept taps again.
			if (result != null) {
				effect_imageview.setImageBitmap(result);
				effect_imageview.setTag(result);
			}
			effect_process_loading.setVisibility(View.GONE);
			effectFilterTask = null;
		}

		@Override
		protected void onCancelled() {
			// Cancellation resets the same state as completion, so later taps are not blocked.
			super.onCancelled();

			effect_process_loading.setVisibility(View.GONE);
			effectFilterTask = null;
		}

	}
}
