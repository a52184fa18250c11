/*
 * Shows today's birthday list in an XListView, with a greeting in a separate TextView, and lets
 * the user send one blessing per person. Each load runs a YuleDataLoaderTask. On a background
 * thread it reads a disk cache keyed by this class name plus today's date. It posts any cached
 * data to the UI handler: message 273 fills the list and MSG_TYPE_UDPATE_MESSAGE sets the
 * greeting. It then fetches from RestApiBBS and, when the reply differs from the cache, stores it
 * and hands it to onPostExecute. articleList is only ever replaced as a whole, and each
 * replacement is shown by setting the adapter on the list again.
 */
package com.android.gztelecom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.util.DateUtil;
import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.android.gztelecom.R;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.YuleArticleActivity;
import com.android.gztelecom.db.BirthdayWishes;
import com.android.gztelecom.json.ResultBirthday;
import com.android.restapi.httpclient.api.RestApiBBS;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 每日寿星列表适配器
 */
public class BirthdayListAdapter extends XListViewAdapter {
    //通过handler更新UI
    protected static final int MSG_TYPE_UDPATE_MESSAGE = 0x119;

    /**
     * Rows shown by getView. It starts empty, which makes loadXListView start the first refresh.
     * Later it is swapped for the parsed birthdayPersonnel list, never appended to.
     */
    private List<BirthdayWishes> articleList = new ArrayList<>();

    ResultBirthday jsonResultNewsArticle;

    /**
     * The task currently loading. loadDatas cancels it before starting another, and onPostExecute
     * of a cancelled task returns early, so only the newest result is applied.
     */
    private YuleDataLoaderTask yuleDataLoader;

    /**
     * Prefix put in front of the greeting text in both places it is set (onPostExecute and
     * handleMessage).
     */
    private String greting_space="      ";
    private TextView birthday_greetings;
    /**
     * Today's date as "yyyy-MM-dd", computed once here and used as part of the disk cache key. An
     * adapter that lives past midnight keeps reading and writing the earlier day's key.
     */
    private String today;

    public BirthdayListAdapter(Context mContext,TextView birthday_greetings) {
        super(mContext);
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_head_small)// 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_head_small)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_head_small)// 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory()// 设置下载的图片是否缓存在内存中
                .cacheOnDisc()// 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565).build();// 通过.bitmapConfig(Bitmap.Config.RGB_565)将RGB模式改成16位的RGB_565，能够降低内存，但是显示效果不如32位的RGB8888
        this.birthday_greetings=birthday_greetings;
        // The inherited page_count is pinned to the largest int. This adapter never changes it,
        // since all rows arrive in one response.
        page_count=Integer.MAX_VALUE;

