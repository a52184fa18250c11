/*
 * Full-screen popup for search suggestions that can feed two grids from one SuggestionAdapter: the
 * grid inside the popup, and an external grid built by getExternalSuggestionLayout for placing
 * elsewhere. setSuggestions swaps the adapter's list and reattaches it to whichever grids exist.
 * setSuggestionItemClickListener pushes one click listener to both grids. toggleResultPage
 * switches the popup between its suggestion grid and its result container.
 */
package com.android.gztelecom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.ui.widget.BasePopupWindow;
import com.android.gztelecom.R;

import java.util.List;

/**
 * 搜索联想提示
 */
public class SuggestionPopupMenu extends BasePopupWindow {

	private Context mContext;
	private LayoutInflater layoutInflater;

	private GridView suggestion_gridview;
	private GridView external_suggestion_gridview;
	private View suggestion_keyword_tips;
	private RelativeLayout search_result_container;

	private SuggestionAdapter suggestionAdapter;

	// 文字背景颜色
	private Integer[][] color_styles = { { Color.parseColor("#fe8077"), Color.parseColor("#ffccbf") }, { Color.parseColor("#b9eb2e"), Color.parseColor("#e7f2d0") },
			{ Color.parseColor("#7cd7ff"), Color.parseColor("#def2fe") }, { Color.parseColor("#fd9f3a"), Color.parseColor("#ffdcb6") } };

	private AdapterView.OnItemClickListener suggestionItemClickListener;

	public SuggestionPopupMenu(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.suggestion_popup_layout, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		setBackgroundDrawable(new BitmapDrawable());// 背景透明，才能收到外部事件
		setContentView(getContentView());
		setTouchable(true);
		// INPUT_METHOD_NEEDED asks for the popup to interact with the soft input method while it
		// is shown.
		setInputMethodMode(INPUT_METHOD_NEEDED);
		update();

		suggestion_gridview = (GridView) getContentView().findViewById(R.id.suggestion_gridview);
		search_result_container = (RelativeLayout) getContentView().findViewById(R.id.search_result_container);
		// The listener field is still unset here; setSuggestionItemClickListener installs the real
		// one on this grid later.
		suggestion_gridview.setOnItemClickListener(suggestionItemClickListener);
	}

	/**
	 * 获取外部搜索联想布局
	 */
	public View getExternalSuggestionLayout() {
		// Each call inflates a new layout and repoints external_suggestion_gridview at it, so only
		// the most recently returned layout receives later setSuggestions updates and listener
		// changes.
		View layout = layoutInflater.inflate(R.layout.suggestion_external_layout, null);
		external_suggestion_gridview = (GridView) layout.findViewById(R.id.suggestion_gridview);
		suggestion_keyword_tips = layout.findViewById(R.id.suggestion_keyword_tips);
		external_suggestion_gridview.setOnItemClickListener(suggestionItemClickListener);
		// If suggestions have already arrived, the new grid shows them at once and the keyword
		// tips appear when the list is non-empty.
		if (suggestionAdapter != null) {
			external_suggestion_gridview.setAdapter(suggestionAdapter);
			if (suggestionAdapter.getCount() > 0) {
				suggestion_keyword_tips.setVisibility(View.VISIBLE);
			}
		}
		return layout;
	}

	public void setSuggestions(List<String> suggestions) {
		// The adapter is created once and reused; later calls replace its list, and setting the
		// adapter again makes each grid rebuild from the new data.
		if (suggestionAdapter == null) {
			suggestionAdapter = new SuggestionAdapter(suggestions);
		}
		suggestionAdapter.suggestions = suggestions;
		suggestion_gridview.setAdapter(suggestionAdapter);
		if (external_suggestion_gridview != null) {
			external_suggestion_gridview.setAdapter(suggestionAdapter);
			if (suggestionAdapter.getCount() > 0) {
				suggestion_keyword_tips.setVisibility(View.VISIBLE);
			}
		}
	}

	public class SuggestionAdapter extends BaseAdapter {
		List<String> suggestions;

		public SuggestionAdapter(List<String> suggestions) {
			this.suggestions = suggestions;
		}

		@Override
		public int getCount() {
			return suggestions.size();
		}

		@Override
		public Object getItem(int position) {
			return suggestions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Position picks a colour pair cyclically: positions 0 to 3 use pairs 0 to 3, and
			// position 5 wraps to pair 1.
			int cycle_index = position % 4;
			View view = layoutInflater.inflate(R.layout.search_suggestion_item, null);
			TextView inner_suggestion_text = (TextView) view.findViewById(R.id.inner_suggestion_text);
			view.setBackgroundColor(color_styles[cycle_index][0]);
			inner_suggestion_text.setBackgroundColor(Color.WHITE);
			inner_suggestion_text.setTextColor(color_styles[cycle_index][0]);
			inner_suggestion_text.setText(suggestions.get(position));
			// The suggestion string is stored as the view's tag so a click listener can read it
			// back from the clicked view.
			view.setTag(suggestions.get(position));
			return view;
		}

	}

	/**
	 * 显示弹出原点的坐标
	 */
	public void showAtLocation(View parent) {
		// Anchors the popup at the window's top-left corner with no offset; with MATCH_PARENT size
		// it covers the window.
		this.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
	}

	/******************************************************** getter/setter ********************************************************/

	public RelativeLayout getSearchResultContainer() {
		return search_result_container;
	}

	public void setSearch_result_container(RelativeLayout search_result_container) {
		this.search_result_container = search_result_container;
	}

	public void toggleResultPage(boolean showResult) {
		// Exactly one of the two views is visible: true shows results and hides suggestions, false
		// does the opposite.
		this.search_result_container.setVisibility(showResult ? View.VISIBLE : View.GONE);
		this.suggestion_gridview.setVisibility(!showResult ? View.VISIBLE : View.GONE);
	}

	public AdapterView.OnItemClickListener getSuggestionItemClickListener() {
		return suggestionItemClickListener;
	}

	public void setSuggestionItemClickListener(AdapterView.OnItemClickListener suggestionItemClickListener) {
		this.suggestionItemClickListener = suggestionItemClickListener;
		if (suggestion_gridview != null) {
			suggestion_gridview.setOnItemClickListener(suggestionItemClickListener);
		}
		if (external_suggestion_gridview != null) {
			external_suggestion_gridview.setOnItemClickListener(suggestionItemClickListener);
		}
	}

}
