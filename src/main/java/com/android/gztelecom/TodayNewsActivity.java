/*
 * Activity that shows a news list fragment configured from intent extras. When an extra is absent,
 * it uses news type 1, the constant title and no channel. It builds a parameter map for
 * NewsGatherFragment, installs the fragment with initFragment, and attaches a search view for the
 * same news type. It also passes its own resume and pause on to the current fragment.
 */
package com.android.gztelecom;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.base.ui.BaseFragment;
import com.android.gztelecom.controller.SearchViewManager;
import com.android.gztelecom.fragment.NewsGatherFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 今日要闻
 */
public class TodayNewsActivity extends FragmentActionbarActivity{

	/**
	 * Extra keys read in onCreate; they are reused as keys in the fragment's parameter map.
	 */
	public static final String EXTRA_PARAMS_NEWS_TYPE="EXTRA_PARAMS_NEWS_TYPE";
	public static final String EXTRA_PARAMS_CHANNEL_ID="EXTRA_PARAMS_CHANNEL_ID";
	public static final String EXTRA_PARAMS_TITLE="EXTRA_PARAMS_TITLE";
	public static final String CHANNEL_TITLE_TODAYNEWS="今日要闻";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme is set before setContentView so the layout inflates with it.
		this.setTheme(R.style.Theme_Bluetheme);
		this.setContentView(R.layout.activity_news_fragment_layout);
		
		setWhiteTheme();
		
		setHomeTitle("\u9996\u9875");

		int newsType=1;
		String title=CHANNEL_TITLE_TODAYNEWS;
		int channelId=0;
		
		try{
			Bundle bundle= getIntent().getExtras();

			if(bundle !=null){			
				if(bundle.containsKey(EXTRA_PARAMS_TITLE))
				{ 
					title=bundle.getString(EXTRA_PARAMS_TITLE);
				}
				if(bundle.containsKey(EXTRA_PARAMS_NEWS_TYPE))
				{
					newsType=bundle.getInt(EXTRA_PARAMS_NEWS_TYPE);
				}
				
				if(bundle.containsKey(EXTRA_PARAMS_CHANNEL_ID))
				{
					channelId=bundle.getInt(EXTRA_PARAMS_CHANNEL_ID);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, "参数错误!", Toast.LENGTH_LONG).show();
			// finish only schedules closing; onCreate still goes on to build the fragment with
			// default values.
			finish();
		}

		NewsGatherFragment newsFragment=new NewsGatherFragment();
		Map<String, Object> params=new HashMap<String, Object>();
		params.put(EXTRA_PARAMS_NEWS_TYPE, newsType);
		// The channel id is passed only when positive, so 0 leaves the key out of the map.
		if(channelId>0)
			params.put(EXTRA_PARAMS_CHANNEL_ID, channelId);

		this.setTitle(title);
		initFragment(newsFragment, params);
		new SearchViewManager(this,newsType).initSearchView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The current fragment's onResume runs after the activity's own.
		getCurrentFragment().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getCurrentFragment().onPause();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Returns false, so no message is reported as handled here.
		return false;
	}

	@Override
	public void onMenuClick(View v) {
		
	}

	@Override
	public void onActivityOprate(String what, BaseFragment fragment, Map params) {

	}
	

}
