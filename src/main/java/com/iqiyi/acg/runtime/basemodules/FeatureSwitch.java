package com.iqiyi.acg.runtime.basemodules;

import android.os.Build;

/**
 * Switches of behaviour that depends on the platform version.
 */
public final class FeatureSwitch {
    private FeatureSwitch() {
    }

    /**
     * Whether translucent activities must not fix their orientation: Android 8.0 refuses a fixed
     * orientation on a translucent activity.
     */
    public static boolean isOrientationFixEnabled() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }

    /** Whether MediaPlayer can seek to a position with a seek mode (Android 8.0 and later). */
    public static boolean supportsSeekMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
