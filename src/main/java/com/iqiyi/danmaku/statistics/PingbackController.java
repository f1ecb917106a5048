/*
 * Hands out the one adapter through which DanmakuPingbackHelper sends its maps.
 */
package com.iqiyi.danmaku.statistics;

import com.iqiyi.pushsdk.log.DebugLog;

public class PingbackController {
    private static AbstractPingbackAdapter pingbackImpl;

    /**
     * Creates a DefaultPingbackAdapter on the first call and returns the same instance afterwards.
     * Each call logs the adapter's hash code.
     */
    public static AbstractPingbackAdapter getPingbackImpl() {
        if (pingbackImpl == null) {
            pingbackImpl = new DefaultPingbackAdapter();
        }
        DebugLog.log("DanmakuPingbackController", "get pingbackImpl = ", Integer.valueOf(pingbackImpl.hashCode()));
        return pingbackImpl;
    }
}
