package com.velreren.zt.live.player;

/**
 * How the live player is shown: portrait (video on top of the room), landscape full screen,
 * portrait full screen, picture in picture, or not known yet.
 */
public enum ScreenMode {
    PORTRAIT,
    LANDSCAPE,
    PORTRAIT_FULL,
    PIP,
    UNKNOWN;

    public boolean isPortrait() {
        return this == PORTRAIT;
    }

    public boolean isLandscape() {
        return this == LANDSCAPE;
    }

    public boolean isPortraitFull() {
        return this == PORTRAIT_FULL;
    }

    /** The video fills the screen: landscape or portrait full. */
    public boolean isFullScreen() {
        return this == LANDSCAPE || this == PORTRAIT_FULL;
    }
}
