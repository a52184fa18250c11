/*
 * Adapter that fills every row from a single layout without a hand-written holder: each holder
 * looks up the views in viewIds and binds the item into them. With columns, view i shows the
 * property path columns[i], read by reflection. Without columns, each view gets the item itself:
 * an Integer as a string or drawable resource, a String as text or an image URL. Image URLs go to
 * an optional ImageViewBinder, otherwise to the Universal Image Loader singleton. Row clicks reach
 * the stored AdapterView listener with the bound position.
 */
package com.android.gztelecom.recycleview.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.android.base.util.ReflectionUtils;
import com.youku.base.util.StringUtil;

import java.util.List;

public class RecycleViewBinderAdapter<T> extends ARecycleViewAdapter {
    private int layoutRes;
    private int[] viewIds;
    private String[] columns;
    private ImageViewBinder imageViewBinder;
    /**
     * Returned by getItemViewType for any position that has data.
     */
    private final static int ITEM_TYPE_NORMAL = 413;

    public RecycleViewBinderAdapter(Context context, List<T> dataList, @LayoutRes int layoutRes, @IdRes int[] viewIds) {
        super(context, dataList);
        this.layoutRes = layoutRes;
        this.viewIds = viewIds;

    }

    /**
     * @param columns   the property of list bean
     */
    public RecycleViewBinderAdapter(Context context, List<T> dataList, @LayoutRes int layoutRes, @IdRes int[] viewIds, String[] columns) {
        super(context, dataList);
        this.layoutRes = layoutRes;
        this.viewIds = viewIds;
        this.columns = columns;
        // Lengths are compared only when both arrays pass the isNull check; 3 view ids with 2
        // columns throw.
        if (!StringUtil.isNull(viewIds) && !StringUtil.isNull(columns) && viewIds.length != columns.length) {
            throw new IllegalArgumentException("viewIds's length must same than columns");
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout's own params apply and
        // RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
        InnerItemHolder itemHolder = new InnerItemHolder(itemView);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecycleViewBinderAdapter.InnerItemHolder) {
            ((InnerItemHolder) holder).bindViewHolder(dataList.get(position), position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Positions without data keep the default type from RecyclerView.Adapter, which is 0.
        int result = super.getItemViewType(position);
        if (getItemData(position) != null) {
            result = ITEM_TYPE_NORMAL;
        }
        return result;
    }

    class InnerItemHolder extends ARecycleViewHolder implements View.OnClickListener {

        private View[] views;
        private int position;

        public InnerItemHolder(View itemView) {
            super(itemView);
            // Views missing from the layout stay null here and are skipped when binding.
            views = new View[viewIds.length];

            for (int i = 0; i < viewIds.length; i++) {
                views[i] = itemView.findViewById(viewIds[i]);
            }
            // The listener is checked once, when the holder is built, so setting it later adds no
            // clicks to existing rows.
            if (onItemClickListener != null) {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void bindViewHolder(Object data, int position) {
            this.position = position;
            if (!StringUtil.isNull(views)) {
                for (int i = 0; i < views.length; i++) {
                    if (views[i] != null) {
                        if (!StringUtil.isNull(columns)) {
                            bindView(views[i], data, columns[i]);
                        } else {
                            bindView(views[i], data);
                        }

                    }
                }
            }
            // The tag marks the row as having data; onClick ignores rows whose tag is null.
            itemView.setTag(data);
        }

        private void bindView(View view, Object data) {
            if (view instanceof TextView) {
                // Any other data type leaves value null, so the TextView text is set to null.
                String value = null;
                if (data instanceof Integer) {
                    value = mContext.getResources().getString((Integer) data);
                    if (StringUtil.isNull(value)) {
                        value = String.valueOf(data);

                    }
                } else if (data instanceof String) {
                    value = String.valueOf(data);
                }

                bindTextView((TextView) view, value);


            } else if (view instanceof ImageView) {
                if (data instanceof Integer) {
                    bindImageView((ImageView) view, (Integer) data);
                } else if (data instanceof String) {
                    bindImageView((ImageView) view, String.valueOf(data));
                }
            }
        }

        private void bindView(View view, Object data, String column) {
            if (!StringUtil.isNull(column)) {
                Object value = getColumnValue(data, column);
                if (view instanceof TextView) {

                    // A missing property becomes the text "null" through String.valueOf, and the
                    // same string reaches bindImageView as a URL.
                    bindTextView((TextView) view, String.valueOf(value));

                } else if (view instanceof ImageView) {
                    bindImageView((ImageView) view, String.valueOf(value));
                }
            }
        }

        /**
         * A dotted path walks nested objects: "user.name" reads user from data, then name from
         * that, returning null as soon as a step is null. A path starting with a dot has indexOf 0
         * and is read as one property.
         */
        private Object getColumnValue(Object data, String column) {
            Object property = null;
            if (column.indexOf(".") > 0) {
                String[] columns = column.split("\\.");
                property = data;
                for (String sub : columns) {
                    if (property == null) {
                        break;
                    }
                    property = ReflectionUtils.getProperty(property, sub);
                }
            } else {
                property = ReflectionUtils.getProperty(data, column);
            }

            return property;
        }

        private void bindTextView(TextView view, String value) {
            view.setText(value);
        }

        private void bindImageView(ImageView view, int resource) {
            view.setImageResource(resource);
        }

        /**
         * A custom binder takes precedence. Without one, a non-empty URL is loaded through
         * ImageLoader, and an empty one sets resource 0, leaving the view without a drawable.
         */
        private void bindImageView(ImageView view, String url) {
            if (imageViewBinder != null) {
                imageViewBinder.bindImageView(view, url);
            } else if (!StringUtil.isNull(url)) {
                if (url.endsWith(".gif")) {
                    ImageLoader.getInstance().displayImage(url, view);
                } else {
                    ImageLoader.getInstance().displayImage(url, view);
                }
            } else {
                view.setImageResource(0);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                // The AdapterView argument is null and the id 0; position is the one recorded at
                // the last bind.
                onItemClickListener.onItemClick(null, v, position, 0);
            }
        }
    }

    /**
     * Lets callers take over how URL images are loaded; used for every bind after
     * setImageViewBinder.
     */
    public static interface ImageViewBinder {
        public void bindImageView(ImageView imageView, String url);
    }

    public ImageViewBinder getImageViewBinder() {
        return imageViewBinder;
    }

    public void setImageViewBinder(ImageViewBinder imageViewBinder) {
        this.imageViewBinder = imageViewBinder;
    }


}
