package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Playback plays, pauses, stops.
 */
public interface IPlayStateListener {
    void onPlaying();

    void onPaused();

    void onStopped();
}
