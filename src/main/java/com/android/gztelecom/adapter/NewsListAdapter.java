/*
 * Backs a pull-to-refresh news list: one article list is fetched page by page on a background
 * task, and an optional carousel of cover articles is shown as an endlessly swiping pager in the
 * first row. loadDatas starts a NewsLoaderTask, which fetches JSON for the current newsType,
 * caches it, parses it with Gson and, on the main thread, replaces or extends informations, picks
 * coverList from the first non-empty carousel, and advances page_index. getView then maps list
 * positions to articles, shifting by one when the cover row is present. The cover pager flips
 * itself every FLIP_INTERVAL through MSG_SCROLL_PAGE messages on the shared uiHandler, and the
 * timer is restarted on each page change and by pauseInterval and resumeInterval. Clicking a row
 * or a cover opens the article browser.
 */
package com.android.gztelecom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.ui.widget.ClippedImageView;
import com.android.base.ui.widget.ViewPagerScroller;
import com.android.base.util.DateUtil;
import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.android.gztelecom.ArticleBrowserActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.controller.ReadArticleManager;
import com.android.gztelecom.db.NewsArticle;
import com.android.gztelecom.json.ResultNewsArticle;
import com.android.restapi.httpclient.api.RestApiFavorite;
import com.android.restapi.httpclient.api.RestApiNews;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the base adapter for xListView, rootLayout, layoutInflater, imageLoader, options,
 * animateFirstListener, uiHandler, page_index, page_count and stopLoading, which are all used here
 * without being declared.
 */
public class NewsListAdapter extends XListViewAdapter {

    private static final String TAG = "CategoryNewsAdapter";
    
    /**
     * Cover articles for the carousel row. A non-empty list adds one row at position 0 and shifts
     * every article row down by one, so getCount, getView and the click listener must all agree on
     * it.
     */
    protected List<NewsArticle> coverList = new ArrayList<NewsArticle>();
    /**
     * Articles shown below the cover row. A refresh replaces the list reference with the parsed
     * rows, and a load-more appends to whatever list is current.
     */
    protected List<NewsArticle> informations = new ArrayList<NewsArticle>();

    /**
     * Selects both the request made in getResultByType and the row layout in getView. The values 1
     * to 7 and 136 are handled for loading, and 4 and 5 also force particular row layouts.
     */
    protected int newsType;
    /**
     * Passed to the channel-scoped requests and appended to their cache keys, so each channel
     * keeps its own cached response.
     */
    protected int channelId;
    /**
     * Rebuilt each time the cover row is built in getView. It stays null until a cover row has
     * been shown, which is why pauseInterval and resumeInterval check it.
     */
    protected NewsCoverImageAdapter coverImageAdapter;

    /**
     * Points at the pager in the most recently built cover row. handleMessage uses it as the
     * signal that there is something to flip.
     */
    protected ViewPager news_cover_pager;
    protected DisplayImageOptions coverOptions;
    /**
     * The only load task this adapter tracks. loadDatas cancels it before starting another, so
     * only one load is tracked at a time.
     */
    private NewsLoaderTask videoPathLoader;

    /**
     * Colour for titles of articles already read. It is applied on click and whenever a row is
     * bound for an article ReadArticleManager reports as read.
     */
    protected int news_title_read_color;


    /**
     * Page indicator below the cover pager. It gets the cover count and the current index modulo
     * that count.
     */
    protected ClippedImageView news_clipped_imageview;

    /**
     * Set to true while the pager reports scroll offsets and to false on every scroll-state
     * change.
     */
    private boolean isPageScroll;

    /**
     * The what-code of the self-repeating flip message. removeMessages before each send keeps at
     * most one of these pending from that path.
     */
    private static final int MSG_SCROLL_PAGE = 0x1232;
    /**
     * Delay in milliseconds between automatic cover flips.
     */
    private static final long FLIP_INTERVAL = 3500;

    
    /**
     * Screen width in pixels, read once in the constructor. The cover row's height is derived from
     * it.
     */
    private int full_width;
    
