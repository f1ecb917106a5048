package com.iqiyi.video.qyplayersdk.player;

/**
 * Where the player's modules (ads, statistics, debug info) sign up for the play state.
 */
public interface PlayStateObservable {
    void addObserver(PlayStateListener listener);

    void removeObserver(PlayStateListener listener);
}
