package com.velreren.liveshow.webplugin;

import android.util.Log;

/** The web plugins' log (the platform's debug log). */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
