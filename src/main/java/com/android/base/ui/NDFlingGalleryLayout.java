/*
 * Pages through an adapter by dragging three page views sideways and animating them to rest. Two
 * indices move together: currentAdapterIndex is the shown position, and currentViewIndex is the
 * slot in elementViews holding it. The slots before and after it, wrapping around, hold its
 * neighbours. When the adapter has a handler, pages are built asynchronously, and a counter waits
 * for each page's attach notice before the position change is finished.
 */
package com.android.base.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * Gallery of adapter pages moved by horizontal swipes. Three NDElementLayout pages are kept, the
 * previous, the current and the next one; a move refills only the page that comes into reach.
 * With an NDNestingAdapter, swipes first move a gallery nested in the current page.
 */
public class NDFlingGalleryLayout extends FrameLayout {

	/**
	 * Told by a page when its asynchronously built view has been attached.
	 */
	public interface Monitor {
		void gotMessage() throws InterruptedException;
	}

	private static final int PAGE_COUNT = 3;
	private static final long SETTLE_DURATION = 250;

	NDFlingAdapter mAdapter;
	AdapterView.OnItemSelectedListener onItemSelectedListener;
	NDElementLayout[] elementViews = new NDElementLayout[PAGE_COUNT];
	int currentViewIndex = 0;
	int currentAdapterIndex = 0;

	/**
	 * Horizontal shift of all three pages in pixels; positive means dragged right toward the
	 * previous page, kept within plus or minus the width.
	 */
	private int offsetX = 0;
	/**
	 * Number of refreshed pages whose asynchronous view has not yet reported through pageMonitor.
	 */
	private int pendingPages = 0;
	private float lastX, downX, downY;
	private boolean dragging;
	private VelocityTracker velocityTracker;
	private ValueAnimator settleAnimator;
	private final int touchSlop;
	private final int minFlingVelocity;

	private final Monitor pageMonitor = new Monitor() {
		@Override
		public void gotMessage() {
			// Decrements only while pages are pending, so extra notices are ignored; the last
			// notice hides progress and makes the same finishing call the synchronous path makes
			// at once.
			if (pendingPages > 0 && --pendingPages == 0 && mAdapter != null) {
				mAdapter.hideProgress();
				mAdapter.endSetCurrentPosition(elementViews[currentViewIndex], currentAdapterIndex);
			}
		}
	};

	public NDFlingGalleryLayout(Context context) {
		this(context, null);
	}

