/*
 * Logging hook the host supplies, plus a check for debug mode.
 */
package com.iqiyi.passportsdk.hostapi;

public interface DebugLogger {

    void log(String tag, String message);

    boolean isDebug();
}
