package com.iqiyi.cable.util;

/** Cable's warnings and errors, written through {@link LogUtils}. */
public class CableLog {

    public static void warn(String tag, String msg, Object... args) {
        LogUtils.w(tag, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        LogUtils.e(tag, msg, args);
    }
}
