/*
 * Fills guide_container_layout with the list view of a NewsListAdapter. The adapter is set up from
 * the argument news type and, only for type 2, a channel id. The adapter's interval is resumed in
 * onResume and paused in onPause, so it runs only while the fragment is resumed. Back presses are
 * forwarded to the host callbacks as a "back" operation and reported as handled.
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

public class GuideFragment extends BaseFragment implements ActionBarController {

	@ViewInject(id = R.id.guide_container_layout)
	private ViewGroup guide_container_layout;
	
	private NewsListAdapter newsAdapter;
	
	private int newsType,channelId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_guide_layout, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			Bundle bundle = getArguments();
			// Without arguments, newsType and channelId stay 0 and the adapter is still built with
			// those values.
			if (bundle != null) {
				bundle.getString("EXTRA_PARAMS_TITLE");
				newsType = bundle.getInt("EXTRA_PARAMS_NEWS_TYPE");
				if(newsType == 2){
					// For any type other than 2 the channel id is not read and stays 0.
					channelId = bundle.getInt("EXTRA_PARAMS_CHANNEL_ID");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		newsAdapter = new NewsListAdapter(getActivity(), newsType,channelId);
		guide_container_layout.addView(
				newsAdapter.loadXListView(null),
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
		
	}
	
	@Override
	public void onResume() {
		// Exceptions from super or from resuming the interval are logged only.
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
		getCallbacks().onActivityOprate("back", this, null);
		// Returns true after forwarding, marking the back press as handled here.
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
		if (getActivity() != null) {
			
		}
	}

}
