/*
 * Static front end for video playback reporting. videoStart and videoEnd first offer the event to
 * sVideoHook. When the hook is absent or returns false, they forward the event to f, but only once
 * the INIT flag reads true. Both paths call f.a(context) before the event-specific f.a overload,
 * and starts also call f.c when sIrsVideoPost is set. Sid lookups go straight to a.
 */
package com.iqiyi.qystatistics;

import android.content.Context;

import com.iqiyi.qystatistics.manager.IQyStatisticsVideoHook;
import com.iqiyi.qystatistics.manager.a;
import com.iqiyi.qystatistics.manager.f;

import java.util.concurrent.atomic.AtomicBoolean;

public class QyStatistics {

    /**
     * AtomicBoolean gives a thread-safe read in isInited; while it is false, any event the hook
     * does not consume is dropped without any call to f.
     */
    private static final AtomicBoolean INIT = new AtomicBoolean(false);
    private static boolean sQyDebugControl = false;
    private static boolean sIsAutoLifecycle = true;
    private static boolean sIrsVideoPost = true;
    private static IQyStatisticsVideoHook sVideoHook;

    public static void videoStart(Context context, String disclaimer, String sdke,
                                  String albumId, String tvId, String sessionId, String dsrc) {
        if (sVideoHook != null) {
            boolean isFixVideo = sVideoHook.videoStart(
                    context, disclaimer, sdke, albumId, tvId, sessionId, dsrc);
            // A true result means the hook has handled the event itself, so the default reporting
            // through f is skipped entirely.
            if (isFixVideo) {
                return;
            }
        }

        if (isInited()) {
            f.a(context);
            f.a(context, disclaimer, sdke, albumId, tvId, sessionId, dsrc);
            // Only starts get this extra call; videoEnd has no matching step.
            if (isIrsVideoPost()) {
                f.c(context, sdke);
            }
        }
    }

    public static void videoEnd(Context context, String disclaimer, String sdke,
                                String albumId, String tvId, long duration,
                                String sessionId, String dsrc) {
        if (sVideoHook != null) {
            boolean isFixVideo = sVideoHook.videoEnd(
                    context, disclaimer, sdke, albumId, tvId, duration, sessionId, dsrc);
            if (isFixVideo) {
                return;
            }
        }

        if (isInited()) {
            f.a(context);
            f.a(context, disclaimer, sdke, albumId, tvId, duration, sessionId, dsrc);
        }
    }

    public static String getSid(Context context) {
        return a.d(context);
    }

    public static String getSidTime(Context context) {
        return a.e(context);
    }

    public static boolean isInited() {
        return INIT.get();
    }

    public static boolean isDebug() {
        return sQyDebugControl;
    }

    public static boolean isIrsVideoPost() {
        return sIrsVideoPost;
    }
}
