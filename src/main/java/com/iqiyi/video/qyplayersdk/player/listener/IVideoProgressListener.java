package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The play position (ms) advanced.
 */
public interface IVideoProgressListener {
    void onProgressChanged(long currentPosition);
}
