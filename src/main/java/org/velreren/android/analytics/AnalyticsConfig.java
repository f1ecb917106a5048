package org.velreren.android.analytics;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * Settings of the statistics collectors: their debug logging follows the app's debug log switch.
 */
public final class AnalyticsConfig {
    private AnalyticsConfig() {
    }

    public static boolean isDebug() {
        return DebugLog.isDebug();
    }
}
