/*
 * Feeds a pull-to-refresh list of BBSArticle posts. loadDatas starts a YuleDataLoaderTask, which
 * picks one REST source from transFilter, ctype and curl, writes the raw JSON to the disk cache,
 * parses it with Gson, and then either replaces articleList or appends to it. getView reuses or
 * inflates a row per article, and getNormalItemView binds its author, channel label, trade state,
 * phone, thumbnails and action buttons. One shared onClickListener handles the row buttons by view
 * id or tag. A tap on an image is recognised through MyOnSingleClickListener: a thumbnail touch
 * records downView before the list's item click fires, and any scroll state change clears it.
 * loadXListView must run before rows are bound, because it creates that listener and wires the
 * list.
 */
package com.android.gztelecom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.security.MD5;
import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.android.gztelecom.CommentActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.YuleArticleActivity;
import com.android.gztelecom.controller.AlertDialogManager;
import com.android.gztelecom.controller.InteractiveManager;
import com.android.gztelecom.db.BBSArticle;
import com.android.gztelecom.db.ImageAttachment;
import com.android.gztelecom.db.NewsArticle;
import com.android.gztelecom.db.UserInfo;
import com.android.gztelecom.fragment.YuleFragment;
import com.android.gztelecom.json.ResultBBSArticle;
import com.android.gztelecom.utils.EmojiMapUtil;
import com.android.gztelecom.widget.HDImageDialog;
import com.android.gztelecom.widget.SingleTouchLayout;
import com.android.restapi.httpclient.api.RestApiBBS;
import com.android.restapi.httpclient.api.RestApiFavorite;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class YuleArticleAdapter extends XListViewAdapter {

    private static final String TAG = "YuleAdapter";

    /**
     * Backing data for getCount and getView. It is only replaced or appended to inside
     * onPostExecute, which runs on the UI thread: a refresh swaps in the new rows and a load-more
     * adds to the end.
     */
    private List<BBSArticle> articleList = new ArrayList<BBSArticle>();
    /**
     * Created in loadXListView and handed to every ThumbsGridAdapter built in getNormalItemView. A
     * thumbnail touch therefore records its view here, where onItemClickListener reads it.
     */
    private MyOnSingleClickListener onSingleClickListener;
    /**
     * Screen width and height in pixels, read from the Activity's default display in the
     * constructor.
     */
    private int full_width;
    private int full_height;
    /**
     * Channel id sent with the collection, exchange, URL and index requests, and used in the cache
     * keys of the collection and index lists.
     */
    private int cId;
    /**
     * Used as the request URL only when transFilter and ctype are both 0 and the string is
     * non-empty; the response is then cached under the MD5 signature of this URL.
     */
    private String curl;
    private int news_title_read_color;
    /**
     * A value above 0 takes precedence over ctype and loads the user's own trade list. Any
     * non-zero value also lets getNormalItemView show the complete-trade button on untraded rows.
     */
    private int transFilter = 0;

    /**
     * A negative value selects the collection list and a positive value the exchange list. The
     * value is also copied onto each article opened from the list.
     */
    private int ctype; // 栏目类型 娱乐是0

    /**
     * Kept so that a later loadDatas call can cancel this task before starting its replacement.
     */
    private YuleDataLoaderTask yuleDataLoader;

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any change of scroll state drops a recorded thumbnail touch, so a touch that turned
            // into a scroll does not open the image viewer on the next item click.
            onSingleClickListener.downView = null;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Only rows tagged with an ItemViewHolder react. The empty-list placeholder row has no
            // holder, so clicks on it are ignored.
            if (view.getTag() != null && view.getTag() instanceof ItemViewHolder) {
                System.err.println("onItemClick: " + view + " position: "
                        + position);


                // A recorded touch whose view has a tag means the click started on a thumbnail.
                // This branch expects that tag to be the Integer image index and the thumbnail
                // parent's tag to be the article's ImageAttachment list.
                if (onSingleClickListener.downView != null && onSingleClickListener.downView.getTag() != null) {
                    // 图片
                    int index = (Integer) onSingleClickListener.downView.getTag();

                    List<ImageAttachment> attachments = (List<ImageAttachment>) ((View) onSingleClickListener.downView.getParent()).getTag();
                    // Collects the attPath values in attachment order, so the touched index still
                    // points at the same image inside the viewer.
                    List<String> thumbsList = new ArrayList<String>();
                    for (int i = 0; i < attachments.size(); i++) {
                        thumbsList.add(attachments.get(i).attPath);
                    }

                    // Opens the viewer at the touched image. Clearing downView afterwards makes
                    // the next plain row click open the article instead.
                    new HDImageDialog(mContext, thumbsList, index).show();
                    onSingleClickListener.downView = null;
                } else {
                    if (view.getTag() != null && view.getTag() instanceof ItemViewHolder) {
                        ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();
                        // Writes the adapter's ctype onto the article before it is parceled into
                        // the Intent, so YuleArticleActivity receives the column type together
                        // with the article.
                        Intent intent = new Intent();
                        intent.setClass(mContext, YuleArticleActivity.class);
                        ((BBSArticle) (itemViewHolder.data)).cType = ctype;
                        intent.putExtra("EXTRA_PARAMS_ARTICLE", itemViewHolder.data);
                        ((Activity) mContext).startActivity(intent);
                    }
                }

            }
        }
    };


    /**
     * One listener is shared by the praise, favorite, comment, phone and complete-trade views of
     * every row, and also by views tagged with an Integer image index. Branches are tested in
     * order, so the praise, favorite and comment ids win over the Integer-tag fallback. Any
     * exception inside, such as a failed tag cast, is caught and printed.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The tag is the row's article. Praising happens at most once per cPid, as
                // recorded by InteractiveManager.
                if (R.id.browser_action_praise == v.getId()) {
                    BBSArticle bbsArticle = (BBSArticle) v.getTag();
                    if (!InteractiveManager.getInstance().isBBSArticlePraised(bbsArticle.cPid)) {
                        int praiseCount = 0;
                        // Child 1 of the praise view is its count label. The new count starts from
                        // the label's Integer tag: a tag of 4 shows 5, and a missing tag shows 1.
                        TextView browser_action_praise_tips = ((TextView) ((ViewGroup) v).getChildAt(1));
                        if (browser_action_praise_tips.getTag() != null) {
                            praiseCount =  (Integer) browser_action_praise_tips.getTag();
                        }

                        praiseCount+=1;
                        browser_action_praise_tips.setText(""+praiseCount);

                        // The tagged article is the same object held in articleList, so setting
                        // its count here keeps the new number when the row is bound again.
                        // InteractiveManager then records the praise.
                        bbsArticle.setPraiseCount(praiseCount);
                        InteractiveManager.getInstance().praiseBBSArticle(bbsArticle);
                        ((ViewGroup) v).getChildAt(0).setBackgroundResource(R.drawable.ico_like_small_presses);
                        Toast.makeText(mContext, "点赞成功:)", Toast.LENGTH_SHORT).show();
                    }
                } else if (R.id.browser_action_favorite == v.getId()) {
                    BBSArticle bbsArticle = (BBSArticle) v.getTag();

                    // A favorite can only be added here, never removed. Child 0 holds the icon
                    // that switches to its pressed image.
                    if (!InteractiveManager.getInstance().isBBSArticleFavorite(bbsArticle.cPid)) {
                        InteractiveManager.getInstance().addToBBSArticleFavorite(bbsArticle);
                        ((ViewGroup) v).getChildAt(0).setBackgroundResource(R.drawable.ico_collect_small_pressed);
                        Toast.makeText(mContext, "收藏成功:)", Toast.LENGTH_SHORT).show();
                    }
                } else if (R.id.browser_action_commit == v.getId()) {

                    BBSArticle bbsArticle = (BBSArticle) v.getTag();

                    // Opens CommentActivity for this article's cPid with a fixed title and an
                    // article type of 2.
                    Intent intent = new Intent();
                    intent.setClass(mContext, CommentActivity.class);
                    intent.putExtra("EXTRA_PARAMS_NEWS_ARTICLE_ID",
                            bbsArticle.cPid);
                    intent.putExtra("EXTRA_PARAMS_ARTICLE_TITLE",
                            "评论");
                    intent.putExtra("EXTRA_PARAMS_ARTICLE_TYPE",
                            2);
                    mContext.startActivity(intent);
                } else if (v.getTag() != null && v.getTag() instanceof Integer) {
                    // 图片
                    int position = (Integer) v.getTag();

                    List<ImageAttachment> attachments = (List<ImageAttachment>) ((View) v.getParent()).getTag();
                    List<String> thumbsList = new ArrayList<String>();
                    for (int i = 0; i < attachments.size(); i++) {
                        thumbsList.add(attachments.get(i).attPath);
                    }

                    new HDImageDialog(mContext, thumbsList, position).show();
                } else if (R.id.trade_item_text_phone == v.getId()) {
                    // The dialog receives the displayed text, which getNormalItemView set from
                    // contactTel.
                    AlertDialogManager.showCallPhoneDialog(mContext, ((TextView) v).getText().toString());
                } else if (R.id.trade_item_text_complete == v.getId()) {

                    // The trade is closed locally first. A post whose channel is "想买" gets
                    // tranStatus 2 and any other post gets 1; the button is then disabled and
                    // recoloured from CHANNEL_STATUS_COLOR_MAP for that status. Because
                    // getNormalItemView shows this button only while tranStatus is 0, the next
                    // bind of the row hides it.
                    final BBSArticle bbsArticle = (BBSArticle) v.getTag();
                    bbsArticle.tranStatus = "想买".equals(bbsArticle.contentInChannel) ? 2 : 1;
                    ((TextView) v).setText("交易结束");
                    v.setEnabled(false);
                    ((TextView) v).setTextColor(Color.parseColor(YuleFragment.CHANNEL_STATUS_COLOR_MAP.get(bbsArticle.tranStatus)));
                    v.setBackgroundResource(R.drawable.trade_button_disable);

                    // The server call runs on its own thread, off the UI thread. Its exceptions
                    // are only printed, and the UI is not touched again afterwards.
                    new Thread() {
                        public void run() {
                            try {
                                RestApiBBS.changeTransaction(
                                        TelecomApplication.getInstance()
                                                .getSessionToken(),
                                        bbsArticle.cPid,
                                        bbsArticle.tranStatus);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public YuleArticleAdapter(Context context, int cid, String curl) {
        super(context);

        this.cId = cid;
        this.curl = curl;
        // page_count starts at Integer.MAX_VALUE so that the "page_count < page_index" guard in
        // doInBackground cannot block a load-more before any total has arrived.
        page_count = Integer.MAX_VALUE;

        // Avatar display options. The stub, empty-URI and failure images are all icon_head_small,
        // images are cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of
        // the four of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_head_small)
                .showImageForEmptyUri(R.drawable.icon_head_small)
                .showImageOnFail(R.drawable.icon_head_small).cacheInMemory()
                .cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        news_title_read_color = context.getResources().getColor(
                R.color.news_title_read_color);
        // mContext must be an Activity, or this cast throws. The display metrics are written into
        // dm and then kept as the full screen size.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        full_width = dm.widthPixels;
        full_height = dm.heightPixels;
    }

    /**
     * Without transFilter, the trade filter stays 0, so ctype and curl alone choose the data
     * source.
     */
    public YuleArticleAdapter(Context context, int cid, String curl, int ctype) {
        this(context, cid, curl);
        this.ctype = ctype;
    }

    /**
     * Sets both the column type and the trade filter. A transFilter above 0 overrides whatever
     * ctype selects.
     */
    public YuleArticleAdapter(Context context, int cid, String curl, int ctype, int transFilter) {
        this(context, cid, curl);
        this.ctype = ctype;
        this.transFilter = transFilter;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through getItem. The click listeners take their article from view
        // tags instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // The row count follows articleList; a list that StringUtil.isNull reports as null gives 0
        // rows.
        return StringUtil.isNull(articleList) ? 0 : articleList.size();
    }

    @Override
    public View loadXListView(View xListFooterView) {
        // The setup runs only once; later calls just return the existing rootLayout.
        if (rootLayout == null) {
            super.loadXListView(xListFooterView);

            // The listener must exist before setAdapter, because getView passes it to every
            // ThumbsGridAdapter it builds.
            onSingleClickListener = new MyOnSingleClickListener();
            xListView.setOnItemClickListener(onItemClickListener);
            xListView.setAdapter(this);
            // A refresh starts only when there is no data yet, so attaching an adapter that
            // already has rows keeps them.
            if (StringUtil.isNull(articleList)) {
                xListView.doRefresh();
            }

            xListView.setOnScrollListener(onScrollListener);
        }

        return rootLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.d(TAG, "getView: " + position + " convertView: " + convertView);
        // 空列表 或者 第一次加载
        if (StringUtil.isNull(articleList)) {
            convertView = layoutInflater.inflate(
                    R.layout.yule_article_list_empty, null);
        } else {
            // A recycled view is reused only when it carries a holder whose previous article has
            // the same non-empty contentInChannel as the new one; in every other case a new row is
            // inflated.
            BBSArticle information = articleList.get(position);
            ItemViewHolder itemViewHolder = null;
            if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }

            if (convertView == null || itemViewHolder == null || (itemViewHolder != null && !isSameTypeItem((BBSArticle) (itemViewHolder.data), information))) {
                convertView = layoutInflater.inflate(
                        R.layout.fragment_yule_list_item, null);
                itemViewHolder = new ItemViewHolder();
                itemViewHolder.convertView = convertView;
                convertView.setTag(itemViewHolder);
            }
            // The holder always points to the currently bound article. Both the reuse test and
            // onItemClickListener read it from here.
            itemViewHolder.data = information;
            convertView = getNormalItemView(convertView, position, information);
            // Only the last row hides its bottom spacer. Both states are set explicitly because a
            // recycled row may arrive with either one.
            if (position == getCount() - 1) {
                convertView.findViewById(R.id.yule_item_bottom_space)
                        .setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.yule_item_bottom_space)
                        .setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

      /************************************* 泛型类型item   ******************************************/
     private static class ItemViewHolder {
         View convertView;
         Parcelable data;
     }
    /************************************* 泛型类型item   ******************************************/

    /************************************* 类型相同   ******************************************/
    private boolean isSameTypeItem(BBSArticle leftArticle, BBSArticle rightArticle) {

        // An old article with an empty or null channel never matches, which forces a fresh
        // inflate. For example, "想买" against "想买" reuses the row, while "" against "" does not.
        return  !TextUtils.isEmpty(leftArticle.contentInChannel) && leftArticle.contentInChannel.equals(rightArticle.contentInChannel);
    }
    /************************************* 类型相同   ******************************************/


    /************************************** item元素比较 ******************************************/
    private boolean compareList(List<NewsArticle> leftList,
                                List<NewsArticle> rightList) {
        // The result is true only when StringUtil.isNull rejects neither list, both have the same
        // size, and List.equals finds them equal element by element; every other case returns
        // false.
        boolean result = false;
        if (!StringUtil.isNull(leftList) && !StringUtil.isNull(rightList)) {
            if (leftList.size() == rightList.size()) {
                if (leftList.equals(rightList)) {
                    result = true;
                }

            }
        } else if (!StringUtil.isNull(leftList) && StringUtil.isNull(rightList)) {

        }
        return result;
    }

    /**
     * Binds one row from the article. Because rows are recycled, visibility, enabled state and
     * icons are usually set in both directions rather than only when a condition holds.
     */
    private View getNormalItemView(View convertView, int position,
                                   BBSArticle information) {
        ImageView yule_item_user_thumbs = (ImageView) convertView
                .findViewById(R.id.yule_item_user_thumbs);
        TextView yule_item_text_target = (TextView) convertView
                .findViewById(R.id.yule_item_text_target);
        TextView yule_item_text_author = (TextView) convertView
                .findViewById(R.id.yule_item_text_author);
        TextView yule_item_text_time = (TextView) convertView
                .findViewById(R.id.yule_item_text_time);
        TextView yule_item_text_title = (TextView) convertView
                .findViewById(R.id.yule_item_text_title);
        LinearLayout yule_item_thumbs_grid = (LinearLayout) convertView
                .findViewById(R.id.yule_item_thumbs_grid);

        View browser_action_commit = convertView.findViewById(R.id.browser_action_commit);
        TextView yule_item_commit_tips = (TextView) convertView.findViewById(R.id.yule_item_commit_tips);
        TextView yule_item_action_praise_tips = (TextView) convertView.findViewById(R.id.yule_item_action_praise_tips);


        View browser_action_praise = convertView.findViewById(R.id.browser_action_praise);
        View browser_action_favorite = convertView.findViewById(R.id.browser_action_favorite);


        // Each action view carries the article as its tag, which the shared onClickListener casts
        // back to BBSArticle.
        browser_action_praise.setTag(information);
        browser_action_favorite.setTag(information);
        browser_action_commit.setTag(information);

        browser_action_commit.setOnClickListener(onClickListener);
        browser_action_praise.setOnClickListener(onClickListener);
        browser_action_favorite.setOnClickListener(onClickListener);
        yule_item_text_target.setText(information.contentInChannel);

        String showName;
        // The author shows pubUserName, or fullName when that is empty. When the logged-in user's
        // uid equals publishers, it shows "我" instead.
        if(TextUtils.isEmpty(information.pubUserName))
            showName = information.fullName;
        else
            showName = information.pubUserName;

        UserInfo userInfo = TelecomApplication.getInstance().getCurrentUser();
        if(userInfo!=null&&userInfo.uid==information.publishers)
            showName="我";

        yule_item_text_author.setText(showName);
        yule_item_text_time.setText(information.pubDate);
        // A missing title hides the title view; otherwise emoji codes in the title are replaced
        // before display.
        if (StringUtil.isNull(information.title)) {
            yule_item_text_title.setVisibility(View.GONE);
        } else {
            yule_item_text_title.setVisibility(View.VISIBLE);
            yule_item_text_title.setText(EmojiMapUtil.replaceCheatSheetEmojis(information.title));
        }

        // color starts as the channel's colour and may be replaced below by the trade status
        // colour. The phone text and the complete button later use whichever value it holds.
        String color = YuleFragment.CHANNEL_COLOR_MAP.get(information.contentInChannel);
        if (!TextUtils.isEmpty(color)) {
            yule_item_text_target.setBackgroundColor(Color.parseColor(color));
        }

        // A finished trade replaces the channel label: a status of 2 shows "已买" and any other
        // positive status shows "已售", both on the status colour.
        if(information.tranStatus>0){
            color = YuleFragment.CHANNEL_STATUS_COLOR_MAP.get(information.tranStatus);
            yule_item_text_target.setBackgroundColor(Color.parseColor(color));
            yule_item_text_target.setText(information.tranStatus==2 ? "已买" : "已售");
        }

        // The avatar is loaded through the base class's imageLoader with the options built in the
        // constructor.
        if (!TextUtils.isEmpty(information.headPortrait)) {
            imageLoader.displayImage(information.headPortrait,
                    yule_item_user_thumbs, options);
        }

        // Rows with a contact phone show the phone line, tinted with color and with the channel's
        // icon on the left when CHANNEL_ICON_MAP has one. Tapping it opens the call dialog.
        if (!StringUtil.isNull(information.contactTel)) {
            convertView.findViewById(R.id.trade_item_text_phone_layout).setVisibility(View.VISIBLE);
            TextView trade_item_text_phone = (TextView) convertView.findViewById(R.id.trade_item_text_phone);
            trade_item_text_phone.setText(information.contactTel);
            System.err.println("YuleFragment.CHANNEL_ICON_MAP: " + YuleFragment.CHANNEL_ICON_MAP + " contentInChannel: " + information.contentInChannel);
            Integer drawableRes = YuleFragment.CHANNEL_ICON_MAP.get(information.contentInChannel);

            if (drawableRes != null) {
                trade_item_text_phone.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
            }

            if (!TextUtils.isEmpty(color)) {
                trade_item_text_phone.setTextColor(Color.parseColor(color));
            }

            trade_item_text_phone.setOnClickListener(onClickListener);
        } else {
            convertView.findViewById(R.id.trade_item_text_phone_layout).setVisibility(View.GONE);
        }
        TextView trade_item_text_complete = (TextView) convertView.findViewById(R.id.trade_item_text_complete);
        // The complete-trade button appears only for untraded posts in a trade-filtered list. It
        // is re-enabled and relabelled each time because a recycled row may still be in the
        // disabled "交易结束" state. Its background depends on whether the channel is "想买".
        if (information.tranStatus==0 && transFilter!=0) {
            trade_item_text_complete.setTag(information);
            trade_item_text_complete.setVisibility(View.VISIBLE);
            trade_item_text_complete.setEnabled(true);
            trade_item_text_complete.setText("交易完成");
            trade_item_text_complete.setTextColor(Color.parseColor(color));
            trade_item_text_complete.setBackgroundResource(("想买".equals(information.contentInChannel)) ? R.drawable.trade_btn_buy_selector : R.drawable.trade_btn_sale_selector);

            trade_item_text_complete.setOnClickListener(onClickListener);
        } else {
            trade_item_text_complete.setVisibility(View.GONE);
        }

        // 增加图片
        yule_item_thumbs_grid.removeAllViews();
        // Thumbnails are rebuilt on every bind. Old children are removed above, then one view per
        // ThumbsGridAdapter item is added straight to the LinearLayout, and all of them share
        // onSingleClickListener.
        if (!StringUtil.isNull(information.getImageList())) {
            yule_item_thumbs_grid.setVisibility(View.VISIBLE);
            ThumbsGridAdapter thumbsGridAdapter = new ThumbsGridAdapter(mContext,information.getImageList(), onSingleClickListener);
            System.err.println("getNormalItemView: " + position + " size: " + information.getImageList().size() + " count: " + thumbsGridAdapter.getCount());
            for (int i = 0; i < thumbsGridAdapter.getCount(); i++) {
                yule_item_thumbs_grid.addView(thumbsGridAdapter.getView(i, null, null));
            }
        } else {
            yule_item_thumbs_grid.setVisibility(View.GONE);
        }

        // A locally stored praised copy of the article may hold higher counts than the server row,
        // and the larger value of each count wins. For example, a server praise count of 3 and a
        // local count of 5 shows 5.
        BBSArticle priaseArticle = InteractiveManager
                .getInstance().getBBSArticlePraised(information.cPid);
        if (priaseArticle != null) {
            if(priaseArticle.reViewCount>information.reViewCount) information.reViewCount = priaseArticle.reViewCount;
            if(priaseArticle.getPraiseCount()>information.getPraiseCount())information.setPraiseCount(priaseArticle.getPraiseCount());
        }

        // The pressed icon marks an article already praised; otherwise the selector is restored,
        // since a recycled row may still show the pressed icon.
        if (InteractiveManager.getInstance().isBBSArticlePraised(
                information.getcPid())) {
            browser_action_praise.findViewById(R.id.yule_item_action_praise).setBackgroundResource(R.drawable.ico_like_small_presses);
        }else {
            browser_action_praise.findViewById(R.id.yule_item_action_praise)
                    .setBackgroundResource(R.drawable.btn_yule_like_selector);
        }

        // The favorite icon follows the same rule, using the favorite record kept by
        // InteractiveManager.
        if (InteractiveManager.getInstance().isBBSArticleFavorite(
                information.getcPid())) {
            browser_action_favorite.findViewById(R.id.yule_item_action_favorite)
                    .setBackgroundResource(
                            R.drawable.ico_collect_small_pressed);
        }else {
            browser_action_favorite.findViewById(R.id.yule_item_action_favorite)
                    .setBackgroundResource(
                            R.drawable.btn_yule_favorite_selector);
        }

        // The praise count tag is set only for positive counts and cleared otherwise. The praise
        // handler reads the tag on the praise count view, and without one it starts from 0.
        if (information.reViewCount > 0){
            yule_item_commit_tips.setTag(information.reViewCount);
            yule_item_commit_tips.setText("" + information.reViewCount);
        }else {
            // Without comments, the label shows the word "评论" in place of a number.
            yule_item_commit_tips.setText("评论");
        }

        if (information.getPraiseCount() > 0){
            yule_item_action_praise_tips.setTag(information.getPraiseCount());
            yule_item_action_praise_tips.setText(""+information.getPraiseCount());
        }else {
            yule_item_action_praise_tips.setTag(null);
            yule_item_action_praise_tips.setText("点赞");
        }

        return convertView;
    }

    /**
     * Remembers the last thumbnail touched. onItemClickListener reads and clears it, and any
     * scroll state change also clears it.
     */
    private class MyOnSingleClickListener implements
            SingleTouchLayout.OnSingleTouchListener {
        public View downView;

        @Override
        public void onSingleTouch(View v) {
            downView = v;
        }
    }

    @Override
    public void loadDatas(boolean loadMore) {
        try {
            // Any running task is cancelled so that only the newest refresh or load-more delivers
            // rows. AsyncTask runs onCancelled instead of onPostExecute for a task cancelled
            // before it completes.
            if (yuleDataLoader != null) {
                yuleDataLoader.cancel(true);
            }
            yuleDataLoader = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        yuleDataLoader = new YuleDataLoaderTask(loadMore);
        yuleDataLoader.execute();

    }

    private class YuleDataLoaderTask extends
            AsyncTask<String, Integer, ResultBBSArticle> {
        private boolean loadMore;

        public YuleDataLoaderTask(boolean loadMore) {
            this.loadMore = loadMore;
        }

        @Override
        protected void onPreExecute() {
            // A refresh re-enables pull-to-load-more, which onPostExecute turns off once the last
            // page has been reached.
            if (!loadMore) {
                xListView.setPullLoadEnable(true);
            }

        }

        @Override
        protected ResultBBSArticle doInBackground(String... params) {
            try {
                Logger.d("YuleDataLoaderTask.doInBackground: " + params
                        + " loadMore: " + loadMore);
                String response = null;

                // Load-more stops once page_index has passed the total from the server: a total of
                // 3 with page_index 4 returns null at once. A refresh skips this check.
                if (page_count < page_index && loadMore) {
                    return null;
                }

                // Sources are checked in this order: transFilter above 0, then ctype below 0, then
                // ctype above 0, then a non-empty curl, and otherwise the index list. Each writes
                // the raw JSON to the disk cache under its own key before parsing it.
                if (transFilter > 0) {
                    response = RestApiBBS.getMineTransList(TelecomApplication.getInstance().getSessionToken(), transFilter, page_index);

                    if (!StringUtil.isNull(response)) {
                        TelecomApplication
                                .getInstance()
                                .getDiskLruCacheManager()
                                .writeStringToCache(response, "mineExchange" + transFilter);
                        return new Gson().fromJson(response,
                                ResultBBSArticle.class);
                    }

                } else if (ctype < 0) {
                    response = RestApiFavorite.getCollectionList(TelecomApplication.getInstance().getSessionToken(), cId, page_index);

                    if (!StringUtil.isNull(response)) {
                        TelecomApplication
                                .getInstance()
                                .getDiskLruCacheManager()
                                .writeStringToCache(response, "favorite_bbs_" + cId);
                        return new Gson().fromJson(response,
                                ResultBBSArticle.class);
                    }
                } else if (ctype > 0) {
                    response = RestApiBBS.getExchangeList(TelecomApplication.getInstance().getSessionToken(), cId, page_index);

                    if (!StringUtil.isNull(response)) {
                        TelecomApplication
                                .getInstance()
                                .getDiskLruCacheManager()
                                .writeStringToCache(response,
                                        "exchange" + ctype);
                        return new Gson().fromJson(
                                response,
                                ResultBBSArticle.class);
                    }
                } else if (!TextUtils.isEmpty(curl)) {
                    response = RestApiBBS.getYuleDataListByUrl(curl, TelecomApplication.getInstance().getSessionToken(), cId, page_index);

                    if (!StringUtil.isNull(response)) {
                        TelecomApplication.getInstance()
                                .getDiskLruCacheManager()
                                .writeStringToCache(response, MD5.sign(curl));
                        return new Gson().fromJson(response,
                                ResultBBSArticle.class);
                    }
                } else {
                    String repoResponse = RestApiBBS.getYuleIndexDataList(
                            TelecomApplication.getInstance().getSessionToken(),
                            cId, page_index);

                    // response is still null at this point, so the inequality holds for any
                    // non-null repoResponse.
                    if (!StringUtil.isNull(repoResponse)
                            && !repoResponse.equals(response)) {
                        TelecomApplication
                                .getInstance()
                                .getDiskLruCacheManager()
                                .writeStringToCache(repoResponse,
                                        "yuledatalist" + cId);
                        return new Gson().fromJson(repoResponse,
                                ResultBBSArticle.class);
                    }
                }
            } catch (Exception e) {
                // Network and parse errors fall through to a null result, which onPostExecute
                // handles the same way as an empty response.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultBBSArticle result) {
            Logger.d("CategoryShowListLoader.onPostExecute: " + result
                    + " loadMore: " + loadMore);
            if (!isCancelled()) {
                boolean succes = false;
                // A load succeeds only when the result has rows that StringUtil.isNull does not
                // reject.
                if (result != null && !StringUtil.isNull(result.rows)) {
                    succes = true;
                }

                try {
                    if (succes) {
                        // The server total becomes page_count, page_index moves on by one page,
                        // and the total is broadcast through sendMessageByType.
                        page_count = result.total;
                        page_index++;
                        sendMessageByType(page_count);

                        // A load-more appends the rows and notifies the list. A refresh replaces
                        // articleList and sets the adapter again.
                        if (loadMore) {
                            articleList.addAll(result.rows);
                            notifyDataSetChanged();
                        } else {
                            articleList = result.rows;
                            xListView.setAdapter(YuleArticleAdapter.this);
                        }
                    }

                    // The end of the data is reached when a load-more brings nothing, or when a
                    // result reports a total of at least 1 that page_index now exceeds. For
                    // example, a total of 2 with page_index advanced to 3 ends the list: loading
                    // stops with code 3, the footer shows "没有更多内容了" and load-more is disabled.
                    if ((loadMore && !succes) || (result != null
                            && result.total < page_index && result.total >= 1)) {
                        stopLoading(succes, 3);
                        xListView.getFooterView().setStateMessage("没有更多内容了");
                        xListView.setPullLoadEnable(false);
                    } else if (result != null) {
                        stopLoading(true);
                    } else {
                        stopLoading(succes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Only logs; articleList and the list view are left as they were.
            Logger.d("YuleArticleAdapter.onCancelled.loadMore: " + loadMore);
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
     * Broadcasts ACTION_FRESH_CHANNEL with the server total as EXTRA_READ_COUNT. The channel name
     * is "exChangeUnReadTota" for the trade and exchange lists and "entertUnReadTota" for the
     * ctype 0 lists, with or without curl. The collection list (ctype below 0) sends no channel
     * name.
     */
    private void sendMessageByType(int readCount) {
        Intent intent = new Intent("ACTION_FRESH_CHANNEL");
        intent.putExtra("EXTRA_READ_COUNT", readCount);

        if (transFilter > 0) {
            intent.putExtra("EXTRA_CHANNEL_NAME", "exChangeUnReadTota");
        } else if (ctype < 0) {

        } else if (ctype > 0) {
            intent.putExtra("EXTRA_CHANNEL_NAME", "exChangeUnReadTota");
        } else {
            if (!TextUtils.isEmpty(curl)) {
                intent.putExtra("EXTRA_CHANNEL_NAME", "entertUnReadTota");
            } else {
                intent.putExtra("EXTRA_CHANNEL_NAME", "entertUnReadTota");
            }
        }

        mContext.sendBroadcast(intent);
    }

}
