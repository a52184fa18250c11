/*
 * Shows the current user's 翼豆 balance above a history list. The balance view is filled from the
 * current user's integral and is also handed to YiBeanHistoryListAdapter. The list view from the
 * adapter's loadXListView is added to yibean_root.
 */
package com.android.gztelecom;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gztelecom.adapter.YiBeanHistoryListAdapter;
import com.android.gztelecom.db.UserInfo;

/**
 * 我的翼豆历史列表
 * 
 */
public class YiBeanHistoryActivity extends BaseToolsActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yibean_history);
		setWhiteTheme();

		setTitle("我的翼豆详情");
		TextView yibean_my_record = (TextView) findViewById(R.id.yibean_my_record);
		UserInfo user = TelecomApplication.getInstance().getCurrentUser();
		// With no logged-in user, the header keeps whatever text the layout gives it.
		if (user != null) {
			yibean_my_record.setText("我的翼豆: " + user.integral);
		}
		ViewGroup container = (ViewGroup) findViewById(R.id.yibean_root);
		YiBeanHistoryListAdapter adapter = new YiBeanHistoryListAdapter(this, yibean_my_record);
		View contentView = adapter.loadXListView(null);
		container.addView(contentView);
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
