/*
 * Abstract base activity that places each content layout under a shared header bar and can pad it
 * for a translucent status bar. setContentView inflates the layout; when a support action bar
 * exists, initActionbar either installs a freshly inflated header as the action bar's custom view
 * or finds one inside the layout, then caches its title, left and right views. The later setters
 * style those cached views and skip any that were not found. Clicks on the header route through
 * onClick to onHomeClick or the subclass's onMenuClick. setTranslucentStatus must be called before
 * setContentView for the padding to apply, and onResume registers the activity with the
 * application.
 */
package com.android.gztelecom;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.ui.BaseActivity;
import com.android.base.util.Logger;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.ref.SoftReference;

/**
 * Implementing Handler.Callback lets uiHandler hand its messages to handleMessage, which concrete
 * subclasses must provide.
 */
public abstract class BaseToolsActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
	/**
	 * Root of the header bar; it stays null when there is no support action bar or the layout has
	 * no view with the header id.
	 */
	protected ViewGroup common_head_titlebar;
	private TextView common_head_textview_title;
	private TextView common_head_btn_left;
	private TextView common_head_btn_right;
	private LinearLayout common_head_right_layout;
	protected Handler uiHandler;
	/**
	 * Written only by setTranslucentStatus and read by setContentView, so the order of those two
	 * calls matters.
	 */
	private boolean translucentStatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created on the main thread during onCreate, so it uses the main looper
		// and calls back into handleMessage there.
		uiHandler = new Handler(this);
		enableTransAnimation = false;
	}

	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// The flag is recorded even though the window attributes are set right away, because the
		// matching padding is applied later in setContentView.
		translucentStatus = on;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The application keeps a SoftReference, so its pointer alone does not strongly hold this
		// activity after it goes away.
		TelecomApplication.getInstance().setCurrentActivity(new SoftReference<>(this));
	}

	@Override
	public void setContentView(int layoutResID) {

		// Inflating with a null parent drops the root element's layout_ attributes; the inflated
		// view is kept so it can be padded below.
		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		super.setContentView(view);

		// Header setup happens only when a support action bar exists; without one, every header
		// field stays null and the styling setters do nothing.
		if (getSupportActionBar() != null) {
			Logger.w("has actionBar ");
			initActionbar();
		}

		if (translucentStatus) {
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
			// This replaces the root's own padding. The left side is set to zero, and the top uses
			// the status bar height plus the action bar height because true is passed.
			view.setPadding(0, config.getPixelInsetTop(true), config.getPixelInsetRight(), config.getPixelInsetBottom());
		}
	}

	private void initActionbar() {
		// A visible action bar hosts a newly inflated header; otherwise the header is expected to
		// be inside the content layout.
		if (getSupportActionBar().isShowing()) {
			common_head_titlebar = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.common_head_titlebar, null);
			// 16 = DISPLAY_SHOW_CUSTOM
			getSupportActionBar().setDisplayOptions(16);
			getSupportActionBar().setCustomView(common_head_titlebar);

		} else {
			common_head_titlebar = (ViewGroup) findViewById(R.id.common_head_titlebar);
		}

		if (common_head_titlebar != null) {
			// The children are looked up through the activity, so a missing id just leaves that
			// field null, and every later use checks for null.
			common_head_textview_title = (TextView) findViewById(R.id.common_head_textview_title);
			common_head_btn_left = (TextView) findViewById(R.id.common_head_btn_left);
			common_head_btn_right = (TextView) findViewById(R.id.common_head_btn_right);
			common_head_right_layout = (LinearLayout) findViewById(R.id.common_head_right_layout);
			View common_head_layout_left = (View) findViewById(R.id.common_head_layout_left);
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
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The new screen slides in from the right while this one stays put; the transition has to
		// be set right after super.startActivity to take effect.
		if (enableTransAnimation) {
			overridePendingTransition(R.anim.right_in, R.anim.stay);
		}
	}

	/**
	 * Calls the superclass directly, so no transition is applied even when enableTransAnimation is
	 * set.
	 */
	public void startActivityWithOutAnim(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
		// This is the reverse of the startActivity transition: this screen slides out to the right
		// over the one below.
		if (enableTransAnimation) {
			overridePendingTransition(R.anim.stay, R.anim.right_out);
		}
	}

	public void setWhiteTheme() {// 标题栏背景设为次背景色，返回图标与文字均为白色
		int bg_color = getResources().getColor(R.color.sencend_background_color);
		setHomeCompoundDrawables(getResources().getDrawable(R.drawable.btn_back_white));
		setActionBarBackColor(bg_color);
		setHomeTitleColor(0xFFFFFFFF);
		setCustomeTitleColor(0xFFFFFFFF);
		setMenuTitleColor(0xFFFFFFFF);
	}

	public void setTitleTypeface(Typeface typeface) {
		if (common_head_textview_title != null) {
			common_head_textview_title.setTypeface(typeface);
		}
	}

	public void setTitleSize(float textSize) {
		if (common_head_textview_title != null) {
			common_head_textview_title.setTextSize(textSize);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (common_head_textview_title != null) {
			common_head_textview_title.setText(title);
		}
	}

	public void setCustomeTitleColor(int color) {
		if (common_head_textview_title != null)
			common_head_textview_title.setTextColor(color);
	}

	@Override
	public void onClick(View v) {

		// Both the left button and the layout around it count as home.
		if (R.id.common_head_btn_left == v.getId() || R.id.common_head_layout_left == v.getId()) {
			onHomeClick(v);
		} else if (R.id.common_head_btn_right == v.getId()) {
			onMenuClick(v);
		}

	}

	public abstract void onMenuClick(View v);

	private void toggleActionBar(boolean showFlag) {
	}

	/**
	 * Colors both the header view and the action bar background, so the color shows in either
	 * hosting mode.
	 */
	public void setActionBarBackColor(int color) {
		if (common_head_titlebar != null)
			common_head_titlebar.setBackgroundColor(color);
		if (getSupportActionBar() != null)
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
	}

	public void setHomeCompoundDrawables(Drawable leftDrawable) {
		if (common_head_btn_left != null) {
			common_head_btn_left.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
		}
	}

	public void setHomeDrawableResource(int drawableRes) {
		if (common_head_btn_left != null) {
			common_head_btn_left.setBackgroundResource(drawableRes);
		}
	}

	public void setHomeTitleColor(int color) {
		if (common_head_btn_left != null) {
			common_head_btn_left.setTextColor(color);
		}
	}

	public void setHomeTitle(String title) {
		if (common_head_btn_left != null) {
			common_head_btn_left.setText(title);
		}
	}

	public void setMenuDrawableResource(int drawableRes) {
		if (common_head_btn_right != null) {
			common_head_btn_right.setBackgroundResource(drawableRes);
		}
	}

	public void setMenuTitle(CharSequence title) {
		if (common_head_btn_right != null) {
			common_head_btn_right.setText(title);
			// A non-empty title switches the right button to the empty selector background; an
			// empty or null title leaves the current background as it is.
			if (!TextUtils.isEmpty(title)) {
				common_head_btn_right.setBackgroundResource(R.drawable.btn_action_empty_selector);
			}
		}

	}

	public void setMenuTitleColor(int color) {
		if (common_head_btn_right != null) {

			common_head_btn_right.setTextColor(color);
		}

	}

	public void addRightMenu(View view) {
		if (common_head_right_layout != null)
			common_head_right_layout.addView(view);
	}

	/**
	 * Returns null when no header was found during setContentView.
	 */
	public TextView getCommon_head_btn_right() {
		return common_head_btn_right;
	}

	/**
	 * The default home action closes the screen; subclasses override this to change it.
	 */
	public void onHomeClick(View v) {
		finish();
	}

}
