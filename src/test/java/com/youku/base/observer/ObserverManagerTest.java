/*
 * Checks that the shared ObserverManager delivers each event only to observers registered under
 * its name, in registration order, once per observer even after a double registration, and not
 * after unregistering.
 */
package com.youku.base.observer;

import static org.junit.Assert.assertEquals;

import com.android.gztelecom.ServerTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ObserverManagerTest extends ServerTest {

	@Test
	public void eventsReachTheObserversRegisteredForThem() {
		List<String> seen = new ArrayList<String>();
		IObserver first = (event, data) -> seen.add("first " + event + " " + data);
		IObserver second = (event, data) -> seen.add("second " + event + " " + data);
		ObserverManager manager = ObserverManager.getInstance();
		manager.registerEvent("EVENT_PLAYER_ISTATIC", first);
		// The second registration of first still yields one delivery per dispatch, as the expected
		// list shows.
		manager.registerEvent("EVENT_PLAYER_ISTATIC", first);
		manager.registerEvent("EVENT_PLAYER_ISTATIC", second);
		manager.dispatchEvent("EVENT_PLAYER_ISTATIC", 1);
		manager.dispatchEvent("OTHER", 2);
		manager.unregisterEvent("EVENT_PLAYER_ISTATIC", first);
		manager.dispatchEvent("EVENT_PLAYER_ISTATIC", 3);
		// Both observers are removed because the manager is a single shared instance that outlives
		// this test.
		manager.unregisterEvent("EVENT_PLAYER_ISTATIC", second);
		assertEquals(Arrays.asList("first EVENT_PLAYER_ISTATIC 1", "second EVENT_PLAYER_ISTATIC 1", "second EVENT_PLAYER_ISTATIC 3"), seen);
	}
}
