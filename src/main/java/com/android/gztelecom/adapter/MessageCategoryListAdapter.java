/*
 * Shows message categories, each with an icon, a name and an unread-count badge, in an XListView
 * that cannot be dragged, pulled to refresh or pulled to load more. Rows come from categoryList,
 * which the caller supplies through the constructor, setReplyList or addPraise; the loader task
 * never writes it. PraiseLoaderTask follows a paged pattern using the inherited page_count and
 * page_index. It parses ResultNewsComments and caches the raw text under "replyList". Its
 * onPostExecute updates paging, the footer and, inside CommentActivity, the menu title.
 */
package com.android.gztelecom.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.android.gztelecom.CommentActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.db.MessageCategory;
import com.android.gztelecom.json.ResultNewsComments;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息分类列表适配器
 */
public class MessageCategoryListAdapter extends XListViewAdapter {

    /**
     * The running loader. loadDatas cancels it before starting a new one, and a cancelled task's
     * onPostExecute does nothing.
     */
    private PraiseLoaderTask replyLoaderTask;

    /**
     * The default empty list is replaced by whatever the constructor receives, which may be null.
     * addPraise creates a new list in that case.
     */
    private List<MessageCategory> categoryList = new ArrayList<MessageCategory>();

    AdapterView.OnItemClickListener onItemClickListener;

    public MessageCategoryListAdapter(Context mContext,
            List<MessageCategory> praiseList,
            AdapterView.OnItemClickListener onItemClickListener) {
        super(mContext);
        // The caller's list is kept by reference, so changes the caller makes show up after the
        // next notify or rebind.
        this.categoryList = praiseList;
        this.onItemClickListener = onItemClickListener;
    }

    public void addPraise(MessageCategory new_praise) {
        addPraise(0, new_praise);
    }

    /**
     * The List.add rules apply, so index must be from 0 to the current size. No change is
     * signalled here, so the caller must refresh the list.
     */
    public void addPraise(int index, MessageCategory new_praise) {
        if (categoryList == null)
            categoryList = new ArrayList<MessageCategory>();
        categoryList.add(index, new_praise);
    }

    @Override
    public void stopLoading(boolean success) {
        // Sends the one-argument form, which the loader also uses, to the base class's
        // two-argument form: 0 on success, 4 otherwise.
        super.stopLoading(success, success ? 0 : 4);
    }

    /** 列表滚动到顶部 */
    public void scrollToTop() {
        xListView.scrollTo(0, 0);
    }

    @Override
    public View loadXListView(View view) {
        // Setup runs only on the first call. Later calls return the same root without starting
        // another refresh.
        if (this.rootLayout == null) {
            super.loadXListView(view);
            xListView.setAdapter(this);

            if (StringUtil.isNull(categoryList))
                xListView.doRefresh();
            xListView.setOnItemClickListener(onItemClickListener);

            // Touch scrolling and both pull gestures are off, so the list just shows its rows.
            xListView.setEnableTouchScroll(false);
            xListView.setPullLoadEnable(false);
            xListView.setPullRefreshEnable(false); // 需要上拉刷新的设置
        }
        return this.rootLayout;
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public int getEmptyLayoutResource() {
        return R.layout.reply_list_empty;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MessageCategory item = categoryList.get(position);
        // A fresh row is inflated for every position and convertView is not reused.
        View usercenter_list_item = layoutInflater.inflate(R.layout.message_category_item, null);

        TextView usercenter_item_title = (TextView) usercenter_list_item.findViewById(R.id.usercenter_item_title);
        TextView message_text_tips = (TextView) usercenter_list_item.findViewById(R.id.message_text_tips);
        usercenter_item_title.setCompoundDrawablesWithIntrinsicBounds(item.drawableRes,0,0,0);
        usercenter_item_title.setText(item.channelName);
        // The badge shows only when the text parses to a number above zero: "3" shows "3", while
        // "0" or an empty value hides it. A non-numeric value makes parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(item.UnReadReivewTotal)&&Integer.parseInt(item.UnReadReivewTotal) > 0) {
            message_text_tips.setVisibility(View.VISIBLE);
            message_text_tips.setText(item.UnReadReivewTotal);
        } else {
            message_text_tips.setVisibility(View.GONE);
        }

        Logger.w(" MessageCategory.getView: " + item.UnReadReivewTotal);
        return usercenter_list_item;
    }

