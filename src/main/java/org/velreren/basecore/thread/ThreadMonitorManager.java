/*
 * Holds the thread-monitoring switches, the log tag and a period constant. init only checks
 * DebugLog.isDebug() and returns, so calling it never installs a monitor.
 */
package org.velreren.basecore.thread;

import com.iqiyi.pushsdk.log.DebugLog;

public class ThreadMonitorManager {

    // 线程监控日志，影响性能，关闭控制
    public static final boolean THREAD_MONITOR_SWITCH = false;
    // 打印线程堆栈
    public static final boolean PRINT_THREAD_STACK = false;
    /**
     * The tag under which ThreadMonitorManager$1 logs its reports.
     */
    public static final String TAG = "ThreadMonitor";

    private static final int MONITOR_THREAD_PERIOD = 500;

    /**
     * Returns at once unless DebugLog.isDebug() is true.
     */
    public static void init() {

        // 仅Debug版本
        if (!DebugLog.isDebug()) {
            return;
        }
    }
}
