/*
 * Static logging helpers for the error, debug and warning levels. Each hands its message to the L
 * logger from a task on the RxJava io scheduler, so the caller never waits on string building or
 * output. The varargs forms join every part with StringBuilder.append, so a null part prints as
 * "null", and a null or empty array logs an empty string. Each call is a separate io task, so
 * lines from different calls may appear in a different order than the calls were made.
 */
package com.iqiyi.acg.comic;

import com.iqiyi.acg.runtime.baseutils.L;

import io.reactivex.schedulers.Schedulers;

/**
 * 调试信息输出, 在io线程中拼接并输出日志
 */
public class AcgComicLogger {
    public static void e(final String tag, final Object... logStr) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                // Example: d("Tag", "page ", 3, null) logs "page 3null".
                if (logStr != null && logStr.length > 0) {
                    for (Object log : logStr) {
                        builder.append(log);
                    }
                }
                L.e(tag, builder.toString());
            }
        });
    }

    public static void e(final String tag, final Throwable throwable) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                L.e(tag, throwable);
            }
        });
    }


    public static void e(final Throwable throwable) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                L.e(throwable);
            }
        });
    }

    public static void d(final String tag, final Object... logStr) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                if (logStr != null && logStr.length > 0) {
                    for (Object log : logStr) {
                        builder.append(log);
                    }
                }
                L.d(tag, builder.toString());
            }
        });
    }


    public static void w(final String tag, final Object... logStr) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                if (logStr != null && logStr.length > 0) {
                    for (Object log : logStr) {
                        builder.append(log);
                    }
                }
                L.w(tag, builder.toString());
            }
        });

    }
}