        today= DateUtil.formatDate(new Date(), "yyyy-MM-dd");
    }

    @Override
    public int getCount() {
        return articleList.size();
    }

    @Override
    public int getEmptyLayoutResource() {
        return R.layout.birthday_layout_loading_empty;
    }

    @Override
    public int getLoadingLayoutResource() {
        return R.layout.birthday_layout_loading;
    }

    @Override
    public View loadXListView(View view) {
        // Setup runs only on the first call. Later calls return the same root layout without
        // adding listeners or refreshing again.
        if (rootLayout == null) {
            super.loadXListView(view);
            xListView.setAdapter(this);
            xListView.setPullLoadEnable(false);
            xListView.setPullRefreshEnable(false); // 需要上拉刷新的设置

            // A refresh is started only when no rows are held yet, for example when the adapter
            // was just created.
            if (StringUtil.isNull(articleList))
                xListView.doRefresh();
        }
        return rootLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.d("getView: " + position + " convertView: " + convertView);
        ItemViewHolder holder;
        // Standard row recycling: a new row stores its holder in its tag, and a reused row gets
        // its holder back from that tag.
        if (convertView == null) {
            convertView = (View) layoutInflater.inflate(R.layout.birthday_list_item, null);
            holder = new ItemViewHolder();
            holder.convertView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.data = articleList.get(position);

        // The holder keeps only the row and its data, so child views are looked up on every bind.
        ImageView birthday_item_user_thumbs = (ImageView) convertView.findViewById(R.id.birthday_item_user_thumbs);
        TextView brithday_item_text_unit = (TextView) convertView.findViewById(R.id.brithday_item_text_unit);
        TextView brithday_item_text_name = (TextView) convertView.findViewById(R.id.brithday_item_text_name);
        TextView brithday_item_text_tips = (TextView) convertView.findViewById(R.id.brithday_item_text_tips);

        if (!TextUtils.isEmpty(holder.data.headPortrait))
            imageLoader.displayImage(holder.data.headPortrait, birthday_item_user_thumbs, options);

        brithday_item_text_unit.setText(holder.data.unit);
        brithday_item_text_name.setText(holder.data.fullName);
        // A positive count is shown as a number (wishesTotal 3 shows "3"). Zero or less shows the
        // label "祝福" instead.
        if(holder.data.wishesTotal>0){
            brithday_item_text_tips.setText(holder.data.wishesTotal+"");
        }else{
            brithday_item_text_tips.setText("祝福");
        }

        // myBreWisth == 1 marks a person the current user has already blessed, which gets the
        // pressed icon.
        if(holder.data.myBreWisth==1){
            brithday_item_text_tips.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_bless_pressed, 0, 0, 0);
        }else{
            brithday_item_text_tips.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_bless, 0, 0, 0);
        }
        // The row's data object rides on the tips view, so the click listener can change it
        // without knowing the position.
        brithday_item_text_tips.setTag(holder.data);
        brithday_item_text_tips.setOnClickListener(onClickListener);
        return convertView;
    }


    /**
     * Opens YuleArticleActivity with the clicked row's data as "EXTRA_PARAMS_ARTICLE". It acts
     * only on views whose tag is an ItemViewHolder, and casting mContext to Activity requires the
     * adapter to be built with an Activity context.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int idx, long id) {
            if (view.getTag() != null && view.getTag() instanceof ItemViewHolder) {
                System.err.println("onItemClick: " + view + " position: " + idx);
                ItemViewHolder viewHolder = (ItemViewHolder) view.getTag();
                Intent intent = new Intent();
                intent.setClass(mContext, YuleArticleActivity.class);
                intent.putExtra("EXTRA_PARAMS_ARTICLE", viewHolder.data);
                ((Activity) mContext).startActivity(intent);
            }
        }
    };

    /**
     * 祝福
     */
    private View.OnClickListener onClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the blessing label of a row is handled; this listener is set on no other view.
            if(R.id.brithday_item_text_tips==v.getId()){
                final BirthdayWishes birthdayWishes= (BirthdayWishes) v.getTag();
                // A blessing is sent only once per person. The flag and count are changed on the
                // shared data object first, so later rebinds show the new state (2 becomes 3). The
                // request's outcome is ignored, so this local state stays even if the call fails.
                if(birthdayWishes.myBreWisth==0){
                    birthdayWishes.myBreWisth=1;
                    birthdayWishes.wishesTotal+=1;
                    // The network call runs on a separate thread so the click handler does not
                    // block the UI thread.
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                RestApiBBS.sendBlessings(TelecomApplication.getInstance().getSessionToken(),birthdayWishes.uid);
                            }catch (Exception e){

                            }
                        };
                    }.start();

                    ((TextView)v).setText(""+birthdayWishes.wishesTotal);
                    ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_bless_pressed, 0, 0, 0);

                    Toast.makeText(mContext,"已送出祝福!", Toast.LENGTH_LONG).show();
                }
            }
        }
    };


    @Override
    public void loadDatas(boolean loadMore) {
        // Cancelling the previous task makes its onPostExecute return early. However, messages it
        // already posted to uiHandler are still handled.
        try {
            if (yuleDataLoader != null)
                yuleDataLoader.cancel(true);
            yuleDataLoader = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loadMore flag reaches the task but only appears in its log lines.
        yuleDataLoader = new YuleDataLoaderTask(loadMore);
        yuleDataLoader.execute();
    }

    @Override
    public void setFilterParams(Object... params) {
        super.setFilterParams(params);
    }

    private class ItemViewHolder {
        View convertView;
        BirthdayWishes data;
    }

    /**
     * Runs one fetch. Cached data is shown first through uiHandler, and the network result follows
     * through onPostExecute.
     */
    private class YuleDataLoaderTask extends AsyncTask<String, Integer, ResultBirthday> {

        private boolean loadMore;
        public YuleDataLoaderTask(boolean loadMore) {
            super();
            this.loadMore = loadMore;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ResultBirthday doInBackground(String... params) {
            try {
                Logger.d("CategoryShowListLoader.doInBackground: " + params + " loadMore: " + loadMore);

                // The cache key is this class name plus today's date, so each day starts with an
                // empty cache.
                String oldCache=  TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache(BirthdayListAdapter.class.getName()+today);
                String output = null;
                if(!StringUtil.isNull(oldCache)){
                    ResultBirthday jsonResultNewsArticle = new Gson().fromJson(oldCache, ResultBirthday.class);

                    if(jsonResultNewsArticle!=null&&!StringUtil.isNull(jsonResultNewsArticle.birthdayPersonnel)) {
                        // Cached rows are shown only when the list is non-empty. These messages
                        // are queued on the UI thread before the task's own result, so network
                        // data can replace them.
                        uiHandler.sendMessage(uiHandler.obtainMessage(273, jsonResultNewsArticle));
                    }

                    // The cached greeting is posted whenever the cache parsed, even when it held
                    // no rows.
                    uiHandler.sendMessage(uiHandler.obtainMessage(MSG_TYPE_UDPATE_MESSAGE, jsonResultNewsArticle.greetings));

                }
                // The session token comes from the application; the raw JSON string is compared
                // and cached before parsing.
                output = RestApiBBS.getBirthdayWishes(TelecomApplication.getInstance().getSessionToken());
                // A reply equal to the cache returns null. onPostExecute then changes no rows, and
                // the cached rows already shown stay on screen.
                if (!StringUtil.isNull(output)&& !StringUtil.equals(output,oldCache)) {
                    TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(output, BirthdayListAdapter.class.getName()+today);

                    return  new Gson().fromJson(output, ResultBirthday.class);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultBirthday result) {
            Logger.d("CategoryShowListLoader.onPostExecute: " + result + " loadMore: " + loadMore);
            if (isCancelled())
                return;

            // Success needs a parsed result with a non-empty birthdayPersonnel list. Anything else
            // leaves the rows and greeting unchanged.
            boolean succes = (result != null && !StringUtil.isNull(result.birthdayPersonnel));
            try {
                if (succes) {
                    // The new list replaces the old one. Setting the adapter again makes the list
                    // redraw from it.
                    articleList = result.birthdayPersonnel;
                    xListView.setAdapter(BirthdayListAdapter.this);

                    birthday_greetings.setText(greting_space+result.greetings);
                }
                // Reports the outcome to the base class on every non-cancelled completion, whether
                // or not rows changed.
                stopLoading(succes);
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

    /**
     * Rows are read straight from articleList, so no item or id is exposed here.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Handles messages posted through uiHandler from doInBackground. The base class handles the
     * message first, and true is returned for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);

        if(MSG_TYPE_UDPATE_MESSAGE==msg.what){
            birthday_greetings.setText(greting_space+(String)msg.obj);
        }else if(273==msg.what){
            // Message 273 carries a cached ResultBirthday whose rows are shown at once and loading
            // is ended as a success.
            articleList =( (ResultBirthday)msg.obj).birthdayPersonnel;
            xListView.setAdapter(BirthdayListAdapter.this);
            stopLoading(true);
        }
        return true;
    }
}
