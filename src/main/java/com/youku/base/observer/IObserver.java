package com.youku.base.observer;

/**
 * 接收 ObserverManager 分发的事件
 */
public interface IObserver {

	void onEvent(String eventName, Object data);
}
