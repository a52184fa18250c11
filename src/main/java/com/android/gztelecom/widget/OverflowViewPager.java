/*
 * A ViewPager that can block swiping toward either side independently. When rightEnable is false
 * it refuses leftward drags, which lead to the next page; when leftEnable is false it refuses
 * rightward drags. Both touch methods check the same condition against the ACTION_DOWN point
 * stored in downP, and only act on moves that are more horizontal than vertical. Allowed gestures
 * go to the normal ViewPager handling.
 */
package com.android.gztelecom.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OverflowViewPager extends ViewPager {
  PointF downP = new PointF();
  PointF curP = new PointF();
  private boolean leftEnable = true;
  private boolean rightEnable = true;

  public OverflowViewPager(Context context) {
    super(context);
  }
  
  public OverflowViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  // 拦截touch事件
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean intercept = true;
    curP.x = ev.getX();
    curP.y = ev.getY();
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      downP.x = ev.getX();
      downP.y = ev.getY();
    }else if(ev.getAction() == MotionEvent.ACTION_MOVE){
      // Horizontal-dominant only. For example, down at x 300 and moving to x 250 with a vertical
      // change under 50 gives a positive difference, which is a leftward drag.
      if(Math.abs(downP.x - ev.getX()) > Math.abs(downP.y - ev.getY())){
        if(!rightEnable&&downP.x-ev.getX()>0){
          // Intercepts without calling super, so children stop receiving the blocked drag.
          return intercept;
        }else if(!leftEnable&&downP.x-ev.getX()<0){
          return intercept;
        }
      }
    } else if (ev.getAction() == MotionEvent.ACTION_UP) {
    }
    intercept = super.onInterceptTouchEvent(ev);
    return intercept;
  }

  // 处理touch事件
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    boolean handled = false;
    curP.x = ev.getX();
    curP.y = ev.getY();
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      downP.x = ev.getX();
      downP.y = ev.getY();
      // A new gesture lets the parent intercept again.
      getParent().requestDisallowInterceptTouchEvent(false);
    } else if (ev.getAction() == MotionEvent.ACTION_MOVE){
      if(Math.abs(downP.x - ev.getX()) > Math.abs(downP.y - ev.getY())){
        if(!rightEnable&&downP.x-ev.getX()>0){
          // Keeps the parent from taking the blocked drag, and returns false without calling
          // super, so the pager does not scroll.
          getParent().requestDisallowInterceptTouchEvent(true);
          return handled;
        }else if(!leftEnable&&downP.x-ev.getX()<0){
          getParent().requestDisallowInterceptTouchEvent(true);
          return handled;
        }
      }
    }else if (ev.getAction() == MotionEvent.ACTION_UP) {
    }
    handled = super.onTouchEvent(ev);
    return handled;
  }

  public boolean isLeftEnable() {
    return leftEnable;
  }
  
  public void setLeftEnable(boolean leftEnable) {
    this.leftEnable = leftEnable;
  }
  
  public boolean isRightEnable() {
    return rightEnable;
  }
  
  public void setRightEnable(boolean rightEnable) {
    this.rightEnable = rightEnable;
  }
}