    /**
     * Opens the article browser with the whole informations list and the tapped article's index,
     * so the browser can page through the rest. Only article rows, tagged with an ItemViewHolder,
     * react, which leaves the cover row to its own listener.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
            
            if(view.getTag() != null && view.getTag() instanceof ItemViewHolder) {
                Logger.d(TAG, "onNewsItemClick: " + position);
                int index = 0;
                // Click positions run one ahead of getView's positions, so one is subtracted for
                // that and one more when a cover row exists. For example, with covers, position 2
                // becomes index 0.
                if(StringUtil.isNull(coverList)) {
                    index = position -1;
                }else{
                    index = position - 2;
                }
                
                // The list is wrapped in a ResultNewsArticle so it travels as a single intent
                // extra.
                ResultNewsArticle resultNewsArticle = new ResultNewsArticle();
                resultNewsArticle.rows = informations;
                
                Intent intent = new Intent();
                intent.putExtra("EXTRA_PARAMS_NEWS_INDEX", index);
                intent.putExtra("EXTRA_PARAMS_NEWS_ARRAYS", resultNewsArticle);
                intent.setClass(mContext, ArticleBrowserActivity.class);
                mContext.startActivity(intent);
                // Greys the title at once instead of waiting for the row to be rebound.
                TextView news_item_text_title = (TextView) view.findViewById(R.id.news_item_text_title);
                if(news_item_text_title != null) {
                    news_item_text_title.setTextColor(news_title_read_color);
                }
            }
        }
    };
    
    /**
     * Handles clicks on a cover page by opening the cover currently shown. It sends only that
     * single article, not the whole list.
     */
    private View.OnClickListener onDummyClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            try {
                // The pager position is virtual, so the modulo maps it back to a real cover. For
                // example, with 3 covers, position 3001 maps to cover 1. Any exception is printed
                // and nothing is opened.
                NewsArticle information = coverList.get(news_cover_pager.getCurrentItem()%coverList.size());

                Intent intent = new Intent();
                intent.putExtra("EXTRA_PARAMS_NEWS_ARTICLE", information);
                intent.setClass(mContext, ArticleBrowserActivity.class);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * mContext must be an Activity, because the display size is read through its window manager.
     * Any other Context fails the cast below.
     */
    public NewsListAdapter(Context context, int newsType, int channelId) {
        super(context);
        this.newsType = newsType;
        this.channelId = channelId;
        // Starts at the largest int so the "page_count < page_index" guard in doInBackground
        // cannot stop loading before the first response sets the real total.
        page_count = Integer.MAX_VALUE;
        news_title_read_color   = context.getResources().getColor(R.color.news_title_read_color);

        // Cover images are cached in memory and on disc, scaled exactly to the view and decoded as
        // RGB_565.
        coverOptions = new DisplayImageOptions.Builder()
        .cacheInMemory()
        .cacheOnDisc()
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        
        // The window metrics overwrite the resource metrics. Only widthPixels is kept.
        final DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);// 获得窗口的宽度
        full_width = dm.widthPixels;
    }

