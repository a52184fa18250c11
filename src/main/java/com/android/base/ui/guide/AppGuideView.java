/*
 * Shows guide pages in a full-screen, transparent AlertDialog that holds a ViewPager. Pages come
 * from drawable ids, image URIs loaded through ImageLoader, or inflated layouts, and the adapter
 * adds one blank page after them. The dialog closes when that blank page is selected, when the
 * last real page is tapped, or when the right-edge overscroll effect runs; the first two also
 * store a shown flag in preferences. With checkingRepeat, showAppGuideView skips display while
 * that flag is set, and clears the flag when the app's versionCode changes. Call showAppGuideView
 * after construction; closeGuideView and showNextGuide do nothing before it.
 */
package com.android.base.ui.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.widget.Toast;

import com.android.base.requestservice.util.SystemUtil;
import com.android.base.ui.R;
import com.android.base.util.PreferencesUtil;
import com.android.base.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

/**
 * 应用导航图
 */
public class AppGuideView {


	// 指引封面记录参数及应用新版本标识记录参数
	private static final String APP_FIRST_USE_SIGN_KEY = "app_first_use_sign_key";
	/**
	 * Stores, as a string, the versionCode seen on the last checked call. It is compared with the
	 * installed one to reset the shown flag after an upgrade.
	 */
	private static final String APP_VERSION_CODE_KEY = "app_version_code_key";

	private Context mContext = null;

	/**
	 * Width and height in pixels, set by every constructor and used for both the pager and the
	 * dialog window.
	 */
	private Integer screenWidth = null;
	private Integer screenHeight = null;
	/**
	 * Each element is either an Integer drawable id or a String URI for imageLoader; any other
	 * type gives a page with no image.
	 */
	private Object[] imageResourceArray = null;
	private int[] layoutResourceArray = null;
	private FrameLayout showAppGuideMainLayout = null;
	private ViewPager guideViewPager = null;
	private boolean showIndicator;
	private AlertDialog showAppGuideAlertDialog = null;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;

	/**
	 * Called from the dialog's cancel listener, so every close path that cancels the dialog
	 * reaches it.
	 */
	CloseListener mCloseListener;


	/**
	 * Layout mode: imageResourceArray stays null, so the adapter inflates these ids. Resolution
	 * index 0 is the width and index 1 the height.
	 */
	public AppGuideView(Context context, int[] layoutResourceArray){
		this.mContext = context;
		this.layoutResourceArray = layoutResourceArray;
		layoutInflater = LayoutInflater.from(mContext);

		int[] resolution = SystemUtil.getDeviceResolutions(context);
		this.screenWidth = resolution[0];
		this.screenHeight = resolution[1];
	}

	/**
	 * Drawable-id mode. Neither layoutInflater nor imageLoader is set; the adapter needs them only
	 * for layouts and String entries, and an Integer[] holds neither.
	 */
	public AppGuideView(Context context, Integer[] imageResourceArray) {
		this.mContext = context;
		this.imageResourceArray = imageResourceArray;
		
		int[] resolution = SystemUtil.getDeviceResolutions(context);
		this.screenWidth = resolution[0];
		this.screenHeight = resolution[1];
	}
	
	/**
	 * The context must be an Activity, because it is cast to read the default display's metrics
	 * into dm.
	 */
	public AppGuideView(Context context, Object[] imageResourceArray, ImageLoader imageLoader) {
		this.mContext = context;
		this.imageResourceArray = imageResourceArray;
		this.imageLoader = imageLoader;
		
		layoutInflater = LayoutInflater.from(mContext);

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

 		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
	}

	public void showPageIndicator(boolean showIndicator){
		this.showIndicator = showIndicator;
	}

	/**
	 * 关闭导航图
	 */
	public void closeGuideView(){
		if(showAppGuideAlertDialog != null && showAppGuideAlertDialog.isShowing()){
			// Uses cancel(), so the OnCancelListener runs and the CloseListener is told.
			showAppGuideAlertDialog.cancel();
		}
	}

	/**
	 * 显示下一页导航图
	 */
	public void showNextGuide(){
		// The bound includes the blank page. With three images getCount() is 4, so from item 2
		// this moves to item 3, and selecting item 3 closes the dialog.
		if(guideViewPager != null && guideViewPager.getCurrentItem() < pagerAdapter.getCount() - 1){
			guideViewPager.setCurrentItem(guideViewPager.getCurrentItem()+1);
		}
	}

