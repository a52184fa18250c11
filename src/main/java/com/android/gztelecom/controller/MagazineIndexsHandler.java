/*
 * Builds and drives a magazine table of contents as an expandable list: each MagazineChannel is a
 * group whose header shows the channel name and its first page, and the remaining pages become
 * child rows. loadLayout must run first, because it inflates the page, looks up the list, loading
 * and empty views, and binds this adapter and its listeners. showLoadingLayout, showEmptyLayout,
 * setIndexsDatas and notifyDataSetChanged all use those views. Each refresh re-expands every
 * group, and taps on group headers, tagged page titles and the loading view are all routed to the
 * single OnIndexClickListiner.
 */
package com.android.gztelecom.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.base.util.StringUtil;
import com.android.gztelecom.R;
import com.android.gztelecom.db.MagazineChannel;
import com.android.gztelecom.db.MagazinePage;
import com.gc.materialdesign.views.ProgressBarHandlerCircularIndeterminate;

import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as the list's adapter, its group and child click listener, and the click
 * listener for rows and the loading view, so data and click routing share the same state.
 */
public class MagazineIndexsHandler extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener, View.OnClickListener {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private View rootView;
    private View common_layout_loading_empty;
    private ProgressBarHandlerCircularIndeterminate magazine_cover_loading;
    /**
     * Starts as an empty list; the setters store the caller's list by reference, so later changes
     * to that list appear on the next notifyDataSetChanged.
     */
    private List<MagazineChannel> magaChannelList = new ArrayList<MagazineChannel>();
    private ExpandableListView magazine_indexs_expandlelist;
    /**
     * When null, every forwarded click is dropped.
     */
    OnIndexClickListiner onIndexClickListiner;

    public MagazineIndexsHandler(Context mContext) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Needs loadLayout to have run, since the loading and empty views are only looked up there.
     */
    public void showLoadingLayout() {
        magazine_cover_loading.setVisibility(View.VISIBLE);
        magazine_cover_loading.justDrawCycle();
        common_layout_loading_empty.setVisibility(View.GONE);
    }

    public void showEmptyLayout() {
        magazine_cover_loading.setVisibility(View.GONE);
        common_layout_loading_empty.setVisibility(View.VISIBLE);
    }

    /**
     * A list that StringUtil.isNull accepts refreshes, expands the groups and hides both the
     * loading and empty views; otherwise the empty view is shown and getGroupCount reports 0.
     */
    public void setIndexsDatas(List<MagazineChannel> magaChannelList) {
        this.magaChannelList = magaChannelList;
        if (!StringUtil.isNull(magaChannelList)) {
            notifyDataSetChanged();
            magazine_cover_loading.setVisibility(View.GONE);
            common_layout_loading_empty.setVisibility(View.GONE);
        } else {
            showEmptyLayout();
        }
    }

