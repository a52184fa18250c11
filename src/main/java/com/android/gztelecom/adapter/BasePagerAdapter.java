/*
 * Base pager adapter that keeps the context, a LayoutInflater built from it, and a Handler that
 * delivers posted messages to the subclass's handleMessage on the creating thread. Subclasses
 * supply refreshView, filter parameters and the cache-clearing decision.
 */
package com.android.gztelecom.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BasePagerAdapter extends PagerAdapter implements Handler.Callback {
	
	protected Context mContext;
	protected Handler uiHandler;
	protected LayoutInflater layoutInflater;
	
	public BasePagerAdapter(Context context) {
		mContext = context;
		uiHandler = new Handler(this);
		layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return true;
	}
	
	public abstract void refreshView();
	
	public abstract void setFilterParams(Object... params);
	
	public abstract boolean isNeedCleanCache();
}
