package com.velreren.zt.live.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the player's network changes (status 0 none, 1 mobile, 2 WiFi) to whoever listens: the
 * free-data buttons show on mobile and hide on WiFi, the room reloads once a network is back.
 */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    private final List<PlayStateListener> listeners = new CopyOnWriteArrayList<>();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void addListener(PlayStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayStateListener listener) {
        listeners.remove(listener);
    }

    public void trackNetworkChanged(int previousNetStatus, int currentNetStatus) {
        for (PlayStateListener listener : listeners) {
            listener.onStateChanged(previousNetStatus, currentNetStatus);
            listener.onReloadRequested(previousNetStatus, currentNetStatus);
        }
    }

    /** Each listener answers the call it cares about. */
    public interface PlayStateListener {
        /** The network went from state to subState. */
        default void onStateChanged(int state, int subState) {
        }

        /** The network went from reason to errorCode; a room may reload once it is back. */
        default void onReloadRequested(int reason, int errorCode) {
        }
    }
}
