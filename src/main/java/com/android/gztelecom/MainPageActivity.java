/*
 * Runs the app's main screen: four tab pages in a ViewPager, a bottom row of navigation tabs with
 * a sliding indicator, and a count badge on the third tab. Tab taps and page swipes drive each
 * other through onNavItemClickListener and onPageChangeListener. The selected tab is held in that
 * listener's previousView, and the indicator's offset is held in startLeft. The categories list is
 * the shared table that the adapter, the tabs and the badge all index by position, and the adapter
 * stores each fragment it creates back into that list. Leaving the screen starts a background
 * cache write, stops MessageService and unregisters the message receiver.
 */
package com.android.gztelecom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.base.cache.DiskLruCacheManager;
import com.android.base.ui.BaseFragment;
import com.android.base.ui.FragmentCallback;
import com.android.base.ui.widget.ViewPagerScroller;
import com.android.base.util.Logger;
import com.android.gztelecom.controller.InteractiveManager;
import com.android.gztelecom.controller.ReadArticleManager;
import com.android.gztelecom.fragment.IndexFragment;
import com.android.gztelecom.fragment.MessageFragment;
import com.android.gztelecom.fragment.MineFragment;
import com.android.gztelecom.fragment.SubscribeFragment;
import com.android.gztelecom.model.Category;
import com.android.gztelecom.service.MessageService;
import com.android.gztelecom.widget.NavigationItemLayout;
import com.dou361.update.UpdateHelper;
import com.dou361.update.listener.ForceListener;
import com.dou361.update.listener.UpdateListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主页面
 */
public class MainPageActivity extends FragmentActionbarActivity implements FragmentCallback, View.OnClickListener, Handler.Callback{

	private View bottom_navigation_layout;
	private LinearLayout main_navigation_layout; 
	private ImageView main_indicator_image;  
	private ViewPager main_vpager_layout; 
	
	/**
	 * Positions below this count update the home action and innerPageIndex on selection; with the
	 * four categories built in onCreate, every position qualifies.
	 */
	private int visibileCount = 4;  
	/**
	 * Width of one tab in pixels: the screen width divided by the tab count, e.g. 1080 / 4 = 270.
	 */
	private int indicator_width;  
	/**
	 * Current drawn x offset of the indicator; each tab switch animates from here to
	 * indicator_width times the new index, then stores that target.
	 */
	private int startLeft;
	/**
	 * Indexed by tab and page position; entry 2 is the message tab whose badge updateMessageTips
	 * drives, and each entry caches its fragment in instance.
	 */
	private List<Category> categories;  
	/**
	 * Last tab page selected through onPageSelected; the "back" operation returns the pager here.
	 */
	private int innerPageIndex = 0;
	private CategoryPagerAdapter categoryPagerAdapter;
	/**
	 * Built with this activity as its callback; handleMessage returns false, so nothing here
	 * consumes its messages.
	 */
	private Handler uihandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		uihandler = new Handler(this);
		
		 // The list must be filled before initViewPager, which builds one tab and one page per
		 // entry in this order.
		 categories = new ArrayList<Category>();
		 categories.add(new Category(0, IndexFragment.class,  "首页",  "广州电信", 0,R.drawable.nav_index_cover_selector));
		 categories.add(new Category(1, SubscribeFragment.class,  "订阅",  "我的订阅", 0,R.drawable.nav_subscribe_cover_selector));
		 categories.add(new Category(2, MessageFragment.class,  "信息",  "我的信息", 0,R.drawable.nav_message_cover_selector));
		 categories.add(new Category(3, MineFragment.class,  "我",  "我", 0,R.drawable.nav_mine_cover_selector));
		 
		 setContentView(R.layout.activity_main_page);
		
		 setTitle("广州电信APP");
		 setHomeTitle(""); 
		 setHomeCompoundDrawables(new BitmapDrawable());
		 setHomeDrawableResource(R.drawable.btn_action_empty_selector);
		 
		 // Needs the content view set above, because it looks up the tab row, the indicator and
		 // the pager by id.
		 initViewPager();
		 
		 // The service keeps running until finish() or onDestroy() stops it.
		 Intent intent_Service = new Intent(MainPageActivity.this, MessageService.class);  
		 startService(intent_Service);
		 
		 // Registered here and unregistered in finish().
		 IntentFilter intentFilter = new  IntentFilter("ACTION_FRESH_MESSAGE");
		 registerReceiver(messageBroadcastReceiver, intentFilter);
		 
