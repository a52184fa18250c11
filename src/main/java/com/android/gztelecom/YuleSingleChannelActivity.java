/*
 * Opens a list screen for a single channel. It reads the channel type, filter, id, title and API
 * URL from the launching Intent, and each value keeps its default when its extra is absent. It
 * sets the title, then passes the other four values to a new YuleFragment as a parameter map.
 * Every activity started from here gets a custom slide transition. On destroy, a background thread
 * stores the interactive and read-article managers' state in the application's disk cache.
 */
package com.android.gztelecom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.base.cache.DiskLruCacheManager;
import com.android.base.ui.BaseFragment;
import com.android.gztelecom.controller.InteractiveManager;
import com.android.gztelecom.controller.ReadArticleManager;
import com.android.gztelecom.fragment.YuleFragment;

import java.util.HashMap;
import java.util.Map;

public class YuleSingleChannelActivity extends FragmentActionbarActivity {

	public static final String EXTRA_PARAMS_CHANNEL_TYPE = "EXTRA_PARAMS_CHANNEL_TYPE";//频道渠道Type
	public static final String EXTRA_PARAMS_TRANS_FILTER = "EXTRA_PARAMS_TRANS_FILTER";
	public static final String EXTRA_PARAMS_CHANNEL_ID = "EXTRA_PARAMS_CHANNEL_ID";
	public static final String EXTRA_PARAMS_CHANNEL_TITLE = "EXTRA_PARAMS_CHANNEL_TITLE";
	public static final String EXTRA_PARAMS_API_URL = "EXTRA_PARAMS_API_URL";//请求API接口URL

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_common_fragment_layout);

		setHomeTitle("返回");
		setMenuDrawableResource(R.drawable.btn_action_empty_selector);
		setWhiteTheme();

		// Defaults used when an extra is missing: type and filter 0, channel id -1, and an empty
		// title and URL.
		int ctype = 0;
		int transFilter = 0;
		int cid = -1;
		String title = "";
		String api_url = "";

		// Each key is read only when hasExtra reports it. If a read throws, the values read so far
		// are kept and a toast is shown, and the fragment is still created with whatever values
		// are left.
		try {
			Bundle bundle = getIntent().getExtras();
			if (getIntent().hasExtra(EXTRA_PARAMS_CHANNEL_TYPE)) {
				ctype = bundle.getInt(EXTRA_PARAMS_CHANNEL_TYPE);
			}
			if (getIntent().hasExtra(EXTRA_PARAMS_TRANS_FILTER)) {
				transFilter = bundle.getInt(EXTRA_PARAMS_TRANS_FILTER);
			}
			if (getIntent().hasExtra(EXTRA_PARAMS_CHANNEL_ID)) {
				cid = bundle.getInt(EXTRA_PARAMS_CHANNEL_ID);
			}
			if (getIntent().hasExtra(EXTRA_PARAMS_CHANNEL_TITLE)) {
				title = bundle.getString(EXTRA_PARAMS_CHANNEL_TITLE);
			}
			if (getIntent().hasExtra(EXTRA_PARAMS_API_URL)) {
				api_url = bundle.getString(EXTRA_PARAMS_API_URL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "抱歉，参数错误!", Toast.LENGTH_LONG).show();
		}
		setTitle(title);

		YuleFragment newsFragment = new YuleFragment();
		// The fragment gets differently named keys (EXTRA_PARAMS_CTYPE, EXTRA_PARAMS_CID,
		// EXTRA_PARAMS_URL), not the Intent keys. The title is used only for the activity title
		// and is not passed on.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("EXTRA_PARAMS_CTYPE", ctype);
		params.put("EXTRA_PARAMS_TRANS_FILTER", transFilter);
		params.put("EXTRA_PARAMS_CID", cid);
		params.put("EXTRA_PARAMS_URL", api_url);
		initFragment(newsFragment, params);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onMenuClick(View v) {
	}

	@Override
	public void onActivityOprate(String what, BaseFragment fragment, Map params) {
		System.err.println("onActivityOprate: " + what + " fragment: " + fragment);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Replaces the default transition: the new screen enters with right_in while this one
		// plays stay.
		overridePendingTransition(R.anim.right_in, R.anim.stay);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, and saveInstance does the cache write on its own thread, so
		// teardown is not held up by disk I/O.
		saveInstance();
	}

	private void saveInstance() {
		try {
			new Thread() {
				public void run() {
					DiskLruCacheManager diskLruCacheManager = TelecomApplication.getInstance().getDiskLruCacheManager();
					InteractiveManager.getInstance().storeToCache(diskLruCacheManager);
					ReadArticleManager.getInstance().saveToCache(diskLruCacheManager);
				};
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
