/*
 * Abstract popup base that adds one item-selection listener on top of BasePopupWindow; subclasses
 * can reach the protected field directly to report a pick.
 */
package com.android.base.ui.widget;

import android.view.View;

/**
 * @Description 下拉式对话框---基类
 * @Class IBasicPopupWindow.java
 */
public abstract class IBasicPopupWindow extends BasePopupWindow {
    
    /**
     * Null until setItemSelectListener is called.
     */
    protected IPopupItemSelectListener itemSelectListener;
    
    public IBasicPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
    
    /**
     * @return the itemSelectListener
     */
    public IPopupItemSelectListener getItemSelectListener() {
        return itemSelectListener;
    }
    /**
     * @param itemSelectListener the itemSelectListener to set
     */
    public void setItemSelectListener(IPopupItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }
    
    /**
     * 子项目选中事件监听器
     *
     */
    public interface IPopupItemSelectListener {
        /**
         * Receives the position of the chosen item and an object tied to that item.
         */
        public void onItemSelect(int position, Object info);
    }
    
}
