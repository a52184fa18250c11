package com.android.gztelecom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws the part of a bitmap that an ImageZoomState selects: the state's pan is the centre of the
 * visible part, as a fraction of the bitmap, and its zoom the magnification over "fit to view".
 * getRectSrc is the part of the bitmap drawn, getRectDst where it lands in the view.
 */
public class ImageZoomView extends View implements Observer {

	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect mRectSrc = new Rect();
	private final Rect mRectDst = new Rect();

	private Bitmap mBitmap;
	private ImageZoomState mState;
	private float mAspectQuotient;
	private OutsideClickListiner outsideClickListiner;

	public ImageZoomView(Context context) {
		super(context);
	}

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		calculateAspectQuotient();
		invalidate();
	}

	public void setZoomState(ImageZoomState state) {
		if (mState != null) {
			mState.deleteObserver(this);
		}
		mState = state;
		if (mState != null) {
			mState.addObserver(this);
		}
		invalidate();
	}

	public int getBitmapWidth() {
		return mBitmap != null ? mBitmap.getWidth() : 0;
	}

	public Rect getRectSrc() {
		return mRectSrc;
	}

	public Rect getRectDst() {
		return mRectDst;
	}

	public OutsideClickListiner getOutsideClickListiner() {
		return outsideClickListiner;
	}

	public void setOutsideClickListiner(OutsideClickListiner outsideClickListiner) {
		this.outsideClickListiner = outsideClickListiner;
	}

	/**
	 * Bitmap aspect over view aspect: above 1 the bitmap is wider than the view.
	 */
	private void calculateAspectQuotient() {
		if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
			mAspectQuotient = ((float) mBitmap.getWidth() / mBitmap.getHeight())
					/ ((float) getWidth() / getHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		calculateAspectQuotient();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || mState == null || mAspectQuotient <= 0) {
			return;
		}
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int bitmapWidth = mBitmap.getWidth();
		int bitmapHeight = mBitmap.getHeight();

		float panX = mState.getPanX();
		float panY = mState.getPanY();
		float zoomX = mState.getZoomX(mAspectQuotient) * viewWidth / bitmapWidth;
		float zoomY = mState.getZoomY(mAspectQuotient) * viewHeight / bitmapHeight;

		mRectSrc.left = (int) (panX * bitmapWidth - viewWidth / (zoomX * 2));
		mRectSrc.top = (int) (panY * bitmapHeight - viewHeight / (zoomY * 2));
		mRectSrc.right = (int) (mRectSrc.left + viewWidth / zoomX);
		mRectSrc.bottom = (int) (mRectSrc.top + viewHeight / zoomY);
		mRectDst.set(getPaddingLeft(), getPaddingTop(), viewWidth - getPaddingRight(), viewHeight - getPaddingBottom());

		// Where the selection runs past the bitmap, the drawing area shrinks to match.
		if (mRectSrc.left < 0) {
			mRectDst.left += -mRectSrc.left * zoomX;
			mRectSrc.left = 0;
		}
		if (mRectSrc.right > bitmapWidth) {
			mRectDst.right -= (mRectSrc.right - bitmapWidth) * zoomX;
			mRectSrc.right = bitmapWidth;
		}
		if (mRectSrc.top < 0) {
			mRectDst.top += -mRectSrc.top * zoomY;
			mRectSrc.top = 0;
		}
		if (mRectSrc.bottom > bitmapHeight) {
			mRectDst.bottom -= (mRectSrc.bottom - bitmapHeight) * zoomY;
			mRectSrc.bottom = bitmapHeight;
		}
		canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}

	/**
	 * Taps that are not a zoom gesture: outside the drawn image, or a plain single tap.
	 */
	public interface OutsideClickListiner {
		void onOutsideClick();

		void onSingleClick();
	}
}
