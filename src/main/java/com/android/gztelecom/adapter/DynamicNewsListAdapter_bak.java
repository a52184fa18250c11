/*
 * Feeds a pull-to-refresh XListView with news article rows and, when carousel data exists, an
 * auto-flipping image carousel as row 0. loadDatas cancels any running NewsLoaderTask and starts a
 * new one. That task fetches JSON through getResultByType, parses it with Gson, replaces or
 * extends informations and coverList, broadcasts the row count, then updates the footer and
 * loading state. getView then builds the carousel row or an article row whose layout depends on
 * newsType, channel and thumbnail. Auto-flipping loops through MSG_SCROLL_PAGE posted on
 * uiHandler: handleMessage advances the pager, and onPageSelected schedules the next flip.
 * loadXListView must run before the adapter is used.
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
import com.android.restapi.httpclient.api.RestApiNews;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @功能 带图片的新闻列表
 */
public class DynamicNewsListAdapter_bak extends XListViewAdapter {
	private static final String TAG = "CategoryNewsAdapter";
	/**
	 * Message id for one carousel auto-advance step, posted on uiHandler and handled in
	 * handleMessage.
	 */
	private static final int MSG_SCROLL_PAGE = 0x1232;
	/**
	 * Delay in milliseconds between carousel flips, so 3.5 seconds.
	 */
	private static final long FLIP_INTERVAL = 3500;

	/**
	 * The current loader, kept so loadDatas can cancel it; a cancelled task skips its
	 * onPostExecute updates, so only the newest fetch changes the lists.
	 */
	private NewsLoaderTask videoPathLoader;

	/**
	 * Checked for values 1 to 6: it picks row layouts and binders in getView and the broadcast
	 * extras in sendMessageByType.
	 */
	protected int newsType;
	/**频道id*/
	protected int channelId;

	/**
	 * Carousel articles. When non-empty they take list position 0 and shift every article row down
	 * by one; only a response that carries a carousel replaces them.
	 */
	protected List<NewsArticle> coverList = new ArrayList<NewsArticle>();
	/**
	 * Article rows: replaced on refresh and appended to on load-more.
	 */
	protected List<NewsArticle> informations = new ArrayList<NewsArticle>();

	/**已读新闻标题字体颜色*/
	protected int news_title_read_color;
	/**
	 * Carousel images are cached in memory and on disk, scaled exactly and decoded as RGB_565,
	 * which uses 2 bytes per pixel instead of 4.
	 */
	protected DisplayImageOptions coverOptions;
	/**幻灯部件*/
	protected NewsCoverImageAdapter coverImageAdapter;
	/**
	 * Recreated each time row 0 is built; handleMessage, the page listener and the cover click
	 * handler always use the latest instance.
	 */
	protected ViewPager news_cover_pager;
	protected ClippedImageView news_clipped_imageview;
	/**是否在左右滑动幻灯*/
	private boolean isPageScroll;
	/**
	 * Screen width in pixels, used to derive the carousel row height in getView.
	 */
	private int full_width;

	public DynamicNewsListAdapter_bak(Context context, int newsType, int channelId) {
		super(context);
		this.newsType = newsType;
		this.channelId = channelId;
		// Starts at the maximum so the page_count >= page_index check in doInBackground passes
		// until a response's total replaces it.
		page_count = Integer.MAX_VALUE;

		news_title_read_color = context.getResources().getColor(R.color.news_title_read_color);

		coverOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// 取得窗口属性
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// 窗口的宽度
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// getMetrics fills dm in place; the cast means the context passed in must be an Activity
		// or the constructor throws ClassCastException.
		full_width = dm.widthPixels;
	}

