/*
 * Feeds a RecyclerView with VideoArticle items, each shown through an ItemVideoHolder inflated
 * from the video item layout. While binding, it records which holder currently shows each position
 * in a map of soft references. Playback code can then reach a visible item by position or by
 * article: its player container, its play/pause button, or its full-screen state. Those lookups
 * return null when the position was never bound, was rebound elsewhere, or its holder was
 * collected.
 */
package com.android.gztelecom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.gztelecom.R;
import com.android.gztelecom.adapter.holder.ItemVideoHolder;
import com.android.gztelecom.db.VideoArticle;
import com.android.gztelecom.recycleview.adapter.ARecycleViewAdapter;
import com.youku.base.util.StringUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoListAdapter extends ARecycleViewAdapter<VideoArticle> {
    /**
     * View type given to every non-null item; onCreateViewHolder builds an ItemVideoHolder only
     * for this value.
     */
    protected final static int ITEM_TYPE_NORMAL = 0x1915;

    /**
     * Soft references may be cleared by the garbage collector, so every lookup must handle a null
     * holder. An entry is removed when its holder is bound at another position, and overwritten
     * when that position is bound again.
     */
    private Map<Integer, SoftReference<ItemVideoHolder>> holderReferenceMap = new HashMap<Integer, SoftReference<ItemVideoHolder>>();

    public VideoListAdapter(Context mContext, List<VideoArticle> dataList, AdapterView.OnItemClickListener onItemClickListener) {
        super(mContext, dataList, onItemClickListener);
    }

    @Override
    public void notifyDataSetInserted(List<VideoArticle> activities) {
        if (!StringUtil.isNull(activities)) {
            // Taken before addAll, so it reflects the size of the list before the new items are
            // appended.
            int first = getItemCount();
            dataList.addAll(activities);
            notifyItemRangeInserted(first + 1, activities.size());
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int result = -1;
        Object item = dataList.get(position);
        if (item != null) {
            result = ITEM_TYPE_NORMAL;
        }
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE_NORMAL) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.fragment_video_item_layout, parent, false);
            holder = new ItemVideoHolder(item, onItemClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        VideoArticle curItem = dataList.get(position);
        // Drops any entry still pointing at this holder, so a recycled holder is found only under
        // its newest position; e.g. a holder bound at 3 and reused at 12 leaves only key 12.
        // Entries whose holder was collected return null from get() and never match.
        for (Iterator<Map.Entry<Integer, SoftReference<ItemVideoHolder>>> it = holderReferenceMap.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue().get() == holder) {
                it.remove();
            }
        }
        holderReferenceMap.put(position, new SoftReference<ItemVideoHolder>((ItemVideoHolder) holder));
        if (viewType == ITEM_TYPE_NORMAL) {
            ((ItemVideoHolder) holder).bindViewHolder(curItem, position);
        }
    }

    public ViewGroup getItemContainerView(int position) {
        ItemVideoHolder itemVideoHolder = getItemViewHolder(position);
        return itemVideoHolder != null ? itemVideoHolder.subscribe_player_container : null;
    }

    public ItemVideoHolder getItemViewHolder(int position) {
        SoftReference<ItemVideoHolder> holderReference = holderReferenceMap.get(position);
        // Null when the position has no entry or its soft reference was cleared, so callers such
        // as getItemContainerView return null instead of failing.
        return holderReference != null && holderReference.get() != null ? holderReference.get() : null;
    }

    public void toggleFloatLayer(int position, boolean isPlaying) {
        ItemVideoHolder itemVideoHolder = getItemViewHolder(position);
        if (itemVideoHolder != null) {
            // Playing shows the play/pause button and hides the player container; not playing does
            // the reverse, e.g. isPlaying false hides the button and shows the container.
            itemVideoHolder.subscribe_controller_btn_playpause.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
            itemVideoHolder.subscribe_player_container.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        }
    }

    public void toggleFloatIconLayer(int position, boolean isPlaying) {
        ItemVideoHolder itemVideoHolder = getItemViewHolder(position);
        if (itemVideoHolder != null) {
            itemVideoHolder.subscribe_controller_btn_playpause.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        }
    }

    public View onSetItemFullScreen(VideoArticle videoInfo, boolean isFullScreen){
        if (videoInfo != null){
            // The position comes from indexOf, so equals decides the match; an absent article
            // gives -1, which has no map entry and leads to a null result.
            int position = dataList.indexOf(videoInfo);
            SoftReference<ItemVideoHolder> holderReference = holderReferenceMap.get(position);
            if (holderReference != null && holderReference.get() != null){
                holderReference.get().setFullScreen(isFullScreen);
                return holderReference.get().itemView;
            }
        }
        return null;
    }
}
