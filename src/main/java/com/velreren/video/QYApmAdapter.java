package com.velreren.video;

import android.os.SystemClock;
import android.view.View;

import com.iqiyi.pushsdk.log.DebugLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Page load timing for performance monitoring: traceEnter marks the start of a page (a web view's
 * page, keyed by the view and the page class; or an RN bundle, keyed by its tag), traceLeave ends
 * it and logs how long it took. A leave without an enter is ignored.
 */
public class QYApmAdapter {
    private static final String TAG = "QYApmAdapter";
    private static final Map<String, Long> sStartTimes = new ConcurrentHashMap<>();

    public static void traceEnter(View view, String className) {
        traceEnter(key(view, className));
    }

    public static void traceLeave(View view, String className) {
        traceLeave(key(view, className));
    }

    public static void traceEnter(String tag) {
        if (tag != null) {
            sStartTimes.put(tag, SystemClock.elapsedRealtime());
        }
    }

    public static void traceLeave(String tag) {
        Long start = tag != null ? sStartTimes.remove(tag) : null;
        if (start != null) {
            DebugLog.d(TAG, tag, " took ", SystemClock.elapsedRealtime() - start, "ms");
        }
    }

    private static String key(View view, String className) {
        return (view != null ? view.getClass().getName() + "@" + System.identityHashCode(view) : "null")
                + "#" + (className != null ? className : "");
    }
}
