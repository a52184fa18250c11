/*
 * Abstract list-screen base that builds a layout holding an XListView plus panels for no network,
 * an empty result and an optional loading view. It drives pull-to-refresh and load-more through
 * the subclass's loadDatas. loadXListView must run first, because the click, refresh and stop
 * methods all use the views it looks up. A refresh or load-more request hides the error panels and
 * calls loadDatas after a 500 ms delay on the handler. The subclass then calls stopLoading, which
 * picks the panel to show and ends the list's refresh or load-more state.
 */
package com.android.gztelecom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

/**
 * 
 * 列表界面独立基类，有xListView列表，无其他条件布局
 * 
 */
public abstract class XListViewAdapter extends BaseAdapter implements View.OnClickListener,
        XListView.IXListViewListener, Handler.Callback {

    /**
     * Message code sent by sendRefreshMessage and checked in handleMessage.
     */
    protected final static int MSG_TYPE_UDPATE_LIST = 0x0111;

    /**
     * Page number starting at 1; onRefresh and setFilterParams reset it to 1, and so does
     * onLoadMore when the list is empty.
     */
    protected int page_index = 1;

    protected int page_count;

    protected int page_size = 20;

    protected Context mContext;

    protected LayoutInflater layoutInflater;

    protected ViewGroup rootLayout;

    protected XListView xListView;

    protected ViewGroup list_loading_failed_invalid_network;

    protected ViewGroup layout_loading_failed;

    protected ViewGroup layout_loading_empty;

    protected ViewGroup layout_loading_layout;

    protected Handler uiHandler;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected DisplayImageOptions options;

    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public XListViewAdapter(Context mContext) {
        this.mContext = mContext;
        // The handler is tied to the looper of the creating thread and calls back into
        // handleMessage; refresh and load-more work is delayed through it.
        uiHandler = new Handler(this);
        this.layoutInflater = LayoutInflater.from(mContext);
        // Images are cached in memory and on disk, scaled exactly to the target view, and decoded
        // as RGB_565.
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Subclasses may override these hooks: a non-null getEmptyLayout wins over
     * getEmptyLayoutResource, and a getLoadingLayoutResource of 0 or less means no loading view is
     * added.
     */
    public int getEmptyLayoutResource() {
        return R.layout.common_layout_loading_empty;
    }

    public View getEmptyLayout() {
        return null;
    }

    public int getLoadingLayoutResource() {
        return 0;
    }

    protected int getXlistLayoutResource() {
        return R.layout.fragment_basic_list_layout;
    }

    public View loadXListView(View container) {
        // Built only once; later calls return the cached rootLayout unchanged.
        if (rootLayout == null) {
            rootLayout = (ViewGroup) layoutInflater.inflate(this.getXlistLayoutResource(), null);
            xListView = (XListView) rootLayout.findViewById(R.id.news_xlistview);
            list_loading_failed_invalid_network = (ViewGroup) rootLayout
                    .findViewById(R.id.list_loading_failed);
            layout_loading_empty = (ViewGroup) rootLayout.findViewById(R.id.layout_loading_empty);

            View empty_view = this.getEmptyLayout();
            if (empty_view != null) {
                layout_loading_empty.addView(empty_view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else if (this.getEmptyLayoutResource() > 0) {
                View empty_layout = layoutInflater.inflate(this.getEmptyLayoutResource(), null);
                layout_loading_empty.addView(empty_layout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // The touch-as-click listener is attached only for the resource-based empty
                // layout, so a view from getEmptyLayout does not trigger a reload on tap.
                layout_loading_empty.setOnTouchListener(onTouchListener);
            }
            layout_loading_layout = (ViewGroup) rootLayout.findViewById(R.id.layout_loading_layout);
            if (this.getLoadingLayoutResource() > 0) {
                View loading_layout = layoutInflater.inflate(this.getLoadingLayoutResource(), null);
                layout_loading_layout.addView(loading_layout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            rootLayout.findViewById(R.id.btn_failed_network).setOnClickListener(this);
            rootLayout.findViewById(R.id.btn_failed_retry).setOnClickListener(this);
            xListView.setDividerHeight(0);
            xListView.setPullLoadEnable(true);
            xListView.setXListViewListener(this);
            // Pauses image loading while the list scrolls and while it flings.
            xListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                    true, true, null));
        }
        return rootLayout;
    }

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
            if (layout_loading_layout != null) {
                layout_loading_layout.setVisibility(View.GONE);
            }
            xListView.doRefresh();
        } else if (v.getId() == R.id.layout_loading_empty) {
            layout_loading_empty.setVisibility(View.GONE);
            list_loading_failed_invalid_network.setVisibility(View.GONE);
            if (layout_loading_layout != null) {
                layout_loading_layout.setVisibility(View.GONE);
            }
            xListView.doRefresh();
        }
    }

    @Override
    public void onRefresh() {
        Logger.e("CategoryNewsAdapter.onRefresh");
        // Ends any load-more in progress before refreshing; the loading view is shown only when
        // one is configured and the adapter has no items yet.
        xListView.stopLoadMore(true);
        if (this.getLoadingLayoutResource() > 0) {
            if (this.getCount() == 0) {
                layout_loading_layout.setVisibility(View.VISIBLE);
            }
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                list_loading_failed_invalid_network.setVisibility(View.GONE);
                layout_loading_empty.setVisibility(View.GONE);
                // A refresh always restarts from the first page.
                page_index = 1;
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
                // A load-more on an empty list starts at page one instead of continuing.
                if ((xListView.getAdapter() == null || xListView.getAdapter().getCount() == 0)) {
                    page_index = 1;
                }
                loadDatas(true);
            }
        }, 500);
    }

    public abstract void loadDatas(boolean isLoadMore);

    protected void stopLoading(boolean isSuccess) {
        // Success maps to code 0 and failure to code 4, which are passed on to
        // XListView.stopLoadMore.
        stopLoading(isSuccess, isSuccess ? 0 : 4);
    }

    protected void stopLoading(boolean isSuccess, int code) {
        // mContext must be an Activity here. When offline, the no-network panel shows only on
        // failure and the empty panel is hidden.
        if (!NetworkUtil.isNetworkAvailable((Activity) mContext)) {
            list_loading_failed_invalid_network.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
            layout_loading_empty.setVisibility(View.GONE);
        } else {
            list_loading_failed_invalid_network.setVisibility(View.GONE);
            boolean isNeedEmpty = false;
            // When online, the empty panel shows if the list's adapter is missing or has two or
            // fewer items; e.g. a count of 2 shows it and 3 hides it.
            if (xListView.getAdapter() != null && xListView.getAdapter().getCount() > 2) {
                isNeedEmpty = false;
            } else {
                isNeedEmpty = true;
            }
            layout_loading_empty.setVisibility(isNeedEmpty ? View.VISIBLE : View.GONE);
        }
        if (this.getLoadingLayoutResource() > 0 && layout_loading_layout != null) {
            layout_loading_layout.setVisibility(View.GONE);
        }
        xListView.stopRefresh();
        xListView.stopLoadMore(code);
        xListView.setRefreshTime("刚刚");
        xListView.postInvalidate();
    }

    /**
     * Ends loading as a success and attaches this adapter to the list, leaving the empty panel
     * hidden.
     */
    public void resetStates() {
        stopLoading(true, 0);
        xListView.setAdapter(this);
        layout_loading_empty.setVisibility(View.GONE);
        layout_loading_empty.setVisibility(View.GONE);
    }

    /**
     * The arguments are ignored here; only the paging state goes back to page one with no known
     * page count.
     */
    public void setFilterParams(Object... objs) {
        page_index = 1;
        page_count = 0;
    }

    // Treats a touch released without noticeable movement as a click
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Position of the last ACTION_DOWN, used to measure movement at ACTION_UP.
        private float x, y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consuming DOWN and MOVE keeps the later events of the gesture coming to this
            // listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                x = event.getX();
                y = event.getY();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Movement under 8 pixels on both axes counts as a tap: a press at (100, 100) and
                // a release at (105, 103) calls onClick, while a release at (100, 110) does not.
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
         * Shared by every instance of this listener class; a URI is added once its first load
         * completes, so later loads of that URI skip the fade.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                // The target view is cast to ImageView, so this listener must only be used with
                // image views.
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Posts MSG_TYPE_UDPATE_LIST to uiHandler, which delivers it later to handleMessage on the
     * handler's thread.
     */
    public void sendRefreshMessage() {
        uiHandler.sendMessage(uiHandler.obtainMessage(MSG_TYPE_UDPATE_LIST));
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (MSG_TYPE_UDPATE_LIST == msg.what) {

        }
        return false;
    }
}
