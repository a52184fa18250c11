/*
 * Shows a NewsListAdapter list in a container, like NewsGatherFragment, but the container field is
 * filled by the ViewInject annotation rather than findViewById. The channel id is read only when
 * the news type is NEWS_TYPE_LINE. onResume and onPause resume and pause the adapter's interval
 * work. A back press is passed to the host through getCallbacks as the "back" operation and
 * reported as handled.
 */
package com.android.gztelecom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.base.ui.BaseFragment;
import com.android.gztelecom.ActionBarController;
import com.android.gztelecom.R;
import com.android.gztelecom.adapter.NewsListAdapter;

import net.tsz.afinal.annotation.view.ViewInject;

public class StoryFragment extends BaseFragment implements ActionBarController {

    public final static String EXTRA_PARAMS_TITLE = "EXTRA_PARAMS_TITLE";

    public final static String EXTRA_PARAMS_NEWS_TYPE = "EXTRA_PARAMS_NEWS_TYPE";

    public final static String EXTRA_PARAMS_CHANNEL_ID = "EXTRA_PARAMS_CHANNEL_ID";

    /**
     * Nothing in this file assigns this field, so the annotation must have filled it before
     * onActivityCreated adds the list to it.
     */
    @ViewInject(id = R.id.story_container_layout)
    private ViewGroup story_container_layout;

    private NewsListAdapter newsAdapter;
    
    /** 新闻类型 */
    private int newsType;
    
    /** 新闻频道ID，仅频道有效 */
    private int channelId;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_story_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
            	String title = bundle.getString(EXTRA_PARAMS_TITLE);
            	newsType = bundle.getInt(EXTRA_PARAMS_NEWS_TYPE);
            	
            	// 判断新闻类型，是否需要传递频道ID(频道列表)
            	if (newsType == NewsGatherFragment.NEWS_TYPE_LINE) {
            		// For any other type channelId stays 0; for example NEWS_TYPE_TODAYNEWS (0x1)
            		// gives the adapter channel 0 even if the arguments carry a channel id.
            		channelId = bundle.getInt(EXTRA_PARAMS_CHANNEL_ID);
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without arguments, newsType and channelId are both 0 when the adapter is built.
        newsAdapter = new NewsListAdapter(getActivity(), newsType, channelId);
        story_container_layout.addView(newsAdapter.loadXListView(null), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            newsAdapter.resumeInterval();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        newsAdapter.pauseInterval();
    }
    
    @Override
    public void refreshView() {

    }

    @Override
    public boolean onBackPressed() {
        System.err.println("TodayNewsFragment.onBackPressed");
        // Returning true tells the caller the back press was consumed; what "back" does is decided
        // by the host's onActivityOprate.
        getCallbacks().onActivityOprate("back", this, null);
        return true;
    }

    @Override
    public void onHomeClick(View v) {
    }

    @Override
    public void onMenuClick(View v) {

    }

    @Override
    public void refreshActionBar() {
    }
}
