/*
 * Pager-page version of the XListView list base: each page it instantiates gets its own list
 * layout with no-network and empty panels. Refresh or load-more requests reach the subclass's
 * loadDatas after a 500 ms delay on the handler. The subclass reports completion through
 * stopLoading, which picks the panel to show and ends the list's refresh or load-more state.
 * Because the view fields are reassigned on every instantiateItem, they always refer to the page
 * built most recently, and every method acts on that page.
 */
package com.android.gztelecom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.base.network.NetworkUtil;
import com.android.base.util.Logger;
import com.android.gztelecom.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import me.maxwin.view.XListView;

public abstract class XListViewPagerAdapter extends BasePagerAdapter implements
        View.OnClickListener, XListView.IXListViewListener, Handler.Callback {

    protected int page_index = 1;

    protected int page_count;

    protected int page_size = 20;

    protected ViewGroup rootLayout;

    protected XListView xListView;

    protected ViewGroup list_loading_failed_invalid_network;

    protected ViewGroup layout_loading_failed;

    protected ViewGroup layout_loading_empty;

    protected Handler uiHandler;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected DisplayImageOptions options;

    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Implemented by subclasses to fetch data; isLoadMore is false for a refresh and true for a
     * load-more.
     */
    public abstract void loadDatas(boolean isLoadMore);

    public XListViewPagerAdapter(Context mContext) {
        super(mContext);
        // The refresh and load-more runnables are delayed through this handler.
        uiHandler = new Handler(this);
        // Uses the small default picture as a placeholder while loading, for empty URIs and on
        // failure; images are cached in memory and on disk, scaled exactly, and decoded as
        // RGB_565.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_default_small)
                .showImageForEmptyUri(R.drawable.pic_default_small)
                .showImageOnFail(R.drawable.pic_default_small).cacheInMemory().cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // A fresh layout is inflated on each call and is not cached, replacing the views held for
        // the previous page.
        rootLayout = (ViewGroup) layoutInflater.inflate(R.layout.fragment_basic_list_layout, null);
        xListView = (XListView) rootLayout.findViewById(R.id.news_xlistview);
        list_loading_failed_invalid_network = (ViewGroup) rootLayout
                .findViewById(R.id.list_loading_failed);
        layout_loading_empty = (ViewGroup) rootLayout.findViewById(R.id.layout_loading_empty);

        // Tapping the empty panel reloads the list, because onTouchListener passes the panel to
        // onClick.
        layout_loading_empty.setOnTouchListener(onTouchListener);
        rootLayout.findViewById(R.id.btn_failed_network).setOnClickListener(this);
        rootLayout.findViewById(R.id.btn_failed_retry).setOnClickListener(this);
        xListView.setDividerHeight(0);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
                true, null));
        return rootLayout;
    }

    /**
     * Both hooks come from BasePagerAdapter and are left abstract for subclasses to implement.
     */
    @Override
    public abstract boolean isNeedCleanCache();

    @Override
    public abstract void refreshView();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_failed_network) {
            // API levels above 10 open the general settings screen; level 10 and below open the
            // wireless settings screen.
            if (Build.VERSION.SDK_INT > 10) {
                mContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            } else {
                mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
            }
        } else if (v.getId() == R.id.btn_failed_retry) {
            list_loading_failed_invalid_network.setVisibility(View.GONE);
            layout_loading_empty.setVisibility(View.GONE);
            xListView.doRefresh();
        } else if (v.getId() == R.id.layout_loading_empty) {
            layout_loading_empty.setVisibility(View.GONE);
            list_loading_failed_invalid_network.setVisibility(View.GONE);
            xListView.doRefresh();
        }
    }

    @Override
    public void onRefresh() {
        Logger.e("CategoryNewsAdapter.onRefresh");
        // Stops any load-more first; page_index is not reset before this refresh.
        xListView.stopLoadMore(true);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                list_loading_failed_invalid_network.setVisibility(View.GONE);
                layout_loading_empty.setVisibility(View.GONE);
                loadDatas(false);
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        Logger.e("CategoryNewsAdapter.onLoadMore");
        xListView.stopRefresh();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                list_loading_failed_invalid_network.setVisibility(View.GONE);
                layout_loading_empty.setVisibility(View.GONE);
                // On an empty list, load-more restarts from page one.
                if ((xListView.getAdapter() == null || xListView.getAdapter().getCount() == 0)) {
                    page_index = 1;
                }
                loadDatas(true);
            }
        }, 500);
    }

    protected void stopLoading(boolean isSuccess) {
        // Success maps to code 0 and failure to code 4, and both are passed on to
        // XListView.stopLoadMore.
        stopLoading(isSuccess, isSuccess ? 0 : 4);
    }

    protected void stopLoading(boolean isSuccess, int code) {
        // True when the list's adapter is missing or holds two or fewer items; e.g. a count of 2
        // gives true and a count of 3 gives false.
        boolean isNeedEmpty = xListView.getAdapter() != null
                && xListView.getAdapter().getCount() > 2 ? false : true;
        // mContext must be an Activity. When offline, the no-network panel follows isNeedEmpty
        // whatever isSuccess is, and the empty panel stays hidden; when online, the no-network
        // panel is hidden and the empty panel follows isNeedEmpty.
        if (!NetworkUtil.isNetworkAvailable((Activity) mContext)) {
            list_loading_failed_invalid_network.setVisibility(isNeedEmpty ? View.VISIBLE
                    : View.GONE);
            layout_loading_empty.setVisibility(View.GONE);
        } else {
            list_loading_failed_invalid_network.setVisibility(View.GONE);
            layout_loading_empty.setVisibility(isNeedEmpty ? View.VISIBLE : View.GONE);
        }
        xListView.stopRefresh();
        xListView.stopLoadMore(code);
        xListView.setRefreshTime("刚刚");
        xListView.postInvalidate();
    }

    @Override
    public void setFilterParams(Object... objs) {
        // The arguments are ignored; only paging restarts at page one with no known page count.
        page_index = 1;
        page_count = 0;
    }

    // Treats a touch released without noticeable movement as a click
    protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        private float x, y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                x = event.getX();
                y = event.getY();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A release within 8 pixels of the press on both axes counts as a tap: a press at
                // (50, 50) and a release at (55, 45) calls onClick.
                if (Math.abs(y - event.getY()) < 8 && Math.abs(x - event.getX()) < 8) {
                    onClick(v);
                    return false;
                }
                return true;
            }
            return false;
        }
    };

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Shared by all instances; each URI fades in only on its first completed load and is never
         * removed afterwards.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
