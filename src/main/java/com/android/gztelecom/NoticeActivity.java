/*
 * Shows four tabs, each a fragment page in a ViewPager built from the categories array, with a row
 * of tab views made in code and an indicator image that slides under the selected tab. Tab taps
 * and page swipes both go through onNavItemClickListener. That listener remembers the previously
 * selected tab, animates the indicator from startLeft and moves the pager. Tapping the selected
 * tab again refreshes its fragment instead. The adapter creates each fragment lazily and caches it
 * in its Category. onActivityOprate lets fragments ask to switch tabs or go back to
 * innerPageIndex.
 */
package com.android.gztelecom;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.base.ui.BaseFragment;
import com.android.base.ui.widget.ViewPagerScroller;
import com.android.base.util.Logger;
import com.android.gztelecom.controller.SearchViewManager;
import com.android.gztelecom.fragment.GuideFragment;
import com.android.gztelecom.fragment.NewsGatherFragment;
import com.android.gztelecom.fragment.StoryFragment;
import com.android.gztelecom.fragment.TopicRankFragment;
import com.android.gztelecom.model.Category;
import com.android.gztelecom.widget.NavigationItemLayout;
import com.android.restapi.httpclient.api.RestApiCommon;

import java.lang.reflect.Field;
import java.util.Map;

public class NoticeActivity extends FragmentActionbarActivity {

	/**
	 * Tab definitions in page order; each Category carries its fragment class, title, arguments
	 * and, once the adapter has built it, the cached fragment instance.
	 */
	private Category[] categories;
	private CategoryPagerAdapter categoryPagerAdapter;
	private LinearLayout main_navigation_layout;
	private ImageView main_indicator_image;
	private ViewPager main_vpager_layout;
	/**
	 * Width in pixels of one tab and of the indicator, the screen width divided by the tab count;
	 * for example 1080 / 4 = 270.
	 */
	private int indicator_width;
	/**
	 * Left offset of the indicator after its last move, used as the start of the next animation;
	 * selecting tab 2 leaves it at 2 * 270 = 540.
	 */
	private int startLeft;

