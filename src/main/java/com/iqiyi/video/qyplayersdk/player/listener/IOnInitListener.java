package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The player's core has been initialised.
 */
public interface IOnInitListener {
    void onInitFinish();
}
