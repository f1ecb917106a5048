package com.iqiyi.paopao.common;

import com.iqiyi.paopao.tool.debug.PPLog;

/**
 * Counts the paopao screens that the system recreated from saved state.
 */
public class RestoreStateMonitor {

    private static int restoredCount;

    private RestoreStateMonitor() {
    }

    public static void onActivityCreate(boolean restored) {
        if (restored) {
            restoredCount++;
            PPLog.d("[PP][RestoreState] activity recreated from saved state, count ", restoredCount);
        }
    }
}
