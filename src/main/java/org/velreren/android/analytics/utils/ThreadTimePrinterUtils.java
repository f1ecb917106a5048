/*
 * In debug builds, logs step markers with the calling thread's CPU time and the gap since that
 * thread's previous call, kept per thread in a ThreadLocal. count sets the indentation, and error,
 * warn and log use priority 3, 2 and 1 under one tag. Outside debug only the content goes to BLog,
 * with no timing.
 */
package org.velreren.android.analytics.utils;

import android.os.SystemClock;

import java.util.Locale;

import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;

public class ThreadTimePrinterUtils {
    private static String TAG = "MMM_PRINTER";
    private static ThreadLocal<Long> lastTimeThreadLocal = new ThreadLocal<>();

    public static void error(String content, int count) {
        log(3, TAG, content, count);
    }

    /**
     * priority: 1 debug, 2 warn, 3 error
     */
    public static void log(int priority, String tag, String content, int count) {
        if (DebugLog.isDebug()) {
            long curTime = SystemClock.currentThreadTimeMillis();
            String thread = Thread.currentThread().getName();
            Long time = lastTimeThreadLocal.get();
            // The first call on a thread has no previous value, so the gap is all of that thread's
            // CPU time so far.
            long lastTime = time == null ? 0 : time;
            StringBuilder space = new StringBuilder();
            // For example, count 2 gives "======>".
            for (int i = 0; i < count; i++) {
                space.append("===");
            }
            space.append(">");

            long interval = curTime - lastTime;
            // Any gap over 30 ms is raised to error, whatever priority was asked for.
            if (interval > 30) {
                priority = 3;
            }

            String message = String.format(Locale.getDefault(), "%s %s : %d (%d) [%s]", space, content, curTime, interval, thread);
            // A priority outside 1 to 3 prints nothing, but the stored time is still updated.
            switch (priority) {
                case 1:
                    DebugLog.d(tag, message);
                    break;
                case 2:
                    DebugLog.w(tag, message);
                    break;
                case 3:
                    DebugLog.e(tag, message);
                    break;
            }
            lastTimeThreadLocal.set(curTime);
        } else {
            BLog.e("PLAYER", "HALF_PLAY_STARTUP", content);
        }
    }

    public static void warn(String content, int count) {
        log(2, TAG, content, count);
    }

    public static void log(String content, int count) {
        log(1, TAG, content, count);
    }
}
