package com.velreren.qyhotfix.utils;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Tinker's log, written to the platform log from the level set on (0 verbose ... 4 error).
 */
public class QYTinkerLog implements TinkerLog.TinkerLogImp {
    private static int sLevel = 4;

    public static void setLevel(int level) {
        sLevel = level;
    }

    @Override
    public void v(String tag, String msg, Object... obj) {
        if (sLevel <= 0) {
            Log.v(tag, format(msg, obj));
        }
    }

    @Override
    public void i(String tag, String msg, Object... obj) {
        if (sLevel <= 1) {
            Log.i(tag, format(msg, obj));
        }
    }

    @Override
    public void d(String tag, String msg, Object... obj) {
        if (sLevel <= 2) {
            Log.d(tag, format(msg, obj));
        }
    }

    @Override
    public void w(String tag, String msg, Object... obj) {
        if (sLevel <= 3) {
            Log.w(tag, format(msg, obj));
        }
    }

    @Override
    public void e(String tag, String msg, Object... obj) {
        if (sLevel <= 4) {
            Log.e(tag, format(msg, obj));
        }
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        if (sLevel <= 4) {
            Log.e(tag, format(format, obj), tr);
        }
    }

    private static String format(String msg, Object... obj) {
        return obj == null || obj.length == 0 ? msg : String.format(msg, obj);
    }
}
