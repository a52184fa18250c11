package com.android.base.ui.control;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Builds a centred scale animation that keeps its end scale.
 */
public class ScaleAnimEffect {

	private float fromXScale = 1.0f;
	private float toXScale = 1.0f;
	private float fromYScale = 1.0f;
	private float toYScale = 1.0f;
	private long duration = 200;

	public void setAttributs(float fromXScale, float toXScale, float fromYScale, float toYScale, long duration) {
		this.fromXScale = fromXScale;
		this.toXScale = toXScale;
		this.fromYScale = fromYScale;
		this.toYScale = toYScale;
		this.duration = duration;
	}

	public Animation createAnimation() {
		ScaleAnimation animation = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setDuration(duration);
		return animation;
	}
}
