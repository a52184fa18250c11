/*
 * Shows one or more news articles as swipeable web-view pages and keeps a bottom bar of comment,
 * praise, favorite and font controls matched to the page on screen. onCreate builds
 * informationList from the launching intent and installs BrowserAdapter. It then calls the page
 * listener itself, so the first page's counts and icons are drawn without waiting for a swipe. The
 * adapter creates one GZTelecomWebViewArticle per page and keeps it by position in viewMap. It
 * starts a page's real load only when that page becomes the primary item. Praise, favorite and
 * read state go through the InteractiveManager and ReadArticleManager singletons, which are
 * written to the disk cache on a background thread in onStop and onDestroy, and video fullscreen
 * from a page hides the bars, stops sliding and turns the screen to landscape.
 */
package com.android.gztelecom;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.cache.DiskLruCacheManager;
import com.android.base.ui.ToastHelper;
import com.android.base.util.Logger;
import com.android.base.util.PreferencesUtil;
import com.android.base.util.StringUtil;
import com.android.base.webview.interaction.VideoEnabledWebChromeClient;
import com.android.base.webview.interaction.views.WebViewWrapper;
import com.android.gztelecom.controller.InteractiveManager;
import com.android.gztelecom.controller.ReadArticleManager;
import com.android.gztelecom.db.NewsArticle;
import com.android.gztelecom.json.ResultNewsArticle;
import com.android.gztelecom.webview.GZTelecomWebViewArticle;
import com.android.gztelecom.widget.FontPopupMenu;
import com.android.gztelecom.widget.WrapperViewPager;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * ViewPaging 浏览文章
 */

public class ArticleBrowserActivity extends BaseToolsActivity {
	public static final String TAG = "BROWSER_TAG";

	/**
	 * Intent extra keys read in onCreate. ARRAYS is checked first, then ARTICLE, and otherwise
	 * ARTICLE_ID is used. INDEX is only read with ARRAYS, and TITLE is read in every case.
	 */
	public static final String EXTRA_PARAMS_NEWS_ARTICLE_TITLE = "EXTRA_PARAMS_NEWS_ARTICLE_TITLE";
	public static final String EXTRA_PARAMS_NEWS_INDEX = "EXTRA_PARAMS_NEWS_INDEX";
	public static final String EXTRA_PARAMS_NEWS_ARRAYS = "EXTRA_PARAMS_NEWS_ARRAYS";
	public static final String EXTRA_PARAMS_NEWS_ARTICLE_ID = "EXTRA_PARAMS_NEWS_ARTICLE_ID";
	public static final String EXTRA_PARAMS_NEWS_ARTICLE = "EXTRA_PARAMS_NEWS_ARTICLE";

	protected static float content_text_size = 20;

	/**
	 * Shows the current page's review count. Its tag holds the same count as an Integer, set in
	 * onPageSelected.
	 */
	@ViewInject(id = R.id.browser_action_commit_tips)
	private TextView browser_action_commit_tips;

	/**
	 * The tag keeps the praise count as an Integer so viewClick can add one without parsing the
	 * text.
	 */
	@ViewInject(id = R.id.browser_action_praise_tips)
	private TextView browser_action_praise_tips;

	/**
	 * The ViewInject annotation wires the four bottom-bar buttons to viewClick, which tells them
	 * apart by view id.
	 */
	@ViewInject(click = "viewClick", id = R.id.browser_action_more)
	private View browser_action_more;
	@ViewInject(click = "viewClick", id = R.id.browser_action_commit)
	private View browser_action_commit;

	@ViewInject(click = "viewClick", id = R.id.browser_action_favorite)
	private ViewGroup browser_action_favorite;

	@ViewInject(click = "viewClick", id = R.id.browser_action_praise)
	private ViewGroup browser_action_praise;

	private WrapperViewPager browser_vpager_layout;
	private View browser_bottom_actionbar;

