package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * A seek begins and completes.
 */
public interface IOnSeekListener {
    void onSeekBegin();

    void onSeekComplete();
}
