/*
 * Binds one VideoArticle to a list row, showing its thumbnail or a placeholder, its title, its
 * review and praise counts, and praise and favorite icons that reflect InteractiveManager's stored
 * state. The constructor looks up the child views and registers the holder as their click
 * listener, and onClick dispatches by view id. bindViewHolder must run before any click is
 * handled, because onClick and shareVideo read the article and position it stores. Thumbnail
 * clicks go to the supplied item listener, praise and favorite clicks are recorded once through
 * InteractiveManager, and share opens a share panel.
 */
package com.android.gztelecom.adapter.holder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.ui.ToastHelper;
import com.android.gztelecom.R;
import com.android.gztelecom.controller.InteractiveManager;
import com.android.gztelecom.db.VideoArticle;
import com.android.gztelecom.recycleview.adapter.ARecycleViewHolder;
import com.android.gztelecom.widget.CellImageLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.youku.base.util.StringUtil;

public class ItemVideoHolder extends
		ARecycleViewHolder<VideoArticle> implements View.OnClickListener {

    /**
     * Shared by every thumbnail load: resetting before loading stops a recycled row from briefly
     * showing the previous video's image, and RGB_565 uses half the memory per pixel of ARGB_8888.
     */
    private DisplayImageOptions hot_thumbs_options;
    private CellImageLayout activities_item_thumbs_layout;
    public View video_bottom_container;
    public RelativeLayout subscribe_player_container;
    private ImageView activities_item_thumbs_image ;
    private TextView activities_item_text_title;

    private View browser_action_commit ;
    private TextView browser_action_commit_tips;

    private ViewGroup browser_action_praise;
    private TextView browser_action_praise_tips;

    private ViewGroup browser_action_favorite;
    private View browser_action_share;
    public ImageView subscribe_controller_btn_playpause;

    /**
     * Article and adapter position from the latest bindViewHolder call, so clicks always act on
     * the row the holder currently shows.
     */
    VideoArticle videoArticle;
    private int position;

	public ItemVideoHolder(View itemView, AdapterView.OnItemClickListener onItemClickListener) {
		super(itemView);
        this.onItemClickListener = onItemClickListener;

        hot_thumbs_options = new DisplayImageOptions.Builder().resetViewBeforeLoading()
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        activities_item_thumbs_layout = (CellImageLayout) itemView.findViewById(R.id.activities_item_thumbs_layout);
        video_bottom_container = itemView.findViewById(R.id.video_bottom_container);
        subscribe_player_container = (RelativeLayout) itemView.findViewById(R.id.subscribe_player_container);
        activities_item_thumbs_image = (ImageView) itemView.findViewById(R.id.activities_item_thumbs_image);
        activities_item_text_title = (TextView) itemView.findViewById(R.id.activities_item_text_title);

        browser_action_commit = itemView.findViewById(R.id.browser_action_commit);
        browser_action_commit_tips = (TextView) itemView.findViewById(R.id.browser_action_commit_tips) ;

        browser_action_praise = (ViewGroup) itemView.findViewById(R.id.browser_action_praise);
        browser_action_praise_tips = (TextView) itemView.findViewById(R.id.browser_action_praise_tips) ;

        browser_action_favorite = (ViewGroup) itemView.findViewById(R.id.browser_action_favorite);

        browser_action_share = itemView.findViewById(R.id.browser_action_share);

        subscribe_controller_btn_playpause = (ImageView) itemView.findViewById(R.id.subscribe_controller_btn_playpause);

        // The holder itself receives these clicks, and onClick tells them apart by view id.
        activities_item_thumbs_layout.setOnClickListener(this);
        video_bottom_container.setOnClickListener(this);

        browser_action_commit.setOnClickListener(this);
        browser_action_praise.setOnClickListener(this);
        browser_action_favorite.setOnClickListener(this);
        browser_action_share.setOnClickListener(this);
	}

    @Override
    public void bindViewHolder(VideoArticle data, int position) {
        videoArticle = data ;

        this.position = position;
        // A null article or an empty videothumb falls back to a local drawable, so a recycled row
        // does not keep an older thumbnail.
        if(null != data && !StringUtil.isEmpty(data.videothumb)) {
            ImageLoader.getInstance().displayImage(data.videothumb, activities_item_thumbs_image, hot_thumbs_options);
        }else {
            activities_item_thumbs_image.setImageResource(R.drawable.empty);
        }

        activities_item_text_title.setText(data.title);
        // Counts of zero or less show an empty label instead of "0": a reViewCount of 12 shows
        // "12", while 0 shows nothing.
        browser_action_commit_tips.setText(videoArticle.reViewCount > 0 ? (videoArticle.reViewCount  + "" ) :"");
        browser_action_praise_tips.setText(videoArticle.praiseTotal >0 ? (videoArticle.praiseTotal + "") : "");

        // Both branches set an icon because holders are recycled, and a pressed icon left from an
        // earlier row would otherwise stay. The icon is taken as the first child of the action
        // group.
        if(InteractiveManager.getInstance().isNewsArticlePraised(videoArticle.getcPid())) {
            browser_action_praise.getChildAt(0).setBackgroundResource(R.drawable.ico_like_small_presses);
        }else {
            browser_action_praise.getChildAt(0).setBackgroundResource(R.drawable.ico_like_small);
        }

        if(InteractiveManager.getInstance().isNewsArticleFavorite(videoArticle.getcPid())) {
            browser_action_favorite.getChildAt(0).setBackgroundResource(R.drawable.ico_collect_pressed);
        }else {
            browser_action_favorite.getChildAt(0).setBackgroundResource(R.drawable.ico_collect);
        }
    }

    /**
     * Supplied by the constructor and may be null, so it is checked before each use.
     */
    AdapterView.OnItemClickListener onItemClickListener ;
    @Override
    public void onClick(View v) {
        VideoArticle newsArticle = this.videoArticle;
        // The thumbnail click is passed on with a null parent and id 0, so only the position
        // identifies the row. The early return keeps the action branches from running.
        if(R.id.activities_item_thumbs_layout == v.getId()) {
            if(null != onItemClickListener)
                onItemClickListener.onItemClick(null, v, position, 0);
            return;
        }

        if(R.id.browser_action_commit == v.getId()) {

        }else if(R.id.browser_action_praise == v.getId()) {
            // Praise counts only once per getcPid. The shown count is raised locally, for example
            // from 7 to 8, and written back to the article before InteractiveManager records it,
            // so later binds show the pressed icon and the new total.
            if(!InteractiveManager.getInstance().isNewsArticlePraised(newsArticle.getcPid())) {
                int praiseCount = videoArticle.praiseTotal;
                this.browser_action_praise_tips.setText( "" + (++praiseCount));
                newsArticle.setPraiseTotal(praiseCount);
                InteractiveManager.getInstance().praiseNEWSArticle(newsArticle);
                this.browser_action_praise.getChildAt(0).setBackgroundResource(R.drawable.ico_like_small_presses);
                Toast.makeText(this.itemView.getContext(), "点赞成功:)", Toast.LENGTH_SHORT).show();
            }

        }else if(R.id.browser_action_favorite == v.getId()) {
            // Favoriting only adds. A click on an article that is already a favorite does nothing,
            // and this holder has no path that removes a favorite.
            if(!InteractiveManager.getInstance().isNewsArticleFavorite(newsArticle.getcPid())) {
                InteractiveManager.getInstance().addToNEWSArticleFavorite(newsArticle);
                browser_action_favorite.getChildAt(0).setBackgroundResource(R.drawable.ico_collect_pressed);
                Toast.makeText(this.itemView.getContext(), "收藏成功:)", Toast.LENGTH_SHORT).show();
            }

        }else if(R.id.browser_action_share == v.getId()) {

            shareVideo();
        }
    }

    /**
     * Builds a web share of viewPath, adding a thumbnail only when thumbsUrl is set and a fixed
     * description when there is no subtitle. It then opens the Umeng panel limited to WeChat.
     * Success and error show a centered tip, and start and cancel are ignored.
     */
    public void shareVideo(){
        UMWeb umWeb = new UMWeb(videoArticle.viewPath);

        if(!com.android.base.util.StringUtil.isNull(videoArticle.thumbsUrl))
            umWeb.setThumb(new UMImage(this.itemView.getContext(), videoArticle.thumbsUrl));
        umWeb.setTitle(videoArticle.getTitle());
        umWeb.setDescription(com.android.base.util.StringUtil.isNull(videoArticle.getSubTitle()) ? "我分享了一篇文章给你，快来看看吧" : videoArticle.getSubTitle());


        new ShareAction((Activity) (this.itemView.getContext())).withMedia(umWeb).withText("我分享了一个有趣的视频给你，快来看看吧").setDisplayList(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastHelper.showCenterTips(itemView.getContext(), "分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastHelper.showCenterTips(itemView.getContext(), "分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).open();
	}

    /**
     * Full screen hides the bottom bar and sets the thumbnail layout's ratio type to NONE. Leaving
     * full screen shows the bar again and restores NORMAL.
     */
    public void setFullScreen(boolean isFullScreen) {
        this.video_bottom_container.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        this.activities_item_thumbs_layout.setRatioType(isFullScreen ?
                CellImageLayout.RatioType.NONE : CellImageLayout.RatioType.NORMAL);
    }
}
