package org.velreren.video.module.danmaku.exbean.player.model;

/**
 * The video surface's size (px).
 */
public class SurfaceEvent extends PlayerEvent {
    private final int mWidth;
    private final int mHeight;

    public SurfaceEvent(int width, int height) {
        super(EVENT_SURFACE);
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
