package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The video surface's size changed.
 */
public interface IOnSurfaceChangedListener {
    void onSurfaceChanged(int width, int height);
}