	/**
	 * 展示导航图
	 * @param checkingRepeat 是否对重复闪屏进行过滤
	 * @return 返回导航图是否已显示，true-显示成功，false-不显示(已显示过)
	 */
	public boolean showAppGuideView(boolean checkingRepeat){
		boolean showFlag = false;

		// 对指引显示过滤条件进行判断(是否首次使用)，并记录当前应用版本号
		if(checkingRepeat){
			// 获取上次应用所用的应用版本号
			String appVersionCode = PreferencesUtil.getString(mContext, APP_VERSION_CODE_KEY, "");
			
			try{
				// 获取APP现版本号
				PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				String currentVersionCode = packageInfo.versionCode + "";
	
				// A stored version that differs from the installed one, e.g. 12 against 13, is
				// replaced, and the flag is cleared so the guide shows again.
				if(appVersionCode != null && !"".equals(appVersionCode) && !appVersionCode.equals(currentVersionCode)){
					PreferencesUtil.putValue(mContext, APP_VERSION_CODE_KEY, currentVersionCode);
					PreferencesUtil.putValue(mContext, APP_FIRST_USE_SIGN_KEY, "");
				} else if(appVersionCode == null || "".equals(appVersionCode)){
					// On the first checked run only the version is stored; the flag is still
					// empty, so the guide shows.
					PreferencesUtil.putValue(mContext, APP_VERSION_CODE_KEY, currentVersionCode);
				}
			} catch(PackageManager.NameNotFoundException e){
				// If the lookup fails, the stored values stay as they were and the flag check
				// below still decides.
				e.printStackTrace();
			}

			// Any non-blank value means the guide was already shown, since the close paths store
			// OK; the method then returns false without building anything.
			String tempValue = PreferencesUtil.getString(mContext, APP_FIRST_USE_SIGN_KEY, "");

			// 已显示过指引则不再显示
			if(tempValue != null && !"".equals(tempValue.trim())){
				return showFlag;
			}
		}

		// 通过了指引显示过滤条件时，开始展示指引
		if((imageResourceArray != null && imageResourceArray.length != 0) || (layoutResourceArray != null && layoutResourceArray.length != 0)){
			showAppGuideMainLayout = new FrameLayout(mContext);

			guideViewPager = new ViewPager(mContext);
			guideViewPager.setBackgroundColor(0); // 设置ViewPager的background为transparent
            showAppGuideMainLayout.addView(guideViewPager, screenWidth, screenHeight);
			showAppGuideMainLayout.setFocusable(true);// 拦截点击事件，不让底层的页面获取到点击事件
			showAppGuideMainLayout.setFocusableInTouchMode(true);
            showAppGuideMainLayout.setBackgroundResource(R.drawable.transparent);

			// The dialog is created empty, and its window is sized and centred below.
			showAppGuideAlertDialog = new AlertDialog.Builder(mContext, R.style.Dialog_Fullscreen_Trans).create();
			showAppGuideAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if(mCloseListener!=null){
						mCloseListener.onClose();
					};
				}
			});
			WindowManager.LayoutParams params = showAppGuideAlertDialog.getWindow().getAttributes();
			params.width = screenWidth;
			params.height = screenHeight;
			params.gravity = Gravity.CENTER;
            showAppGuideAlertDialog.getWindow().setAttributes(params);
			showAppGuideAlertDialog.show();
            // The window content is set after show(), once AlertDialog has installed its own
            // layout, so the guide layout replaces it.
            showAppGuideAlertDialog.getWindow().setContentView(showAppGuideMainLayout, params);
            showAppGuideAlertDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);

			// Keeps every page attached, blank one included. With 4 pages the limit is 3, so pages
			// are not destroyed and rebuilt while swiping.
			guideViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
			guideViewPager.setOnClickListener(onClickListener);
			guideViewPager.setOnPageChangeListener(onPageChangeListener);
			guideViewPager.setAdapter(pagerAdapter);

			// 通过反射获取ViewPager的边缘效果，用于在最后一页继续滑动时关闭导航图
			try{
				// getDeclaredField throws when a field is missing. That, or a failed cast, lands
				// in the catch and leaves rightEdge null, so onPageScrolled never closes the
				// dialog.
				Field leftEdgeField = guideViewPager.getClass().getDeclaredField("mLeftEdge");
				Field rightEdgeField = guideViewPager.getClass().getDeclaredField("mRightEdge");
				
				if(leftEdgeField != null && rightEdgeField != null){
					leftEdgeField.setAccessible(true);
					rightEdgeField.setAccessible(true);
					
					leftEdge = (EdgeEffect) leftEdgeField.get(guideViewPager);
					rightEdge = (EdgeEffect) rightEdgeField.get(guideViewPager);
				}
			} catch(Exception e){
				e.printStackTrace();
			}
	
			showFlag = true;
		} else{
			// With no resources there is only a toast, and false is returned just as in the
			// already-shown case.
			Toast.makeText(mContext, "未找到要显示的图片资源...", Toast.LENGTH_LONG).show();
		}

		return showFlag;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			// Taps close only on the last real page, getCount()-2; with three images that is item
			// 2.
			if(guideViewPager.getCurrentItem() == pagerAdapter.getCount() - 2){
				if(showAppGuideAlertDialog != null && showAppGuideAlertDialog.isShowing()){
					showAppGuideAlertDialog.cancel();
				}

				PreferencesUtil.putValue(mContext, APP_FIRST_USE_SIGN_KEY, "OK");
			}
		}
	};
	
	/**
	 * Set only by the reflection in showAppGuideView, and null before it or if it failed.
	 */
	private EdgeEffect leftEdge;
	private EdgeEffect rightEdge;
	
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener(){
		
		private int lastValue = -1;

		@Override
		public void onPageSelected(int position) {
			// Selecting the blank trailing page, getCount()-1, closes the guide and marks it
			// shown.
			if(position == pagerAdapter.getCount() - 1){
				if(showAppGuideAlertDialog != null && showAppGuideAlertDialog.isShowing()){
					showAppGuideAlertDialog.cancel();
				}

				PreferencesUtil.putValue(mContext, APP_FIRST_USE_SIGN_KEY, "OK");
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			System.err.println("onPageScrolled: " + position + " arg1: " + positionOffset + " arg2: " + positionOffsetPixels);
			
			// While the right-edge overscroll effect is still running, the dialog is cancelled.
			// The dialog already exists because the listener is attached after it is built. Unlike
			// the other two close paths, this one writes no shown flag.
			if(rightEdge != null && !rightEdge.isFinished()){
				showAppGuideAlertDialog.cancel();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			System.err.println("onPageScrollStateChanged: " + state);
		}
	};

	private View primaryItem;
	private PagerAdapter pagerAdapter = new PagerAdapter(){

		// Both the ViewGroup and the older View signatures are covered, and each stores the pager
		// container rather than the page object.
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			primaryItem = container;
		}

		public void setPrimaryItem(View container, int position, Object object) {
			primaryItem = container;
		}


		// Removes the view that instantiateItem returned, which isViewFromObject also uses as the
		// page key.
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View converView = null;
			if (!StringUtil.isNull(imageResourceArray)){

				converView = new ImageView(mContext);
				((ImageView) converView).setScaleType(ImageView.ScaleType.FIT_XY);

				// Positions past the array, meaning the extra last page, get a transparent
				// ImageView. Three images give pages 0 to 2 plus blank page 3.
				if (imageResourceArray.length >= position + 1){
					Object imageResource = imageResourceArray[position];

					if (imageResource instanceof Integer){
						// A drawable id becomes the view background, which FIT_XY does not scale;
						// a String is loaded by imageLoader as the image content.
						converView.setBackgroundResource((Integer) imageResource);

					} else if (imageResource instanceof String){
						imageLoader.displayImage((String) imageResource, (ImageView) converView);
					}
				} else{
                    converView.setBackgroundColor(Color.TRANSPARENT);
				}

			    // Every page shares this listener, but it acts only on the last real page.
			    converView.setOnClickListener(onClickListener);

				((ViewGroup) container).addView(converView);
			} else if (layoutResourceArray != null){

				if (layoutResourceArray.length >= position + 1){
					// Inflated with no parent, so the root's layout_ attributes are not applied
					// before it is added to the container.
					converView = layoutInflater.inflate(layoutResourceArray[position], null);

				} else{
					converView = new ImageView(mContext);
                    converView.setBackgroundColor(Color.TRANSPARENT);
				}

			    converView.setOnClickListener(onClickListener);

				((ViewGroup) container).addView(converView);
			}

			return converView;
		}

		// 比资源数多一页空白页，滑到该页时关闭导航图
		@Override
		public int getCount() {
			// The resource count plus one for the blank closing page, or 0 when neither array is
			// set.
			if (!StringUtil.isNull(imageResourceArray)){

				return imageResourceArray.length+1;
			}else if(layoutResourceArray!= null){

				return layoutResourceArray.length+1;
			}else {

				return 0;
			}
		}
	};
	public void setCloseListener(CloseListener closeListener){
		this.mCloseListener=closeListener;
	}

	public interface CloseListener{
		void onClose();
	}
}