	@Override
	public int getCount() {
		// Articles plus one carousel row, e.g. 10 articles and 3 covers give 11; with no articles
		// the result is 0 even if covers exist.
		int result = 0;
		if (!StringUtil.isNull(informations)) {
			result = informations.size();
			if (!StringUtil.isNull(coverList)) {
				result += 1;
			}
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 初始化xListView， 注意必须调用本方法后，才能使用
	 */
	public View loadXListView(View savedRootLayout) {
		// Repeat calls return the same layout without re-attaching; the initial doRefresh fires
		// only when no articles are held yet.
		if (rootLayout == null) {
			super.loadXListView(savedRootLayout);
			xListView.setOnItemClickListener(onItemClickListener);
			xListView.setAdapter(this);
			if (StringUtil.isNull(informations)) {
				xListView.doRefresh();
			}
		}
		return rootLayout;
	}

	/**
	 * 
	 * 反射改变ViewPager滑动时间
	 * 
	 * @param viewpager
	 */
	private void initViewPagerScroll(ViewPager viewpager) {
		try {
			Field mField;
			// Swaps the ViewPager's private mScroller for a ViewPagerScroller with a 1500 ms
			// duration so slides animate slowly; if reflection fails, the exception is swallowed
			// and the default scroller stays.
			mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			ViewPagerScroller mScroller = new ViewPagerScroller(viewpager.getContext());
			mScroller.setScrollDuration(1500);
			mField.set(viewpager, mScroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.d("NewsListAdapter.getView: " + position + " convertView: " + convertView);
		View item = null;

		/*如果是第一条，刷新幻灯*/
		if (position == 0 && !StringUtil.isNull(coverList)) {
			item = layoutInflater.inflate(R.layout.fragment_news_cover_layout, null);
			news_cover_pager = (ViewPager) item.findViewById(R.id.news_cover_vpager_layout);
			news_clipped_imageview = (ClippedImageView) item.findViewById(R.id.news_cover_clipped_imageview);
			initViewPagerScroll(news_cover_pager);
			news_cover_pager.setOnPageChangeListener(onCoverPageChangeListener);
			coverImageAdapter = new NewsCoverImageAdapter(coverList);
			news_cover_pager.setAdapter(coverImageAdapter);
			// Starting at size*1000 maps to cover 0 through the modulo in instantiateItem and
			// leaves room to swipe backwards, e.g. 3 covers start at item 3000, which is index 0.
			news_cover_pager.setCurrentItem(coverList.size() * 1000);
			// The position indicator is shown only when there is more than one cover to page
			// through.
			if (coverList.size() > 1) {
				news_clipped_imageview.setVisibility(View.VISIBLE);
				news_clipped_imageview.setCountSize(coverList.size());
				news_clipped_imageview.setCurrentIndex(0);
			}
			// Removing first keeps at most one flip message pending.
			uiHandler.removeMessages(MSG_SCROLL_PAGE);
			uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_SCROLL_PAGE), FLIP_INTERVAL);
			item.setTag(coverList);
			// The row height follows the width ratio, e.g. a 1080 px wide screen gives int(1080 /
			// 1.97) = 548 px.
			item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (full_width / 1.97f)));
		} else {
			/*内容部分，根据上条公告类型，设置布局文件（主要是是否有图片）*/
			NewsArticle information = informations.get(position - (StringUtil.isNull(coverList) ? 0 : 1));

			ItemViewHolder holder = null;
			// Only article rows carry an ItemViewHolder tag; the carousel row is tagged with
			// coverList, so it is never reused as an article row.
			if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
				holder = (ItemViewHolder) convertView.getTag();
			}
			/* 判断元素的convertView是不是空或者前一条公告类型和本条公告类型不一致 */
			if (convertView == null || holder == null || !isSameTypeItem((NewsArticle) holder.data, information)) {
				/* 是 */
				if (4 == newsType || "办事指南".equals(information.contentInChannel)) {
					item = layoutInflater.inflate(R.layout.fragment_guide_list_item, null);
				} else if (5 == newsType || "电信历史".equals(information.contentInChannel)) {
					item = layoutInflater.inflate(R.layout.fragment_news_list_item, null);
				} else {
					/* 判断是否有插图 */
					if (StringUtil.isNull(information.thumbsUrl)) {
						item = layoutInflater.inflate(R.layout.fragment_news_list_item, null);
					} else {
						item = layoutInflater.inflate(R.layout.fragment_news_list_item_thumbs, null);
					}
				}
				holder = new ItemViewHolder();
				holder.convertView = item;
				item.setTag(holder);
			} else {
				/* 否 */
				item = holder.convertView;
			}
			holder.data = information;
			// The binder is picked from newsType and thumbsUrl only; contentInChannel plays no
			// part here.
			if (4 == newsType) {
				getNormalItemView(item, position, information);
			} else if (5 == newsType) {/* 电信历史 */
				getNormalItemView(item, position, information);
			} else if (StringUtil.isNull(information.thumbsUrl)) {/* 无插图 */
				getNormalItemView(item, position, information);
			} else {
				getNormalThumbsItemView(item, position, information);
			}
		
		}

