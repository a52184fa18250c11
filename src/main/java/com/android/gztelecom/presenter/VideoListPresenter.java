/*
 * Binds the video-list endpoint to APagenatePresenter's paging. The base class keeps the page
 * state and hands results to the gallery fragment.
 */
package com.android.gztelecom.presenter;

import com.android.gztelecom.db.VideoArticle;
import com.android.gztelecom.fragment.VideoGalleryFragment;
import com.android.gztelecom.recycleview.APagenatePresenter;
import com.android.gztelecom.recycleview.PageInfo;
import com.android.gztelecom.server.ApiServiceManager;
import com.youku.libumeng.api.response.ApiResponse;

import java.util.List;

import retrofit2.Callback;

/**
 * Pages the video list of VideoGalleryActivity.
 */
public class VideoListPresenter extends APagenatePresenter<VideoArticle> {

	public VideoListPresenter(VideoGalleryFragment view) {
		super(view);
	}

	@Override
	protected void requestPage(PageInfo pageInfo, Callback<ApiResponse<List<VideoArticle>>> callback) {
		// Gets the base class's shared pageInfo; the callback, not a return value, carries the
		// rows back.
		ApiServiceManager.getInstance().getDataSourceIndex().getVideoList(pageInfo, callback);
	}
}
