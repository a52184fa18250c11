package com.android.base.ui.widget.imagezoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn through its own matrix: a base matrix places the picture in the view as the
 * DisplayType says, and a user matrix on top holds zoom (1 to getMaxScale) and pan. The picture is
 * kept centred where it is smaller than the view and edge to edge where it is larger.
 */
public class ImageViewTouchBase extends ImageView {

	public enum DisplayType {
		/** Picture at its own size, centred. */
		NONE,
		/** Picture scaled, up or down, to fit the view. */
		FIT_TO_SCREEN,
		/** Picture scaled down to fit the view, never up. */
		FIT_IF_BIGGER
	}

	protected static final float MAX_SCALE = 4f;

	protected final Matrix baseMatrix = new Matrix();
	protected final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private final RectF bitmapRect = new RectF();
	private DisplayType displayType = DisplayType.FIT_IF_BIGGER;
	private ValueAnimator zoomAnimator;

	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setDisplayType(DisplayType type) {
		if (type != null && type != displayType) {
			displayType = type;
			updateBaseMatrix();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor sets an XML src before this class's fields exist.
		if (baseMatrix != null) {
			updateBaseMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	/**
	 * Rebuilds the base placement and drops any zoom and pan.
	 */
	protected void updateBaseMatrix() {
		if (zoomAnimator != null) {
			zoomAnimator.cancel();
		}
		Drawable drawable = getDrawable();
		baseMatrix.reset();
		suppMatrix.reset();
		int viewWidth = getWidth(), viewHeight = getHeight();
		if (drawable == null || viewWidth <= 0 || viewHeight <= 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			applyMatrix();
			return;
		}
		float width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
		float fit = Math.min(viewWidth / width, viewHeight / height);
		float scale = displayType == DisplayType.FIT_TO_SCREEN ? fit
				: displayType == DisplayType.FIT_IF_BIGGER ? Math.min(1f, fit) : 1f;
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
		applyMatrix();
	}

	/** Zoom of the user matrix: 1 is the base placement. */
	public float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	public float getMaxScale() {
		return MAX_SCALE;
	}

	public float getMinScale() {
		return 1f;
	}

	public void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(getMinScale(), Math.min(getMaxScale(), scale));
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		center();
		applyMatrix();
	}

	public void zoomTo(final float scale, final float centerX, final float centerY, long durationMs) {
		if (zoomAnimator != null) {
			zoomAnimator.cancel();
		}
		zoomAnimator = ValueAnimator.ofFloat(getScale(), scale);
		zoomAnimator.setDuration(durationMs);
		zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				zoomTo((Float) animation.getAnimatedValue(), centerX, centerY);
			}
		});
		zoomAnimator.start();
	}

	public void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		center();
		applyMatrix();
	}

	/** The picture's bounds in view coordinates, or null without a picture. */
	protected RectF getBitmapRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		bitmapRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getDisplayMatrix().mapRect(bitmapRect);
		return bitmapRect;
	}

	protected Matrix getDisplayMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	private void center() {
		RectF rect = getBitmapRect();
		if (rect == null) {
			return;
		}
		suppMatrix.postTranslate(centerDelta(rect.left, rect.right, getWidth()), centerDelta(rect.top, rect.bottom, getHeight()));
	}

	private static float centerDelta(float start, float end, int size) {
		float length = end - start;
		if (length < size) {
			return (size - length) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	private void applyMatrix() {
		setImageMatrix(getDisplayMatrix());
	}

	/**
	 * A zoomed picture that can still move in the direction keeps horizontal drags from a pager.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getBitmapRect();
		if (rect == null || getScale() <= 1f) {
			return false;
		}
		return direction < 0 ? rect.left < -0.5f : rect.right > getWidth() + 0.5f;
	}
}
