/*
 * Backs a pull-to-refresh comment list: it loads pages of comments in the background, renders each
 * comment as a row with its chain of parent comments nested inside, and posts new replies. The
 * loader task fills replyList and the shared page counters, and getView binds each entry through
 * the News or BBS renderer. Tapping a row or its reply button picks a reply target and puts a
 * styled prefix into the host's input field. replyComment then inserts a pending row at index 0
 * and posts it, and PostReplyTask marks that row sent or failed. The host must hand over the input
 * field and bottom bar through their setters before any reply is chosen or sent.
 */
package com.android.gztelecom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.util.DateUtil;
import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.android.gztelecom.ArticleBrowserActivity;
import com.android.gztelecom.CommentActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.YuleArticleActivity;
import com.android.gztelecom.db.BBSArticle;
import com.android.gztelecom.db.BBSComment;
import com.android.gztelecom.db.Comment;
import com.android.gztelecom.db.ImageAttachment;
import com.android.gztelecom.db.NewsArticle;
import com.android.gztelecom.db.NewsComment;
import com.android.gztelecom.db.UserInfo;
import com.android.gztelecom.json.ResultBBSComments;
import com.android.gztelecom.json.ResultNewsComments;
import com.android.gztelecom.utils.CommentUtils;
import com.android.gztelecom.utils.EmojiMapUtil;
import com.android.gztelecom.widget.KeyboardLayout;
import com.android.gztelecom.widget.SingleTouchLayout;
import com.android.restapi.httpclient.api.RestApiInteractive;
import com.android.restapi.httpclient.api.RestApiMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

public class CommentListAdapter extends XListViewAdapter {
	
	/**
	 * Message id sent through uiHandler when the keyboard closes; handleMessage hides the bottom
	 * bar for it, but only if the input field is empty.
	 */
	public static final int MSG_TYPE_HIDE_COMMENT = 4627;
	
	/**
	 * The one load in flight; loadDatas cancels it before starting another, so a stale page is
	 * never applied.
	 */
	private ReplyLoaderTask replyLoaderTask;
	private boolean canloadMore = true;
	private boolean showEmpty;
	/**
	 * Holds NewsComment or BBSComment objects; getView casts any entry that is not a NewsComment
	 * to BBSComment.
	 */
	private List replyList = new ArrayList();
	/**
	 * Types 2 and 4 load and render BBSComment data and types 3 and 4 need a chosen reply target
	 * before sending; any other value loads NewsComment data.
	 */
	private int articleType;
	private long articleId;
	
	ReplyListener replyListener;
	
	/**
	 * The comment the next post answers; null means a comment on the article itself (rid 0 is
	 * sent).
	 */
	private Comment replyComment;
	/**
	 * The row most recently inserted for sending; its status drives the progress, success and
	 * warning marks.
	 */
	private Comment currentReply;
	private EditText browser_edittext_reply;
	private ViewGroup comment_bottom_actionbar;
	
