package com.velreren.danmaku.controller;

/**
 * What the draw loop (DrawHandler) asks of the view it draws on.
 */
public interface DanmakuPlayerControl {

    /**
     * Whether the view's surface is ready to be drawn on.
     */
    boolean isViewReady();

    /**
     * Draws the current frame; returns how long drawing took in milliseconds, -1 when the view is
     * not shown.
     */
    long drawDanmakus();

    /**
     * Clears what the view shows.
     */
    void clear();

    boolean isDanmakuDrawingCacheEnabled();

    boolean isHardwareAccelerated();

    int getWidth();

    int getHeight();
}