    /**
     * The cover row counts only when there are articles. With 10 articles and some covers the
     * count is 11; with no articles it is 0, even if covers exist.
     */
    @Override
    public int getCount() {
        int count = 0;
        if(!StringUtil.isNull(informations)) {
            count = informations.size();
            if(!StringUtil.isNull(coverList)) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Returns no item and id 0, so the row's tag or the position is used instead wherever row data
     * is needed.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    
    /**
     * Wires the list only on the first call, while rootLayout is still null. Later calls return
     * the same root without adding listeners again.
     */
    @Override
    public View loadXListView(View rootLayout) {
        if (this.rootLayout == null) {
            super.loadXListView(rootLayout);
            xListView.setOnItemClickListener(onItemClickListener);
            xListView.setAdapter(this);

            // An empty list triggers the list's own refresh on first display.
            if (StringUtil.isNull(informations)) {
                // 自动下拉刷新
                xListView.doRefresh();
            }
        }
        return this.rootLayout;
    }

    /**
     * 设置ViewPager滚动速度
     * 
     * @param mViewPager
     */
    private void initViewPagerScroll(ViewPager mViewPager) {
        // Reflection swaps the pager's private mScroller for a ViewPagerScroller with a 1500 ms
        // duration. If the field is missing or cannot be set, the exception is swallowed and the
        // pager keeps its default scroll speed.
        Field mScroller;
        try {
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(mViewPager.getContext());
            scroller.setScrollDuration(1500); // 修改持续时间
            mScroller.set(mViewPager, scroller);
        } catch (NoSuchFieldException e) {

        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {

        }
    }

    /**
     * Row 0 is the cover carousel whenever covers exist. Any other row is an article at position,
     * or at position minus 1 when covers exist.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Logger.d("NewsListAdapter.getView: " + position + " convertView: " + convertView);
        View rootView = null;
        // The cover row is inflated fresh every time, ignoring convertView, and it replaces
        // news_cover_pager, the cover adapter and the pending flip timer.
        if (position == 0 && !StringUtil.isNull(coverList)) {
            rootView = layoutInflater.inflate(R.layout.fragment_news_cover_layout, null);
            news_cover_pager = (ViewPager) rootView.findViewById(R.id.news_cover_vpager_layout);
            news_clipped_imageview = (ClippedImageView) rootView.findViewById(R.id.news_cover_clipped_imageview);

            // 加速viewpager
            initViewPagerScroll(news_cover_pager);

            news_cover_pager.setOnPageChangeListener(onCoverPageChangeListener);

            coverImageAdapter = new NewsCoverImageAdapter(coverList);
            news_cover_pager.setAdapter(coverImageAdapter);
            // The pager's count is effectively unbounded, so it starts at a multiple of the cover
            // count. That puts it on cover 0 with room to swipe both ways; for example, with 3
            // covers it starts at 3000.
            news_cover_pager.setCurrentItem(coverList.size() * 1000);

            // The indicator is only made visible for two or more covers.
            if (coverList.size() > 1) {
                news_clipped_imageview.setVisibility(View.VISIBLE);
                news_clipped_imageview.setCountSize(coverList.size());
                news_clipped_imageview.setCurrentIndex(0);
            }

            // 开启每隔多少秒 切换
            uiHandler.removeMessages(MSG_SCROLL_PAGE);
            // Restarts the automatic flip so it fires once, FLIP_INTERVAL after the row is built.
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_SCROLL_PAGE), FLIP_INTERVAL);

            // Tagged with the cover list rather than an ItemViewHolder, so article clicks ignore
            // this row and it is never reused as an article row.
            rootView.setTag(coverList);
            // Height is width divided by 1.97. For example, a 1080 px wide screen gives a 548 px
            // tall cover row.
            rootView.setLayoutParams(new android.widget.AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(full_width/1.97f)));
        } else {
            // Example: with covers, list position 3 shows informations.get(2); without covers, it
            // shows informations.get(3).
            int realPosition = 0;
            if(StringUtil.isNull(coverList)){
                realPosition = position;
            }else{
                realPosition = position - 1;
            }
            NewsArticle information = informations.get(realPosition);
            
            ItemViewHolder itemViewHolder = null;
            // Only views this adapter tagged with an ItemViewHolder are candidates for reuse.
            if(convertView != null && convertView.getTag() instanceof ItemViewHolder) {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }

            // A view is reused only when both the old and the new article have a thumbnail URL. So
            // any article without a thumbnail always gets a freshly inflated view.
            if(convertView == null
                    || itemViewHolder == null
                    || (itemViewHolder != null 
                        && !isSameTypeItem((NewsArticle)itemViewHolder.data, information)
                        )){
                // Chooses the layout from newsType 4 or 5 first, then from the channel label, then
                // from whether a thumbnail URL exists.
                if(4 == newsType || "办事指南".equals(information.contentInChannel) ){
                    rootView = layoutInflater.inflate(R.layout.fragment_guide_list_item, null);
                }else if(5 == newsType || "电信历史".equals(information.contentInChannel) ){
                    rootView = layoutInflater.inflate(R.layout.fragment_news_list_item, null);
                }else if(StringUtil.isNull(information.thumbsUrl)) {
                    rootView = layoutInflater.inflate(R.layout.fragment_news_list_item, null);
                }else{
                    rootView = layoutInflater.inflate(R.layout.fragment_news_list_item_thumbs, null);
                }
                // The holder remembers its view and the bound article, so the next getView can
                // decide whether the view is reusable.
                itemViewHolder = new ItemViewHolder();
                itemViewHolder.convertView = rootView;
                rootView.setTag(itemViewHolder);
            } else {
                rootView = itemViewHolder.convertView;
            }
            itemViewHolder.data = information;
            
            // Binding depends only on newsType and the thumbnail URL, not on the channel label.
            // Types 4 and 5 never load a thumbnail image.
            if(4 == newsType){
                rootView = getNormalItemView(rootView, position, information);
            }else if(5 == newsType){
                rootView = getNormalItemView(rootView, position, information);
            }else if(StringUtil.isNull(information.thumbsUrl)) {
                rootView = getNormalItemView(rootView, position, information);
            }else{
                rootView = getNormalThumbsItemView(rootView, position, information);
            }
        }
        return rootView;
    }
    
    /**
     * True only when both articles carry a non-empty thumbnail URL.
     */
    private boolean isSameTypeItem(NewsArticle i1, NewsArticle i2) {
        return (!TextUtils.isEmpty(i1.thumbsUrl) && !TextUtils.isEmpty(i2.thumbsUrl));
    }
    
    /**
     * Returns true only when neither list is reported null by StringUtil.isNull, the sizes match
     * and List.equals holds. Every other branch yields false.
     */
    private boolean compareList(List<NewsArticle> leftList, List<NewsArticle> rightList) {
        boolean ret = false;
        if(!StringUtil.isNull(leftList) && !StringUtil.isNull(rightList)){
            if(leftList.size() == rightList.size()) {
                if(leftList.equals(rightList)) {
                    ret = true;
                }else{
                    ret = false;
                }
            }else{
                ret = false;
            }
        }else if(!StringUtil.isNull(leftList) && StringUtil.isNull(rightList)){
            ret = false;
        }else{
            ret = false;
        }
        return ret;
    }
    
    /**
     * Keeps the page indicator and the flip timer in step with the pager, for both automatic and
     * manual page changes.
     */
    ViewPager.OnPageChangeListener onCoverPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            // Resets the timer on every selection, so a manual swipe gets a full FLIP_INTERVAL
            // before the next automatic flip.
            if(!StringUtil.isNull(coverList)) {
                news_clipped_imageview.setCurrentIndex(position % coverList.size());
                // 开启每隔多少秒 切换
                uiHandler.removeMessages(MSG_SCROLL_PAGE);
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_SCROLL_PAGE), FLIP_INTERVAL);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            isPageScroll = true;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            isPageScroll = false;
        }
    };

    
    /**
     * Fills a plain article row: the title in read or unread colour, the optional subtitle, and a
     * "unit, author, MM-dd date" line. It returns the same view.
     */
    private View getNormalItemView(View convertView ,int position, NewsArticle information) {
        ImageView thumbsImage = (ImageView) convertView.findViewById(R.id.news_item_thumbs_image);
        ImageView bottomDivider = (ImageView) convertView.findViewById(R.id.news_item_bottom_divider);

        TextView news_item_text_title = (TextView) convertView.findViewById(R.id.news_item_text_title);
        TextView news_item_text_desc = (TextView) convertView.findViewById(R.id.news_item_text_desc);
        TextView news_item_text_time_author = (TextView) convertView.findViewById(R.id.news_item_text_time_author);

        news_item_text_title.setText(information.getTitle());
        // The first time a TextView is bound, its original colours are stored in a tag keyed by
        // its own id. A recycled row that showed a read article can then be put back to the unread
        // colour.
        if (news_item_text_title.getTag(R.id.news_item_text_title) == null) {
            news_item_text_title.setTag(R.id.news_item_text_title, news_item_text_title.getTextColors());
        }
        if(ReadArticleManager.getInstance().isNewsArticleRead(""+information.getcPid())){
            news_item_text_title.setTextColor(news_title_read_color);
        } else {
            news_item_text_title.setTextColor((ColorStateList) news_item_text_title.getTag(R.id.news_item_text_title));
        }
        
        // The subtitle is trimmed and shown only when non-empty. Otherwise it is hidden, and shown
        // again when the row is rebound with a subtitle.
        if (!TextUtils.isEmpty(information.getSubTitle())) {
            news_item_text_desc.setVisibility(View.VISIBLE);
            news_item_text_desc.setText(information.getSubTitle().trim());
        } else {
            news_item_text_desc.setVisibility(View.GONE);
        }

        // pubDate is parsed and reformatted to month and day only, for example the 5th of March
        // shows as 03-05.
        String dateStr = DateUtil.formatDate(DateUtil.parse(information.pubDate), "MM-dd");
        news_item_text_time_author.setText(information.unitName + "   " + information.pubUser + "   " + dateStr);
        return convertView;
    }
    
