/*
 * ViewHolder base whose subclasses fill their item view from one data item and its adapter
 * position.
 */
package com.android.gztelecom.recycleview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ARecycleViewHolder<T> extends RecyclerView.ViewHolder {

    public ARecycleViewHolder(View itemView) {
        super(itemView);
    }


    public abstract void bindViewHolder(T data, int position);
}
