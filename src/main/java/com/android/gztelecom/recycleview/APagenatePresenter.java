package com.android.gztelecom.recycleview;

import android.os.Handler;
import android.os.Looper;

import com.youku.libumeng.api.response.ApiResponse;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pages a list through one data source call. Pages are numbered from 1 and the response's total
 * is the page count. Results reach the view on the main thread, newest request only.
 */
public abstract class APagenatePresenter<T> implements PagenateContract.IPagenatePresenter {

	public static final int PAGE_SIZE = 20;

	protected PagenateContract.IPagenateView<List<T>> view;
	protected PageInfo pageInfo = new PageInfo(1, PAGE_SIZE);

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int requestSeq;
	private boolean loading;

	public APagenatePresenter(PagenateContract.IPagenateView<List<T>> view) {
		this.view = view;
	}

	/**
	 * Asks the data source for the page described by pageInfo.
	 */
	protected abstract void requestPage(PageInfo pageInfo, Callback<ApiResponse<List<T>>> callback);

	@Override
	public void start() {
		if (!pageInfo.isLoaded) {
			loadFirstPage();
		}
	}

	@Override
	public void loadFirstPage(Object... params) {
		pageInfo.resetPage();
		request();
	}

	@Override
	public void loadNextPage(Object... params) {
		// One page at a time; a refresh in flight also blocks paging.
		if (loading) {
			return;
		}
		pageInfo.toNextPage();
		request();
	}

	@Override
	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * True while pages beyond the current one exist.
	 */
	public boolean hasNextPage() {
		return pageInfo.page_no < pageInfo.total;
	}

	private void request() {
		final int seq = ++requestSeq;
		loading = true;
		if (pageInfo.isFirstPage()) {
			view.showLoading();
		}
		try {
			requestPage(pageInfo, new Callback<ApiResponse<List<T>>>() {
				@Override
				public void onResponse(Call<ApiResponse<List<T>>> call, Response<ApiResponse<List<T>>> response) {
					ApiResponse<List<T>> body = response.body();
					if (response.isSuccessful() && body != null && body.errno == PagenateContract.SUCCESS_CODE) {
						deliver(seq, body.rows, body.total, null);
					} else {
						deliver(seq, null, 0, new IOException(body != null ? body.errmsg : "HTTP " + response.code()));
					}
				}

				@Override
				public void onFailure(Call<ApiResponse<List<T>>> call, Throwable t) {
					deliver(seq, null, 0, t);
				}
			});
		} catch (Exception e) {
			deliver(seq, null, 0, e);
		}
	}

	private void deliver(final int seq, final List<T> rows, final int total, final Throwable error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// A newer request replaced this one.
				if (seq != requestSeq) {
					return;
				}
				loading = false;
				if (error == null) {
					pageInfo.total = total;
					pageInfo.isLoaded = true;
				}
				view.hideLoading();
				view.onLoadComplete(rows, error);
				// A failed later page is asked for again by the next load.
				if (error != null && !pageInfo.isFirstPage()) {
					pageInfo.page_no--;
				}
			}
		});
	}
}
