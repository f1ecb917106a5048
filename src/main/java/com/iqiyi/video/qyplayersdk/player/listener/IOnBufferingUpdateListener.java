package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Buffering starts (true) or ends (false).
 */
public interface IOnBufferingUpdateListener {
    void onBufferingUpdate(boolean isStart);
}
