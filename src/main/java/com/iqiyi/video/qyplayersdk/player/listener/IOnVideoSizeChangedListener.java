package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The video's size (in pixels) changed.
 */
public interface IOnVideoSizeChangedListener {
    void onVideoSizeChanged(int videoWidth, int videoHeight);
}