    /**
     * Binds the same text as getNormalItemView and also loads the thumbnail through the shared
     * image loader.
     */
    private View getNormalThumbsItemView(View convertView ,int position, NewsArticle information) {
        ImageView news_item_thumbs_image = (ImageView) convertView.findViewById(R.id.news_item_thumbs_image);
        ImageView bottomDivider = (ImageView) convertView.findViewById(R.id.news_item_bottom_divider);

        TextView news_item_text_title = (TextView) convertView.findViewById(R.id.news_item_text_title);
        TextView news_item_text_desc = (TextView) convertView.findViewById(R.id.news_item_text_desc);
        TextView news_item_text_time_author = (TextView) convertView.findViewById(R.id.news_item_text_time_author);

        news_item_text_title.setText(information.getTitle());
        if (news_item_text_title.getTag(R.id.news_item_text_title) == null) {
            news_item_text_title.setTag(R.id.news_item_text_title, news_item_text_title.getTextColors());
        }
        if(ReadArticleManager.getInstance().isNewsArticleRead(""+information.getcPid())){
            news_item_text_title.setTextColor(news_title_read_color);
        } else {
            news_item_text_title.setTextColor((ColorStateList) news_item_text_title.getTag(R.id.news_item_text_title));
        }
        
        if (!TextUtils.isEmpty(information.getSubTitle())) {
            news_item_text_desc.setVisibility(View.VISIBLE);
            news_item_text_desc.setText(information.getSubTitle().trim());
        } else {
            news_item_text_desc.setVisibility(View.GONE);
        }

        String dateStr = DateUtil.formatDate(DateUtil.parse(information.pubDate), "MM-dd");
        news_item_text_time_author.setText(information.unitName + "   " + information.pubUser + "   " + dateStr);
        
        // The image view is null-checked because a layout chosen by channel label can reach this
        // method, and it may have no thumbnail view.
        if(!StringUtil.isNull(information.thumbsUrl) && news_item_thumbs_image != null) {
            imageLoader.displayImage(information.thumbsUrl, news_item_thumbs_image, options,
                    animateFirstListener);
        }

        return convertView;
    }
    
