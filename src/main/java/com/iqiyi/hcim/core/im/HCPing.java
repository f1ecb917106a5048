package com.iqiyi.hcim.core.im;

import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.L;

/** The connection's heartbeat: sent only while connected (it never is without an IM server). */
public enum HCPing {
    INSTANCE;

    private long lastHeartbeat;

    public boolean sendHeartbeat() {
        if (ConnState.getInstance().getConnState() != ConnState.STATE_CONNECTED) {
            L.d("HCPing sendHeartbeat: not connected");
            return false;
        }
        lastHeartbeat = System.currentTimeMillis();
        return true;
    }

    /** Sends the heartbeat on the SDK's worker, off the caller's thread. */
    public void sendOnChildThread() {
        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                sendHeartbeat();
            }
        });
    }

    public long getLastHeartbeat() {
        return lastHeartbeat;
    }
}
