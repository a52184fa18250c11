/*
 * Shows the user's own exchange entries and opens YuleSingleChannelActivity for the tapped one.
 * The constructor fills mineCategories with a buy channel and a sale channel. viewClick maps each
 * of three layouts to the list index equal to its TRANS_FILTER_STATUS value minus one. It then
 * passes channel type 3 and the channel's filter, id and name as extras. Taps do nothing unless
 * TelecomApplication.yuleMineCategories is non-empty by StringUtil.isNull.
 */
package com.android.gztelecom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.base.ui.BaseFragment;
import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.android.gztelecom.R;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.YuleSingleChannelActivity;
import com.android.gztelecom.db.ExChannel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_exchange_mine_layout)
public class ExMineFragment extends BaseFragment implements View.OnClickListener {

	public final static int TRANS_FILTER_STATUS_BUY = 1;
	public final static int TRANS_FILTER_STATUS_SALE = 2;
	public final static int TRANS_FILTER_STATUS_COMPLETE = 3;

	/**
	 * Index i holds the channel whose filter status is i + 1; viewClick relies on this order when
	 * picking by status.
	 */
	List<ExChannel> mineCategories = new ArrayList<ExChannel>();

	public ExMineFragment() {
		super();
		mineCategories.add(new ExChannel("我要买的","我要买的", TRANS_FILTER_STATUS_BUY));
		mineCategories.add(new ExChannel("我要卖的","我要卖的", TRANS_FILTER_STATUS_SALE));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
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

	@Click({ R.id.message_text_mine_meitu_layout,
			R.id.message_text_mine_meishi_layout,
			R.id.message_text_mine_travel_layout })
	public void viewClick(View v) {

		System.err.println("viewClick: " + v);

		// Gate on shared application state; when it is empty by StringUtil.isNull, every tap here
		// is ignored.
		if (!StringUtil.isNull(TelecomApplication.yuleMineCategories)) {
			ExChannel yuleChannel = null;
			if (R.id.message_text_mine_meitu_layout == v.getId()) {
				// For example the meitu layout uses TRANS_FILTER_STATUS_BUY 1, so index 0, the buy
				// channel; the size check turns a missing entry into null.
				yuleChannel = mineCategories.size() > TRANS_FILTER_STATUS_BUY - 1 ? mineCategories
						.get(TRANS_FILTER_STATUS_BUY - 1) : null;

			} else if (R.id.message_text_mine_meishi_layout == v.getId()) {
				yuleChannel = mineCategories.size() > TRANS_FILTER_STATUS_SALE - 1 ? mineCategories
						.get(TRANS_FILTER_STATUS_SALE - 1) : null;
			} else if (R.id.message_text_mine_travel_layout == v.getId()) {
				// With only two entries in the list, index 2 is out of range, so yuleChannel stays
				// null and this layout's tap starts nothing.
				yuleChannel = mineCategories.size() > TRANS_FILTER_STATUS_COMPLETE - 1 ? mineCategories
						.get(TRANS_FILTER_STATUS_COMPLETE - 1) : null;
			}

			if (yuleChannel != null) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), YuleSingleChannelActivity.class);
				intent.putExtra(
						"EXTRA_PARAMS_CHANNEL_TYPE",
						3);
				intent.putExtra(
						"EXTRA_PARAMS_TRANS_FILTER",
						yuleChannel.transFilter);
				intent.putExtra(
						"EXTRA_PARAMS_CHANNEL_ID",
						yuleChannel.cid);
				intent.putExtra(
						"EXTRA_PARAMS_CHANNEL_TITLE",
						yuleChannel.channelName);
				startActivity(intent);
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (R.id.layout_loading_empty == v.getId()) {

		}
	}

}
