package org.velreren.android.pingback.internal.logger;

import android.util.Log;

import org.velreren.android.pingback.logger.IPingbackLogger;

/**
 * The SDK's logger until the host sets its own: android.util.Log, quiet unless in debug mode.
 */
class AndroidLogger implements IPingbackLogger {
    private volatile boolean mDebug = false;

    private static String join(Object... args) {
        if (args == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (Object arg : args) {
            builder.append(arg);
        }
        return builder.toString();
    }

    @Override
    public void setDebug(boolean isDebug) {
        mDebug = isDebug;
    }

    @Override
    public boolean isDebug() {
        return mDebug;
    }

    @Override
    public void v(String tag, Object... args) {
        Log.v(tag, join(args));
    }

    @Override
    public void d(String tag, Object... args) {
        Log.d(tag, join(args));
    }

    @Override
    public void i(String tag, Object... args) {
        Log.i(tag, join(args));
    }

    @Override
    public void e(String tag, Throwable tr) {
        Log.e(tag, "", tr);
    }

    @Override
    public void e(String tag, Object... args) {
        Log.e(tag, join(args));
    }

    @Override
    public void w(String tag, Throwable tr) {
        Log.w(tag, tr);
    }

    @Override
    public void w(String tag, Object... args) {
        Log.w(tag, join(args));
    }
}
