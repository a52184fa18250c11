/*
 * Runs IRMonitor.monitorSession for the given SessionInfo on this separate thread once start() is
 * called.
 */
package cn.com.welvinor.mapptracker.youtu;

import cn.com.welvinor.mapptracker.youtu.dao.SessionInfo;

final class SessionMonitorThread extends Thread {
    private final SessionInfo sessionInfo;

    SessionMonitorThread(final SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    @Override
    public final void run() {
        IRMonitor.monitorSession(sessionInfo);
    }
}
