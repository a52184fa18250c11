// Stand-in for the edmodo cropper (com.edmodo.cropper): an image view with a movable, resizable crop frame.
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The frame is kept in bitmap pixels, so getCroppedImage() does not depend on layout. While the
 * overlay is shown, the outside of the frame is dimmed; dragging inside moves the frame and dragging
 * near a corner resizes it.
 */
public class CropImageView extends ImageView {
	private static final int	DIM_COLOR	= 0xAA000000, FRAME_COLOR = 0xFFFFFFFF;

	private Bitmap				bitmap;
	private final RectF			frame		= new RectF();
	private boolean				overlayShown	= true;
	private final Paint			paint		= new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float			touchRadius;
	private int					dragCorner	= -1;			// 0..3 for a corner, 4 to move, -1 none
	private float				lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		touchRadius = 24 * getResources().getDisplayMetrics().density;
	}

	public void showCropOverlayView(boolean show) {
		overlayShown = show;
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		if (bm != null) {
			float insetX = bm.getWidth() / 8f, insetY = bm.getHeight() / 8f;
			frame.set(insetX, insetY, bm.getWidth() - insetX, bm.getHeight() - insetY);
		}
		super.setImageBitmap(bm);
	}

	/** The part of the bitmap inside the frame, as a new bitmap; null with no bitmap. */
	public Bitmap getCroppedImage() {
		if (bitmap == null) {
			return null;
		}
		int left = Math.max(0, Math.round(frame.left)), top = Math.max(0, Math.round(frame.top));
		int right = Math.min(bitmap.getWidth(), Math.round(frame.right)), bottom = Math.min(bitmap.getHeight(), Math.round(frame.bottom));
		return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
	}

	private RectF frameOnScreen() {
		RectF r = new RectF(frame);
		getImageMatrix().mapRect(r);
		r.offset(getPaddingLeft(), getPaddingTop());
		return r;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!overlayShown || bitmap == null) {
			return;
		}
		RectF r = frameOnScreen();
		Path outside = new Path();
		outside.setFillType(Path.FillType.EVEN_ODD);
		outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		outside.addRect(r, Path.Direction.CW);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(DIM_COLOR);
		canvas.drawPath(outside, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(FRAME_COLOR);
		paint.setStrokeWidth(2);
		canvas.drawRect(r, paint);
		paint.setStrokeWidth(6);
		float arm = touchRadius / 2;
		float[] xs = { r.left, r.right, r.left, r.right }, ys = { r.top, r.top, r.bottom, r.bottom };
		for (int i = 0; i < 4; i++) {
			float dx = i % 2 == 0 ? arm : -arm, dy = i < 2 ? arm : -arm;
			canvas.drawLine(xs[i], ys[i], xs[i] + dx, ys[i], paint);
			canvas.drawLine(xs[i], ys[i], xs[i], ys[i] + dy, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!overlayShown || bitmap == null) {
			return super.onTouchEvent(event);
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			RectF r = frameOnScreen();
			float[] xs = { r.left, r.right, r.left, r.right }, ys = { r.top, r.top, r.bottom, r.bottom };
			dragCorner = -1;
			for (int i = 0; i < 4 && dragCorner < 0; i++) {
				if (Math.hypot(x - xs[i], y - ys[i]) <= touchRadius) {
					dragCorner = i;
				}
			}
			if (dragCorner < 0 && r.contains(x, y)) {
				dragCorner = 4;
			}
			lastX = x;
			lastY = y;
			return dragCorner >= 0;
		case MotionEvent.ACTION_MOVE:
			if (dragCorner >= 0) {
				drag(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
				invalidate();
			}
			return true;
		default:
			dragCorner = -1;
			return true;
		}
	}

	/** Applies a drag given in view pixels to the frame, kept inside the bitmap and at least 1/10 of it. */
	private void drag(float viewDx, float viewDy) {
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		float dx = viewDx / values[Matrix.MSCALE_X], dy = viewDy / values[Matrix.MSCALE_Y];
		float w = bitmap.getWidth(), h = bitmap.getHeight(), minW = w / 10, minH = h / 10;
		if (dragCorner == 4) {
			dx = Math.max(-frame.left, Math.min(dx, w - frame.right));
			dy = Math.max(-frame.top, Math.min(dy, h - frame.bottom));
			frame.offset(dx, dy);
			return;
		}
		if (dragCorner % 2 == 0) {
			frame.left = Math.max(0, Math.min(frame.left + dx, frame.right - minW));
		} else {
			frame.right = Math.min(w, Math.max(frame.right + dx, frame.left + minW));
		}
		if (dragCorner < 2) {
			frame.top = Math.max(0, Math.min(frame.top + dy, frame.bottom - minH));
		} else {
			frame.bottom = Math.min(h, Math.max(frame.bottom + dy, frame.top + minH));
		}
	}
}
