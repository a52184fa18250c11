/*
 * Shows the 翼豆 ranking with the current user's own row above the list. The user's count and avatar
 * come from the current user. The rank and count views are handed to YiBeanRankingListAdapter,
 * whose list view is added to yibean_list_container.
 */
package com.android.gztelecom;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gztelecom.adapter.YiBeanRankingListAdapter;
import com.android.gztelecom.db.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 翼豆排行榜
 * 
 */
public class YiBeanRankingActivity extends BaseToolsActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yibean_rank_layout);
		setWhiteTheme();
		setTitle("翼豆排行榜");
		TextView rank_item_mine_text = (TextView) findViewById(R.id.rank_item_mine_text);
		rank_item_mine_text.setText("翼豆");
		ImageView rank_item_user_thumbs = (ImageView) findViewById(R.id.rank_item_user_thumbs);
		TextView rank_item_user_sort = (TextView) findViewById(R.id.rank_item_user_sort);
		TextView rank_item_user_count = (TextView) findViewById(R.id.rank_item_user_count);
		UserInfo user = TelecomApplication.getInstance().getCurrentUser();
		// With no current user, the row keeps the layout's defaults for count and avatar.
		if (user != null) {
			rank_item_user_count.setText("" + user.integral);
			// The image loader is only called when there is an avatar address; otherwise the view
			// keeps its layout image.
			if (!TextUtils.isEmpty(user.headPortrait)) {
				ImageLoader.getInstance().displayImage(user.headPortrait, rank_item_user_thumbs);
			}
		}
		ViewGroup ywsoLayout = (ViewGroup) findViewById(R.id.yibean_list_container);
		// The adapter receives the user's rank and count views along with the context.
		YiBeanRankingListAdapter adapter = new YiBeanRankingListAdapter(this, rank_item_user_sort, rank_item_user_count);
		View ywsoView = adapter.loadXListView(null);
		ywsoLayout.addView(ywsoView);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onMenuClick(View v) {
	}
}