		 //for update
		 UpdateHelper.getInstance().  
		    setUpdateListener(new UpdateListener() {
				
				@Override
				public void noUpdate() {
					Logger.d("UPDATE", "noUpdate");
					
				}
				
				@Override
				public void onCheckError(int code, String reason) {
					Logger.d("UPDATE", "onCheckError: "+code+" reason: "+reason);
				}
			  }).setForceListener(new ForceListener() {
					
					// When the update prompt is dismissed and the update is forced, the activity
					// closes.
					@Override
					public void onUserCancel(boolean force) {
						//强制推出...
						if(force){
							finish();	
						}
						
					}
				}).check(this);
		  
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Recomputes the badge each time the screen resumes; any exception is only printed, so
		// resume still completes.
		try{
			int tips = TelecomApplication.calculateMessageTips();
			updateMessageTips(tips);
			
			UpdateHelper.getInstance().onResume(MainPageActivity.this);
			
		}catch(Exception e){  
			e.printStackTrace();
		}
	}

	private void initViewPager(){

		// Read once so the message tab can show its badge as soon as it is built.
		int countTips = TelecomApplication.calculateMessageTips();
		
		DisplayMetrics display = getResources().getDisplayMetrics();
		
		bottom_navigation_layout = (View)findViewById(R.id.bottom_navigation_layout);
		main_navigation_layout = (LinearLayout)findViewById(R.id.index_navigation_layout);
		main_indicator_image = (ImageView)findViewById(R.id.index_indicator_image);
		main_vpager_layout = (ViewPager)findViewById(R.id.index_vpager_layout);
		
		final int count = categories.size();
		
		// Runs before the adapter is attached. If reflection fails, the pager keeps its default
		// scroller.
		initViewPagerScroll();
		
		for(int i = 0; i < count; i++){
			
			final Category category = categories.get(i);  
			
			NavigationItemLayout navigationItemLayout = new NavigationItemLayout(this);
			navigationItemLayout.setGravity(Gravity.BOTTOM|Gravity.CENTER);
			navigationItemLayout.setCoverResource(category.iconRes);
			navigationItemLayout.setTitle(category.getTitle());
			
			// Index 2 is the message tab; a count of zero leaves it without a badge.
			if(i==2){
				if(countTips > 0){
					navigationItemLayout.setTips(""+countTips);
				}
			}
			
			// The tag carries the page index that onClick reads back; ids start at 1.
			navigationItemLayout.setId(i+1);
			navigationItemLayout.setTag(i);
			navigationItemLayout.setOnClickListener(onNavItemClickListener);
			
			main_navigation_layout.addView(navigationItemLayout, new LinearLayout.LayoutParams(-1, -1, 1));
			
			// This click runs while indicator_width is still 0 and the pager has no adapter, so
			// the indicator stays at 0 and the pager is not moved, because its current item is
			// already 0. updateMessageTips also finds no third child yet.
			if(i == 0){
				navigationItemLayout.performClick();  
			}
		}
		
		// Computed only after the tabs are added, so the indicator spans exactly one tab.
		indicator_width = display.widthPixels/count;  
		main_indicator_image.getLayoutParams().width = indicator_width;
		
		categoryPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
		
		main_vpager_layout.setAdapter(categoryPagerAdapter);

		main_vpager_layout.setOnPageChangeListener(onPageChangeListener);
		
		// A limit equal to the page count keeps every page's fragment alive, so switching tabs
		// does not recreate them.
		main_vpager_layout.setOffscreenPageLimit(count);
		
	}

	// Replaces ViewPager's private scroller to customize paging scroll
	private void initViewPagerScroll() {
		
		try {
			Field mScroller = null;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(main_vpager_layout.getContext());
			// A missing or inaccessible field is silently ignored by the catches below.
			mScroller.set(main_vpager_layout, scroller);
		} catch (NoSuchFieldException e) {
		}
		catch (IllegalArgumentException e) {
		}
		catch (IllegalAccessException e) {
		}
	}
	
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			
			Logger.d("onPageChangeListener.onPageSelected: "+position);

			Category category = categories.get(position);
			
			// Falls back to the short title when displayTitle is null or empty.
			setTitle(!TextUtils.isEmpty(category.displayTitle)?category.displayTitle:category.title); 

			if(position < visibileCount){
				setDisplayHomeAction(false);
				innerPageIndex = position;
				// This does not loop back into the pager, because the listener only calls
				// setCurrentItem when the position differs.
				// A tab tap has already selected its view, so only a swipe syncs the tab here.
				if(!main_navigation_layout.getChildAt(position).isSelected()){
					onNavItemClickListener.onClick(main_navigation_layout.getChildAt(position));
				}
			}
			
			// Page 1 shows an add button in the menu slot and lowers the offscreen limit to one
			// less than the page count; every other page shows the empty button.
			if(position == 1){
				setMenuDrawableResource(R.drawable.btn_action_add_selector);  
				main_vpager_layout.setOffscreenPageLimit(categories.size()-1);
			}else{
				setMenuDrawableResource(R.drawable.btn_action_empty_selector);  
			}
			
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
	};

	private View.OnClickListener onNavItemClickListener = new View.OnClickListener() {
		
		private View previousView;
		
		@Override
		public void onClick(View v) {
			
			// The tag set in initViewPager gives the page index for this tab.
			final int currentItem = (Integer)v.getTag();
			
			// Only a different tab switches; tapping the selected tab again takes the refresh
			// branch below.
			if(previousView == null || previousView != v){
				
				System.err.println("previousView: "+previousView+" v: "+v);    

				// Every tab switch refreshes the message badge.
				int tips = TelecomApplication.calculateMessageTips();
				updateMessageTips(tips);
				
				v.setSelected(true);  
				// E.g. moving from tab 0 to tab 2 with a width of 270 animates from 0 to 540, and
				// startLeft then becomes 540.
				moveFrontBg(main_indicator_image, startLeft, indicator_width*currentItem, 0,0);
				startLeft = indicator_width*currentItem;  
				
				if(previousView != null){
					previousView.setSelected(false);  
				}
				
				previousView = v;
				
				// After a swipe the pager is already on this page, so only a tap moves it, and it
				// jumps without smooth scrolling.
				if(main_vpager_layout.getCurrentItem() != currentItem){
					main_vpager_layout.setCurrentItem(currentItem, false);
				}
				
			}else{  
				// Clicking the already selected tab refreshes its page
				((BaseFragment)categoryPagerAdapter.getItem(currentItem)).refreshView();
			}
		}
	};
	
	private BroadcastReceiver messageBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			 Logger.w("onReceive: "+context+" intent: "+intent);
			 
			 // Ignores any other action delivered to this receiver.
			 if("ACTION_FRESH_MESSAGE".equals(intent.getAction())){
				 
				int tips = TelecomApplication.calculateMessageTips();  
				updateMessageTips(tips);
				
				// Touches the message page only once its fragment exists and while the activity is
				// not finishing.
				if(categories.get(2).instance != null && !isFinishing()){
					((MessageFragment)categories.get(2).instance).initAdapter();
				}
				  
			 }
		}
	};
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  
		Logger.w("MainPageActivity.onActivityResult: "+requestCode+" resultCode: "+resultCode+" rows: "+data);
		
	}
	
	protected void moveFrontBg(View v, int startX, int toX, int startY, int toY) {

		// The animation moves only the drawn image, and fillAfter holds it at toX after 200 ms
		// while the layout position stays unchanged. That is why offsets are always measured from
		// the layout origin.
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);  
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	public class CategoryPagerAdapter extends FragmentPagerAdapter   
	{  
		public CategoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			// Tracks the page on screen so onMenuClick can forward clicks to it.
			currentFragment = (BaseFragment)object;
			Logger.w("MainPageActivity.setPrimaryItem: "+container+" position: "+position+" object: "+object);
			
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object object = super.instantiateItem(container, position);
			// A fragment restored by the fragment manager replaces the cached instance.
			categories.get(position).instance = (Fragment)object;
			return object;
		}
		
		@Override
		public Fragment getItem(int position)
		{  
			Fragment fragment = null;  
			try{
				
				Category category = categories.get(position);  
				
				// Creates each fragment once, through its class's no-argument constructor, and
				// reuses it afterwards; on any exception the error is printed and null is
				// returned.
				if(category.instance == null){
					fragment = category.instance = (Fragment)(category.classType.newInstance());   
				}else{
					fragment = category.instance;
				}

				Logger.w("CategoryPagerAdapter.getItem: "+position+" category: "+category);
				 
			}catch(Exception e){
				e.printStackTrace();
			} 
			
			return fragment;
		}

		@Override
		public int getCount()
		{
			// One page per category, matching the tab row.
			return categories.size();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// Uses the same title as the tab row.
			return categories.get(position).getTitle();
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
			System.err.println("MainPageActivity.destoryItem: "+position); 
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			
			System.err.println("MainPageActivity.destoryItem.ViewGroup: "+position); 
		}
		
	}

	 
	/**
	 * Starts at 0, so the first Back press always shows the toast.
	 */
	public long exitTime = 0;  
	public long waitTime = 2000;
	private Thread saveThread;
	
	@Override
	public void onBackPressed(){  
		
		// The current page gets Back first; only when it returns false does the exit logic run.
		boolean processed = ((BaseFragment)categoryPagerAdapter.getItem(main_vpager_layout.getCurrentItem())).onBackPressed();
		
		if(!processed){
			
			long currentTime = System.currentTimeMillis();  
			
			// E.g. a first press at time t shows the toast; a second press at t+1500 ms is under
			// 2000 and exits, while one at t+2500 ms shows the toast again.
			if(currentTime - exitTime >= waitTime){  
				Toast.makeText(this, "再按一次退出程序", android.widget.Toast.LENGTH_SHORT).show();   
				exitTime = currentTime;  
			}else{
				finish();
				try{
					if(saveThread != null){
						// Waits for the cache-writing thread started in finish() before killing
						// the process.
						saveThread.join();
					}
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				android.os.Process.killProcess(android.os.Process.myPid());  
			}
		}
		  
	}
	
	@Override  
	public void finish() {
		try{
			
			enableTransAnimation = false;
			
			// Caches are written on a background thread, which a double Back waits for before
			// killing the process.
			saveInstance();
			
			super.finish();
			
			// Any exception here, such as unregistering a receiver that is no longer registered,
			// is printed and not rethrown.
			Intent intent_Service = new Intent(MainPageActivity.this, MessageService.class);  
			stopService(intent_Service);
			
			unregisterReceiver(messageBroadcastReceiver);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	@Override    
	public void startActivity(Intent intent) {  
		super.startActivity(intent);
		// Every launch from this activity, including those from onActivityOprate, slides in from
		// the right.
		overridePendingTransition(R.anim.right_in, R.anim.stay);
	}

	@Override 
	protected void onDestroy() {  
		super.onDestroy();
		
		try{
			// Also stops the service when the activity is destroyed without going through
			// finish().
			Intent intent_Service = new Intent(MainPageActivity.this, MessageService.class);  
			stopService(intent_Service);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onHomeActionClick(View v) {
	}

	@Override
	public void onActivityOprate(String what, BaseFragment fragment, Map params) {
		
		System.err.println("onActivityOprate: "+what+" fragment: "+fragment);
		
		// "switch" expects an Integer under "index". An Activity class is launched as a new
		// screen, while a Fragment class scrolls the pager to that page.
		if("switch".equals(what)){
			int index = (Integer)params.get("index");
			
			if(Activity.class.isAssignableFrom(categories.get(index).classType)){
				  
				Intent intent = new Intent();  
				intent.setClass(this, categories.get(index).classType);
				startActivity(intent);
				
			}else if(Fragment.class.isAssignableFrom(categories.get(index).classType)){
				 
				if(main_vpager_layout.getCurrentItem() != index){
					main_vpager_layout.setCurrentItem(index, true);
				}
			}else{
				Logger.w("未知跳转类型");
			}
			
		}else if("back".equals(what)){
			
			// Returns smoothly to the last tab page recorded by onPageSelected.
			if(main_vpager_layout.getCurrentItem() != innerPageIndex){
				main_vpager_layout.setCurrentItem(innerPageIndex, true);
			}
			
		}
		
	}
	
	private void saveInstance(){
		
		try{
			
			// Writes interaction data, read-article state and, when present, unread counts under
			// the key "getUnReadTotal"; each call replaces saveThread with a new thread.
			saveThread = new Thread(){
				public void run() {
					
					DiskLruCacheManager diskLruCacheManager = TelecomApplication.getInstance().getDiskLruCacheManager();
					
					InteractiveManager.getInstance().storeToCache(diskLruCacheManager);
					ReadArticleManager.getInstance().saveToCache(diskLruCacheManager);
					
					if(TelecomApplication.channelUnread != null){
						TelecomApplication.getInstance().getDiskLruCacheManager(). 
						   writeStringToCache(TelecomApplication.channelUnread.toString(), "getUnReadTotal");
					}
				}
			};
			saveThread.start();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		return false;
	}
	 
	@Override
	public void onMenuClick(View v) {
		// currentFragment is set by the adapter's setPrimaryItem; pages that do not implement
		// ActionBarController ignore menu clicks.
		if(currentFragment != null && currentFragment instanceof ActionBarController){
			((ActionBarController)currentFragment).onMenuClick(v);
		}
	}
	
	public void updateMessageTips(int count){
		Logger.w("updateMessageTips: "+count);
		// Stores the count on the message category, then updates the badge; a count of zero or
		// less passes null to the badge.
		categories.get(2).setCountTips(count); 
		// Both lookups can miss, e.g. during the first tab click in initViewPager, when the third
		// tab has not been added yet.
		if(main_navigation_layout != null){
			NavigationItemLayout navigationItemLayout = (NavigationItemLayout) main_navigation_layout.getChildAt(2);
			if(navigationItemLayout != null){
				navigationItemLayout.setTips(count>0?(""+count):null);
			}
		}
	}

}
