/*
 * Builds a favorites screen of seven pages in a ViewPager, with a scrolling tab strip above it and
 * an indicator image under the selected tab. initViewPager fills the categories list, sizes and
 * adds one tab per category, then attaches CategoryPagerAdapter, which creates each page's
 * fragment once and stores it in its Category. Tab taps go through onNavItemClickListener, which
 * marks the tab, slides the indicator in moveNavigationItem and moves the pager. A swipe reaches
 * onPageSelected, which replays that click so tabs and pages stay in step, and fragments can
 * request a switch or a return through onActivityOprate.
 */
package com.android.gztelecom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.base.ui.BaseFragment;
import com.android.base.ui.widget.ViewPagerScroller;
import com.android.base.util.Logger;
import com.android.gztelecom.fragment.NewsGatherFragment;
import com.android.gztelecom.fragment.YuleFragment;
import com.android.gztelecom.model.Category;
import com.android.gztelecom.widget.NavigationItemLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteActivity extends FragmentActionbarActivity {


	/**
	 * Tab the indicator was last moved to by moveNavigationItem; the click listener keeps a
	 * separate previousView of its own.
	 */
	private View previousView;

	private HorizontalScrollView navigation_scroller;
	private LinearLayout main_navigation_layout;
	private ImageView main_indicator_image;
	private ViewPager main_vpager_layout;

	/**
	 * Estimated pixel width of one title character; tab widths are computed from it, not from
	 * measured text.
	 */
	private float titleSize;
	/**
	 * Padding on each side of a tab title; initViewPager may widen it so the tabs fill the screen.
	 */
	private int titleMargin;
	/**
	 * Left offset where the indicator animation last ended; the next slide starts here, and it
	 * begins at 0 for the first tab.
	 */
	private int startLeft;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleMargin = getResources().getDimensionPixelSize(
				R.dimen.sub_nav_title_margin);
		titleSize = getResources().getDimension(
				R.dimen.sub_nav_title_font_size) * 1.1f;
		// Must run before setWhiteTheme, setTitle and setMenuDrawableResource, which only touch
		// title bar views that setContentView creates.
		setContentView(R.layout.activity_favorite_layout);
		setWhiteTheme();

		setTitle("我的收藏");

		setMenuDrawableResource(R.drawable.btn_action_empty_selector);
		
		initViewPager();
	}

	private void initViewPager() {
		DisplayMetrics display = getResources().getDisplayMetrics();

		// The order of adding sets the tab and page order. NewsGatherFragment pages share news
		// type 7 and differ by channel id, while the two YuleFragment pages use their own keys.
		Bundle argments = new Bundle();
		argments.putInt("EXTRA_PARAMS_NEWS_TYPE", 7);
		argments.putInt("EXTRA_PARAMS_CHANNEL_ID", 1);
		Category category = new Category(0, NewsGatherFragment.class, "今日要闻", argments);
		categories.add(category);

		Bundle argments1 = new Bundle();
		argments1.putInt("EXTRA_PARAMS_NEWS_TYPE", 7);
		argments1.putInt("EXTRA_PARAMS_CHANNEL_ID", 2);
		Category category1 = new Category(0, NewsGatherFragment.class, "线分频道", argments1);
		categories.add(category1);

		Bundle argments2 = new Bundle();
		argments2.putInt("EXTRA_PARAMS_NEWS_TYPE", 7);
		argments2.putInt("EXTRA_PARAMS_CHANNEL_ID", 3);
		Category category2 = new Category(0, NewsGatherFragment.class, "电子杂志", argments2);
		categories.add(category2);

		Bundle argments3 = new Bundle();
		argments3.putInt("EXTRA_PARAMS_NEWS_TYPE", 7);
		argments3.putInt("EXTRA_PARAMS_CHANNEL_ID", 4);
		Category category3 = new Category(0, NewsGatherFragment.class, "企业百事通", argments3);
		categories.add(category3);

		Bundle argments4 = new Bundle();
		argments4.putInt("EXTRA_PARAMS_CTYPE", -100);
		argments4.putInt("EXTRA_PARAMS_CID", 5);
		Category category4 = new Category(0, YuleFragment.class, "娱乐频道", argments4);
		categories.add(category4);

		Bundle argments5 = new Bundle();
		argments5.putInt("EXTRA_PARAMS_CTYPE", -101);
		argments5.putInt("EXTRA_PARAMS_CID", 6);
		Category category5 = new Category(0, YuleFragment.class, "交流中心", argments5);
		categories.add(category5);

		Bundle argments6 = new Bundle();
		argments6.putInt("EXTRA_PARAMS_NEWS_TYPE", 7);
		argments6.putInt("EXTRA_PARAMS_CHANNEL_ID", 7);
		Category category6 = new Category(0, NewsGatherFragment.class, "专题频道", argments6);
		categories.add(category6);

		navigation_scroller = (HorizontalScrollView) findViewById(R.id.navigation_scroller);
		main_navigation_layout = (LinearLayout) findViewById(R.id.index_navigation_layout);
		main_indicator_image = (ImageView) findViewById(R.id.index_indicator_image);
		main_vpager_layout = (ViewPager) findViewById(R.id.index_vpager_layout);

		// Runs after the ViewPager is looked up, because the replacement scroller is built from
		// its context.
		initViewPagerScroll();

		int screenWidth = display.widthPixels;
		int titleLength = 0;
		for (int i = 0; i < categories.size(); i++) {
			Category channel = categories.get(i);
			titleLength += channel.getTitle().length();
		}
		// spread the items over the whole screen width when they are narrower than it
		if (screenWidth > titleLength * titleSize + titleMargin * 2 * categories.size()) {
			// Example: a 1080 px screen, 29 title characters, titleSize 22, 7 tabs and margin 10
			// give 638 + 140 = 778 < 1080, so titleMargin becomes (1080 − 638) / 2 / 7 = 31. A
			// four-character tab is then 2×31 + 88 = 150 px wide.
			titleMargin = (int) ((screenWidth - titleLength * titleSize) / 2.0f / categories.size());
			main_navigation_layout.setLayoutParams(new RelativeLayout.LayoutParams(
					screenWidth, RelativeLayout.LayoutParams.MATCH_PARENT));
		}

		for (int i = 0; i < categories.size(); i++) {
			Category inCategory = categories.get(i);
			NavigationItemLayout navigationItemLayout = new NavigationItemLayout(this,
					R.layout.notice_navigation_item);
			navigationItemLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			navigationItemLayout.setTitle(inCategory.getTitle());
			// Ids run 1 to n, while the tag carries the zero-based page index that the click
			// listener reads back.
			navigationItemLayout.setId(i + 1);
			navigationItemLayout.setTag(Integer.valueOf(i));
			navigationItemLayout.setOnClickListener(onNavItemClickListener);
			int item_width = (int) (titleMargin * 2 + titleSize * inCategory.getTitle().length());
			main_navigation_layout.addView(navigationItemLayout,
					new LinearLayout.LayoutParams(item_width, LinearLayout.LayoutParams.MATCH_PARENT));
			if (i == 0) {
				// Safe before the adapter is attached: the pager's current item is already 0, so
				// the click only selects the tab and places the indicator.
				navigationItemLayout.performClick();
				main_indicator_image.getLayoutParams().width = item_width;
			}
		}

		categoryPagerAdapter = new CategoryPagerAdapter(
				getSupportFragmentManager());
		main_vpager_layout.setAdapter(categoryPagerAdapter);
		main_vpager_layout.setOnPageChangeListener(onPageChangeListener);
		// A limit of size − 1 keeps every created page fragment alive, so switching tabs does not
		// rebuild them.
		main_vpager_layout.setOffscreenPageLimit(categories.size() - 1);
	}

	/**
	 * Replaces ViewPager's private scroller with ViewPagerScroller through reflection. If the
	 * field is missing or can't be set, the exception is dropped and the default scroller stays.
	 */
	private void initViewPagerScroll() {
		try {
			Field mScroller = null;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(
					main_vpager_layout.getContext());
			mScroller.set(main_vpager_layout, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}
	//所有导航item的类
	private List<Category> categories = new ArrayList<Category>();

	/**
	 * For "switch", params must hold an Integer under "index". An Activity class is launched as a
	 * new screen, and a Fragment class moves the pager there with animation. "back" returns the
	 * pager to innerPageIndex, the last page reported selected.
	 */
	@Override
	public void onActivityOprate(String what, BaseFragment fragment, Map params) {
		System.err.println("onActivityOprate: " + what + " fragment: " + fragment);
		if ("switch".equals(what)) {
			int index = (Integer) params.get("index");
			if (Activity.class.isAssignableFrom(categories.get(index).classType)) {
				Intent intent = new Intent();
				intent.setClass(FavoriteActivity.this, categories.get(index).classType);
				startActivity(intent);
			} else if (Fragment.class.isAssignableFrom(categories.get(index).classType)) {
				if (main_vpager_layout.getCurrentItem() != index) {
					main_vpager_layout.setCurrentItem(index, true);
				}
			} else {
				Logger.w("未知跳转类型");
			}
		} else if ("back".equals(what)) {
			if (main_vpager_layout.getCurrentItem() != innerPageIndex) {
				main_vpager_layout.setCurrentItem(innerPageIndex, true);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Plays the slide-in on every launch; the base class does so only when
		// enableTransAnimation is set, which its onCreate clears.
		overridePendingTransition(R.anim.right_in, R.anim.stay);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private int innerPageIndex = 0;

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			Logger.d("onPageChangeListener.onPageSelected: " + position);
			Category category = categories.get(position);

			// Lets the fragment now shown update the title bar when it implements
			// ActionBarController.
			if (categoryPagerAdapter.getItem(main_vpager_layout.getCurrentItem()) instanceof ActionBarController) {
				((ActionBarController) categoryPagerAdapter.getItem(main_vpager_layout.getCurrentItem())).refreshActionBar();
			}
			if (position == 0) {
				main_vpager_layout.setOffscreenPageLimit(categories.size() - 1);
			}
			innerPageIndex = position;
			// Keeps the tab strip in step after a swipe. The pager already shows this page, so the
			// listener moves the indicator without setting the page again.
			// A tab tap has already selected its view, so only a swipe syncs the tab here.
			if (!main_navigation_layout.getChildAt(position).isSelected()) {
				onNavItemClickListener.onClick(main_navigation_layout.getChildAt(position));
			}
		}

	};
	

	private CategoryPagerAdapter categoryPagerAdapter;

	public class CategoryPagerAdapter extends FragmentPagerAdapter {

		public CategoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Creates the fragment by reflection on first request, so the class needs a public
		 * no-argument constructor. It sets the arguments once and caches the fragment in the
		 * Category, so later calls return the same object. Any failure is printed and null is
		 * returned.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment instance = null;
			try {
				Category category = categories.get(position);
				if (category.instance == null) {
					category.instance = (Fragment) category.classType.newInstance();
					if (category.arguments != null)
						category.instance.setArguments(category.arguments);
				}
				System.err.println("CategoryPagerAdapter.getItem: " + position + " category: " + category);
				instance = category.instance;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return instance;
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return categories.get(position).getTitle();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
			System.err.println("MainPageActivity.destoryItem: " + position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			System.err.println("MainPageActivity.destoryItem.ViewGroup: " + position);
		}
	}

	/**
	 * Handles real taps and clicks replayed from onPageSelected. Tapping the tab that is already
	 * selected calls refreshView on its fragment, so each page fragment must be a BaseFragment. A
	 * new tab is marked, the indicator moved, and the pager jumps there without animation.
	 */
	private View.OnClickListener onNavItemClickListener = new View.OnClickListener() {

		private View previousView;

		@Override
		public void onClick(View v) {

			int currentItem = (Integer) v.getTag();

			if (previousView != null && previousView == v) {
				BaseFragment fragment = (BaseFragment) categoryPagerAdapter
						.getItem(currentItem);
				fragment.refreshView();
			} else {
				System.err.println("previousView: " + previousView
						+ " v: " + v);
				v.setSelected(true);
				moveNavigationItem(v);
				previousView = v;
				if (main_vpager_layout.getCurrentItem() != currentItem) {
					main_vpager_layout.setCurrentItem(currentItem, false);
				}
			}
		}
	};

	/**
	 * Acts only when no tab has been indicated yet or the last one is still selected, and it
	 * ignores a repeat for the same tab. It sizes the indicator to the tab, scrolls the strip,
	 * slides the indicator, then moves the selection.
	 */
	private void moveNavigationItem(View v) {
		if (previousView == null || previousView.isSelected()) {
			if (v == previousView) {
				return;
			} else {

				int item_width = v.getLayoutParams().width;
				int left = v.getLeft();
				RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
						item_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
				relLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				main_indicator_image.setLayoutParams(relLayoutParams);
				// Example: tab left 600, width 150, scroller 720, titleMargin 20 and titleSize 33
				// give 750 > 720, so the strip scrolls to 750 + 20 + 33 − 720 = 83. Tabs that fit
				// snap the strip back to 0.
				if (left + item_width > navigation_scroller.getWidth()) {
					int scrollTo = (int) (left + item_width + titleMargin + titleSize - navigation_scroller
							.getWidth());
					navigation_scroller.smoothScrollTo(scrollTo, 0);
				} else {
					navigation_scroller.smoothScrollTo(0, 0);
				}
				// The new params leave the indicator laid out at x 0, and fill-after holds the
				// translation at left, so startLeft must record where it visually rests.
				moveFrontBg(main_indicator_image, startLeft, left, 1,
						1);
				startLeft = left;
				v.setSelected(true);
				if (previousView != null) {
					previousView.setSelected(false);
				}
				previousView = v;
			}
		}
	}

	protected void moveFrontBg(View v, int startX, int toX, int startY,
			int toY) {
		// 初始化动画
		TranslateAnimation anim = new TranslateAnimation(startX, toX, 0, 0);
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onMenuClick(View v) {

	}
}
