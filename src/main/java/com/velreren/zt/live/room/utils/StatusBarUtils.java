package com.velreren.zt.live.room.utils;

import android.app.Activity;
import android.os.Build;

/** What the room may do with the status bar. */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /** A status bar colour of the app's own (drawing under the bar) needs Android 5.0. */
    public static boolean isImmersiveUnsupported(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