    /**
     * Builds a thumbnail-layout row when none is passed. The title colour is changed only for read
     * articles, and the subtitle is indented by two tabs or hidden.
     */
    private View getBigImageItemView(ViewGroup convertView ,int position, NewsArticle information) {
        
        if(convertView == (ViewGroup)null) {
            convertView = (ViewGroup) layoutInflater.inflate(R.layout.fragment_news_list_item_thumbs, null);
        }
        ImageView thumbsImage = (ImageView) convertView.findViewById(R.id.news_item_thumbs_image);
        ImageView bottomDivider = (ImageView) convertView.findViewById(R.id.news_item_bottom_divider);

        TextView news_item_text_title = (TextView) convertView.findViewById(R.id.news_item_text_title);
        TextView news_item_text_desc = (TextView) convertView.findViewById(R.id.news_item_text_desc);
        TextView timeAuthorText = (TextView) convertView.findViewById(R.id.news_item_text_time_author);

        news_item_text_title.setText(information.getTitle());
        if(ReadArticleManager.getInstance().isNewsArticleRead(""+information.getcPid())){
            news_item_text_title.setTextColor(news_title_read_color);
        }
        
        
        if (!TextUtils.isEmpty(information.getSubTitle())) {
            news_item_text_desc.setText("\t\t" + information.getSubTitle().trim());
        } else {
            news_item_text_desc.setVisibility(View.GONE);
        }

        return convertView;
    }
    