    @Override
    public void loadDatas(boolean loadMore) {
        try {
            if (replyLoaderTask != null)
                replyLoaderTask.cancel(true);
            replyLoaderTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        replyLoaderTask = new PraiseLoaderTask(loadMore);
        replyLoaderTask.execute();
    }

    private class ItemViewHolder {
        ImageView praise_item_thumbs_image;
        TextView praise_item_text_title;
        TextView praise_item_text_desc;
        TextView praise_item_text_time_author;
        View convertView;
        Object data;
    }

    private class PraiseLoaderTask extends
            AsyncTask<String, Integer, Object> {

        private boolean loadMore;

        public PraiseLoaderTask(boolean loadMore) {
            super();
            this.loadMore = loadMore;
        }

        @Override
        protected void onPreExecute() {
            // A fresh load turns pull-to-load-more back on; onPostExecute turns it off again once
            // all pages are in.
            if (!loadMore)
                xListView.setPullLoadEnable(true); // 需要上拉刷新的设置
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                Logger.d("CategoryShowListLoader.doInBackground: " + params
                        + " loadMore: " + loadMore);
                String output = null;
                // A load-more past the known page count stops early with no result. For example,
                // page_count 2 and page_index 3 returns null.
                if (page_count < page_index
                        && loadMore)
                    return null;
                // Only non-empty output is parsed, and it is cached under the fixed key
                // "replyList" before being returned.
                if (!StringUtil.isNull(output)) {
                    ResultNewsComments replyShowList = new Gson().fromJson(output,
                            ResultNewsComments.class);
                    TelecomApplication.getInstance()
                            .getDiskLruCacheManager()
                            .writeStringToCache(output, "replyList");
                    return replyShowList;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            Logger.d("CategoryShowListLoader.onPostExecute: " + result
                    + " loadMore: " + loadMore);
            if (isCancelled())
                return;

            ResultNewsComments reply = (ResultNewsComments) result;
            // Success needs a result with a non-empty rows list.
            boolean succes = (result != null && !StringUtil.isNull(reply.rows));
            try {
                if (succes) {
                    // The server's total becomes the page limit, and the page index moves on by
                    // one for each successful load.
                    page_count = reply.total;
                    page_index++;

                    if (loadMore) {

                    }
                    // A fresh load rebinds the adapter; a load-more only notifies, keeping the
                    // scroll position.
                    if (!loadMore)
                        xListView.setAdapter(MessageCategoryListAdapter.this);
                    else
                        notifyDataSetChanged();
                    // For example, total 3 and page_index 3 disables further pulls.
                    if (reply.total <= page_index) {
                        xListView.setPullLoadEnable(false);
                    }
                    // Inside CommentActivity, the menu title shows how many categories are held,
                    // such as "5条".
                    if (mContext instanceof CommentActivity) {
                        ((CommentActivity) mContext)
                                .setMenuTitle(categoryList.size() + "条");
                    }
                }else{
                    // A fresh load that returned an empty rows list still rebinds, so the list is
                    // redrawn with no rows.
                    if (!loadMore && result != null && StringUtil.isNull(reply.rows))
                        xListView.setAdapter(MessageCategoryListAdapter.this);
                }

                // This branch marks the end of data: either a failed load-more, or a total of at
                // least 1 that the page index has reached. It then uses the two-argument
                // stopLoading with 3 and sets the footer to "没有更多回复了"; every other case goes
                // through the override above.
                if ((loadMore && !succes)
                        || (result != null && reply.total <= page_index && reply.total >= 1)) {
                    stopLoading(succes, 3);
                    xListView.getFooterView().setStateMessage("没有更多回复了");
                } else
                    stopLoading(succes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            Logger.d("MessageCategoryListAdapter.onCancelled.loadMore: " + loadMore);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Swaps the list without notifying, so the caller must refresh or rebind the list for the
     * change to show.
     */
    public void setReplyList(List<MessageCategory> replyList) {
        categoryList = replyList;
    }
}