	private int item_color_even;
	private int item_color_odd;
	private int item_space;
	private int inner_space;
	
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A scroll that began on an embedded article card must not open that article later, so
			// the recorded touch is dropped.
			onSingleTouchListener.downView = null;
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}
	};
	
	private View.OnClickListener onContentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				if (v.getTag() instanceof NewsArticle) {
					NewsArticle information = (NewsArticle) v.getTag();
					Intent intent = new Intent();
					intent.putExtra("EXTRA_PARAMS_NEWS_ARTICLE", information);
					intent.setClass(mContext, ArticleBrowserActivity.class);
					mContext.startActivity(intent);
				} else if (v.getTag() instanceof BBSArticle) {
					Intent intent = new Intent();
					intent.setClass(mContext, YuleArticleActivity.class);
					mContext.startActivity(intent);
				}
			}
		}
	};
	
	private Spanned replyPrefixTag = null;
	/**
	 * The adapter returns no items, so a row click is routed through replyClickListener, which
	 * reads the row's ItemViewHolder tag.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			replyClickListener.onClick(view);
		}
	};
	
	View.OnClickListener replyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The reply button carries its Comment as tag; any other view comes here as a whole
			// row.
			if (R.id.reply_item_btn_reply == v.getId()) {
				if (v.getTag() != null && v.getTag() instanceof Comment) {
					replyClick((Comment) v.getTag());
				}
			} else if (onSingleTouchListener.downView != null && onSingleTouchListener.downView.getTag() != null) {
				 Object viewTag = onSingleTouchListener.downView.getTag();
				 if (viewTag instanceof NewsArticle) {
					NewsArticle information = (NewsArticle) viewTag;
					Intent intent = new Intent();
					intent.putExtra("EXTRA_PARAMS_NEWS_ARTICLE", information);
					intent.setClass(mContext, ArticleBrowserActivity.class);
					mContext.startActivity(intent);
				 } else if (onSingleTouchListener.downView.getTag() instanceof BBSArticle) {
					Intent intent = new Intent();
					intent.setClass(mContext, YuleArticleActivity.class);
					intent.putExtra("EXTRA_PARAMS_ARTICLE", (BBSArticle)viewTag);
					mContext.startActivity(intent);
				 }
				 onSingleTouchListener.downView = null;
			} else if (v.getTag() != null && v.getTag() instanceof ItemViewHolder) {
				ItemViewHolder itemViewHolder = (ItemViewHolder) v.getTag();
				replyClick(itemViewHolder.data);
			}
		}
	};
	
	TextWatcher textWatcher = new TextWatcher() {
		
		// Set in beforeTextChanged and read in afterTextChanged, since only the former sees
		// whether the edit deletes from a field that holds just the prefix.
		boolean deleteToReply = false;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Logger.w("onTextChanged: " + s + " start: " + start + " before: " + before + " count: " + count);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Logger.w("beforeTextChanged: " + s + " start: " + start + " count: " + count + " after: " + after);
			deleteToReply = false;
			// after == 0 means the edit only removes characters; together with the field equalling
			// the prefix this is, for example, a backspace on a field holding nothing but the
			// reply prefix.
			if (after == 0 && !TextUtils.isEmpty(replyPrefixTag) && !TextUtils.isEmpty(s) && replyPrefixTag.toString().equals(s.toString())) {
				deleteToReply = true;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			Logger.w("afterTextChanged: " + s);
			// Removing any part of the prefix clears the whole field and drops the reply target.
			// The nested callbacks from setText see partial text and leave this branch alone.
			if (deleteToReply) {
				browser_edittext_reply.setText("");
				replyPrefixTag = null;
				replyComment = null;
			}
		}
	};
	
	private KeyboardLayout.OnKybdsChangeListener onKybdsChangeListener = new KeyboardLayout.OnKybdsChangeListener() {
		
		@Override
		public void onKeyBoardStateChange(int state) {
			Logger.w("onKeyBoardStateChange: " + state);
			// -2: keyboard hidden
			if (-2 == state && (3 == articleType || 4 == articleType)) {
				uiHandler.sendEmptyMessage(MSG_TYPE_HIDE_COMMENT);
			}
		}
	};
	
	public CommentListAdapter(Context mContext, int articleType, long articleId) {
		super(mContext);
		this.articleType = articleType;
		this.articleId = articleId;
		
		// Nested rows alternate these two colours by depth.
		item_color_even = Color.parseColor("#ffffff");
		item_color_odd = Color.parseColor("#f8f8f8");
		
		item_space = mContext.getResources().getDimensionPixelSize(R.dimen.common_list_item_space);
		inner_space = mContext.getResources().getDimensionPixelSize(R.dimen.common_list_item_inner_space);
	}
	
	public CommentListAdapter(Context mContext, int articleType, List replyList, long articleId) {
		this(mContext, articleType, articleId);
		this.replyList = replyList;
	}
	
	public CommentListAdapter(Context mContext, int articleType, List replyList, long articleId, boolean showEmpty, boolean canloadMore) {
		this(mContext, articleType, articleId);
		this.replyList = replyList;
		this.showEmpty = showEmpty;
		this.canloadMore = canloadMore;
	}
	
	/**
	 * The list is created on demand; an index outside 0..size throws from List.add.
	 */
	public void addReply(int index, Object newsReply) {
		if (replyList == null) 
			replyList = new ArrayList();
		replyList.add(index, newsReply);
	}
	
	public void stopLoading(boolean success) {
		// Maps a success flag onto the superclass's two-argument stopLoading, using state 0 on
		// success and 4 on failure.
		super.stopLoading(success, success ? 0 : 4);
	}
	
	public void scrollToTop() {
		xListView.scrollTo(0, 0);
	}

	public View loadXListView(View container) {
		// Setup runs only on the first call; later calls return the existing root layout.
		if (rootLayout == null) {
			super.loadXListView(container);
			xListView.setAdapter(this);
			// A list that starts empty triggers a refresh, which reaches loadDatas through the
			// list's refresh handling.
			if (StringUtil.isNull(replyList))
				xListView.doRefresh();
			xListView.setOnItemClickListener(onItemClickListener);
			xListView.setOnScrollListener(onScrollListener);
			// canloadMore switches pull-to-refresh and pull-to-load-more together.
			if (canloadMore) {
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
			} else {
				xListView.setPullLoadEnable(false);
				xListView.setPullRefreshEnable(false);
			}
		}
		return rootLayout;
	}
	
	public int getCount() {
		// An empty list yields one placeholder row when showEmpty is set, otherwise no rows.
		return StringUtil.isNull(replyList) ? (showEmpty ? 1 : 0) : replyList.size();
	}
	
	@Override
	public int getEmptyLayoutResource() {
		return (articleType != 4 && articleType != 2) ? R.layout.reply_list_empty_gray : R.layout.history_reply_list_empty_gray;
	}

	public Object getItem(int position) {
		// The adapter exposes no item objects; rows carry their comment in the ItemViewHolder tag
		// instead.
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.d("CommentListAdapter.getView: " + position + " convertView: " + convertView);
		if (StringUtil.isNull(replyList)) {
			// The placeholder is inflated anew each time and has no holder tag, so a recycled
			// placeholder is replaced on the next non-empty bind.
			convertView = layoutInflater.inflate(R.layout.reply_list_empty, null);
		} else {
			Comment data = (Comment) replyList.get(position);
			ItemViewHolder itemViewHolder = null;
			if (convertView != null) {
				itemViewHolder = (ItemViewHolder) convertView.getTag();
			}
				if (itemViewHolder == null) {
					convertView = layoutInflater.inflate(R.layout.reply_list_item_container, null);
					itemViewHolder = new ItemViewHolder();
					itemViewHolder.convertView = convertView;
					convertView.setTag(itemViewHolder);
				}
				// Full rebinding is skipped when the holder already shows an equal comment. The
				// status marks below are still refreshed because a pending reply changes status
				// without changing identity.
				if (itemViewHolder.data == null || !itemViewHolder.data.equals(data)) {
					if (data instanceof NewsComment) {
						getNewsCommentItemView(convertView, (NewsComment)data, 0);
					} else {
						getBBSCommentItemView(convertView, (BBSComment)data, 0);
					}
					convertView.setOnClickListener(replyClickListener);
					itemViewHolder.data = data;
				}
				updateItemViewStatus(convertView, data);
		}
		return convertView;
	}
	
	public void updateItemView(ListView listView, int index) {
		// Maps an adapter position to a child of the ListView, which holds only visible rows.
		View convertView = listView.getChildAt(index - listView.getFirstVisiblePosition());
		if (listView instanceof XListView) {
			// XListView has a header view before the first item
			convertView = listView.getChildAt(index - listView.getFirstVisiblePosition() + 1);
		}
		// Rows whose view is off screen or not a comment row are left alone; they pick up the new
		// status on their next getView.
		if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ItemViewHolder) {
			updateItemViewStatus(convertView, ((ItemViewHolder)convertView.getTag()).data);
		}
	}
	
	private void updateItemViewStatus(View convertView, Comment data) {
		View reply_item_tips_progress = convertView.findViewById(R.id.reply_item_tips_progress);
		View reply_item_tips_success = convertView.findViewById(R.id.reply_item_tips_success);
		View reply_item_tips_warning = convertView.findViewById(R.id.reply_item_tips_warning);
		
		// All three marks are hidden first, so a recycled row never keeps a mark from a different
		// comment.
		reply_item_tips_progress.setVisibility(View.GONE);
		reply_item_tips_success.setVisibility(View.GONE);
		reply_item_tips_warning.setVisibility(View.GONE);
		
		((TextView)reply_item_tips_warning).setTypeface(Typeface.DEFAULT_BOLD);
		((TextView)reply_item_tips_success).setTypeface(Typeface.DEFAULT_BOLD);
		
		// status: 1 sending, 2 sent, 3 failed
		if ( data.status == 1) {
			reply_item_tips_progress.setVisibility(View.VISIBLE);
		} else if ( data.status == 3) {
			reply_item_tips_warning.setVisibility(View.VISIBLE);
		} else if ( data.status == 2) {
			reply_item_tips_success.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Renders one BBS comment and, for type 4, recurses into its parentReview chain with loop as
	 * the depth, each level inflated into the previous level's content container.
	 */
	private void getBBSCommentItemView(View convertView, BBSComment newsReply, int loop) {
		Button reply_item_btn_save = (Button) convertView.findViewById(R.id.reply_item_btn_reply);
		ImageView reply_item_thumbs_image = (ImageView) convertView.findViewById(R.id.reply_item_thumbs_image);
		TextView reply_item_text_title = (TextView) convertView.findViewById(R.id.reply_item_text_title);
		TextView reply_item_text_time_author = (TextView) convertView.findViewById(R.id.reply_item_text_time);
		TextView reply_item_text_desc = (TextView) convertView.findViewById(R.id.reply_item_text_desc);
		
		String showName = newsReply.getAuthor();
		UserInfo userInfo = TelecomApplication.getInstance().getCurrentUser();
		// The current user's own comments are labelled "我".
		if (userInfo != null && userInfo.uid == newsReply.commentBy) {
			showName = "我";
		} 
		if (newsReply.getrContent().indexOf("如果我能回复") >= 0) {
			System.err.println("haha");
		}
		reply_item_text_title.setText(showName);
		reply_item_text_time_author.setText(DateUtil.getDifftimeDesc(new Date(), DateUtil.parse(newsReply.commentDate), "yyyy-MM-dd HH:mm"));
		if (!TextUtils.isEmpty(newsReply.headPortrait)) {
			imageLoader.displayImage(newsReply.headPortrait, reply_item_thumbs_image);
		}
		
		ViewGroup innerContainer = (ViewGroup) convertView.findViewById(R.id.reply_item_content_container);
		// Example: loop 0 gives a white row with a light grey inner box; loop 1 gives a light grey
		// padded row with a white inner box, so each level of nesting stands out from the one
		// around it.
		if (loop%2 == 0) {
			convertView.setBackgroundColor(item_color_even);
			innerContainer.setBackgroundColor(item_color_odd);
		} else {
			convertView.setBackgroundColor(item_color_odd);
			convertView.setPadding(inner_space, inner_space, inner_space, inner_space);
			innerContainer.setBackgroundColor(item_color_even);
		}
		
		String prefix = "";
		// Nesting, article cards and the reply button exist only for type 4; other types show just
		// the comment text.
		if (articleType == 4) {
			if (reply_item_btn_save != null) {
				// The reply button appears only on the outermost level, only for a logged-in user,
				// and only on comments by someone else.
				if (loop == 0 && userInfo != null && userInfo.uid != newsReply.commentBy && replyClickListener != null) {
					reply_item_btn_save.setVisibility(View.VISIBLE);
					reply_item_btn_save.setTag(newsReply);
					reply_item_btn_save.setOnClickListener(replyClickListener);
				} else {
					reply_item_btn_save.setVisibility(View.GONE);
				}
			}
			
			if (innerContainer != null) {
				if (newsReply.parentReview != null) {
					// On the outermost level the attached article is moved to the direct parent,
					// which shows it as a card if it has no parent of its own. Because content is
					// set to null, a later rebind does not move it again.
					if (loop == 0 && newsReply.content != null) {
						newsReply.parentReview.content = newsReply.content;
						newsReply.content = null;
					}
					View innerView = layoutInflater.inflate(R.layout.reply_list_item_inner, null);
					innerContainer.setVisibility(View.VISIBLE);
					innerContainer.removeAllViews();
					innerContainer.addView(innerView, new ViewGroup.LayoutParams(-1, -2));
					getBBSCommentItemView(innerView, newsReply.parentReview, loop + 1);
				} else if (newsReply.content != null) {
					innerContainer.setVisibility(View.VISIBLE);
					View contentView = getBBSContentItemView(newsReply.content);
					innerContainer.removeAllViews();
					innerContainer.addView(contentView, new ViewGroup.LayoutParams(-1, -2));
					if (loop == 0)
						contentView.setBackgroundColor(item_color_odd);
				} else {
					// With no parent and no article, a comment by someone else gets a reply prefix
					// naming "我".
					if (userInfo == null || userInfo.uid != newsReply.commentBy) {
						prefix = CommentUtils.getReplyStyle("我");
					}
					innerContainer.removeAllViews();
					innerContainer.setVisibility(View.GONE);
				}
			}	
		}
		
		// A comment with a parent is prefixed with the parent author's name, "我" for the current
		// user, and this overrides the prefix chosen above.
		if (newsReply.parentReview != null) {
			String orginalName = newsReply.parentReview.author;
			if (userInfo != null && userInfo.uid == newsReply.parentReview.commentBy) {
				orginalName = "我";
			}
			prefix = CommentUtils.getReplyStyle(orginalName);
		}
		Logger.w("replyContetn: " + prefix + newsReply.getrContent());
		// Emoji codes are mapped by EmojiMapUtil and the result is parsed as HTML, so the prefix
		// markup from CommentUtils is rendered as styled text.
		reply_item_text_desc.setText(Html.fromHtml(prefix + EmojiMapUtil.replaceCheatSheetEmojis(newsReply.getrContent())));
	}
	
	/**
	 * Builds the card for an article attached to a BBS comment. The tag and single-touch listener
	 * let replyClickListener open the article when the card is tapped.
	 */
	private View getBBSContentItemView(BBSArticle information) {
		View convertView = layoutInflater.inflate(R.layout.history_bbs_item_thumbs, null);
		convertView.setTag(information);
		((SingleTouchLayout)convertView).setOnSingleTouchListener(onSingleTouchListener);
		ImageView news_item_thumbs_image = (ImageView) convertView.findViewById(R.id.news_item_thumbs_image);
		TextView news_item_text_title = (TextView) convertView.findViewById(R.id.news_item_text_title);
		TextView news_item_text_desc = (TextView) convertView.findViewById(R.id.news_item_text_desc);
		TextView news_item_text_time_author = (TextView) convertView.findViewById(R.id.news_item_text_time_author);
		
		String showName = information.pubUserName;
		UserInfo userInfo = TelecomApplication.getInstance().getCurrentUser();
		if (userInfo != null && userInfo.uid == information.publishers) {
			showName = "我";
		} 
		news_item_text_title.setText(showName);
		if (!TextUtils.isEmpty(information.title)) {
			news_item_text_desc.setText(information.title.trim());
			news_item_text_desc.setVisibility(View.VISIBLE);
		} else {
			news_item_text_desc.setVisibility(View.GONE);
		}
		news_item_text_time_author.setVisibility(View.GONE);
		
		// The image is the first attachment's, else the publisher's head portrait; with neither,
		// the image view is hidden.
		if (!StringUtil.isNull(information.getAttaList()) && news_item_thumbs_image != null) {
			imageLoader.displayImage(((ImageAttachment) information.getAttaList().get(0)).attPath, news_item_thumbs_image, options, animateFirstListener);
		} else if (!StringUtil.isNull(information.headPortrait)) {
			imageLoader.displayImage(information.headPortrait, news_item_thumbs_image, options, animateFirstListener);
		} else {
			news_item_thumbs_image.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Same structure as the BBS renderer for NewsComment, with nesting and the reply button
	 * enabled for type 3. The innermost article becomes a news card from getNewsContentItemView.
	 */
	private void getNewsCommentItemView(View convertView, NewsComment newsReply, int loop) {
		Button reply_item_btn_save = (Button) convertView.findViewById(R.id.reply_item_btn_reply);
		ImageView reply_item_thumbs_image = (ImageView) convertView.findViewById(R.id.reply_item_thumbs_image);
		TextView reply_item_text_title = (TextView) convertView.findViewById(R.id.reply_item_text_title);
		TextView reply_item_text_time_author = (TextView) convertView.findViewById(R.id.reply_item_text_time);
		TextView reply_item_text_desc = (TextView) convertView.findViewById(R.id.reply_item_text_desc);
		
		String showName = newsReply.getAuthor();
		UserInfo userInfo = TelecomApplication.getInstance().getCurrentUser();
		if (userInfo != null && userInfo.uid == newsReply.commentBy) {
			showName = "我";
		} 
		reply_item_text_title.setText(showName);
		reply_item_text_time_author.setText(DateUtil.getDifftimeDesc(new Date(), DateUtil.parse(newsReply.commentDate), "yyyy-MM-dd HH:mm"));
		if (!TextUtils.isEmpty(newsReply.headPortrait)) {
			imageLoader.displayImage(newsReply.headPortrait, reply_item_thumbs_image);
		}
		
		ViewGroup innerContainer = (ViewGroup) convertView.findViewById(R.id.reply_item_content_container);
		if (loop%2 == 0) {
			convertView.setBackgroundColor(item_color_even);
			innerContainer.setBackgroundColor(item_color_odd);
		} else {
			convertView.setBackgroundColor(item_color_odd);
			convertView.setPadding(inner_space, inner_space, inner_space, inner_space);
			innerContainer.setBackgroundColor(item_color_even);
		}
		
		String prefix = "";
		if (articleType == 3) {
			if (reply_item_btn_save != null) {
				if (loop == 0 && userInfo != null && userInfo.uid != newsReply.commentBy && replyClickListener != null) {
					reply_item_btn_save.setVisibility(View.VISIBLE);
					reply_item_btn_save.setTag(newsReply);
					reply_item_btn_save.setOnClickListener(replyClickListener);
				} else {
					reply_item_btn_save.setVisibility(View.GONE);
				}
			}
			
			if (innerContainer != null) {
				if (newsReply.parentReview != null) {
					// The article moves to the direct parent on the outermost level only, as in
					// the BBS renderer.
					if (loop == 0 && newsReply.content != null) {
						newsReply.parentReview.content = newsReply.content;
						newsReply.content = null;
					}
					View innerView = layoutInflater.inflate(R.layout.reply_list_item_inner, null);
					innerContainer.setVisibility(View.VISIBLE);
					innerContainer.removeAllViews();
					innerContainer.addView(innerView, new ViewGroup.LayoutParams(-1, -2));
					getNewsCommentItemView(innerView, newsReply.parentReview, loop + 1);
				} else if (newsReply.content != null) {
					innerContainer.setVisibility(View.VISIBLE);
					innerContainer.removeAllViews();
					innerContainer.addView(getNewsContentItemView(newsReply.content), new ViewGroup.LayoutParams(-1, -2));
				} else {
					 innerContainer.removeAllViews();
					 innerContainer.setVisibility(View.GONE);
				}
			}	
		}
		
		if (newsReply.parentReview != null) {
			String orginalName = newsReply.parentReview.author;
			if (userInfo != null && userInfo.uid == newsReply.parentReview.commentBy) {
				orginalName = "我";
			}
			prefix = CommentUtils.getReplyStyle(orginalName);
		}
		Logger.w("replyContetn: " + prefix);
		reply_item_text_desc.setText(Html.fromHtml(prefix + EmojiMapUtil.replaceCheatSheetEmojis(newsReply.getrContent())));
	}
	
	/**
	 * Builds a tappable news card; the tag holds the NewsArticle that replyClickListener puts into
	 * the browser intent.
	 */
	private View getNewsContentItemView(NewsArticle information) {
		View convertView = layoutInflater.inflate(R.layout.history_news_item_thumbs, null);
		convertView.setTag(information);
		((SingleTouchLayout)convertView).setOnSingleTouchListener(onSingleTouchListener);
		ImageView news_item_thumbs_image = (ImageView) convertView.findViewById(R.id.news_item_thumbs_image);
		TextView news_item_text_title = (TextView) convertView.findViewById(R.id.news_item_text_title);
		TextView news_item_text_desc = (TextView) convertView.findViewById(R.id.news_item_text_desc);
		TextView news_item_text_time_author = (TextView) convertView.findViewById(R.id.news_item_text_time_author);
		
		news_item_text_title.setText(information.getTitle());
		if (!TextUtils.isEmpty(information.getSubTitle())) {
			news_item_text_desc.setText(information.getSubTitle().trim());
		} else {
			news_item_text_desc.setVisibility(View.GONE);
		}
		// The metadata line joins unit name, publisher and the month-day date with three spaces
		// each.
		String dateStr = DateUtil.formatDate(DateUtil.parse(information.pubDate), "MM-dd");
		news_item_text_time_author.setText(information.unitName + "   " + information.pubUser + "   " + dateStr);
		if (!StringUtil.isNull(information.thumbsUrl) && news_item_thumbs_image != null) {
			imageLoader.displayImage(information.thumbsUrl, news_item_thumbs_image, options, animateFirstListener);
		} else {
			news_item_thumbs_image.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public void loadDatas(boolean loadMore) {
		try {
			// Cancelling the old task makes its onPostExecute return early, so only the newest
			// request changes the list.
			if (replyLoaderTask != null) {
				replyLoaderTask.cancel(true);
			}
			replyLoaderTask = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		replyLoaderTask = new ReplyLoaderTask(loadMore);
		replyLoaderTask.execute();
	}
	
	/**
	 * Loads one page of comments; loadMore appends the page, otherwise page 1 is fetched and
	 * replaces the list.
	 */
	private class ReplyLoaderTask extends AsyncTask<String, Integer, Object> {
		
		private boolean loadMore;
		
		public ReplyLoaderTask(boolean loadMore) {
			this.loadMore = loadMore;
		}
		
		@Override
		protected void onPreExecute() {
			// A refresh re-enables load-more, which the last page of an earlier load may have
			// turned off.
			if (!loadMore)
				xListView.setPullLoadEnable(true);
		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				Logger.d("ReplyLoaderTask.doInBackground: " + params + " loadMore: " + loadMore);
				// Once page_index has passed the stored total, load-more returns null without a
				// request. Example: with total 3, after pages 1 to 3 page_index is 4 and further
				// load-more calls return null.
				if (page_count < page_index && loadMore)
					return null;
				
				// Types 4 and 2 parse as BBS comments, with 4 read from the message list and 2
				// from the comment list; the raw JSON is cached under a key built from type and
				// id.
				if (articleType == 4 || articleType == 2) {
					if (!loadMore)
						page_index = 1;
					String mobileResult;
					if (articleType == 4)
						mobileResult = RestApiMessage.getMessageList(TelecomApplication.getInstance().getSessionToken(), null, articleId, page_index);
					else 
						mobileResult = RestApiInteractive.getCommentList(TelecomApplication.getInstance().getSessionToken(), articleId, page_index);
					if (!StringUtil.isNull(mobileResult)) {
						ResultBBSComments resultObject = new Gson().fromJson(mobileResult, ResultBBSComments.class);
						TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(mobileResult, "historyReplyList_" + articleType + "_" + articleId);
						return resultObject;
					}
				} else {
					// Types 3 and others parse as news comments; this cache key includes only the
					// article id.
					if (!loadMore)
						page_index = 1;
					String mobileResult;
					if (articleType == 3)
						mobileResult = RestApiMessage.getMessageList(TelecomApplication.getInstance().getSessionToken(), null, articleId, page_index);
					else 
						mobileResult = RestApiInteractive.getCommentList(TelecomApplication.getInstance().getSessionToken(), articleId, page_index);
					if (!StringUtil.isNull(mobileResult)) {
						ResultNewsComments resultObject = new Gson().fromJson(mobileResult, ResultNewsComments.class);
						TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(mobileResult, "replyList" + articleId);
						return resultObject;
					}
				}
			} catch (Exception e) {
				// Any failure, network or parsing, becomes a null result, which onPostExecute
				// treats as no data.
				e.printStackTrace();
			}
			return null;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			boolean succes = false;
			Logger.d("CategoryShowListLoader.onPostExecute: " + result + " loadMore: " + loadMore);
			if (isCancelled()) {
				return;
			}
			
			int total = 0;
			List resultList = null;
			if (result != null) {
				if (articleType == 4 || articleType == 2) {
					resultList = (List<BBSComment>)((ResultBBSComments)result).rows;
					total = ((ResultBBSComments)result).total;
				} else {
					resultList = (List<NewsComment>)((ResultNewsComments)result).rows;
					total = ((ResultNewsComments)result).total;
				}
			}
			
			// Success needs at least one row; a parsed response with empty rows counts as failure.
			if (!StringUtil.isNull(resultList)) {
				succes = true;
			}
			try {
				if (succes) {
					// The total from the response is kept in page_count and compared with
					// page_index as a page count.
					page_count = total;
					page_index ++;
					if (loadMore) {
						replyList.addAll(resultList);
					} else {
						replyList = resultList;
						// A refresh replaces the list and re-attaches the adapter so the list
						// starts over from the top.
						xListView.setAdapter(CommentListAdapter.this);
					}
					if (mContext instanceof CommentActivity) {
						((CommentActivity)mContext).setMenuTitle(replyList.size() + "条");
					}
				} else {
					// An empty but valid refresh re-attaches the adapter so the empty layout can
					// show.
					if (!loadMore && result != null && StringUtil.isNull(resultList)) {
						xListView.setAdapter(CommentListAdapter.this);
					}
				}
				// Loading ends when load-more found nothing or page_index has moved past a total
				// of at least 1. Example: total 1, a successful refresh makes page_index 2, so the
				// no-more-replies footer appears at once.
				if ( (loadMore && !succes) || (result != null && total < page_index && total >= 1)) {
					stopLoading(succes, 3);
					xListView.getFooterView().setStateMessage("没有更多回复了");
					xListView.setPullLoadEnable(false);
				} else {
					stopLoading(succes);
				}
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onCancelled() {
			Logger.d("CommentListAdapter.onCancelled.loadMore: " + loadMore);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * Remembers the last embedded article card touched; replyClickListener reads and clears it,
	 * and scrolling clears it.
	 */
	private class MyOnSingleTouchListener implements SingleTouchLayout.OnSingleTouchListener {
		
		public View downView;
		
		@Override
		public void onSingleTouch(View v) {
			downView = v;
		}
	};
	
	MyOnSingleTouchListener onSingleTouchListener = new MyOnSingleTouchListener();
	
	/**
	 * Row tag linking a recycled view to the comment it currently shows.
	 */
	public class ItemViewHolder {
		public View convertView;
		public Comment data;
	}
	
	private void replyClick(Comment comment) {
		UserInfo userInfo = TelecomApplication.getInstance().getCurrentUser();
		// Own comments cannot be replied to; with no logged-in user every comment can be.
		if (userInfo == null || userInfo.uid != comment.commentBy) {
			String message = StringUtil.trim(browser_edittext_reply.getText().toString());
			// The target is not switched once the user has typed past a prefix: a non-empty field
			// is kept unless, after trimming, its only full-width colon is its last character.
			if (!StringUtil.isNull(message) && (!message.trim().endsWith("：") || message.indexOf("：") != message.length() - 1)) {
				return;
			}
			replyComment = comment;
			// Keeping the prefix as a Spanned lets the text watcher and replyComment compare the
			// field with it.
			replyPrefixTag = Html.fromHtml(CommentUtils.getReplyStyle(replyComment.author));
			browser_edittext_reply.setText(replyPrefixTag);
			
			comment_bottom_actionbar.setVisibility(View.VISIBLE);
			// Both the input field and the bottom bar must have been set through their setters
			// before a row can be tapped.
			showSoftInputMehtod();
		}
	}
	
	void showSoftInputMehtod() {
		browser_edittext_reply.requestFocus(View.FOCUS_RIGHT);
		// The cursor goes to the end so typing continues after the prefix.
		browser_edittext_reply.setSelection(browser_edittext_reply.getText().length());
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(browser_edittext_reply, InputMethodManager.SHOW_FORCED);
	}

	void hideSoftInputMethod() {
		try {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// A context that is not an Activity, or no focused view, throws; this is caught and
			// the keyboard stays as it is.
			imm.hideSoftInputFromWindow((((Activity) mContext).getCurrentFocus().getWindowToken()), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the text in params[0] and marks currentReply sending, then sent or failed, in the row
	 * at index 0 of the given list.
	 */
	private class PostReplyTask extends AsyncTask<String, Integer, String> {

		private ListView listView;
		public PostReplyTask(ListView listView) {
			this.listView = listView;
		}
		
		@Override
		protected void onPreExecute() {
			if (replyListener != null) {
				replyListener.onPreExecute();
			}
			// The pending row shows its progress mark while the post runs.
			if (currentReply != null) {
				notifyDataSetInvalidated();
				currentReply.status = 1;
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				long target_id = articleId;
				// For types 4 and 3 a reply targets the article attached to the chosen comment or
				// to that comment's parent; otherwise articleId is used.
				if (articleType == 4) {
					if (replyComment != null && ((BBSComment)replyComment).content != null) {
						target_id = ((BBSComment)replyComment).content.cPid;
					} else if (replyComment != null && ((BBSComment)replyComment).parentReview != null ) {
						if (((BBSComment)replyComment).parentReview.content != null) {
							target_id = ((BBSComment)replyComment).parentReview.content.cPid;
						}
					}
				} else if (articleType == 3) {
					if (replyComment != null && ((NewsComment)replyComment).content != null) {
						target_id = ((NewsComment)replyComment).content.cPid;
					} else if (replyComment != null && ((NewsComment)replyComment).parentReview != null ) {
						if (((NewsComment)replyComment).parentReview.content != null) {
							target_id = ((NewsComment)replyComment).parentReview.content.cPid;
						}
					}
				}
				// The parent id is the target's rid, or 0 for a comment on the article itself.
				return RestApiInteractive.createComment(TelecomApplication.getInstance().getSessionToken(), target_id, replyComment != null ? replyComment.rid : 0L, params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The response counts as success only if it contains "成功".
			if (!StringUtil.isNull(result) && result.indexOf("成功") >= 0) {
				browser_edittext_reply.setText("");
				// the next comment is no longer a reply to this target
				replyPrefixTag = null;
				replyComment = null;
				if (articleType == 4 || articleType == 3) {
					comment_bottom_actionbar.setVisibility(View.GONE);
				}
				Toast.makeText(mContext, "回复成功!", Toast.LENGTH_LONG).show();
				if (replyListener != null) {
					replyListener.onPostSuccess();
				}
				if (currentReply != null) {
					currentReply.status = 2;
					// The pending row was inserted at index 0 by replyComment, so only that
					// position is refreshed.
					updateItemView(listView, 0);
				}
			} else {
				// The failed row keeps its content so that sending the same text again reposts it
				// instead of adding a row.
				if (currentReply != null) {
					currentReply.status = 3;
					updateItemView(listView, 0);
				}
				if (replyListener != null) {
					replyListener.onPostFailed();
				}
				Toast.makeText(mContext, "抱歉，回复失败!", Toast.LENGTH_LONG).show();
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
	 * Sends the text from the input field: it checks a reply target exists where one is required,
	 * strips the prefix, shows a pending row and starts PostReplyTask.
	 */
	public void replyComment(ListView listView, View v, String comment) {
		if (listView == null)
			listView = xListView;
		
		// Unicode emoji are turned into the codes that EmojiMapUtil maps back when rendering.
		String commentStr = EmojiMapUtil.replaceUnicodeEmojis(comment);
		if (  (3 == articleType || 4 == articleType) &&  
				(replyPrefixTag == null || StringUtil.isNull(replyPrefixTag.toString())) ) {
			Toast.makeText(mContext, "请选择要回复的对象!", Toast.LENGTH_SHORT).show();;
		} else {
			if (replyPrefixTag != null && !StringUtil.isNull(replyPrefixTag.toString())) {
				// A field holding just the prefix means nothing was typed.
				if (StringUtil.equals(replyPrefixTag.toString(), browser_edittext_reply.getText().toString())) {
					Toast.makeText(mContext, "说点什么吧!", Toast.LENGTH_SHORT).show();;
					return;
				}
				// Only the user's words are sent; the target goes separately as replyComment.
				commentStr = commentStr.replace(replyPrefixTag.toString(), "");
			}
			
			// A new pending row is added after a sent reply, or when the text to send differs from
			// the last pending reply's stored content. Otherwise the existing row is posted again
			// instead of being duplicated. A reply to a post's comment (an ordinary post's too) is
			// a BBS comment.
			if (currentReply == null || currentReply.status == 2 || !StringUtil.equals(currentReply.rContent, commentStr)) {
				// Example: "hi" fails and shows a warning; sending "hi" again reposts that same
				// row, which goes back to sending.
				if (articleType == 4 || articleType == 2 || replyComment instanceof BBSComment) {
					currentReply = new BBSComment();
					if (replyComment != null) {
						((BBSComment)currentReply).parentReview = (BBSComment) replyComment;
					}
				} else {
					currentReply = new NewsComment();
					if (replyComment != null) {
						((NewsComment)currentReply).parentReview = (NewsComment) replyComment;
					}
				}
				
				// A logged-in user is required here; the user's id, portrait and "我" fill the
				// pending row.
				UserInfo currentUser = TelecomApplication.getInstance().getCurrentUser();
				currentReply.commentBy = currentUser.uid;
				currentReply.author = "我";
				currentReply.headPortrait = currentUser.headPortrait;
				currentReply.commentDate = DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
				currentReply.rContent = commentStr;
				addReply(0, currentReply);
				notifyDataSetInvalidated();
				
				// With a list present the pending row is scrolled into view at the top.
				if (xListView != null) {
					stopLoading(true);
					scrollToTop();
				}
			}
			
			// Focus moves to v so the field loses it before the keyboard is hidden.
			browser_edittext_reply.clearFocus();
			v.requestFocus();
			hideSoftInputMethod();
			new PostReplyTask(listView).execute(commentStr);
		}
	}
	
	public void setReplyList(List replyList) {
		this.replyList = replyList;
	}

	public boolean isShowEmpty() {
		return showEmpty;
	}

	public void setShowEmpty(boolean showEmpty) {
		this.showEmpty = showEmpty;
	}

	public boolean isCanloadMore() {
		return canloadMore;
	}

	public void setCanloadMore(boolean canloadMore) {
		this.canloadMore = canloadMore;
	}

	public ReplyListener getReplyListener() {
		return replyListener;
	}
	public void setReplyListener(ReplyListener replyListener) {
		this.replyListener = replyListener;
	}

	public EditText getBrowser_edittext_reply() {
		return browser_edittext_reply;
	}

	public void setBrowser_edittext_reply(EditText browser_edittext_reply) {
		this.browser_edittext_reply = browser_edittext_reply;
		// The watcher clears the reply target when the prefix is deleted, so this must be called
		// before any reply is chosen.
		browser_edittext_reply.addTextChangedListener(textWatcher);
	}
	
	public ViewGroup getComment_bottom_actionbar() {
		return comment_bottom_actionbar;
	}

	public void setComment_bottom_actionbar(ViewGroup comment_bottom_actionbar) {
		this.comment_bottom_actionbar = comment_bottom_actionbar;
		// Only a KeyboardLayout reports keyboard state, which drives hiding the bar for types 3
		// and 4.
		if (comment_bottom_actionbar instanceof KeyboardLayout) {
			((KeyboardLayout)comment_bottom_actionbar).setOnkbdStateListener(onKybdsChangeListener);;
		}
	}

	/**
	 * Called around each post: onPreExecute before it starts, then onPostSuccess or onPostFailed
	 * with the outcome.
	 */
	public interface ReplyListener {
		public void onPreExecute();
		public void onPostSuccess();
		public void onPostFailed();
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// The bar stays open while the field still holds text, so a draft is not hidden when the
		// keyboard closes.
		if (MSG_TYPE_HIDE_COMMENT == msg.what && StringUtil.isNull(browser_edittext_reply.getText().toString())) {
			comment_bottom_actionbar.setVisibility(View.GONE);
		} 
		return true;
	}
}
