/*
 * Shows a full-screen guide as a ViewPager inside a transparent AlertDialog, built from images
 * (drawable ids or URLs) or from layout resources. A page indicator follows the pager through the
 * page-change listener. showAppGuideView builds and shows the dialog, optionally only once per app
 * version, using a stored version code and a first-use flag in preferences. The adapter adds one
 * blank page after the real ones. Reaching that page, tapping the last real page or tapping a
 * guide_btn_start view closes the dialog and stores the flag. Every close here goes through
 * cancel(), so the CloseListener is notified.
 */
package com.android.gztelecom.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EdgeEffect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.base.util.PreferencesUtil;
import com.android.base.util.StringUtil;
import com.android.gztelecom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

/**
 * 显示APP指引页面的类
 *
 */
public class AppGuideView {
	/**
	 * Holds the last seen versionCode. A change clears the first-use flag.
	 */
	private static final String APP_VERSION_CODE_KEY = "app_version_code_key";
	
	private Context 	mContext    = null;
	/**
	 * Screen size in pixels, read once in the constructor and used for both the content view and
	 * the dialog window.
	 */
	private Integer 	screenWidth = null;
	private Integer 	screenHeight= null;
	
	/**
	 * Integer entries are drawable ids and String entries are loaded through imageLoader. When
	 * this array is non-empty it takes precedence over layoutResourceArray.
	 */
	private Object[] 			imageResourceArray = null;
	private int[] 				layoutResourceArray= null;
	private FrameLayout 		showAppGuideMainLayout 		= null;
	private ViewPager 			guideViewPager 				= null;
	private AlertDialog 		showAppGuideAlertDialog 	= null;
	/**
	 * Holds "OK" once the guide is finished. A blank value means the guide has not been completed
	 * for the current version.
	 */
	private static final String APP_FIRST_USE_SIGN_KEY = "app_first_use_sign_key";
	
	private LayoutInflater layoutInflater;
	private FakeCirclePageIndicator circlePageIndicator;
	
	/** 是否显示页码 */
	private boolean showIndicator;
	
	/**
	 * 构造器
	 * @param context	上下文
	 */
	public AppGuideView(Context context) {
		// The context must be an Activity, because its WindowManager is used below to read the
		// display metrics.
		mContext = context;
		layoutInflater 	= LayoutInflater.from(mContext);
		// Handler on the constructing thread, used to delay closing the dialog after the blank
		// last page is selected.
		uiHandler = new Handler();
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight= dm.heightPixels;
	}
	
	/**
	 * Set only by the Object[] constructor, and needed only for String entries.
	 */
	private ImageLoader imageLoader;
	/**
	 * 构造器
	 * @param context			上下文
	 * @param imagesResource	指引页面展示的资源列表
	 */
	public AppGuideView(Context context, Object[] imagesResource, ImageLoader imageLoader) {
		this(context);
		this.imageResourceArray = imagesResource;
		this.imageLoader = imageLoader;
	}
	
	/**
	 * 构造器
	 * @param context			上下文
	 * @param imagesResource	指引页面展示的资源列表
	 */
	public AppGuideView(Context context, Integer[] imagesResource) {
		this(context);
		this.imageResourceArray = imagesResource;
	}
	
	/**
	 * 构造器
	 * @param context			上下文
	 * @param layouts			指引页面展示的布局列表
	 */
	public AppGuideView(Context context, int[] layouts) {
		this(context);
		this.layoutResourceArray = layouts;
	}
	
	/**
	 * 设置是否显示页面导航按钮
	 * @param b
	 */
	public void showPageIndicator(boolean b) {
		this.showIndicator = b;
	}
	
	/**
	 * 关闭指引页面
	 */
	public void closeGuideView() {
		// Uses cancel rather than dismiss so that the OnCancelListener, and through it the
		// CloseListener, runs. Does nothing before showAppGuideView or once the dialog is closed.
		if(showAppGuideAlertDialog != null && showAppGuideAlertDialog.isShowing()) {
			showAppGuideAlertDialog.cancel();
		}
	}
	
