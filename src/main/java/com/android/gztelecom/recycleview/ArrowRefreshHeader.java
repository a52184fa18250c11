/*
 * Pull-to-refresh header that hides its inflated container behind a negative top margin and
 * reveals it by raising that margin; the visible height is read back as topMargin plus the
 * measured header height. The list passes drag distances to onMove, which resizes the header and
 * switches between normal and release-to-refresh. releaseAction then either enters refreshing and
 * animates to the refreshing height, or animates back to zero. refreshComplete marks the header
 * done, collapses it and later resets it to normal. Nothing moves until the first onMeasure has
 * captured the header size and layout params.
 */
package com.android.gztelecom.recycleview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.gztelecom.R;
import com.youku.base.util.DensityUtil;

/**
 * 自定义的下拉刷新Header布局，比较简陋，可自己定义更加华丽的布局
 */

public class ArrowRefreshHeader extends LinearLayout implements BaseRefreshHeader {

    private static final int ROTATE_ANIM_DURATION = 400;

    public int mMaxPullDownDistance;
    public int mRefreshingHeight;

    private int mState = 0;
    /**
     * Measured container height; a top margin of minus this value hides the header completely.
     */
    private int mHeaderHeight;
    /**
     * 根布局
     */
    private FrameLayout mContainer;

    private View mIvRefresh;
    /**
     * 动画的高度
     */
    private int mAnimHeight;
    /**
     * 刷新状态改变的最小距离
     */
    private int mRefreshHeight;
    /**
     * Null until the first onMeasure, so setVisibleHeight does nothing and getVisibleHeight
     * returns 0 before then.
     */
    private LinearLayout.LayoutParams mHeaderLp;
    /**
     * The current expand or collapse animation. It is cancelled before a new one starts and
     * whenever a drag arrives, so only one source drives the margin.
     */
    private ValueAnimator mScrollAnimator;

    private boolean mIsFirstInit = true;
    private float refreshMaxHeight;
    private float refreshMinHeight;


    public ArrowRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mMaxPullDownDistance = getResources().getDimensionPixelOffset(R.dimen.homepage_max_pulldown_distance);
        mRefreshingHeight = getResources().getDimensionPixelOffset(R.dimen.homepage_refreshing_height);


        // Inflated without a root, so the addView call below supplies the container's LinearLayout
        // params, which onMeasure later casts and edits.
        mContainer = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.xrecycle_header_refresh_horse, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.BOTTOM);
        mIvRefresh = findViewById(R.id.iv_refresh);
        refreshMaxHeight = mIvRefresh.getLayoutParams().height;
        if (refreshMaxHeight == 0) {
            refreshMaxHeight = DensityUtil.px2dip(getContext(), 40f);
        }
    }

    /**
     * Runs the header setup once, on the first measure pass, because the heights it needs exist
     * only after measuring. Example: a 120 px container and an 80 px image give mAnimHeight 40,
     * mRefreshHeight 160 and a top margin of -120.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mIsFirstInit) {
            //计算头部的高度
            mHeaderHeight = mContainer.getMeasuredHeight();
            //计算动画的高度 刷新图片的高度 默认是1/2
            mAnimHeight = mIvRefresh.getMeasuredHeight() / 2;
            //刷新状态改变的高度，刷新头部位置+动画的位置总和
            mRefreshHeight = mHeaderHeight + mAnimHeight;
            mHeaderLp = (LayoutParams) mContainer.getLayoutParams();
            //设置容器topMargin为负数，让头部隐藏
            mHeaderLp.topMargin = -mHeaderHeight;
            mContainer.setLayoutParams(mHeaderLp);
            mIsFirstInit = false;
            // Measured again, so the list lays the header out hidden from the start.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setState(int state) {
        // Repeating the current state is ignored, so a second STATE_DONE does not restart the
        // collapse.
        if (state == mState) return;
        switch (state) {
            case STATE_NORMAL:
                mIvRefresh.setVisibility(GONE);
                mIvRefresh.setVisibility(VISIBLE);
                break;
            case STATE_REFRESHING://设置刷新中...
                mIvRefresh.setVisibility(VISIBLE);
                break;
            case STATE_DONE://设置完成
                //收起头部
                smoothScrollTo(0);
                break;
        }
        mState = state;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void refreshComplete() {
        setState(STATE_DONE);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. After 200 ms, reset animates to 0 and sets STATE_NORMAL 500 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                reset();
            }
        }, 200);
    }

    @Override
    public void setVisibleHeight(int height) {
        // Clamped so the margin never drops below minus the header height.
        if (height < 0) {
            height = 0;
        }
        if (mHeaderLp != null) {
            //像上拉 高度一直在减小 会出现负数
            //向下拉 高度一直在增加，不取反会出现负数
            mHeaderLp.topMargin = height - mHeaderHeight;
            mContainer.setLayoutParams(mHeaderLp);

            //刷新view的高度
            //高度
            int subHeight = Math.abs(height - mHeaderHeight);
            //进度条随着下拉的距离显示
            if (subHeight <= mAnimHeight) {
                int annimationValue = (subHeight * 20 / mAnimHeight);
                int level = annimationValue;
                mIvRefresh.getLayoutParams().height = height;
                mIvRefresh.invalidate();
            }
        }

    }

    @Override
    public int getVisibleHeight() {
        return mHeaderLp != null ? mHeaderLp.topMargin + mHeaderHeight : 0;
    }

    @Override
    public void onMove(float offset) {
        // Acts only if the header already shows or the drag points down; an upward drag on a
        // hidden header is ignored.
        if (getVisibleHeight() > 0 || offset > 0) {
            if (mScrollAnimator != null) {
                mScrollAnimator.cancel();
            }
            setVisibleHeight((int) offset + getVisibleHeight());
            // Refreshing and done states are left alone; below them the state follows the height.
            // For example, visible 100 plus offset 30 exceeds a 120 px header and gives
            // STATE_RELEASE_TO_REFRESH.
            if (mState <= STATE_RELEASE_TO_REFRESH) { // 未处于刷新状态，更新状态
                if (getVisibleHeight() > mHeaderHeight) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        int height = getVisibleHeight();
        if (height == 0) // 不可见
            isOnRefresh = false;

        //下拉距离达到刷新高度
        if (getVisibleHeight() >= mRefreshHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }

        if (mState == STATE_REFRESHING && height <= mMaxPullDownDistance) {
        }
        int destHeight = 0; // 默认隐藏了下拉刷新的布局
        if (mState == STATE_REFRESHING) {
            destHeight = mRefreshingHeight;
        }
        smoothScrollTo(destHeight);
        return isOnRefresh;
    }

    /**
     * Collapses first and switches to STATE_NORMAL 500 ms later, after the 300 ms animation has
     * had time to finish; like refreshComplete, it needs a Looper thread.
     */
    public void reset() {
        smoothScrollTo(0);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setState(STATE_NORMAL);
            }
        }, 500);
    }

    /**
     * Animates from the current visible height to destHeight over 300 ms with deceleration,
     * applying each frame through setVisibleHeight.
     */
    private void smoothScrollTo(int destHeight) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        mScrollAnimator = animator;
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }

        });
        animator.start();
    }

    @Override
    public int getRefreshingHeight() {
        return mRefreshingHeight;
    }
}
