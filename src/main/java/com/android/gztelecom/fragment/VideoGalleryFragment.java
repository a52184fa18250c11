/*
 * Shows a vertical list of video articles on top of ARecycleViewFragment, which obtains its
 * presenter, adapter and layout manager from the factory methods here. The lazily created
 * VideoListPresenter supplies the list data. Refresh and load-more switches are forwarded to
 * xRecyclerView. Tapping an item opens ArticleBrowserActivity with that item's article as an
 * extra.
 */
package com.android.gztelecom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.android.gztelecom.ArticleBrowserActivity;
import com.android.gztelecom.adapter.VideoListAdapter;
import com.android.gztelecom.db.NewsArticle;
import com.android.gztelecom.db.VideoArticle;
import com.android.gztelecom.presenter.VideoListPresenter;
import com.android.gztelecom.recycleview.APagenatePresenter;
import com.android.gztelecom.recycleview.ARecycleViewFragment;
import com.android.gztelecom.recycleview.CustomLinearLayoutManager;
import com.android.gztelecom.recycleview.adapter.ARecycleViewAdapter;

import java.util.List;

public class VideoGalleryFragment extends ARecycleViewFragment<VideoArticle> implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected VideoListAdapter videoListAdapter;
    protected APagenatePresenter presenter;
    protected CustomLinearLayoutManager mRecyclerViewLayoutManager;

    private boolean isFirstResume = true;

    @Override
    protected void parseArguments(Bundle bundle) {


    }

    @Override
    protected APagenatePresenter getPresenter() {
        // Creates the presenter on first request and returns the same instance afterwards, so its
        // state lasts for the fragment's lifetime.
        if (presenter == null) {
            presenter = new VideoListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected ARecycleViewAdapter getRecycleViewAdapter(List<VideoArticle> mRecyclerViewAdapterData) {
        // The adapter keeps a reference to this fragment as its listener and wraps the list the
        // base class passes in.
        videoListAdapter = new VideoListAdapter(getContext(), mRecyclerViewAdapterData, this);
        return videoListAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        mRecyclerViewLayoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        return mRecyclerViewLayoutManager;
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public void setCanLoadMore(boolean loadMore) {
        xRecyclerView.setCanLoadMore(loadMore);
    }

    @Override
    public void setCanRefresh(boolean canRefresh) {
        xRecyclerView.setCanRefresh(canRefresh);
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onResume() {
        super.onResume();
        isFirstResume = false;
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press unhandled by this fragment.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item positions run one ahead of the adapter data, so position 1 maps to data index 0.
        // When no article is found at that index, nothing is opened.
        NewsArticle mData = (NewsArticle) mRecyclerViewAdapter.getItemData(position - 1);
        if (mData != null) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_PARAMS_NEWS_ARTICLE", mData);
            // Uses the fragment's context both to target ArticleBrowserActivity and to start it.
            intent.setClass(getContext(), ArticleBrowserActivity.class);
            getContext().startActivity(intent);
        }
    }
}
