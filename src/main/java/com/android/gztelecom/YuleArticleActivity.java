/*
 * Shows one article or trade post with its comments and praises. The caller passes either a
 * Parcelable BBSArticle or an id and type. A parcel fills the content header at once.
 * DetailsLoaderTask then always fetches the full details in the background, parses them with Gson,
 * caches the JSON, and rebuilds the header, comment list and praise list. The screen is a
 * StickyListHeadersListView: one content header view, then a one-row adapter whose row is the
 * comment/praise block and whose sticky header is the comment/praise tab bar. Taps go through
 * viewClick or onClickListener, which tell views apart by id and tag.
 */
package com.android.gztelecom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.requestservice.util.SystemUtil;
import com.android.base.ui.FullListView;
import com.android.base.util.DateUtil;
import com.android.base.util.DensityUtil;
import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.android.gztelecom.adapter.CommentListAdapter;
import com.android.gztelecom.adapter.PraiseListAdapter;
import com.android.gztelecom.adapter.ThumbsGridAdapter;
import com.android.gztelecom.controller.InteractiveManager;
import com.android.gztelecom.db.BBSArticle;
import com.android.gztelecom.db.BBSComment;
import com.android.gztelecom.db.BBSPraise;
import com.android.gztelecom.db.ImageAttachment;
import com.android.gztelecom.db.UserInfo;
import com.android.gztelecom.fragment.YuleFragment;
import com.android.gztelecom.widget.HDImageDialog;
import com.android.restapi.httpclient.api.RestApiBBS;
import com.android.restapi.httpclient.api.RestApiInteractive;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class YuleArticleActivity extends BaseToolsActivity implements AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
		StickyListHeadersListView.OnStickyHeaderChangedListener {

	/**
	 * Intent key for a Parcelable BBSArticle. When present it takes priority over the id and type
	 * keys, and the header is filled before the network load finishes.
	 */
	public static final String EXTRA_PARAMS_ARTICLE = "EXTRA_PARAMS_ARTICLE";
	public static final String EXTRA_PARAMS_ARTICLE_ID = "EXTRA_PARAMS_ARTICLE_ID";
	public static final String EXTRA_PARAMS_ARTICLE_TYPE = "EXTRA_PARAMS_ARTICLE_TYPE";

	/**
	 * -1 means no trade type. Any other value makes DetailsLoaderTask call the exchange-details
	 * endpoint instead of the article-details one.
	 */
	private int tranStatus = -1;
	/**
	 * Recomputed after each successful load from the screen height minus the fixed bars; see the
	 * worked example in onPostExecute.
	 */
	private int comment_min_height = 0;
	/**
	 * Top padding given to the selected comment/praise tab in toggleNavigation; the unselected tab
	 * gets zero.
	 */
	private int yule_details_comment_padding;
	private long articleId;
	/**
	 * Null until a parcel is read or a load succeeds. Each successful load replaces it, and the
	 * header, adapters and click tags then read the new object.
	 */
	private BBSArticle bbsArticle;

	/**
	 * Views bound by the ViewInject annotation; the click attribute names viewClick as the handler
	 * for the bound buttons.
	 */
	@ViewInject(id = R.id.commit_bottom_actionbar)
	private ViewGroup commit_bottom_actionbar;
	@ViewInject(id = R.id.trade_item_text_phone_layout)
	private View trade_item_text_phone_layout;
	@ViewInject(click = "viewClick", id = R.id.browser_btn_reply)
	private View browser_btn_reply;
	@ViewInject(click = "viewClick", id = R.id.browser_bottom_btn_hide)
	private View browser_bottom_btn_hide;
	@ViewInject(click = "viewClick", id = R.id.browser_edittext_reply)
	private EditText browser_edittext_reply;
	@ViewInject(click = "viewClick", id = R.id.browser_action_praise)
	private View browser_action_praise;
	@ViewInject(click = "viewClick", id = R.id.browser_action_favorite)
	private View browser_action_favorite;
	@ViewInject(click = "viewClick", id = R.id.browser_action_commit)
	private View browser_action_commit;

	/**
	 * Tab label fields reassigned from getHeaderView, onPostExecute, the reply task and the praise
	 * click, so they point at whichever tab bar view was found last.
	 */
	private TextView details_action_commit_tips;
	private TextView details_action_praise_tips;

	private CommentListAdapter commentListAdapter;
	private PraiseListAdapter praiseListAdapter;
	private FullListView details_listview_comment;
	private FullListView details_listview_praise;
	private ProgressBar details_progressbar;
	private View details_layout_empty;
	private StickyListHeadersListView details_sticky_header_list;
	/**
	 * Single-row adapter that supplies the comment/praise block and its sticky tab bar.
	 */
	private DetailsDataHandler detailsDataHandler;

	/* auto ImageLoader ~ */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image options must be built before initDetailsView or the thumbnail grid displays
		// any image. The stub, empty-URI and failure images all use the same placeholder, and
		// RGB_565 halves the bitmap memory compared with ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_pic_empty).showImageForEmptyUri(R.drawable.bg_pic_empty)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.bg_pic_empty).cacheInMemory().cacheOnDisc()//设置图片加载/解码过程中错误时候显示的图片
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build(); //设置图片的解码类型
		
		yule_details_comment_padding = getResources().getDimensionPixelSize(R.dimen.yule_details_comment_padding);
		setContentView(R.layout.activity_article_detail_layout);
		setTitle("正文");
		setMenuDrawableResource(R.drawable.btn_action_empty_selector);
		setWhiteTheme();

		// If the intent carries no extras, the exception is caught, articleId stays 0 and
		// tranStatus stays -1, so the article-details endpoint is queried with id 0.
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle.containsKey(EXTRA_PARAMS_ARTICLE)) {
				bbsArticle = (BBSArticle) bundle.getParcelable(EXTRA_PARAMS_ARTICLE);
				articleId = bbsArticle.cPid;
				tranStatus = bbsArticle.tranStatus;
			} else {
				// getInt returns 0 when the type key is absent. Because 0 is not -1, an id-only
				// launch still selects the exchange endpoint.
				articleId = bundle.getLong(EXTRA_PARAMS_ARTICLE_ID);
				tranStatus = bundle.getInt(EXTRA_PARAMS_ARTICLE_TYPE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		/* 构建底部labels和绑定点赞列表,评论列表的数据对象 ~ */
		View detail_comment_layout = LayoutInflater.from(this).inflate(R.layout.article_detail_bottom_layout, null, false);
		details_listview_comment = (FullListView) detail_comment_layout.findViewById(R.id.details_listview_comment);
		details_listview_praise = (FullListView) detail_comment_layout.findViewById(R.id.details_listview_praise);
		details_progressbar = (ProgressBar) detail_comment_layout.findViewById(R.id.details_progressbar);
		details_layout_empty = detail_comment_layout.findViewById(R.id.details_layout_empty);
		detailsDataHandler = new DetailsDataHandler(this, detail_comment_layout);
		
		details_sticky_header_list = (StickyListHeadersListView) findViewById(R.id.details_sticky_header_list);
		details_sticky_header_list.setOnItemClickListener(this);
		details_sticky_header_list.setOnHeaderClickListener(this);
		details_sticky_header_list.setOnStickyHeaderChangedListener(this);
		details_sticky_header_list.setOnStickyHeaderOffsetChangedListener(this);
		// The content header is added before setAdapter, which older ListView versions require for
		// header views.
		details_sticky_header_list.addHeaderView(getLayoutInflater().inflate(R.layout.article_detail_content_layout, null));
        details_sticky_header_list.setDrawingListUnderStickyHeader(true);
        details_sticky_header_list.setAreHeadersSticky(true);
        details_sticky_header_list.setAdapter(detailsDataHandler);
		
		// Without a parcel the content header stays blank until DetailsLoaderTask delivers the
		// article.
		if (bbsArticle != null) {
			initDetailsView();
		}
		
		/* 获取文章内容 ~ */
		new DetailsLoaderTask().execute();
	}

	/**
	 * Fills the content header from bbsArticle. It is called from onCreate and again after every
	 * successful load, so each branch sets visibility or rebuilds views rather than appending to
	 * earlier output.
	 */
	private void initDetailsView() {
		ImageView yule_item_user_thumbs = (ImageView) findViewById(R.id.details_user_thumbs);
		TextView yule_item_text_target = (TextView) findViewById(R.id.details_text_target);
		TextView yule_item_text_author = (TextView) findViewById(R.id.yule_item_text_author);
		TextView yule_item_text_time = (TextView) findViewById(R.id.yule_item_text_time);

		TextView yule_item_text_title = (TextView) findViewById(R.id.yule_item_text_title);
		LinearLayout yule_item_thumbs_grid = (LinearLayout) findViewById(R.id.yule_item_thumbs_grid);

		// These locals shadow the injected fields of the same names; tags and listeners are set on
		// the views found in the activity layout.
		View browser_action_commit = findViewById(R.id.browser_action_commit);
		ImageView details_action_comment = (ImageView) findViewById(R.id.details_action_comment);
		TextView details_action_comment_message = (TextView) findViewById(R.id.details_action_comment_message);
		ImageView details_action_favorite = (ImageView) findViewById(R.id.details_action_favorite);
		TextView details_action_favorite_message = (TextView) findViewById(R.id.details_action_favorite_message);

		View browser_action_praise = findViewById(R.id.browser_action_praise);
		View browser_action_favorite = findViewById(R.id.browser_action_favorite);
		// The article is stored as a tag so onClickListener can read it back with v.getTag()
		// instead of using the field.
		browser_action_praise.setTag(bbsArticle);
		browser_action_favorite.setTag(bbsArticle);
		browser_action_commit.setTag(bbsArticle);
		browser_action_commit.setOnClickListener(onClickListener);
		browser_action_praise.setOnClickListener(onClickListener);
		browser_action_favorite.setOnClickListener(onClickListener);

		if (!TextUtils.isEmpty(bbsArticle.contentInChannel)) {
			yule_item_text_target.setText(bbsArticle.contentInChannel);
			yule_item_text_target.setVisibility(View.VISIBLE);
		} else {
			yule_item_text_target.setVisibility(View.GONE);
		}

		String showName;
		boolean isMine = false;
		// The publisher's user name is shown if present, otherwise the full name. Both are
		// replaced by "我" when the logged-in user's uid equals the publisher.
		if (TextUtils.isEmpty(bbsArticle.pubUserName)) {
			showName = bbsArticle.fullName;
		} else {
			showName = bbsArticle.pubUserName;
		}
		UserInfo userInfo = TelecomApplication.getInstance().getCurrentUser();
		if (userInfo != null && userInfo.uid == bbsArticle.publishers) {
			showName = "我";
			isMine = true;
		}
		yule_item_text_author.setText(showName);
		yule_item_text_time.setText(bbsArticle.pubDate);
		yule_item_text_title.setText(bbsArticle.title);
		
		// Channel colour lookup. The value held in color is reused below for the phone text and
		// the complete-trade button.
		String color = YuleFragment.CHANNEL_COLOR_MAP.get(bbsArticle.contentInChannel);
		if (!TextUtils.isEmpty(color)) {
			yule_item_text_target.setBackgroundColor(Color.parseColor(color));
		}
		
		// A finished trade overrides the channel label and colour with the status map entry.
		// tranStatus 2 shows "已买"; any other positive value, such as 1, shows "已售".
		if (bbsArticle.tranStatus > 0) {
			color = YuleFragment.CHANNEL_STATUS_COLOR_MAP.get(bbsArticle.tranStatus);
			yule_item_text_target.setBackgroundColor(Color.parseColor(color));
			yule_item_text_target.setText(bbsArticle.tranStatus == 2 ? "已买" : "已售");
		}

		if (!TextUtils.isEmpty(bbsArticle.headPortrait)) {
			imageLoader.displayImage(bbsArticle.headPortrait, yule_item_user_thumbs, options);
		}

		// The phone row appears only when contactTel passes StringUtil.isNull; tapping the number
		// reaches the call branch of onClickListener.
		if (!StringUtil.isNull(bbsArticle.contactTel)) {
			findViewById(R.id.trade_item_text_phone_layout).setVisibility(View.VISIBLE);
			
			TextView trade_item_text_phone = (TextView) findViewById(R.id.trade_item_text_phone);
			trade_item_text_phone.setText(bbsArticle.contactTel);

			if (!TextUtils.isEmpty(bbsArticle.contentInChannel)) {
				int drawableRes = YuleFragment.CHANNEL_ICON_MAP.get(bbsArticle.contentInChannel);
				trade_item_text_phone.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
			}
			trade_item_text_phone.setTextColor(Color.parseColor(color));
			trade_item_text_phone.setOnClickListener(onClickListener);
		} else {
			findViewById(R.id.trade_item_text_phone_layout).setVisibility(View.GONE);
		}
		
		TextView trade_item_text_complete = (TextView) findViewById(R.id.trade_item_text_complete);
		// The complete-trade button is shown only for the viewer's own post that is still open
		// (tranStatus 0). Its background depends on whether the channel is "想买".
		if (bbsArticle.tranStatus == 0 && isMine) {
			// 自己发布且未完成的交易
			trade_item_text_complete.setTag(bbsArticle);
			trade_item_text_complete.setVisibility(View.VISIBLE);
			trade_item_text_complete.setTextColor(Color.parseColor(color));
			trade_item_text_complete.setBackgroundResource("想买".equals(bbsArticle.contentInChannel) ? R.drawable.trade_btn_buy_selector : R.drawable.trade_btn_sale_selector);
			trade_item_text_complete.setOnClickListener(onClickListener);
		} else {
			trade_item_text_complete.setVisibility(View.GONE);
		}
		
		// removeAllViews keeps a second call from duplicating thumbnails. The preview branch of
		// onClickListener expects each thumbnail to carry its Integer position as a tag and its
		// parent to carry the ImageAttachment list.
		if (!StringUtil.isNull(bbsArticle.getImageList())) {
			yule_item_thumbs_grid.setVisibility(View.VISIBLE);
			yule_item_thumbs_grid.removeAllViews();

			ThumbsGridAdapter thumbsGridAdapter = new ThumbsGridAdapter(this, bbsArticle.getImageList(), onClickListener);
			Logger.w("initDetailsView.size: " + bbsArticle.getImageList().size() + " count: " + thumbsGridAdapter.getCount());
			for (int i = 0; i < thumbsGridAdapter.getCount(); i++) {
				yule_item_thumbs_grid.addView(thumbsGridAdapter.getView(i, null, null));
			}
		}
		
		// Praised and favourite states come from InteractiveManager by cPid, so a repeat visit
		// shows the pressed icons without a server round trip.
		if (InteractiveManager.getInstance().isBBSArticlePraised(bbsArticle.getcPid())) {
			details_action_comment.setBackgroundResource(R.drawable.ico_like_small_presses);
			details_action_comment_message.setText("已赞");
		}

		if (InteractiveManager.getInstance().isBBSArticleFavorite(bbsArticle.getcPid())) {
			details_action_favorite.setBackgroundResource(R.drawable.ico_collect_small_pressed);
			details_action_favorite_message.setText("已收藏");
		}
	}

	/**
	 * Handler named by the ViewInject click attributes. It tells its views apart by id; an id that
	 * matches no branch does nothing.
	 */
	public void viewClick(View v) {
		if (R.id.details_layout_empty == v.getId()) { // 刷新列表
			new DetailsLoaderTask().execute();
		} else if (R.id.browser_btn_reply == v.getId()) { // 提交评论
			if (StringUtil.isNull(browser_edittext_reply.getText().toString())) {
				Toast.makeText(this, "说点什么吧", Toast.LENGTH_LONG).show();
			} else if (commentListAdapter != null) {
				// commentListAdapter exists only after DetailsLoaderTask has succeeded; before
				// that there is no adapter to post the reply through, and the tap does nothing.
				commentListAdapter.replyComment(details_listview_comment, v, browser_edittext_reply.getText().toString());
			}
		} else if (R.id.browser_bottom_btn_hide == v.getId()) { // 关闭底部评论区域
			// The soft keyboard is hidden before the reply bar, so the keyboard does not stay open
			// over an invisible input.
			SystemUtil.hiddenSoftInput(this, getCurrentFocus());
			commit_bottom_actionbar.setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onMenuClick(View v) {
	}
	
	/**
	 * Picks the details endpoint from tranStatus and parses the JSON into a BBSArticle. It returns
	 * null for an empty response or any exception, and then only the progress bar is hidden.
	 */
	private class DetailsLoaderTask extends AsyncTask<String, Integer, BBSArticle> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The empty/retry layout is hidden while loading; a tap on it in viewClick starts this
			// task again.
			details_progressbar.setVisibility(View.VISIBLE);
			details_layout_empty.setVisibility(View.GONE);
		}

		@Override
		protected BBSArticle doInBackground(String... params) {
			BBSArticle article = null;
			try {
				String response;
				if (tranStatus != -1) {
					response = RestApiBBS.getExchangeDetails(TelecomApplication.getInstance().getSessionToken(), articleId);
				} else {
					response = RestApiBBS.getAtricleDetails(TelecomApplication.getInstance().getSessionToken(), articleId);
				}
				if (!StringUtil.isNull(response)) { // 解析进行数据持久化操作
					Gson gson = new Gson();
					article = gson.fromJson(response, BBSArticle.class);
					
					/* 将JSON持久化到磁盘缓存 ~ */
					TelecomApplication.getInstance().getDiskLruCacheManager()
							.writeStringToCache(response, "bbsarticle_" + article.cPid);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return article;
		}

		@Override
		protected void onPostExecute(BBSArticle result) {
			// On a null result the previous article and lists stay as they were and only the
			// progress bar is hidden.
			if (result != null) {
				bbsArticle = result;
				DisplayMetrics dm = getResources().getDisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Example: a 1920 px screen, 26 dp at density 3 (78 px), a 144 px title bar, a 150
				// px bottom bar and a 120 px comment height give 1920-78-144-150-120 = 1428.
				comment_min_height = dm.heightPixels
									- DensityUtil.dip2px(YuleArticleActivity.this, 26)
									- common_head_titlebar.getMeasuredHeight()
									- getResources().getDimensionPixelSize(R.dimen.index_cover_bottom_actionbar_height)
									- getResources().getDimensionPixelSize(R.dimen.yule_details_comment_height);
				System.err.println("details_main_layout: " + comment_min_height);

				if (details_sticky_header_list == null) {
					details_sticky_header_list = (StickyListHeadersListView) findViewById(R.id.details_sticky_header_list);
				}
				
				if (details_sticky_header_list != null) {
					// Setting the adapter again makes the list rebuild its row and sticky header,
					// so getHeaderView reads the counts from the new bbsArticle.
					details_sticky_header_list.setAdapter(detailsDataHandler);
					if (details_sticky_header_list.getStickyHeaderView() != null) {
						details_action_praise_tips = (TextView) details_sticky_header_list.getStickyHeaderView().findViewById(R.id.details_action_praise_tips);
						details_action_commit_tips = (TextView) details_sticky_header_list.getStickyHeaderView().findViewById(R.id.details_action_commit_tips);
					}
				}
				
				initDetailsView();
				if (details_action_commit_tips != null) {
					details_action_commit_tips.setText("评论 " + bbsArticle.reViewCount);
				}
				if (details_action_praise_tips != null) {
					details_action_praise_tips.setText("赞 " + bbsArticle.getPraiseCount());
				}
				
				// Mode 2 is used for trade posts (tranStatus not -1) and 1 for ordinary articles.
				// The edit text, bottom bar and reply listener are passed in so replies posted
				// through the adapter can use and update them.
				commentListAdapter = new CommentListAdapter(YuleArticleActivity.this, bbsArticle.tranStatus != -1 ? 2 : 1, bbsArticle.getCommentList(), bbsArticle.cPid, true, false);
				commentListAdapter.setBrowser_edittext_reply(browser_edittext_reply);
				commentListAdapter.setComment_bottom_actionbar(commit_bottom_actionbar);
				commentListAdapter.setReplyListener(replyListener);
				details_listview_comment.setAdapter(commentListAdapter);
				
				praiseListAdapter = new PraiseListAdapter(YuleArticleActivity.this, bbsArticle.getPraiseList(), bbsArticle.cPid);
				details_listview_praise.setAdapter(praiseListAdapter);
			}
			details_progressbar.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			details_progressbar.setVisibility(View.GONE);
			details_layout_empty.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Disables the reply button while a reply is in flight and re-enables it on success or
	 * failure, so one reply cannot be sent twice.
	 */
	CommentListAdapter.ReplyListener replyListener = new CommentListAdapter.ReplyListener() {
		
		@Override
		public void onPreExecute() {
			browser_btn_reply.setEnabled(false);
		}
		
		@Override
		public void onPostSuccess() {
			browser_btn_reply.setEnabled(true);
		}
		
		@Override
		public void onPostFailed() {
			browser_btn_reply.setEnabled(true);
		}
		
	};

	/**
	 * Posts a top-level comment (parent id 0) with params[0] as its text. Success is judged by the
	 * response containing "成功", and a local comment showing "我" and the current time is built
	 * instead of reparsing the server reply.
	 */
	private class PostReplyTask extends AsyncTask<String, Integer, BBSComment> {

		@Override
		protected void onPreExecute() {
			browser_btn_reply.setEnabled(false);
			SystemUtil.hiddenSoftInput(YuleArticleActivity.this, getCurrentFocus());
			getWaitDialog().setMessage("提交回复中...").show();
		}

		@Override
		protected BBSComment doInBackground(String... params) {
			try {

				String result = RestApiInteractive.createComment(TelecomApplication.getInstance().getSessionToken(), bbsArticle.cPid, 0L, params[0]);
				if (!StringUtil.isNull(result)) {
					// Any non-empty response without "成功" counts as a failure and returns null.
					if (result.indexOf("成功") >= 0) {
						BBSComment comment = new BBSComment();
						comment.author = "我";
						comment.headPortrait = TelecomApplication.getInstance().getCurrentUser().headPortrait;
						comment.commentDate = DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
						comment.rContent = params[0];
						return comment;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(BBSComment result) {
			if (result != null) {
				bbsArticle.getCommentList().add(result);
				// With more than one row the existing adapter is invalidated; otherwise a new
				// adapter is built over the same comment list and attached.
				if (commentListAdapter.getCount() > 1) {
					commentListAdapter.notifyDataSetInvalidated();
				} else { // build
					commentListAdapter = new CommentListAdapter(YuleArticleActivity.this, bbsArticle.tranStatus != -1 ? 2 : 1, bbsArticle.getCommentList(), bbsArticle.cPid, true, false);
					details_listview_comment.setAdapter(commentListAdapter);
				}
				browser_edittext_reply.setText("");
				
				// The count is raised locally, so the tab label shows the new total without a
				// reload.
				bbsArticle.reViewCount = bbsArticle.reViewCount + 1;
				
				View headerView = details_sticky_header_list.getStickyHeaderView();
				if (headerView != null) {
					details_action_commit_tips = (TextView) headerView.findViewById(R.id.details_action_commit_tips);
					if (details_action_commit_tips != null) {
						details_action_commit_tips.setText("评论 " + bbsArticle.reViewCount);
					}
				}
				details_action_commit_tips.setText("评论 " + bbsArticle.reViewCount);
				getWaitDialog().setMessage("回复成功").show();
			} else {
				getWaitDialog().setMessage("抱歉，回复失败").show();
			}
			browser_btn_reply.setEnabled(true);
			// The result message stays visible for 500 ms before the wait dialog closes.
			uiHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getWaitDialog().dismiss();
				}
			}, 500);
		}

		@Override
		protected void onCancelled() {
			browser_btn_reply.setEnabled(true);
			getWaitDialog().dismiss();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}
	
	/**
	 * Reports one row and one header id, so the comment/praise tab bar is the single sticky header
	 * and the comment block is the single row under it.
	 */
	private class DetailsDataHandler extends BaseAdapter implements StickyListHeadersAdapter {

		private final Context mContext;
		private LayoutInflater mInflater;
		private View detail_comment_layout;

		public DetailsDataHandler(Context context, View detail_comment_layout) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			this.detail_comment_layout = detail_comment_layout;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return 1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Always returns the same pre-inflated view and ignores convertView, because there is only
		 * ever one row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return detail_comment_layout;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			Logger.d("getHeaderView: " + position + " convertView: " + convertView);
			HeaderViewHolder holder;
			if (convertView == null) {
				holder = new HeaderViewHolder();
				// On first inflation each tab's tag is set to the other tab, which lets
				// toggleNavigation reset the partner when one tab is selected.
				convertView = mInflater.inflate(R.layout.article_detail_comment_nav, parent, false);
				
				details_action_commit_tips = (TextView) convertView.findViewById(R.id.details_action_commit_tips);
				details_action_praise_tips = (TextView) convertView.findViewById(R.id.details_action_praise_tips);
				details_action_commit_tips.setTag(details_action_praise_tips);
				details_action_praise_tips.setTag(details_action_commit_tips);
				details_action_commit_tips.setOnClickListener(onClickListener);
				details_action_praise_tips.setOnClickListener(onClickListener);

				holder.details_action_commit_tips = (TextView) convertView.findViewById(R.id.details_action_commit_tips);
				holder.details_action_praise_tips = (TextView) convertView.findViewById(R.id.details_action_praise_tips);
				holder.details_action_commit_tips.setOnClickListener(onClickListener);
				holder.details_action_praise_tips.setOnClickListener(onClickListener);

				holder.details_action_commit_tips.setTag(holder.details_action_praise_tips);
				holder.details_action_praise_tips.setTag(holder.details_action_commit_tips);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}

			// The tab that is highlighted follows whichever list is visible, so a recreated header
			// keeps the current selection.
			if (details_listview_comment.getVisibility() == View.VISIBLE) {
				toggleNavigation(details_action_commit_tips);
				toggleNavigation(holder.details_action_commit_tips);
			} else {
				toggleNavigation(details_action_praise_tips);
				toggleNavigation(holder.details_action_praise_tips);
			}

			if (bbsArticle != null) {
				details_action_commit_tips.setText("评论 " + bbsArticle.reViewCount);
				details_action_praise_tips.setText("赞 " + bbsArticle.getPraiseCount());
				
				holder.details_action_commit_tips.setText("评论 " + bbsArticle.reViewCount);
				holder.details_action_praise_tips.setText("赞 " + bbsArticle.getPraiseCount());
			}
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// A constant id of 0 puts every row under the same single header.
			return 0;
		}

		class HeaderViewHolder {
			TextView details_action_commit_tips;
			TextView details_action_praise_tips;
		}
		
		class ViewHolder {
			TextView text;
		}
	}

	/**
	 * Shared handler for views wired in code. It checks known ids first, then an Integer tag for
	 * thumbnails, so the thumbnail branch only runs for views whose id matches none of the earlier
	 * ones.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (R.id.browser_action_praise == v.getId()) { // 点赞
				BBSArticle bbsArticle = (BBSArticle) v.getTag();
				// The InteractiveManager check makes a repeat tap on praise a no-op once the
				// article is marked as praised.
				if (!InteractiveManager.getInstance().isBBSArticlePraised(bbsArticle.cPid)) {
					InteractiveManager.getInstance().praiseBBSArticle(bbsArticle);
					((ViewGroup) v).getChildAt(0).setBackgroundResource(R.drawable.ico_like_small_presses);
					((TextView) ((ViewGroup) v).getChildAt(1)).setText("已赞");
					
					// The count is raised and a "我" row is appended locally, then a new praise
					// adapter is attached so the list shows the new entry.
					bbsArticle.setPraiseCount(bbsArticle.getPraiseCount() + 1);
					
					//点赞人数 + 1
					UserInfo userinfo = TelecomApplication.getInstance().getCurrentUser();
					BBSPraise bbsPraise = new BBSPraise();
					bbsPraise.cPid = bbsArticle.cPid;
					// Without a current user the row shows the default head.
					bbsPraise.headPortrait = userinfo != null ? userinfo.headPortrait : null;
					bbsPraise.userName = "我";
					bbsPraise.commentDate = DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
					bbsArticle.getPraiseList().add(bbsPraise);
					praiseListAdapter = new PraiseListAdapter(YuleArticleActivity.this, bbsArticle.getPraiseList(), bbsArticle.cPid);
					details_listview_praise.setAdapter(praiseListAdapter);
					
					if (details_sticky_header_list.getStickyHeaderView() != null) {
						details_action_praise_tips = (TextView) details_sticky_header_list.getStickyHeaderView().findViewById(R.id.details_action_praise_tips);
						if (details_action_praise_tips != null) {
							details_action_praise_tips.setText("赞 "+ bbsArticle.reViewCount);
						}
					}
					details_action_praise_tips.setText("赞 " + bbsArticle.getPraiseCount());
					
					Toast.makeText(YuleArticleActivity.this, "点赞成功:)", Toast.LENGTH_SHORT).show();
				}
			} else if (R.id.browser_action_favorite == v.getId()) { // 收藏
				BBSArticle bbsArticle = (BBSArticle) v.getTag();
				if (!InteractiveManager.getInstance().isBBSArticleFavorite(bbsArticle.cPid)) {
					InteractiveManager.getInstance().addToBBSArticleFavorite(bbsArticle);
					((ViewGroup) v).getChildAt(0).setBackgroundResource(R.drawable.ico_collect_small_pressed);
					((TextView) ((ViewGroup) v).getChildAt(1)).setText("已收藏");

					Toast.makeText(YuleArticleActivity.this, "收藏成功:)", Toast.LENGTH_SHORT).show();
				}
			} else if (R.id.browser_action_commit == v.getId()) { // 显示评论栏
				commit_bottom_actionbar.setVisibility(View.VISIBLE);
				browser_edittext_reply.requestFocus();
				
				// The keyboard is forced open for the reply field right after the bar is shown and
				// focused.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.showSoftInput(browser_edittext_reply, InputMethodManager.SHOW_FORCED); 
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
			} else if (R.id.details_action_commit_tips == v.getId()) { // 评论/点赞 菜单
				if (details_action_commit_tips != null) {
					toggleNavigation(details_action_commit_tips);
				}
				toggleNavigation((TextView) v);
				details_listview_comment.setVisibility(View.VISIBLE);
				details_listview_praise.setVisibility(View.GONE);
			} else if (R.id.details_action_praise_tips == v.getId()) {
				if (details_action_praise_tips != null) {
					toggleNavigation(details_action_praise_tips);
				}
				toggleNavigation((TextView) v);
				details_listview_praise.setVisibility(View.VISIBLE);
				details_listview_comment.setVisibility(View.GONE);
			} else if (v.getTag() != null && v.getTag() instanceof Integer) { // 预览大图
				int curPosition = (Integer) v.getTag();
				@SuppressWarnings("unchecked")
				List<ImageAttachment> yule_item_thumbs_grid = (List<ImageAttachment>) ((View) v.getParent()).getTag();
				
				List<String> thumbsList = new ArrayList<String>();
				for (int i = 0; i < yule_item_thumbs_grid.size(); i++) {
					thumbsList.add(yule_item_thumbs_grid.get(i).attPath);
				}
				
				new HDImageDialog(YuleArticleActivity.this, thumbsList, curPosition).show();
				
			} else if (R.id.trade_item_text_phone == v.getId()) { //拨打电话
				// ACTION_CALL dials at once rather than opening the dialer, which needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ ((TextView)v).getText().toString()));
				startActivity(intent);
			} else if (R.id.trade_item_text_complete == v.getId()) { // 交易完成
				final BBSArticle bbsArticle = (BBSArticle) v.getTag();
				
				// Marks the trade as done: 2 for a "想买" post, 1 otherwise. The UI is updated
				// before the background request, and request errors are only printed.
				bbsArticle.tranStatus = "想买".equals(bbsArticle.contentInChannel) ? 2 : 1;
				((TextView) v).setText("交易结束");
				v.setEnabled(false);
				((TextView) v).setTextColor(Color.parseColor(YuleFragment.CHANNEL_STATUS_COLOR_MAP.get(bbsArticle.tranStatus)));
				v.setBackgroundResource(R.drawable.trade_button_disable);
				
				// A plain thread sends the status change; its result is never reported back to the
				// UI.
				new Thread() {
					@Override
					public void run() {
						try {
							RestApiBBS.changeTransaction(TelecomApplication.getInstance().getSessionToken(), bbsArticle.cPid, bbsArticle.tranStatus);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	};

	/**
	 * Selects v and deselects the tab stored in v's tag, which must be a TextView. The partner
	 * gets the normal colour, zero padding and a transparent bottom drawable; v gets the select
	 * colour, top padding and the arrow drawable.
	 */
	private void toggleNavigation(TextView v) {
		Logger.d("toggleNavigation: " + v);
		TextView praiseCommitTips = (TextView) v.getTag();
		praiseCommitTips.setTextColor(getResources().getColor(R.color.bbs_details_reply_lable_color));
		praiseCommitTips.setPadding(0, 0, 0, 0);
		praiseCommitTips.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.transparent));

		v.setTextColor(getResources().getColor(R.color.bbs_details_reply_lable_select_color));
		v.setPadding(0, yule_details_comment_padding, 0, 0);
		v.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.ico_arrow));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
		
	}
}
