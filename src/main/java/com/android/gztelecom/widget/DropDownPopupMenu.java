/*
 * Shows a list of filter names in a popup window and reports which row the user picks. The
 * constructor inflates the layout and turns each MagaGroupFilter into a one-key map for a
 * SimpleAdapter. It then wires two click paths: a row tap dismisses the popup and forwards the tap
 * to the listener set through setOnItemClickListener, while a tap on the content view itself only
 * dismisses. The listener may be set after construction, because it is read at tap time.
 */
package com.android.gztelecom.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.SimpleAdapter;

import com.android.base.ui.FullListView;
import com.android.base.ui.widget.BasePopupWindow;
import com.android.gztelecom.R;
import com.android.gztelecom.db.MagaGroupFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DropDownPopupMenu extends BasePopupWindow {

	/**
	 * Caller's handler, read only when a row is tapped, so while it is null a tap just closes the
	 * popup.
	 */
	private OnItemClickListener onItemClickListener;

	private FullListView dropdown_popup_list;

	private Context mContext;

	public DropDownPopupMenu(Context context, List<MagaGroupFilter> list,
			int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.dropdown_popup_layout, null),
				width, height);
		mContext = context;

		// 设置弹出窗体可点击
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setContentView(getContentView());
		this.setFocusable(true);
		this.setTouchable(true);
		this.update();

		// One map per filter, in list order, so the adapter position equals the index in list; an
		// empty list gives an empty menu.
		List<Map<String, String>> paramsList = new ArrayList<Map<String, String>>();
		int n = list.size();
		for (int i = 0; i < n; i++) {
			MagaGroupFilter magafilter = list.get(i);
			Map<String, String> lableMap = new HashMap<String, String>();
			lableMap.put("name", magafilter.dictionaryName);
			paramsList.add(lableMap);
		}
		dropdown_popup_list = (FullListView) this.getContentView().findViewById(R.id.dropdown_popup_list);
		// The "name" key of each map is bound to nav_text_title in each dropdown_item_layout row.
		dropdown_popup_list.setAdapter(new SimpleAdapter(mContext, paramsList,
				R.layout.dropdown_item_layout, new String[] { "name" },
				new int[] { R.id.nav_text_title }));
		dropdown_popup_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Dismissed before forwarding, so the caller's handler runs with the popup already
				// closing.
				dismiss();
				if (onItemClickListener != null) {
					onItemClickListener
							.onItemClick(parent, view, position, id);
				}

			}
		});

		getContentView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public void showAtLocation(View parent) {
		getContentView().getMeasuredHeight();
		// Places the popup at the bottom center of the parent's window, raised 1 pixel.
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 1);

	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

}
