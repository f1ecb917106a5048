package com.velreren.danmaku.danmaku.model;

/**
 * The surface danmaku are laid out, measured and drawn on: its size and density, and the
 * drawing and measuring of one danmaku (BaseDanmaku.drawWith / measureWith).
 */
public interface Canvas2 {
    int getWidth();

    int getHeight();

    float getDensity();

    float getScaledDensity();

    /** Draws the danmaku at its laid-out place; answers a draw state (0 when nothing is drawn). */
    int draw(BaseDanmaku danmaku);

    /** Measures the danmaku's text and paint size; needInitMetrics also resets its font metrics. */
    void measure(BaseDanmaku danmaku, boolean needInitMetrics);
}
