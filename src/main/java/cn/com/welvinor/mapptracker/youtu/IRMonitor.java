/*
 * Keeps a bounded in-memory list of the most recent sessions handed to it and logs each one. The
 * static list is shared by all callers and guarded by locking on itself.
 */
package cn.com.welvinor.mapptracker.youtu;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import cn.com.welvinor.mapptracker.youtu.dao.SessionInfo;

/**
 * 收集交给它的会话，留着最近的若干条
 */
public class IRMonitor {

	private static final String TAG = "IRMonitor";
	private static final int MAX_SESSIONS = 50;
	private static final List<SessionInfo> sessions = new ArrayList<SessionInfo>();

	static void monitorSession(SessionInfo sessionInfo) {
		if (sessionInfo == null) {
			return;
		}
		synchronized (sessions) {
			sessions.add(sessionInfo);
			// When the 51st session arrives, the oldest one at index 0 is dropped, so at most
			// MAX_SESSIONS stay held.
			if (sessions.size() > MAX_SESSIONS) {
				sessions.remove(0);
			}
		}
		Log.d(TAG, "session " + sessionInfo.sessionId + " " + sessionInfo.startTime + "-" + sessionInfo.endTime);
	}
}
