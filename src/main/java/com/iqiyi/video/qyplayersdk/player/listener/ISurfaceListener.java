package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The video surface's life: created (with the largest size it may take), changed, destroyed.
 */
public interface ISurfaceListener {
    void onSurfaceCreate(int maxWidth, int maxHeight);

    void onSurfaceCreateQueueFront(int maxWidth, int maxHeight);

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroy();
}
