package com.android.gztelecom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots for the guide pager. The pager's last page is the blank page that closes the guide,
 * so it gets no dot: 4 pages show 3 dots, and the indicator hides on the last page. The host
 * forwards its page changes here.
 */
public class FakeCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	private ViewPager viewPager;
	private int currentPage;
	private float pageOffset;

	public FakeCirclePageIndicator(Context context) {
		this(context, null);
	}

	public FakeCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * getResources().getDisplayMetrics().density;
		pagePaint.setColor(Color.parseColor("#88FFFFFF"));
		fillPaint.setColor(Color.parseColor("#1E88E5"));
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		currentPage = viewPager != null ? viewPager.getCurrentItem() : 0;
		invalidate();
	}

	private int getDotCount() {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return Math.max(0, viewPager.getAdapter().getCount() - 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getDotCount();
		if (count <= 1 || currentPage >= count) {
			return;
		}
		float spacing = radius * 3;
		float startX = (getWidth() - (count - 1) * spacing) / 2f;
		float centerY = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(startX + i * spacing, centerY, radius, pagePaint);
		}
		// The filled dot slides along with the page being dragged, stopping at the last dot.
		float position = Math.min(currentPage + pageOffset, count - 1);
		canvas.drawCircle(startX + position * spacing, centerY, radius, fillPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		pageOffset = 0;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public int getCurrentPage() {
		return currentPage;
	}
}
