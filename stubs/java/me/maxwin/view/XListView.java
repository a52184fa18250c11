// Stand-in for the XListView library (me.maxwin.view.XListView): a ListView with pull-to-refresh and load-more.
// The header is the app's XListViewHeaderStyle2, the footer XListViewFooter.
package me.maxwin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.gztelecom.R;

public class XListView extends ListView {

	/** Pull distance is divided by this, so the list feels damped. */
	private final static float OFFSET_RADIO = 1.8f;
	private final static int SCROLL_DURATION = 300;

	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private XListViewHeaderStyle2 mHeaderView;
	private int mHeaderViewHeight;
	private int mHeaderVisible;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private int mPullLoadDelta;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	private boolean mEnableTouchScroll = true;
	private String mRefreshTime;
	private ValueAnimator mHeaderAnimator;
	private ValueAnimator mFooterAnimator;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		float density = getResources().getDisplayMetrics().density;
		mHeaderView = new XListViewHeaderStyle2(context);
		View content = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderViewHeight = content != null && content.getLayoutParams() != null ? content.getLayoutParams().height : 0;
		if (mHeaderViewHeight <= 0) {
			mHeaderViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		}
		addHeaderView(mHeaderView, null, false);
		mPullLoadDelta = (int) (50 * density);

		mFooterView = new XListViewFooter(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, as the last item, before the first adapter.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
			updateFooterVisibility();
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		} else if (mPullRefreshing) {
			setHeaderHeight(mHeaderViewHeight);
		}
	}

	/**
	 * Disabling hides the footer, except that a footer showing "no more" stays, with its message.
	 * Enabling starts the footer over from its normal state.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
		updateFooterVisibility();
	}

	/** False lets taps through but not drags, so the list neither scrolls nor pulls. */
	public void setEnableTouchScroll(boolean enable) {
		mEnableTouchScroll = enable;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public XListViewFooter getFooterView() {
		return mFooterView;
	}

	/** The style-2 header has no time label, so the time is only kept. */
	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	/** Starts a refresh as a pull would, showing the header when pull-refresh is enabled. */
	public void doRefresh() {
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		if (mEnablePullRefresh) {
			setSelection(0);
			mHeaderView.setState(XListViewHeaderStyle2.STATE_REFRESHING);
			setHeaderHeight(mHeaderViewHeight);
		}
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeaderStyle2.STATE_NORMAL);
		}
		resetHeaderHeight();
	}

	public void stopLoadMore(boolean success) {
		stopLoadMore(success ? 0 : XListViewFooter.STATE_ERROR);
	}

	/**
	 * Code 3 leaves the footer saying there is no more (load-more stops until it is enabled
	 * again), 4 asks for a retry, and any other code returns it to normal.
	 */
	public void stopLoadMore(int code) {
		mPullLoading = false;
		if (code == XListViewFooter.STATE_NOMORE || code == XListViewFooter.STATE_ERROR) {
			mFooterView.setState(code);
		} else {
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
		updateFooterVisibility();
		resetFooterHeight();
	}

	private boolean canLoadMore() {
		int state = mFooterView.getState();
		return mEnablePullLoad && !mPullLoading && !mPullRefreshing
				&& state != XListViewFooter.STATE_NOMORE && state != XListViewFooter.STATE_LOADING;
	}

	private void startLoadMore() {
		if (!canLoadMore()) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void updateFooterVisibility() {
		if (mEnablePullLoad || mFooterView.getState() == XListViewFooter.STATE_NOMORE) {
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
	}

	private void setHeaderHeight(int height) {
		if (mHeaderAnimator != null) {
			mHeaderAnimator.cancel();
		}
		mHeaderVisible = Math.max(0, height);
		mHeaderView.setVisiableHeight(mHeaderVisible);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) delta + mHeaderVisible);
		if (mEnablePullRefresh && !mPullRefreshing) {
			mHeaderView.setState(mHeaderVisible > mHeaderViewHeight ? XListViewHeaderStyle2.STATE_READY
					: XListViewHeaderStyle2.STATE_NORMAL);
		}
		setSelection(0);
	}

	/** Slides the header back: to its full height while refreshing, else out of sight. */
	private void resetHeaderHeight() {
		int height = mHeaderVisible;
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing && mEnablePullRefresh ? mHeaderViewHeight : 0;
		if (mHeaderAnimator != null) {
			mHeaderAnimator.cancel();
		}
		mHeaderAnimator = ValueAnimator.ofInt(height, finalHeight).setDuration(SCROLL_DURATION);
		mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mHeaderVisible = (Integer) animation.getAnimatedValue();
				mHeaderView.setVisiableHeight(mHeaderVisible);
			}
		});
		mHeaderAnimator.start();
	}

	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (canLoadMore()) {
			mFooterView.setState(height > mPullLoadDelta ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin <= 0) {
			return;
		}
		if (mFooterAnimator != null) {
			mFooterAnimator.cancel();
		}
		mFooterAnimator = ValueAnimator.ofInt(bottomMargin, 0).setDuration(SCROLL_DURATION);
		mFooterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mFooterView.setBottomMargin((Integer) animation.getAnimatedValue());
			}
		});
		mFooterAnimator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mEnableTouchScroll) {
				return true;
			}
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (mHeaderVisible > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderVisible > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeaderStyle2.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mFooterView.getBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Told of a pull to refresh and of a pull or tap on the footer to load more. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
