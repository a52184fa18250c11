/*
 * Provides a base activity that hosts one BaseFragment at a time in the android.R.id.content
 * container and tracks it in currentFragment. The changeFragment overloads all funnel into one
 * method. That method turns a Map into fragment arguments and replaces the content. It then either
 * pushes the change on the back stack or, for an initial fragment, removes the previous one.
 * onBackPressed first lets the current fragment consume the key; otherwise it pops the stack and
 * re-reads the top fragment. Every setContentView overload runs ViewInjector after the content is
 * set, and startActivity, onStop and finish apply zoom transitions only when enableTransAnimation
 * is set.
 */
package com.android.base.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Fragment Activity
 *  动画效果
 */
public abstract class BaseFragmentActivity extends AppCompatActivity implements
		FragmentCallback{

	/**
	 * The fragment last shown through changeFragment, or the one found on top after a back press;
	 * null until the first change, or when the top fragment is not a BaseFragment.
	 */
	protected BaseFragment currentFragment;
	public FragmentManager fragmentManager;
	
	/**
	 * Screen size in pixels; 1024 by 768 remain only if reading the display metrics in
	 * _initConfiguration throws.
	 */
	protected volatile int FULL_SCREEN_WIDTH = 1024;
	protected volatile int FULL_SCREEN_HEIGHT = 768;
	/**
	 * When true, startActivity uses the zoom enter animations and onStop and finish use the
	 * zoom-out ones; false by default, so no transition is overridden.
	 */
	protected boolean enableTransAnimation = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		printf("onCreate");
		// Must be set before any changeFragment call, since every transaction starts from this
		// manager.
		fragmentManager = getSupportFragmentManager();
		_initConfiguration();
	}
	
	/**
	 * Copies the default display's pixel size into FULL_SCREEN_WIDTH and FULL_SCREEN_HEIGHT; any
	 * exception is swallowed, leaving the earlier values.
	 */
	void _initConfiguration(){
		try{
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Refills the resources' metrics object from the default display, so the sizes reflect
			// the window's display.
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			FULL_SCREEN_WIDTH = dm.widthPixels;
			FULL_SCREEN_HEIGHT = dm.heightPixels;
			Logger.i("设备密度dm.densityDpi: "+dm.densityDpi+" FULL_SCREEN_WIDTH: "+FULL_SCREEN_WIDTH +" FULL_SCREEN_HEIGHT: "+FULL_SCREEN_HEIGHT);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after the content is attached so the injector can find views in this activity; each
		// overload does the same.
		ViewInjector.initInjectedView(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		ViewInjector.initInjectedView(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		ViewInjector.initInjectedView(this);
	}

	/**
	 * ------------------------------------------------------------------------------
	 * 				主界面相关 &防止重复添加 帮助类
	 * -----------start----------------------------------------------------------------
	 */
	public void initFragment(BaseFragment f) {
		// Initial display: no back stack entry is added, and a different current fragment is
		// removed.
		changeFragment(f, true);
	}
	
	public void initFragment(BaseFragment f, Map params) {
		changeFragment(f, params, true);
	}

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
	 * With init false, a back press returns to the previous fragment. With init true, the replaced
	 * fragment is also removed in a separate transaction, unless it is the same instance as f.
	 * currentFragment is updated before commit, which only schedules the transaction to run later.
	 */
	public void changeFragment(BaseFragment f, Map params, boolean init) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Arguments are applied before the commit; when StringUtil.isEmpty reports the map empty,
		// no Bundle is set and f keeps any arguments it already had.
		setArguments(f, params);
		ft.replace(android.R.id.content, f);
		if(!init) {
			ft.addToBackStack(null);
		}else if(currentFragment != null && currentFragment != f){
			removeFragment(currentFragment);
		}
		currentFragment = f;
		ft.commit();
	}

	/**
	 * Copies each entry into a new Bundle by the runtime type of its value, tested in the order
	 * shown; values of any other type are skipped without error. For example {"id": 5, "name":
	 * "a"} becomes putInt("id", 5) and putString("name", "a").
	 */
	private void setArguments(BaseFragment fragment, Map<String, Object> params) {
		if (!StringUtil.isEmpty(params)) {
			Bundle arguments = new Bundle();
			for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, Object> entry = it.next();
				if (entry.getValue() instanceof String) {
					arguments.putString(entry.getKey(), (String) entry.getValue());
				} else if (entry.getValue() instanceof Boolean) {
					arguments.putBoolean(entry.getKey(), (Boolean) entry.getValue());
				} else if (entry.getValue() instanceof Integer) {
					arguments.putInt(entry.getKey(), (Integer) entry.getValue());
				} else if (entry.getValue() instanceof int[]) {
					arguments.putIntArray(entry.getKey(), (int[]) entry.getValue());
				} else if (entry.getValue() instanceof Long) {
					arguments.putLong(entry.getKey(), (Long) entry.getValue());
				} else if (entry.getValue() instanceof long[]) {
					arguments.putLongArray(entry.getKey(), (long[]) entry.getValue());
				} else if (entry.getValue() instanceof Byte) {
					arguments.putByte(entry.getKey(), (Byte) entry.getValue());
				} else if (entry.getValue() instanceof Short) {
					arguments.putShort(entry.getKey(), (Short) entry.getValue());
				} else if (entry.getValue() instanceof String[]) {
					arguments.putStringArray(entry.getKey(), (String[]) entry.getValue());
				} else if (entry.getValue() instanceof ArrayList) {
					arguments.putStringArrayList(entry.getKey(), (ArrayList) entry.getValue());
				}
			}
			fragment.setArguments(arguments);
		}
	}

	/**
	 * Commits allowing state loss, so the removal does not throw if the activity state was already
	 * saved.
	 */
	protected void removeFragment(Fragment fragment) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.remove(fragment);
		ft.commitAllowingStateLoss();
	}

	    
	 /**
	  * setFullScreen 全屏设置
	  * @return void
	  */
	 public void setFullscreen() {
		 // requestWindowFeature must run before setContentView, so this has to be called early in
		 // onCreate.
		 requestWindowFeature(Window.FEATURE_NO_TITLE); 
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				 						WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	 }
	
	 
	/**
	 * checkNetwork 检测网络
	 * @return boolean
	 */
	public boolean checkNetwork() {
		// Shows a short toast and returns false when no network is available; otherwise returns
		// true with no message.
		boolean isAvailable = checkNetworkAvailable();
		if (!isAvailable) {
			Toast.makeText(this, "没有可用的网络,请开启网络!", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * checkNetworkAvailable
	 * @return boolean
	 */
	protected boolean checkNetworkAvailable() {
		// Tests availability rather than connection state, unlike isNetworkConnected; stays false
		// when there is no active network.
		boolean isNetworkAvailable = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager.getActiveNetworkInfo() != null){
			isNetworkAvailable = connectivityManager.getActiveNetworkInfo().isAvailable();
		}
		return isNetworkAvailable;
	}
	
	/**
	 * 检查是否连网
	 * @return
	 */
	public boolean isNetworkConnected(){
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void startActivity(Intent intent) {
		// The override runs right after launching, which is when overridePendingTransition applies
		// to the new activity.
		super.startActivity(intent);
		if(enableTransAnimation){
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}
	
	/**
	 * Calls the superclass directly, bypassing the zoom transition added in startActivity.
	 */
	public void startActivityWithOutAnim(Intent intent){
		super.startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// The current fragment gets the first chance, and a true result consumes the back press.
		// Otherwise default handling pops the back stack or finishes. currentFragment is then
		// re-read from the content container and becomes null if the top fragment is absent or not
		// a BaseFragment.
		if(currentFragment == null || !currentFragment.onBackPressed()) {
			super.onBackPressed();
			Fragment top = fragmentManager.findFragmentById(android.R.id.content);
			currentFragment = top instanceof BaseFragment ? (BaseFragment) top : null;
			
		}
	}

	@Override
	protected  void  onResume() {
	  // Exceptions from the superclass or the MobclickAgent call are printed and swallowed here,
	  // as in onPause.
	  try {
          super.onResume();
      	  printf("onResume");
      	  MobclickAgent.onResume(this);
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	}
	
	@Override
	protected void onPause() {
		try {
			super.onPause();
			printf("onPause");
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		printf("onStop");
		// Zoom-out pair applied when the activity stops, matching the one used in finish.
		if(enableTransAnimation){
			overridePendingTransition(R.anim.zoom_out_enter, R.anim.zoom_out_exit);
		}
	}

	@Override
	public void finish() {
		super.finish();
		printf("finish");
		if(enableTransAnimation){
			overridePendingTransition(R.anim.zoom_out_enter, R.anim.zoom_out_exit);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		printf("onDestroy");
	}

	// ------------------------------------------------------------------------------
	
	
	public void printf(String message) {
		// Logs only when Logger.DEBUG is set, prefixed with the concrete class and suffixed with
		// the animation flag.
		if (Logger.DEBUG) {
			Logger.d(getClass() +"@_@---| " + message + " |---"+enableTransAnimation);
		}
	}

	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(BaseFragment currentFragment) {
		this.currentFragment = currentFragment;
	}
	

	
	
	
}
