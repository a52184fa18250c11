/*
 * Runs a keyword search over one news category and shows the matching articles in the list
 * inherited from NewsListAdapter. startSearch records the search type and keyword, clears the
 * shown articles and asks the list to refresh. loadDatas then starts a SearchLoaderTask: its
 * background step picks the search call by newsType, and its UI step swaps in the returned rows.
 */
package com.android.gztelecom.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.android.base.util.StringUtil;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.db.NewsArticle;
import com.android.gztelecom.json.ResultNewsArticle;
import com.android.restapi.httpclient.api.RestApiNews;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SearchNewsListAdapter extends NewsListAdapter {

	private SearchLoaderTask searchLoaderTask;
	private int searchType;
	private String keyword;
	private View emptyLayout;

	public SearchNewsListAdapter(Context context, int newsType, int channelId) {
		super(context, newsType, channelId);
	}

	/**
	 * Must be called before any load, because the loader reads searchType and keyword; the new
	 * empty informations list hides old results until new ones arrive.
	 */
	public View startSearch(int searchType, String keyword) {
		this.searchType = searchType;
		this.keyword = keyword;
		this.informations = new ArrayList<NewsArticle>();
		View view = loadXListView(null);
		resetStates();
		xListView.doRefresh();
		return view;
	}

	@Override
	public View getEmptyLayout() {
		return emptyLayout;
	}

	public void setEmptyLayout(View emptyLayout) {
		this.emptyLayout = emptyLayout;
	}

	@Override
	public View loadXListView(View container) {
		// Pull-to-load is switched off after the base view is built, so this adapter shows a
		// single result list.
		View view = super.loadXListView(container);
		xListView.setPullLoadEnable(false);
		return view;
	}

	@Override
	public void loadDatas(boolean loadMore) {
		// Cancelling the previous task keeps a stale search from replacing the rows of a newer
		// one.
		try {
			if (searchLoaderTask != null) {
				searchLoaderTask.cancel(true);
			}
			searchLoaderTask = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A load-more request that finds page_index still at 1 moves it to 2.
		if (loadMore && page_index == 1) {
			page_index = 2;
		}
		searchLoaderTask = new SearchLoaderTask();
		searchLoaderTask.execute("");
	}
	
	private class SearchLoaderTask extends AsyncTask<Object, Integer, List<NewsArticle>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<NewsArticle> doInBackground(Object... params) {
			try {
				String jsonText = null;

				// Only newsType 1, 2, 3 and 6 map to a search call; any other value leaves
				// jsonText null, and the task returns null.
				if (1 == newsType) {
					jsonText = RestApiNews.searchByTodayNews(TelecomApplication
							.getInstance().getSessionToken(), searchType,
							keyword, 1);
				} else if (2 == newsType) {
					jsonText = RestApiNews.searchByLine(TelecomApplication
							.getInstance().getSessionToken(), searchType,
							keyword, 1);
				} else if (3 == newsType) {
					jsonText = RestApiNews.searchByNotice(TelecomApplication
							.getInstance().getSessionToken(), searchType,
							keyword, 1);
				} else if (6 == newsType) {
					jsonText = RestApiNews.searchBySpecial(TelecomApplication
							.getInstance().getSessionToken(), searchType,
							keyword, 1);
				}

				if (!StringUtil.isNull(jsonText)) {
					ResultNewsArticle jsonResultNewsArticle = new Gson()
							.fromJson(jsonText, ResultNewsArticle.class);

					List<NewsArticle> newsArticles = null;
					if (jsonResultNewsArticle != null) {
						newsArticles = jsonResultNewsArticle.rows;
					}
					if (newsArticles != null) {
						return newsArticles;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<NewsArticle> result) {
			boolean succes = false;
			// A null or empty result keeps the cleared list and ends loading as a failure;
			// otherwise the rows replace informations and the adapter is re-attached.
			if (!StringUtil.isNull(result)) {
				succes = true;
				informations = result;
				xListView.setAdapter(SearchNewsListAdapter.this);
			}
			stopLoading(succes);
		}
	}
}
