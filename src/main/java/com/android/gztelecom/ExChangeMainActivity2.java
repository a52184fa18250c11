/*
 * Shows the exchange center as a row of channel tabs over a ViewPager, with one page per entry in
 * TelecomApplication.exChangeCategories. Setup builds the tabs first and then the fragment
 * adapter. Tab clicks and swipes both end in the shared click listener, which keeps the selected
 * tab, the sliding indicator and the pager position aligned. Page selection also updates the title
 * and the menu icon. Closing the activity saves interaction and read-history state on a background
 * thread.
 */
package com.android.gztelecom;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import com.android.gztelecom.db.ExChannel;
import com.android.gztelecom.fragment.BirthdayFragment_;
import com.android.gztelecom.fragment.CommentFragment;
import com.android.gztelecom.fragment.ExMineFragment_;
import com.android.gztelecom.fragment.MineFragment;
import com.android.gztelecom.fragment.YuleFragment;
import com.android.gztelecom.widget.NavigationItemLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExChangeMainActivity2 extends FragmentActionbarActivity {
	
	/**
	 * cType codes; each one picks the fragment class in getItem and the menu icon in
	 * onPageSelected.
	 */
	public static final int EXCHANGE_TYPE_PUBLIC = 1;
	public static final int EXCHANGE_TYPE_BIRTHDAY = 2;
	public static final int EXCHANGE_TYPE_TRAD = 3;
	public static final int EXCHANGE_TYPE_MINE = 4;
	public static final int EXCHANGE_TYPE_MESSAGE = 5;
	
	private CategoryPagerAdapter categoryPagerAdapter;
	private LinearLayout main_navigation_layout;
	private ImageView main_indicator_image;
	private int indicator_width;
	private ViewPager main_vpager_layout;
	private int startLeft;
	/**
	 * Replaced in onCreate by the application's own list, so all counts and positions refer to
	 * that shared list.
	 */
	private List<ExChannel> categories=new ArrayList<ExChannel>();
	/**
	 * Updated on each page selection; a "back" operation from a fragment scrolls the pager back to
	 * it.
	 */
	private int innerPageIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_page);
		categories = TelecomApplication.exChangeCategories;
		setTitle("交流中心");
		setMenuDrawableResource(R.drawable.btn_action_add_reverse_selector);
		setWhiteTheme();
		if (TelecomApplication.PUBLIC_PLATFORM) {
			setTheme(R.style.Theme_Bluetheme);
			setHomeCompoundDrawables(new BitmapDrawable());
			setHomeTitle("");	
		} else {
			setTheme(R.style.AppTransTheme);
			setHomeTitle("首页");
		}
		initViewPager();
	}
	
	/**
	 * The first tab is clicked before indicator_width and the adapter are set. This works only
	 * because that first click takes the non-refresh branch and the pager already sits on item 0,
	 * so no adapter call happens.
	 */
	private void initViewPager(){
		DisplayMetrics display = getResources().getDisplayMetrics();
		main_navigation_layout=(LinearLayout)findViewById(R.id.index_navigation_layout);
		main_indicator_image  = (ImageView) findViewById(R.id.index_indicator_image);
		main_vpager_layout = (ViewPager) findViewById(R.id.index_vpager_layout);
		initViewPagerScroll();
		for (int i = 0; i < categories.size(); i++) {
			ExChannel category = categories.get(i);
			NavigationItemLayout navigationItemLayout = new NavigationItemLayout(this, R.layout.yule_navigation_item);
			navigationItemLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM); 
			navigationItemLayout.setTitle(category.channelName);
			navigationItemLayout.setId(i+1);
			navigationItemLayout.setTag(i);
			navigationItemLayout.setOnClickListener(onNavItemClickListener);
			main_navigation_layout.addView(navigationItemLayout, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
			if (i == 0) {
				navigationItemLayout.performClick();
			}
		}
		// Needs at least one channel, since the width is divided by the count; for example, 720 px
		// and 3 channels gives 240 px per tab and indicator.
		indicator_width = display.widthPixels/categories.size();
		main_indicator_image.getLayoutParams().width = indicator_width;
		categoryPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
		main_vpager_layout.setAdapter(categoryPagerAdapter);
		main_vpager_layout.setOnPageChangeListener(onPageChangeListener);
		// Keeping as many offscreen pages as there are channels means no page fragment is ever
		// destroyed while switching.
		main_vpager_layout.setOffscreenPageLimit(categories.size());
	}
	
	// Replaces the ViewPager's private scroller via reflection
	private void initViewPagerScroll() {
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(main_vpager_layout.getContext());
			mScroller.set(main_vpager_layout, scroller);
		} catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
		}
	}

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			Logger.d("onPageChangeListener.onPageSelected: " + position);
			ExChannel category = categories.get(position);
			setTitle(category.displayTitle);
			// These channel kinds show an empty menu icon instead of the add button; the message
			// kind does so only when PUBLIC_PLATFORM is set.
			if (category.cType == EXCHANGE_TYPE_MINE || category.cType == EXCHANGE_TYPE_BIRTHDAY ||
					(TelecomApplication.PUBLIC_PLATFORM && category.cType == EXCHANGE_TYPE_MESSAGE)) {
				setMenuDrawableResource(R.drawable.btn_action_empty_selector);
			} else {
				setMenuDrawableResource(R.drawable.btn_action_add_reverse_selector);
			}
			innerPageIndex  = position;
			//没有引发mIndicatorImage动画，补上
			// A tab tap has already selected its view, so only a swipe syncs the tab here.
			if (!main_navigation_layout.getChildAt(position).isSelected()) {
				// Reuses the click path for a swipe. The handler skips setCurrentItem because the
				// pager is already at this position, which prevents a callback loop.
				onNavItemClickListener.onClick(main_navigation_layout.getChildAt(position));
			}
		}
		
	};
	
	private View.OnClickListener onNavItemClickListener = new View.OnClickListener() {
		// Holds the selected tab view; null until the first click.
		private View previousView;
		@Override
		public void onClick(View v) {
			int currentItem = (Integer) v.getTag();
			// A second click on the selected tab refreshes instead of moving.
			if (previousView != null && previousView == v) {
				// Between startUpdate and finishUpdate, instantiateItem hands back the page's
				// existing fragment, which is then told to refresh.
				categoryPagerAdapter.startUpdate(main_vpager_layout);
				BaseFragment current = (BaseFragment) categoryPagerAdapter.instantiateItem(main_vpager_layout, currentItem);
				categoryPagerAdapter.finishUpdate(main_vpager_layout);
				current.refreshView();
			} else {
				System.err.println("previousView: " + previousView + " v: " + v);
				v.setSelected(true);
				// The indicator offset is tab index times tab width. With 240 px tabs, moving from
				// index 1 to 0 animates from 240 to 0.
				moveFrontBg(main_indicator_image, startLeft, indicator_width*currentItem, 0, 0);
				startLeft = indicator_width * currentItem;
				
				if (previousView != null) {
					previousView.setSelected(false);
				}
				previousView = v;
				if(main_vpager_layout.getCurrentItem() != currentItem) {
					// Without animation; the resulting onPageSelected sees the tab already
					// selected and does nothing more to the tabs.
					main_vpager_layout.setCurrentItem(currentItem, false);
				}
			}
		}
	};
	
	/**
	 * 消息栏图标平移
	 * 
	 */
	protected void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(200);
		// The end offset stays drawn after 200 ms, while the view's layout does not move; that is
		// why startLeft must hold the drawn offset.
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
	
	public class CategoryPagerAdapter extends FragmentPagerAdapter {
		public CategoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			try {
				ExChannel category = categories.get(position);
				System.err.println("CategoryPagerAdapter.getItem: " + position
						+ " category: " + category);
				// If anything here throws, the stack trace is printed and null is returned as the
				// page.
				if(category.cType == EXCHANGE_TYPE_BIRTHDAY) {
					fragment = new BirthdayFragment_();
				} else if(category.cType == EXCHANGE_TYPE_MINE) {
					fragment = TelecomApplication.PUBLIC_PLATFORM ? new MineFragment() : new ExMineFragment_();
				} else if (category.cType == EXCHANGE_TYPE_MESSAGE) {
					CommentFragment commentFragment = new CommentFragment();
					Bundle args = new Bundle();
					// A comment list fixed to one article id and type, with editing turned off.
					args.putLong("EXTRA_PARAMS_NEWS_ARTICLE_ID", 6);
					args.putInt("EXTRA_PARAMS_ARTICLE_TYPE", 4);
					args.putBoolean("EXTRA_PARAMS_EDITABLE", false);
					commentFragment.setArguments(args);
					fragment = commentFragment;
				} else {
					// Any cType not matched above, public and trad included, gets a YuleFragment
					// carrying the channel's name, cid and cType.
					YuleFragment yuleFragment = new YuleFragment();
					Bundle argments = new Bundle();
					argments.putString("EXTRA_PARAMS_TITLE", category.channelName);
					argments.putInt("EXTRA_PARAMS_CID", category.cid);
					argments.putInt("EXTRA_PARAMS_CTYPE", category.cType);
					yuleFragment.setArguments(argments);
					fragment = yuleFragment;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return fragment;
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
	
	@Override
	public void onActivityOprate(String what, BaseFragment fragment, Map params) {
		System.err.println("onActivityOprate: " + what + " fragment: " + fragment);
		if("back".equals(what)){
			int currentItem = main_vpager_layout.getCurrentItem();
			// Returns the pager to the last selected page when it differs; a matching position
			// falls through with no effect.
			if(currentItem != innerPageIndex) {
				main_vpager_layout.setCurrentItem(innerPageIndex, true);
				return;
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// saveInstance also runs from onDestroy, so the cache may be written twice per close.
		saveInstance();
	}
	
	@Override
	public void startActivity(Intent intent) {
		// All activity launches from here use the right-in slide animation.
		super.startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.stay);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		saveInstance();
	}
	
	private void saveInstance() {
		// This try only guards starting the thread; failures inside run surface on that thread
		// instead.
		try {
			new Thread(){
				@Override
				public void run() {
					DiskLruCacheManager diskLruCacheManager = TelecomApplication.getInstance().getDiskLruCacheManager();
					InteractiveManager.getInstance().storeToCache(diskLruCacheManager);
					ReadArticleManager.getInstance().saveToCache(diskLruCacheManager);
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// No messages are handled here.
		return false;
	}

	@Override
	public void onMenuClick(View v) {
		// Launches EditBBSArticleActivity with EXTRA_PARAMS_TYPE set to 2.
		Intent intent=new Intent();
		intent.putExtra("EXTRA_PARAMS_TYPE",2);
		intent.setClass(this,EditBBSArticleActivity.class);
		startActivity(intent);
	}
}
