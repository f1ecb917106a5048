package com.iqiyi.paopao.base.performance;

import android.os.SystemClock;

import com.iqiyi.paopao.tool.debug.PPLog;

/**
 * The performance monitor's hook on the shown paopao page: registered while a page shows, it
 * notes how long the page was shown (the APM agent's frame-rate probe itself stands nowhere).
 */
public class PerformanceMonitorUtils {

    private static long registeredAt;

    private PerformanceMonitorUtils() {
    }

    public static void registerApmFpsStub() {
        registeredAt = SystemClock.uptimeMillis();
    }

    public static void unregisterApmFpsStub() {
        if (registeredAt != 0) {
            PPLog.d("[PP][APM] page shown for ms ", SystemClock.uptimeMillis() - registeredAt);
            registeredAt = 0;
        }
    }
}
