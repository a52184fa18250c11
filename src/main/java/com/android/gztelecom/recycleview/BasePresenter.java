package com.android.gztelecom.recycleview;

/**
 * Presenter基类
 */
public interface BasePresenter {



    /**
     * 启动Present层的逻辑
     */
    void start();
}
