/*
 * Supplies the one data-source call that APagenatePresenter pages through. The base class owns the
 * page number, the loading flag and main-thread delivery to the fragment, and asks this subclass
 * only which endpoint to hit for each PageInfo.
 */
package com.android.gztelecom.presenter;

import com.android.gztelecom.SpecialCollectionActivity;
import com.android.gztelecom.db.NewsArticle;
import com.android.gztelecom.fragment.DynamicNewsFragment;
import com.android.gztelecom.recycleview.APagenatePresenter;
import com.android.gztelecom.recycleview.PageInfo;
import com.android.gztelecom.server.ApiServiceManager;
import com.youku.libumeng.api.response.ApiResponse;

import java.util.List;

import retrofit2.Callback;

/**
 * Pages the dynamic news of SpecialCollectionActivity: the entertainment type reads the
 * literary list, every other type the thematic views.
 */
public class DynamicNewsPresenter extends APagenatePresenter<NewsArticle> {

	/**
	 * Set once at construction and read on every page, so one instance never switches lists
	 * midway.
	 */
	private int newsType;

	public DynamicNewsPresenter(DynamicNewsFragment view, int newsType) {
		super(view);
		this.newsType = newsType;
	}

	@Override
	protected void requestPage(PageInfo pageInfo, Callback<ApiResponse<List<NewsArticle>>> callback) {
		// Exact int comparison, so any value other than NEWS_TYPE_YULE, including unknown ones,
		// falls to the thematic-views call.
		if (SpecialCollectionActivity.NEWS_TYPE_YULE == newsType) {
			ApiServiceManager.getInstance().getDataSourceIndex().getYuleNewsList(pageInfo, callback);
		} else {
			ApiServiceManager.getInstance().getDataSourceIndex().getDynamicNewsList(pageInfo, callback);
		}
	}
}
