/*
 * Checks that SessionMonitorThread passes its session to the monitor, by finding the monitor's log
 * line in Robolectric's captured logs.
 */
package cn.com.welvinor.mapptracker.youtu;

import static org.junit.Assert.assertTrue;

import com.android.gztelecom.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import cn.com.welvinor.mapptracker.youtu.dao.SessionInfo;

public class SessionMonitorThreadTest extends ServerTest {

	@Test
	public void aSessionIsHandedToTheMonitorOnItsOwnThread() throws Exception {
		SessionInfo session = new SessionInfo();
		session.sessionId = "s1";
		session.startTime = 1000;
		session.endTime = 5000;
		SessionMonitorThread thread = new SessionMonitorThread(session);
		thread.start();
		// Waits at most 5 seconds, so a hung thread shows up as a failed assertion rather than a
		// stuck test.
		thread.join(5000);
		// The expected text is built from the id and the start and end times set above.
		assertTrue(ShadowLog.getLogsForTag("IRMonitor").stream().anyMatch(log -> log.msg.equals("session s1 1000-5000")));
	}
}
