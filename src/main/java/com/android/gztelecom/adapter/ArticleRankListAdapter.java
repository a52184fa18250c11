/*
 * Shows a publication ranking in one of two forms, chosen by the constructor type: unit rows
 * (TopicRank) or person rows (ManRank). loadDatas starts a NewsLoaderTask, which fetches the
 * ranking JSON with the session token, writes it to the disk cache under a key for each type, and
 * parses it with Gson. onPostExecute replaces rankList only when the result is non-empty. On a
 * first load of the person ranking, the task also parses the cached JSON and posts its rows
 * through uiHandler, so handleMessage shows them before the network reply arrives. getView binds
 * rank, unit and count, and styles the first three positions differently from the rest.
 */
package com.android.gztelecom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.base.ui.widget.ViewPagerScroller;
import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.android.gztelecom.R;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.db.ManRank;
import com.android.gztelecom.db.TopicRank;
import com.android.gztelecom.json.ResultManRank;
import com.android.restapi.httpclient.api.RestApiNews;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 发稿排行列表（单位 / 个人）
 *
 */
public class ArticleRankListAdapter extends XListViewAdapter {
	
	private int                   news_title_read_color;
	/**
	 * The one loader in flight; loadDatas cancels it before starting a new one.
	 */
	private NewsLoaderTask        videoPathLoader;
	/**
	 * RANK_TYPE_UNIT or RANK_TYPE_MAN; it selects the layouts, the row binder and the API the
	 * loader calls.
	 */
	private int                   rankType;
	
	/**
	 * Holds TopicRank items for the unit type and ManRank items for the person type; getView casts
	 * by rankType, so the contents must match it.
	 */
	private List				  rankList = new ArrayList();
	public static final int       RANK_TYPE_UNIT = 1; //单位排序
	public static final int       RANK_TYPE_MAN = 2; //个人排序
	/**
	 * Latest parsed person ranking; its personalSort and personalPubCount fill the header views
	 * whenever row 0 is bound.
	 */
	private ResultManRank         resultManRank;
	
