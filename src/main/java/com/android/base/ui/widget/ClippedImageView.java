/*
 * Draws a horizontal row of page-indicator dots on top of the ImageView's own content, one bitmap
 * per page, with the current page using the focus bitmap. The constructor reads the count, current
 * index, dot gap and touch zone from XML attributes and loads both bitmaps, and the dot width is
 * taken from the focus bitmap. onMeasure sizes the width to fit at most 15 dots, and onDraw lays
 * them out left to right, centred vertically. The setters change the bitmaps, count or index and
 * then trigger a relayout or a redraw.
 */
package com.android.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.base.ui.R;

/**
 * 继承android 自带的image view 
 * 如果 设置了padding 属性，请设置  ignoreZone 属性，ignoreZone 的值和 padding 值相等
 * */
public class ClippedImageView extends ImageView {

	/**
	 * Touch zone in pixels, read from the ignoreZone attribute; its sign picks which edge
	 * onTouchEvent measures from, and zero turns the check off.
	 */
	private final int mZone;
	private Bitmap mDefaulBitmap, mFocusBitmap;
	private int mCountSize;
	private int mCurrentIndex;
	private Context context;
	private int horizontalPadding = 7;
	private int mDefaulResource;
	private int mFocusResource;
	
	/**
	 * Cap on the dots that are measured and drawn; a larger count still draws only the first 15.
	 */
	private final int mActualSize = 15;    //不显示的极限数
	
	/**
	 * Width of one dot, reset to the focus bitmap's width whenever that bitmap is loaded.
	 */
	private int item_width=15;
	
	public int getCountSize() {
		return mCountSize;
	}

	public void setCountSize(int mCountSize) {
		this.mCountSize = mCountSize;
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		if(mCountSize > 0 && layoutParams != null) {
			// Width is the dots plus one gap per dot plus the padding offsets: 3 dots of 15 px
			// with 7 px gaps give 66 px plus offsets. Unlike onMeasure, this width is not capped
			// at 15 dots.
			layoutParams.width = ((item_width )* mCountSize) +  (horizontalPadding * mCountSize) + this.getLeftPaddingOffset() + this.getRightPaddingOffset();
		}		 
		requestLayout();
		invalidate();
	}

	public int getHorizontalPadding() {
		return horizontalPadding;
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

	public ClippedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClippedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClippedImageView, defStyle, 0);
		mZone = a.getDimensionPixelSize(R.styleable.ClippedImageView_ignoreZone, 0);
		mCountSize = a.getInt(R.styleable.ClippedImageView_countSize, 0);  
		mCurrentIndex = a.getInt(R.styleable.ClippedImageView_currentIndex, 0);    //默认指向 0
		horizontalPadding = a.getDimensionPixelSize(R.styleable.ClippedImageView_horizontalPadding, 0);
		mDefaulBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.page_prompt_off);	 
		mFocusBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.page_prompt_on);
		// Set after both decodes so the layout math uses the focus dot's size.
		item_width = mFocusBitmap.getWidth();

		
		a.recycle();
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int value;

        int widthSpec = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpec = MeasureSpec.getSize(heightMeasureSpec);
        
        int tempValue =0;
        
        // Caps the dot count at 15 for measuring.
        if(mCountSize <= mActualSize) {
        	tempValue = mCountSize;
        } else {
        	tempValue = mActualSize;
        }        
        
        // A count of zero or less keeps the width from super.onMeasure; otherwise the width fits
        // the capped dots and the height keeps the size the parent offered.
        if(tempValue > 0) {
            value = (item_width * tempValue) + (horizontalPadding*tempValue) + this.getLeftPaddingOffset() + this.getRightPaddingOffset();
            setMeasuredDimension(value, heightSpec);
        }
    }
      

    

	@Override
	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
		
		if(mDefaulBitmap==null ||  mCountSize <= 0 || mCurrentIndex < 0) {
			return;   //不绘制点
		}
		
		if(mFocusBitmap == null || mFocusBitmap == null) {
			return;
		}


		
		Paint mPaint = new Paint();
		mPaint.setColor(0);  
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			
		int tempValue=0;
		
	     if(mCountSize > mActualSize) {
	        	tempValue = mActualSize;
	     } else {
	        	tempValue = mCountSize;
	     }        
				
		
		int t_currentIndex=mCurrentIndex;
		// An index of 15 or more wraps onto the visible dots, so index 17 highlights dot 2.
		if(mCurrentIndex >= mActualSize ) {
			
			if(mCurrentIndex < 15) {
				t_currentIndex = mCurrentIndex;
			} else {
			    t_currentIndex = mCurrentIndex % 15;
			}

		}		
		
		
		// Dot i starts at (item_width + horizontalPadding) * i, so 15 px dots with 7 px gaps put
		// dot 2 at x 44; y centres each bitmap in the view's height.
		for (int i = 0; i < tempValue; i++) {
			if(i == t_currentIndex) {
				canvas.drawBitmap(mFocusBitmap,  (item_width + horizontalPadding) * i +  0 , (getHeight() - mFocusBitmap.getHeight())/2, null);
			} else {		
				canvas.drawBitmap(mDefaulBitmap,   (item_width + horizontalPadding) * i  +  0, (getHeight() - mDefaulBitmap.getHeight())/2, null);																			
			}
			
			
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With a positive zone, only touches left of mZone reach the ImageView; with a negative
		// zone, only touches in the last |mZone| pixels do. Any other touch returns false.
		return (mZone <= 0 || !(event.getX() >= mZone))
				&& (mZone >= 0 || !(event.getX() < getWidth() + mZone))
				&& super.onTouchEvent(event);
	}

	public int getmDefaulResource() {
		return mDefaulResource;
	}

	public void setmDefaulResource(int mResource) {
		// Setting the same non-zero id again skips decoding, and 0 falls back to the built-in off
		// drawable. This setter does not relayout or redraw by itself.
		if(mResource != 0 && mResource == this.mDefaulResource)
			return;
		
		this.mDefaulResource = mResource;
		mDefaulBitmap = BitmapFactory.decodeResource(context.getResources(), mResource != 0 ? mResource : R.drawable.page_prompt_off);
	}

	public int getmFocusResource() {
		return mFocusResource;
	}

	public void setmFocusResource(int mResource) {
		if(mResource != 0 && mResource == this.mFocusResource)
			return;		
		this.mFocusResource = mResource;
		mFocusBitmap = BitmapFactory.decodeResource(context.getResources(), mResource != 0 ? mResource : R.drawable.page_prompt_on);
		// The dot width follows the new focus bitmap, so the next layout pass changes the view's
		// width.
		item_width = mFocusBitmap.getWidth();
	}
	
	
	public void setDrawableResource(int defaulResource, int focusResource) {
		this.setmDefaulResource(defaulResource);
		this.setmFocusResource(focusResource);
		// Needed because the two setters above only swap bitmaps.
		requestLayout();
		invalidate();
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	public void setCurrentIndex(int mCurrentIndex) {
		this.mCurrentIndex = mCurrentIndex;
		// postInvalidate lets the index be changed from a thread other than the UI thread.
		postInvalidate();
	}


}
