package com.velreren.zt.live.player;

/** Told when the player changes screen mode (with its surface's size) or turns its landscape around. */
public interface ScreenChangeListener {
    void onScreenChanged(ScreenMode screenMode, int surfaceWidth, int surfaceHeight);

    void onLandscapeReverse(boolean reverse);
}
