/*
 * Holds one process-wide pingback adapter that callers fetch through getAdapter. A
 * PingbackAdapterImpl is created on first use when none has been set, and setting null makes the
 * next getAdapter call create a new default.
 */
package org.teldetix.video.statistics;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

public class PingbackController {
    private static AbstractPingbackAdapter adapter;

    public static AbstractPingbackAdapter getAdapter() {
        if (adapter == null) {
            adapter = new PingbackAdapterImpl();
        }
        PlayerLog.logInfoFormatted("PlayerPingbackController", "get pingbackImpl = ", adapter.hashCode());
        return adapter;
    }

    public static void setAdapter(AbstractPingbackAdapter adapter) {
        PingbackController.adapter = adapter;
        PlayerLog.logDebugFormatted("PlayerPingbackController", "set pingbackImpl = ", adapter != null ? adapter.hashCode() : "null");
    }
}
