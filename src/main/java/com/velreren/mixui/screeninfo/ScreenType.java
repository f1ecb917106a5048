package com.velreren.mixui.screeninfo;

public enum ScreenType {
    NORMAL,
    LARGE,
    LARGE_X;

    /**
     * Below 533 gives NORMAL, 533 to 850 inclusive gives LARGE, anything above gives LARGE_X.
     */
    public static ScreenType obtain(int mixStageWidth) {
        if (mixStageWidth < 533) {
            return NORMAL;
        } else if (mixStageWidth <= 850) {
            return LARGE;
        } else {
            return LARGE_X;
        }
    }
}
