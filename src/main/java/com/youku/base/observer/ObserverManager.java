/*
 * Process-wide singleton that maps event names to observer lists. Registration and removal are
 * synchronized on the instance; dispatch copies the list under the same lock and notifies outside
 * it.
 */
package com.youku.base.observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按事件名分发事件给登记的观察者
 */
public class ObserverManager {

	private static final ObserverManager INSTANCE = new ObserverManager();

	private final Map<String, List<IObserver>> observers = new HashMap<String, List<IObserver>>();

	public static ObserverManager getInstance() {
		return INSTANCE;
	}

	public synchronized void registerEvent(String event, IObserver observer) {
		List<IObserver> list = observers.get(event);
		if (list == null) {
			list = new ArrayList<IObserver>();
			observers.put(event, list);
		}
		// Registering the same observer twice for one event keeps a single entry, so it is
		// notified once.
		if (!list.contains(observer)) {
			list.add(observer);
		}
	}

	public synchronized void unregisterEvent(String event, IObserver observer) {
		List<IObserver> list = observers.get(event);
		if (list != null) {
			list.remove(observer);
			// Empty lists are removed, so dispatching that event returns at once.
			if (list.isEmpty()) {
				observers.remove(event);
			}
		}
	}

	/**
	 * 在调用线程上依次通知；通知期间的登记和注销不影响这一次分发
	 */
	public void dispatchEvent(String event, Object data) {
		List<IObserver> targets;
		synchronized (this) {
			List<IObserver> list = observers.get(event);
			if (list == null) {
				return;
			}
			// Iterating a copy outside the lock lets onEvent register or unregister without a
			// ConcurrentModificationException, and other threads do not wait on slow observers.
			targets = new ArrayList<IObserver>(list);
		}
		for (IObserver observer : targets) {
			observer.onEvent(event, data);
		}
	}
}
