package com.velreren.zt.live.room.utils;

import android.app.Activity;

/** The state of the room's window on the screen. */
public final class ScreenStateUtils {
    private ScreenStateUtils() {
    }

    /** Whether the activity shares the screen with another (split screen or a free-form window). */
    public static boolean isInMultiWindow(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }
}
