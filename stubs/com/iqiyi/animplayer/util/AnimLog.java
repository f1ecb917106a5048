/*
 * Stand-in for a type of the animation player library (the maker's alpha-video player; no registry
 * serves it): its log, to the platform's log.
 */
package com.iqiyi.animplayer.util;

import android.util.Log;

public class AnimLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
