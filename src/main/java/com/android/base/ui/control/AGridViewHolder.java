/*
 * Base class for grid cell holders. generateView inflates the shared item layout, lets the
 * subclass add its own content, and tags the target view with the holder so focus and key handlers
 * such as CardItemAnimatorController can get the holder back from a view. The scale widths and
 * paddings stored here are read by that controller to size the focus border and the zoom factor.
 * Content, click, focus and lifecycle behaviour are left abstract.
 */
package com.android.base.ui.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.base.ui.R;
import com.android.base.ui.entity.GridItemCoordinate;
import com.android.base.ui.widget.HomeScreenAppLayout;
import com.android.base.util.DensityUtil;

public abstract class AGridViewHolder {

	protected Context mContext;

	public HomeScreenAppLayout root_layout;

	protected View citem_target_view;
	protected GridItemCoordinate gridItemCoordinate;
	protected LayoutInflater layoutInflater;
	/**
	 * Both values start in dip; the constructor converts them to pixels, and
	 * CardItemAnimatorController then uses them as pixels for the border growth on each side.
	 */
	protected int horizontal_scale_width = 20;
	protected int vertical_scale_width = 20;
	
	/**
	 * The four paddings are subtracted by CardItemAnimatorController when it works out the zoom
	 * factor and the border size and position.
	 */
	protected int padding_bottom = 0 ;
	protected int padding_top = 0 ;
	protected int padding_right = 0 ;
	protected int padding_left = 0 ;
	/**
	 * This flag is only stored and read here; nothing in this class changes it on its own.
	 */
	protected boolean isResume = true ;

	public AGridViewHolder(Context context) {
		mContext = context;
		// These conversions run once per instance, so the fields hold pixels from construction
		// onward.
		horizontal_scale_width = DensityUtil.dip2px(horizontal_scale_width);
		vertical_scale_width = DensityUtil.dip2px(vertical_scale_width);
		layoutInflater = LayoutInflater.from(mContext);
	}

	public View generateView(int position, GridItemCoordinate gridItemCoordinate) {
		this.gridItemCoordinate = gridItemCoordinate;

		// Each call inflates a new root with a null parent, replacing root_layout, so the returned
		// view has no layout params until a container adds it.
		root_layout = (HomeScreenAppLayout) layoutInflater.inflate(R.layout.channel_grid_item, null);
		citem_target_view = root_layout.findViewById(R.id.citem_target_view);

		View custom_content_layout = loadCustomLayout(root_layout, gridItemCoordinate);
		// The custom view is attached only when it is a separate view with no parent; returning
		// root_layout itself or a view already attached leaves the hierarchy unchanged.
		if (custom_content_layout != null && custom_content_layout != root_layout && custom_content_layout.getParent() == null) {
			root_layout.addView(custom_content_layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		}

		// CardItemAnimatorController reads this tag to recover the holder from a focused card, so
		// the layout must contain a view with this id.
		citem_target_view.setTag(this);

		return root_layout;
	}
	
	public int getPadding_bottom ( ) {
		return padding_bottom;
	}

	public void setPadding_bottom(int padding_bottom) {
		this.padding_bottom = padding_bottom;
	}

	public int getPadding_top ( ) {
		return padding_top;
	}

	public void setPadding_top(int padding_top) {
		this.padding_top = padding_top;
	}

	public int getPadding_right() {
		return padding_right;
	}

	public void setPadding_right(int padding_right) {
		this.padding_right = padding_right;
	}

	public int getPadding_left() {
		return padding_left;
	}

	public void setPadding_left(int padding_left) {
		this.padding_left = padding_left;
	}

	public abstract void fillInContent(final GridItemCoordinate gridItemCoordinate);

	public abstract void onClick(View view);

	public abstract void onFocusChange(boolean on_off);

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void recycle();

	/**
	 * The subclass may inflate into the container itself or return an unattached view for
	 * generateView to add at full size.
	 */
	protected abstract View loadCustomLayout(ViewGroup container, GridItemCoordinate item);

	public boolean isResume() {
		return isResume;
	}

	public void setResume(boolean isResume) {
		this.isResume = isResume;
	}

	public int getHorizontal_scale_width() {
		return horizontal_scale_width;
	}

	public void setHorizontal_scale_width(int horizontal_scale_width) {
		this.horizontal_scale_width = horizontal_scale_width;
	}

	public int getVertical_scale_width() {
		return vertical_scale_width;
	}

	public void setVertical_scale_width(int vertical_scale_width) {
		this.vertical_scale_width = vertical_scale_width;
	}

	public GridItemCoordinate getGridItemCoordinate() {
		return gridItemCoordinate;
	}

	public void setGridItemCoordinate(GridItemCoordinate gridItemCoordinate) {
		this.gridItemCoordinate = gridItemCoordinate;
	}
	
	

}
