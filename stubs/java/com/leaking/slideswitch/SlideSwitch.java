// Stand-in for SlideSwitch (com.leaking.slideswitch): an on/off switch that flips when clicked.
package com.leaking.slideswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Draws a rounded track (green when on, grey when off) with a white knob at the matching end. */
public class SlideSwitch extends View {
	private static final int	ON_COLOR	= 0xFF4EBB7F, OFF_COLOR = 0xFFCCCCCC, KNOB_COLOR = 0xFFFFFFFF;

	private boolean				checked;
	private final Paint			paint		= new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	public boolean performClick() {
		checked = !checked;
		invalidate();
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth(), radius = h / 2, inset = h / 10;
		paint.setColor(checked ? ON_COLOR : OFF_COLOR);
		canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		paint.setColor(KNOB_COLOR);
		canvas.drawCircle(checked ? w - radius : radius, radius, radius - inset, paint);
	}
}
