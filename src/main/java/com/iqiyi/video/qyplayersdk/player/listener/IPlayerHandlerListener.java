package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told directly, on the thread the player core calls back on, of the core's main events (the
 * page's listeners hear of them later through the notify handler).
 */
public interface IPlayerHandlerListener {
    void onPrepared();

    void onMovieStart();

    void onPreloadSuccess();

    void onAdCallback(int type, String data);

    void onBusinessEvent(int type, String data);

    void videoSizeChanged(int width, int height, int volumeLevel);
}
