package com.iqiyi.hcim.utils;

import android.util.Log;

/** The IM connection SDK's log, under the "HCSDK" tag (an optional tag goes in brackets before the message). */
public final class L {
    private static final String TAG = "HCSDK";

    private L() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, "[" + tag + "] " + msg);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, "[" + tag + "] " + msg);
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, "[" + tag + "] " + msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(TAG, "[" + tag + "] " + msg, tr);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable tr) {
        Log.e(TAG, String.valueOf(tr), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, "[" + tag + "] " + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(TAG, "[" + tag + "] " + msg, tr);
    }
}
