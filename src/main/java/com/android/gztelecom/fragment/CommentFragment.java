/*
 * Shows the comment list for one article, with an input bar for posting replies. onActivityCreated
 * reads the article id, title, type and an editable flag from the arguments, then hides the input
 * bar for read-only or history types. It then builds a CommentListAdapter whose list view goes
 * into reply_list_layout. The reply button goes through viewClick to the adapter's replyComment,
 * and replyListener keeps the button disabled while a post is pending. After a successful post,
 * commentStatus becomes -1.
 */
package com.android.gztelecom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.base.ui.BaseFragment;
import com.android.base.util.StringUtil;
import com.android.gztelecom.FragmentActionbarActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.adapter.CommentListAdapter;
import com.android.gztelecom.widget.KeyboardLayout;

import net.tsz.afinal.annotation.view.ViewInject;

public class CommentFragment extends BaseFragment {

	private LayoutInflater layoutInflater;
	private long articleId;
	private String articleTitle;
	private int articleType;

	public static final String EXTRA_PARAMS_ARTICLE_ID = "EXTRA_PARAMS_NEWS_ARTICLE_ID";
	public static final String EXTRA_PARAMS_ARTICLE_TITLE = "EXTRA_PARAMS_ARTICLE_TITLE";
	public static final String EXTRA_PARAMS_ARTICLE_TYPE = "EXTRA_PARAMS_ARTICLE_TYPE";
	public static final String EXTRA_PARAMS_EDITABLE = "EXTRA_PARAMS_EDITABLE";

	public static final int REQUEST_COMMENT_CODE = 0x00009009;
	public static final int REQUEST_COMMENT_REFRESH_CODE = 0x00009239;

	public static final int ARTICLE_TYPE_NEWS = 1;
	public static final int ARTICLE_TYPE_BBS = 2;
	public static final int ARTICLE_TYPE_HISTORY_NEWS = 3;
	public static final int ARTICLE_TYPE_HISTORY_BBS = 4;

	@ViewInject(id = R.id.reply_list_layout)
	private ViewGroup reply_list_layout;

	@ViewInject(id = R.id.browser_edittext_reply)
	private EditText browser_edittext_reply;

	@ViewInject(id = R.id.browser_btn_reply, click = "viewClick")
	private View browser_btn_reply;

	@ViewInject(id = R.id.comment_bottom_fade)
	private View comment_bottom_fade;
	
	@ViewInject(id = R.id.comment_bottom_actionbar)
	private KeyboardLayout comment_bottom_actionbar;
	
	private CommentListAdapter commentListAdapter;

	/**
	 * Public; starts at 0 and is set to -1 only by onPostSuccess.
	 */
	public int commentStatus = 0;
	private Integer refreshStatus = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_reply_layout, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		layoutInflater = LayoutInflater.from(getActivity());
		// Defaults to true, so a bundle without EXTRA_PARAMS_EDITABLE leaves the input bar visible
		// unless the type is a history type.
		boolean cannEdit = true;
		// A null arguments bundle throws here; the catch logs it and shows a long error toast,
		// leaving articleId 0, articleType 0 and cannEdit true, so the list is still built with
		// those values.
		try {
			Bundle bundle = getArguments();
			articleId = bundle.getLong(EXTRA_PARAMS_ARTICLE_ID);
			articleTitle = bundle.getString(EXTRA_PARAMS_ARTICLE_TITLE);
			if (bundle.containsKey(EXTRA_PARAMS_ARTICLE_TYPE)) {
				articleType = bundle.getInt(EXTRA_PARAMS_ARTICLE_TYPE);
			}

			if (bundle.containsKey(EXTRA_PARAMS_EDITABLE)) {
				cannEdit = bundle.getBoolean(EXTRA_PARAMS_EDITABLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "参数错误!", Toast.LENGTH_LONG).show();
		}

		// history comments are read-only
		if (!cannEdit || ARTICLE_TYPE_HISTORY_NEWS == articleType || ARTICLE_TYPE_HISTORY_BBS == articleType) {
			// For example articleType 3 or 4, or EXTRA_PARAMS_EDITABLE set to false, hides the
			// whole bottom bar and clears the reply box's hint.
			comment_bottom_actionbar.setVisibility(View.GONE);
			browser_edittext_reply.setHint("");
		}
		commentListAdapter = new CommentListAdapter(getActivity(), articleType,
				articleId);
		commentListAdapter.setShowEmpty(false);
		commentListAdapter.setCanloadMore(true);
		commentListAdapter.setBrowser_edittext_reply(browser_edittext_reply);
		commentListAdapter.setComment_bottom_actionbar(comment_bottom_actionbar);
		commentListAdapter.setReplyListener(replyListener);

		// The adapter builds the list view itself from the settings above; this fragment only
		// supplies the container.
		reply_list_layout.addView(commentListAdapter.loadXListView(null));

	}
	
	
	public void showSoftInputMehtod(){
		// Focuses the reply box and puts the cursor after the last character before forcing the
		// keyboard open, so typing appends to any text already there.
		browser_edittext_reply.requestFocus(View.FOCUS_RIGHT);
		browser_edittext_reply.setSelection(browser_edittext_reply.getText()
				.length());

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(browser_edittext_reply,
				InputMethodManager.SHOW_FORCED);
	}

	
	public void hideSoftInputMethod(){
        // getCurrentFocus can return null when nothing has focus; the resulting exception is
        // caught and only logged, so hiding the keyboard is best-effort.
        try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Bound through the click attribute on the browser_btn_reply injection. Input that
	 * StringUtil.isNull treats as empty shows a prompt toast instead of posting; otherwise the
	 * text goes to the adapter with a null first argument.
	 */
	public void viewClick(View v) {
		if (R.id.browser_btn_reply == v.getId()) {
			if (StringUtil.isNull(browser_edittext_reply.getText().toString())) {
				Toast.makeText(getActivity(), "说点什么吧", Toast.LENGTH_LONG).show();
			} else {
				commentListAdapter.replyComment(null, v, browser_edittext_reply
						.getText().toString());
			}
		}
	}

	/**
	 * Between onPreExecute and either outcome the reply button is disabled, so a second post can't
	 * start while one is pending.
	 */
	CommentListAdapter.ReplyListener replyListener = new CommentListAdapter.ReplyListener() {

		@Override
		public void onPreExecute() {
			browser_btn_reply.setEnabled(false);
		}

		@Override
		public void onPostSuccess() {
			// When the public-platform flag is off, the host is cast to FragmentActionbarActivity
			// and its menu title becomes the adapter's count plus a unit suffix, e.g. a count of
			// 12 gives "12条".
			if (!TelecomApplication.PUBLIC_PLATFORM) {
				if (getActivity() != null) {
					if (getActivity() != null) {
						((FragmentActionbarActivity) getActivity())
								.setMenuTitle(commentListAdapter.getCount()
										+ "条");
					}
				}
			}
			commentStatus = -1;
			browser_btn_reply.setEnabled(true);

		}

		@Override
		public void onPostFailed() {
			browser_btn_reply.setEnabled(true);
		}
	};

	@Override
	public void refreshView() {

	}

	@Override
	public boolean onBackPressed() {
		// Hides the keyboard, then returns false.
		hideSoftInputMethod();
		return false;
	}

}
