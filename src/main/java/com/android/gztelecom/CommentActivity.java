/*
 * Hosts a CommentFragment for one article. onCreate reads the article id, title, type and editable
 * flag from the launching intent, shows the title in a white-themed header, and passes the values
 * to the fragment in a params map keyed by the same extra names. The fragment's commentStatus
 * becomes the activity result in finish. The soft keyboard is hidden on back and on pause.
 */
package com.android.gztelecom;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.base.ui.BaseFragment;
import com.android.gztelecom.fragment.CommentFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论Activity
 */
public class CommentActivity extends FragmentActionbarActivity {

	public static final String EXTRA_PARAMS_ARTICLE_TITLE = "EXTRA_PARAMS_ARTICLE_TITLE";
	public static final String EXTRA_PARAMS_ARTICLE_ID = "EXTRA_PARAMS_NEWS_ARTICLE_ID";// 文章id
	public static final String EXTRA_PARAMS_ARTICLE_TYPE = "EXTRA_PARAMS_ARTICLE_TYPE";// 文章种类
	public static final String EXTRA_PARAMS_EDITABLE = "EXTRA_PARAMS_EDITABLE";// 是否可编辑

	public static final int REQUEST_COMMENT_CODE = 0x9009;//请求评论
	public static final int REQUEST_COMMENT_REFRESH_CODE = 0x9239;//请求评论刷新

	private String articleTitle;
	private int articleType;
	private long articleId;

	CommentFragment commentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		enableTransAnimation=false;
		setContentView(R.layout.activity_common_fragment_layout);
		setMenuDrawableResource(R.drawable.btn_action_empty_selector);
		// Editing stays allowed unless the caller explicitly supplies EXTRA_PARAMS_EDITABLE.
		boolean cannEdit = true;
		try {
			Bundle b = getIntent().getExtras();
			// Bundle.getLong yields 0 when the id key is absent, so only a null extras bundle
			// throws here and reaches the catch.
			articleId = (Long) b.getLong(EXTRA_PARAMS_ARTICLE_ID);
			articleTitle = b.getString(EXTRA_PARAMS_ARTICLE_TITLE);
			// articleType stays 0 when the caller omits the type.
			if (b.containsKey(EXTRA_PARAMS_ARTICLE_TYPE)) {
				articleType =  (Integer) b.getInt(EXTRA_PARAMS_ARTICLE_TYPE);
			}
			if (b.containsKey(EXTRA_PARAMS_EDITABLE)) {
				cannEdit =  (Boolean) b.getBoolean(EXTRA_PARAMS_EDITABLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "参数错误!", Toast.LENGTH_LONG).show();
			// finish does not return from onCreate, so the setup below still runs after the toast.
			finish();
		}


		setTitle(articleTitle);
		setWhiteTheme();

		commentFragment = new CommentFragment();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(EXTRA_PARAMS_ARTICLE_ID, articleId);
		params.put(EXTRA_PARAMS_ARTICLE_TYPE, articleType);
		params.put(EXTRA_PARAMS_EDITABLE, cannEdit);
		// The fragment receives exactly these three keys; the title is used only for the header.
		initFragment(commentFragment, params);
	}
	@Override
	public void onActivityOprate(String what, BaseFragment fragment, Map params) {
	}
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	@Override
	public void onMenuClick(View v) {
	}
	@Override
	public void onBackPressed() {
		// The keyboard is hidden before the default back handling closes the activity.
		commentFragment.hideSoftInputMethod();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// It is also hidden on pause, so the keyboard does not stay up when another screen covers
		// this one.
		commentFragment.hideSoftInputMethod();
		super.onPause();
	}
	@Override
	public void finish() {
		// the result must be set before finishing, and the fragment may not exist yet when the extras are invalid
		if (commentFragment != null) {
			setResult(commentFragment.commentStatus);
		}
		super.finish();
	}

}
