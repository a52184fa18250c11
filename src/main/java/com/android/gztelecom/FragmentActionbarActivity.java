/*
 * Base activity that puts a custom title bar into the support action bar and gives subclasses
 * setters for its title, colors, icons and buttons. setContentView inflates the layout and then
 * initActionbar inflates the bar and looks up its views. Each setter checks those views for null,
 * so calling one before setContentView does nothing. Taps on the bar's left side call
 * onHomeActionClick, which finishes by default, and the right button calls the abstract
 * onMenuClick. On resume the activity records itself in the application as the current activity.
 */
package com.android.gztelecom;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.ui.BaseFragmentActivity;

import java.lang.ref.SoftReference;

public abstract class FragmentActionbarActivity extends BaseFragmentActivity
		implements Handler.Callback, View.OnClickListener {
	
	/**
	 * Created in onCreate with this activity as its Callback, so its messages reach the subclass's
	 * handleMessage on the thread that ran onCreate.
	 */
	protected Handler uiHandler;
	private boolean translucentStatus;
	
	private View common_head_titlebar;
    private TextView common_head_textview_title;
    private TextView common_head_btn_left;
    private TextView common_head_btn_right;
    private LinearLayout common_head_right_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHandler = new Handler(this);
		// Clears the inherited flag that startActivity and finish check, so no custom transitions
		// play unless a subclass sets it again.
		enableTransAnimation = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The SoftReference lets this activity be collected even while the application still holds
		// the reference.
		TelecomApplication.getInstance().setCurrentActivity(new SoftReference<Activity>(this));
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated without a parent, so the root's XML layout attributes are not applied;
		// setContentView(View) gives it a match-parent size instead.
		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		super.setContentView(view);
		// The bar views exist only after this call, which is what makes the setters below work.
		initActionbar();
	}

	private void initActionbar() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
		common_head_titlebar = LayoutInflater.from(this).inflate(
				R.layout.common_head_titlebar, null);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setCustomView(common_head_titlebar);
		}
        // These lookups go through the window, so they find the bar's views once it is the custom
        // view. Without a support action bar, they match only ids in the content layout and the
        // rest stay null.
        common_head_textview_title = (TextView) findViewById(R.id.common_head_textview_title);
        common_head_btn_left = (TextView) findViewById(R.id.common_head_btn_left);
        common_head_btn_right = (TextView) findViewById(R.id.common_head_btn_right);
        common_head_right_layout = (LinearLayout) findViewById(R.id.common_head_right_layout);
        
        View common_head_layout_left = findViewById(R.id.common_head_layout_left);
        if (common_head_layout_left != null)
        	common_head_layout_left.setOnClickListener(this);
        if (common_head_btn_left != null)
        	common_head_btn_left.setOnClickListener(this);
        if (common_head_btn_right != null)
        	common_head_btn_right.setOnClickListener(this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (enableTransAnimation)
			overridePendingTransition(R.anim.right_in, R.anim.stay);
	}

	@Override
	public void finish() {
		super.finish();
		if (enableTransAnimation)
			overridePendingTransition(R.anim.stay, R.anim.right_out);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT) 
	protected void setTranslucentStatus(boolean on) {  
		translucentStatus = on;
    	Window win = getWindow();  
        WindowManager.LayoutParams winParams = win.getAttributes();  
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
        if (on) {  
            winParams.flags |= bits;  
        } else {  
            winParams.flags &= ~bits;  
        }
        win.setAttributes(winParams);
	}
    
    /**
     * Requires setContentView first; colors the bar with the secondary background color and turns
     * the back icon and all three texts white.
     */
    public void setWhiteTheme() {
    	int bg_color = getResources().getColor(R.color.sencend_background_color);
    	setHomeCompoundDrawables(getResources().getDrawable(R.drawable.btn_back_white));
    	setActionBarBackColor(bg_color);
    	setHomeTitleColor(Color.WHITE);
    	setTitleColor(Color.WHITE);
    	setMenuTitleColor(Color.WHITE);
    }
    
    public void setActionBarBackColor(int color) {
    	// Colors both the action bar background and the custom view, but only once the bar has
    	// been inflated.
    	if (common_head_titlebar != null) {
        	if (getSupportActionBar() != null)
        		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        	common_head_titlebar.setBackgroundColor(color);
        }
    }
    			
    public void setHomeTitleColor(int color) {
    	if (common_head_btn_left != null)
        	common_head_btn_left.setTextColor(color);
    }

	@Override
	public void setTitleColor(int color) {
		if (common_head_textview_title != null)
			common_head_textview_title.setTextColor(color);
	}
    
    public void setMenuTitleColor(int color) {
    	if (common_head_btn_right != null)
        	common_head_btn_right.setTextColor(color);
    }
    
    public void setTitleTypeface(Typeface typeface) {
    	if (common_head_textview_title != null)
    		common_head_textview_title.setTypeface(typeface);
    }
    
    public void setTitleSize(float textSize) {
    	if (common_head_textview_title != null)
    		common_head_textview_title.setTextSize(textSize);
    }
    
    @Override
    public void setTitle(CharSequence title) {
    	if (common_head_textview_title != null)
    		common_head_textview_title.setText(title);
    }

	public void setHomeCompoundDrawables(Drawable leftDrawable) {
		if (common_head_btn_left != null) {
			common_head_btn_left.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		// The left button and its surrounding layout both lead to onHomeActionClick, so the whole
		// left area acts as back.
		if (R.id.common_head_btn_left == v.getId() ||
				R.id.common_head_layout_left == v.getId()) {
			onHomeActionClick(v);
		} else if (R.id.common_head_btn_right == v.getId()) {
			onMenuClick(v);
		}
	}
    private void toggleActionBar(boolean showFlag) {
    }

    public void setDisplayHomeAction(boolean display) {
    	if (common_head_btn_left != null)
    		common_head_btn_left.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    public void setHomeDrawableResource(int drawableRes) {
    	if (common_head_btn_left != null)
    		common_head_btn_left.setBackgroundResource(drawableRes);
    }

    public void setMenuDrawableResource(int drawableRes) {
    	if (common_head_btn_right != null)
    		common_head_btn_right.setBackgroundResource(drawableRes);
    }

    public void setMenuTitle(CharSequence title) {
    	if (common_head_btn_right != null) {
    		common_head_btn_right.setText(title);
    		// A non-empty title also resets the right button's background to the empty selector,
    		// replacing any drawable from setMenuDrawableResource. An empty title leaves the
    		// background alone.
    		if (!TextUtils.isEmpty(title))
        		common_head_btn_right.setBackgroundResource(R.drawable.btn_action_empty_selector);
    	}
	}

	public void setHomeTitle(String title) {
		if (common_head_btn_left != null) {
			common_head_btn_left.setText(title);
		}
	}

	public void addRightMenu(View view) {
		if (common_head_right_layout != null) {
			common_head_right_layout.addView(view);
		}
	}

	public TextView getCommon_head_btn_right() {
		return common_head_btn_right;
	}

	public abstract void onMenuClick(View v);

	/**
	 * The default home action only finishes; when enableTransAnimation is set, finish also plays
	 * the slide-out.
	 */
	public void onHomeActionClick(View v) {
		finish();
	}

}
