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

    public boolean isPIP() {
        return this == PIP;
    }

    /**
     * The mode as the player core's orientation: 2 landscape (the core's only test, as
     * Configuration's), 1 portrait, 3 portrait full, 4 picture in picture, 0 unknown; also the key
     * of the player's scale type per mode (a reading).
     */
    public int getValue() {
        switch (this) {
            case PORTRAIT:
                return 1;
            case LANDSCAPE:
                return 2;
            case PORTRAIT_FULL:
                return 3;
            case PIP:
                return 4;
            default:
                return 0;
        }
    }

    /** The video fills the screen: landscape or portrait full. */
    public boolean isFullScreen() {
        return this == LANDSCAPE || this == PORTRAIT_FULL;
    }
}
