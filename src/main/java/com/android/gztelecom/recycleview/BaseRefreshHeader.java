/*
 * Contract for a pull-to-refresh header: ordered state constants plus calls to set and read its
 * visible height, apply drags, handle release and finish a refresh.
 */
package com.android.gztelecom.recycleview;

/**
 * 用于Refresh的Header必须实现的接口
 */
 interface BaseRefreshHeader {

    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    void setState(int state);

    int getState();

    void setVisibleHeight(int height);

    int getVisibleHeight();

    /**
     * 刷新完成
     */
    void refreshComplete();

    /**
     * 移动事件
     *
     * @param delta 值
     */
    void onMove(float delta);

    /**
     * 松手时的处理
     *
     * @return 是否进入刷新状态
     */
    boolean releaseAction();

    /**
     * 正在刷新中的高度
     */
    int getRefreshingHeight();
}
