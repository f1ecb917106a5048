package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The video is prepared and can start.
 */
public interface IOnPreparedListener {
    void onPrepared();
}
