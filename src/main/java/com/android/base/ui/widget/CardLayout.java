package com.android.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Card workspace: each child sits at the x, y of its CardLayout.LayoutParams with its own size, and
 * the whole layout scrolls horizontally through innerScrollX.
 */
public class CardLayout extends ViewGroup {

	public static final int WORKSPACE_SCREEN_LONG_AXIS_CELLS = 6;
	public static final int WORKSPACE_SCREEN_SHORT_AXIS_CELLS = 3;

	public CardLayout(Context context) {
		super(context);
		init();
	}

	public CardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Focused cards are scaled beyond their bounds.
		setClipChildren(false);
		setClipToPadding(false);
	}

	/**
	 * Space kept after the last card: the calculator's longAxisEndPadding, else the right padding.
	 */
	public int getLongAxisEndPadding() {
		Map<String, Integer> parameters = CoordinateCalculator.getCardLayoutParameterMap();
		if (parameters != null && parameters.get(CoordinateCalculator.LONG_AXIS_END_PADDING) != null) {
			return parameters.get(CoordinateCalculator.LONG_AXIS_END_PADDING);
		}
		return getPaddingRight();
	}

	public void setInnerScrollX(int scrollX) {
		scrollTo(scrollX, getScrollY());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.measure(childSpec(lp.width, widthMeasureSpec), childSpec(lp.height, heightMeasureSpec));
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	private static int childSpec(int size, int parentSpec) {
		if (size >= 0) {
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentSpec), size == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * Position of a card in the layout, in pixels.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int x;
		public int y;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(int x, int y, int width, int height) {
			super(width, height);
			this.x = x;
			this.y = y;
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
}
