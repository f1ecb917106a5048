package com.velreren.zt.live.player.player;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

/**
 * Keeps the player views' track listeners by the hash code each player is made with, so a
 * player's events reach the view that owns it; a view that is gone is not kept alive.
 */
public final class PlayerListenerHolder {
    private static final SparseArray<WeakReference<TrackListener>> TRACK_LISTENERS = new SparseArray<>();

    private PlayerListenerHolder() {
    }

    public static synchronized void register(TrackListener listener) {
        if (listener != null) {
            TRACK_LISTENERS.put(listener.getHashCode(), new WeakReference<>(listener));
        }
    }

    /** A part of the player page that belongs to the player of the given hash code. */
    public interface Listener {
        int getDispatcherHashCode();
    }

    /** Told of the track events of the player made with its hash code. */
    public interface TrackListener {
        void onTrack(long event, Object object);

        int getHashCode();
    }
}
