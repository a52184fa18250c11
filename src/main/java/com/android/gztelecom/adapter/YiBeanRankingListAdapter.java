/*
 * Loads the YiBean ranking a page at a time and shows one row per ranked person. It also fills two
 * caller-supplied text views with the current user's rank and points. loadDatas cancels any
 * running loader and starts a task that fetches page page_index with the session token and parses
 * it with Gson. On the main thread, the task replaces or appends to articleList, stores myRanking
 * and calls notifyDataSetChanged so getView rebinds the rows. The inherited page_index and
 * page_count keep the paging position between tasks. handleMessage can reapply the stored
 * myRanking to the header views later.
 */
package com.android.gztelecom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.android.gztelecom.R;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.YuleArticleActivity;
import com.android.gztelecom.db.BirthdayWishes;
import com.android.gztelecom.db.YiBeanRank;
import com.android.gztelecom.json.ResultYiBeanRank;
import com.android.restapi.httpclient.api.RestApiBBS;
import com.android.restapi.httpclient.api.RestApiBean;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class YiBeanRankingListAdapter extends XListViewAdapter {
    /**
     * Backing rows. A refresh swaps in the parsed list and a load-more appends to it, so getCount
     * and getView always read the current reference.
     */
    private List<YiBeanRank> articleList = new ArrayList<YiBeanRank>();

    private TextView         text_myrank;

    private TextView         text_myscore;

    /**
     * The current user's own entry from the latest successful page. It stays at its last value
     * when a response lacks it, and handleMessage reads it.
     */
    public YiBeanRank        myRanking;

    public YiBeanRankingListAdapter(Context context, TextView text_myrank, TextView text_myscore) {
        super(context);
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_head_small)
                .showImageForEmptyUri(R.drawable.icon_head_small).showImageOnFail(R.drawable.icon_head_small)
                .cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        this.text_myrank = text_myrank;
        this.text_myscore = text_myscore;
        // The largest int stops the load-more guard in doInBackground from blocking any request
        // until a response sets page_count from the server total.
        page_count = Integer.MAX_VALUE;
    }

    @Override
    public int getCount() {
        return articleList.size();
    }

    @Override
    public int getEmptyLayoutResource() {
        return R.layout.common_layout_loading_empty;
    }

    @Override
    public int getLoadingLayoutResource() {
        return R.layout.common_layout_loading;
    }

    @Override
    public View loadXListView(View container) {
        // Runs setup only once, while rootLayout is null, so repeated calls neither rebuild the
        // list nor reattach the adapter. An empty list starts a refresh right away.
        if (rootLayout == null) {
            super.loadXListView(container);
            xListView.setAdapter(this);
            if (StringUtil.isNull(articleList)) {
                xListView.doRefresh();
            }
        }
        return rootLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder = null;
        Logger.d("getView: " + position + " convertView: " + convertView);
        // Rows are inflated only when no recycled view is offered. The ItemViewHolder in the tag
        // carries the bound record for onItemClick.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.yibean_rank_man_item, null);

            itemViewHolder = new ItemViewHolder();
            itemViewHolder.convertView = convertView;
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        // The holder's data is replaced on every bind, so a recycled row never points at its
        // earlier record.
        itemViewHolder.data = articleList.get(position);
        getManItemView(convertView, position, itemViewHolder.data);
        return convertView;
    }

    /**
     * 翼豆排行条目的布局处理
     */
    private View getManItemView(View convertView, int position, final YiBeanRank manRank) {
        // Looks the four text views up again on every bind and fills them from manRank. The rank
        // shown here is sort, while the header uses raking from myRanking.
        TextView unit_title_rank = (TextView) convertView.findViewById(R.id.unit_title_rank);
        TextView unit_title_unit = (TextView) convertView.findViewById(R.id.unit_title_unit);
        TextView unit_title_name = (TextView) convertView.findViewById(R.id.unit_title_name);
        TextView unit_title_total = (TextView) convertView.findViewById(R.id.unit_title_total);

        unit_title_rank.setText(manRank.sort + "");
        unit_title_unit.setText(manRank.unit);
        unit_title_name.setText(manRank.fullName);
        unit_title_total.setText(manRank.lastPoints + "");

        // Colours follow the list position, not sort. Rows 0, 1 and 2 get filled rank badges, and
        // rows 1 and 2 share the #e45100 total colour. Every other row resets the background and
        // text colours, which a recycled top-three row would otherwise carry over.
        if (position == 0) {//特殊处理前三名
            unit_title_rank.setBackgroundColor(Color.parseColor("#dc0100"));
            unit_title_rank.setTextColor(Color.WHITE);
            unit_title_total.setTextColor(Color.parseColor("#dc0100"));
        } else if (position == 1) {
            unit_title_rank.setBackgroundColor(Color.parseColor("#e45100"));
            unit_title_rank.setTextColor(Color.WHITE);
            unit_title_total.setTextColor(Color.parseColor("#e45100"));
        } else if (position == 2) {
            unit_title_rank.setBackgroundColor(Color.parseColor("#e3ad00"));
            unit_title_rank.setTextColor(Color.WHITE);
            unit_title_total.setTextColor(Color.parseColor("#e45100"));
        } else {
            unit_title_rank.setBackgroundColor(Color.TRANSPARENT);
            unit_title_rank.setTextColor(Color.parseColor("#737373"));
            unit_title_total.setTextColor(Color.parseColor("#737373"));
        }

        return convertView;
    }

    @Override
    public void loadDatas(boolean loadMore) {
        try {
            // Cancelling first means a slower earlier request cannot overwrite the list. AsyncTask
            // then calls onCancelled for it instead of onPostExecute, and onPostExecute also
            // checks isCancelled.
            if (yuleDataLoader != null) {
                yuleDataLoader.cancel(true);
            }
            yuleDataLoader = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        yuleDataLoader = new YuleDataLoaderTask(loadMore);
        // No arguments are needed, because the task reads page_index and the session token when it
        // runs.
        yuleDataLoader.execute(new String[0]);
    }

    /**
     * Latest running loader, kept only so the next loadDatas call can cancel it.
     */
    private YuleDataLoaderTask yuleDataLoader;

    /**
     * Each task handles one page: doInBackground runs the network request and parsing off the main
     * thread, and onPostExecute updates the list and views on it.
     */
    private class YuleDataLoaderTask extends AsyncTask<String, Integer, ResultYiBeanRank> {

        // 是否为加载更多数据，默认当前为按条件重新加载数据
        private boolean loadMore;

        public YuleDataLoaderTask(boolean loadMore) {
            this.loadMore = loadMore;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ResultYiBeanRank doInBackground(String... params) {
            try {
                Logger.d("CategoryShowListLoader.doInBackground: " + params + " loadMore: " + loadMore);

                String response = null;

                // Only a load-more is blocked once page_index passes page_count; a refresh always
                // asks the server. Example: page_count 2 and page_index 3 with loadMore give null,
                // which then leads to the no-more footer.
                if (page_count < page_index && loadMore) {
                    return null;
                }
                String repoResponse = RestApiBean.getBeanRankList(TelecomApplication.getInstance().getSessionToken(),
                        page_index);
                // A null or empty reply returns null without parsing.
                if (StringUtil.isNull(repoResponse) || StringUtil.equals(repoResponse, response)) {
                    return null;
                }

                // A Gson error or a network exception falls to the catch below and also yields
                // null.
                return new Gson().fromJson(repoResponse, ResultYiBeanRank.class);

            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("loading error: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultYiBeanRank result) {
            boolean succes = false;
            Logger.d("CategoryShowListLoader.onPostExecute: " + result + " loadMore: " + loadMore);
            if (isCancelled()) {
                return;
            }
            // A page succeeds only when it parsed and holds rows. Otherwise page_index stays put,
            // so a later load-more asks for the same page again.
            succes = result != null && !StringUtil.isNull(result.rows);

            try {
                if (succes) {
                    // total becomes the page limit compared against page_index. After the
                    // increment, total 5 and page_index 6 means the last page has been passed, and
                    // pull-to-load-more is switched off.
                    page_count = result.total;
                    page_index += 1;
                    if (loadMore) {
                        articleList.addAll(result.rows);
                    } else {
                        // The parsed list becomes the backing list, so the next load-more appends
                        // to this object.
                        articleList = result.rows;
                    }
                    //处理ui相关
                    myRanking = result.myRanking;
                    // The header is updated only when the response carries the user's own entry;
                    // otherwise it keeps the previous text.
                    if (myRanking != null) {
                        text_myrank.setText(myRanking.raking + "");
                        text_myscore.setText(myRanking.lastPoints + "");
                    }
                    notifyDataSetChanged();
                    if (result.total < page_index) {
                        xListView.setPullLoadEnable(false);
                    }
                } else if (!loadMore && (result != null && StringUtil.isNull(result.rows))) {
                    //空数据提示
                }
                // Reports loading as finished with the extra argument 3 and sets the footer text
                // when a load-more failed, or when the last page has just been passed with a total
                // of at least 1. Any other outcome, including a failed refresh or a total of 0,
                // calls stopLoading with the success flag alone.
                if ((loadMore && !succes) || (result != null && result.total < page_index && !(result.total < 1))) {// 不能加载更多
                    stopLoading(succes, 3);
                    // 最后一页时显示没有更多了
                    xListView.getFooterView().setStateMessage("没有更多了");
                } else {
                    stopLoading(succes);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

    }

    @Override
    public void setFilterParams(Object... params) {
        super.setFilterParams(params);

    }

    /**
     * Rows are not exposed here; onItemClick takes the record from the row's tag instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The superclass sees each message first. Code 273 only writes the stored myRanking back
        // into the header views and does nothing while myRanking is null. Every message is
        // reported as handled.
        super.handleMessage(msg);
        switch (msg.what) {
        case 273:

            if (null != myRanking) {
                text_myrank.setText(myRanking.raking + "");
                text_myscore.setText(myRanking.lastPoints + "");
            }
            break;

        default:
            break;
        }
        return true;
    }

    /**
     * Kept in each row's tag so click handling can reach the record bound to that row.
     */
    private class ItemViewHolder {
        public View        convertView;
        public YiBeanRank data;
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Views without an ItemViewHolder tag are skipped. The row's YiBeanRank goes to
            // YuleArticleActivity under EXTRA_PARAMS_ARTICLE, and mContext must be an Activity for
            // the cast to succeed.
            if (view.getTag() == null || !(view.getTag() instanceof ItemViewHolder)) {
                return;
            }
            System.err.println("onItemClick: " + view + " position: " + position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();
            Intent intent = new Intent();
            intent.setClass(mContext, YuleArticleActivity.class);
            intent.putExtra("EXTRA_PARAMS_ARTICLE", itemViewHolder.data);
            ((Activity) mContext).startActivity(intent);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Reacts only to the tips view, whose tag must be a BirthdayWishes. The flag is set
            // and the count raised before the request is sent, so a second tap on the same item
            // does nothing.
            if (R.id.brithday_item_text_tips == v.getId()) {
                final BirthdayWishes birthdayWishes = (BirthdayWishes) v.getTag();
                if (birthdayWishes.myBreWisth == 0) {

                    birthdayWishes.myBreWisth = 1;
                    birthdayWishes.wishesTotal++;

                    new Thread() {

                        @Override
                        public void run() {
                            // The request runs on its own thread off the main thread, and
                            // exceptions are swallowed. The displayed count and the pressed icon
                            // therefore stay changed even when sending fails.
                            try {
                                //1.发送消息生日祝福
                                RestApiBBS.sendBlessings(TelecomApplication.getInstance().getSessionToken(),
                                        birthdayWishes.uid);
                            } catch (Exception e) {

                            }
                        }
                    }.start();
                    ((TextView) v).setText(birthdayWishes.wishesTotal + "");
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_bless_pressed, 0, 0, 0);
                    Toast.makeText(mContext, "已送出祝福!", Toast.LENGTH_LONG).show();
                }
            }
        }
    };
}