	private BrowserAdapter browserAdapter;
	private LayoutInflater layoutInflater;
	/**
	 * Start page taken from EXTRA_PARAMS_NEWS_INDEX. It stays 0 for the single-article launch
	 * forms.
	 */
	private int currentIndex = 0;
	/**
	 * Backs the pager: adapter positions, viewClick and onMenuClick all index into it by pager
	 * position. onCreate reads entry currentIndex, so the list needs at least currentIndex + 1
	 * entries by then.
	 */
	private List<NewsArticle> informationList = new ArrayList<NewsArticle>();

	/**
	 * Slide distances in pixels for the title bar and the bottom bar in toggleBottomLayout.
	 */
	private int common_head_height;

	private int common_toolbar_height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the support action bar when the theme supplies one; title text and menu icon are
		// set on common_head_titlebar below.
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		enableTransAnimation = false;
		setContentView(R.layout.activity_paging_browser_layout);
		layoutInflater = LayoutInflater.from(ArticleBrowserActivity.this);

		setTitleSize(20);
		setTitle("正文");
		setWhiteTheme();

		setMenuDrawableResource(R.drawable.btn_action_share_selector);
		// The tag records whether the title bar is showing. toggleBottomLayout sets it to true or
		// false as it slides the bar in or out.
		common_head_titlebar.setTag(true);
		// Any failure while reading the extras is printed and swallowed, so the pager is still set
		// up with whatever informationList holds.
		try {
			Bundle bundle = getIntent().getExtras();
			// There are three launch forms: a whole list with a start index, a single parcelled
			// article, or only an id wrapped in an otherwise empty NewsArticle with that cPid.
			if (bundle.containsKey(EXTRA_PARAMS_NEWS_ARRAYS)) {
				currentIndex = bundle.getInt(EXTRA_PARAMS_NEWS_INDEX);
				ResultNewsArticle resultNewsArticle = getIntent().getParcelableExtra(EXTRA_PARAMS_NEWS_ARRAYS);
				informationList = resultNewsArticle != null ? resultNewsArticle.rows : null;
			} else if (bundle.containsKey(EXTRA_PARAMS_NEWS_ARTICLE)) {
				NewsArticle newsArticle = bundle.getParcelable(EXTRA_PARAMS_NEWS_ARTICLE);
				informationList.add(newsArticle);
			} else {
				long id = bundle.getLong(EXTRA_PARAMS_NEWS_ARTICLE_ID);
				NewsArticle newsArticle = new NewsArticle();
				newsArticle.setcPid(id);

				informationList.add(newsArticle);
			}

			// A non-empty title extra replaces the default heading set above.
			String title = bundle.getString(EXTRA_PARAMS_NEWS_ARTICLE_TITLE);
			if (!StringUtil.isNull(title)) {
				setTitle(title);
			}

			Logger.d("BrowserActivity.onCreate: " + currentIndex + " arrays: " + informationList);

		} catch (Exception e) {
			e.printStackTrace();
		}

		common_head_height = getResources().getDimensionPixelSize(R.dimen.common_head_height);
		common_toolbar_height = getResources().getDimensionPixelSize(R.dimen.common_toolbar_height);

		browser_vpager_layout = (WrapperViewPager) findViewById(R.id.browser_vpager_layout);
		browser_bottom_actionbar = findViewById(R.id.browser_bottom_actionbar);
		browserAdapter = new BrowserAdapter();
		browser_vpager_layout.setAdapter(browserAdapter);
		browser_vpager_layout.addOnPageChangeListener(onPageChangeListener);
		browser_vpager_layout.setCurrentItem(currentIndex);

