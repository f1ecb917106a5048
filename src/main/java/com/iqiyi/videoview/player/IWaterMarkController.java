package com.iqiyi.videoview.player;

import android.graphics.drawable.Drawable;

/**
 * What the page tells the player's watermark views (set on QYVideoView): which watermark mode the
 * page wants (1 portrait, 2 VR, 3 none) and, once loaded, its own watermark images for landscape
 * and portrait ([0] Chinese, [1] English; a null entry falls back to the player's default).
 */
public interface IWaterMarkController {
    int getWaterMarkMode();

    boolean isWaterMarkReady();

    Drawable[] getLandscapeWaterMarks();

    Drawable[] getPortraitWaterMarks();
}
