/*
 * Shows three tiles, and each one opens a matching entry of the shared
 * TelecomApplication.yuleMineCategories list in YuleSingleChannelActivity. AndroidAnnotations
 * generates a subclass from @EFragment that binds the @Click method to the three tile ids. The
 * view is inflated in onCreateView.
 */
package com.android.gztelecom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.base.ui.BaseFragment;
import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.android.gztelecom.R;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.YuleSingleChannelActivity;
import com.android.gztelecom.db.YuleChannel;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_yule_mine_layout)
public class YuleMineFragment extends BaseFragment implements View.OnClickListener{

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yule_mine_layout, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d("onActivityCreate: ");
	}

	
	@Override
	public void refreshView() {
	}


	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * The binding happens only when the fragment is created through the generated subclass.
	 */
	@Click
	({R.id.message_text_mine_travel_layout,R.id.message_text_mine_meishi_layout,R.id.message_text_mine_meitu_layout})
	public void viewClick(View view) {
		System.err.println("viewClick: "+view);
		if(!StringUtil.isNull(TelecomApplication.yuleMineCategories)){
			YuleChannel mineChannel = null;
			// The tiles use fixed indexes: meitu is 0, meishi is 1 and travel is 2. The size
			// checks leave mineChannel null when the list is too short, and then no activity
			// starts.
			if(R.id.message_text_mine_meitu_layout == view.getId()){
				if(TelecomApplication.yuleMineCategories.size() > 0) {
					mineChannel = TelecomApplication.yuleMineCategories.get(0);
				}
			}else if(R.id.message_text_mine_meishi_layout == view.getId()){
				if(TelecomApplication.yuleMineCategories.size() > 1) {
					mineChannel = TelecomApplication.yuleMineCategories.get(1);
				}
			}else if(R.id.message_text_mine_travel_layout == view.getId()){
				if(TelecomApplication.yuleMineCategories.size() > 2) {
					mineChannel = TelecomApplication.yuleMineCategories.get(2);
				}
			}
			if(mineChannel != null){
				Intent intent = new Intent();
				intent.setClass(getActivity(), YuleSingleChannelActivity.class);
				// Passes the channel's entertClassList, cid and channelName under these keys.
				intent.putExtra("EXTRA_PARAMS_API_URL", mineChannel.entertClassList);
				intent.putExtra("EXTRA_PARAMS_CHANNEL_ID", mineChannel.cid);
				intent.putExtra("EXTRA_PARAMS_CHANNEL_TITLE", mineChannel.channelName);
				startActivity(intent);
			}
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.layout_loading_empty:
				break;
		}
	}
}
