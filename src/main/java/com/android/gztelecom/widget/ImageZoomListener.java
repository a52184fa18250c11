/*
 * Turns touches on an image view into pan, pinch-zoom, double-tap zoom and a delayed single-tap
 * callback, all written into a shared ImageZoomState. One-finger drags move the pan point by the
 * drag as a fraction of the view size. At the image's left or right edge, the drag is released to
 * the enclosing views instead. Two-finger moves scale the zoom by the change in finger spacing. A
 * tap that is not followed by a second tap within 300 ms is delivered through the Handler to
 * handleMessage. mState must be set with setZoomState before the first touch.
 */
package com.android.gztelecom.widget;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.android.base.util.Logger;

public class ImageZoomListener implements View.OnTouchListener, Handler.Callback {
  
  /**
   * Shared with the view and, through Observable, with whoever redraws it. onTouch changes it and
   * then calls notifyObservers.
   */
  private ImageZoomState mState;
  
  /**
   * Time of the last tap, or 0 when no tap is pending. A second tap within 500 ms of it counts as
   * a double tap.
   */
  private long clickTimeStamp;
  
  /**
   * sX/sY hold the last one-finger position, sX01/sY01 the ACTION_DOWN position used for tap
   * detection, and sDistance the last spacing between two fingers.
   */
  private float sX = 0, sY = 0, sDistance = 0, sX01 = 0, sY01 = 0;
  
  private final float SENSIBILITY = 0.8f;
  
  private static final int MSG_TYPE_CALLMETHOD = 0x1192;
  
  private Handler uiHandler = new Handler(this);
  
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // v is expected to be an ImageZoomView
    int action = event.getAction();
    pointNum = event.getPointerCount();
    System.out.println("SimpleImageZoomListener.onTouch action: " + action + " pointNum: " + pointNum);
    // With no bitmap loaded, the gesture is not consumed.
    if ((((ImageZoomView) v).getBitmapWidth()) <= 0) {
      return false;
    }
    if (pointNum == 1) {
      float mx = event.getX();
      float my = event.getY();
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          sX01 = mx;
          sY01 = my;
          sX = mx;
          sY = my;
          ((View) v.getParent()).getParent().requestDisallowInterceptTouchEvent(true);
          return true;
        case MotionEvent.ACTION_MOVE:
          // Movement cancels a pending single-tap callback.
          uiHandler.removeMessages(MSG_TYPE_CALLMETHOD);
          // Drag as a fraction of view size. For example, 100 px right in a 500 px-wide view gives
          // dx 0.2, and the pan point drops by 0.2 × 0.8 = 0.16.
          float dx = (mx - sX) / v.getWidth();
          float dy = (my - sY) / v.getHeight();
          // Showing the left edge and dragging right: the grandparent may intercept again, so a
          // pager can change page.
          if (((ImageZoomView) v).getRectSrc().left <= 0 && mx - sX > 0) {
            // 已到最左,允许switch进行处理
            ((View) v.getParent()).getParent().requestDisallowInterceptTouchEvent(false);
            return true;
          } else if (((ImageZoomView) v).getRectSrc().right >= ((ImageZoomView) v).getBitmapWidth()
              && mx - sX < 0) {
            // 已到最右,允许switch进行处理
            ((View) v.getParent()).getParent().requestDisallowInterceptTouchEvent(false);
            return true;
          }
          mState.setPanX(mState.getPanX() - dx * SENSIBILITY);
          mState.setPanY(mState.getPanY() - dy * SENSIBILITY);
          mState.notifyObservers();
          sX = mx;
          sY = my;
          break;
        case MotionEvent.ACTION_UP:
          // Lifting within 10 px of the down point on both axes counts as a tap; anything else
          // clears the tap timestamp.
          if (Math.abs(sX01 - event.getX()) < 10 && Math.abs(sY01 - event.getY()) < 10) {
            if ((clickTimeStamp != 0)
                    && (System.currentTimeMillis() - clickTimeStamp <= 500)) {
              // Double tap toggles zoom: back to 1 when zoomed in, otherwise to 2, animated.
              if (mState.getZoomScale() > 1) {
                mState.scaleWithAnimation(1.0f);
              } else {
                mState.scaleWithAnimation(1 + 1.0f);
              }
              clickTimeStamp = 0;
              uiHandler.removeMessages(MSG_TYPE_CALLMETHOD);
              return true;
            } else {
              clickTimeStamp = System.currentTimeMillis();
            }
            Logger.d("ACTION_UP  mstate.getPanX: "+mState.getPanX()+" bottom: "+((ImageZoomView)v).getRectDst().bottom+" top: "+((ImageZoomView)v).getRectDst().top+" bitmapwidth: "+((ImageZoomView)v).getBitmapWidth()+" distance: "+(mx - sX));
            // The single-tap callback fires 300 ms later unless a move or a double tap removes the
            // message first.
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_TYPE_CALLMETHOD,v),
                    300);
            return false;
          }else{
            clickTimeStamp = 0;
            break;
          }
        default:
          break;
      }
    }
    if (pointNum == 2) {
      float mx0 = event.getX(0);
      float my0 = event.getY(0);
      float mx1 = mx0;
      float my1 = my0;
      try {
        mx1 = event.getX(1);
        my1 = event.getY(1);
      } catch (Exception e) {
        e.printStackTrace();
      }
      float distance = getDistance(mx0, my0, mx1, my1);
      switch (action) {
        case MotionEvent.ACTION_MOVE:
          // Scales zoom by the spacing ratio. For example, fingers moving from 200 px to 220 px
          // apart multiply the zoom by 1.1, clamped by updateZoomScale.
          mState.updateZoomScale(mState.getZoomScale() * distance / sDistance);
          mState.notifyObservers();
          sDistance = distance;
          break;
        // getAction is not masked here. ACTION_POINTER_DOWN is the second finger landing as
        // pointer 0, and ACTION_POINTER_2_DOWN as pointer 1; both start a new baseline spacing.
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_POINTER_2_DOWN:
          sDistance = distance;
          break;
        // Pointer 0 lifted, so the one-finger anchor moves to pointer 1's position;
        // ACTION_POINTER_2_UP below is the reverse. This keeps the drag that follows from jumping.
        case MotionEvent.ACTION_POINTER_UP:
          sX = mx1;
          sY = my1;
          break;
        case MotionEvent.ACTION_POINTER_2_UP:
          sX = mx0;
          sY = my0;
          break;
        default:
          break;
      }
    }
    return true;
  }
  
  private float getDistance(float mx0, float my0, float mx1, float my1) {
    double dx = Math.pow(mx0 - mx1, 2);
    double dy = Math.pow(my0 - my1, 2);
    return (float) Math.pow(dx + dy, 0.5);
  }
  
  public void setZoomState(ImageZoomState state) {
    mState = state;
  }
  
  /**
   * Pointer count from the latest event seen by onTouch.
   */
  int pointNum = 0;
  
  /**
   * 当前触点数量
   */
  public int getPointNum() {
    return pointNum;
  }
  
  @Override
  public boolean handleMessage(Message msg) {
    // msg.obj is the ImageZoomView queued on tap up.
    if(MSG_TYPE_CALLMETHOD == msg.what){
      ImageZoomView v = (ImageZoomView)msg.obj;
      if(v.getOutsideClickListiner()!=null){
        v.getOutsideClickListiner().onSingleClick();
      }
    }
    return true;
  }
  
}
