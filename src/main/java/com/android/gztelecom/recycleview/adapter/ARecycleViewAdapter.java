/*
 * Base RecyclerView adapter that keeps a data list and a separate list of checked items for an
 * edit mode. Helper methods replace, append or remove data and issue the matching notify calls,
 * while subclasses create and bind the holders. Checked items are matched by equals, toggled one
 * at a time, filled or inverted in bulk, and dropped when edit mode ends.
 */
package com.android.gztelecom.recycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.AdapterView;

import com.youku.base.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ARecycleViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected List<T> dataList = new ArrayList<T>();
    private List<T> mCheckList = new ArrayList<T>();
    protected LayoutInflater mInflater;
    protected boolean canLoadMore;

    public ARecycleViewAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }
    public ARecycleViewAdapter(Context context, List<T> dataList) {
        this.mContext = context;
        this.dataList = dataList;
        // A null list is swapped for an empty one so later add and clear calls have a list to work
        // on.
        if (dataList == null) this.dataList = new ArrayList<T>();
        this.mInflater = LayoutInflater.from(context);
    }

    protected AdapterView.OnItemClickListener onItemClickListener;

    public ARecycleViewAdapter(Context context, List<T> dataList, AdapterView.OnItemClickListener listener) {
        this(context, dataList);
        this.onItemClickListener = listener;
    }
    @Override
    public int getItemCount() {
        return !StringUtil.isNull(dataList) ? dataList.size() : 0;
    }

    /**
     * set data that needs to be displayed inside the list.
     *
     * @param datas needs to be displayed data
     */
    public void setDatas(List<T> datas) {
        // Stores the caller's list itself and sends no notification; the caller must notify.
        dataList = datas;
    }

    public List<T> getData() {
        return dataList;
    }

    /**
     * append the data to end
     */
    public void notifyDataSetInserted(List<T> datas) {
        if (!StringUtil.isNull(datas)) {
            int count = getItemCount();
            if (StringUtil.isNull(dataList)) {
                // With no current data, the incoming list object becomes the adapter's list.
                dataList = datas;
            } else {
                dataList.addAll(datas);
            }
            // The range starts one past the old count: 5 items plus 3 new gives
            // notifyItemRangeInserted(6, 3).
            notifyItemRangeInserted(count + 1, datas.size());
        }
    }

    public void notifyDataSetChanged(List<T> datas) {
        if (!StringUtil.isNull(datas)) {
            if (dataList != null) {
                // Clears in place before copying, so datas must not be the adapter's own list.
                dataList.clear();
            } else {
                dataList = new ArrayList<T>();
            }
            int count = getItemCount();
            dataList.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public T getItemData(int position) {
        // Returns null for negative or out-of-range positions instead of throwing.
        return (position >= 0 && dataList != null && dataList.size() > position) ? dataList.get(position) : null;
    }

    /**
     * Each toggle rebinds every row through notifyDataSetChanged.
     */
    public void onItemEditCheckedChange(T data) {
        if (mCheckList.contains(data)) {
            mCheckList.remove(data);
        } else {
            mCheckList.add(data);
        }
        notifyDataSetChanged();
    }

    protected boolean mIsEditModel;

    public boolean isEditModel() {
        return mIsEditModel;
    }

    public void setEditModel(boolean isEdit) {
        mIsEditModel = isEdit;
        if (!mIsEditModel) {
            mCheckList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * true checks every item, while false inverts the selection: data [a, b, c] with [a] checked
     * becomes [b, c]. The inverted case installs a new list object, so a list fetched earlier from
     * getCheckList no longer tracks the selection.
     */
    public void setSelectAll(boolean isSelectAll) {
        if (isSelectAll) {
            mCheckList.clear();
            mCheckList.addAll(dataList);
        } else {
            List<T> nevCheckList = new ArrayList<T>();
            if (!StringUtil.isNull(dataList)) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (!mCheckList.contains(dataList.get(i))) {
                        nevCheckList.add(dataList.get(i));
                    }
                }
            }
            mCheckList = nevCheckList;
        }
        notifyDataSetChanged();
    }

    public boolean isSelectAll() {
        // Compares sizes only, not which items are checked.
        return !StringUtil.isNull(dataList) && mCheckList.size() == dataList.size();
    }

    public List<T> getCheckList() {
        return mCheckList;
    }

    protected boolean isChecked(T data) {
        return mCheckList.contains(data);
    }

    /**
     * You can update the CheckList outside
     */
    public void setCheckList(List<T> checkList) {
        // The given list object is used directly, so the caller and the adapter share it.
        this.mCheckList = checkList;
    }

    public void resetCheckList() {
        mCheckList.clear();
    }

    public void resetCheckList(List checkList) {
        // Unchecks every entry equal to one in checkList.
        mCheckList.removeAll(checkList);
    }

    /**
     * remove the data when item have been deleted
     */
    public void onItemViewRemoved(T data, int position) {
        // Removes the first entry equal to data, then notifies at position + 1. For example,
        // removing at 2 sends notifyItemRemoved(3) and a changed range from 3 spanning the
        // remaining item count.
        dataList.remove(data);
        notifyItemRemoved(position + 1);
        notifyItemRangeChanged(position + 1, getItemCount());
    }

    /**
     * remove the data when items have been deleted
     */
    public void onItemsViewRemoved(List<T> datas) {
        if (!StringUtil.isNull(dataList) && !StringUtil.isNull(datas)) {
            dataList.removeAll(datas);
        }
        notifyDataSetChanged();
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
