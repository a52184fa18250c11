/*
 * Touch events drive the header. While it is attached, each move is scaled down and fed to it, and
 * on release the header's releaseAction decides whether the listener's onRefresh runs. When
 * scrolling settles near the end, the footer shows and onLoadMore fires. It fires once, until
 * loadMoreComplete or setCanLoadMore(false) clears isLoadingData. The client adapter is observed
 * and its notifications are forwarded to WrapAdapter, which maps each position to the client by
 * subtracting one.
 */
package com.android.gztelecom.recycleview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * RecyclerView with a pull-to-refresh header (ArrowRefreshHeader) at position 0 and a load-more
 * footer after the last item. The adapter set here is wrapped, so data item n sits at position
 * n + 1; the wrapped adapters already shift their own change notifications by one.
 */
public class XRecyclerView extends RecyclerView {

	/**
	 * Reserved view types: a client adapter returning either value would be given the header or
	 * footer view instead of its own.
	 */
	private static final int TYPE_REFRESH_HEADER = 0x7ff00001;
	private static final int TYPE_LOADING_FOOTER = 0x7ff00002;
	/**
	 * Finger movement is divided by this before reaching the header, so a 100px drag grows it by
	 * 50px.
	 */
	private static final float DRAG_RATE = 2f;

	private ArrowRefreshHeader mRefreshHeader;
	private LinearLayout mFootView;
	private Adapter mAdapter;
	private WrapAdapter mWrapAdapter;
	private LoadingListener mLoadingListener;

	/**
	 * canRefresh and pullRefreshEnabled must both be true, and a listener must be set, for pulling
	 * to work.
	 */
	private boolean canRefresh = true;
	private boolean pullRefreshEnabled = true;
	private boolean canLoadMore = true;
	/**
	 * Set when onLoadMore fires and cleared only by loadMoreComplete, so repeated idle scrolls do
	 * not request again meanwhile.
	 */
	private boolean isLoadingData = false;
	/**
	 * -1 means no gesture is being tracked. Any action other than DOWN or MOVE resets it, and the
	 * next event seeds it again.
	 */
	private float mLastY = -1;

	public XRecyclerView(Context context) {
		this(context, null);
	}

	public XRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRefreshHeader = new ArrowRefreshHeader(context);