		// Fills the bottom bar for the starting page directly instead of relying on the pager to
		// report the initial selection.
		onPageChangeListener.onPageSelected(currentIndex);
	}

	private void setCurrentTitle(NewsArticle information) {
	}

	/**
	 * Posts setCurrentTitle to uiHandler only when the given article has the same getId as the
	 * article on the current page. Only the index equal to currentPage is ever compared.
	 */
	private void findAndsetCurrentTitle(final NewsArticle information) {
		int currentPage = browser_vpager_layout.getCurrentItem();
		for (int i = 0; i < informationList.size(); i++) {
			if (i == currentPage) {
				if (informationList.get(i).getId() == information.getId()) {
					uiHandler.post(new Runnable() {

						@Override
						public void run() {
							setCurrentTitle(information);
						}
					});
					break;
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= 11) {

		}
		// Only the current page's web view is resumed, looked up through the adapter's position
		// map. Other live pages are not touched.
		if (browserAdapter != null) {
			View view = browserAdapter.getItemView(browser_vpager_layout.getCurrentItem());
			if (view != null && view instanceof WebViewWrapper) {
				((WebViewWrapper) view).onResume();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (Build.VERSION.SDK_INT >= 11) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pauses the visible page's web view, then persists interaction and read state. Exceptions
		// are printed rather than thrown.
		try {
			if (browserAdapter != null) {
				View view = browserAdapter.getItemView(browser_vpager_layout.getCurrentItem());
				if (view != null && view instanceof WebViewWrapper) {
					((WebViewWrapper) view).onPause();
				}
			}

			saveInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {

		super.finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves again here, so a normal stop followed by destroy writes the caches twice.
		saveInstance();

	}

	private void saveInstance() {

		try {
			// Disk writes run on a new thread, off the UI thread. Both managers write in turn to
			// the application's single DiskLruCacheManager, interaction state first. The catch
			// only covers starting the thread, not failures inside run.
			new Thread() {
				public void run() {
					DiskLruCacheManager diskLruCacheManager = TelecomApplication.getInstance().getDiskLruCacheManager();
					InteractiveManager.getInstance().storeToCache(diskLruCacheManager);
					ReadArticleManager.getInstance().saveToCache(diskLruCacheManager);
				};
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * When show is false, it slides the title bar up by common_head_height and the bottom bar down
	 * by common_toolbar_height. When show is true, it brings both back to offset 0.
	 */
	private void toggleBottomLayout(boolean show) {
		System.err.println("toggleBottomLayout: " + show);
		if (show) {
			final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -common_head_height, 0);
			translateAnimation.setDuration(400);
			// A view animation does not move the view itself, so fill-after keeps the title bar
			// drawn at the end offset once the 400 ms run ends.
			translateAnimation.setFillAfter(true);
			common_head_titlebar.startAnimation(translateAnimation);
			common_head_titlebar.setTag(true);
		} else {
			final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -common_head_height);
			translateAnimation.setDuration(400);
			translateAnimation.setFillAfter(true);
			common_head_titlebar.startAnimation(translateAnimation);
			common_head_titlebar.setTag(false);
		}

		if (show) {
			browser_bottom_actionbar.setVisibility(View.VISIBLE);
			// The property animator really changes translationY. The bar stays VISIBLE in both
			// branches and is hidden only by being pushed one toolbar height below its place.
			ObjectAnimator.ofFloat(browser_bottom_actionbar, "translationY", 0).start();
		} else {
			browser_bottom_actionbar.setVisibility(View.VISIBLE);
			ObjectAnimator.ofFloat(browser_bottom_actionbar, "translationY", common_toolbar_height).start();
		}
	}

	public void viewClick(View v) {
		// Every branch acts on the article of the page on screen, found by the pager's current
		// position.
		NewsArticle newsArticle = informationList.get(browser_vpager_layout.getCurrentItem());

		if (R.id.browser_action_commit == v.getId()) {

			// Opens CommentActivity with the article's cPid, its title and a type of 1, using
			// literal key strings.
			Intent intent = new Intent();
			intent.setClass(ArticleBrowserActivity.this, CommentActivity.class);
			intent.putExtra("EXTRA_PARAMS_NEWS_ARTICLE_ID", newsArticle.cPid);
			intent.putExtra("EXTRA_PARAMS_ARTICLE_TITLE", newsArticle.title);
			intent.putExtra("EXTRA_PARAMS_ARTICLE_TYPE", 1);
			startActivity(intent);

		} else if (R.id.browser_action_praise == v.getId()) {// 点赞
			// Praise only goes one way: once InteractiveManager reports the cPid as praised,
			// further taps do nothing.
			if (!InteractiveManager.getInstance().isNewsArticlePraised(newsArticle.getcPid())) {

				// Starts from the count left in the tag by onPageSelected. For example, tag 7
				// shows 8 and sets praiseTotal to 8 before the article goes to InteractiveManager.
				int praiseCount = 0;
				if (browser_action_praise_tips.getTag() != null) {
					praiseCount = (Integer) browser_action_praise_tips.getTag();
				}

				browser_action_praise_tips.setText("" + (++praiseCount));
				newsArticle.setPraiseTotal(praiseCount);

				InteractiveManager.getInstance().praiseNEWSArticle(newsArticle);

				browser_action_praise.getChildAt(0).setBackgroundResource(R.drawable.ico_like_small_presses);
				Toast.makeText(ArticleBrowserActivity.this, "点赞成功:)", Toast.LENGTH_SHORT).show();
			}
		} else if (R.id.browser_action_favorite == v.getId()) {// 收藏
			// Favorite can only be added here. When the cPid is already a favorite, the tap does
			// nothing.
			if (!InteractiveManager.getInstance().isNewsArticleFavorite(newsArticle.getcPid())) {
				InteractiveManager.getInstance().addToNEWSArticleFavorite(newsArticle);
				browser_action_favorite.getChildAt(0).setBackgroundResource(R.drawable.ico_collect_pressed);
				Toast.makeText(ArticleBrowserActivity.this, "收藏成功:)", Toast.LENGTH_SHORT).show();
			}
		} else if (R.id.browser_action_more == v.getId()) {// 字体大小设置
			// The font popup is built on the first tap, full screen width and one toolbar high,
			// then reused on later taps.
			if (basePopupWindow == null) {
				int height = getResources().getDimensionPixelSize(R.dimen.common_toolbar_height);
				basePopupWindow = new FontPopupMenu(this, FULL_SCREEN_WIDTH, height);
				basePopupWindow.setOnCheckedChangeListener(onCheckedChangeListener);
			}

			basePopupWindow.showAsDropDown(browser_bottom_actionbar, 0, 0, Gravity.TOP);
		}
	}

	/**
	 * 设置各页面的字体大小
	 */
	private void changeFontSize(int fontSize) {

		// Updates only pages attached as pager children now. instantiateItem sets a newly built
		// page's size from the saved preference instead.
		WebViewWrapper webViewWrapper;
		for (int i = 0; i < browser_vpager_layout.getChildCount(); i++) {
			View childView = browser_vpager_layout.getChildAt(i);

			if (childView != null) {
				if (childView instanceof WebViewWrapper) {
					webViewWrapper = (WebViewWrapper) childView;
					webViewWrapper.setContentFontSize(fontSize);
				}
			}
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Finds the edit text among the send button's siblings and shows a prompt when the
			// text is empty. The 0 duration is Toast.LENGTH_SHORT.
			if (R.id.browser_btn_commit == v.getId()) {

				browser_edittext_comment = (EditText) ((ViewGroup) v.getParent()).findViewById(R.id.browser_edittext_comment);

				String message = browser_edittext_comment.getText().toString();

				if (StringUtil.isNull(message)) {
					Toast.makeText(ArticleBrowserActivity.this, "不知道您想说什么呢?", 0).show();
					return;
				}

			}

		}
	};
	private EditText browser_edittext_comment;

	/**
	 * Given to every page in instantiateItem. It is called when that page's web video enters or
	 * leaves fullscreen.
	 */
	private VideoEnabledWebChromeClient.ToggledFullscreenCallback toggledFullscreenCallback = new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {

		@Override
		public void toggledFullscreen(boolean fullscreen) {
			// Pager sliding is turned off while fullscreen and back on afterwards.
			browser_vpager_layout.setSlide(!fullscreen);

			if (fullscreen) {
				if (getActionBar() != null) {
					getActionBar().hide();
				}

				// 隐藏,
				toggleBottomLayout(false);

				// Fullscreen adds the fullscreen and keep-screen-on window flags, dims the system
				// bars (API 14+) and asks for sensor landscape. The else branch clears both flags,
				// restores the bars and asks for portrait.
				android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				getWindow().setAttributes(attrs);
				if (Build.VERSION.SDK_INT >= 14) {
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

			} else {
				if (getActionBar() != null) {
					getActionBar().show();
				}
				toggleBottomLayout(true);

				android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				getWindow().setAttributes(attrs);
				if (Build.VERSION.SDK_INT >= 14) {
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				}

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	};

	/**
	 * Listens to the font popup's radio group and applies the chosen size to the attached pages.
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Logger.w("onCheckChange: " + group + " id: " + checkedId);
			int fontSize = 0;
			// Maps the small, medium and large segments to 15, 20 and 30. Any other id passes 0.
			if (checkedId == R.id.font_item_one) {
				fontSize = 15;
			} else if (checkedId == R.id.font_item_two) {
				fontSize = 20;
			} else if (checkedId == R.id.font_item_three) {
				fontSize = 30;
			}
			changeFontSize(fontSize);
		}
	};

	/**
	 * Created lazily by the more button and kept for the activity's life.
	 */
	FontPopupMenu basePopupWindow;

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			System.err.println("onPageSelected: " + position);
			// Runs on each selection and once by hand from onCreate. It marks the article read by
			// its cPid as a string and refreshes the bar for that article.
			NewsArticle newsArticle = informationList.get(position);
			setCurrentTitle(newsArticle);
			ReadArticleManager.getInstance().addToNewsArticleRead("" + newsArticle.getcPid());

			// 获取最新的更新
			NewsArticle priaseArticle = InteractiveManager.getInstance().getNewsArticlePraised(newsArticle.cPid);
			// Keeps the larger of the list's total and the locally praised total. For example, a
			// list value of 3 and a local praise that made it 4 shows 4, while a smaller cached
			// total never lowers the shown count.
			if (priaseArticle != null && priaseArticle.praiseTotal > newsArticle.praiseTotal) {
				newsArticle.praiseTotal = priaseArticle.praiseTotal;
			}
			
			// The tags keep the raw counts for viewClick. The text is left blank for 0, so no
			// number shows.
			browser_action_commit_tips.setTag(newsArticle.reViewCount);
			browser_action_praise_tips.setTag(newsArticle.praiseTotal);

			browser_action_commit_tips.setText(newsArticle.reViewCount > 0 ? "" + newsArticle.reViewCount : "");
			browser_action_praise_tips.setText(newsArticle.praiseTotal > 0 ? "" + newsArticle.praiseTotal : "");

			// 判断是否已经点赞
			if (InteractiveManager.getInstance().isNewsArticlePraised(newsArticle.getcPid())) {
				browser_action_praise.getChildAt(0).setBackgroundResource(R.drawable.ico_like_small_presses);
			} else {
				browser_action_praise.getChildAt(0).setBackgroundResource(R.drawable.ico_like_small);
			}

			// 判断是否已经加入收藏
			if (InteractiveManager.getInstance().isNewsArticleFavorite(newsArticle.getcPid())) {
				browser_action_favorite.getChildAt(0).setBackgroundResource(R.drawable.ico_collect_pressed);
			} else {
				browser_action_favorite.getChildAt(0).setBackgroundResource(R.drawable.ico_collect);
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * ViewPaging适配器
	 */
	public class BrowserAdapter extends PagerAdapter {
		/**
		 * Maps position to page view for pages that are instantiated and not yet destroyed. The
		 * activity reaches the current web view through it.
		 */
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

		public View getItemView(int position) {
			// Returns null for a position that is not currently instantiated.
			return viewMap.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Logger.d("PagerAdapter. destroyItem: " + container);
			((ViewPager) container).removeView((View) object);
			if (object != null && object instanceof WebViewWrapper) {
				((WebViewWrapper) object).releaseBrowserView();
			}
			viewMap.remove(position);
		}

		@Override
		public void finishUpdate(View container) {
			Logger.d("PagerAdapter. finishUpdate:  " + container);
		}

		@Override
		public int getCount() {
			return informationList.size();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			Logger.w("setPrimaryItem ViewGroup: " + position + " mCurrentView: " + object + " mCurrentView: " + String.valueOf(viewMap.get(position)));
			// 当前显示的View
			View itemView = viewMap.get(position);

			// 进行Web真正目标页面的加载
			if (itemView == object && object != null && object instanceof WebViewWrapper) {
				((WebViewWrapper) object).firstLoadView();
				browser_bottom_actionbar.setVisibility(View.VISIBLE);

			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			System.currentTimeMillis();
			NewsArticle information;

			GZTelecomWebViewArticle webViewWrapper = null;
			// Each page gets a new GZTelecomWebViewArticle with the fullscreen callback, its
			// article and the saved font size (default 20). On any exception, null is returned as
			// the page object.
			try {
				information = informationList.get(position);
				System.err.println("BrowserAdaper.instantiateItem: " + position);
				webViewWrapper = new GZTelecomWebViewArticle(ArticleBrowserActivity.this);
				webViewWrapper.setFullscreenCallback(toggledFullscreenCallback);
				webViewWrapper.setArticle(information);
				webViewWrapper.setContentFontSize(PreferencesUtil.getInt("SHARED_KEY_FONT_SIZE", 20));

				container.addView(webViewWrapper);
				viewMap.put(position, webViewWrapper);

			} catch (Exception e) {
				e.printStackTrace();
				webViewWrapper = null;
			}

			return webViewWrapper;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			Logger.d("PagerAdapter. isViewFromObject : " + arg0 + " arg1: " + arg1);
			// instantiateItem returns the view itself as the key, so comparing by identity is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			Logger.d("PagerAdapter. restoreState");
		}

		@Override
		public Parcelable saveState() {
			Logger.d("PagerAdapter. saveState");
			return null;
		}

		@Override
		public void startUpdate(View container) {
			Logger.d("PagerAdapter. startUpdate: " + container);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.w("onActivityResult.requestCode: " + requestCode + " resultCode:  " + resultCode + " rows: " + data);

	}

	@Override
	public void onHomeClick(View v) {
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onMenuClick(View v) {
		// 分享文章
		NewsArticle newsArticle = informationList.get(browser_vpager_layout.getCurrentItem());
		if (newsArticle != null) {
			UMWeb web = new UMWeb(newsArticle.viewPath);
			if (!StringUtil.isNull(newsArticle.thumbsUrl)) {
				web.setThumb(new UMImage(this, newsArticle.thumbsUrl));
			}
			web.setTitle(newsArticle.getTitle()); // 标题
			web.setDescription(StringUtil.isNull(newsArticle.getSubTitle()) ? "我分享了一篇文章给你，快来看看吧" : newsArticle.getSubTitle());// 描述

			// The share panel lists only SHARE_MEDIA.WEIXIN. Only success and failure show a
			// centered tip, while start and cancel do nothing.
			new ShareAction(this)
					.withMedia(web)
					.withText("我分享了一篇文章给你，快来看看吧")
					.setDisplayList(SHARE_MEDIA.WEIXIN)
					.setCallback(new UMShareListener() {
						/**
						 * @descrption 分享开始的回调
						 * @param platform
						 *            平台类型
						 */
						@Override
						public void onStart(SHARE_MEDIA platform) {

						}

						/**
						 * @descrption 分享成功的回调
						 * @param platform
						 *            平台类型
						 */
						@Override
						public void onResult(SHARE_MEDIA platform) {
							ToastHelper.showCenterTips(ArticleBrowserActivity.this, "分享成功");
						}

						/**
						 * @descrption 分享失败的回调
						 * @param platform
						 *            平台类型
						 * @param t
						 *            错误原因
						 */
						@Override
						public void onError(SHARE_MEDIA platform, Throwable t) {
							ToastHelper.showCenterTips(ArticleBrowserActivity.this, "分享失败");
						}

						/**
						 * @descrption 分享取消的回调
						 * @param platform
						 *            平台类型
						 */
						@Override
						public void onCancel(SHARE_MEDIA platform) {

						}
					}) // 回调监听器
					.open();
		}
	}
}
