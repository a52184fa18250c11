/*
 * Shows a paged news list in a RecyclerView through the ARecycleViewFragment base, with a
 * DynamicNewsPresenter supplying the pages. parseArguments stores newsType, which then picks the
 * presenter, the adapter style and the layout manager. A newsType of 1 gives a two-column
 * staggered grid with a staggered adapter; any other value gives a three-column grid. Tapping an
 * item opens ArticleBrowserActivity with that NewsArticle as an extra.
 */
package com.android.gztelecom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.AdapterView;

import com.android.gztelecom.ArticleBrowserActivity;
import com.android.gztelecom.adapter.DynamicNewsListAdapter;
import com.android.gztelecom.db.NewsArticle;
import com.android.gztelecom.presenter.DynamicNewsPresenter;
import com.android.gztelecom.recycleview.APagenatePresenter;
import com.android.gztelecom.recycleview.ARecycleViewFragment;
import com.android.gztelecom.recycleview.adapter.ARecycleViewAdapter;

import java.util.List;

/**
 * 资讯简单列表
 */
public class DynamicNewsFragment extends ARecycleViewFragment<NewsArticle> implements View.OnClickListener,
    AdapterView.OnItemClickListener {

  private int newsType;
  private APagenatePresenter presenter;

  @Override
  protected void parseArguments(Bundle arguments) {
    // Missing arguments, or a failed read, leave newsType at 0, which selects the three-column
    // grid.
    if (arguments != null) {
      try {
        newsType = arguments.getInt("EXTRA_PARAMS_NEWS_TYPE");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected APagenatePresenter getPresenter() {
    // Built once and cached; newsType is captured at construction, so parseArguments must have run
    // by then and later changes don't reach the presenter.
    if (presenter == null) {
      presenter = new DynamicNewsPresenter(this, newsType);
    }
    return presenter;
  }

  @Override
  protected ARecycleViewAdapter getRecycleViewAdapter(List result) {
    DynamicNewsListAdapter dynamicNewsListAdapter = new DynamicNewsListAdapter(getContext(), result,this);
    // Only type 1 switches the adapter to staggered mode, matching the staggered layout manager
    // below.
    if (1 == newsType) {
      dynamicNewsListAdapter.setStaggeredGrid(true);
    }
    return dynamicNewsListAdapter;
  }

  @Override
  protected RecyclerView.LayoutManager getLayoutManager() {
    // Type 1 gives two vertical staggered columns; any other value gives a three-column grid.
    return 1 == newsType ? new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        : new GridLayoutManager(getContext(), 3);
  }

  @Override
  public void setCanLoadMore(boolean canLoadMore) {
    xRecyclerView.setCanLoadMore(canLoadMore);
  }

  @Override
  public void setCanRefresh(boolean canRefresh) {
    xRecyclerView.setCanRefresh(canRefresh);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public boolean onBackPressed() {
    return false;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Positions are shifted by one, so position 1 maps to item 0; a null item starts nothing.
    NewsArticle newsArticle = (NewsArticle) mRecyclerViewAdapter.getItemData(position - 1);
    if (newsArticle != null) {
      Intent intent = new Intent();
      intent.putExtra("EXTRA_PARAMS_NEWS_ARTICLE", newsArticle);
      intent.setClass(getContext(), ArticleBrowserActivity.class);
      getContext().startActivity(intent);
    }
  }

  @Override
  public void showLoading() {

  }

  @Override
  public void hideLoading() {

  }

  @Override
  public void onClick(View v) {

  }
}
