/*
 * Lays out a list of image attachments as grid rows, where each adapter position is one horizontal
 * row of up to three cells. The constructor reads the screen size, derives the cell width and
 * height, and picks the column count from the number of images. getCount, getItem and getView all
 * slice the attachment list by that count. Images load through the shared ImageLoader. Touches go
 * to either a single-touch listener or a click listener, and each filled cell carries its
 * attachment index as a tag.
 */
package com.android.gztelecom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.android.gztelecom.R;
import com.android.gztelecom.db.ImageAttachment;
import com.android.gztelecom.widget.SingleTouchLayout;
import com.android.gztelecom.widget.SingleTouchLayout.OnSingleTouchListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ThumbsGridAdapter extends BaseAdapter {

  public static final int DISPLAY_COLUMNS_THREE = 3;
  public static final int DISPLAY_COLUMNS_TWO = 2;
  public static final int DISPLAY_COLUMNS_ONE = 1;

  private Context mContext;
  private List<ImageAttachment> attachmentList = new ArrayList<ImageAttachment>();
  private LayoutParams itemParams;
  private int item_space;
  private int full_width;
  private int full_height;
  private int item_width;
  private int item_height;
  private int numColumns;
  private OnSingleTouchListener onSingleTouchListener;
  private OnClickListener itemClickListener;
  private DisplayImageOptions smallOptions;
  private DisplayImageOptions biggerOptions;

  public ThumbsGridAdapter(Context mContext, List<ImageAttachment> attachmentList,
      OnSingleTouchListener singleClickListener) {
    this(mContext, attachmentList);
    onSingleTouchListener = singleClickListener;
  }

  public ThumbsGridAdapter(Context mContext, List<ImageAttachment> attachmentList,
      OnClickListener itemClickListener) {
    this(mContext, attachmentList);
    this.itemClickListener = itemClickListener;
  }

  /**
   * The context must be an Activity, because it is cast to reach the window manager for the
   * display metrics.
   */
  public ThumbsGridAdapter(Context mContext, List<ImageAttachment> attachmentList) {
    this.mContext = mContext;
    this.attachmentList = attachmentList;
    final int size = attachmentList.size();

    this.smallOptions =
        new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_default_normal)
            .showImageForEmptyUri(R.drawable.pic_default_normal)
            .showImageOnFail(R.drawable.pic_default_normal).cacheInMemory().cacheOnDisc()
            .imageScaleType(ImageScaleType.EXACTLY) .bitmapConfig(Bitmap.Config.RGB_565).build();
    this.biggerOptions =
        new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_bigger_place)
            .showImageForEmptyUri(R.drawable.pic_bigger_place)
            .showImageOnFail(R.drawable.pic_bigger_place).cacheInMemory().cacheOnDisc()
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    // 获取手机显示屏幕相关信息
    DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
    ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
    full_width = dm.widthPixels;
    full_height = dm.heightPixels;

    // 计算GridItem相关参数
    // item间距
    item_space = mContext.getResources().getDimensionPixelSize(R.dimen.yule_image_item_space);
    // 宽度
    item_width =
        (full_width
            - (mContext.getResources().getDimensionPixelSize(R.dimen.yule_image_left_margin) + mContext
                .getResources().getDimensionPixelSize(R.dimen.yule_image_right_margin))
                - (item_space * 2 * 4)) / 3;
    // 高度
    item_height = (int) (item_width * 0.8f);
    // item设置显示尺寸，按照张数来选择列数
    if (size >= 5 || size % 3 == 0) {
      // Example: a screen 1080 wide, margins of 30 and 30 and an item_space of 10 give a width of
      // (1080 - 60 - 80) / 3 = 313 and a height of 250. Three columns are used for 5 or more
      // images and for 3; an empty list also gets three, since 0 % 3 is 0. Two and four images use
      // two columns.
      numColumns = DISPLAY_COLUMNS_THREE;
      itemParams = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, item_height, 1.0f);
      itemParams.leftMargin = item_space;
      itemParams.topMargin = item_space;
      itemParams.rightMargin = item_space;
      itemParams.bottomMargin = item_space;
    } else if (size > 1) {
      numColumns = DISPLAY_COLUMNS_TWO;
      itemParams = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, item_height, 1.0f);
      itemParams.leftMargin = item_space;
      itemParams.topMargin = item_space;
      itemParams.rightMargin = item_space;
      itemParams.bottomMargin = item_space;
    } else {
      // A single image gets wrap-content params, so getView can size it from the image's own
      // proportions.
      numColumns = DISPLAY_COLUMNS_ONE;
      itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

  }

  @Override
  public int getCount() {
    // Ceiling of size / numColumns; for example, 7 images in three columns give 2 + 1 = 3 rows.
    return attachmentList.size() / numColumns + ((attachmentList.size() % numColumns > 0) ? 1 : 0);
  }

  @Override
  public Object getItem(int position) {
    int start = position * numColumns;
    // Returns the attachments of one row; the last row may be shorter than numColumns.
    return attachmentList.subList(start, Math.min(start + numColumns, attachmentList.size()));
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A new row layout is built on every call, and convertView is not reused.
    int satart_index = position * numColumns;
    LinearLayout linearLayout = new LinearLayout(mContext);
    for (int i = satart_index; i < satart_index + numColumns; i++) {
      ImageAttachment attachment = null;
      // Slots past the end of the list still get an empty cell, so the last row keeps the same
      // cell widths.
      if (attachmentList.size() > i) {
        attachment = attachmentList.get(i);
      }
      LinearLayout singleTouchLayout = null;
      if (onSingleTouchListener != null) {
        singleTouchLayout = new SingleTouchLayout(mContext);
        ((SingleTouchLayout) singleTouchLayout).setOnSingleTouchListener(onSingleTouchListener);
      }
      // When both listeners are set, the click-listener container replaces the single-touch one.
      if (itemClickListener != null) {
        singleTouchLayout = new LinearLayout(mContext);
        singleTouchLayout.setOnClickListener(itemClickListener);
      }
      ImageView imageView = new ImageView(mContext);
      LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      singleTouchLayout.addView(imageView, imageParams);
      imageView.setScaleType(ScaleType.CENTER_CROP);
      linearLayout.addView(singleTouchLayout, itemParams);
      if (attachment != null && !TextUtils.isEmpty(attachment.attPath)) {
        // A lone image is sized from its aspect ratio. A portrait image is one third of the screen
        // height tall: a height of 1920 gives 640, and a 1000x3000 image would be 213 wide but is
        // widened to 640 / 1.5 = 426. Square or landscape images are half the screen width wide,
        // and their height is raised to at least width / 1.5.
        if (numColumns == DISPLAY_COLUMNS_ONE) {
          if (attachment.imgHeight > attachment.imgWidth) {
            imageParams.height = (int) (full_height / 3.0f);
            imageParams.width =
                (int) (full_height / 3.0f / attachment.imgHeight * attachment.imgWidth);
            if (imageParams.width < imageParams.height / 1.5F)
              imageParams.width = (int) (imageParams.height / 1.5F);
          } else {
            imageParams.width = (int) (full_width / 2.0f);
            imageParams.height =
                (int) (full_width / 2.0f / attachment.imgWidth * attachment.imgHeight);
            if (imageParams.height < imageParams.width / 1.5F)
              imageParams.height = (int) (imageParams.width / 1.5F);
           }
          imageView.setScaleType(ScaleType.CENTER_CROP);
          ImageLoader.getInstance().displayImage(attachment.attPath, imageView, smallOptions);
        } else {
          // In multi-column rows the cell params set the size, and these bounds cap the image at
          // 1/2.5 of the screen height and 1/1.5 of the screen width.
          imageView.setMaxHeight((int) (full_height / 2.5f));
          imageView.setMaxWidth((int) (full_width / 1.5f));
          ImageLoader.getInstance().displayImage(attachment.attPath, imageView, smallOptions);
        }
        // The cell tag is the attachment index and the row tag is the whole list, so a listener
        // can find the touched image; only cells with a path get these tags.
        singleTouchLayout.setTag(i);
        linearLayout.setTag(attachmentList);
      }
      // In two-column mode a blank view with the same weight follows the last slot, so each row
      // has three equal slots and the two images match the three-column cell width.
      if (numColumns == DISPLAY_COLUMNS_TWO) {
        if (i == satart_index + numColumns - 1) {
          TextView emptyView = new TextView(mContext);
          linearLayout.addView(emptyView, itemParams);
         }
       }
     }
    return linearLayout;
  }

  /**
   * Shows the small default picture while loading and on failure, and the loaded bitmap on
   * completion, in the ImageView it was built with rather than the view the loader passes.
   */
  private class HDImageLoadingListener implements ImageLoadingListener {
    ImageView imageZoomView;

    public HDImageLoadingListener(ImageView imageZoomView) {
      this.imageZoomView = imageZoomView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
      System.err.println("ImageLoader.onLoadingStarted: " + imageUri + " view: " + view);
      imageZoomView.setImageResource(R.drawable.pic_default_small);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
      System.err.println("ImageLoader.onLoadingFailed: " + imageUri + " view: " + view
          + " FailReason: " + failReason);
      imageZoomView.setImageResource(R.drawable.pic_default_small);
    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
      System.err.println("ImageLoader.onLoadingComplete: " + url + " view: " + view + " bitmap: "
          + bitmap + " isrecycle: " + bitmap.isRecycled());
      imageZoomView.setImageBitmap(bitmap);
     }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
      System.err.println("ImageLoader.onLoadingCancelled: " + imageUri + " view: " + view);
     }
  }

}
