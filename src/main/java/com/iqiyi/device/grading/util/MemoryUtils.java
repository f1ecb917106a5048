package com.iqiyi.device.grading.util;

import android.app.ActivityManager;
import android.content.Context;

/** The device's memory and the app's heap, for the grading's device fields. */
public class MemoryUtils {

    private MemoryUtils() {
    }

    /** The device's total memory in bytes, 0 when it cannot be read. */
    public static long getTotalMemory(Context context) {
        ActivityManager am = activityManager(context);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /** The app's heap limit in MB, 0 when it cannot be read. */
    public static int getMemoryClass2(Context context) {
        ActivityManager am = activityManager(context);
        return am != null ? am.getMemoryClass() : 0;
    }

    private static ActivityManager activityManager(Context context) {
        return context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
