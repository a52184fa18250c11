// Stand-in for StickyListHeaders (se.emilsjolander.stickylistheaders): a list with its section header pinned on top.
// getStickyHeaderView() gives the pinned one.
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

public class StickyListHeadersListView extends FrameLayout {

	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
	}

	public interface OnStickyHeaderOffsetChangedListener {
		void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
	}

	public interface OnStickyHeaderChangedListener {
		void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
	}

	private final ListView mList;
	/** Always present above the list, so the pinned header can change while the list lays out. */
	private final FrameLayout mHeaderContainer;
	private AdapterWrapper mAdapter;
	private View mHeader;
	private Long mHeaderId;
	private int mHeaderPosition = -1;
	private int mHeaderOffset;
	private boolean mAreHeadersSticky = true;
	private boolean mDrawingListUnderStickyHeader = true;
	private OnHeaderClickListener mOnHeaderClickListener;
	private OnStickyHeaderOffsetChangedListener mOnStickyHeaderOffsetChangedListener;
	private OnStickyHeaderChangedListener mOnStickyHeaderChangedListener;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mList = new ListView(context);
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updateHeader(firstVisibleItem);
			}
		});
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mHeaderContainer = new FrameLayout(context);
		addView(mHeaderContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter == null ? null : new AdapterWrapper(adapter);
		mList.setAdapter(mAdapter);
		clearHeader();
		post(new Runnable() {
			@Override
			public void run() {
				updateHeader(mList.getFirstVisiblePosition());
			}
		});
	}

	public void addHeaderView(View v) {
		mList.addHeaderView(v);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		mOnHeaderClickListener = listener;
	}

	public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
		mOnStickyHeaderChangedListener = listener;
	}

	public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
		mOnStickyHeaderOffsetChangedListener = listener;
	}

	/** False keeps the list below the pinned header instead of under it. */
	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
		updateListPadding();
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		mAreHeadersSticky = areHeadersSticky;
		if (!areHeadersSticky) {
			clearHeader();
		} else {
			updateHeader(mList.getFirstVisiblePosition());
		}
	}

	/** The pinned header, or null while no section header is pinned. */
	public View getStickyHeaderView() {
		return mHeader;
	}

	private void clearHeader() {
		if (mHeader != null) {
			mHeaderContainer.removeView(mHeader);
			mHeader = null;
			mHeaderId = null;
			mHeaderPosition = -1;
			mHeaderOffset = 0;
			updateListPadding();
		}
	}

	private void updateListPadding() {
		int top = !mDrawingListUnderStickyHeader && mHeader != null ? mHeader.getMeasuredHeight() : 0;
		mList.setPadding(mList.getPaddingLeft(), top, mList.getPaddingRight(), mList.getPaddingBottom());
	}

	/**
	 * Pins the header of the section of the first visible item; the next section's header pushes
	 * it up as it arrives. While the list's own header views are still in sight nothing is pinned.
	 */
	private void updateHeader(int firstVisibleItem) {
		// This stub leaves every in-list section header showing, including the one the pinned
		// header covers; the library hides whichever in-list header sits under the pinned one.
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		int position = firstVisibleItem - mList.getHeaderViewsCount();
		if (!mAreHeadersSticky || count == 0 || position < 0 || position >= count) {
			clearHeader();
			return;
		}
		long headerId = mAdapter.mDelegate.getHeaderId(position);
		if (mHeaderId == null || mHeaderId != headerId) {
			View header = mAdapter.mDelegate.getHeaderView(position, mHeader, this);
			if (header != mHeader) {
				if (mHeader != null) {
					mHeaderContainer.removeView(mHeader);
				}
				mHeader = header;
				if (header.getParent() instanceof ViewGroup) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				mHeaderContainer.addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				mHeader.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnHeaderClickListener != null && mHeaderId != null) {
							mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, v, mHeaderPosition, mHeaderId, true);
						}
					}
				});
			}
			mHeaderId = headerId;
			mHeaderPosition = position;
			measureHeader();
			updateListPadding();
			if (mOnStickyHeaderChangedListener != null) {
				mOnStickyHeaderChangedListener.onStickyHeaderChanged(this, mHeader, position, headerId);
			}
		}
		// The next section's first row pushes the pinned header up.
		int offset = 0;
		int headerHeight = mHeader.getMeasuredHeight();
		for (int i = 1; i < mList.getChildCount(); i++) {
			int pos = firstVisibleItem + i - mList.getHeaderViewsCount();
			if (pos >= count) {
				break;
			}
			if (mAdapter.mDelegate.getHeaderId(pos) != headerId) {
				int top = mList.getChildAt(i).getTop();
				if (top < headerHeight) {
					offset = top - headerHeight;
				}
				break;
			}
		}
		if (offset != mHeaderOffset) {
			mHeaderOffset = offset;
			mHeader.setTranslationY(offset);
			if (mOnStickyHeaderOffsetChangedListener != null) {
				mOnStickyHeaderOffsetChangedListener.onStickyHeaderOffsetChanged(this, mHeader, -offset);
			}
		}
	}

	private void measureHeader() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	/** Puts each section's header above the first row of that section. */
	private class AdapterWrapper extends BaseAdapter {
		final StickyListHeadersAdapter mDelegate;

		AdapterWrapper(StickyListHeadersAdapter delegate) {
			mDelegate = delegate;
			delegate.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mDelegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mDelegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mDelegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mDelegate.hasStableIds();
		}

		@Override
		public boolean isEnabled(int position) {
			return mDelegate.isEnabled(position);
		}

		private boolean startsSection(int position) {
			return position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
		}

		/**
		 * This wrapper keeps BaseAdapter's single view type and leaves areAllItemsEnabled at true.
		 * So a row view made for one of the delegate's types can come back to it for an item of
		 * another type. The library passes the delegate's getViewTypeCount, getItemViewType and
		 * areAllItemsEnabled through.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout wrapper = convertView instanceof LinearLayout && convertView.getTag() == this
					? (LinearLayout) convertView : null;
			View oldHeader = null;
			View oldItem = null;
			if (wrapper == null) {
				wrapper = new LinearLayout(getContext());
				wrapper.setOrientation(LinearLayout.VERTICAL);
				wrapper.setTag(this);
			} else {
				oldHeader = wrapper.getChildCount() > 1 ? wrapper.getChildAt(0) : null;
				oldItem = wrapper.getChildCount() > 0 ? wrapper.getChildAt(wrapper.getChildCount() - 1) : null;
			}
			View item = mDelegate.getView(position, oldItem, wrapper);
			View header = startsSection(position) ? mDelegate.getHeaderView(position, oldHeader, wrapper) : null;
			wrapper.removeAllViews();
			if (header != null) {
				detach(header);
				wrapper.addView(header);
				header.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnHeaderClickListener != null) {
							mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, v, position,
									mDelegate.getHeaderId(position), false);
						}
					}
				});
			}
			// An adapter may hand back one view for every row, so it is taken from its old row.
			detach(item);
			wrapper.addView(item);
			return wrapper;
		}

		private void detach(View v) {
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
		}
	}
}
