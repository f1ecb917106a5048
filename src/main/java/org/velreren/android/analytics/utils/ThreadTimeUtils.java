/*
 * Writes the same per-thread CPU-time step log as ThreadTimePrinterUtils, without raising slow
 * gaps to error, and also measures wall-clock spans by tag. setTagStartTime stores the current
 * time under a tag in a map shared by all threads and locked on the map itself. setTagEndTime then
 * reports the time since that start. The two timings use different clocks: thread CPU time for
 * steps, System.currentTimeMillis for tags.
 */
package org.velreren.android.analytics.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Locale;

import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;

public class ThreadTimeUtils {
    private static String TAG = "MMM_PLAYER";
    private static ThreadLocal<Long> lastTimeThreadLocal = new ThreadLocal<>();
    /**
     * Holds start times only; setTagEndTime reads but never removes, so several ends measure from
     * one start, and a new start overwrites it.
     */
    private static HashMap<String, Long> tagTimeMap = new HashMap<>();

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
            // The first call on a thread has no previous value, so the printed gap is all of the
            // thread's CPU time so far.
            long lastTime = time == null ? 0 : time;
            StringBuilder space = new StringBuilder();
            for (int i = 0; i < count; i++) {
                space.append("===");
            }
            space.append(">");
            String message = String.format(Locale.getDefault(), "%s %s : %d (%d) [%s]", space, content, curTime, curTime - lastTime, thread);
            // A priority outside 1 to 3 prints nothing, yet the stored time still moves.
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

    public static void setTagEndTime(String tag) {
        Long time;
        synchronized (tagTimeMap) {
            time = tagTimeMap.get(tag);
        }
        // An unknown tag reads as 0, so the printed span becomes the raw current epoch time.
        long t = time == null ? 0 : time;
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "[TAG TIME] " + tag + " : " + (System.currentTimeMillis() - t));
        }
        // Unlike log, the span goes to BLog in every build, and also to DebugLog in debug.
        BLog.e("PLAYER", "HALF_PLAY_STARTUP", "[TAG TIME] " + tag + " : " + (System.currentTimeMillis() - t));
    }

    public static void setTagStartTime(String tag) {
        synchronized (tagTimeMap) {
            tagTimeMap.put(tag, System.currentTimeMillis());
        }
    }

    public static void warn(String content, int count) {
        log(2, TAG, content, count);
    }

    public static void log(String content, int count) {
        log(1, TAG, content, count);
    }
}
