/*
 * Shows a news list built by NewsListAdapter inside a container view, configured by the fragment
 * arguments. onCreateView inflates the layout and finds the container. onActivityCreated reads the
 * news type and an optional channel id, builds the adapter, and adds its list to fill the
 * container. onResume and onPause resume and pause the adapter's interval work. The NEWS_TYPE_*
 * constants are the codes callers pass under EXTRA_PARAMS_NEWS_TYPE.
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

public class NewsGatherFragment extends BaseFragment implements ActionBarController {

	public final static String EXTRA_PARAMS_TITLE = "EXTRA_PARAMS_TITLE";

	public final static String EXTRA_PARAMS_NEWS_TYPE = "EXTRA_PARAMS_NEWS_TYPE";

	public final static String EXTRA_PARAMS_CHANNEL_ID = "EXTRA_PARAMS_CHANNEL_ID";

	private ViewGroup news_container_layout;

	private NewsListAdapter newsAdapter;

    /**
     * StoryFragment compares its own argument against NEWS_TYPE_LINE from this set.
     */
    public final static int NEWS_TYPE_TODAYNEWS = 0x1;
    public final static int NEWS_TYPE_LINE      = 0x2;
    public final static int NEWS_TYPE_NOTICE    = 0x3;
    public final static int NEWS_TYPE_GUIDE     = 0x4;
    public final static int NEWS_TYPE_HISTORY   = 0x5;
    public final static int NEWS_TYPE_SPECIAL   = 0x6;
    public final static int NEWS_TYPE_FAVORITE_NEWS   = 0x7;
    public final static int NEWS_TYPE_DANGJIAN  = 0x88;
    
	/** 新闻类型 */
	private int newsType;

	/** 新闻频道/类别ID，频道有效 */
	private int channelId;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

		View container_view = inflater.inflate(R.layout.fragment_news_layout,
				container, false);
		news_container_layout = (ViewGroup) container_view
				.findViewById(R.id.news_container_layout);

		return container_view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			Bundle bundle = getArguments();
			if (bundle != null) {
				// Bundle.getInt returns 0 for an absent key, and 0 matches none of the NEWS_TYPE_*
				// codes. The channel id is read only when its key is present; otherwise it keeps
				// its field default of 0.
				newsType = bundle.getInt(EXTRA_PARAMS_NEWS_TYPE);
				if (bundle.containsKey(EXTRA_PARAMS_CHANNEL_ID)) {
					channelId = bundle.getInt(EXTRA_PARAMS_CHANNEL_ID);
				}
			}
		} catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is created here, after onCreateView has set news_container_layout.
        // loadXListView(null) returns the list view that is added to fill the container.
        newsAdapter = new NewsListAdapter(getActivity(), newsType, channelId);
        news_container_layout.addView(newsAdapter.loadXListView(null), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

	@Override
	public void onResume() {
		// A failure in resumeInterval is printed rather than thrown. onPause calls pauseInterval
		// without a guard, and both depend on onActivityCreated having created newsAdapter.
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
            return false;
        }

        @Override
        public void onHomeClick(View v) {
        }

        @Override
        public void onMenuClick(View v) {

        }

        @Override
        public void refreshActionBar() {
            if (this.getActivity() != null) {

            }
        }

}