	public static final String CHANNEL_TITLE = "企业百事通";
	/**
	 * Index of the last page reported by onPageSelected; the "back" operation returns the pager to
	 * it.
	 */
	private int innerPageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_layout);

		setWhiteTheme();
		setTitle(CHANNEL_TITLE);
		setMenuDrawableResource(R.drawable.btn_action_empty_selector);
		initViewPager();

		CategoryLoaderTask task = new CategoryLoaderTask();
		task.execute();

		new SearchViewManager(NoticeActivity.this, 3).initSearchView();
	}

	private void initViewPager() {

		DisplayMetrics display = this.getResources().getDisplayMetrics();
		// The news type ints 3, 4 and 5 reach the fragments through setArguments in the adapter's
		// getItem; the ranking tab has no arguments.
		Bundle argments = new Bundle();
		argments.putString("EXTRA_PARAMS_TITLE", "公示公告");
		argments.putInt("EXTRA_PARAMS_NEWS_TYPE", 3);

		Bundle argments2 = new Bundle();
		argments2.putString("EXTRA_PARAMS_TITLE", "办事指南");
		argments2.putInt("EXTRA_PARAMS_NEWS_TYPE", 4);

		Bundle argments4 = new Bundle();
		argments4.putString("EXTRA_PARAMS_TITLE", "电信历史");
		argments4.putInt("EXTRA_PARAMS_NEWS_TYPE", 5);
		// 封装底部标签参数
		categories = new Category[] {
				new Category(0, NewsGatherFragment.class, "公示公告", argments),
				new Category(1, GuideFragment.class, "办事指南", argments2),
				new Category(2, TopicRankFragment.class, "发稿排行", null),
				new Category(3, StoryFragment.class, "电信历史", argments4)
		};

		main_navigation_layout = (LinearLayout) findViewById(R.id.index_navigation_layout);
		main_indicator_image = (ImageView) findViewById(R.id.index_indicator_image);
		main_vpager_layout = (ViewPager) findViewById(R.id.index_vpager_layout);
		// Swaps the pager's scroller before the adapter is attached, so every later page change
		// goes through ViewPagerScroller.
		initViewPagerScroll();
		// 动态创建底部标签
		for (int i = 0; i < categories.length; i++) {
			Category category = categories[i];
			NavigationItemLayout navigationItemLayout = new NavigationItemLayout(
					this, R.layout.notice_navigation_item);
			navigationItemLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			navigationItemLayout.setTitle(category.getTitle());
			// View ids run 1 to 4, while the tag holds the zero-based page index 0 to 3 that the
			// click handler reads.
			navigationItemLayout.setId(i + 1);
			navigationItemLayout.setTag(i);
			navigationItemLayout.setOnClickListener(onNavItemClickListener);
			// 在标签上添加布局
			main_navigation_layout.addView(navigationItemLayout,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT, 1f));
			// This click runs before indicator_width is set and before the adapter exists, so the
			// indicator animates from 0 to 0. The pager's current item is already 0, so
			// setCurrentItem is skipped.
			if (i == 0) {
				// 显式调用点击到第一个
				navigationItemLayout.performClick();
			}
		}
		// Integer division; any remainder pixels are left uncovered at the right edge.
		indicator_width = display.widthPixels / categories.length;

		ViewGroup.LayoutParams params = main_indicator_image
				.getLayoutParams();
		// The params object is changed in place, and the new width applies when the image is next
		// laid out.
		params.width = indicator_width;
		categoryPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
		main_vpager_layout.setAdapter(categoryPagerAdapter);

		// 底部标签点击后判断页面变化
		main_vpager_layout.setOnPageChangeListener(onPageChangeListener);
		// A limit of length - 1 (3 here) keeps every other page inside the pager's retained range
		// beside the current one.
		main_vpager_layout.setOffscreenPageLimit(categories.length - 1);
	}

	/**
	 * Uses reflection on ViewPager's private mScroller field; if the field is missing or
	 * inaccessible, the exception is swallowed and the default scroller stays.
	 */
	private void initViewPagerScroll() {
		try {
			Field mScroller = null;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(
					main_vpager_layout.getContext());
			mScroller.set(main_vpager_layout, scroller);
		} catch (NoSuchFieldException | IllegalArgumentException
				| IllegalAccessException e) {
		}
	}

	/**
	 * 页面滑动回调监听
	 */
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			Logger.d("onPageChangeListener.onPageSelected: " + position);
			Category category = categories[position];

			// Here getCurrentItem() equals position; getItem returns the cached fragment, so the
			// action bar refresh reaches the page now showing.
			if (categoryPagerAdapter.getItem(main_vpager_layout
					.getCurrentItem()) instanceof ActionBarController) {
				((ActionBarController) categoryPagerAdapter
						.getItem(main_vpager_layout.getCurrentItem()))
						.refreshActionBar();
			}

			// Re-applies the same limit of 3 whenever the first page is selected.
			if (position == 0) {
				main_vpager_layout.setOffscreenPageLimit(categories.length - 1);
			}
			innerPageIndex = position;
			// Sends swipes through the tab handler so the tab highlight and indicator follow the
			// page. The pager is already on this page, so the handler does not call setCurrentItem
			// again. After a tab tap, this tab is already selected, so the handler is skipped.
			if (!main_navigation_layout.getChildAt(position).isSelected())
				onNavItemClickListener.onClick(main_navigation_layout
						.getChildAt(position));

		}
	};

	/**
	 * 底部转换标签点击
	 */
	private View.OnClickListener onNavItemClickListener = new View.OnClickListener() {
		private View previousView;

		@Override
		public void onClick(View v) {

			// The tag is the page index set when the tab was created.
			int currentItem = (Integer) v.getTag();
			// Tapping the tab that is already selected refreshes its fragment instead of moving;
			// the cast requires every page fragment to be a BaseFragment.
			if (previousView != null && previousView == v) {
				BaseFragment fragment = (BaseFragment) categoryPagerAdapter
						.getItem(currentItem);
				fragment.refreshView();
			} else {
				System.err.println("previousView: " + previousView + " v: " + v);
				v.setSelected(true);
				// Slides the indicator from its last offset to this tab; with 270-pixel tabs,
				// going from tab 1 to tab 3 animates from 270 to 810.
				moveFrontBg(main_indicator_image, startLeft, indicator_width
						* currentItem, 0, 0);
				startLeft = indicator_width * currentItem;
				if (previousView != null) {
					previousView.setSelected(false);
				}
				previousView = v;
				// Tab taps change page with no scroll animation, unlike the smooth switch in
				// onActivityOprate.
				if (main_vpager_layout.getCurrentItem() != currentItem) {
					main_vpager_layout.setCurrentItem(currentItem, false);
				}
			}
		}
	};

	/**
	 * Translates v by offsets relative to its laid-out position; fillAfter keeps it at toX after
	 * the 200 ms run instead of snapping back. The one caller passes 0 for both Y values.
	 */
	protected void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY,
				toY);
		anim.setDuration(200);// 动画持续时间
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	@Override
	public void onActivityOprate(String what, BaseFragment fragment, Map params) {
		System.err.println("onActivityOprate: " + what + " fragment: "
				+ fragment);
		if ("switch".equals(what)) {
			int index = (Integer) params.get("index");
			// The category's class decides the action: an Activity class is launched through
			// startActivity with its slide transition, and a Fragment class is paged to with
			// smooth scrolling. A missing "index" entry fails when unboxed.
			if (Activity.class.isAssignableFrom(categories[index].classType)) {
				Intent intent = new Intent();
				intent.setClass(NoticeActivity.this, categories[index].classType);
				startActivity(intent);
			} else if (Fragment.class
					.isAssignableFrom(categories[index].classType)) {
				if (main_vpager_layout.getCurrentItem() != index) {
					main_vpager_layout.setCurrentItem(index, true);
				}
			} else {
				Logger.w("未知跳转类型");
			}
		} else if ("back".equals(what))
		{
			if (main_vpager_layout.getCurrentItem() != innerPageIndex) {
				main_vpager_layout.setCurrentItem(innerPageIndex, true);
			}
		}

	}

	/**
	 * 填充viewpager的数据适配器
	 * 
	 */
	public class CategoryPagerAdapter extends FragmentPagerAdapter {

		public CategoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Builds each fragment once with the no-arg constructor of its class and caches it in the
		 * Category, so every call for a position returns the same object. If construction throws,
		 * the trace is printed and null is returned.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			try {
				Category category = categories[position];
				if (category.instance == null) {
					category.instance = (Fragment) category.classType
							.newInstance();
					if (category.arguments != null) {
						category.instance.setArguments(category.arguments);
					}
				}
				System.err
						.println("CategoryPagerAdapter.getItem: " + position
								+ " category: " + category);
				fragment = category.instance;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return categories.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return categories[position].getTitle();
		}

		/**
		 * Both destroyItem overloads only delegate and log.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
			System.err.println("MainPageActivity.destoryItem: " + position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			super.destroyItem(container, position, object);
			System.err.println("MainPageActivity.destoryItem.ViewGroup: "
					+ position);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		}
		return false;
	}

	@Override
	public void onMenuClick(View v) {
	}

	// 加载管理
	private class CategoryLoaderTask extends AsyncTask<Object, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Fetches this screen's channel data with the session token; a thrown exception is
		 * swallowed and leaves the result null.
		 */
		@Override
		protected String doInBackground(Object... params) {
			String response = null;
			try {
				String sessionToken = TelecomApplication.getInstance()
						.getSessionToken();
				response = RestApiCommon.getKnowingEnterpriseChannel(sessionToken);
			} catch (Exception e) {
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.stay);
	}

}