    /**
     * Same as getBigImageItemView but with the two-image layout. Neither image view is filled
     * here.
     */
    private View getTwoImageItemView(ViewGroup convertView ,int position, NewsArticle information) {
        
        if(convertView == (ViewGroup)null) {
            convertView = (ViewGroup) layoutInflater.inflate(R.layout.fragment_news_list_item_style_two, null);
        }
        ImageView thumbsImageOne = (ImageView) convertView.findViewById(R.id.news_item_thumbs_image_one);
        ImageView thumbsImageTwo = (ImageView) convertView.findViewById(R.id.news_item_thumbs_image_two);
        ImageView bottomDivider = (ImageView) convertView.findViewById(R.id.news_item_bottom_divider);

        TextView news_item_text_title = (TextView) convertView.findViewById(R.id.news_item_text_title);
        TextView news_item_text_desc = (TextView) convertView.findViewById(R.id.news_item_text_desc);
        TextView timeAuthorText = (TextView) convertView.findViewById(R.id.news_item_text_time_author);

        news_item_text_title.setText(information.getTitle());
        if(ReadArticleManager.getInstance().isNewsArticleRead(""+information.getcPid())){
            news_item_text_title.setTextColor(news_title_read_color);
        }
        
        
        if (!TextUtils.isEmpty(information.getSubTitle())) {
            news_item_text_desc.setText("\t\t" + information.getSubTitle().trim());
        } else {
            news_item_text_desc.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Starts a fresh load and cancels any load still tracked, so a late result from an older
     * request is dropped by its isCancelled check.
     */
    @Override
    public void loadDatas(boolean loadMore) {
        try {
            if (videoPathLoader != null)
                videoPathLoader.cancel(true);

            videoPathLoader = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // A load-more while still on page 1 jumps to page 2, so the first load-more never asks for
        // page 1 again.
        if(loadMore && page_index == 1){
            page_index = 2;
        }

        videoPathLoader = new NewsLoaderTask(loadMore);
        videoPathLoader.execute();
    }

    /**
     * Returns the raw JSON for one page of newsType. With isCache it reads the disk cache under a
     * per-type key; otherwise it calls the REST API with the session token and page_index, and
     * stores any non-empty response under that key. Unknown types give null.
     */
    private String getResultByType(int newsType, boolean isCache) {
        String results = null;
        
        if(1 == newsType){
            if(isCache){
                results = TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("NEWS_TYPE_TODAYNEWS");
            }else{
                results = RestApiNews.getTodayNewsList(TelecomApplication.getInstance().getSessionToken(), page_index);
                if(!StringUtil.isNull(results)){
                    TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(results, "NEWS_TYPE_TODAYNEWS");
                }
            }
        }else         
        if(2 == newsType){
            if(isCache){
                results = TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("NEWS_TYPE_LINE" + channelId);
            }else{
                results = RestApiNews.getLineNewsList(TelecomApplication.getInstance().getSessionToken(), channelId, page_index);
                if(!StringUtil.isNull(results)){
                    TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(results, "NEWS_TYPE_LINE" + channelId);
                }
            }
        }else         
        if(3 == newsType){
            if(isCache){
                results = TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("NEWS_TYPE_NOTICE");
            }else{
                results = RestApiNews.getNoticeNewsList(TelecomApplication.getInstance().getSessionToken(), page_index);
                if(!StringUtil.isNull(results)){
                    TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(results, "NEWS_TYPE_NOTICE");
                }
            }
        }else         
        if(4 == newsType){
            if(isCache){
                results = TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("NEWS_TYPE_GUIDE");
            }else{
                results = RestApiNews.getLawGuideNewsList(TelecomApplication.getInstance().getSessionToken(), page_index);
                if(!StringUtil.isNull(results)){
                    TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(results, "NEWS_TYPE_GUIDE");
                }
            }
        }else         
        if(5 == newsType){
            if(isCache){
                results = TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("NEWS_TYPE_HISTORY");
            }else{
                results = RestApiNews.getHistoryList(TelecomApplication.getInstance().getSessionToken(), page_index);
                if(!StringUtil.isNull(results)){
                    TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(results, "NEWS_TYPE_HISTORY");
                }
            }
        }else         
        if(6 == newsType){
            if(isCache){
                results = TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("NEWS_TYPE_SPECIAL_" + channelId);
            }else{
                results = RestApiNews.getSpecialNewsList(TelecomApplication.getInstance().getSessionToken(), channelId, page_index);
                if(!StringUtil.isNull(results)){
                    TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(results, "NEWS_TYPE_SPECIAL_" + channelId);
                }
            }
        }else         
        if(7 == newsType){
            if(isCache){
                results = TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("NEWS_TYPE_FAVORITE_NEWS_" + channelId);
            }else{
                results = RestApiFavorite.getCollectionList(TelecomApplication.getInstance().getSessionToken(), channelId, page_index);
                if(!StringUtil.isNull(results)){
                    TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(results, "NEWS_TYPE_FAVORITE_NEWS_" + channelId);
                }
            }
        }else         
        if(136 == newsType){
        	// Type 136 reads and writes the same cache key as type 7 for a given channelId.
        	if(isCache){
        		results = TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("NEWS_TYPE_FAVORITE_NEWS_" + channelId);
        	}else{
        		results = RestApiNews.getPartyFocusList(TelecomApplication.getInstance().getSessionToken(), channelId, page_index);
        		if(!StringUtil.isNull(results)){
        			TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(results, "NEWS_TYPE_FAVORITE_NEWS_" + channelId);
        		}
        	}
        }
        
        return results;
    }
    
    /**
     * Broadcasts ACTION_FRESH_CHANNEL with the number of rows just loaded. Type 2 identifies
     * itself by channel id, types 1 and 3 to 6 by a fixed channel name (3, 4 and 5 share one), and
     * other types send only the count.
     */
    private void sendMessageByType(int newsType, int readCount) {
        Intent intent = new Intent("ACTION_FRESH_CHANNEL");
        intent.putExtra("EXTRA_READ_COUNT", readCount);
        if(1 == newsType){
            intent.putExtra("EXTRA_CHANNEL_NAME", "todayNewsUnReadTotal");
        }else         
        if(2 == newsType){
            intent.putExtra("EXTRA_CHANNEL_ID", channelId);
        }else         
        if(3 == newsType){
            intent.putExtra("EXTRA_CHANNEL_NAME", "knowingEnterpriseUnReadTota");
        }else         
        if(4 == newsType){
            intent.putExtra("EXTRA_CHANNEL_NAME", "knowingEnterpriseUnReadTota");
        }else         
        if(5 == newsType){
            intent.putExtra("EXTRA_CHANNEL_NAME", "knowingEnterpriseUnReadTota");
        }else         
        if(6 == newsType){
            intent.putExtra("EXTRA_CHANNEL_NAME", "thematicUnReadTota");
        }
        
        mContext.sendBroadcast(intent);
    }

    /**
     * Loads one page off the main thread and applies it to the adapter on the main thread.
     * Returning null from the background step means no usable data.
     */
    private class NewsLoaderTask extends AsyncTask<String, Integer, ResultNewsArticle> {

        private boolean loadMore;

        public NewsLoaderTask(boolean loadMore) {
            this.loadMore = loadMore;
        }

        @Override
        protected void onPreExecute() {
            // A refresh re-enables load-more, which an earlier last-page result may have turned
            // off.
            if(!loadMore) {
                xListView.setPullLoadEnable(true);
            }
        }

        @Override
        protected ResultNewsArticle doInBackground(String... arg0) {
            ResultNewsArticle results = null;
            try {
                Logger.d("NewsLoaderTask.doInBackground: " + arg0 + " loadMore: " +loadMore);
            
                // A load-more beyond the known total stops here without a request.
                if (page_count < page_index && loadMore) {
                    return null;
                }

                String result = null;

                // Only network data is fetched here, never the cache. Because result is still
                // null, any non-empty response passes the check.
                String repoResponse = getResultByType(newsType, false);
                if (!StringUtil.isNull(repoResponse) && !StringUtil.equals(repoResponse, result)) {
                    result = repoResponse;
                } else {
                    return null;
                }

                // Parse failures and request errors are caught below and turn into null.
                Gson json = new Gson();
                results = json.fromJson(result, ResultNewsArticle.class);
                
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("loading error: " + e.getMessage());
                return null;
            }
            return results;
        }

        @Override
        protected void onPostExecute(ResultNewsArticle results) {
            Logger.d("CategoryShowListLoader.onPostExecute: " + results + " loadMore: " + loadMore );
            // A cancelled task leaves all adapter state untouched.
            if (!isCancelled()) {
                boolean isSuccess = false;
                // Success requires parsed rows that StringUtil.isNull does not report as null.
                // Only then do the counters and lists change.
                if (results != null && !StringUtil.isNull(results.rows)) {
                    isSuccess = true;
                }
                
                try {
                    if(isSuccess){
                        sendMessageByType(newsType, results.rows.size());
                        // The response's total is stored as the page limit and the page index
                        // moves on by one.
                        page_count = results.total;
                        page_index += 1;
                        
                        // A load-more appends to the current list; a refresh adopts the parsed
                        // rows list as informations.
                        if (loadMore) {
                            informations.addAll(results.rows);
                        } else {
                            informations = results.rows;
                        }
                    
                        // Covers come from the first carousel that has rows, checked in this
                        // order: today, news, announcements. If none has rows, the previous
                        // coverList is kept.
                        if(results.todayNewsCarousel != null && !StringUtil.isNull(results.todayNewsCarousel.rows)) {
                            coverList = results.todayNewsCarousel.rows;
                            xListView.setAdapter(NewsListAdapter.this);
                        }else if(results.newsCarousel != null && !StringUtil.isNull(results.newsCarousel.rows)) {
                            coverList = results.newsCarousel.rows;
                            xListView.setAdapter(NewsListAdapter.this);
                        }else if(results.publicAnnouncementCarousel != null && !StringUtil.isNull(results.publicAnnouncementCarousel.rows)) {
                            coverList = results.publicAnnouncementCarousel.rows;
                            xListView.setAdapter(NewsListAdapter.this);
                        }
                        
                    }
                    // Called even on failure, so the list reflects whatever state is current.
                    notifyDataSetChanged();
    
                    // Ends paging when a load-more fails, or when total, treated as a page count,
                    // is behind the next page. For example, total 3 after loading page 3 leaves
                    // page_index at 4, and 3 < 4 shows the footer message and disables load-more.
                    if ((loadMore && !isSuccess) || (results != null && results.total < page_index && results.total >= 1)) {
                        stopLoading(isSuccess, 3);
                        xListView.getFooterView().setStateMessage("没有更多了");
                        xListView.setPullLoadEnable(false);
                    } else {
                        stopLoading(isSuccess);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Only logs. onPostExecute's isCancelled check keeps results of cancelled tasks from being
         * applied.
         */
        @Override
        protected void onCancelled() {
            Logger.d("NewsListAdapter.onCancelled.loadMore: " + loadMore);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    @Override
    public void setFilterParams(Object... filterParams) {
        super.setFilterParams(filterParams);
    }

    /**
     * Advances the carousel by one page per MSG_SCROLL_PAGE, only when a cover pager exists and
     * holds at least two real covers. Every message is reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
       super.handleMessage(msg);
       
       if (MSG_SCROLL_PAGE == msg.what && news_cover_pager != null 
               && coverImageAdapter.getRealyCount() > 1) { // 切换广告图片。
           try {

               int currentItem = 0;
               // Moves to the next virtual page, or wraps to 0 if the pager is already at its last
               // index.
               if (news_cover_pager.getCurrentItem() < news_cover_pager.getAdapter().getCount() - 1) {
                   currentItem = news_cover_pager.getCurrentItem() + 1;
               }

               System.err.println("news_cover_pager.setCurrentItem(: " + currentItem);
               news_cover_pager.setCurrentItem(currentItem, true);
           } catch (Exception e) {
               e.printStackTrace();
           }
       }
       
       return true;
    }



    /**
     * Remembers the view a row was inflated into and the article last bound to it, which getView
     * reads to decide on reuse.
     */
    private class ItemViewHolder {
        View convertView;
        Object data;
    }
    
    /**
     * Serves the cover pages. Its virtual count is huge, and positions are folded back onto the
     * real covers with modulo.
     */
    public class NewsCoverImageAdapter extends PagerAdapter {

        private List<NewsArticle> articleList = new ArrayList<NewsArticle>();
        /**
         * One slot per real cover. Each slot holds the view most recently built for that cover.
         */
        private View[] cacheViews;

        /**
         * The real number of covers, as opposed to the virtual count.
         */
        public  int getRealyCount() {
            return articleList.size();
        }
        
        @Override
        public int getCount() {
            // Reports no pages for an empty list, and the largest int otherwise, so the pager
            // never reaches an end.
            return articleList.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        /**
         * Keeps the caller's list rather than a copy, and sizes the view cache from it at
         * construction time.
         */
        public NewsCoverImageAdapter(List<NewsArticle> coverList) {
            this.articleList = coverList;
            this.cacheViews = new View[articleList.size()];
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * The pager passes the page view itself as the object, so it can be removed directly.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            // Pages exist only when there are covers, so every destroyed page is removed here.
            if(getRealyCount() > 0){
                ((ViewPager) arg0).removeView((View) arg2);
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            Logger.w("NewsListAdapter.CoverImageAdapter.instantiateItem: " + position );
            // Folds the virtual position onto a real cover. For example, with 4 covers, position
            // 4002 becomes 2.
            position = position % articleList.size();

            NewsArticle information = articleList.get(position);
            
            ViewGroup imageLayout = (ViewGroup) layoutInflater.inflate(R.layout.fragment_index_cover_item, null);
            
            ImageView news_item_cover_image = (ImageView)imageLayout.findViewById(R.id.news_item_cover_image);
            TextView news_item_cover_text_title = (TextView) imageLayout.findViewById(R.id.news_item_cover_text_title);
            news_item_cover_text_title.setText(information.getTitle());
                        
            if(ReadArticleManager.getInstance().isNewsArticleRead(""+information.getcPid())){
                news_item_cover_text_title.setTextColor(news_title_read_color);
            }
            
            imageLoader.displayImage(information.thumbsUrl, news_item_cover_image, coverOptions, animateFirstListener);

            imageLayout.setOnClickListener(onDummyClickListener);
            imageLayout.setTag(information);

            // The slot is overwritten on each build, so it always holds the latest view for that
            // cover.
            cacheViews[position] = imageLayout;
            
            // A failure to add the view is printed, and the view is still returned to the pager.
            try {
                ((ViewPager) container).addView(cacheViews[position], 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            return cacheViews[position];
        }

    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up in the adapter.
     */
    public List<NewsArticle> getInformations() {
        return informations;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged.
     */
    public void setInformations(List<NewsArticle> informations) {
        this.informations = informations;
    }
    
    /**
     * Clears and refills the current list object in place, so anyone holding that list sees the
     * change.
     */
    public void setSingleInformations(NewsArticle informations) {
        this.informations.clear();
        this.informations.add(informations);
    }

    /**
     * Changing the type affects the next load and the next layout choice. Rows already built are
     * left as they are.
     */
    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }
    
    /**
     * Stops automatic flipping. Any cover present makes the virtual count huge, so this runs
     * whenever a cover adapter with at least one cover exists.
     */
    public void pauseInterval() {
        if (coverImageAdapter != null && coverImageAdapter.getCount() > 1) {
            uiHandler.removeMessages(MSG_SCROLL_PAGE);
        }
    }

    /**
     * Queues one flip after FLIP_INTERVAL. With a single cover the message is queued but
     * handleMessage skips the flip.
     */
    public void resumeInterval() {
        if (coverImageAdapter != null && coverImageAdapter.getCount() > 1) {
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_SCROLL_PAGE), FLIP_INTERVAL);
        }
    }

}
