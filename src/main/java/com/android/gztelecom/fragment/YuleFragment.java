/*
 * Shows one channel's article list, built by YuleArticleAdapter from the fragment's argument
 * bundle. An ACTION_ADD_ARTICLE_SUCCESS broadcast refreshes that list. The receiver is registered
 * on the activity in onActivityCreated and unregistered in onDestroy, so each registration is
 * paired with one removal. Three public static maps hold the channel colors, status colors and
 * icons.
 */
package com.android.gztelecom.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.base.ui.BaseFragment;
import com.android.base.util.Logger;
import com.android.gztelecom.R;
import com.android.gztelecom.adapter.YuleArticleAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 *娱乐单个频道显示
 */
public class YuleFragment extends BaseFragment  implements View.OnClickListener{


	public static final int CTYPE_YULE_FAVORITE = -100;
	public static final int CTYPE_TRANS_FAVORITE = -101;
	/**
	 * These keys are read from getArguments in onActivityCreated; a missing key leaves its value
	 * at 0.
	 */
	public static final String EXTRA_PARAMS_CID = "EXTRA_PARAMS_CID";
	public static final String EXTRA_PARAMS_URL = "EXTRA_PARAMS_URL";
	public static final String EXTRA_PARAMS_TITLE = "EXTRA_PARAMS_TITLE";
	public static final String EXTRA_PARAMS_CTYPE = "EXTRA_PARAMS_CTYPE";
	public static final String EXTRA_PARAMS_TRANS_FILTER = "EXTRA_PARAMS_TRANS_FILTER";
	private RelativeLayout  yule_container_layout;//主界面
	private YuleArticleAdapter yuleArticleAdapter;

	//娱乐频道对应的颜色
	public static Map<String,String> CHANNEL_COLOR_MAP = new HashMap<String, String>();
	static {
		CHANNEL_COLOR_MAP.put("美食","#ff9327");
		CHANNEL_COLOR_MAP.put("旅游","#2fcf5b");
		CHANNEL_COLOR_MAP.put("美图","#9081e1");
        CHANNEL_COLOR_MAP.put("想买","#fc9326");
        CHANNEL_COLOR_MAP.put("想卖","#36a554");
	}

	/**
	 * Status 0 has its own color, while statuses 1 and 2 share one.
	 */
	public static Map<Integer,String> CHANNEL_STATUS_COLOR_MAP = new HashMap<Integer,String>();
	static {
		CHANNEL_STATUS_COLOR_MAP.put(0,"#fc9326");
		CHANNEL_STATUS_COLOR_MAP.put(1,"#8e8e8e");
		CHANNEL_STATUS_COLOR_MAP.put(2,"#8e8e8e");
	}

	//频道对应的图标
	public static Map<String,Integer> CHANNEL_ICON_MAP = new HashMap<String,Integer>();
	static {
		CHANNEL_ICON_MAP.put("想买",R.drawable.ico_telephone_orange);
		CHANNEL_ICON_MAP.put("已买",R.drawable.ico_telephone_orange);
		CHANNEL_ICON_MAP.put("想卖",R.drawable.ico_telephone_green);
		CHANNEL_ICON_MAP.put("已售",R.drawable.ico_telephone_green);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		yule_container_layout = (RelativeLayout)inflater.inflate(R.layout.fragment_yule_layout, container,false);
		return yule_container_layout;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//注册广播
		registerFilterReceiver();
		//获得参数
		String url = null;
		// Written as 00, which is octal zero and has the same value as 0.
		int cId = 00, cType = 00,transFilter=00;
		try {
			Bundle bundle = getArguments();
			if(bundle != null){
				if(bundle.containsKey(EXTRA_PARAMS_CID)){
					cId = bundle.getInt(EXTRA_PARAMS_CID);
				}
				if(bundle.containsKey(EXTRA_PARAMS_URL)){
					url = bundle.getString(EXTRA_PARAMS_URL);
				}
				if(bundle.containsKey(EXTRA_PARAMS_CTYPE)){
					cType = bundle.getInt(EXTRA_PARAMS_CTYPE);
				}
				if(bundle.containsKey(EXTRA_PARAMS_TRANS_FILTER)){
					transFilter = bundle.getInt(EXTRA_PARAMS_TRANS_FILTER);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A negative channel id only shows a toast. The adapter stays null, so refreshView and the
		// broadcast then do nothing.
		if(cId < 0) {
			Toast.makeText(getActivity(), "抱歉，获取参数失败", Toast.LENGTH_LONG).show();
		} else {
			yuleArticleAdapter = new YuleArticleAdapter(getActivity(),cId,url,cType,transFilter);
			// The adapter builds the list view, which fills the whole container.
			yule_container_layout.addView(yuleArticleAdapter.loadXListView(null),new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		}

	}

	/**
	 * 注册列表添加成功广播接收
	 */
	private void registerFilterReceiver(){
		IntentFilter intentFilter = new IntentFilter("ACTION_ADD_ARTICLE_SUCCESS");
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public void refreshView() {
		if(yuleArticleAdapter != null)
			yuleArticleAdapter.onRefresh();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onDestroy() {
		// The receiver is removed before super.onDestroy, while getActivity still returns the
		// activity it was registered on.
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
    public void onClick(View view){
		switch (view.getId()){
			case R.id.layout_loading_empty:
				break;
		}
	}


	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.w("broadcastReceiver: " + intent);
			// The action is checked again even though the filter admits only this action.
			if ("ACTION_ADD_ARTICLE_SUCCESS".equals(intent.getAction())) {
                refreshView();
			}
		}
	};
}
