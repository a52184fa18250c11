/*
 * Wires a paged list together in onActivityCreated: layout manager, an empty adapter, then a
 * loading listener whose pull and scroll events call the presenter's loadFirstPage and
 * loadNextPage. The presenter answers through onLoadComplete on the main thread. That method reads
 * the presenter's PageInfo to choose between replacing and appending, then resets the list's
 * refresh and load-more indicators. The subclass supplies arguments, presenter, adapter and layout
 * manager through the abstract hooks.
 */
package com.android.gztelecom.recycleview;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.gztelecom.R;
import com.android.gztelecom.fragment.BaseStateFragment;
import com.android.gztelecom.recycleview.adapter.ARecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list: an XRecyclerView fed by the presenter of the subclass. The first page replaces the
 * list, later pages are appended; pull down reloads page 1 and scrolling to the end asks for the
 * next page while there is one. An empty or failed first load shows the fail layout, which
 * reloads when tapped.
 */
public abstract class ARecycleViewFragment<T> extends BaseStateFragment implements PagenateContract.IPagenateView<List<T>> {

	protected XRecyclerView xRecyclerView;
	protected ARecycleViewAdapter mRecyclerViewAdapter;

	protected abstract void parseArguments(Bundle arguments);

	protected abstract APagenatePresenter getPresenter();

	protected abstract ARecycleViewAdapter getRecycleViewAdapter(List<T> data);

	protected abstract RecyclerView.LayoutManager getLayoutManager();

	public abstract void setCanLoadMore(boolean canLoadMore);

	public abstract void setCanRefresh(boolean canRefresh);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView and onActivityCreated, so values parsed here are ready
		// when the presenter and adapter are first asked for.
		parseArguments(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_recycleview_layout, container, false);
		xRecyclerView = (XRecyclerView) rootView.findViewById(R.id.xrecycler_view);
		return rootView;
	}

	@Override
	public ViewGroup getPageLoadFailLayout() {
		// Null before onCreateView has inflated rootView.
		return rootView != null ? (ViewGroup) rootView.findViewById(R.id.page_load_fail_layout) : null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		xRecyclerView.setLayoutManager(getLayoutManager());
		// This empty list becomes the adapter's data, which onLoadComplete clears and refills in
		// place through getData.
		mRecyclerViewAdapter = getRecycleViewAdapter(new ArrayList<T>());
		xRecyclerView.setAdapter(mRecyclerViewAdapter);
		xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				getPresenter().loadFirstPage();
			}

			@Override
			public void onLoadMore() {
				getPresenter().loadNextPage();
			}
		});
		// Paging stays off until a loaded page reports further pages.
		setCanLoadMore(false);
		toggleLoadingLayout(true);
		// start loads only when pageInfo is not yet marked loaded.
		getPresenter().start();
	}

	/**
	 * Reloads the first page, from the top of the list.
	 */
	@Override
	public void refreshView() {
		if (xRecyclerView == null) {
			return;
		}
		hideNothingUI();
		xRecyclerView.scrollToPosition(0);
		// The full loading layout appears only over an empty list; shown items stay visible while
		// page 1 reloads.
		if (mRecyclerViewAdapter == null || mRecyclerViewAdapter.getItemCount() == 0) {
			toggleLoadingLayout(true);
		}
		getPresenter().loadFirstPage();
	}

	@Override
	public void setPresenter(BasePresenter presenter) {
		// The subclass supplies its presenter through getPresenter().
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadComplete(List<T> result, Throwable error) {
		// Results that arrive after the fragment is detached, or before its view exists, are
		// dropped.
		if (getActivity() == null || xRecyclerView == null) {
			return;
		}
		toggleLoadingLayout(false);
		APagenatePresenter presenter = getPresenter();
		// Read at once: after a failed later page, the presenter rolls page_no back only after
		// this callback returns, so such a failure still reads as not-first here.
		boolean firstPage = presenter.getPageInfo().isFirstPage();
		// Both indicators are reset on success and on error, because either a pull or a scroll may
		// have started the load.
		xRecyclerView.refreshComplete();
		xRecyclerView.loadMoreComplete();

		// An error keeps the items already shown; only an empty list switches to the no-connection
		// UI.
		if (error != null) {
			if (mRecyclerViewAdapter.getItemCount() == 0) {
				showNoConnectUI();
			}
			return;
		}

		// Page 1 replaces everything: a refresh returning 5 rows over 40 old ones leaves exactly
		// 5.
		if (firstPage) {
			List<T> data = mRecyclerViewAdapter.getData();
			data.clear();
			if (result != null) {
				data.addAll(result);
			}
			mRecyclerViewAdapter.notifyDataSetChanged();
		} else {
			mRecyclerViewAdapter.notifyDataSetInserted(result);
		}
		setCanRefresh(true);
		// More pages are offered only if this page had rows and page_no is below total. For
		// example, page 3 of total 3 turns load-more off even when it returned 20 rows.
		setCanLoadMore(result != null && !result.isEmpty() && presenter.hasNextPage());

		// Checked after merging, so an empty first page shows the nothing UI, while an empty later
		// page keeps the existing items.
		if (mRecyclerViewAdapter.getItemCount() == 0) {
			showNothingUI();
		} else {
			hideNothingUI();
		}
	}
}
