package com.android.gztelecom.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.ui.BaseFragment;
import com.android.gztelecom.ExChangeMainActivity2;
import com.android.gztelecom.LineChannelActivity;
import com.android.gztelecom.MagazineActivity;
import com.android.gztelecom.NoticeActivity;
import com.android.gztelecom.R;
import com.android.gztelecom.SpecialCollectionActivity;
import com.android.gztelecom.SpecialNewsActivity;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.TodayNewsActivity;
import com.android.gztelecom.VideoGalleryActivity;
import com.android.gztelecom.YuleMainActivity;
import com.android.gztelecom.db.Channel;
import com.android.restapi.httpclient.api.RestApiCommon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页: the home channels of TelecomApplication.indexCategories as a grid, each with its unread
 * count. The channel id decides the screen a tap opens (the same ids as the favourite and message
 * tabs); any other id is a party-building channel and opens its news list.
 */
public class IndexFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	public static final int CID_TODAY_NEWS = 1;
	public static final int CID_LINE_POINTS = 2;
	public static final int CID_MAGAZINE = 3;
	public static final int CID_KNOWING_ENTERPRISE = 4;
	public static final int CID_ENTERTAINMENT = 5;
	public static final int CID_EXCHANGE = 6;
	public static final int CID_THEMATIC = 7;
	public static final int CID_VIDEO = 8;
	public static final int CID_SPECIAL_COLLECTION = 9;
	public static final int CID_LITERARY = 10;

	/**
	 * Key of each channel's count in TelecomApplication.channelUnread, as the screens name it in
	 * their ACTION_FRESH_CHANNEL broadcasts.
	 */
	private static final SparseArray<String> UNREAD_KEYS = new SparseArray<String>();

	static {
		UNREAD_KEYS.put(CID_TODAY_NEWS, "todayNewsUnReadTotal");
		UNREAD_KEYS.put(CID_LINE_POINTS, "linePointsUnReadTotal");
		UNREAD_KEYS.put(CID_MAGAZINE, "magazineUnReadTotal");
		UNREAD_KEYS.put(CID_KNOWING_ENTERPRISE, "knowingEnterpriseUnReadTota");
		UNREAD_KEYS.put(CID_ENTERTAINMENT, "entertUnReadTota");
		UNREAD_KEYS.put(CID_EXCHANGE, "exChangeUnReadTota");
		UNREAD_KEYS.put(CID_THEMATIC, "thematicUnReadTota");
	}

	private static final String CACHE_KEY_INDEX_CHANNEL = "CACHE_KEY_INDEX_CHANNEL";

	private GridView index_channel_gridview;
	private View index_channel_loading;
	private View index_channel_empty;

	private LayoutInflater layoutInflater;
	private DisplayImageOptions options;
	private int item_size;
	private List<Channel> channelList = new ArrayList<Channel>();
	private ChannelLoaderTask channelLoaderTask;
	private ChannelAdapter channelAdapter = new ChannelAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_index_layout, container, false);
		index_channel_gridview = (GridView) rootView.findViewById(R.id.index_channel_gridview);
		index_channel_loading = rootView.findViewById(R.id.index_channel_loading);
		index_channel_empty = rootView.findViewById(R.id.index_channel_empty);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		layoutInflater = LayoutInflater.from(getActivity());
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.channel_item_corner)))
				.showStubImage(R.drawable.pic_default_small)
				.showImageForEmptyUri(R.drawable.pic_default_small)
				.showImageOnFail(R.drawable.pic_default_small).cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();
		// Four columns, each cell padded by one item space on every side, inside a grid padded by
		// one more on the left and right.
		int item_space = getResources().getDimensionPixelSize(R.dimen.channel_item_space);
		item_size = (getResources().getDisplayMetrics().widthPixels - item_space * 10) / 4;

		index_channel_gridview.setAdapter(channelAdapter);
		index_channel_gridview.setOnItemClickListener(this);
		index_channel_empty.setOnClickListener(this);

		IntentFilter intentFilter = new IntentFilter("ACTION_FRESH_CHANNEL");
		intentFilter.addAction("ACTION_FRESH_MESSAGE");
		getActivity().registerReceiver(unreadReceiver, intentFilter);

		if (TelecomApplication.indexCategories != null && !TelecomApplication.indexCategories.isEmpty()) {
			showChannels(TelecomApplication.indexCategories);
		} else {
			loadChannels(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts may have changed while another screen was in front.
		channelAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			getActivity().unregisterReceiver(unreadReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (channelLoaderTask != null) {
			channelLoaderTask.cancel(true);
		}
	}

	/**
	 * Reselecting the tab reloads the channels from the server.
	 */
	@Override
	public void refreshView() {
		if (rootView != null) {
			loadChannels(true);
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (R.id.index_channel_empty == v.getId()) {
			loadChannels(true);
		}
	}

	private void loadChannels(boolean fromServer) {
		if (channelLoaderTask != null) {
			channelLoaderTask.cancel(true);
		}
		channelLoaderTask = new ChannelLoaderTask(fromServer);
		channelLoaderTask.execute();
	}

	private void showChannels(List<Channel> channels) {
		channelList = channels != null ? channels : new ArrayList<Channel>();
		index_channel_loading.setVisibility(View.GONE);
		index_channel_empty.setVisibility(channelList.isEmpty() ? View.VISIBLE : View.GONE);
		channelAdapter.notifyDataSetChanged();
	}

	/**
	 * The count in channelUnread when the channel has a key there, else the server's count for
	 * the channel.
	 */
	public static int getUnreadCount(Channel channel) {
		String key = UNREAD_KEYS.get(channel.cid);
		JSONObject channelUnread = TelecomApplication.channelUnread;
		if (key != null && channelUnread != null && channelUnread.has(key)) {
			return Math.max(0, channelUnread.optInt(key));
		}
		return Math.max(0, channel.unReadTotal);
	}

	/**
	 * The screen of each home channel, with the extras it reads.
	 */
	public static Intent getChannelIntent(Context context, Channel channel) {
		Intent intent = new Intent();
		switch (channel.cid) {
			case CID_TODAY_NEWS:
				intent.setClass(context, TodayNewsActivity.class);
				intent.putExtra(TodayNewsActivity.EXTRA_PARAMS_NEWS_TYPE, NewsGatherFragment.NEWS_TYPE_TODAYNEWS);
				intent.putExtra(TodayNewsActivity.EXTRA_PARAMS_TITLE, TextUtils.isEmpty(channel.channelName)
						? TodayNewsActivity.CHANNEL_TITLE_TODAYNEWS : channel.channelName);
				break;
			case CID_LINE_POINTS:
				intent.setClass(context, LineChannelActivity.class);
				break;
			case CID_MAGAZINE:
				intent.setClass(context, MagazineActivity.class);
				break;
			case CID_KNOWING_ENTERPRISE:
				intent.setClass(context, NoticeActivity.class);
				break;
			case CID_ENTERTAINMENT:
				intent.setClass(context, YuleMainActivity.class);
				break;
			case CID_EXCHANGE:
				intent.setClass(context, ExChangeMainActivity2.class);
				break;
			case CID_THEMATIC:
				intent.setClass(context, SpecialNewsActivity.class);
				break;
			case CID_VIDEO:
				intent.setClass(context, VideoGalleryActivity.class);
				if (!TextUtils.isEmpty(channel.channelName)) {
					intent.putExtra(TodayNewsActivity.EXTRA_PARAMS_TITLE, channel.channelName);
				}
				break;
			case CID_SPECIAL_COLLECTION:
			case CID_LITERARY:
				intent.setClass(context, SpecialCollectionActivity.class);
				intent.putExtra(SpecialCollectionActivity.EXTRA_PARAMS_TITLE, channel.channelName);
				intent.putExtra(SpecialCollectionActivity.EXTRA_PARAMS_NEWS_TYPE, CID_LITERARY == channel.cid
						? SpecialCollectionActivity.NEWS_TYPE_YULE : SpecialCollectionActivity.NEWS_TYPE_ZHUANTI);
				break;
			default:
				// Any other home channel is a party-building channel with its own news list.
				intent.setClass(context, TodayNewsActivity.class);
				intent.putExtra(TodayNewsActivity.EXTRA_PARAMS_TITLE, channel.channelName);
				intent.putExtra(TodayNewsActivity.EXTRA_PARAMS_NEWS_TYPE, NewsGatherFragment.NEWS_TYPE_DANGJIAN);
				intent.putExtra(TodayNewsActivity.EXTRA_PARAMS_CHANNEL_ID, channel.cid);
				break;
		}
		return intent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0 && position < channelList.size()) {
			startActivity(getChannelIntent(getActivity(), channelList.get(position)));
		}
	}

	/**
	 * ACTION_FRESH_CHANNEL: a screen has read EXTRA_READ_COUNT items of the channel named
	 * EXTRA_CHANNEL_NAME, which come off its count. ACTION_FRESH_MESSAGE: MessageService brought
	 * new counts.
	 */
	private BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTION_FRESH_CHANNEL".equals(intent.getAction()) && intent.hasExtra("EXTRA_CHANNEL_NAME")) {
				String key = intent.getStringExtra("EXTRA_CHANNEL_NAME");
				int readCount = intent.getIntExtra("EXTRA_READ_COUNT", 0);
				JSONObject channelUnread = TelecomApplication.channelUnread;
				try {
					if (channelUnread != null && channelUnread.has(key)) {
						channelUnread.put(key, Math.max(0, channelUnread.optInt(key) - readCount));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				for (Channel channel : channelList) {
					if (key != null && key.equals(UNREAD_KEYS.get(channel.cid))) {
						channel.unReadTotal = Math.max(0, channel.unReadTotal - readCount);
					}
				}
			} else if ("ACTION_FRESH_MESSAGE".equals(intent.getAction()) && channelList.isEmpty()
					&& TelecomApplication.indexCategories != null) {
				showChannels(TelecomApplication.indexCategories);
			}
			channelAdapter.notifyDataSetChanged();
		}
	};

	private class ChannelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return channelList.size();
		}

		@Override
		public Object getItem(int position) {
			return channelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return channelList.get(position).cid;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.channel_child_item, parent, false);
				ImageView channel_grid_image = (ImageView) convertView.findViewById(R.id.channel_grid_image);
				channel_grid_image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, item_size));
			}
			Channel channel = channelList.get(position);
			((TextView) convertView.findViewById(R.id.channel_grid_title)).setText(channel.getChannelName());
			ImageLoader.getInstance().displayImage(channel.getChannelPicUrl(),
					(ImageView) convertView.findViewById(R.id.channel_grid_image), options);

			TextView index_item_text_tips = (TextView) convertView.findViewById(R.id.index_item_text_tips);
			int unread = getUnreadCount(channel);
			if (unread > 0) {
				index_item_text_tips.setVisibility(View.VISIBLE);
				index_item_text_tips.setText(unread > 99 ? "99+" : String.valueOf(unread));
			} else {
				index_item_text_tips.setVisibility(View.GONE);
			}
			convertView.setTag(channel);
			return convertView;
		}
	}

	/**
	 * Without fromServer the cached list is used when there is one. A list from the server
	 * replaces TelecomApplication.indexCategories and the cache.
	 */
	private class ChannelLoaderTask extends AsyncTask<Void, Integer, List<Channel>> {

		private final boolean fromServer;

		ChannelLoaderTask(boolean fromServer) {
			this.fromServer = fromServer;
		}

		@Override
		protected void onPreExecute() {
			if (channelList.isEmpty()) {
				index_channel_loading.setVisibility(View.VISIBLE);
				index_channel_empty.setVisibility(View.GONE);
			}
		}

		@Override
		protected List<Channel> doInBackground(Void... params) {
			TelecomApplication application = TelecomApplication.getInstance();
			Gson gson = new Gson();
			try {
				if (!fromServer && application.getDiskLruCacheManager() != null) {
					String cache = application.getDiskLruCacheManager().readStringfromCache(CACHE_KEY_INDEX_CHANNEL);
					if (!TextUtils.isEmpty(cache)) {
						List<Channel> channels = gson.fromJson(cache, new TypeToken<List<Channel>>() {
						}.getType());
						if (channels != null && !channels.isEmpty()) {
							return channels;
						}
					}
				}
				String sessionToken = application.getSessionToken();
				if (TextUtils.isEmpty(sessionToken) || isCancelled()) {
					return null;
				}
				String response = RestApiCommon.getIndexChannel(sessionToken);
				if (!TextUtils.isEmpty(response)) {
					List<Channel> channels = gson.fromJson(response, new TypeToken<List<Channel>>() {
					}.getType());
					if (channels != null) {
						TelecomApplication.indexCategories = channels;
						if (application.getDiskLruCacheManager() != null) {
							application.getDiskLruCacheManager().writeStringToCache(response, CACHE_KEY_INDEX_CHANNEL);
						}
						return channels;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Channel> result) {
			if (getActivity() == null || rootView == null) {
				return;
			}
			if (result != null) {
				showChannels(result);
			} else {
				// A failed load keeps what is shown.
				showChannels(channelList);
			}
		}
	}
}
