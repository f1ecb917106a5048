/*
 * Writes log entries off the calling thread by scheduling each AcgLog2 call on RxJava's io
 * scheduler, so callers return before anything is written. The two message variants put ", " after
 * every argument, so ("tag", a, b) logs "a, b, " and no arguments log an empty string.
 */
package com.iqiyi.acg.comic;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;

import io.reactivex.schedulers.Schedulers;

public class BackgroundLogger {

    public static void logError(final Throwable tr) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                AcgLog2.logThrowable(tr);
            }
        });
    }

    public static void logDebug(final String obj, final Object... strings) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                StringBuilder message = new StringBuilder();
                if (strings != null && strings.length > 0) {
                    for (Object string : strings) {
                        message.append(string).append(", ");
                    }
                }
                // Despite the method name, this text is written at warn level.
                AcgLog2.warn(obj, message.toString());
            }
        });
    }

    public static void logInfo(final String obj, final Object... strings) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                StringBuilder message = new StringBuilder();
                if (strings != null && strings.length > 0) {
                    for (Object string : strings) {
                        message.append(string).append(", ");
                    }
                }
                // This variant writes at verbose level.
                AcgLog2.verbose(obj, message.toString());
            }
        });
    }



}
