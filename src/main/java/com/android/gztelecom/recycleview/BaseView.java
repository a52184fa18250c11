/*
 * Lets a view be handed the presenter of type T that drives it.
 */
package com.android.gztelecom.recycleview;

public interface BaseView<T> {
    /**
     * 用于设置presenter层的实现
     */
    void setPresenter(T presenter);
}
