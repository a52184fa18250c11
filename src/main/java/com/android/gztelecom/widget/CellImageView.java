/*
 * An AppCompatImageView whose height follows its measured width at a ratio chosen by ratio_type.
 * It reads that value from the first attribute of the CellImageLayout styleable, so it accepts the
 * same XML attribute as CellImageLayout, or it can be set through setRatioType. onMeasure takes
 * the width from the parent's spec, derives the height and measures with both sizes exact.
 */
package com.android.gztelecom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.android.gztelecom.R;

public class CellImageView extends AppCompatImageView {

	/**
	 * Defaults to 1 by 1, so CUSTOM measures a square until setWidth and setHeight are called.
	 */
	private int width = 1;
	/** 实际高度 **/
	private int height = 1;
	private int ratio_type;

	/**
	 * 比例方式
	 */
	public enum RatioType {
		NORMAL(0),	// 16:9正常比例
		WIDE(1),	// 3:1 宽屏比例
		HOME(2),	// 2:3 首页边框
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

	public CellImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initattrs(attrs);
	}

	public CellImageView(Context context) {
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
		TypedArray mTypeArray = getContext().obtainStyledAttributes(attrs,R.styleable.CellImageLayout);
		// Defaults to 0 (NORMAL) when the attribute is absent. The one-argument constructor also
		// leaves NORMAL.
		ratio_type = mTypeArray.getInt(0, 0);
		mTypeArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int childHeightSize = heightMeasureSpec;
		if (ratio_type == RatioType.NORMAL.value()) {// 本身是正常比例
			// Integer math rounds down: a width of 720 gives 405 for NORMAL, 240 for WIDE and 1080
			// for HOME.
			childHeightSize = childWidthSize * 9 / 16;
		} else if (ratio_type == RatioType.WIDE.value()) {// 宽屏比例
			childHeightSize = (childWidthSize * 1 / 3);
		} else if (ratio_type == RatioType.HOME.value()) {// 首页高度
			childHeightSize = childWidthSize * 3 / 2;
		} else if (ratio_type == RatioType.SQUARE.value()) {// 方形
			childHeightSize = childWidthSize;
		} else if (ratio_type == RatioType.CUSTOM.value()) {// 自定义
			// Multiplies before dividing: setWidth(16) and setHeight(10) with a width of 720 give
			// 10*720/16 = 450.
			childHeightSize = height * childWidthSize / width;
		} else if (ratio_type == RatioType.NONE.value()) {// 不计算
			// Keeps the height getDefaultSize took from the parent's spec.
			childHeightSize = getMeasuredHeight();
		}
		
		// Both specs are EXACTLY, so the image view's final size is exactly the derived box.
		super.onMeasure(MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY));
	}

	public int getRatio_type() {
		return ratio_type;
	}

	public void setRatioType(RatioType ratioType) {
		ratio_type = ratioType.value;
	}
	
}
