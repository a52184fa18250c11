/*
 * Pops up a three-segment font size picker whose first choice comes from the saved preference. The
 * constructor inflates the layout, labels the segments and checks the segment that matches the
 * stored size. A caller then supplies a checked-change listener, which goes straight to the radio
 * group, and a tap on the content view closes the popup.
 */
package com.android.gztelecom.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.android.base.ui.widget.BasePopupWindow;
import com.android.base.util.PreferencesUtil;
import com.android.gztelecom.R;

public class FontPopupMenu extends BasePopupWindow {

	SegmentedRadioGroup segmentedRadioGroup;
	private OnCheckedChangeListener onCheckedChangeListener;

	private Context mContext;

	public FontPopupMenu(Context context, int width, int height) {
		super(LayoutInflater.from(context).inflate(
				R.layout.browser_bottom_font_popup, null), width, height);
		mContext = context;

		// 设置弹出窗体可点击
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setContentView(getContentView());
		this.setFocusable(true);
		this.setTouchable(true);
		this.update();

		segmentedRadioGroup = (SegmentedRadioGroup) this.getContentView()
				.findViewById(R.id.segment_text);
		segmentedRadioGroup.setSegmentedText("小", "中", "大");
		// Saved size, 20 when nothing is stored; 15, 20 and 30 map to the first, second and third
		// segment, and any other value leaves none checked.
		int fontsize = PreferencesUtil.getInt(
				"SHARED_KEY_FONT_SIZE", 20);
		if (fontsize == 15) {
			segmentedRadioGroup.check(R.id.font_item_one);
		} else if (fontsize == 20) {
			segmentedRadioGroup.check(R.id.font_item_two);
		} else if (fontsize == 30) {
			segmentedRadioGroup.check(R.id.font_item_three);
		}
		getContentView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public void showAtLocation(View parent) {
		getContentView().getMeasuredHeight();
		// Anchored to the top right of the parent's window, 1 pixel down.
		showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 0, 1);
	}

	public OnCheckedChangeListener getOnCheckedChangeListener() {
		return onCheckedChangeListener;
	}

	public void setOnCheckedChangeListener(
			OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
		// A null argument is stored but not passed on, so the radio group keeps whatever listener
		// it already had while the getter returns null.
		if (this.onCheckedChangeListener != null) {
			segmentedRadioGroup
					.setOnCheckedChangeListener(this.onCheckedChangeListener);
		}
	}

}
