/*
 * Sink for tag and message log lines, which ConfigManager forwards to when set.
 */
package com.iqiyi.acg.init;

public interface LogDelegate {
    void log(String tag, String msg);
}
