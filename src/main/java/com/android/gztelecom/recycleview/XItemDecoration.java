/*
 * Divider decoration that gives the item at position 0 no divider offset and every other item the
 * standard DividerItemDecoration offset; both overloads follow that rule, one using the passed
 * position and the other the view's layout position.
 */
package com.android.gztelecom.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class XItemDecoration extends DividerItemDecoration {
    public XItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

        // outRect is left untouched for the first item, so it keeps whatever offsets it was
        // handed.
        if (itemPosition != 0) {
            super.getItemOffsets(outRect, itemPosition, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (parent.getChildLayoutPosition(view) != 0) {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
