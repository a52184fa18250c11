/*
 * A pull-down list header that grows as a caller sets its visible height and turns that height
 * into the radius of a circular progress indicator. Drag heights go to setVisiableHeight, which
 * resizes the inner container and, unless refreshing, scales the indicator. setState starts the
 * indicator's refreshing animation or resets it when leaving refreshing.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.gztelecom.R;
import com.gc.materialdesign.views.ProgressBarHandlerCircularIndeterminate;

public class XListViewHeaderStyle2 extends LinearLayout {
    private LinearLayout mContainer;
    private View mHeaderViewContent;
    private ProgressBarHandlerCircularIndeterminate mProgressBar;

    /**
     * header view current state
     */
    private int mState = STATE_NORMAL;

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    public XListViewHeaderStyle2(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeaderStyle2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // 顶部刷新布局
        LinearLayout.LayoutParams lp = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header_style2, null);
        addView(mContainer, lp);
        setGravity(Gravity.BOTTOM);

        mHeaderViewContent = mContainer.findViewById(R.id.xlistview_header_content);
        mProgressBar = (ProgressBarHandlerCircularIndeterminate) findViewById(R.id.xlistview_header_progressbar);
        // The full header height is read once from the layout; it only works as a scale if the
        // layout gives a fixed pixel height.
        headerHeight = mHeaderViewContent.getLayoutParams().height;
    }

    public boolean isRefresh() {
        return mState == STATE_REFRESHING;
    }

    public void setState(int state) {
        // Repeating the current state returns early, so the refreshing animation is not restarted.
        if (state == mState)
            return;

        switch (state) {
            case STATE_REFRESHING:
                mProgressBar.setRadiusPercent(1);
                mProgressBar.gotoSecondanimation();
                break;
            case STATE_NORMAL:
                // The radius is reset only when coming out of refreshing.
                if (mState == STATE_REFRESHING) {
                mProgressBar.resetRadiusStatus();
                }
                break;
            case STATE_READY:
                if (mState != STATE_READY) {

                }
                break;
            default:
        }
        mState = state;
    }

    private int headerHeight;

    public void setVisiableHeight(int height) {
        // Negative drag heights are clamped to a closed header.
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
        // With headerHeight 200, growth starts above 50; at height 150, p = (150 - 50) / 200 =
        // 0.5, and from 250 up p is capped at 1.
        if (height > headerHeight / 4 && mState != STATE_REFRESHING) {
            float p = (height * 1.0f - headerHeight / 4) / headerHeight;
            if (p > 1) p = 1;
            mProgressBar.setRadiusPercent(p);
        }
    }

    public int getVisiableHeight() {
        return mContainer.getHeight();
    }
}
