package com.iqiyi.hcim.service.conn;

import android.content.Context;

/**
 * The IM connection's state: 6000 initial (no user logged in, or logged out), 6001 connected,
 * 6002 disconnected (a login was tried, or the network went away).
 */
public final class ConnState {
    public static final int STATE_INIT = 6000;
    public static final int STATE_CONNECTED = 6001;
    public static final int STATE_DISCONNECTED = 6002;

    private static final ConnState INSTANCE = new ConnState();

    private volatile int connState = STATE_INIT;

    public static ConnState getInstance() {
        return INSTANCE;
    }

    /** A process's first use: the state starts initial. */
    public static void initConnState(Context context) {
        INSTANCE.connState = STATE_INIT;
    }

    public int getConnState() {
        return connState;
    }

    public void setConnState(int connState) {
        this.connState = connState;
    }

    public boolean isInitState() {
        return connState == STATE_INIT;
    }

    public boolean isConnected() {
        return connState == STATE_CONNECTED;
    }

    /** The network changed under a connection: it no longer holds and has to be made anew. */
    public void setInvalid() {
        if (connState == STATE_CONNECTED) {
            connState = STATE_DISCONNECTED;
        }
    }

    /** The network went away: a logged-in connection is down, an initial state stays initial. */
    public void onNetworkDisconnected() {
        if (connState != STATE_INIT) {
            connState = STATE_DISCONNECTED;
        }
    }
}
