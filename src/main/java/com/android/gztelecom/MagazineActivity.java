/*
 * Loads a list of magazines and shows their covers in a three-column grid, with a drop-down menu
 * that filters the list by year group. onCreate sizes the grid cells and starts a RequestListTask.
 * The task reads a disk cache when no filter is given, then calls the REST API and passes the
 * parsed result to showResult on the UI thread. showResult switches between the grid, the spinner
 * and the empty view, and replaces the shared magazineList and yearGroupList. Tapping a cover
 * opens MagazineIndexsActivity_, and tapping the empty view retries with the current yearGroup.
 */
package com.android.gztelecom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.android.gztelecom.db.MagaGroupFilter;
import com.android.gztelecom.db.Magazine;
import com.android.gztelecom.json.ResultMagazine;
import com.android.gztelecom.widget.DropDownPopupMenu;
import com.android.restapi.httpclient.api.RestApiMagazine;
import com.gc.materialdesign.views.ProgressBarHandlerCircularIndeterminate;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * -------电子杂志列表页面
 */
public class MagazineActivity extends BaseToolsActivity implements View.OnClickListener {
    @ViewInject(id = R.id.magazine_gridview)
    GridView magazine_gridview;
    @ViewInject(id = R.id.magazine_loading_progress)
    ProgressBarHandlerCircularIndeterminate magazine_loading_progress;
    @ViewInject(id = R.id.common_layout_loading_empty)
    View common_layout_loading_empty;
    private int thumbs_item_width;

    private static final int MSG_TYPE_UDPATE_LIST   = 0x1212;
    LayoutInflater layoutInflater;
    private int thumbs_item_height;
    /**
     * Cover width divided by height; the cell height is derived from it in onCreate.
     */
    private float magazine_ratio = 0.56f;