    /**
     * Views are inflated and wired only on the first call; later calls reuse the same root and
     * just store the new list and refresh.
     */
    public View loadLayout(List<MagazineChannel> magaChannelList) {
        this.magaChannelList = magaChannelList;
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.magazine_indexs_page, null);
            magazine_indexs_expandlelist = (ExpandableListView) rootView.findViewById(R.id.magazine_indexs_expandlelist);
            magazine_cover_loading = (ProgressBarHandlerCircularIndeterminate) rootView.findViewById(R.id.magazine_cover_loading);
            common_layout_loading_empty = rootView.findViewById(R.id.common_layout_loading_empty);
            magazine_cover_loading.setOnClickListener(this);
            magazine_indexs_expandlelist.setOnGroupClickListener(this);
            magazine_indexs_expandlelist.setOnChildClickListener(this);
            // The adapter is bound after every view field is assigned, because the refresh below
            // expands groups through the list view.
            magazine_indexs_expandlelist.setAdapter(this);
        }
        notifyDataSetChanged();
        return rootView;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // A tap on the loading view is forwarded as a retry. Otherwise only views tagged with a
        // MagazinePage are forwarded, always with position 0, so a listener needing the page must
        // read it from the view's tag.
        if (v == magazine_cover_loading && onIndexClickListiner != null) {
            onIndexClickListiner.onRetryClick();
        } else if (v.getTag() != null && v.getTag() instanceof MagazinePage && onIndexClickListiner != null) {
            onIndexClickListiner.onIndexClick(v, 0);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.BaseExpandableListAdapter#notifyDataSetChanged()
     */
    @Override
    public void notifyDataSetChanged() {
        // The base notification runs first so the list sees the new group count, then every group
        // is expanded, so new data never appears collapsed; the list view must already exist,
        // which only loadLayout ensures.
        super.notifyDataSetChanged();
        for (int i = 0; i < getGroupCount(); i++) {
            magazine_indexs_expandlelist.expandGroup(i);
        }
    }

    public int getTotalCount() {
        int totalCount = 0;
        if (!StringUtil.isNull(magaChannelList)) {
            for (int i = 0; i < magaChannelList.size(); i++) {
                // Counts every page, including each channel's first page shown in its header; e.g.
                // channels holding 3 and 2 pages give 5, and a channel whose contents
                // StringUtil.isNull rejects adds 0.
                totalCount += StringUtil.isNull(magaChannelList.get(i).contents) ? 0 : magaChannelList.get(i).contents.size();
            }
        }
        return totalCount;
    }

    @Override
    public int getGroupCount() {
        return StringUtil.isNull(magaChannelList) ? 0 : magaChannelList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        MagazineChannel magaChannel = magaChannelList.get(groupPosition);
        // One fewer than the page count, because page 0 is shown in the group header: 4 pages give
        // 3 children, and a single page gives 0.
        return StringUtil.isNull(magaChannel.contents) ? 0 : magaChannel.contents.size() - 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return magaChannelList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Shifts by one to skip the header page, matching getChildrenCount, so child 0 is contents
        // index 1.
        return magaChannelList.get(groupPosition).contents.get(childPosition + 1);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0; hasStableIds returns false, so the list does not rely on them.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MagazineChannel magaChannel = (MagazineChannel) getGroup(groupPosition);
        // A fresh row is inflated on every call and convertView is ignored, so divider visibility
        // set for one row never carries over to another.
        convertView = layoutInflater.inflate(R.layout.magazine_indexs_item_group, null);
        View magazine_indexs_item_title_divider = convertView.findViewById(R.id.magazine_indexs_item_title_divider);
        TextView magazine_indexs_item_title = (TextView) convertView.findViewById(R.id.magazine_indexs_item_title);
        TextView magazine_indexs_item_subtitle = (TextView) convertView.findViewById(R.id.magazine_indexs_item_subtitle);
        View magazine_indexs_item_divider = convertView.findViewById(R.id.magazine_indexs_item_divider);
        // The color string must be in a form Color.parseColor accepts, such as "#RRGGBB", or it
        // throws; it tints both the title divider and the title text.
        if (!StringUtil.isNull(magaChannel.color)) {
            int color = Color.parseColor(magaChannel.color);
            magazine_indexs_item_title_divider.setBackgroundColor(color);
            magazine_indexs_item_title.setTextColor(color);
        }
        magazine_indexs_item_title.setText(magaChannel.channelName);
        magazine_indexs_item_title.setTag(magaChannel);
        if (!StringUtil.isNull(magaChannel.contents)) {
            MagazinePage magaPage = magaChannel.contents.get(0);
            magazine_indexs_item_subtitle.setText(magaPage.title);
            // Only groups strictly between the first and the last make their first-page subtitle
            // clickable; with 5 groups, that is positions 1 to 3.
            if (groupPosition > 0 && groupPosition < getGroupCount() - 1) {
                magazine_indexs_item_subtitle.setTag(magaPage);
                magazine_indexs_item_subtitle.setOnClickListener(this);
            }
            // A channel with a single page has no children, so its header shows the closing
            // divider itself; the else branch does the same for a channel with no pages.
            if (magaChannel.contents.size() == 1) {
                magazine_indexs_item_divider.setVisibility(View.VISIBLE);
            }
        } else {
            magazine_indexs_item_title.setOnClickListener(this);
            magazine_indexs_item_divider.setVisibility(View.VISIBLE);
        }
        // The row carries its channel as tag, so a listener receiving this view in onIndexClick
        // can read the channel from it.
        convertView.setTag(magaChannel);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MagazineChannel magaChannel = (MagazineChannel) getGroup(groupPosition);
        convertView = layoutInflater.inflate(R.layout.magazine_indexs_item_child, null);
        TextView magazine_indexs_item_subtitle = (TextView) convertView.findViewById(R.id.magazine_indexs_item_subtitle);
        MagazinePage magaPage = magaChannel.contents.get(childPosition + 1);
        magazine_indexs_item_subtitle.setText(magaPage.title);
        magazine_indexs_item_subtitle.setTag(magaPage);
        // Each child title carries its page as tag and sends taps through onClick, which forwards
        // them with position 0.
        magazine_indexs_item_subtitle.setOnClickListener(this);
        // Only the last child shows the divider: with 4 pages there are 3 children, and child 2
        // gets it.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            convertView.findViewById(R.id.magazine_indexs_item_divider).setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public List<MagazineChannel> getMagaChannelList() {
        return magaChannelList;
    }

    public void setMagaChannelList(List<MagazineChannel> magaChannelList) {
        this.magaChannelList = magaChannelList;
    }

    public OnIndexClickListiner getOnIndexClickListiner() {
        return onIndexClickListiner;
    }

    public void setOnIndexClickListiner(OnIndexClickListiner onIndexClickListiner) {
        this.onIndexClickListiner = onIndexClickListiner;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListView.OnChildClickListener#onChildClick(android.widget.ExpandableListView, android.view.View, int, int, long)
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Consumes child-row clicks so the list takes no default action; page taps reach the
        // listener through the subtitle's own click listener instead.
        return true;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListView.OnGroupClickListener#onGroupClick(android.widget.ExpandableListView, android.view.View, int, long)
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Forwards the header tap with the group's position, then returns true so the list does
        // not collapse the group.
        if (onIndexClickListiner != null) {
            onIndexClickListiner.onIndexClick(v, groupPosition);
        }
        return true;
    }

    /**
     * onIndexClick receives the group position for header taps and 0 for page-title taps;
     * onRetryClick fires when the loading view is tapped.
     */
    public interface OnIndexClickListiner {

        public void onIndexClick(View v, int count);

        public void onRetryClick();
    }
}
