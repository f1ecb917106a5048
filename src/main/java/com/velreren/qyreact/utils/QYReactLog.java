/*
 * Sends every log call to an optional injected IQYReactLogger and also to BLog under the
 * "ReactNative" category with tag "QYReact". The single-String overloads fall back to
 * android.util.Log when no logger is set. The varargs overloads do not, so without a logger their
 * output reaches only BLog. A call with two or more arguments, such as e("x", msg), selects a
 * varargs overload.
 */
package com.velreren.qyreact.utils;

import android.util.Log;

import org.velreren.android.corejar.bizlog.BLog;

/**
 * RN的日志系统。将具体的实现交给接入实现，
 *
 */

public class QYReactLog {
    private static final String TAG = "QYReact";
    private static IQYReactLogger log;

    private QYReactLog() {

    }

    @Deprecated
    public static void d(String message) {
        // The static field is copied into a local, so a concurrent setLogger(null) between the
        // check and the call cannot cause a NullPointerException.
        IQYReactLogger logger = log;
        if (logger != null) {
            logger.d(message);
        } else {
            Log.d(TAG, message);
        }
        BLog.d("ReactNative",TAG,message);
    }

    @Deprecated
    public static void e(String message) {
        IQYReactLogger logger = log;
        if (logger != null) {
            logger.e(message);
        } else {
            Log.e(TAG, message);
        }
        BLog.e("ReactNative",TAG,message);
    }

    @Deprecated
    public static void i(String message) {
        IQYReactLogger logger = log;
        if (logger != null) {
            logger.i(message);
        } else {
            Log.i(TAG, message);
        }
        BLog.i("ReactNative",TAG,message);
    }

    public static void setLogger(IQYReactLogger logger) {
        QYReactLog.log = logger;
    }


    public static void d(Object... messages) {
        IQYReactLogger logger = log;
        if (logger != null) {
            logger.d(messages);
        }
        BLog.d("ReactNative",TAG,messages);
    }

    public static void e(Object... messages) {
        IQYReactLogger logger = log;
        if (logger != null) {
            logger.e(messages);
        }
        BLog.e("ReactNative",TAG,messages);
    }

    public static void i(Object... messages) {
        IQYReactLogger logger = log;
        if (logger != null) {
            logger.i(messages);
        }
        BLog.i("ReactNative",TAG,messages);
    }


}
