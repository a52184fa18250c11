/*
 * Shows channels as a four-column grid in one of two modes picked by the fragment arguments. In
 * view mode it loads the user's subscribed channels, opens a news screen on tap, and the menu
 * button starts SubscribeActivity with the current channel ids. In subscribe mode it loads the
 * full channel list, pre-checks the ids it was given, lets taps toggle a check mark, and the menu
 * button returns the checked channels to the caller under "rows". Each load shows the disk-cached
 * JSON first through uiHandler, then replaces it with the server response only if that differs.
 * When the edit result arrives, the list is rebuilt, cached and sent to the server in the
 * background, with all views reading the shared subscribeList field.
 */
package com.android.gztelecom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.ui.BaseFragment;
import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.android.gztelecom.ActionBarController;
import com.android.gztelecom.NoticeActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.SubscribeActivity;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.TodayNewsActivity;
import com.android.gztelecom.db.SubscribeChannel;
import com.android.gztelecom.model.SubscribeWrapper;
import com.android.restapi.httpclient.api.RestApiBBS;
import com.gc.materialdesign.views.ProgressBarHandlerCircularIndeterminate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class SubscribeFragment extends BaseFragment implements View.OnClickListener, Handler.Callback, ActionBarController {
	/**
	 * Argument keys read in onActivityCreated; the id key is also used on the Intent sent to
	 * SubscribeActivity.
	 */
	public final static String EXTRA_PARAMS_TYPE = "EXTRA_PARAMS_TYPE";
	public final static String EXTRA_PARAMS_SUBSCRIBEIDS = "EXTRA_PARAMS_SUBSCRIBEIDS";

	/**
	 * Mode values compared against subscribeType throughout the class.
	 */
	public static final int TYPE_SUBSCRIBE = 1;
	public static final int TYPE_SHOW_SUBSCRIBE = 2;

	/**
	 * what value of messages that carry a cached channel list from the loading thread to
	 * handleMessage.
	 */
	private static final int MSG_TYPE_UDPATE_LIST = 4626;

	/**
	 * Channel names matched by channelName in getExculdeChannel; after an edit, the matching
	 * channels are put back at the front of the list whatever the edit result holds.
	 */
	private static final String[] EXCLUDE_CHANNEL={"今日要闻"};
	
	@ViewInject(id = R.id.subscribe_gridview)
	private GridView subscribe_gridview;
	@ViewInject(id = R.id.subscribe_loading)
	private ProgressBarHandlerCircularIndeterminate subscribe_loading;
	@ViewInject(id = R.id.common_layout_loading_empty, click = "viewClick")
	private View common_layout_loading_empty;

	private LayoutInflater layoutInflater;
	/**
	 * The three sizes are computed once in onActivityCreated and applied to each newly inflated
	 * grid cell in getView.
	 */
	private int thumbs_item_width;
	private int thumbs_item_height;
	private int inner_item_height;
	private DisplayImageOptions options;
	private SubscribeAdapter subscribeAdapter;
	private Handler uiHandler;

	/**
	 * Single list the adapter reads for count and cells; handleMessage, onPostExecute and
	 * onActivityResult replace it, while taps in subscribe mode flip the subscribed flag of its
	 * elements in place.
	 */
	private List<SubscribeChannel> subscribeList = new ArrayList<SubscribeChannel>();

	// 1 代表订阅 2 代表查看 默认查看
	private int subscribeType = TYPE_SHOW_SUBSCRIBE;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_subscribe_layout, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		layoutInflater = LayoutInflater.from(getActivity());
		// Created on the main thread in Handler.Callback form, so messages sent from
		// doInBackground run handleMessage on the UI thread.
		uiHandler = new Handler(this);
		// Rounded corners, the same placeholder while loading, for an empty URI and on failure,
		// memory and disk caching, and a 16-bit ARGB_4444 bitmap config.
		options = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.subscribe_item_corner)))
				.showStubImage(R.drawable.pic_default_small).showImageForEmptyUri(R.drawable.pic_default_small)
				.showImageOnFail(R.drawable.pic_default_small).cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_4444).build();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width minus two outer margins and three gaps, split across four columns; for
		// example, a 1080 px width with a 16 px margin and an 8 px gap gives (1080 - 32 - 24) / 4
		// = 256 px per cell.
		thumbs_item_width = (dm.widthPixels - 2 * getResources().getDimensionPixelSize(R.dimen.common_list_item_space)
				- 3 * getResources().getDimensionPixelSize(R.dimen.subscribe_item_padding)) / 4;
		// The image is square inside the cell, less its inner padding on both sides; a cell height
		// adds room below it for the title.
		inner_item_height = thumbs_item_width - 2 * getResources().getDimensionPixelSize(R.dimen.subscribe_item_inner_padding);
		thumbs_item_height = thumbs_item_width + getResources().getDimensionPixelSize(R.dimen.subscribe_item_bottom_height);

		subscribe_loading.justDrawCycle();

		int[] subscribeIds = null;
		// Without arguments, the mode stays TYPE_SHOW_SUBSCRIBE and the ids stay null; if a bundle
		// lacks EXTRA_PARAMS_TYPE, getInt gives 0, which matches neither constant, so checks
		// against TYPE_SHOW_SUBSCRIBE take the subscribe-mode branch.
		try {
			Bundle bundle = getArguments();
			if (bundle != null) {
				subscribeType = bundle.getInt(EXTRA_PARAMS_TYPE);
				subscribeIds = bundle.getIntArray(EXTRA_PARAMS_SUBSCRIBEIDS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The ids reach the task as params[0] and are used only in subscribe mode.
		loadSubscribeCategory(subscribeIds);
	}

	@Override
	public void refreshView() {

	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (R.id.layout_loading_empty == v.getId()) {

		}
	}

	@Override
	public void refreshActionBar() {

	}

	@Override
	public void onMenuClick(View v) {
		// View mode: the cids of every shown channel, excluded ones included, go to the edit
		// screen so it can pre-check them.
		if (TYPE_SHOW_SUBSCRIBE == subscribeType) {
			int[] subscribeIds = new int[subscribeList.size()];
			for (int i = 0; i < subscribeList.size(); i++) {
				subscribeIds[i] = subscribeList.get(i).cid;
			}

			Intent intent = new Intent(getActivity(), SubscribeActivity.class);
			intent.putExtra(SubscribeFragment.EXTRA_PARAMS_SUBSCRIBEIDS, subscribeIds);
			startActivityForResult(intent, 120);
		} else {
			// Subscribe mode: only channels whose flag is set are returned, wrapped in a
			// SubscribeWrapper under "rows", which onActivityResult unwraps.
			ArrayList<SubscribeChannel> resultList = new ArrayList<SubscribeChannel>();
			for (int i = 0; i < subscribeList.size(); i++) {
				if (true == subscribeList.get(i).subscribed) {
					resultList.add(subscribeList.get(i));
				}
			}
			Intent intent = new Intent();
			intent.putExtra("rows", new SubscribeWrapper(resultList));
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	@Override
	public void onHomeClick(View v) {

	}

	private void initChannelView() {
		// The adapter is built once; as it reads subscribeList on every call, setting it again is
		// enough to redraw after the list is replaced.
		if (subscribeAdapter == null) {
			subscribeAdapter = new SubscribeAdapter();
		}
		subscribe_gridview.setAdapter(subscribeAdapter);
		subscribe_gridview.setOnItemClickListener(onItemClickListener);

		// Loading and empty views are hidden only for a non-empty list; an empty list leaves them
		// for onPostExecute to set.
		if (subscribeAdapter.getCount() > 0) {
			subscribe_loading.setVisibility(View.GONE);
			common_layout_loading_empty.setVisibility(View.GONE);
		}
	}

	private void loadSubscribeCategory(final int[] subscribeIds) {
		// Two stages per mode: cached JSON is parsed and posted to the UI at once, then the server
		// is asked and its list is returned only when the response is non-empty and differs from
		// the cache text.
		new AsyncTask<Object, Integer, Object>() {

			@Override
			protected void onPreExecute() {
				subscribe_loading.setVisibility(View.VISIBLE);
				common_layout_loading_empty.setVisibility(View.GONE);
			}

			@Override
			protected Object doInBackground(Object... params) {
				try {

					if (TYPE_SHOW_SUBSCRIBE == subscribeType) {
						String localCache = TelecomApplication.getInstance().getDiskLruCacheManager()
								.readStringfromCache("subscribed");
						// The message is sent from the background thread; handleMessage swaps the
						// list in on the UI thread.
						if (!StringUtil.isNull(localCache)) {
							Type listType = new TypeToken<List<SubscribeChannel>>() {
							}.getType();
							List<SubscribeChannel> subscribeList = new Gson().fromJson(localCache, listType);

							Message msg = uiHandler.obtainMessage(MSG_TYPE_UDPATE_LIST, subscribeList);
							uiHandler.sendMessage(msg);
						}

						String response = RestApiBBS.getSubscribedChannelList(TelecomApplication.getInstance().getSessionToken());
						// Comparing raw strings skips parsing and redrawing when the server sends
						// what is cached; the new text is cached before parsing, so a parse
						// failure still leaves it stored.
						if (!StringUtil.isNull(response) && !response.equals(localCache)) {

							TelecomApplication.getInstance().getDiskLruCacheManager()
									.writeStringToCache(response, "subscribed");

							Type listType = new TypeToken<List<SubscribeChannel>>() {
							}.getType();
							List<SubscribeChannel> subscribeList = new Gson().fromJson(response, listType);

							return subscribeList;
						} 
					} else {
						// for subscribe
						String localCache = TelecomApplication.getInstance().getDiskLruCacheManager()
								.readStringfromCache("subscribeChannelList");
						if (!StringUtil.isNull(localCache)) {
							Type listType = new TypeToken<List<SubscribeChannel>>() {
							}.getType();
							List<SubscribeChannel> subscribeList = new Gson().fromJson(localCache, listType);
							// Marks the channels whose cid was passed in; the cached and the
							// server list both get this, since each is parsed fresh.
							editSubscribeStatus(subscribeList, (int[]) params[0]);

							Message msg = uiHandler.obtainMessage(MSG_TYPE_UDPATE_LIST, subscribeList);
							uiHandler.sendMessage(msg);
						} 
						
						String response = RestApiBBS.getSubscribeChannelList(TelecomApplication.getInstance()
								.getSessionToken());
						if (!StringUtil.isNull(response) && !response.equals(localCache)) {

							TelecomApplication.getInstance().getDiskLruCacheManager()
									.writeStringToCache(response, "subscribeChannelList");

							Type listType = new TypeToken<List<SubscribeChannel>>() {
							}.getType();
							List<SubscribeChannel> subscribeList = new Gson().fromJson(response, listType);
							editSubscribeStatus(subscribeList, (int[]) params[0]);

							return subscribeList;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached on any exception and when the server response is empty or equal to the
				// cache, so onPostExecute keeps whatever list is shown.
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// A null result leaves subscribeList as set by the cache message, or as the
				// initial empty list.
				boolean success = false;
				if (result != null) {
					subscribeList = (List<SubscribeChannel>) result;
					success = true;
				}
				if (success) {
					initChannelView();
				}

				subscribe_loading.setVisibility(View.GONE);
				// The empty view appears only if neither cache nor server gave any channels.
				common_layout_loading_empty.setVisibility(subscribeList.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			protected void onCancelled() {
				subscribe_loading.setVisibility(View.GONE);
				common_layout_loading_empty.setVisibility(View.GONE);
			}
		}.execute(subscribeIds);
	}

	/**
	 * Only sets flags to true, never clears them; with ids {3, 7} and channels of cid 1, 3 and 5,
	 * only cid 3 is marked, and a null or empty id array changes nothing.
	 */
	private void editSubscribeStatus(List<SubscribeChannel> subscribeList, int[] channelIds) {
		if (!StringUtil.isNull(subscribeList) && channelIds != null && channelIds.length != 0) {
			for (int i = 0; i < subscribeList.size(); i++) {
				SubscribeChannel subscribeChannel = subscribeList.get(i);
				for (int j = 0; j < channelIds.length; j++) {
					if (subscribeChannel.cid == channelIds[j]) {
						subscribeChannel.subscribed = true;
					}
				}
			}
		}
	}

	/**
	 * Reads the channel from the ViewHolder tag set in getView, because getItem returns null.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ViewHolder itemViewHolder = (ViewHolder) view.getTag();

			if (TYPE_SHOW_SUBSCRIBE == subscribeType) {
				// In view mode two channel names open fixed screens; any other channel opens
				// TodayNewsActivity with its name, news type 2 and its cid.
				if("企业百事通".equals(itemViewHolder.data.channelName)) {
					startActivity(new Intent(getActivity(), NoticeActivity.class));
				}else if("今日要闻".equals(itemViewHolder.data.channelName)) {
					startActivity(new Intent(getActivity(),TodayNewsActivity.class));
				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(), TodayNewsActivity.class);
					intent.putExtra("EXTRA_PARAMS_TITLE", itemViewHolder.data.channelName);
					intent.putExtra("EXTRA_PARAMS_NEWS_TYPE", 2);
					intent.putExtra("EXTRA_PARAMS_CHANNEL_ID", itemViewHolder.data.cid);
					startActivity(intent);
				}
				
			} else {
				// The flag and icon are changed directly on the tapped cell without
				// notifyDataSetChanged; getView reads the same flag, so a recycled cell shows the
				// new state.
				ImageView subscribe_grid_item_delete = (ImageView) view.findViewById(R.id.subscribe_grid_item_delete);
				itemViewHolder.data.subscribed = !itemViewHolder.data.subscribed;
				subscribe_grid_item_delete.setImageResource(itemViewHolder.data.subscribed ? R.drawable.ico_selected
						: R.drawable.ico_unselected);
			}
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		// Any message is reported as handled, but only the update type replaces the list.
		if (MSG_TYPE_UDPATE_LIST == msg.what) {
			subscribeList = (List<SubscribeChannel>) msg.obj;
			initChannelView();
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("SubscribeFragment.onActivityResult: " + requestCode + " resultCode: " + resultCode);
		// Any RESULT_OK is handled here; the request code is only logged.
		if (resultCode == Activity.RESULT_OK) {
			// Taken from the old list before it is replaced, so the excluded channels survive even
			// though the edit screen may not return them.
			List<SubscribeChannel> excludeList=getExculdeChannel(subscribeList);
			
			List<SubscribeChannel> resultList = null;
			try {
				// A null Intent or a missing extra throws here and is caught, and the null check
				// below turns that into an empty result.
				SubscribeWrapper bindSubscribeWrapper = (SubscribeWrapper) (data.getParcelableExtra("rows"));
				resultList = bindSubscribeWrapper.getSubscribeList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (StringUtil.isNull(resultList)) {
				resultList = new ArrayList<SubscribeChannel>();
			}

			// 计算减去的 取消订阅的
			List<SubscribeChannel> unSubscribeList = new ArrayList<SubscribeChannel>();
			// Channels of the old list whose cid is missing from the result are unsubscribed; the
			// loop starts at index 1, so the first entry is never put on this list. With old cids
			// [1, 2, 3] and result [3], only cid 2 is unsubscribed.
			if (subscribeList.size() > 1) {
				for (int i = 1; i < subscribeList.size(); i++) {
					if (!checkExistChannel(resultList, subscribeList.get(i))) {
						unSubscribeList.add(subscribeList.get(i));
					}
				}
			}

			// The result list becomes the shown list with excluded channels prepended, e.g.
			// excluded [X] and result [C] give [X, C].
			subscribeList = resultList;
			subscribeList.addAll(0, excludeList);
			// The grid is redrawn before the server calls, which run in the background without
			// reporting back.
			initChannelView();
			// 异步处理订阅 和 取消订阅
			subscribeChannel(unSubscribeList, subscribeList);
		}
	}
	
	/**
	 * Keeps every channel whose name is in EXCLUDE_CHANNEL, grouped in the order of that array; a
	 * repeated name yields each match.
	 */
	private List<SubscribeChannel> getExculdeChannel(List<SubscribeChannel> subscribeList) {
		List<SubscribeChannel> excludeList=new ArrayList<SubscribeChannel>();
		for (int i = 0; i < EXCLUDE_CHANNEL.length; i++) {
			for (int j = 0; j <subscribeList.size(); j++) {
				if(EXCLUDE_CHANNEL[i].equals(subscribeList.get(j).channelName)) {
					excludeList.add(subscribeList.get(j));
				}
			}	
		}
		return excludeList;
	}

	/**
	 * Channels are the same when their cid matches; names and flags are ignored.
	 */
	private boolean checkExistChannel(List<SubscribeChannel> channelList, SubscribeChannel subscribe) {
		for (int i = 0; i < channelList.size(); i++) {
			if (channelList.get(i).cid == subscribe.cid) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Caches the new list under "subscribed" first, so the next view-mode load shows it, then
	 * sends two calls: flag 1 with every cid of the new list and flag 0 with the removed cids.
	 */
	private void subscribeChannel(final List<SubscribeChannel> unSubscribeList, final List<SubscribeChannel> subscribeList) {
		new AsyncTask<Object, Integer, Object>() {
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Object doInBackground(Object... params) {
				try {
					List<SubscribeChannel> unSubscribeList = (List<SubscribeChannel>) params[0];
					List<SubscribeChannel> subscribeList = (List<SubscribeChannel>) params[1];

					// Gson output of the in-memory list is cached, not server text, so the next
					// load's string comparison likely sees a difference and re-caches the server
					// response.
					String localCache = new Gson().toJson(subscribeList);
					TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(localCache, "subscribed");

					// 订阅频道
					StringBuffer channelIdsStr = new StringBuffer("");
					int i;
					for (i = 0; i < subscribeList.size(); i++) {
						// A comma follows every cid but the last, so cids 4, 9 and 12 give
						// "4,9,12"; an empty list gives an empty string and its call is skipped.
						channelIdsStr.append(subscribeList.get(i).cid + (i < subscribeList.size() - 1 ? "," : ""));
					}
					if (channelIdsStr.length() > 0) {
						RestApiBBS.subscribeChannel(TelecomApplication.getInstance().getSessionToken(), 1,
								channelIdsStr.toString());
					}

					StringBuffer unSubscribeStrs = new StringBuffer("");
					for (i = 0; i < unSubscribeList.size(); i++) {
						unSubscribeStrs.append(unSubscribeList.get(i).cid + (i < unSubscribeList.size() - 1 ? "," : ""));
					}
					// An exception in the subscribe call skips the unsubscribe call, as both share
					// one try block.
					if (unSubscribeStrs.length() > 0) {
						RestApiBBS.subscribeChannel(TelecomApplication.getInstance().getSessionToken(), 0,
								unSubscribeStrs.toString());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {

			}

			@Override
			protected void onCancelled() {

			}
		}.execute(unSubscribeList, subscribeList);

	}

	/**
	 * Items are identified through the ViewHolder tag, so getItem and getItemId return fixed
	 * values.
	 */
	private class SubscribeAdapter extends BaseAdapter {

		public SubscribeAdapter() {

		}

		@Override
		public int getCount() {
			return subscribeList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Logger.d("NewsListAdapter.getView: " + position + " convertView: " + convertView);
			ViewHolder itemViewHolder = null;
			// New cells get the image height and the fixed cell size computed in
			// onActivityCreated; recycled cells keep both and only get new data.
			if (convertView == null) {
				itemViewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.subscribe_grid_item, null);
				itemViewHolder.subscribe_grid_item_image = (ImageView) convertView
						.findViewById(R.id.subscribe_grid_item_image);
				itemViewHolder.subscribe_grid_item_delete = (ImageView) convertView
						.findViewById(R.id.subscribe_grid_item_delete);
				itemViewHolder.subscribe_grid_item_title = (TextView) convertView
						.findViewById(R.id.subscribe_grid_item_title);
				itemViewHolder.convertView = convertView;

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemViewHolder.subscribe_grid_item_image
						.getLayoutParams();
				layoutParams.height = inner_item_height;
				convertView.setLayoutParams(new AbsListView.LayoutParams(thumbs_item_width, thumbs_item_height));
				convertView.setTag(itemViewHolder);
			} else {
				itemViewHolder = (ViewHolder) convertView.getTag();
			}

			// The holder keeps the bound channel so the click listener can read or change it.
			itemViewHolder.data = subscribeList.get(position);
			if (!TextUtils.isEmpty(itemViewHolder.data.channelPicUrl)) {
				ImageLoader.getInstance().displayImage(itemViewHolder.data.channelPicUrl,
						itemViewHolder.subscribe_grid_item_image, options);
			}
			itemViewHolder.subscribe_grid_item_title.setText(itemViewHolder.data.channelName);

			// Subscribe mode shows a check mark that follows the flag; any other mode hides that
			// icon.
			if (TYPE_SUBSCRIBE == subscribeType) {
				itemViewHolder.subscribe_grid_item_delete
						.setImageResource(itemViewHolder.data.subscribed ? R.drawable.ico_selected
								: R.drawable.ico_unselected);
			} else {
				itemViewHolder.subscribe_grid_item_delete.setVisibility(View.GONE);
			}

			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}

	/**
	 * Holds the child views found once per inflated cell, plus the channel bound to it.
	 */
	private class ViewHolder {
		public SubscribeChannel data;
		public ImageView subscribe_grid_item_image;
		public ImageView subscribe_grid_item_delete;
		public TextView subscribe_grid_item_title;

		public View convertView;
	}

}
