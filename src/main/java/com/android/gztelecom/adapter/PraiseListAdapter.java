/*
 * Shows the praise entries of one article in an XListView, with a single placeholder row when
 * there are no entries. Callers fill praiseList through addPraise or setReplyList. loadDatas
 * starts a PraiseLoaderTask that reads cached JSON for the article on a background thread. On the
 * UI thread the task then updates the shared paging fields page_index and page_count, re-attaches
 * the adapter, toggles pull-to-load and ends the loading state. A new load cancels the running
 * one, and a cancelled task skips its UI step.
 */
package com.android.gztelecom.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.android.gztelecom.CommentActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.db.BBSPraise;
import com.android.gztelecom.json.ResultNewsComments;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PraiseListAdapter extends XListViewAdapter {

	/**
	 * The constructor or setReplyList may replace this list, and addPraise recreates it when it is
	 * null; getCount and getView treat an empty list as having no items.
	 */
	private List<BBSPraise> praiseList = new ArrayList<BBSPraise>();
	/**
	 * Holds the running loader so loadDatas can cancel it before starting another.
	 */
	private PraiseLoaderTask replyLoaderTask;
	private long articleId;
	
	
	public PraiseListAdapter(Context mContext, List<BBSPraise> praiseList,
			long articleId) {
		super(mContext);
		this.praiseList = praiseList;
		this.articleId = articleId;
	}
	
	public void addPraise(BBSPraise reply) {
		addPraise(0, reply);
	}

	/**
	 * Inserts without notifying the list view, so callers must refresh it themselves; index 0 puts
	 * the entry first, as the one-argument overload does.
	 */
	public void addPraise(int index, BBSPraise reply) {
		if (praiseList == null) {
			praiseList = new ArrayList<BBSPraise>();
		}
		praiseList.add(index, reply);
	}
	
	@Override
	public void stopLoading(boolean success) {
		super.stopLoading(success, success ? 0 : 4);
	}
	
	public void scrollToTop() {		
		xListView.scrollTo(0, 0);
	}
	
	@Override
	public View loadXListView(View container) {
		// Builds the view only once, and later calls return the same rootLayout; an empty list
		// triggers an immediate refresh, and both pull gestures are then switched off.
		if (rootLayout == null) {
			super.loadXListView(container);
			xListView.setAdapter(this);
			if (StringUtil.isNull(praiseList)) {
				xListView.doRefresh();
			}
			xListView.setPullLoadEnable(false);
			xListView.setPullRefreshEnable(false);
		}
		return rootLayout;
	}
	
	@Override
	public int getCount() {
		// Reports 1 for an empty list so getView can show the single empty placeholder row.
		return StringUtil.isNull(praiseList) ? 1 : praiseList.size();
	}

	@Override
	public int getEmptyLayoutResource() {
		return R.layout.reply_list_empty;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ItemViewHolder {
		View convertView;
		ImageView praise_item_thumbs_image;
		TextView praise_item_text_title;
		TextView praise_item_text_time_author;
		TextView praise_item_text_desc;

		Object data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (StringUtil.isNull(praiseList)) {
			convertView = layoutInflater.inflate(R.layout.praise_list_empty, null);		
		}else{
			final BBSPraise data = praiseList.get(position);
			ItemViewHolder itemViewHolder;				
			// Views inflated for the empty placeholder carry no ItemViewHolder tag, so they are
			// never reused for real rows.
			if (convertView == null || !(convertView.getTag() instanceof ItemViewHolder)) {
			convertView = layoutInflater.inflate(R.layout.praise_list_item, null);
			itemViewHolder = new ItemViewHolder();
			itemViewHolder.convertView = convertView;
			itemViewHolder.praise_item_thumbs_image = (ImageView) convertView
						.findViewById(R.id.praise_item_thumbs_image);			
			itemViewHolder.praise_item_text_title = (TextView) convertView
						.findViewById(R.id.praise_item_text_title);
			convertView.setTag(itemViewHolder);
						
			} else {
				itemViewHolder = (ItemViewHolder) convertView.getTag();
				}
						  
			// Rebinding is skipped when the recycled row already shows an equal entry, which
			// avoids reloading the avatar image.
			if (itemViewHolder.data == null
					|| !itemViewHolder.data.equals(data)) {
				itemViewHolder.praise_item_text_title.setText(data.userName);
				if (!TextUtils.isEmpty(data.headPortrait)) {
					imageLoader.displayImage(data.headPortrait,
								itemViewHolder.praise_item_thumbs_image);					
				}
					itemViewHolder.data = data;
				}
			}
		return convertView;
		}

	@Override
	public void loadDatas(boolean loadMore) {
		// Cancelling first keeps an older task from overwriting a newer load, because
		// onPostExecute returns early once its task is cancelled.
		try {
			if (replyLoaderTask != null) {
				replyLoaderTask.cancel(true);
			}
			replyLoaderTask = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		replyLoaderTask = new PraiseLoaderTask(loadMore);
		replyLoaderTask.execute();
	}
	
	private class PraiseLoaderTask extends AsyncTask<String, Integer, Object> {
		private boolean loadMore;

		public PraiseLoaderTask(boolean loadMore) {
			this.loadMore = loadMore;
		}

		@Override
		protected void onPreExecute() {
			if (!loadMore) {
				xListView.setPullLoadEnable(true);
			}
		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				Logger.d("CategoryShowListLoader.doInBackground: " + params
						+ " loadMore: " + loadMore);
				String jsonText = null;
				// Stops paging once page_index has passed the stored total; for example,
				// page_count 3 and page_index 4 return null at once on a load-more.
				if (page_count < page_index && loadMore) {
					return null;
				}
				// A fresh load restarts at page 1 and takes its data from the disk cache entry
				// keyed by "replyList" plus the article id.
				if (!loadMore) {
					page_index = 1;
					jsonText = TelecomApplication
							.getInstance()
							.getDiskLruCacheManager()
							.readStringfromCache("replyList" + articleId);
					if (!StringUtil.isNull(jsonText)) {
						ResultNewsComments result = new Gson().fromJson(
								jsonText,
								ResultNewsComments.class);
						uiHandler.sendMessage(uiHandler.obtainMessage(273));		
					}
				}

				// Cached text is parsed and written back under the same key before being returned;
				// a parse exception lands in the catch and the task yields null.
				if (!StringUtil.isNull(jsonText)) {
					ResultNewsComments result = new Gson().fromJson(jsonText,
							ResultNewsComments.class);
					TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(jsonText,
							"replyList"+articleId);
					return result;
				}							
			} catch (Exception e) {
				e.printStackTrace();
				}

			return null;
			}
		
		@Override
		protected void onPostExecute(Object result) {
			boolean succes = false;
			Logger.d("CategoryShowListLoader.onPostExecute: " + result
					+ " loadMore: " + loadMore);
			if (isCancelled()) {
				return;
			}

			// Success needs a non-null result whose rows list is not empty.
			ResultNewsComments reply = (ResultNewsComments) result;

			if (result == null || StringUtil.isNull(reply.rows)) {
				succes = false;
			} else {
				succes = true;
			}
			
			try {
				if (succes) {
					// Each successful page advances page_index, so after the first page it is 2;
					// when total is at most that value, pull-to-load is switched off.
					page_count = reply.total;
					page_index += 1;
					if(loadMore){
						}
					if (!loadMore) {
						xListView.setAdapter(PraiseListAdapter.this);
					} else {
						notifyDataSetChanged();
					}
					if (reply.total <= page_index) {
						xListView.setPullLoadEnable(false);
					}

					if (mContext instanceof CommentActivity) {
						((CommentActivity) mContext)
								.setMenuTitle(praiseList.size() + "条");
					}
				} else {
					if (!loadMore) {
						if (result != null && StringUtil.isNull(reply.rows)) {
							xListView.setAdapter(PraiseListAdapter.this);
						}
						}
					}
		
				// Read as (loadMore && !succes) || (...). For example, total 2 and page_index 2
				// after a success end loading with state 3 and a footer saying there are no more
				// replies. Otherwise stopLoading maps success to state 0 and failure to 4.
				if (loadMore && !succes || (result != null && reply.total <= page_index && reply.total >= 1)) {
					stopLoading(succes, 3);
					xListView.getFooterView().setStateMessage("没有更多回复了");
				} else {
					stopLoading(succes);
				}
		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onCancelled() {
			Logger.d("PraiseListAdapter.onCancelled.loadMore: " + loadMore);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
	
	public void setReplyList(List<BBSPraise> replyList) {
		this.praiseList = replyList;
	}

}
