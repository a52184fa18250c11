/*
 * Base activity that builds a wait dialog on creation and records the screen size in pixels,
 * refreshing that size on every configuration change. It logs lifecycle steps through printf when
 * Logger.DEBUG is set, and reports resume and pause to the Umeng analytics agent. It also runs
 * ViewInjector on the activity after each setContentView overload. Helper methods check the
 * network and external storage and show a toast when either is missing.
 */
package com.android.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.base.ui.widget.CustomProgressDialog;
import com.android.base.util.Logger;
import com.umeng.analytics.MobclickAgent;

/**
 * 基础Activity
 */
public abstract class BaseActivity extends AppCompatActivity {

	public static final String TAG = "MGLAUNCHER";

	public static int orientation = 1024;

	/**
	 * Static, so it is shared by all activities. Once any _initConfiguration fails, it becomes
	 * false, and nothing here sets it back to true.
	 */
	protected static boolean FULL_SCREEN_FLAG = true; // 全屏显示

	private static boolean init_config_flag = false;

	protected CustomProgressDialog waitDialog;

	/**
	 * These defaults hold until _initConfiguration replaces them with the real pixel size. They
	 * are volatile so other threads see the updated values.
	 */
	protected volatile int FULL_SCREEN_WIDTH = 1024;
	protected volatile int FULL_SCREEN_HEIGHT = 768;

	/** 是否启用过渡动画 */
	protected boolean enableTransAnimation = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		waitDialog = new CustomProgressDialog(this, R.style.progressDialog,
				false);
		_initConfiguration();
	}

	/**
	 * Called from onCreate and onConfigurationChanged, so after a rotation the stored width and
	 * height follow the new orientation. Any exception clears FULL_SCREEN_FLAG instead of
	 * propagating.
	 */
	void _initConfiguration() {
		try {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			WindowManager wm = this.getWindowManager();
			wm.getDefaultDisplay().getMetrics(dm);

			FULL_SCREEN_WIDTH = dm.widthPixels;
			FULL_SCREEN_HEIGHT = dm.heightPixels;
			Logger.i("设备密度dm.densityDpi: " + dm.densityDpi + " FULL_SCREEN_WIDTH: "
					+ FULL_SCREEN_WIDTH + " FULL_SCREEN_HEIGHT: "
					+ FULL_SCREEN_HEIGHT);
		} catch (Exception ignored) {
			FULL_SCREEN_FLAG = false;
		}
	}

	public void setFullscreen() {
		// Window features must be requested before content is added, so call this before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 检测网络，网络不可用时提示用户开启网络
	 */
	public boolean checkNetwork() {
		if (!checkNetworkAvailable()) {
			Toast.makeText(this, "没有可用的网络,请开启网络!", Toast.LENGTH_SHORT)
					.show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 判断有无网络状态，返回true和false
	 * 
	 * @return
	 */
	protected boolean checkNetworkAvailable() {
		boolean bNetCancel = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the call returns null, which is reported as unavailable.
		if (connectivityManager.getActiveNetworkInfo() != null)
			bNetCancel = connectivityManager.getActiveNetworkInfo()
					.isAvailable();
		return bNetCancel;
	}

	/**
	 * 获取屏幕的像素密度
	 * 
	 * @return
	 */
	public static float getDensity(Activity context) {
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		Display display = context.getWindowManager().getDefaultDisplay();
		display.getMetrics(displaysMetrics);
		return displaysMetrics.density;
	}

	/**
	 * 检查是否存在SDCard
	 * 
	 * @return
	 */
	public static boolean isSDCardAvailable() {
		String status = Environment.getExternalStorageState();
		// Only a read-write mount counts. A card in MEDIA_MOUNTED_READ_ONLY state returns false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean checkSDCardAvailable() {
		if (!isSDCardAvailable()) {
			Toast.makeText(this, "没有检测到存储卡或存储卡不可用!",
					Toast.LENGTH_LONG).show();
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		printf("onResume");

		// 页面统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		printf("onPause");
		// 页面统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		printf("onSaveInstanceState");
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (enableTransAnimation) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.d("enableTransAnimation: "+enableTransAnimation);
		// Method tracing is stopped only when Logger.DEBUG is set, the same flag that gates the
		// log line.
		if(Logger.DEBUG){
			printf("onStop");
			Debug.stopMethodTracing();
		}
	}

	@Override
	public void finish() {
		super.finish();
		printf("finish");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		printf("onDestroy");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.printf("onConfigurationChanged: " + newConfig);
		_initConfiguration();
	}

	public CustomProgressDialog getWaitDialog() {
		return waitDialog;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after the base class installs the layout so the injector works on the new view
		// hierarchy. The other two overloads do the same.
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
	 * Lines carry the concrete class name. For a subclass app.MainActivity that is pausing, the
	 * line reads "app.MainActivity--| onPause |--false".
	 */
	public void printf(String message) {
		if (Logger.DEBUG) {
			Logger.d(getClass().getName() + "--| " + message + " |--" + enableTransAnimation);
		}
	}

}
