/*
 * Home page of the entertainment channels: a ViewPager with one fragment per channel and a row of
 * tabs with a sliding indicator. The channel list from TelecomApplication drives the tabs, page
 * count, titles and fragment kind. Tab taps and page swipes meet in onNavItemClickListener, which
 * moves the indicator, marks the selected tab and switches pages. Tapping the selected tab again
 * refreshes that page instead. finish and onDestroy each start a background save of interactive
 * and read-article state. Every launched activity gets the right_in/stay transition.
 */
package com.android.gztelecom;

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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.base.cache.DiskLruCacheManager;
import com.android.base.ui.BaseFragment;
import com.android.base.ui.widget.ViewPagerScroller;
import com.android.base.util.Logger;
import com.android.gztelecom.controller.InteractiveManager;
import com.android.gztelecom.controller.ReadArticleManager;
import com.android.gztelecom.db.YuleChannel;
import com.android.gztelecom.fragment.YuleFragment;
import com.android.gztelecom.fragment.YuleMineFragment_;
import com.android.gztelecom.widget.NavigationItemLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 娱乐频道首页
 */
public class YuleMainActivity extends FragmentActionbarActivity {
	private List<YuleChannel> categories = new ArrayList<YuleChannel>();
	private ViewPager main_vpager_layout;
	private LinearLayout main_navigation_layout;
	private ImageView main_indicator_image;
	/**
	 * Width of one tab in pixels. startLeft is the indicator's current x offset, where the next
	 * slide animation starts.
	 */
	private int indicator_width;
	private int startLeft;
	/**
	 * Last page chosen in onPageSelected; onActivityOprate("back") returns the pager to it.
	 */
	private int innerPageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_page);
		categories = TelecomApplication.getYuleChannelList();

		setHomeTitle("首页");
		setTitle("娱乐频道");
		setMenuDrawableResource(R.drawable.btn_action_add_reverse_selector);
		setWhiteTheme();
		this.initViewPager();
	}

	private void initViewPager() {
		DisplayMetrics display = this.getResources().getDisplayMetrics();
		main_navigation_layout = (LinearLayout) findViewById(R.id.index_navigation_layout);
		main_indicator_image = (ImageView) findViewById(R.id.index_indicator_image);
		main_vpager_layout = (ViewPager) findViewById(R.id.index_vpager_layout);
		// Runs before the adapter is set, so the pager already has the replacement scroller when
		// paging starts.
		initViewPagerScroll();
		for (int i = 0; i < categories.size(); i++) {
			YuleChannel category = categories.get(i);
			NavigationItemLayout navigationItemLayout = new NavigationItemLayout(this, R.layout.yule_navigation_item);
			navigationItemLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			navigationItemLayout.setTitle(category.channelName);
			// Ids start at 1; the tag holds the 0-based page index that the click listener reads.
			navigationItemLayout.setId(i + 1);
			navigationItemLayout.setTag(i);
			navigationItemLayout.setOnClickListener(onNavItemClickListener);
			main_navigation_layout.addView(navigationItemLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			if (i == 0) {
				// At this point previousView is null, so the click takes the selection branch,
				// which does not touch the adapter that is not created yet. The pager has no
				// adapter and reports item 0, which equals index 0, so no page switch is
				// attempted.
				navigationItemLayout.performClick();
			}
		}
		// Each tab gets an equal share of the screen width, e.g. 1080 px over 4 channels gives 270
		// px.
		indicator_width = display.widthPixels / categories.size();
		main_indicator_image.getLayoutParams().width = indicator_width;
		categoryPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
		main_vpager_layout.setAdapter(categoryPagerAdapter);
		main_vpager_layout.setOnPageChangeListener(onPageChangeListener);
		// A limit equal to the channel count keeps every page alive once created, so switching
		// pages does not rebuild fragments.
		main_vpager_layout.setOffscreenPageLimit(categories.size());
	}

	private View.OnClickListener onNavItemClickListener = new View.OnClickListener() {
		private View previousView;

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			// A second tap on the selected tab: instantiateItem returns the pager's existing
			// fragment for that index, or queues one. finishUpdate commits any pending transaction
			// before refreshView is called.
			if (previousView != null && previousView == v) {
				BaseFragment fragment = (BaseFragment) categoryPagerAdapter.instantiateItem(main_vpager_layout, index);
				categoryPagerAdapter.finishUpdate(main_vpager_layout);
				fragment.refreshView();
			} else {
				System.err.println("previousView: " + previousView + " v: " + v);
				v.setSelected(true);
				// Slides the indicator from its last offset to index × width; with a 270 px width,
				// tapping tab 2 moves it to 540 px. fillAfter keeps it there once the animation
				// ends.
				moveFrontBg(main_indicator_image, startLeft, indicator_width * index, 0, 0);
				startLeft = indicator_width * index;
				if (previousView != null) {
					previousView.setSelected(false);
				}
				previousView = v;
				// Switches without animation, and only when needed, so a call made from
				// onPageSelected does not reselect the same page.
				if (main_vpager_layout.getCurrentItem() != index) {
					main_vpager_layout.setCurrentItem(index, false);
				}
			}
		}
	};

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			Logger.d("onPageChangeListener.onPageSelected: " + position);
			// Page 0 shows the channel-section title; other pages show their channel name.
			if (position == 0) {
				setTitle("娱乐频道");
			} else {
				YuleChannel category = categories.get(position);
				setTitle(category.channelName);
			}
			// The last page shows the empty menu drawable; every other page shows the add button.
			if (position == categoryPagerAdapter.getCount() - 1) {
				setMenuDrawableResource(R.drawable.btn_action_empty_selector);
			} else {
				setMenuDrawableResource(R.drawable.btn_action_add_reverse_selector);
			}
			innerPageIndex = position;
			// A tab tap has already selected its view, so only a swipe syncs the tab here.
			if (!main_navigation_layout.getChildAt(position).isSelected()) {
				onNavItemClickListener.onClick(main_navigation_layout.getChildAt(position));
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			return;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			return;
		}
	};

	private void initViewPagerScroll() {
		try {
			Field mScroller;
			// Swaps ViewPager's private mScroller field for a ViewPagerScroller by reflection. If
			// the field is missing or cannot be set, the exceptions are swallowed and the pager
			// keeps its default scroller.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(main_vpager_layout.getContext());
			mScroller.set(main_vpager_layout, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}

	}

	protected void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
		// Moves the view from (startX, startY) to (toX, toY) over 200 ms.
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	private CategoryPagerAdapter categoryPagerAdapter;

	@Override
	public void onActivityOprate(String method, BaseFragment child, Map params) {
		System.err.println("onActivityOprate: " + method + " fragment: " + child);
		// 返回
		if ("back".equals(method)) {
			// Scrolls with animation, and only when the pager is not already on that page.
			if (main_vpager_layout.getCurrentItem() != innerPageIndex) {
				main_vpager_layout.setCurrentItem(innerPageIndex, true);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Saving here as well as in onDestroy means the state is written both when the activity
		// finishes itself and when it is destroyed.
		saveInstance();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Applies to every start from this activity, including the editor opened by the menu
		// button.
		overridePendingTransition(R.anim.right_in, R.anim.stay);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		saveInstance();
	}

	private void saveInstance() {
		try {
			// The cache writes run on a new thread. The surrounding catch only covers creating and
			// starting that thread.
			new Thread() {
				@Override
				public void run() {
					DiskLruCacheManager cache = TelecomApplication.getInstance().getDiskLruCacheManager();
					InteractiveManager.getInstance().storeToCache(cache);
					ReadArticleManager.getInstance().saveToCache(cache);
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onMenuClick(View v) {
		Intent intent = new Intent();
		// Type 1 is passed to the article editor as an extra.
		intent.putExtra("EXTRA_PARAMS_TYPE", 1);
		intent.setClass(this, EditBBSArticleActivity.class);
		startActivity(intent);
	}

	public class CategoryPagerAdapter extends FragmentPagerAdapter {

		public CategoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			BaseFragment bagFragment = null;
			try {
				YuleChannel category = categories.get(index);
				System.err.println("CategoryPagerAdapter.getItem: " + index + " category: " + category);
				// A channel whose cid is Integer.MAX_VALUE gets the "mine" fragment with no
				// arguments. Every other channel gets a YuleFragment carrying its title, cid and
				// list address.
				if (category.cid == Integer.MAX_VALUE) {
					bagFragment = new YuleMineFragment_();
				} else {
					YuleFragment fragment = new YuleFragment();
					bagFragment = fragment;

					Bundle argments = new Bundle();
					argments.putString("EXTRA_PARAMS_TITLE", category.channelName);
					argments.putInt("EXTRA_PARAMS_CID", category.cid);
					argments.putString("EXTRA_PARAMS_URL", category.entertClassList);
					fragment.setArguments(argments);
				}

			} catch (Exception e) {
				e.printStackTrace();
				bagFragment = null;
			}
			return bagFragment;
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return categories.get(position).channelName;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
			System.err.println("YuleActivity.destoryItem: " + position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			System.err.println("YuleActivity.destoryItem.ViewGroup: " + position);
		}

	}

}