    DisplayImageOptions options;
    public List<Magazine> magazineList;
    public List<MagaGroupFilter> yearGroupList;
    private String yearGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_magazine_layout);
        setMenuDrawableResource(R.drawable.btn_action_more_selector);
        setTitle("电子杂志");
        setWhiteTheme();

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.pic_default_small)
                .showImageForEmptyUri(R.drawable.pic_default_small)
                .showImageOnFail(R.drawable.pic_default_small)
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Subtracts four item spaces around three columns and splits the rest evenly. For example,
        // with 1080 px of width and a 10 px space this gives (1080 - 40) / 3 = 346 px.
        thumbs_item_width = (dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.magazine_item_space) * 4) / 3;
        // Integer cast truncates, so a 346 px width gives 346 / 0.56 = 617.86, which becomes 617
        // px.
        thumbs_item_height = (int) (thumbs_item_width / magazine_ratio);

        common_layout_loading_empty.setOnClickListener(this);
        magazine_gridview.setOnItemClickListener(onItemClickListener);
        // An empty filter makes doInBackground treat this as the unfiltered request, so it reads
        // and writes the disk cache.
        new RequestListTask().execute("");
    }

    /**
     * A null result or empty rows shows the empty view, which the user can tap to retry. The year
     * groups are handled separately, so they can load even when rows is empty.
     */
    void showResult(ResultMagazine magazine) {
        if (null != magazine && !StringUtil.isNull(magazine.rows)) {
            magazineList = magazine.rows;
            setProgressBarIndeterminateVisibility(true);
            magazine_gridview.setVisibility(View.VISIBLE);
            // A new adapter is built on each successful load, so the grid always reads the current
            // magazineList.
            magazine_gridview.setAdapter(new SubscribeAdapter());
            magazine_loading_progress.setVisibility(View.GONE);
            common_layout_loading_empty.setVisibility(View.GONE);
        } else {
            magazine_gridview.setVisibility(View.GONE);
            magazine_loading_progress.setVisibility(View.GONE);
            common_layout_loading_empty.setVisibility(View.VISIBLE);
        }
        if (null != magazine && !StringUtil.isNull(magazine.yearGroupList)) {
            yearGroupList = magazine.yearGroupList;
            // Appends an "all" entry with a null value. Choosing it sets yearGroup to null, which
            // sends the next request down the unfiltered, cached path.
            yearGroupList.add(new MagaGroupFilter("所有", null));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.common_layout_loading_empty == v.getId()) {
            // yearGroup is null until a menu item is picked, so the first retry repeats the
            // unfiltered request.
            new RequestListTask().execute(yearGroup);
        }
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(MagazineActivity.this, MagazineIndexsActivity_.class);
            // Indexes magazineList by position directly, because the adapter's getItem returns
            // null.
            intent.putExtra("EXTRA_PARAMS_MAGAZINE_ARTICLE", magazineList.get(position));
            startActivity(intent);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onMenuClick(View v) {
        // The menu does nothing until a load has supplied year groups.
        if(!StringUtil.isNull(yearGroupList)){
            // The popup is built once and reused, with a fixed width from resources and a height
            // of -2, which is the value of WRAP_CONTENT.
            if(dropDownPopupMenu == null) {
                int magazine_drop_width = getResources().getDimensionPixelSize(R.dimen.magazine_drop_width);
                dropDownPopupMenu = new DropDownPopupMenu(MagazineActivity.this, yearGroupList, magazine_drop_width, -2);
                dropDownPopupMenu.setOnItemClickListener(onMenuItemClickListener);
            }
            dropDownPopupMenu.showAsDropDown(v);
        }
    }

    DropDownPopupMenu dropDownPopupMenu;
    private AdapterView.OnItemClickListener onMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Guards against a position beyond the current year group list.
            if (yearGroupList.size() > position) {
                yearGroup = yearGroupList.get(position).dictionaryValue;
                // Passing true hides the grid while the filtered list loads, so stale covers do
                // not stay visible.
                new RequestListTask(true).execute(yearGroup);
            }
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TYPE_UDPATE_LIST:
                // Expects msg.obj to be a ResultMagazine, or null, and renders it the same way as
                // a finished task.
                showResult((ResultMagazine)msg.obj);
                break;

        }
        return true;
    }

    /**
     * Binds magazineList to the grid. getItem and getItemId return placeholders, so callers must
     * look up data by position.
     */
    private class SubscribeAdapter extends BaseAdapter {
        public SubscribeAdapter() {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.d("NewsListAdapter.getView: " + position + " convertView: " + convertView);
            final ViewHolder itemViewHolder;
            // Inflates and tags a new cell only when the grid has no view to recycle. Recycled
            // views keep the fixed height set here.
            if (null == convertView) {
                itemViewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.magazine_grid_item, null);
                itemViewHolder.convertView = convertView;
                // Fixes every cell to the computed cover height. The width comes from the grid's
                // columns.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbs_item_height));

                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ViewHolder) convertView.getTag();
            }
            itemViewHolder.data = magazineList.get(position);
            if (!TextUtils.isEmpty(itemViewHolder.data.frontCover)) {
                ImageView magazine_grid_item_image = ((ImageView) convertView.findViewById(R.id.magazine_grid_item_image));
                ImageLoader
                        .getInstance()
                        .displayImage(itemViewHolder.data.frontCover, magazine_grid_item_image, options);
            } else {
                ImageView magazine_grid_item_image = ((ImageView) convertView.findViewById(R.id.magazine_grid_item_image));
                // Passing a null URI makes the loader show the empty-URI placeholder set in
                // options. This also stops a recycled cell from keeping the previous cover.
                ImageLoader.getInstance().displayImage(null, magazine_grid_item_image, options);
            }
            TextView magazine_grid_item_title = ((TextView)convertView.findViewById(R.id.magazine_grid_item_title));
            // Uses mtitle when present and falls back to magazineTitle.
            magazine_grid_item_title.setText(!StringUtil.isNull(itemViewHolder.data.mtitle)? itemViewHolder.data.mtitle:itemViewHolder.data.magazineTitle);

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return magazineList.size();
        }

    }

    private class ViewHolder {
        View convertView;
        Magazine data;
    }

    private class RequestListTask extends AsyncTask<String, Integer, ResultMagazine> {
        /**
         * Defaults to false, so the plain constructor keeps the old grid visible during a reload.
         */
        private boolean showEmpty;

        public RequestListTask() {
        }

        RequestListTask(boolean showEmpty) {
            this.showEmpty = showEmpty;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showEmpty) {
                magazine_gridview.setVisibility(View.GONE);
            }
            magazine_loading_progress.setVisibility(View.VISIBLE);
            magazine_loading_progress.justDrawCycle();
            common_layout_loading_empty.setVisibility((View.GONE));
        }

        @Override
        protected ResultMagazine doInBackground(String... params) {
            ResultMagazine result = null;
            try {
                // A null or empty filter enables the cache. Filtered requests never read or write
                // it.
                boolean useCache = TextUtils.isEmpty(params[0]);
                //先读取缓存，其次读取网络，再判断
                String savedString = useCache ? TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("magazineList") : null;
                // The cached copy is parsed up front so it can be returned if the network gives
                // nothing new.
                if(!StringUtil.isNull(savedString)){
                    result = new Gson().fromJson(savedString, ResultMagazine.class);
                    if (null != result && !StringUtil.isNull(result.rows)) {
                    }
                }

                // Always asks for page 1, with the year filter as given.
                String entityResponse = RestApiMagazine.getMagazineList(TelecomApplication.getInstance().getSessionToken(), 1, params[0]);
                // No new data from the network: fall back to the cached result
                if(StringUtil.isNull(entityResponse) || StringUtil.equals(entityResponse,savedString)){
                    return result;
                }
                // Only the unfiltered response is stored, under the same "magazineList" key that
                // is read above.
                if (useCache) {
                    TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(entityResponse, "magazineList");
                }
                result = new Gson().fromJson(entityResponse, ResultMagazine.class);
                // A response with no rows becomes null, which makes showResult show the empty view
                // even when the cache had data.
                if (null == result || StringUtil.isNull(result.rows)) {
                    return null;
                }
                return result;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultMagazine result) {
            System.err.println("result: " +result);
            // Runs on the UI thread, so showResult can change views directly.
            showResult(result);
        }
    }

}