	/**
	 * 显示下一页指引页面
	 */
	public void showNextGuide() {
		// Does nothing before showAppGuideView creates the pager, or when the blank trailing page
		// is already showing.
		if(guideViewPager != null && guideViewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
			guideViewPager.setCurrentItem(guideViewPager.getCurrentItem() + 1);
		}
	}

	
	/**
	 * 显示APP指引页面
	 * @param checkingRepeat    是否检查重复显示
	 */
	public boolean showAppGuideView(boolean checkingRepeat) {
		// With checkingRepeat false, both the version check and the flag check are skipped and the
		// guide always shows.
		if(checkingRepeat) {
			//------------在下面判断程序是否首次运行--------------
			String appVersionCode = PreferencesUtil.getString(mContext, APP_VERSION_CODE_KEY, "");
			PackageInfo packageInfo;
			try {
				packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				// Example: saved "5" with installed 6 stores "6" and clears the flag. Saved "6"
				// with installed 6 changes nothing.
				String currentVersionCode = packageInfo.versionCode + "";
				// Stores the current versionCode when none was saved or it changed. An update
				// clears the first-use flag, so the guide shows again for the new version.
				if(appVersionCode != null && !"".equals(appVersionCode) && !appVersionCode.equals(currentVersionCode)) {
					PreferencesUtil.putValue(mContext, APP_VERSION_CODE_KEY, currentVersionCode);
					PreferencesUtil.putValue(mContext, APP_FIRST_USE_SIGN_KEY, "");
				} else if(appVersionCode == null || "".equals(appVersionCode)) {
					PreferencesUtil.putValue(mContext, APP_VERSION_CODE_KEY, currentVersionCode);
				}
			} catch (PackageManager.NameNotFoundException e) {
				// If the package info can't be read, the stored version stays as it is and only
				// the flag decides.
				e.printStackTrace();
			}
			
			
			String tempValue = PreferencesUtil.getString(mContext, APP_FIRST_USE_SIGN_KEY, "");
			// Any non-blank flag, such as "OK", means the guide is finished for this version, so
			// nothing is shown and the method returns false.
			if(tempValue!=null && !"".equals(tempValue.trim())){
				return false;
			}
		}
		
		// Each call builds a new pager, indicator and dialog, replacing the fields that the
		// listeners below read.
		showAppGuideMainLayout = new FrameLayout(mContext);
		View rootView = (View)layoutInflater.inflate(R.layout.guide_layout,null);
		guideViewPager = (ViewPager) rootView.findViewById(R.id.guide_vpager_layout);
		circlePageIndicator = (FakeCirclePageIndicator)rootView.findViewById(R.id.guide_indicator);
		guideViewPager.setAdapter(pagerAdapter);
		circlePageIndicator.setViewPager(guideViewPager);
		guideViewPager.setBackgroundColor(Color.TRANSPARENT);
		showAppGuideMainLayout.addView(rootView, screenWidth, screenHeight);
		showAppGuideMainLayout.setFocusable(true);
		showAppGuideMainLayout.setFocusableInTouchMode(true);
		showAppGuideMainLayout.setBackgroundResource(R.drawable.transparent);
		showAppGuideAlertDialog = (new AlertDialog.Builder(mContext,R.style.Dialog_Fullscreen_Trans)).create();
		showAppGuideAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mCloseListener != null) {
					mCloseListener.onClose();
				}
			}
		});
		WindowManager.LayoutParams params = showAppGuideAlertDialog.getWindow().getAttributes();
		params.width = screenWidth;
		params.height= screenHeight;
		params.gravity = Gravity.CENTER;//设置弹出位置
		showAppGuideAlertDialog.getWindow().setAttributes(params);
		showAppGuideAlertDialog.show();
		// The content is set after show(), because AlertDialog installs its own content when first
		// shown and would replace a view set earlier.
		showAppGuideAlertDialog.getWindow().setContentView(showAppGuideMainLayout,params);
		showAppGuideAlertDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
		
		guideViewPager.setOnClickListener(onClickListener);
		guideViewPager.setOnPageChangeListener(onPageChangeListener);
		try {
			// Reads the pager's private edge-effect fields by reflection into leftEdge and
			// rightEdge. Any failure is only printed, and the method still returns true because
			// the guide is already on screen.
			Field mLeftEdgeFiled = guideViewPager.getClass().getDeclaredField("mLeftEdge");
			Field mRightEdgeFiled = guideViewPager.getClass().getDeclaredField("mRightEdge");
			
			if(mLeftEdgeFiled == null || mRightEdgeFiled == null) {
				return true;
			}
			
			mLeftEdgeFiled.setAccessible(true);
			mRightEdgeFiled.setAccessible(true);
			
			leftEdge = (EdgeEffect) mLeftEdgeFiled.get(guideViewPager);
			rightEdge = (EdgeEffect) mRightEdgeFiled.get(guideViewPager);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * 设置关闭时监听
	 * @param mCloseListener
	 */
	public void setCloseListener(CloseListener mCloseListener) {
		this.mCloseListener = mCloseListener;
	}
	
	CloseListener mCloseListener;
	
	/**
	 * 关闭时监听
	 *
	 */
	public interface CloseListener {
		public void onClose();
	}
	
	private View primaryItem;
	/**
	 * Pages are the guide items plus one blank page. With 3 images getCount returns 4: pages 0 to
	 * 2 show images and page 3 is white.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			primaryItem = container;
		};
		
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			primaryItem = container;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup)container).removeView((View)object);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			View converView = null;
			// Image mode. Positions beyond the array, which means the trailing page, get a plain
			// white view.
			if(!StringUtil.isNull(imageResourceArray)) {
				converView = new ImageView(mContext);
				((ViewGroup)container).addView(converView);
				((ImageView)converView).setScaleType(ImageView.ScaleType.FIT_XY);
				if(imageResourceArray.length >= position+1) {
					Object resource = imageResourceArray[position];
					if(resource instanceof Integer) {
						converView.setBackgroundResource((Integer)resource);
					} else if(resource instanceof String) {
						// Loaded by imageLoader, so this works only when the Object[] constructor
						// supplied a loader.
						imageLoader.displayImage((String)resource, ((ImageView)converView));
					}
				} else {
					converView.setBackgroundColor(Color.WHITE);
				}
				
				converView.setOnClickListener(onClickListener);
			} else if(layoutResourceArray != null) {
				// Layout mode. The page's guide_btn_start view, if it has one, gets the shared
				// click listener, whose id check closes the guide.
				if(layoutResourceArray.length >= position+1) {
					converView = layoutInflater.inflate(layoutResourceArray[position], null);
					View startView = converView.findViewById(R.id.guide_btn_start);
					if(startView != null) {
						startView.setOnClickListener(onClickListener);
					}
				} else {
					converView = new ImageView(mContext);
					converView.setBackgroundColor(Color.WHITE);
				}
				converView.setOnClickListener(onClickListener);
				((ViewGroup)container).addView(converView);
			}
			
			return converView;
		}
		
		@Override
		public int getCount() {
			if(!StringUtil.isNull(imageResourceArray)) {
				return imageResourceArray.length+1;
			} else if(layoutResourceArray != null) {
				return layoutResourceArray.length+1;
			}
			return 0;
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Closes on a guide_btn_start tap or on any tap while the pager shows the last real
			// page (count - 2), which is page 2 with 3 images.
			if (R.id.guide_btn_start == v.getId() || guideViewPager.getCurrentItem() == pagerAdapter.getCount() - 2) {
				if (showAppGuideAlertDialog != null && showAppGuideAlertDialog.isShowing()) {
					showAppGuideAlertDialog.cancel();
				}
				// Stored even if the dialog was already closed, so checked calls return false
				// until the version changes.
				PreferencesUtil.putValue(mContext, APP_FIRST_USE_SIGN_KEY, "OK");
			}
		}
	};

	
	
	private EdgeEffect leftEdge;   
    private EdgeEffect rightEdge;
    private Handler uiHandler;
    
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		private int lastValue = -1;
		
		@Override
		public void onPageSelected(int position) {
			circlePageIndicator.onPageSelected(position);
			// Reaching the blank trailing page finishes the guide: the dialog is cancelled 50 ms
			// later on uiHandler and the flag is set to "OK".
			if(position == pagerAdapter.getCount() - 1) {
				if(showAppGuideAlertDialog != null && showAppGuideAlertDialog.isShowing()) {
					uiHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							showAppGuideAlertDialog.cancel();
						}
					}, 50);
				}
				PreferencesUtil.putValue(mContext, APP_FIRST_USE_SIGN_KEY, "OK");
			}
			
			
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			System.err.println("onPageScrolled: " + position + " positionOffset: " + positionOffset + " positionOffsetPixels: " + positionOffsetPixels);
			circlePageIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			circlePageIndicator.onPageScrollStateChanged(state);
			System.err.println("onPageScrollStateChanged: " + state);
		}
	};
}
