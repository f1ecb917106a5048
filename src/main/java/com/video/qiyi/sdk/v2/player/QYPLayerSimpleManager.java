package com.video.qiyi.sdk.v2.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds simple players that one page hands to another, each under its share key. Taking a player
 * (getVideoSimple) removes it and tells the listener it was put with; retrieveVideoSimple only
 * looks at it.
 */
public class QYPLayerSimpleManager {

    public interface OnVideoPlayerSharedListener {
        void onShared(OnVideoPlayerSharedListener listener, String shareKey);
    }

    private static final QYPLayerSimpleManager INSTANCE = new QYPLayerSimpleManager();

    private final Map<String, QYVideoPlayerSimple> mPlayers = new HashMap<>();
    private final Map<String, OnVideoPlayerSharedListener> mListeners = new HashMap<>();

    private QYPLayerSimpleManager() {
    }

    public static QYPLayerSimpleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putVideoSimple(String shareKey, QYVideoPlayerSimple videoSimple, OnVideoPlayerSharedListener listener) {
        mPlayers.put(shareKey, videoSimple);
        mListeners.put(shareKey, listener);
    }

    public QYVideoPlayerSimple getVideoSimple(String shareKey) {
        QYVideoPlayerSimple player;
        OnVideoPlayerSharedListener listener;
        synchronized (this) {
            player = mPlayers.remove(shareKey);
            listener = mListeners.remove(shareKey);
        }
        if (player != null && listener != null) {
            listener.onShared(listener, shareKey);
        }
        return player;
    }

    public synchronized QYVideoPlayerSimple retrieveVideoSimple(String shareKey) {
        return mPlayers.get(shareKey);
    }
}