		return item;
	}

	/**
	 * 
	 * 判断前一条公告类型和本条公告类型是不是一致
	 * 
	 * @param oldInformation
	 *            前一条公告
	 * @param information
	 *            本条公告
	 * @return
	 */
	private boolean isSameTypeItem(NewsArticle oldInformation, NewsArticle information) {
		// True only when both articles have a non-empty thumbsUrl; newsType and channel are not
		// compared.
		boolean sameType = false;
		if (TextUtils.isEmpty(oldInformation.thumbsUrl) || TextUtils.isEmpty(information.thumbsUrl)) {
			sameType = false;
		} else {
			sameType = true;
		}
		return sameType;
	}

	/**
	 * True only when both lists are non-empty, the same size and equal under List.equals; a null
	 * or empty list on either side gives false.
	 */
	private boolean compareList(List<NewsArticle> leftList, List<NewsArticle> rightList) {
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
	 * Binds the title with read or unread color, the optional subtitle and the unit, publisher and
	 * date line onto an already inflated row.
	 */
	private View getNormalItemView(View item, int position, NewsArticle information) {

		ImageView thumbsImage = (ImageView) item.findViewById(R.id.news_item_thumbs_image);
		ImageView bottomDivider = (ImageView) item.findViewById(R.id.news_item_bottom_divider);
		TextView news_item_text_title = (TextView) item.findViewById(R.id.news_item_text_title);
		TextView news_item_text_desc = (TextView) item.findViewById(R.id.news_item_text_desc);
		TextView news_item_text_time_author = (TextView) item.findViewById(R.id.news_item_text_time_author);

		news_item_text_title.setText(information.getTitle());
		// The first bind stores the layout's own title colors in the tag, so a reused view that
		// was shown as read can be put back to the unread colors.
		if (news_item_text_title.getTag() == null) {
			news_item_text_title.setTag(news_item_text_title.getTextColors());
		}
		// Read state is looked up by the article id converted to a string.
		if (ReadArticleManager.getInstance().isNewsArticleRead("" + information.getId())) {
			news_item_text_title.setTextColor(news_title_read_color);
		} else {
			news_item_text_title.setTextColor((ColorStateList) news_item_text_title.getTag());
		}
		if (!TextUtils.isEmpty(information.getSubTitle())) {
			news_item_text_desc.setVisibility(View.VISIBLE);
			news_item_text_desc.setText(information.getSubTitle().trim());
		} else {
			news_item_text_desc.setVisibility(View.GONE);
		}
		// pubDate is parsed and re-shown as two-digit month and day only.
		String formatDate = DateUtil.formatDate(DateUtil.parse(information.pubDate), "MM-dd");
		news_item_text_time_author.setText(information.unitName + "   " + information.pubUser + "   " + formatDate);
		return item;
	}

	/**
	 * Binds the same fields as getNormalItemView, then loads the thumbnail with the base adapter's
	 * options.
	 */
	private View getNormalThumbsItemView(View item, int position, NewsArticle information) {

		ImageView thumbsImage = (ImageView) item.findViewById(R.id.news_item_thumbs_image);
		ImageView bottomDivider = (ImageView) item.findViewById(R.id.news_item_bottom_divider);
		TextView news_item_text_title = (TextView) item.findViewById(R.id.news_item_text_title);
		TextView news_item_text_desc = (TextView) item.findViewById(R.id.news_item_text_desc);
		TextView news_item_text_time_author = (TextView) item.findViewById(R.id.news_item_text_time_author);

		news_item_text_title.setText(information.getTitle());
		if (news_item_text_title.getTag() == null) {
			news_item_text_title.setTag(news_item_text_title.getTextColors());
		}
		if (ReadArticleManager.getInstance().isNewsArticleRead("" + information.getId())) {
			news_item_text_title.setTextColor(news_title_read_color);
		} else {
			news_item_text_title.setTextColor((ColorStateList) news_item_text_title.getTag());
		}
		if (!TextUtils.isEmpty(information.getSubTitle())) {
			news_item_text_desc.setVisibility(View.VISIBLE);
			news_item_text_desc.setText(information.getSubTitle().trim());
		} else {
			news_item_text_desc.setVisibility(View.GONE);
		}
		String formatDate = DateUtil.formatDate(DateUtil.parse(information.pubDate), "MM-dd");
		news_item_text_time_author.setText(information.unitName + "   " + information.pubUser + "   " + formatDate);
		// The image is requested only when a URL exists and the inflated layout actually contains
		// the thumbnail view.
		if (!StringUtil.isNull(information.thumbsUrl)) {
			if (thumbsImage != null) {
				imageLoader.displayImage(information.thumbsUrl, thumbsImage, options, animateFirstListener);
			}
		}
		return item;
	}

	/**
	 * Unlike the normal binders, this never restores the unread color, prefixes the subtitle with
	 * two tabs and never makes a hidden subtitle visible again.
	 */
	private View getBigImageItemView(ViewGroup currentItemView, int position, NewsArticle information) {
		ViewGroup item = currentItemView;

		if (item == null) {
			item = (ViewGroup) layoutInflater.inflate(R.layout.fragment_news_list_item_thumbs, null);
		}

		ImageView thumbsImage = (ImageView) item.findViewById(R.id.news_item_thumbs_image);
		ImageView bottomDivider = (ImageView) item.findViewById(R.id.news_item_bottom_divider);
		TextView news_item_text_title = (TextView) item.findViewById(R.id.news_item_text_title);
		TextView news_item_text_desc = (TextView) item.findViewById(R.id.news_item_text_desc);
		TextView news_item_text_time_author = (TextView) item.findViewById(R.id.news_item_text_time_author);

		news_item_text_title.setText(information.getTitle());
		if (ReadArticleManager.getInstance().isNewsArticleRead("" + information.getId())) {
			news_item_text_title.setTextColor(news_title_read_color);
		}
		if (!TextUtils.isEmpty(information.getSubTitle())) {
			news_item_text_desc.setText("\t\t" + information.getSubTitle().trim());
		} else {
			news_item_text_desc.setVisibility(View.GONE);
		}
		return item;
	}

	/**
	 * Binds title and subtitle onto the two-image layout; it looks up both image views but loads
	 * no images into them.
	 */
	private View getTwoImageItemView(ViewGroup currentItemView, int position, NewsArticle information) {
		ViewGroup item = currentItemView;

		if (item == null) {
			item = (ViewGroup) layoutInflater.inflate(R.layout.fragment_news_list_item_style_two, null);
		}

		ImageView thumbsImageOne = (ImageView) item.findViewById(R.id.news_item_thumbs_image_one);
		ImageView thumbsImageTwo = (ImageView) item.findViewById(R.id.news_item_thumbs_image_two);
		ImageView bottomDivider = (ImageView) item.findViewById(R.id.news_item_bottom_divider);
		TextView news_item_text_title = (TextView) item.findViewById(R.id.news_item_text_title);
		TextView news_item_text_desc = (TextView) item.findViewById(R.id.news_item_text_desc);
		TextView news_item_text_time_author = (TextView) item.findViewById(R.id.news_item_text_time_author);

		news_item_text_title.setText(information.getTitle());
		if (ReadArticleManager.getInstance().isNewsArticleRead("" + information.getId())) {
			news_item_text_title.setTextColor(news_title_read_color);
		}
		if (!TextUtils.isEmpty(information.getSubTitle())) {
			news_item_text_desc.setText("\t\t" + information.getSubTitle().trim());
		} else {
			news_item_text_desc.setVisibility(View.GONE);
		}
		return item;
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only rows tagged with ItemViewHolder react here; carousel taps go to
			// onDummyClickListener instead.
			if (view.getTag() != null && view.getTag() instanceof ItemViewHolder) {
				Logger.d("CategoryNewsAdapter", "onNewsItemClick: " + position);

				// One is subtracted from the list position without covers and two with covers,
				// e.g. position 3 gives index 1 when covers exist.
				int newsAritcleIndex = StringUtil.isNull(coverList) ? position - 1 : position - 2;

				ResultNewsArticle resultNewsArticle = new ResultNewsArticle();
				// The whole article list is passed so the browser can page through it, starting at
				// the computed index.
				resultNewsArticle.rows = informations;

				Intent intent = new Intent();
				intent.putExtra("EXTRA_PARAMS_NEWS_INDEX", newsAritcleIndex);
				intent.putExtra("EXTRA_PARAMS_NEWS_ARRAYS", resultNewsArticle);
				intent.setClass(mContext, ArticleBrowserActivity.class);
				mContext.startActivity(intent);
				// The title is recolored at once rather than waiting for the next getView.
				TextView titleTv = (TextView) view.findViewById(R.id.news_item_text_title);
				if (titleTv != null) {
					titleTv.setTextColor(news_title_read_color);
				}

			}
		}
	};

	/**
	 * The loadMore flag decides whether fetched rows are appended to informations or replace it,
	 * and how a failure ends the footer.
	 */
	private class NewsLoaderTask extends AsyncTask<String, Integer, ResultNewsArticle> {

		private boolean loadMore;

		public NewsLoaderTask(boolean loadMore) {
			this.loadMore = loadMore;
		}

		@Override
		protected void onPreExecute() {
			// A refresh re-enables pull-to-load, undoing an earlier "no more" state set in
			// onPostExecute.
			if (!loadMore) {/*第一次加载依然显示加载动画*/
				xListView.setPullLoadEnable(true);
			}
		}

		@Override
		protected ResultNewsArticle doInBackground(String... params) {
			ResultNewsArticle jsonResult = null;

			try {
				Logger.d("NewsLoaderTask.doInBackground: " + params + " loadMore: " + loadMore);

				String response = null;
				String repoResponse = null;
				// Fetches only while pages remain or on refresh; getResultByType is always called
				// with false here, so each run goes to the network.
				if (page_count >= page_index || !loadMore) {
					 repoResponse = getResultByType(newsType, false);

					if (!StringUtil.isNull(repoResponse) && !StringUtil.equals(repoResponse, response)) {
						Gson gson = new Gson();
						jsonResult = gson.fromJson(repoResponse, ResultNewsArticle.class);
					}
				}
			} catch (Exception e) {
				// Any fetch or parse error yields null, which onPostExecute treats as a failed
				// load.
				e.printStackTrace();
				Logger.e("loading error: " + e.getMessage());
				jsonResult = null;
			}

			return jsonResult;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(ResultNewsArticle result) {
			Logger.d("CategoryShowListLoader.onPostExecute: " + result + " loadMore: " + loadMore);

			boolean success = false;

			// 任务已取消时不再执行，以防程序崩溃
			if (!isCancelled()) {

				// 拉取数据是否成功
				if (result != null) {
					// A load counts as successful only when the response has at least one row.
					if (!StringUtil.isNull(result.rows)) {
						success = true;
					}
				}

				try {

					if (success) {
						// The row count is broadcast before the lists are updated.
						sendMessageByType(newsType, result.rows.size());
						// page_count takes the server's total and page_index moves to the next
						// page.
						page_count = result.total;
						page_index++;
						if (loadMore) {/* 加载更多 */
							informations.addAll(result.rows);
						} else {/* 刷新 */
							// A refresh swaps in the response's list object, so a list obtained
							// earlier through getInformations is no longer the one shown.
							informations = result.rows;
						}
						/* 顶部幻灯数据 */
						if (result.todayNewsCarousel != null && !StringUtil.isNull(result.todayNewsCarousel.rows)) {
							coverList = result.todayNewsCarousel.rows;
							xListView.setAdapter(DynamicNewsListAdapter_bak.this);
						} else if (result.newsCarousel != null && !StringUtil.isNull(result.newsCarousel.rows)) {
							coverList = result.newsCarousel.rows;
							xListView.setAdapter(DynamicNewsListAdapter_bak.this);
						} else if (result.publicAnnouncementCarousel != null && !StringUtil.isNull(result.publicAnnouncementCarousel.rows)) {
							coverList = result.publicAnnouncementCarousel.rows;
							xListView.setAdapter(DynamicNewsListAdapter_bak.this);
						}

					} else {
						// 加载失败，什么都不作
						if (!loadMore) {
							if (result != null && StringUtil.isNull(result.rows)) {
								
							}
						}
					}

					notifyDataSetChanged();
					/*如果是加载更多失败或者总页数小于当前页数*/
					if ((loadMore && !success) || (result != null && result.total < page_index && result.total >= 1)) {/* 已经加载完毕 */
						stopLoading(success, 3);
						xListView.getFooterView().setStateMessage("没有更多了");
						xListView.setPullLoadEnable(false);/*已经加载完毕，设置上拉加载不可用*/
					} else {
						stopLoading(success);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onCancelled() {
			Logger.d("NewsListAdapter.onCancelled.loadMore: " + loadMore);
		}
	}

	private String getResultByType(int channel, boolean loadMore) {
		/*取得最新的新闻列表*/
		String repoResponse = null;
		if (loadMore) {
			// Load-more reads the cached JSON stored under this channelId.
			repoResponse = TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("NEWS_TYPE_NEWS_LIST_" + channelId);
		} else {
			// A refresh fetches page page_index from the network and caches any non-empty response
			// under the same key read on load-more.
			repoResponse = RestApiNews.getTodayNewsList(TelecomApplication.getInstance().getSessionToken(), page_index);
			if (!StringUtil.isNull(repoResponse)) {
				TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(repoResponse, "NEWS_TYPE_NEWS_LIST_" + channelId);
			}
		}
		return repoResponse;
	}

	/**
	 * Broadcasts ACTION_FRESH_CHANNEL with the fetched row count plus a channel name or id chosen
	 * by newsType; types 3, 4 and 5 share one name, and any other type sends only the count.
	 */
	private void sendMessageByType( int channel, int rowsCount) {
		Intent intent = new Intent("ACTION_FRESH_CHANNEL");
		intent.putExtra("EXTRA_READ_COUNT", rowsCount);
		if (1 == newsType) {/*今日新闻*/
			intent.putExtra("EXTRA_CHANNEL_NAME", "todayNewsUnReadTotal");
		} else if (2 == newsType) {
			intent.putExtra("EXTRA_CHANNEL_ID", channelId);
		} else if (3 == newsType) {
			intent.putExtra("EXTRA_CHANNEL_NAME", "knowingEnterpriseUnReadTota");
		} else if (4 == newsType) {
			intent.putExtra("EXTRA_CHANNEL_NAME", "knowingEnterpriseUnReadTota");
		} else if (5 == newsType) {/*电信历史*/
			intent.putExtra("EXTRA_CHANNEL_NAME", "knowingEnterpriseUnReadTota");
		} else if (6 == newsType) {/*专题新闻*/
			intent.putExtra("EXTRA_CHANNEL_NAME", "thematicUnReadTota");
		}
		mContext.sendBroadcast(intent);
	};

	@Override
	public void setFilterParams(Object... params) {
		super.setFilterParams(params);
	}

	@Override
	public void loadDatas(boolean loadMore) {
		try {
			if (videoPathLoader != null) {
				// Cancelling with interruption lets the old task stop; its onPostExecute sees
				// isCancelled and skips all updates.
				videoPathLoader.cancel(true);
			}

			videoPathLoader = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (loadMore) {
			/* 加载更多时跳过第一页 */
			if (page_index == 1) {
				page_index = 2;
			}
		}

		videoPathLoader = new NewsLoaderTask(loadMore);
		videoPathLoader.execute();
	}

	/**
	 * Keeps the row view and the article last bound to it; isSameTypeItem reads that article to
	 * decide whether the view can be reused.
	 */
	private class ItemViewHolder {
		View convertView;
		Object data;
	}

	@Override
	public boolean handleMessage(Message message) {
		super.handleMessage(message);

		switch (message.what) {

			case MSG_SCROLL_PAGE:

				// Flips only when a pager exists and there is more than one real cover.
				if (news_cover_pager != null && coverImageAdapter.getRealyCount() > 1) {
					try {
						// Moves forward by one and wraps to 0 only at the last virtual item. This
						// method does not schedule the next flip; onPageSelected does that after
						// the page change.
						int currentIndex = news_cover_pager.getCurrentItem() < news_cover_pager.getAdapter().getCount() - 1 ? news_cover_pager
								.getCurrentItem() + 1 : 0;
						System.err.println("news_cover_pager.setCurrentItem(: " + currentIndex);
						news_cover_pager.setCurrentItem(currentIndex, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
		}

		return true;
	}

	/**
	 * Shows the covers in a pager that seems endless: the count is virtual and each position is
	 * mapped back onto the cover list by modulo.
	 */
	public class NewsCoverImageAdapter extends PagerAdapter {

		private List<NewsArticle> articleList = new ArrayList<NewsArticle>();
		private View[] cacheViews;

		public NewsCoverImageAdapter(List<NewsArticle> coverList) {
			articleList = coverList;
			// One slot per real cover, holding the most recently built view for it.
			cacheViews = new View[articleList.size()];

		}

		public int getRealyCount() {
			return articleList.size();
		}

		@Override
		public int getCount() {
			// Integer.MAX_VALUE for any non-empty list, so the pager can keep scrolling in both
			// directions.
			return articleList.size() == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Logger.w("NewsListAdapter.CoverImageAdapter.instantiateItem: " + position);

			// Maps the virtual position to a cover, e.g. with 3 covers, position 3001 gives cover
			// 1.
			int realPosition = position % articleList.size();

			NewsArticle information = articleList.get(realPosition);

			// A fresh view is inflated on every call, overwriting that cover's cache slot.
			ViewGroup coverLayout = (ViewGroup) layoutInflater.inflate(R.layout.fragment_index_cover_item, null);
			ImageView news_item_cover_image = (ImageView) coverLayout.findViewById(R.id.news_item_cover_image);
			TextView news_item_cover_text_title = (TextView) coverLayout.findViewById(R.id.news_item_cover_text_title);

			news_item_cover_text_title.setText(information.getTitle());
			if (ReadArticleManager.getInstance().isNewsArticleRead("" + information.getId())) {
				news_item_cover_text_title.setTextColor(news_title_read_color);
			}
			// 显示幻灯图片
			imageLoader.displayImage(information.thumbsUrl, news_item_cover_image, coverOptions, animateFirstListener);

			// Every cover shares one click handler, which opens the pager's current item rather
			// than the tapped view's tag.
			coverLayout.setOnClickListener(onDummyClickListener);
			coverLayout.setTag(information);

			cacheViews[realPosition] = coverLayout;
			try {
				((ViewPager) container).addView(cacheViews[realPosition], 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cacheViews[realPosition];
		}
	}

	private View.OnClickListener onDummyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {
				// Opens the single article currently shown, found by the same modulo, instead of
				// passing a list and index.
				NewsArticle information = coverList.get(news_cover_pager.getCurrentItem() % coverList.size());
				Intent intent = new Intent();
				intent.putExtra("EXTRA_PARAMS_NEWS_ARTICLE", information);
				intent.setClass(mContext, ArticleBrowserActivity.class);
				mContext.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	ViewPager.OnPageChangeListener onCoverPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Updates the indicator and schedules the next flip, so manual swipes also reset the
			// 3.5-second timer.
			if (!StringUtil.isNull(coverList)) {
				news_clipped_imageview.setCurrentIndex(position % coverList.size());
				uiHandler.removeMessages(MSG_SCROLL_PAGE);
				uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_SCROLL_PAGE), FLIP_INTERVAL);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Set true on every scroll callback and false on every state change.
			isPageScroll = true;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			isPageScroll = false;
		}
	};

	public List<NewsArticle> getInformations() {
		return informations;
	}

	public void setInformations(List<NewsArticle> informations) {
		// The caller's list is used directly; later refreshes replace it and load-more appends to
		// it.
		this.informations = informations;
	}

	public void setSingleInformations(NewsArticle informations) {
		// Clears the current list in place, which also affects anyone holding the same list
		// object.
		this.informations.clear();
		this.informations.add(informations);
	}

	public int getNewsType() {
		return newsType;
	}

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	/**
	 * 停止自动滚动
	 */
	public void pauseInterval() {
		// getCount is Integer.MAX_VALUE for any non-empty cover list, so this passes even with one
		// cover; the adapter is null until row 0 is first built.
		if (coverImageAdapter != null && coverImageAdapter.getCount() > 1) {
			uiHandler.removeMessages(MSG_SCROLL_PAGE);
		}
	}

	/**
	 * 恢复自动滚动
	 */
	public void resumeInterval() {
		if (coverImageAdapter != null && coverImageAdapter.getCount() > 1) {
			// Posts without removing any pending flip first, so calling this twice can queue two
			// flips.
			uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_SCROLL_PAGE), FLIP_INTERVAL);
		}
	}

}
