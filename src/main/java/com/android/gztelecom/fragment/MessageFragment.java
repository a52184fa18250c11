/*
 * Lists message categories and opens each one's comment history. On every resume, initAdapter
 * takes the categories held by TelecomApplication, falling back to a fixed local list of seven. It
 * then sets each entry's icon by channel name through categoryMap and rebuilds the list view in
 * message_root_layout. If the list is still empty, onPreExecute starts asyncLoadCategory, which
 * fetches categories in the background and rebuilds the list on the UI thread. Tapping a category
 * starts CommentActivity with a history article type, which CommentFragment shows read-only.
 */
package com.android.gztelecom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.base.ui.BaseFragment;
import com.android.base.util.StringUtil;
import com.android.gztelecom.CommentActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.adapter.MessageCategoryListAdapter;
import com.android.gztelecom.db.MessageCategory;
import com.android.restapi.httpclient.api.RestApiMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class MessageFragment extends BaseFragment implements View.OnClickListener {

	MessageCategoryListAdapter messageCategoryListAdapter;
	/**
	 * Channel name to icon resource; names missing from the map get a null drawableRes in
	 * parseCategory. Static, so every instance shares it.
	 */
	public static Map<String, Integer> categoryMap = new HashMap<String, Integer>();

	public ViewGroup message_root_layout;

	private List<MessageCategory> categories = new ArrayList<MessageCategory>();

	static {
		categoryMap.put("今日要闻", R.drawable.msg1);
		categoryMap.put("线分频道", R.drawable.msg2);
		categoryMap.put("电子杂志", R.drawable.msg3);
		categoryMap.put("企业百事通", R.drawable.msg4);
		categoryMap.put("娱乐频道", R.drawable.msg5);
		categoryMap.put("交流中心", R.drawable.msg6);
		categoryMap.put("专题频道", R.drawable.msg7);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		message_root_layout = (ViewGroup) inflater.inflate(
				R.layout.fragment_message_layout, container, false);
		return message_root_layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Uses the same seven names as categoryMap, so every fallback entry gets an icon.
	 */
	private List<MessageCategory> initLocalCategories() {
		List<MessageCategory> categories = new ArrayList<MessageCategory>();
		categories.add(new MessageCategory("今日要闻", 1));
		categories.add(new MessageCategory("线分频道", 2));
		categories.add(new MessageCategory("电子杂志", 3));
		categories.add(new MessageCategory("企业百事通", 4));
		categories.add(new MessageCategory("娱乐频道", 5));
		categories.add(new MessageCategory("交流中心", 6));
		categories.add(new MessageCategory("专题频道", 7));
		return categories;
	}

	@Override
	public void onResume() {
		super.onResume();
		initAdapter();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions are offset by one, so position 1 is categories.get(0).
			MessageCategory messageCategory = categories.get(position - 1);
			Intent intent = new Intent(getActivity(), CommentActivity.class);
			// The two channel names below get ARTICLE_TYPE_HISTORY_BBS and every other channel
			// gets ARTICLE_TYPE_HISTORY_NEWS; both are history types.
			int type = CommentFragment.ARTICLE_TYPE_HISTORY_NEWS;
			if ("交流中心".equals(messageCategory.channelName)
					|| "娱乐频道".equals(messageCategory.channelName)) {
				type = CommentFragment.ARTICLE_TYPE_HISTORY_BBS;
			}
			// Clears the unread total on the tapped object; if categories is the application's
			// list, the cleared value is seen there too.
			messageCategory.UnReadReivewTotal = null;
			intent.putExtra(CommentFragment.EXTRA_PARAMS_ARTICLE_TYPE, type);
			intent.putExtra(CommentFragment.EXTRA_PARAMS_ARTICLE_ID,
					messageCategory.cid);
			intent.putExtra(CommentFragment.EXTRA_PARAMS_ARTICLE_TITLE,
					messageCategory.channelName);
			startActivity(intent);
		}
	};

	public void initAdapter() {
		// Does nothing unless the activity exists, is not finishing and the fragment is resumed;
		// onResume calls this after super.onResume.
		if(getActivity()==null||getActivity().isFinishing()||!isResumed()){
			return;
		}
		
		// Takes the application's list itself, not a copy, so parseCategory below writes
		// drawableRes into those shared objects.
		categories = TelecomApplication.messageCategories;
		if (StringUtil.isNull(categories)) {
			categories = initLocalCategories();
		}

		parseCategory(categories);
		if (StringUtil.isNull(categories)) {
			onPreExecute();
		} else {
			// Before onCreateView has run the root is null and no list is shown.
			if (message_root_layout != null) {
				message_root_layout.removeAllViews();
				messageCategoryListAdapter = new MessageCategoryListAdapter(
						getActivity(), categories, onItemClickListener);
				message_root_layout
						.addView(messageCategoryListAdapter.loadXListView(null));
			}
		}
	}

	@Override
	public void refreshView() {

	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	public void viewClick(View v) {

		System.err.println("viewClick: " + v);

	}

	@Override
	public void onClick(View v) {
		if (R.id.layout_loading_empty == v.getId()) {

		}
	}

	public void parseCategory(List<MessageCategory> categories) {
		if (!StringUtil.isNull(categories)) {
			for (int i = 0; i < categories.size(); i++) {
				MessageCategory messageCategory = categories.get(i);
				messageCategory.drawableRes = categoryMap
						.get(messageCategory.channelName);
			}
		}
	}

	@UiThread
	void onPreExecute() {
		asyncLoadCategory();
	}

	@Background
	void asyncLoadCategory() {
		try {
			String response = RestApiMessage
					.getMessageCategory(TelecomApplication.getInstance()
							.getSessionToken());
			if (!StringUtil.isNull(response)) {
				Gson gson = new Gson();
				categories = gson.fromJson(response,
						new TypeToken<List<MessageCategory >>() {
						}.getType());
				
				parseCategory(categories);
			}
		} catch (Exception e) {
			// on failure the list is shown with whatever categories are present
		}
		// Reached after a normal return or a caught exception, so the list is rebuilt once the
		// fetch ends.
		onPostExecute();
	}

	@UiThread
	void onPostExecute() {

		// Removes the previous list view first, so repeated loads don't stack list views in the
		// root.
		message_root_layout.removeAllViews();
		messageCategoryListAdapter = new MessageCategoryListAdapter(
				getActivity(), categories, onItemClickListener);
		message_root_layout.addView(messageCategoryListAdapter
				.loadXListView(null));

	}
}