	public ArticleRankListAdapter(Context context , int type) {
		super(context);
		
		this.rankType = type;
		// Set to the maximum so the loader's check page_count < page_index is never true and never
		// skips a request.
		page_count = Integer.MAX_VALUE;

		news_title_read_color = context.getResources().getColor(R.color.news_title_read_color);
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	@Override
	public int getCount() {
		return StringUtil.isNull(rankList) ? 0 : rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	protected int getXlistLayoutResource() {
		return RANK_TYPE_UNIT == rankType ? R.layout.rank_list_unit_layout : R.layout.rank_list_man_layout;
	}

	@Override
	public View loadXListView(View contentView) {
		// The view is built once: later calls return the cached rootLayout without re-attaching
		// the adapter. A refresh starts only while there are no rows yet.
		if(rootLayout == null){
	        super.loadXListView(contentView) ;
	        
	        xListView.setAdapter(this) ;
	        xListView.setPullLoadEnable(false);
	        
	        if( StringUtil.isNull(rankList) )
	        	xListView.doRefresh() ;
		}
        return rootLayout;
	}
	
	/*************************************************************************************************************
	 * 
	 * 
	 *          adapter get view
	 *
	 *
	 *************************************************************************************************************
	 */

	private void initViewPagerScroll(ViewPager mViewPager) {
		 try {  
             Field mScroller = ViewPager.class.getDeclaredField("mScroller");  
             mScroller.setAccessible(true);  
            
             ViewPagerScroller scroller = new ViewPagerScroller(mViewPager.getContext());  
             //设置动画的持续时间
             scroller.setScrollDuration(1500);  
              
             mScroller.set(mViewPager, scroller);  
         } catch (NoSuchFieldException e) {  
         	
         } catch (IllegalArgumentException e) {  
         }catch (IllegalAccessException e){  
         }  
	} 
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Logger.d("NewsListAdapter.getView: " + position + " convertView: " + convertView);
    	
    	// For the unit type resultManRank is never assigned, so the header is only written for the
    	// person ranking.
    	if(position == 0 && resultManRank != null){
    		((TextView)rootLayout.findViewById(R.id.rank_item_user_sort)).setText(resultManRank.personalSort);
    		((TextView)rootLayout.findViewById(R.id.rank_item_user_count)).setText(resultManRank.personalPubCount);
    	}
    	ItemViewHolder holder = null;
    	
    	if( convertView != null && convertView.getTag() instanceof ItemViewHolder ){
			holder = ( ItemViewHolder )convertView.getTag();
    	}
    	
    	// New rows inflate the item layout for the current type and store a holder as the tag,
    	// which is found again when the view is recycled.
    	if(convertView == null){
    		if(RANK_TYPE_UNIT == rankType){
    			convertView = layoutInflater.inflate(R.layout.fragment_rank_unit_item, null);
    		}else{
    			convertView = layoutInflater.inflate(R.layout.fragment_rank_man_item, null);
    		}
    		
			holder = new ItemViewHolder();
	        holder.convertView = convertView;
	        convertView.setTag(holder);
    	}else{
    		convertView = holder.convertView;
		}

    	// Both binders are called with the list position, which drives their top-three styling.
    	if(RANK_TYPE_UNIT == rankType){
    		holder.data = (TopicRank)rankList.get(position);
    		getUnitItemView(convertView , position , (TopicRank)holder.data) ;
    	}else{
    		holder.data = (ManRank)rankList.get(position);
    		getManItemView(convertView , position , (ManRank)holder.data) ;
    	}
    	
        return convertView;
    }
    
    /**
     * Fills rank, unit name and publication count. Positions 0 to 2 get a filled rank badge with
     * white text and a matching count color; positions 1 and 2 share the same count color.
     */
    private View getUnitItemView(View rootLayout , int position , TopicRank unitRank) {
    	TextView rankTV = (TextView)rootLayout.findViewById(R.id.unit_title_rank);
    	TextView unitTV = (TextView)rootLayout.findViewById(R.id.unit_title_unit);
    	TextView nameTV = (TextView)rootLayout.findViewById(R.id.unit_title_total);
    	
    	// Concatenating with "" turns sort and pubCount into text for setText.
    	rankTV.setText(""+unitRank.sort);
    	unitTV.setText(unitRank.unitName);
    	nameTV.setText(""+unitRank.pubCount);
    	
    	if(position == 0){
			rankTV.setBackgroundColor(Color.parseColor("#dc0100"));
			rankTV.setTextColor(Color.WHITE);
			nameTV.setTextColor(Color.parseColor("#dc0100"));
		}else if(position == 1){
			rankTV.setBackgroundColor(Color.parseColor("#e45100"));
			rankTV.setTextColor(Color.WHITE);
			nameTV.setTextColor(Color.parseColor("#e45100"));
		}else if(position == 2){
			rankTV.setBackgroundColor(Color.parseColor("#e3ad00"));
			rankTV.setTextColor(Color.WHITE);
			nameTV.setTextColor(Color.parseColor("#e45100"));
		}else{
			rankTV.setBackgroundColor(Color.TRANSPARENT);
			rankTV.setTextColor(Color.parseColor("#737373"));
			nameTV.setTextColor(Color.parseColor("#737373"));
		}
		
		return rootLayout;
	}
    
    /**
     * Same scheme as the unit binder, plus the person's full name in its own view; only the badge
     * and the count are colored.
     */
    private View getManItemView(View rootLayout , int position , ManRank manRank) {
    	TextView rankTV = (TextView)rootLayout.findViewById(R.id.unit_title_rank);
    	TextView unitTV = (TextView)rootLayout.findViewById(R.id.unit_title_unit);
    	TextView nameTV = (TextView)rootLayout.findViewById(R.id.unit_title_name);
    	TextView countTV = (TextView)rootLayout.findViewById(R.id.unit_title_total);
    	
    	rankTV.setText(""+manRank.sort);
    	unitTV.setText(manRank.unitName);
    	nameTV.setText(manRank.fullname);
    	countTV.setText(""+manRank.pubCount);
    	
    	if(position == 0){
			rankTV.setBackgroundColor(Color.parseColor("#dc0100"));
			rankTV.setTextColor(Color.WHITE);
			countTV.setTextColor(Color.parseColor("#dc0100"));
		}else if(position == 1){
			rankTV.setBackgroundColor(Color.parseColor("#e45100"));
			rankTV.setTextColor(Color.WHITE);
			countTV.setTextColor(Color.parseColor("#e45100"));
		}else if(position == 2){
			rankTV.setBackgroundColor(Color.parseColor("#e3ad00"));
			rankTV.setTextColor(Color.WHITE);
			countTV.setTextColor(Color.parseColor("#e45100"));
		}else{
			rankTV.setBackgroundColor(Color.TRANSPARENT);
			int textColor = Color.parseColor("#737373");
			rankTV.setTextColor(textColor);
			countTV.setTextColor(textColor);
		}
		
		return rootLayout;
	}
	
    private class ItemViewHolder{
    	Object data ;
		View convertView ;
	}
    
	/*************************************************************************************************************
	 * 
	 * 
	 *          data loader
	 *
	 *
	 *************************************************************************************************************
	 */
	private class NewsLoaderTask extends AsyncTask<String, Integer, Object> {
		
		private boolean         loadMore;
		
		private static final int ResultNews = 0;

		public NewsLoaderTask(boolean load_more) {
			loadMore = load_more;
		}
		
		@Override
		protected void onPreExecute() {
			// A fresh load enables pull-load while it runs; onPostExecute disables it again
			// whatever the outcome.
			if (loadMore == false) {
				xListView.setPullLoadEnable(true);
			}
		}

    	@Override
		protected Object doInBackground(String... params) {
			List resultList = null;
			
			try {
				Logger.d("CategoryShowListLoader.doInBackground: " + params + " loadMore: " + loadMore);
				
			    // page_count is Integer.MAX_VALUE, so this early return is never taken.
			    if ((page_count < page_index && loadMore)) {
			    	return null;
			    }
			    
				String json = null;
				
				// The unit ranking is network only. The JSON is cached before parsing, so text
				// that fails to parse still ends up cached.
				if(RANK_TYPE_UNIT == rankType){
					json = RestApiNews.getUnitRankList(TelecomApplication.getInstance().getSessionToken());
					
					if(!StringUtil.isNull(json)){
						
			    		TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(json, "RANK_TYPE_UNIT");
						
						// The TypeToken keeps the element type for Gson, which expects the
						// response to be a top-level array of TopicRank.
						Type type = new TypeToken<List<TopicRank>>(){}.getType();
						resultList = new Gson().fromJson(json, type);
					}
				}else if(RANK_TYPE_MAN == rankType){
					
					// Cached preview: only on a non-load-more request while the list is empty.
					// page_index is reset to 1, the JSON cached under RANK_TYPE_MAN is parsed, and
					// its rows are posted as message 273 so they show while the network call runs.
					if(!loadMore && getCount() <= 0){
						
						page_index = 1;
						
						json = TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("RANK_TYPE_MAN");
						
						if(!StringUtil.isNull(json)){
							resultManRank = new Gson().fromJson(json, ResultManRank.class);
							
							if(resultManRank != null && !StringUtil.isNull(resultManRank.rows)){
								uiHandler.sendMessage(uiHandler.obtainMessage(273, resultManRank.rows));
							}
						}
					}
					
					// The network reply is always fetched. It overwrites the cache and
					// resultManRank, and its rows become the result that onPostExecute puts in
					// place of the cached rows.
					json = RestApiNews.getManRankList(TelecomApplication.getInstance().getSessionToken());
					
					if(!StringUtil.isNull(json)){
						
			    		TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(json, "RANK_TYPE_MAN");
			    		
			    		resultManRank = new Gson().fromJson(json, ResultManRank.class);
			    		
			    		if(resultManRank != null)
			    			resultList = resultManRank.rows;
					}
				}
				
			} catch (Exception e) {
				// Any exception is only printed, and whatever resultList holds is returned,
				// usually null; onPostExecute then treats the load as failed and keeps the current
				// rows.
				e.printStackTrace() ;
			}
	    	return resultList ;
		}

		@Override
		protected void onPostExecute(Object result) {
			Logger.d("ArticleRankListAdapter.onPostExecute: " + result + " loadMore: " + loadMore);
			boolean succes = false;

			try {
				// A null or empty result leaves rankList unchanged and calls stopLoading(false).
				if (!isCancelled() ) {

					if (result != null && !StringUtil.isNull((List)result)) {
						succes = true;
					}
					
					if (succes) {
						
						rankList = (List)result;
						notifyDataSetChanged();
					}

					// stopLoading is told whether rows were replaced, then pull-load is switched
					// off.
					stopLoading(succes);
					xListView.setPullLoadEnable(false);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onCancelled() {
			Logger.d("CategoryShowListLoader.onCancelled.loadMore: " + loadMore);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}

	@Override
	public void loadDatas(boolean isLoadMore) {
		
		try{
			if (videoPathLoader != null) {
				// The previous task is cancelled with interruption, and AsyncTask then calls its
				// onCancelled instead of onPostExecute, so only the newest task can replace
				// rankList.
				videoPathLoader.cancel(true);
			}
			videoPathLoader = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		videoPathLoader = new NewsLoaderTask(isLoadMore);
		// Runs with no parameters; doInBackground only logs params.
		videoPathLoader.execute();
	}
	
	@Override
	public void setFilterParams(Object... params) {
		super.setFilterParams(params);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 273: the cached personal ranking, shown (on the UI thread) until the fresh one arrives.
		if (273 == msg.what) {
			rankList = (List) msg.obj;
			notifyDataSetChanged();
		}
		// After the local handling, the message is also passed to the base class.
		return super.handleMessage(msg);
	}
}
