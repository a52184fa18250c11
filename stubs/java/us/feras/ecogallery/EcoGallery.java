// Stand-in for EcoGallery (us.feras.ecogallery): a horizontal, scrollable row of the adapter's views.
package us.feras.ecogallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;
import android.widget.SpinnerAdapter;

/**
 * Every adapter item is kept as a child, left to right with the spacing between them. A data change
 * rebinds each child through getView(position, child, this). Dragging and flinging scroll the row; a
 * tap selects the item under it, centres it and reports the click. Items other than the selected one
 * are drawn with the unselected alpha.
 */
public class EcoGallery extends EcoGalleryAdapterView<SpinnerAdapter> {

	public static class LayoutParams extends android.view.ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	private SpinnerAdapter			adapter;
	private int						spacing;
	private float					unselectedAlpha	= 1f;
	private int						selectedPosition;
	private boolean					centerOnLayout	= true;
	private final OverScroller		scroller;
	private final GestureDetector	gestureDetector;
	private final DataSetObserver	observer		= new DataSetObserver() {
														@Override
														public void onChanged() {
															bindChildren();
														}

														@Override
														public void onInvalidated() {
															bindChildren();
														}
													};

	public EcoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollToClamped(getScrollX() + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling here only scrolls the row and leaves the selected item as it was, unlike
				// EcoGallery, which, like Android's Gallery, settles after a fling with the child
				// nearest the centre selected.
				scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						setSelection(i);
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
		requestLayout();
	}

	public void setUnselectedAlpha(float unselectedAlpha) {
		this.unselectedAlpha = unselectedAlpha;
		updateAlpha();
	}

	public void setAdapter(SpinnerAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		removeAllViews();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		bindChildren();
	}

	/** Selects the item and scrolls it to the centre once laid out. */
	public void setSelection(int position) {
		selectedPosition = position;
		updateAlpha();
		if (getWidth() > 0) {
			centerSelected();
		} else {
			centerOnLayout = true;
			requestLayout();
		}
	}

	private void bindChildren() {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View view = adapter.getView(i, old, this);
			if (view != old) {
				if (old != null) {
					removeViewInLayout(old);
				}
				android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
				addViewInLayout(view, i, lp != null ? lp : generateDefaultLayoutParams(), true);
			}
		}
		if (getChildCount() > count) {
			removeViewsInLayout(count, getChildCount() - count);
		}
		updateAlpha();
		requestLayout();
		invalidate();
	}

	private void updateAlpha() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setAlpha(i == selectedPosition ? 1f : unselectedAlpha);
		}
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec), heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int contentHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
			int childWidth = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeight = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
			child.measure(childWidth, childHeight);
			contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
		}
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize : contentHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth() + spacing;
		}
		if (centerOnLayout && getWidth() > 0) {
			centerOnLayout = false;
			centerSelected();
		} else {
			scrollToClamped(getScrollX());
		}
	}

	private void centerSelected() {
		if (selectedPosition >= 0 && selectedPosition < getChildCount()) {
			View child = getChildAt(selectedPosition);
			scrollToClamped((child.getLeft() + child.getRight()) / 2 - getWidth() / 2);
		}
	}

	private int maxScroll() {
		if (getChildCount() == 0) {
			return 0;
		}
		return Math.max(0, getChildAt(getChildCount() - 1).getRight() + getPaddingRight() - getWidth());
	}

	/**
	 * Scrolling is held between the first child's left edge and the last child's right edge, so
	 * the first and last items cannot be brought to the centre, unlike EcoGallery, which leaves
	 * empty space at either end so that any item, the first and last included, can be centred.
	 */
	private void scrollToClamped(int x) {
		scrollTo(Math.max(0, Math.min(x, maxScroll())), 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollToClamped(scroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}
}