	public NDFlingGalleryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		// A fling must be four times the system minimum velocity to turn a page on speed alone.
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
		for (int i = 0; i < PAGE_COUNT; i++) {
			elementViews[i] = new NDElementLayout(this);
			elementViews[i].setMonitor(pageMonitor);
		}
	}

	public void setAdapter(NDFlingAdapter adapter) {
		mAdapter = adapter;
		setCurrentPosition(0);
	}

	public NDFlingAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public int getLastAdapterIndex() {
		return mAdapter == null ? -1 : mAdapter.getCount() - 1;
	}

	public int getCurrentAdapterIndex() {
		return currentAdapterIndex;
	}

	/**
	 * Shows the given adapter position, clamped to the adapter's range, and rebuilds all three pages.
	 */
	public void setCurrentPosition(int position) {
		if (settleAnimator != null) {
			settleAnimator.cancel();
		}
		// With an empty or null adapter the last index is -1, and max lifts the clamped value back
		// to 0.
		currentAdapterIndex = Math.max(0, Math.min(position, getLastAdapterIndex()));
		offsetX = 0;
		refreshPages(-1, 0, 1);
		selectCurrent();
		requestLayout();
	}

	private NDElementLayout pageAt(int relative) {
		// Adding PAGE_COUNT keeps the sum non-negative; e.g. slot 0 with relative -1 gives (0 - 1
		// + 3) % 3 = 2.
		return elementViews[(currentViewIndex + relative + PAGE_COUNT) % PAGE_COUNT];
	}

	private void refreshPages(int... relatives) {
		if (mAdapter == null) {
			return;
		}
		boolean async = mAdapter.getHandler() != null;
		if (async) {
			// The counter is set before the refresh calls, so it counts every page of this batch.
			pendingPages = relatives.length;
			mAdapter.showProgress();
		}
		for (int relative : relatives) {
			pageAt(relative).refreshView(currentAdapterIndex + relative);
		}
		if (!async) {
			mAdapter.endSetCurrentPosition(elementViews[currentViewIndex], currentAdapterIndex);
		}
	}

	private void selectCurrent() {
		if (mAdapter != null && getLastAdapterIndex() >= 0) {
			elementViews[currentViewIndex].requestFocusDeligate();
		}
	}

	private void showNext() {
		currentAdapterIndex++;
		currentViewIndex = (currentViewIndex + 1) % PAGE_COUNT;
		offsetX = 0;
		if (mAdapter instanceof NDNestingAdapter) {
			((NDNestingAdapter) mAdapter).resetNextChild(elementViews[currentViewIndex]);
		}
		// After the rotation, relative +1 is the slot that was previous before the move, so only
		// it is refilled with the new next position.
		refreshPages(1);
		afterMove();
	}

	private void showPrevious() {
		currentAdapterIndex--;
		currentViewIndex = (currentViewIndex + PAGE_COUNT - 1) % PAGE_COUNT;
		offsetX = 0;
		if (mAdapter instanceof NDNestingAdapter) {
			((NDNestingAdapter) mAdapter).resetPreviousChild(elementViews[currentViewIndex]);
		}
		// Mirrors showNext: the old next slot becomes the new previous one and is refilled.
		refreshPages(-1);
		afterMove();
	}

	private void afterMove() {
		layoutPages();
		selectCurrent();
		mAdapter.recycleBitmap(this);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutPages();
	}

	private void layoutPages() {
		int width = getWidth();
		int height = getHeight();
		for (int relative = -1; relative <= 1; relative++) {
			// Example: width 1080 and offsetX -300 place the pages at -1380, -300 and 780.
			int pageLeft = relative * width + offsetX;
			pageAt(relative).layout(pageLeft, 0, pageLeft + width, height);
		}
	}

	private boolean canMove(boolean toPrevious) {
		if (mAdapter == null) {
			return false;
		}
		return toPrevious ? currentAdapterIndex > 0 : currentAdapterIndex < getLastAdapterIndex();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				dragging = false;
				// A touch during the settle animation stops it in place and takes the gesture at
				// once; the cancel keeps settleTo from turning the page.
				if (settleAnimator != null && settleAnimator.isRunning()) {
					settleAnimator.cancel();
					dragging = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;
				// dx > 0 is a rightward move and is passed as isLeft to the nesting adapter; lastX
				// restarts here so the slop distance is not added to offsetX.
				if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
					boolean isLeft = dx > 0;
					// A nested gallery that can still move in this direction keeps the swipe.
					boolean childTakes = mAdapter instanceof NDNestingAdapter
							&& ((NDNestingAdapter) mAdapter).interceptTouch(currentAdapterIndex, elementViews[currentViewIndex], isLeft);
					dragging = !childTakes;
					lastX = ev.getX();
				}
				break;
			default:
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				return true;
			case MotionEvent.ACTION_MOVE:
				offsetX += (int) (ev.getX() - lastX);
				lastX = ev.getX();
				// A drag toward a side with no page is reset to zero on each move, so the first
				// page cannot be pulled right and the last one cannot be pulled left.
				if (offsetX > 0 && !canMove(true) || offsetX < 0 && !canMove(false)) {
					offsetX = 0;
				}
				offsetX = Math.max(-getWidth(), Math.min(getWidth(), offsetX));
				layoutPages();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				dragging = false;
				int target = 0;
				// Example: width 1080 gives a threshold of 360, so a release at -400 goes to the
				// next page, while a release at -100 does so only if faster than minFlingVelocity;
				// otherwise the pages spring back to 0.
				if (offsetX < 0 && (offsetX < -getWidth() / 3 || velocity < -minFlingVelocity)) {
					target = -getWidth();
				} else if (offsetX > 0 && (offsetX > getWidth() / 3 || velocity > minFlingVelocity)) {
					target = getWidth();
				}
				settleTo(target);
				return true;
			default:
				return true;
		}
	}

	private void settleTo(final int target) {
		settleAnimator = ValueAnimator.ofInt(offsetX, target);
		settleAnimator.setDuration(SETTLE_DURATION);
		settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offsetX = (Integer) animation.getAnimatedValue();
				layoutPages();
			}
		});
		settleAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A spring-back or an interrupted settle leaves the indices alone. Ending at
				// -width shows the next page and ending at +width the previous one, and the reset
				// of offsetX to 0 lines the rotated slots up with no visible jump.
				if (cancelled || target == 0) {
					return;
				}
				if (target < 0) {
					showNext();
				} else {
					showPrevious();
				}
			}
		});
		settleAnimator.start();
	}
}
