package com.android.gztelecom.widget;

import android.animation.ObjectAnimator;

import java.util.Observable;

/**
 * Observable zoom and pan model for an image view. updateZoomScale clamps zoom to 0.5–4, and the
 * pan setters clamp pan to 0–1. Changes only mark the object as changed; observers hear of them
 * when notifyObservers is called, which setMZoomScale does itself and callers do otherwise.
 */
public class ImageZoomState extends Observable {
  
  // 缩放大小最小值
  private final float MIN_ZOOOM = 0.5f;
  
  // 缩放大小最大值
  private final float MAX_ZOOM = 4f;
  
  // 默认缩放比例
  private final float INIT_ZOOM = 1f;
  
  // 默认显示中心点X
  private final float INIT_CENTER_X = 0.5f;
  
  // 默认显示中心点Y
  private final float INIT_CENTER_Y = 0.5f;
  
  // 缩放因子
  private float mZoomScale;
  
  // 平移点X
  private float mPanX;
  
  // 平移点Y
  private float mPanY;
  
  public ImageZoomState() {
    mZoomScale = INIT_ZOOM;
    mPanX = INIT_CENTER_X;
    mPanY = INIT_CENTER_Y;
  }
  
  /**
   * Marks the state changed without notifying; a later notifyObservers delivers it.
   */
  public void resetState() {
    mZoomScale = INIT_ZOOM;
    mPanX = INIT_CENTER_X;
    mPanY = INIT_CENTER_Y;
    setChanged();
  }
  
  /**
   * 放大倍数
   */
  public float getZoomScale() {
    return mZoomScale;
  }
  
  public void scaleWithAnimation(float scale) {
    // The property name "mZoomScale" is resolved by reflection to setMZoomScale and getMZoomScale.
    // With one target value, the animation starts from the current zoom and runs for 300 ms, and
    // each frame notifies observers.
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "mZoomScale", new float[] {scale});
    objectAnimator.setDuration(300);
    objectAnimator.start();
  }
  
  public void setMZoomScale(float mZoomScale) {
    updateZoomScale(mZoomScale);
    notifyObservers();
  }
  
  public float getMZoomScale() {
    return mZoomScale;
  }
  
  /**
   * 更新放大倍数
   * 
   * @param zoomScale
   */
  public void updateZoomScale(float zoomScale) {
    System.err.println("setZoomScale: " + zoomScale + " zoomScale: " + this.mZoomScale);
    // Clamps the new value. For example, 5 becomes 4 and 0.2 becomes 0.5. Landing exactly on 1.0
    // recentres the pan to 0.5, 0.5.
    if (mZoomScale != zoomScale) {
      if (zoomScale < MIN_ZOOOM) {
        zoomScale = MIN_ZOOOM;
      }
      mZoomScale = zoomScale > MAX_ZOOM ? MAX_ZOOM : zoomScale;
      if (mZoomScale == 1.0f) {
        mPanX = INIT_CENTER_X;
        mPanY = INIT_CENTER_Y;
      }
      setChanged();
    }
  }
  
  public float getPanX() {
    return mPanX;
  }
  
  public void setPanX(float panX) {
    // Pan is frozen at 1.0 zoom, and changes only mark the state changed when the clamped value
    // differs.
    if (mZoomScale != 1.0f) {
      if (panX < 0.0f) {
        panX = 0.0f;
      }
      if (panX > 1.0f) {
        panX = 1.0f;
      }
      if (mPanX != panX) {
        mPanX = panX;
        setChanged();
      }
    }
  }
  
  public float getPanY() {
    return mPanY;
  }
  
  public void setPanY(float panY) {
    if (mZoomScale != 1.0f) {
      if (panY < 0.0f) {
        panY = 0.0f;
      }
      if (panY > 1.0f) {
        panY = 1.0f;
      }
      if (mPanY != panY) {
        mPanY = panY;
        setChanged();
      }
    }
  }
  
  public float getZoomX(float aspectQuotient) {
    // The smaller of the two axis zooms. For example, zoom 2 with aspectQuotient 1.5 gives X 2 and
    // Y about 1.33.
    return Math.min(mZoomScale, mZoomScale * aspectQuotient);
  }
  
  public float getZoomY(float aspectQuotient) {
    return Math.min(mZoomScale, mZoomScale / aspectQuotient);
  }
  
}
