/*
 * A RelativeLayout whose height follows its measured width at a ratio chosen by ratio_type, set
 * from the first attribute of the CellImageLayout styleable or from setRatioType. onMeasure takes
 * the width from the parent's spec, derives the height, then measures with both sizes exact.
 * CUSTOM uses the proportions given to setWidth and setHeight.
 */
package com.android.gztelecom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.android.gztelecom.R;

public class CellImageLayout extends RelativeLayout {

	/**
	 * Defaults to 1 by 1, so CUSTOM gives a square until the setters are called.
	 */
	private int width = 1;
	/**
	 * 实际高度 
	 * **/
	private int height = 1;
	private int ratio_type;

	/**
	 * 比例方式
	 */
	public enum RatioType {
		NORMAL(0),	// 16:9正常比例
		WIDE(1),	// 3:1 宽屏比例
		HOME(2),	// 2:3 首页大图
		SQUARE(3),	// 1:1 方形
		CUSTOM(4),	// 自定义
		NONE(5);	// 不通过比例计算
		private int value = 0;

		private RatioType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public CellImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initattrs(attrs);
	}

	public CellImageLayout(Context context) {
		super(context);
	}
	
	/*** 图片资源高度**/
	public void setHeight(int height) {
		this.height = height;
	}

	/*** 图片资源宽度度**/
	public void setWidth(int width) {
		this.width = width;
	}

	private void initattrs(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.CellImageLayout);
		// Defaults to 0 (NORMAL) when the attribute is absent. The one-argument constructor skips
		// this and also stays NORMAL.
		ratio_type = a.getInt(0, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int childHeightSize = heightMeasureSpec;
		if (ratio_type == RatioType.NORMAL.value()) {// 本身是正常比例
			// Integer math rounds down: a width of 1080 gives 607 for NORMAL, 360 for WIDE and
			// 1620 for HOME.
			childHeightSize = childWidthSize * 9 / 16;
		} else if (ratio_type == RatioType.WIDE.value()) {// 宽屏比例
			childHeightSize = (childWidthSize * 1 / 3);
		} else if (ratio_type == RatioType.HOME.value()) {// 首页高度
			childHeightSize = childWidthSize * 3 / 2;
		} else if (ratio_type == RatioType.SQUARE.value()) {// 方形
			childHeightSize = childWidthSize;
		} else if (ratio_type == RatioType.CUSTOM.value()) {// 自定义
			// Multiplies before dividing: setWidth(400) and setHeight(300) with a width of 1080
			// give 300*1080/400 = 810.
			childHeightSize = height * childWidthSize / width;
		} else if (ratio_type == RatioType.NONE.value()) {// 不计算
			// Keeps the height getDefaultSize took from the parent's spec.
			childHeightSize = getMeasuredHeight();
		}
		
		// Both specs are EXACTLY, so the layout ends up exactly the derived size.
		super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY));
	}

	public int getRatio_type() {
		return ratio_type;
	}

	public void setRatioType(RatioType ratioType) {
		ratio_type = ratioType.value;
	}
	
}
