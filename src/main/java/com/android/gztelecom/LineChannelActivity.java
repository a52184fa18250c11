package com.android.gztelecom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.util.Logger;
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

public class LineChannelActivity extends BaseToolsActivity {
    @ViewInject(id=R.id.channel_expandlelist)
    private ExpandableListView channel_expandlelist;
    @ViewInject(id=R.id.channel_cover_loading)
    private ProgressBarHandlerCircularIndeterminate channel_cover_loading;
    private List<Channel> channelList = new ArrayList<Channel>();
    private int item_space = 0;
    private LayoutInflater layoutInflater;
    ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
            // Returning false leaves the default expand and collapse behavior in place.
            return false;
        }
    };
private static final int MSG_TYPE_UDPATE_LIST = 0x1212;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses rounded corners with the channel_item_corner radius. One default picture serves for
        // loading, empty URL and failure, and ARGB_4444 uses half the memory of ARGB_8888.
        options =
                new DisplayImageOptions.Builder().displayer(new
                        RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.channel_item_corner)))
                        .showStubImage(R.drawable.pic_default_small)
                        .showImageForEmptyUri(R.drawable.pic_default_small)
                        .showImageOnFail(R.drawable.pic_default_small).cacheInMemory().cacheOnDisc()
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.ARGB_4444).build();
        layoutInflater = LayoutInflater.from(this);
        enableTransAnimation = false;
        setContentView(R.layout.activity_channel_layout);
        setMenuDrawableResource(R.drawable.btn_action_empty_selector);
        setTitle("线分频道");
        setWhiteTheme();
        item_space = getResources().getDimensionPixelSize(R.dimen.channel_item_space);
        // Four columns use eight item spaces in total, one on each side of each cell. For example,
        // a width of 1080 and a space of 12 give (1080 - 96) / 4 = 246 px per item.
        item_size = (FULL_SCREEN_WIDTH - item_space * 8) / 4;
        channel_expandlelist.setOnGroupClickListener(onGroupClickListener);
        channel_cover_loading.justDrawCycle();
        new ReplyLoaderTask(false).execute();
        new SearchViewManager(this, 2).initSearchView();
        IntentFilter intentFilter = new IntentFilter("ACTION_FRESH_CHANNEL");
        registerReceiver(messageBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver messageBroadcastReceiver = new BroadcastReceiver() {
    @Override
        public void onReceive(Context context, Intent intent) {
            Logger.w("onReceive: " + context + " intent: " + intent);
            // Only refresh broadcasts that name a channel id are handled. The broadcast sent below
            // carries no EXTRA_CHANNEL_ID, so this receiver ignores its own message.
            if("ACTION_FRESH_CHANNEL".equals(intent.getAction())
                    && intent.hasExtra("EXTRA_CHANNEL_ID")){
                if(StringUtil.isNull(channelList)) return;
                int channelId = intent.getIntExtra("EXTRA_CHANNEL_ID",0);
                intent.getIntExtra("EXTRA_READ_COUNT",0);
                int unReadCid = 0;
                // Every group is searched, and break leaves only the inner loop. If the cid
                // appears in several groups, each match is zeroed and the last count is kept.
                for(int i = 0; i < channelList.size();i++ ){
                    Channel channel = channelList.get(i);
                    for(int j = 0; j <channel.children.size();j++){
                        Channel child = channel.children.get(j);
                        if(child.cid == channelId){
                            unReadCid = child.unReadTotal;
                            child.unReadTotal = 0;
                            break;
                        }
                    }
                }
                // Nothing is redrawn or announced when the channel had no unread items.
                if(unReadCid > 0){
                    // Re-setting the adapter redraws the badges but resets expansion, so every
                    // group is expanded again.
                    channel_expandlelist.setAdapter(expandableListAdapter);
                    for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {
                        channel_expandlelist.expandGroup(i);
                    }
                    // Passes on how many unread items were cleared, under the name
                    // "linePointsUnReadTotal", to other listeners of the same action.
                    Intent col = new Intent("ACTION_FRESH_CHANNEL");
                    col.putExtra("EXTRA_READ_COUNT", unReadCid);
                    col.putExtra("EXTRA_CHANNEL_NAME", "linePointsUnReadTotal");
                    sendBroadcast(col);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(messageBroadcastReceiver);
    }
    private int item_size;

    private BaseExpandableListAdapter expandableListAdapter = new BaseExpandableListAdapter() {
        private int numColumns = 4;

        @Override
        public int getGroupCount() {
            // Reports zero groups while no data has arrived, so the adapter can be set before
            // loading finishes.
            return !StringUtil.isNull(channelList) ? channelList.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<Channel> list = channelList.get(groupPosition).children;
            // Rows per group, rounded up. For example, 9 children give 9 / 4 + 1 = 3 rows.
            return !StringUtil.isNull(list)
                    ? (list.size() / numColumns + (list.size() % numColumns > 0 ? 1 : 0)) : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            TextView channel_group_title = (TextView) layoutInflater.inflate(R.layout.channel_group_item,null);
            channel_group_title.setText((channelList.get(groupPosition)).getChannelName());
            return channel_group_title;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            System.err.println(" channelList: " + channelList);
            Channel parent_channel = channelList.get(groupPosition);
            // Row n shows children 4n to 4n+3. For example, row 2 of 9 children covers indexes 8
            // to 11, of which only 8 exists.
            int index = childPosition * numColumns;
            LinearLayout linearLayout = new LinearLayout(LineChannelActivity.this);
            linearLayout.setBackgroundColor(Color.WHITE);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Weight 1 on every cell splits the row width equally between the four columns.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,1);
            for (int i = index; i < index + numColumns; i++) {
                View view;
                if (parent_channel.getChildren().size() > i) {
                    Channel channel = parent_channel.children.get(i);
                    view = layoutInflater.inflate(R.layout.channel_child_item, null);
                    TextView index_item_text_tips = (TextView) view.findViewById(R.id.index_item_text_tips);
                    if(channel.unReadTotal > 0){
                        index_item_text_tips.setVisibility(View.VISIBLE);
                        index_item_text_tips.setText("" + channel.unReadTotal);
                    }else{
                        index_item_text_tips.setVisibility(View.GONE);
                    }
                     ((TextView) view.findViewById(R.id.channel_grid_title)).setText(channel.getChannelName());
                    ImageView channel_grid_image = (ImageView) (view.findViewById(R.id.channel_grid_image));
                    // Image height is fixed to the computed column size.
                    channel_grid_image.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,item_size));
                    ImageLoader.getInstance().displayImage(channel.getChannelPicUrl(),
                            channel_grid_image, options);
                    // The tag carries the Channel to onDumpClickListener. Placeholder cells have
                    // neither a tag nor a listener.
                    view.setTag(channel);
                    view.setOnClickListener(onDumpClickListener);
                } else {
                    // An empty placeholder lets a short last row still have four equal-width
                    // cells.
                    view = new TextView(LineChannelActivity.this);
                }
                linearLayout.addView(view, params);
            }
            return linearLayout;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable as a whole; each cell handles its own click.
            return false;
        }
    };
    private View.OnClickListener onDumpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getTag() != null){
                Channel channel = (Channel) v.getTag();
                Intent intent = new Intent();
                intent.setClass(LineChannelActivity.this, TodayNewsActivity.class);
                intent.putExtra("EXTRA_PARAMS_TITLE", channel.channelName);
                intent.putExtra("EXTRA_PARAMS_NEWS_TYPE", 2);
                intent.putExtra("EXTRA_PARAMS_CHANNEL_ID", channel.cid);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onMenuClick(View view) {

    }


    @Override
    public boolean handleMessage(Message msg) {
        if (MSG_TYPE_UDPATE_LIST == msg.what) {
            // Handles the cached list sent from doInBackground. Every message is reported as
            // handled.
            channelList = (List<Channel>) msg.obj;
            channel_cover_loading.setVisibility(View.GONE);
            channel_expandlelist.setAdapter(expandableListAdapter);
            for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {
                channel_expandlelist.expandGroup(i);
            }
        }
        return true;
    }

    protected DisplayImageOptions options;


    private class ReplyLoaderTask extends AsyncTask<String, Integer, List<Channel>> {
        private boolean loadMore = false;
        private final static int ResultNews = 0;

        public ReplyLoaderTask(boolean loadMore) {
            this.loadMore = loadMore;
        }

        @Override
        protected void onPreExecute() {
            channel_cover_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Channel> doInBackground(String... args) {
            try {
                // The cached list, if any, is posted to the UI before the network call, so
                // something is shown at once.
                String str = TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("linePointchannelList");
                if (!StringUtil.isNull(str)) {
                    Type type = new TypeToken<List<Channel>>() {
                    }.getType();
                    List<Channel> channels = new Gson().fromJson(str, type);
                    if (!StringUtil.isNull(channels)) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(MSG_TYPE_UDPATE_LIST, channels));
                    }
                }

                String json = RestApiNews.getChannelList(TelecomApplication.getInstance().getSessionToken());
                // The network result is stored and returned only when it is non-empty and differs
                // from the cache. Otherwise null is returned and the cached list stays on screen.
                if(!StringUtil.isNull(json) && !StringUtil.equals(json,str)){
                    // The value comes first and the key second here, the reverse of
                    // readStringfromCache.
                    TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(json, "linePointchannelList");
                    Type type = new TypeToken<List<Channel>>() {
                    }.getType();
                    return new Gson().fromJson(json, type);
                }

            } catch (Exception e) {
                // Any failure ends with null, leaving the current list unchanged.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Channel> result) {
            channel_cover_loading.setVisibility(View.GONE);
            // The spinner is hidden even when the task was cancelled.
            if (isCancelled()) return;

            if (!StringUtil.isNull(result)) {
                channelList = result;
                channel_expandlelist.setAdapter(expandableListAdapter);
                for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {
                    channel_expandlelist.expandGroup(i);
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
