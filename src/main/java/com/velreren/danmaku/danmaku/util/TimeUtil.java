package com.velreren.danmaku.danmaku.util;

import android.os.SystemClock;

/**
 * The clock the danmaku drawing measures its frames with.
 */
public class TimeUtil {

    /**
     * Milliseconds since boot, not counting deep sleep (steady while drawing).
     */
    public static long currentTime() {
        return SystemClock.uptimeMillis();
    }
}
