/*
 * Abstract base activity, built on the video player base, that supplies a custom title bar and
 * fragment switching. Each setContentView(int) call inflates the layout and then installs the
 * common title bar as the action bar's custom view. The title and colour setters null-check the
 * bar's views and do nothing until then. Taps on the left side go to onHomeActionClick, which
 * finishes by default, and taps on the right go to the abstract onMenuClick. Fragments replace
 * each other in the content frame, with an optional params map copied into their arguments. The
 * action bar is hidden while the player is full screen.
 */
package com.android.gztelecom;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.ui.BaseFragment;
import com.android.base.ui.FragmentCallback;
import com.android.base.util.StringUtil;
import com.youku.cloud.player.PlayerBaseActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 扩展ActionbarActiviity,提供Fragment操作模式
 */
public abstract class VideoActionbarActivity extends PlayerBaseActivity
		implements FragmentCallback, Handler.Callback, View.OnClickListener {

	/**
	 * Holds the last value passed to setTranslucentStatus.
	 */
	private boolean translucentStatus;	//4.4及以上版本才有
	
	/**
	 * Obtained in onCreate, so the fragment methods below need onCreate to have run first.
	 */
	public FragmentManager fragmentManager;
	/**
	 * Last fragment passed to changeFragment; on init switches it is removed if a different
	 * fragment replaces it.
	 */
	protected BaseFragment currentFragment;
	/**
	 * Messages sent through this handler go to the subclass's handleMessage, because the activity
	 * is the handler's Callback.
	 */
	protected Handler uiHandler;

	/** 标题栏 */
	private LinearLayout common_head_right_layout;
	/**
	 * These title bar views are looked up in initActionbar and stay null until setContentView(int)
	 * has been called.
	 */
	private TextView common_head_textview_title;
	private TextView common_head_btn_left, common_head_btn_right;
	private View common_head_titlebar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHandler = new Handler(this);
		fragmentManager = getSupportFragmentManager();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// The application gets a soft reference, so this activity is not kept alive by it, and
		// each resume makes the latest resumed activity the current one.
		TelecomApplication.getInstance().setCurrentActivity(new SoftReference<>(this)) ;
	}
	
	@Override
	public void setContentView(int layoutResID) {

		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		// The title bar is set up after the content, so each setContentView(int) call finds its
		// views again.
		super.setContentView(view);
		// 初始化标题&底栏...
		initActionbar();
	}

	
	
	
	/**
	 * @Description:初始化Action栏，设置顶部布局
	 */
	private void initActionbar() {
		// The null checks allow themes without an action bar; in that case the custom view is not
		// attached and the setters below find null views and do nothing.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setDisplayOptions(16); // DISPLAY_SHOW_CUSTOM
		}
		// 初始化顶部导航栏
		common_head_titlebar = LayoutInflater.from(this).inflate(R.layout.common_head_titlebar, null);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setCustomView(common_head_titlebar);
		}

		common_head_textview_title = (TextView) findViewById(R.id.common_head_textview_title);
		common_head_btn_left = (TextView) findViewById(R.id.common_head_btn_left);
		common_head_btn_right = (TextView) findViewById(R.id.common_head_btn_right);
		common_head_right_layout = (LinearLayout) findViewById(R.id.common_head_right_layout);

		// The left layout and the left button are both wired, and onClick treats either id as the
		// home action.
		View common_head_layout_left = findViewById(R.id.common_head_layout_left);
		if (common_head_layout_left != null) {
			common_head_layout_left.setOnClickListener(this);
		}
		if (common_head_btn_left != null) {
			common_head_btn_left.setOnClickListener(this);
		}
		if (common_head_btn_right != null) {
			common_head_btn_right.setOnClickListener(this);
		}

	}
	

	/**
	 * 设置白色主题颜色
	 */
	public void setWhiteTheme() {
		// Sets the back icon, paints the bar with the secondary background colour, and turns the
		// home, title and menu text white.
		int bg_color = getResources().getColor(R.color.sencend_background_color);
		setHomeCompoundDrawables(getResources().getDrawable(R.drawable.btn_back_white));		
		setActionBarBackColor(bg_color);
		setHomeTitleColor(Color.WHITE);		
		setTitleColor(Color.WHITE);	
		setMenuTitleColor(Color.WHITE); 
	}
	
	public void setActionBarBackColor(int color) {
		// Paints both the action bar and the custom view; it does nothing before the title bar
		// exists.
		if(common_head_titlebar!=null){
			if (getSupportActionBar() != null) {
				getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color)); 
			}
			common_head_titlebar.setBackgroundColor(color);
		}
	}
	
	public void setHomeTitleColor(int color) {
		if (common_head_btn_left != null) {
			common_head_btn_left.setTextColor(color);
		}
	}

	/**
	 * Overridden so the colour goes to the custom title text instead of the window title.
	 */
	@Override
	public void setTitleColor(int color) {
		if (common_head_textview_title != null) {
			common_head_textview_title.setTextColor(color);
		}
	}
	
	public void setMenuTitleColor(int color) {
		if (common_head_btn_right != null) {
			common_head_btn_right.setTextColor(color);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	
	@Override
	public void finish() {
		super.finish();	
	}
	
	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		translucentStatus = on;
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Only the translucent-status bit changes: OR sets it and AND with its complement clears
		// it, leaving the other window flags as they were.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	
	public void setTitleTypeface(Typeface typeface) {
		if (common_head_textview_title != null) {
			common_head_textview_title.setTypeface(typeface);
		}
	}

	
	public void setTitleSize (float textSize) {
		if (common_head_textview_title != null) {
			common_head_textview_title.setTextSize(textSize);
		}
	}
	
	/**
	 * Does not call super, so the title appears only in the custom bar, and a call before
	 * setContentView is dropped.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if (common_head_textview_title != null) {
			common_head_textview_title.setText(title);
		}
	}

	/**
	 * @Description: 设置标题左侧返回按钮的图标
	 */
	public void setHomeCompoundDrawables(Drawable drawable) {
		if (common_head_btn_left != null) {
			common_head_btn_left.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}
	

	/**
	 * @Description: 处理ActionBar点击事件,子类可覆盖
	 */
	public void onHomeActionClick(View v) {
		// Default home action; subclasses can override it, for example to go back inside a
		// fragment stack.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if (R.id.common_head_btn_left == v.getId() || R.id.common_head_layout_left == v.getId()) {
			onHomeActionClick(v);
		} else if (R.id.common_head_btn_right == v.getId()) {
			onMenuClick(v);
		}
	}
	

	private void toggleActionBar(boolean showFlag) {
		if (getSupportActionBar() != null) {
			if (showFlag) {
				getSupportActionBar().show();
			} else {
				getSupportActionBar().hide();
			}
		}
	}

	/**
	 * The player in full screen shows no action bar; back in the screen, the bar returns.
	 */
	@Override
	protected void updateViewSize(int orientation) {
		super.updateViewSize(orientation);
		// The bar is shown or hidden after the player base has handled the new orientation.
		toggleActionBar(!isFullScreen);
	}


	/**
	 * @Description: 控制标题是否显示返回按钮
	 */
	public void setDisplayHomeAction(boolean fddFlag) {
		if (common_head_btn_left != null) {
			// GONE also frees the button's space in the bar.
			common_head_btn_left.setVisibility(fddFlag ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 设置返回按钮背景
	 * 
	 * @param resid
	 *            背景资源
	 */
	public void setHomeDrawableResource(int resid) {
		if (common_head_btn_left != null) {
			common_head_btn_left.setBackgroundResource(resid);
		}
	}

	/**
	 * 设置菜单按钮背景
	 * 
	 * @param resid
	 *            背景资源
	 */
	public void setMenuDrawableResource(int resid) {
		if (common_head_btn_right != null) {
			common_head_btn_right.setBackgroundResource(resid);
		}
	}

	/**
	 * 设置菜单栏文字
	 * 
	 * @param title
	 *            标题
	 */
	public void setMenuTitle(CharSequence title) {
		if (common_head_btn_right != null) {
			common_head_btn_right.setText(title);
			// A non-empty title resets the background to the empty selector, replacing anything
			// set by setMenuDrawableResource; a null or empty title leaves the background as it
			// was.
			if (!TextUtils.isEmpty(title))
				common_head_btn_right.setBackgroundResource(R.drawable.btn_action_empty_selector);
		}
	}

	/**
	 * 设置返回按钮文字
	 * 
	 * @param title
	 *            标题
	 */
	public void setHomeTitle(String title) {
		if (common_head_btn_left != null) {
			common_head_btn_left.setText(title);
		}
	}

	public void addRightMenu(View view) {
		if (common_head_right_layout != null) {
			// Views are appended in call order and nothing here removes them.
			common_head_right_layout.addView(view);
		}
	}

	public TextView getCommon_head_btn_right() {
		return common_head_btn_right;
	}

	/**
	 * @Description: 处理菜单点击事件,由子类实现
	 */
	public abstract void onMenuClick(View v);

	/*******************************************************************************************
	 *******************************    Fragment操作    ********************************************
	 *******************************                    ********************************************
	 *******************************************************************************************/
	
	public void initFragment(BaseFragment f) {
		// Init switches add no back-stack entry and drop the previous fragment.
		changeFragment(f, true);
	}

	public void initFragment(BaseFragment f, Map params) {
		changeFragment(f, params, true);
	}

	/**
	 * Plain switches push an entry, so Back returns to the previous fragment.
	 */
	public void changeFragment(BaseFragment f) {
		changeFragment(f, false);
	}

	public void changeFragment(BaseFragment f, boolean init) {
		changeFragment(f, null, init);
	}

	public void changeFragment(BaseFragment f, Map params) {
		changeFragment(f, params, false);
	}

	/**
	 * For example, initFragment(A) then changeFragment(B) leaves B on screen with A one Back press
	 * away. A later initFragment(C) replaces without a back-stack entry and removes B in a
	 * separate transaction. In every case currentFragment ends up as the new fragment.
	 */
	public void changeFragment(BaseFragment f, Map params, boolean init) {

		FragmentTransaction ft;
		ft = fragmentManager.beginTransaction();
		// Arguments are set before the fragment is added; the fragment library rejects
		// setArguments on a fragment that is already active.
		setArguments(f, params);
		// Any fragment already in the window's content frame is replaced.
		ft.replace(android.R.id.content, f);
		if (!init) {
			ft.addToBackStack(null);
		} else {
			if (currentFragment != null && currentFragment != f) {
				// This removal is committed in its own transaction, before ft, and that commit
				// allows state loss.
				removeFragment(currentFragment);
			}
		}
		currentFragment = f;
		// commit is asynchronous, so the fragment is not attached yet when this method returns.
		ft.commit();
	}
	
	@SuppressWarnings("unchecked")
	private void setArguments(BaseFragment fragment, Map<String, Object> params){
		// With a null or empty map the fragment's arguments are left untouched. Otherwise each
		// value goes into a Bundle by its runtime type, so {"id": 5, "title": "x"} becomes
		// putInt("id") and putString("title"). Null values and unsupported types are skipped.
		if(!StringUtil.isEmpty(params)){
			Bundle arguments = new Bundle();
			for(Iterator<Map.Entry<String, Object>> iterator =params.entrySet().iterator(); iterator.hasNext();){
				Map.Entry<String, Object> entry = iterator.next();
				if(entry.getValue() instanceof String){
					arguments.putString(entry.getKey(), (String)entry.getValue());
				}else if(entry.getValue() instanceof Boolean){
					arguments.putBoolean(entry.getKey(), (Boolean)entry.getValue());
				}else if(entry.getValue() instanceof Integer){
					arguments.putInt(entry.getKey(), (Integer)entry.getValue());
				}else if(entry.getValue() instanceof int[]){
					arguments.putIntArray(entry.getKey(), (int[])entry.getValue());
				}else if(entry.getValue() instanceof Long){
					arguments.putLong(entry.getKey(), (Long)entry.getValue());
				}else if(entry.getValue() instanceof long[]){
					arguments.putLongArray(entry.getKey(), (long[])entry.getValue());
				}else if(entry.getValue() instanceof Byte){
					arguments.putByte(entry.getKey(), (Byte)entry.getValue());
				}else if(entry.getValue() instanceof Short){
					arguments.putShort(entry.getKey(), (Short)entry.getValue());
				}else if(entry.getValue() instanceof String[]){
					arguments.putStringArray(entry.getKey(), (String[])entry.getValue());
				}else if(entry.getValue() instanceof ArrayList){
					// Every ArrayList is stored as a string list, whatever its elements are.
					arguments.putStringArrayList(entry.getKey(), (ArrayList<String>)entry.getValue());
				}
			}
			fragment.setArguments(arguments);
		}
	}

	/**
	 * 从Fragment栈中移除一个Fragment
	 */
	protected void removeFragment(Fragment fragment) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.remove(fragment);
		// Allowing state loss lets the removal go through even after the activity's state has been
		// saved.
		ft.commitAllowingStateLoss();
	}

	/**
	 * No operation here; subclasses can override it to react to requests from fragments.
	 */
	@Override
	public void onActivityOprate(String what, BaseFragment fragment, Map params) {

	}

}
