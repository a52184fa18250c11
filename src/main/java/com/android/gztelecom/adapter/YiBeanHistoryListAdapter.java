/*
 * Loads a paged history of YiBean records from the server and shows each record as a list row, and
 * writes the account's running total into a text view that the caller supplies. loadDatas starts a
 * background task that requests page page_index with the session token and parses the JSON with
 * Gson. On the main thread, the task then replaces or extends articleList and calls
 * notifyDataSetChanged, so getView redraws the rows. The inherited page_index and page_count carry
 * the paging state from one task to the next. handleMessage lets other code refresh only the total
 * label.
 */
package com.android.gztelecom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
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
import com.android.gztelecom.db.YiBeanRecord;
import com.android.gztelecom.json.ResultYiBeanRecord;
import com.android.restapi.httpclient.api.RestApiBBS;
import com.android.restapi.httpclient.api.RestApiBean;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class YiBeanHistoryListAdapter extends XListViewAdapter {
    /**
     * Message code acted on in handleMessage; the message's obj must be a String holding the new
     * total.
     */
    protected static final int MSG_TYPE_UDPATE_MESSAGE = 0x119;

    /**
     * Rows behind the list. A refresh replaces this reference and a load-more appends to it, so
     * getCount and getView always read the current instance.
     */
    private List<YiBeanRecord> articleList             = new ArrayList<YiBeanRecord>();

    private String greting_space                       = "      ";

    /**
     * Label owned by the caller. It receives the total from each successful page and from
     * MSG_TYPE_UDPATE_MESSAGE.
     */
    private TextView birthday_greetings;

    public YiBeanHistoryListAdapter(Context context, TextView birthday_greetings) {
        super(context);
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_head_small)
                .showImageForEmptyUri(R.drawable.icon_head_small).showImageOnFail(R.drawable.icon_head_small)
                .cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        this.birthday_greetings = birthday_greetings;
        // Starts at the largest int so the load-more guard in doInBackground (page_count <
        // page_index) cannot block a request before the first response sets page_count.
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
        // The list is built only on the first call; later calls return the same rootLayout, so the
        // adapter is never attached twice. An empty list calls doRefresh, so the first page loads
        // without any user action.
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
        // A row is inflated only when the list has none to reuse. The holder kept in the tag lets
        // onItemClick find the row's record.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.yibean_list_item, null);

            itemViewHolder = new ItemViewHolder();
            itemViewHolder.convertView = convertView;
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        itemViewHolder.data = articleList.get(position);

        TextView yiben_item_text_record = (TextView) convertView.findViewById(R.id.yiben_item_text_record);
        TextView yibean_item_text_action = (TextView) convertView.findViewById(R.id.yibean_item_text_action);
        TextView yibean_item_text_time = (TextView) convertView.findViewById(R.id.yibean_item_text_time);

        yiben_item_text_record.setText(itemViewHolder.data.integration);
        // The colour is set on both branches because a recycled row would otherwise keep the
        // previous row's colour. Only a non-empty integration containing "+", such as "+20", is
        // drawn red; "-5", empty or null get the default description colour.
        if (TextUtils.isEmpty(itemViewHolder.data.integration) || !itemViewHolder.data.integration.contains("+")) {
            // 增加的记录显示为红色 #9c0015，其他为默认颜色
            yiben_item_text_record.setTextColor(mContext.getResources().getColor(R.color.news_item_desc_color));
        } else {
            yiben_item_text_record.setTextColor(Color.parseColor("#9c0015"));
        }
        // The time text below drops three characters, so an 8-character value keeps its first 5. A
        // null or empty value is passed through as is, so substring never runs on it.
        yibean_item_text_action.setText(itemViewHolder.data.integralType);
        // 时间去掉最后三个字符
        yibean_item_text_time.setText(TextUtils.isEmpty(itemViewHolder.data.transDate) ? itemViewHolder.data.transDate
                : itemViewHolder.data.transDate.substring(0, itemViewHolder.data.transDate.length() - 3));

        return convertView;
    }

    @Override
    public void loadDatas(boolean loadMore) {
        // The previous task is cancelled so that only the latest request's result reaches the
        // list. A cancelled AsyncTask gets onCancelled instead of onPostExecute. Errors from
        // cancel are only printed, and the new task still starts.
        try {
            if (yuleDataLoader != null) {
                yuleDataLoader.cancel(true);
            }
            yuleDataLoader = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        yuleDataLoader = new YuleDataLoaderTask(loadMore);
        // No parameters are passed, because the task reads page_index and the session token
        // itself.
        yuleDataLoader.execute(new String[0]);
    }

    /**
     * Latest loader, kept so the next loadDatas call can cancel it.
     */
    private YuleDataLoaderTask yuleDataLoader;

    /**
     * Runs one page request: network access and parsing in doInBackground off the main thread,
     * then list and view updates in onPostExecute on it.
     */
    private class YuleDataLoaderTask extends AsyncTask<String, Integer, ResultYiBeanRecord> {

        // 是否为加载更多数据，默认当前为按条件重新加载数据
        private boolean loadMore;

        public YuleDataLoaderTask(boolean loadMore) {
            this.loadMore = loadMore;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ResultYiBeanRecord doInBackground(String... params) {
            try {
                Logger.d("CategoryShowListLoader.doInBackground: " + params + " loadMore: " + loadMore);

                String response = null;

                // A load-more past the known limit returns null without a request. For example,
                // page_count 3 and page_index 4 give null, and onPostExecute then shows the
                // no-more footer.
                if (page_count < page_index && loadMore) {
                    return null;
                }
                String repoResponse = RestApiBean.getBeanHistory(TelecomApplication.getInstance().getSessionToken(),
                        page_index);
                // A null or empty reply returns null without parsing.
                if (StringUtil.isNull(repoResponse) || StringUtil.equals(repoResponse, response)) {
                    return null;
                }
                // Network and parse exceptions reach the catch and also return null, so
                // onPostExecute cannot tell them apart from an empty reply.
                return new Gson().fromJson(repoResponse, ResultYiBeanRecord.class);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("loading error: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultYiBeanRecord result) {
            boolean succes = false;
            Logger.d("CategoryShowListLoader.onPostExecute: " + result + " loadMore: " + loadMore);
            if (isCancelled()) {
                return;
            }
            // A page counts as loaded only if it parsed and has rows. A parsed result without rows
            // leaves page_index and the list unchanged.
            succes = result != null && !StringUtil.isNull(result.rows);

            try {
                if (succes) {
                    // total is stored in page_count and compared against page_index, so it acts as
                    // the page limit. Example: page_index 3 becomes 4, and total 3 < 4 turns off
                    // pull-to-load-more.
                    page_count = result.total;
                    page_index += 1;
                    if (loadMore) {
                        articleList.addAll(result.rows);
                    } else {
                        articleList = result.rows;
                    }
                    //处理ui相关  
                    birthday_greetings.setText("\u6211\u7684\u7ffc\u8c46: " + result.myTotalIntegral);
                    notifyDataSetChanged();
                    if (result.total < page_index) {
                        xListView.setPullLoadEnable(false);
                    }
                } else if (!loadMore && (result != null && StringUtil.isNull(result.rows))) {
                    //空数据提示
                }
                // Takes the end-of-data path after a failed load-more, or when the last page has
                // just been passed and total is at least 1. A total of 0, or a failed refresh,
                // takes the plain stopLoading branch.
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
     * Rows are not exposed here. Click handling reads each record from the row's tag instead.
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
        // The base handler runs first. Only MSG_TYPE_UDPATE_MESSAGE changes the label, using the
        // same prefix as onPostExecute, and every message is reported as handled.
        super.handleMessage(msg);
        switch (msg.what) {
        case MSG_TYPE_UDPATE_MESSAGE:// 只更新总的翼豆数
            birthday_greetings.setText("\u6211\u7684\u7ffc\u8c46: " + (String) msg.obj);

            break;
        default:
            break;
        }

        return true;
    }

    /**
     * getView reassigns data on every bind, so the holder always matches the row's current
     * position.
     */
    private class ItemViewHolder {
        public View        convertView;
        public YiBeanRecord data;
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Views without an ItemViewHolder tag, such as list headers or footers, are ignored.
            // The record is sent to YuleArticleActivity as the EXTRA_PARAMS_ARTICLE extra, and
            // mContext must be an Activity for the cast.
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
            // The view's tag must hold a BirthdayWishes. A myBreWisth of 0 means the wish is not
            // yet sent. It is set to 1 and the count is raised before the request, so later taps
            // do nothing.
            if (R.id.brithday_item_text_tips == v.getId()) {
                final BirthdayWishes birthdayWishes = (BirthdayWishes) v.getTag();
                if (birthdayWishes.myBreWisth == 0) {

                    birthdayWishes.myBreWisth = 1;
                    birthdayWishes.wishesTotal++;

                    new Thread() {

                        @Override
                        public void run() {
                            // Runs on its own thread because onClick runs on the main thread.
                            // Failures are swallowed, so the count and icon shown below stay
                            // changed even if sending fails.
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
