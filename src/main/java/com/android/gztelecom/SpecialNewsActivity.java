/*
 * Shows the special-topic channels as a grid of rounded images under a loading spinner. onCreate
 * sizes the cells and starts ChannelLoaderTask. The task fetches the list in the background,
 * caches the raw response on disk, parses it with Gson into Channel objects, then replaces
 * channelList and attaches a fresh ChannelGridAdapter. Each grid cell carries its Channel as its
 * view tag. Tapping a cell reads that tag and opens TodayNewsActivity for that channel.
 * handleMessage offers a second path that hides the spinner and rebuilds the adapter.
 */
package com.android.gztelecom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.base.util.StringUtil;
import com.android.gztelecom.controller.SearchViewManager;
import com.android.gztelecom.db.Channel;
import com.android.restapi.httpclient.api.RestApiNews;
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

public class SpecialNewsActivity extends BaseToolsActivity {

	/**
	 * Image options shared by every grid cell, built once in onCreate.
	 */
	protected DisplayImageOptions options;
	@ViewInject(id = R.id.channel_cover_loading)
	private ProgressBarHandlerCircularIndeterminate channel_cover_loading;

	private static final int MSG_TYPE_UDPATE_LIST = 0x1212;

	@ViewInject(id = R.id.channel_expandlelist)
	private GridView channel_expandlelist;

	private LayoutInflater layoutInflater;
	/**
	 * Replaced wholesale by the loader's result; the grid adapter reads it on every getCount and
	 * getView call.
	 */
	private List<Channel> channelList = new ArrayList<Channel>();

	private int item_space = 0;
	private int item_size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rounded corners use the channel_item_corner dimension. The stub, empty-URI and failure
		// cases all show the same default picture, and ARGB_4444 uses half the memory per pixel of
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(getResources()
								.getDimensionPixelSize(
										R.dimen.channel_item_corner)))
				.showStubImage(R.drawable.pic_default_small)
				.showImageForEmptyUri(R.drawable.pic_default_small)
				.showImageOnFail(R.drawable.pic_default_small).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		layoutInflater = LayoutInflater.from(SpecialNewsActivity.this);

		setContentView(R.layout.activity_special_layout);
		// 设置菜单布局
		setMenuDrawableResource(R.drawable.btn_action_empty_selector);
		setTitle("专题频道");
		setWhiteTheme();
		item_space = getResources().getDimensionPixelSize(
				R.dimen.channel_item_space);

		// Image height for each cell is a quarter of the width left after eight item spaces, e.g.
		// (1080 - 8 * 10) / 4 = 250 pixels.
		item_size = (FULL_SCREEN_WIDTH - item_space * 8) / 4;
		channel_expandlelist.setOnItemClickListener(onItemClickListener);
		channel_cover_loading.justDrawCycle();
		ChannelLoaderTask channelLoaderTask = new ChannelLoaderTask(false);
		channelLoaderTask.execute();
		
		new SearchViewManager(SpecialNewsActivity.this, 6).initSearchView();
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onMenuClick(View v) {
		
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Hides the spinner and rebuilds the adapter over the current channelList; every message,
		// matched or not, is reported as handled.
		if (MSG_TYPE_UDPATE_LIST == msg.what) {
			channel_cover_loading.setVisibility(View.GONE);
			channel_expandlelist.setAdapter(new ChannelGridAdapter());
		}
		return true;
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tag is the Channel stored by getView. News type 6 and the channel's cid are sent
			// to TodayNewsActivity under the same extra keys SpecialCollectionActivity reads.
			if (null != view.getTag()) {
				Channel channel = (Channel) view.getTag();

				Intent intent = new Intent();
				intent.setClass(SpecialNewsActivity.this,
						TodayNewsActivity.class);

				intent.putExtra("EXTRA_PARAMS_TITLE",
						channel.channelName);
				intent.putExtra("EXTRA_PARAMS_NEWS_TYPE", 6);
				intent.putExtra("EXTRA_PARAMS_CHANNEL_ID",
						channel.cid);

				startActivity(intent);
			}

		}
	};

	/**
	 * Builds the same intent as the grid click, but with news type 2.
	 */
	private View.OnClickListener onDumpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (null != view.getTag()) {
				Channel channel = (Channel) view.getTag();

				Intent intent = new Intent();
				intent.setClass(SpecialNewsActivity.this,
						TodayNewsActivity.class);

				intent.putExtra("EXTRA_PARAMS_TITLE",
						channel.channelName);
				intent.putExtra("EXTRA_PARAMS_NEWS_TYPE", 2);
				intent.putExtra("EXTRA_PARAMS_CHANNEL_ID",
						channel.cid);

				startActivity(intent);
			}

		}
	};

	class ChannelGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return channelList.size();
		}

		/**
		 * Returns null and 0; the click listener takes the Channel from the view tag, not from the
		 * adapter.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Channel channel = channelList.get(position);
			convertView = layoutInflater.inflate(R.layout.channel_child_item,
					null);
			((TextView) convertView.findViewById(R.id.channel_grid_title))
					.setText(channel.getChannelName());
			convertView.findViewById(R.id.index_item_text_tips).setVisibility(
					View.GONE);
			// The image height is pinned to item_size while the width fills the cell, so every row
			// has the same height whatever the picture's size.
			ImageView channel_grid_image = (ImageView) convertView
					.findViewById(R.id.channel_grid_image);
			channel_grid_image
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, item_size));

			ImageLoader.getInstance().displayImage(channel.getChannelPicUrl(),
					channel_grid_image, options);

			// The click listener reads this tag back.
			convertView.setTag(channel);
			convertView
					.findViewById(R.id.channel_grid_image)
					.setLayoutParams(
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									item_size));

			return convertView;
		}
	}
	
	// 加载管理
	private class ChannelLoaderTask extends
			AsyncTask<String, Integer, List<Channel>> {

		private static final int ResultNews = 0;
		private boolean loadMore;

		public ChannelLoaderTask(boolean loadMore) {
			this.loadMore = loadMore;
		}

		@Override
		protected void onPreExecute() {
			channel_cover_loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<Channel> doInBackground(String... params) {
			List<Channel> channel = null;
			try {
				String sessionToken = TelecomApplication.getInstance()
						.getSessionToken();
				String response = RestApiNews.getSpecialChannel(sessionToken);

				// Only a response that StringUtil.isNull reports non-empty is cached under
				// "thematicChannel" and parsed; a failed request or an empty response returns
				// null.
				if (!StringUtil.isNull(response)) {
					TelecomApplication.getInstance().getDiskLruCacheManager()
							.writeStringToCache(response, "thematicChannel");
					Type listType = new TypeToken<List<Channel>>() {
					}.getType();

					channel = new Gson().fromJson(response, listType);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return channel;

		}

		/**
		 * Runs on the UI thread and hides the spinner first. An adapter is created only when
		 * StringUtil.isNull reports the list non-empty, and the retry toast appears only for a
		 * null result.
		 */
		@Override
		protected void onPostExecute(List<Channel> result) {
			channel_cover_loading.setVisibility(View.GONE);
			if (!isCancelled()) {
				channelList = result;
				if (!StringUtil.isNull(channelList)) {
					channel_expandlelist.setAdapter(new ChannelGridAdapter());
				} else if (null == result) {
					Toast.makeText(SpecialNewsActivity.this, "加载失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onCancelled() {
			channel_cover_loading.setVisibility(View.GONE);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
}
