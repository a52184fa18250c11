/*
 * A WebView that tells one listener, through reachWebViewEnd, when the bottom of the visible area
 * reaches the scaled content height, and hands single taps to that same listener. End detection
 * runs on two paths. onScrollChanged checks after every scroll. A GestureDetector, fed each touch
 * from onTouchEvent, records the press point in onDown and tests upward drags and flings against
 * it. Both paths can fire for one gesture, and onScroll keeps firing while the view stays at the
 * bottom, so the listener may be called several times in a row.
 */
package com.android.base.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that notifies a listener when its content has been scrolled to the end.
 */

@SuppressWarnings("deprecation")
public class CustomerWebView extends WebView {

    /**
     * Stores the listener and a position value that getCurPostiion returns as given. Passing null
     * turns off the end callbacks and tap forwarding; taps then fall back to the default
     * onSingleTapUp result.
     */
    public void setTBListener(TBListener tbListener, int positon) {
        mListener = tbListener;
        mPosition = positon;
    }

    public interface TBListener {

        void reachWebViewEnd(CustomerWebView webView);

        boolean onSingleTapUp(MotionEvent e);
    }

    /**
     * Stays -1 until setTBListener supplies a value.
     */
    private int mPosition = -1;

    public int getCurPostiion() {
        return mPosition;
    }

    private TBListener mListener;

    /**
     * Press coordinates saved in onDown; onScroll and onFling measure drag direction and length
     * from these instead of from e1.
     */
    private float init_x;
    private float init_y;
    /**
     * Minimum upward travel, in touch coordinates, before a drag or fling can count as pulling
     * past the end.
     */
    private static int swipe_min_distance = 50;
    /**
     * Minimum vertical fling speed, in the pixels-per-second units GestureDetector reports.
     */
    private final int swipe_threshold_veloicty = 400;
    long lastReachTime = 0;
    GestureDetector mGestureDetector;

    public CustomerWebView(Context context) {
        super(context);
        init();
    }


    public CustomerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(new FlingGestureDetector());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /*
     * total_height = getContentHeight() * getScale();
	 * current_height = webView.getHeight() + y
	 */

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector sees each event first, but its result is ignored so the WebView still
        // scrolls and handles clicks normally.
        mGestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Remaining distance is the scaled content height minus the bottom edge of the viewport.
        // For example, content 1000 at scale 2.0 gives 2000; with view height 800 and scrollY 1199
        // the remainder is 1, which passes. The int cast truncates toward zero.
        if ((int) (getContentHeight() * getScale() - (getHeight() + getScrollY())) <= 1) {
            // Fires when moving downward or when the step is under 5 pixels, so a small upward
            // bounce at the bottom still counts: t=1195 and oldt=1198 give -3, whose absolute
            // value is below 5.
            if ((t - oldt > 0 || (Math.abs(t - oldt) < 5))) {
                if (mListener != null) {
                    mListener.reachWebViewEnd(this);
                }
            }
        }
    }


    private class FlingGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            init_x = e.getX();
            init_y = e.getY();
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mListener != null) {
                return mListener.onSingleTapUp(e);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only gestures that are mostly vertical are considered; a positive init_y minus
            // current y means the finger moved up, which pushes content toward its end.
            if (Math.abs(init_y - e2.getY()) > Math.abs(init_x - e2.getX())) {
                if (init_y - e2.getY() > swipe_min_distance) {// up
                    // Unlike onScrollChanged, this requires the truncated remainder to be exactly
                    // 0.
                    if ((int) (getContentHeight() * getScale() - (getHeight() + getScrollY())) == 0) {
                        if (mListener != null) {
                            mListener.reachWebViewEnd(CustomerWebView.this);
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Math.abs(init_y - e2.getY()) > Math.abs(init_x - e2.getX())) {
                // Both conditions must hold: vertical speed above 400, and more than 50 upward
                // travel since the press.
                if (Math.abs(velocityY) > swipe_threshold_veloicty && init_y - e2.getY() > swipe_min_distance) {
                    if ((int) (getContentHeight() * getScale() - (getHeight() + getScrollY())) == 0) {
                        if (mListener != null) {
                            mListener.reachWebViewEnd(CustomerWebView.this);
                        }
                    }
                }
            }
            return false;
        }

    }

}
