/*
 * Builds a three-segment radio selector in code: both constructors call initView, which creates
 * left, middle and right RadioButtons with matching selector backgrounds and adds them in that
 * order. Child indices 0, 1 and 2 therefore map to those segments, and the middle one starts
 * checked. Callers fill the labels through setSegmentedText and move the selection by index
 * through setSegmentedChecked, with RadioGroup unchecking the others.
 */
package com.android.gztelecom.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.gztelecom.R;

public class SegmentedRadioGroup extends RadioGroup {

	/**
	 * Kept so setSegmentedText can reach each segment directly rather than by child position.
	 */
	RadioButton radiobuttonLeft, radiobuttonMiddle, radiobuttonRight;

	public SegmentedRadioGroup(Context context) {
		super(context);
		initView(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void initView(Context context) {
		int hori_padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		// Vertical padding is half the horizontal margin using integer division, e.g. a 15px
		// margin gives 7px top and bottom.
		int vert_padding = (hori_padding / 2);
		radiobuttonLeft = getRadioButton(context);
		radiobuttonLeft.setId(R.id.font_item_one);
		radiobuttonLeft.setPadding(hori_padding, vert_padding, hori_padding, vert_padding);
		radiobuttonLeft.setBackgroundResource(R.drawable.segment_radio_left_selector);
		// Giving weight 1 to each of the three children shares the group's space evenly along its
		// orientation.
		addView(radiobuttonLeft, new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

		radiobuttonMiddle = getRadioButton(context);
		radiobuttonMiddle.setId(R.id.font_item_two);
		radiobuttonMiddle.setPadding(hori_padding, vert_padding, hori_padding, vert_padding);
		radiobuttonMiddle.setBackgroundResource(R.drawable.segment_radio_middle_selector);
		addView(radiobuttonMiddle, new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

		radiobuttonRight = getRadioButton(context);
		radiobuttonRight.setId(R.id.font_item_three);
		radiobuttonRight.setPadding(hori_padding, vert_padding, hori_padding, vert_padding);
		radiobuttonRight.setBackgroundResource(R.drawable.segment_radio_right_selector);
		addView(radiobuttonRight, new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

		radiobuttonMiddle.setChecked(true);
	}

	/**
	 * 设置段落按钮文本
	 */
	public void setSegmentedText(String leftText, String middleText, String rightText) {
		radiobuttonLeft.setText(leftText);
		radiobuttonMiddle.setText(middleText);
		radiobuttonRight.setText(rightText);
	}

	/**
	 * 设置分段按钮选中
	 */
	public void setSegmentedChecked(int index) {
		// The index counts children in the order they were added; past the last child getChildAt
		// returns null and the next call throws NullPointerException.
		RadioButton r = (RadioButton) getChildAt(index);
		r.setChecked(true);
	}

	private RadioButton getRadioButton(Context context) {
		RadioButton radioButton = new RadioButton(context);
		// An empty BitmapDrawable replaces the radio circle, so only the background selector and
		// text colour show the checked state.
		radioButton.setButtonDrawable(new BitmapDrawable());
		radioButton.setGravity(Gravity.CENTER);
		radioButton.setText("box");
		radioButton.setTextColor(context.getResources().getColorStateList(R.color.browser_popup_radio_colors));
		return radioButton;
	}

}
