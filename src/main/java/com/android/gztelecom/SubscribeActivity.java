/*
 * Hosts a SubscribeFragment under the title "发现" and passes it a type of 1 plus any subscribe id
 * array from the launching intent. The "完成" menu button is forwarded to that fragment.
 */
package com.android.gztelecom;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.android.base.ui.BaseFragment;
import com.android.gztelecom.fragment.SubscribeFragment;

import java.util.HashMap;
import java.util.Map;

public class SubscribeActivity extends FragmentActionbarActivity{
	public static final int REQUEST_CODE_SUBSCRIBE=120;
	SubscribeFragment newsFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_layout);
		setTitle("发现");
		setMenuDrawableResource(R.drawable.btn_action_empty_selector);
		setMenuTitle("完成");
		int[] subscribeIds=null;
		try{
		Bundle bundle = (Bundle) getIntent().getExtras();
		if(bundle!=null){
			// Stays null when the intent has no extras or no such array; the null is passed to the
			// fragment as is.
			subscribeIds = bundle.getIntArray("EXTRA_PARAMS_SUBSCRIBEIDS");
		}
		}catch(Exception e){e.printStackTrace();}
		newsFragment = new SubscribeFragment();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("EXTRA_PARAMS_TYPE", 1);
		params.put("EXTRA_PARAMS_SUBSCRIBEIDS",subscribeIds);
		initFragment(newsFragment, params);
	}
	
	@Override
	public void onMenuClick(View v) {
		// Delegates to the fragment, which must already be created by onCreate.
		newsFragment.onMenuClick(v);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onActivityOprate(String what, BaseFragment fragment, Map params) {
		
	}
	
	
	
}
