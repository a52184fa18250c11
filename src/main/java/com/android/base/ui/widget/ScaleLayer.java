package com.android.base.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Highlight frame that flies to the focused card, taking the card's position and size on the way.
 * While flying it is activated, so an activated-state background can draw it differently.
 */
public class ScaleLayer extends FrameLayout {

	private int originalWidth;
	private int originalHeight;
	private AnimatorSet animatorSet;

	public ScaleLayer(Context context) {
		super(context);
	}

	public ScaleLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first laid-out size is the frame's own size, before any card changed it.
		if (originalWidth == 0 && originalHeight == 0) {
			originalWidth = w;
			originalHeight = h;
		}
	}

	public int getOriginalWidth() {
		return originalWidth;
	}

	public int getOriginalHeight() {
		return originalHeight;
	}

	public void setFlayStatus() {
		setActivated(true);
	}

	public void setNormalStatus() {
		setActivated(false);
	}

	/**
	 * Moves the frame to (x, y) in its parent and resizes it to width x height over duration ms.
	 */
	public void startScaleAnimator(int width, int height, float x, float y, long duration, Animator.AnimatorListener listener) {
		if (animatorSet != null) {
			animatorSet.cancel();
		}
		final ViewGroup.LayoutParams params = getLayoutParams();
		int fromWidth = getWidth() > 0 ? getWidth() : width;
		int fromHeight = getHeight() > 0 ? getHeight() : height;
		ValueAnimator size = ValueAnimator.ofFloat(0f, 1f);
		final int startWidth = fromWidth, startHeight = fromHeight, endWidth = width, endHeight = height;
		size.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = (Float) animation.getAnimatedValue();
				if (params != null) {
					params.width = Math.round(startWidth + (endWidth - startWidth) * fraction);
					params.height = Math.round(startHeight + (endHeight - startHeight) * fraction);
					setLayoutParams(params);
				}
			}
		});
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(this, "x", getX(), x),
				ObjectAnimator.ofFloat(this, "y", getY(), y), size);
		animatorSet.setDuration(duration);
		if (listener != null) {
			animatorSet.addListener(listener);
		}
		animatorSet.start();
	}
}
