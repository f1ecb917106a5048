package com.velreren.liveshow.webplugin;

import android.content.Context;
import android.os.Looper;

/** What the web plugins ask of the device and the thread they run on. */
public final class WebPluginUtils {
    private WebPluginUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The screen's density: CSS pixels times this are the device's pixels. */
    public static float getScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
