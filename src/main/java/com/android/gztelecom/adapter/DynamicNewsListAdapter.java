/*
 * Binds NewsArticle items into a RecyclerView, each row showing a thumbnail and a title. Every
 * non-null item uses the single ITEM_TYPE_NORMAL row type, built and filled by
 * OperationItemVideoHolder. When binding, the holder sizes the thumbnail container to a fixed 90
 * by 68 or, in staggered-grid mode, to a size parsed from the image URL, and then loads the image
 * with the shared ImageLoader. Row clicks go to the AdapterView.OnItemClickListener given to the
 * constructor, with a null parent and the adapter position. notifyDataSetInserted appends to the
 * inherited dataList.
 */
package com.android.gztelecom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.util.Logger;
import com.android.gztelecom.R;
import com.android.gztelecom.db.NewsArticle;
import com.android.gztelecom.recycleview.adapter.ARecycleViewAdapter;
import com.android.gztelecom.recycleview.adapter.ARecycleViewHolder;
import com.android.gztelecom.widget.CellImageLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.base.util.StringUtil;

import java.util.List;

public class DynamicNewsListAdapter extends ARecycleViewAdapter<NewsArticle> {

    /**
     * The only view type this adapter creates a holder for.
     */
    protected static final int ITEM_TYPE_NORMAL = 0x1915;

    /**
     * Read on every bind, so a change applies only to rows bound afterwards.
     */
    private boolean isStaggeredGrid = false;

    public DynamicNewsListAdapter(Context mContext,
            List<NewsArticle> dataList, AdapterView.OnItemClickListener onItemClickListener) {
        super(mContext, dataList, onItemClickListener);
    }

    @Override
    public void notifyDataSetInserted(List<NewsArticle> activities) {
        if (!StringUtil.isNull(activities)) {
            // The old count is read before addAll so the inserted range is reported after the
            // existing rows. An empty or null batch changes nothing.
            int pre_size = getItemCount();
            dataList.addAll(activities);
            notifyItemRangeInserted(pre_size + 1, activities.size());
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gets type -1. onCreateViewHolder returns no holder for that type, and
        // onBindViewHolder skips it.
        int type = -1;
        NewsArticle entity = dataList.get(position);
        if (entity != null)
            type = ITEM_TYPE_NORMAL;

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE_NORMAL) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_dynamic_item_layout, parent, false);
            holder = new OperationItemVideoHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
            int position) {
        // The type is computed again from the item so that only ITEM_TYPE_NORMAL rows are cast to
        // OperationItemVideoHolder.
        int type = getItemViewType(position);
        NewsArticle curItem = dataList.get(position);
        if (type == ITEM_TYPE_NORMAL) {
            OperationItemVideoHolder tempHolder = (OperationItemVideoHolder) holder;
            tempHolder.bindViewHolder(curItem, position);
        }
    }

    class OperationItemVideoHolder extends ARecycleViewHolder<NewsArticle> implements View.OnClickListener {

        CellImageLayout activities_item_thumbs_layout;
        ImageView activities_item_thumbs_image;
        TextView activities_item_text_title;

        /**
         * The whole row is the click target, handled by onClick below.
         */
        public OperationItemVideoHolder(View itemView) {
            super(itemView);

            activities_item_thumbs_layout = (CellImageLayout) itemView
                    .findViewById(R.id.activities_item_thumbs_layout);
            activities_item_thumbs_image = (ImageView) itemView
                    .findViewById(R.id.activities_item_thumbs_image);
            activities_item_text_title = (TextView) itemView
                    .findViewById(R.id.activities_item_text_title);
            itemView.setOnClickListener(this);

        }

        @Override
        public void bindViewHolder(NewsArticle data, int position) {
            // Rows with a thumbnail URL get sized and loaded. Otherwise the image is set to the
            // empty drawable, so a recycled row does not keep an old picture.
            if (data != null && !StringUtil.isEmpty(data.thumbsUrl)) {
                int[] size = new int[] { 90, 68 };
                if (isStaggeredGrid)
                    size = getSize(data.thumbsUrl);
                Logger.w("bindViewHolder: " + size[0] + " height: "
                        + size[1]);

                activities_item_thumbs_layout.setWidth(size[0]);
                activities_item_thumbs_layout.setHeight(size[1]);
                // Asks the container to redraw with its new width and height before the image
                // arrives.
                activities_item_thumbs_layout.postInvalidate();
                ImageLoader.getInstance().displayImage(data.thumbsUrl,
                        activities_item_thumbs_image, hot_thumbs_options);
            } else {
                //空图
                activities_item_thumbs_image.setImageResource(R.drawable.empty);
            }

            activities_item_text_title.setText(data.title);
        }

        /** 从图片地址末尾的"_宽@高"中解析尺寸 */
        private int[] getSize(String url) {
            try {
                if (url.indexOf("_") > 0) {
                    String temp = url.substring(url.lastIndexOf("_") + 1,
                            url.lastIndexOf("."));
                    if (temp != null) {
                        String[] array = temp.split("@");
                        return new int[] { Integer.parseInt(array[0]),
                                Integer.parseInt(array[1]) };
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new int[] { 90, 68 };
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // getAdapterPosition gives the row's current position in the adapter. The id is
                // always -1 and the parent view is null.
                onItemClickListener.onItemClick(null, v, getAdapterPosition(),
                        -1l);
            }
        }
    }

    /**
     * 是否用作瀑布流
     */
    public boolean isStaggeredGrid() {
        return isStaggeredGrid;
    }

    public void setStaggeredGrid(boolean isStaggeredGrid) {
        this.isStaggeredGrid = isStaggeredGrid;
    }

    /**
     * resetViewBeforeLoading clears a recycled image view before the new bitmap loads. RGB_565
     * uses half the memory of 32-bit bitmaps.
     */
    private DisplayImageOptions hot_thumbs_options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading().cacheInMemory()
            .bitmapConfig(Bitmap.Config.RGB_565).build();
}
