package com.norvabex.video.mraid;

import android.os.Build;

/** Android API levels, as the MRAID web views compare the device's with the one a feature needs. */
public enum VersionCode {
    JELLY_BEAN_MR2(Build.VERSION_CODES.JELLY_BEAN_MR2);

    private final int apiLevel;

    VersionCode(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    /** The device's level: the highest named one it reaches (the app runs on API 21 and up). */
    public static VersionCode currentApiLevel() {
        VersionCode current = JELLY_BEAN_MR2;
        for (VersionCode code : values()) {
            if (Build.VERSION.SDK_INT >= code.apiLevel) {
                current = code;
            }
        }
        return current;
    }

    public boolean isAtLeast(VersionCode other) {
        return apiLevel >= other.apiLevel;
    }
}
