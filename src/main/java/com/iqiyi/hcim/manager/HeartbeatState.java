package com.iqiyi.hcim.manager;

/**
 * What the heartbeat last heard of the device: the network gone, the screen off, or the screen
 * unlocked with the app in the foreground or in the background. Null until the first event.
 */
public final class HeartbeatState {
    public enum State {
        NETWORK_DISCONNECTED, SCREEN_OFF, FOREGROUND_UNLOCK, BACKGROUND_UNLOCK
    }

    private static volatile State state;

    private HeartbeatState() {
    }

    public static void onNetworkDisconnected() {
        state = State.NETWORK_DISCONNECTED;
    }

    public static void onScreenOff() {
        state = State.SCREEN_OFF;
    }

    public static void onForegroundUnlock() {
        state = State.FOREGROUND_UNLOCK;
    }

    public static void onBackgroundUnlock() {
        state = State.BACKGROUND_UNLOCK;
    }

    public static State getState() {
        return state;
    }
}
