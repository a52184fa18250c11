/*
 * Hosts a single DynamicNewsFragment whose title, news type and channel id come from the launching
 * intent's extras. Any missing value falls back to a default. The values reach the fragment as a
 * map through initFragment. Resume and pause are forwarded to that fragment.
 */
package com.android.gztelecom;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.base.ui.BaseFragment;
import com.android.gztelecom.controller.SearchViewManager;
import com.android.gztelecom.fragment.DynamicNewsFragment;

import java.util.HashMap;
import java.util.Map;

public class SpecialCollectionActivity extends FragmentActionbarActivity {
	
	public static final String CHANNEL_TITLE_TODAYNEWS = "";
	public static final String EXTRA_PARAMS_TITLE = "EXTRA_PARAMS_TITLE";
	public static final String EXTRA_PARAMS_NEWS_TYPE = "EXTRA_PARAMS_NEWS_TYPE";
	public static final String EXTRA_PARAMS_CHANNEL_ID ="EXTRA_PARAMS_CHANNEL_ID";
	
	//新闻类型：1为专题新闻；2为娱乐新闻，3为党建新闻
	public static final int NEWS_TYPE_ZHUANTI = 1;
	public static final int NEWS_TYPE_YULE = 2;
	public static final int NEWS_TYPE_DANGJIAN = 3;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	setTheme(R.style.Theme_Bluetheme);
		setContentView(R.layout.activity_news_fragment_layout);
		setWhiteTheme();
		setHomeTitle("首页");
		
		String title ="";
		// Defaults used when an extra is absent: an empty title, news type 1 and channel 0.
		int newsType = NEWS_TYPE_ZHUANTI;
		int channelId = 0;
		
		try {
			Bundle params = getIntent().getExtras();
			if (params != null){
				if(params.containsKey(EXTRA_PARAMS_TITLE)){
					title = params.getString(EXTRA_PARAMS_TITLE);
				}
				if (params.containsKey(EXTRA_PARAMS_NEWS_TYPE)){
					newsType = params.getInt(EXTRA_PARAMS_NEWS_TYPE);
				}
				if (params.containsKey(EXTRA_PARAMS_CHANNEL_ID)) {
					channelId = params.getInt(EXTRA_PARAMS_CHANNEL_ID);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(SpecialCollectionActivity.this, "参数错误!", Toast.LENGTH_LONG).show();
			finish();
		}
		
		
		DynamicNewsFragment newsFragment = new DynamicNewsFragment();
		// This map, not a Bundle, carries the fragment's parameters through initFragment.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(EXTRA_PARAMS_NEWS_TYPE, newsType);
		// A channel id of 0 or less is left out, so the fragment finds no channel key at all.
		if (channelId>0) {
			params.put(EXTRA_PARAMS_CHANNEL_ID, channelId);
		}
		setTitle(title);
		initFragment(newsFragment, params);
		// The search reads NewsGatherFragment's types (1 today, 2 line, 3 enterprise): a topic
		// collection searches the special topics (6); the others have no search of their own.
		if (NEWS_TYPE_ZHUANTI == newsType)
			new SearchViewManager(SpecialCollectionActivity.this, 6).initSearchView();
	}

	@Override
	public void onResume() {
		super.onResume();
		getCurrentFragment().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getCurrentFragment().onPause();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		}
		return false;
	}

	@Override
	public void onMenuClick(View v) {
		
	}

	@Override
	public void onActivityOprate(String what, BaseFragment fragment, Map arguments) {
		
	}

}