		mFootView = new LinearLayout(context);
		mFootView.setGravity(Gravity.CENTER);
		mFootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ProgressBar progressBar = new ProgressBar(context);
		// 28dp in pixels, e.g. 56px at density 2.
		int size = (int) (28 * getResources().getDisplayMetrics().density);
		mFootView.addView(progressBar, new LinearLayout.LayoutParams(size, size));
		TextView textView = new TextView(context);
		textView.setText("正在加载...");
		mFootView.addView(textView);
		// Hidden until a load-more starts.
		mFootView.setVisibility(View.GONE);
	}

	public void setLoadingListener(LoadingListener listener) {
		mLoadingListener = listener;
	}

	/**
	 * Whether the list offers pull-to-refresh at all.
	 */
	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/**
	 * Locks or unlocks pulling for a while, e.g. during full-screen playback.
	 */
	public void setPullRefreshEnabled(boolean enabled) {
		this.pullRefreshEnabled = enabled;
	}

	/**
	 * False when the last page has been reached: the footer hides and scrolling to the end no
	 * longer asks for more.
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		// Also clears isLoadingData, so a load-more still marked as pending no longer holds the
		// flag.
		if (!canLoadMore) {
			loadMoreComplete();
		}
	}

	public void refreshComplete() {
		// Skips the header call when it is already idle and fully collapsed.
		if (mRefreshHeader.getState() != ArrowRefreshHeader.STATE_NORMAL || mRefreshHeader.getVisibleHeight() > 0) {
			mRefreshHeader.refreshComplete();
		}
	}

	public void loadMoreComplete() {
		isLoadingData = false;
		mFootView.setVisibility(View.GONE);
	}

	public boolean isLoadingMore() {
		return isLoadingData;
	}

	private boolean isPullEnabled() {
		return canRefresh && pullRefreshEnabled && mLoadingListener != null;
	}

	/**
	 * The header is attached only while the list is scrolled to its very top.
	 */
	private boolean isOnTop() {
		return mRefreshHeader.getParent() != null;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Detaches from the previous client so its changes stop reaching the new wrapper.
		if (mAdapter != null) {
			mAdapter.unregisterAdapterDataObserver(mDataObserver);
		}
		mAdapter = adapter;
		// WrapAdapter reads mAdapter on every call, so mAdapter must be assigned before the
		// wrapper is installed.
		mWrapAdapter = adapter != null ? new WrapAdapter() : null;
		super.setAdapter(mWrapAdapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(mDataObserver);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds mLastY when no DOWN was seen for this gesture, so the first MOVE gives a delta of
		// 0 instead of a jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Relies on the header's pull states being numbered below STATE_REFRESHING; once
				// refreshing, moves scroll the list normally.
				if (isOnTop() && isPullEnabled() && mRefreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
					mRefreshHeader.onMove(deltaY / DRAG_RATE);
					if (mRefreshHeader.getVisibleHeight() > 0) {
						// The header takes the move; the list itself stays put.
						return false;
					}
				}
				break;
			// UP, CANCEL and every other action end tracking, and the pull triggers onRefresh only
			// when releaseAction returns true.
			default:
				mLastY = -1;
				if (isOnTop() && isPullEnabled()) {
					if (mRefreshHeader.releaseAction()) {
						mLoadingListener.onRefresh();
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		// Load-more is checked only when scrolling stops, and never during a pending load, after
		// the last page, or while the header refreshes.
		if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !canLoadMore
				|| mWrapAdapter == null || mRefreshHeader.getState() == ArrowRefreshHeader.STATE_REFRESHING) {
			return;
		}
		LayoutManager layoutManager = getLayoutManager();
		int lastVisible = -1;
		// GridLayoutManager extends LinearLayoutManager, so grids take this branch. Other managers
		// leave lastVisible at -1 and never load more.
		if (layoutManager instanceof LinearLayoutManager) {
			lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
			// Staggered grids report one position per span; the largest one counts.
			for (int position : positions) {
				lastVisible = Math.max(lastVisible, position);
			}
		}
		// The footer is the last position; at least one data item must be shown.
		if (mWrapAdapter.getItemCount() > 2 && lastVisible >= mWrapAdapter.getItemCount() - 2) {
			// With 10 data items the wrapper has 12 positions, so load-more fires once position 10
			// (the last data item) or the footer is visible.
			isLoadingData = true;
			mFootView.setVisibility(View.VISIBLE);
			mLoadingListener.onLoadMore();
		}
	}

	/**
	 * Passes client notifications on with positions and counts unchanged.
	 */
	private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
		@Override
		public void onChanged() {
			mWrapAdapter.notifyDataSetChanged();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			mWrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			mWrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			mWrapAdapter.notifyItemMoved(fromPosition, toPosition);
		}
	};

	/**
	 * Position 0 is the header and the last position is the footer, which is counted even while
	 * hidden. Any other position p maps to client item p - 1, so an empty client still gives 2
	 * positions.
	 */
	private class WrapAdapter extends Adapter<ViewHolder> {

		private boolean isHeader(int position) {
			return position == 0;
		}

		private boolean isFooter(int position) {
			return position == getItemCount() - 1;
		}

		@Override
		public int getItemCount() {
			return mAdapter.getItemCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (isHeader(position)) {
				return TYPE_REFRESH_HEADER;
			}
			if (isFooter(position)) {
				return TYPE_LOADING_FOOTER;
			}
			return mAdapter.getItemViewType(position - 1);
		}

		@Override
		public long getItemId(int position) {
			if (isHeader(position) || isFooter(position)) {
				return NO_ID;
			}
			return mAdapter.getItemId(position - 1);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_REFRESH_HEADER) {
				// The same header and footer views are handed out every time instead of being
				// inflated.
				return new SimpleViewHolder(mRefreshHeader);
			}
			if (viewType == TYPE_LOADING_FOOTER) {
				return new SimpleViewHolder(mFootView);
			}
			return mAdapter.onCreateViewHolder(parent, viewType);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// Header and footer get no binding; their state is set directly through the header and
			// footer views.
			if (!isHeader(position) && !isFooter(position)) {
				mAdapter.onBindViewHolder(holder, position - 1);
			}
		}

		@Override
		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
			// The span lookup is installed only if a GridLayoutManager is already set when the
			// adapter attaches. ARecycleViewFragment sets the manager before the adapter.
			LayoutManager manager = recyclerView.getLayoutManager();
			if (manager instanceof GridLayoutManager) {
				final GridLayoutManager gridManager = (GridLayoutManager) manager;
				gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						// Header and footer take a whole row.
						return isHeader(position) || isFooter(position) ? gridManager.getSpanCount() : 1;
					}
				});
			}
		}

		@Override
		public void onViewAttachedToWindow(ViewHolder holder) {
			ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
			// The staggered-grid counterpart of the span lookup: header and footer span every
			// column.
			if (lp instanceof StaggeredGridLayoutManager.LayoutParams
					&& (isHeader(holder.getLayoutPosition()) || isFooter(holder.getLayoutPosition()))) {
				((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
			}
		}
	}

	private static class SimpleViewHolder extends ViewHolder {
		SimpleViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * onRefresh comes from a released pull, and onLoadMore from an idle scroll near the end.
	 */
	public interface LoadingListener {

		void onRefresh();

		void onLoadMore();
	}
}
