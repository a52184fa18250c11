// Stand-in for the XListView library (me.maxwin.view): the load-more footer of XListView.
package me.maxwin.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	public final static int STATE_NOMORE = 3;
	public final static int STATE_ERROR = 4;

	private LinearLayout mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;
	private int mState = STATE_NORMAL;
	private String mStateMessage = "没有更多了";

	public XListViewFooter(Context context) {
		super(context);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		mContentView = new LinearLayout(context);
		mContentView.setOrientation(HORIZONTAL);
		mContentView.setGravity(Gravity.CENTER);
		mContentView.setPadding(pad, pad, pad, pad);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		mHintView = new TextView(context);
		mHintView.setPadding(pad / 2, 0, 0, 0);
		mContentView.addView(mProgressBar);
		mContentView.addView(mHintView);
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		mState = state;
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_READY:
			mHintView.setText("松开载入更多");
			break;
		case STATE_LOADING:
			mHintView.setText("正在加载...");
			break;
		case STATE_NOMORE:
			mHintView.setText(mStateMessage);
			break;
		case STATE_ERROR:
			mHintView.setText("加载失败，点击重试");
			break;
		default:
			mHintView.setText("查看更多");
		}
	}

	public int getState() {
		return mState;
	}

	/** The text shown now, kept as the text of the no-more state. */
	public void setStateMessage(String message) {
		mStateMessage = message;
		mHintView.setText(message);
	}

	public void setBottomMargin(int height) {
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	/** Hidden, the footer keeps its place in the list with no height. */
	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.GONE);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
		mContentView.setVisibility(View.VISIBLE);
	}
}
