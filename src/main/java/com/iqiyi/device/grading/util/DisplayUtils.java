package com.iqiyi.device.grading.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/** The screen's real size, density and refresh rate, for the grading's device fields. */
public class DisplayUtils {

    private DisplayUtils() {
    }

    /** The whole screen's metrics (with the system bars), else the app's resources' metrics. */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = display(context);
        if (display != null) {
            display.getRealMetrics(dm);
            return dm;
        }
        return context != null ? context.getResources().getDisplayMetrics() : dm;
    }

    /** The screen's refresh rate in Hz, 0 when it cannot be read. */
    public static int getRefreshRate(Context context) {
        Display display = display(context);
        return display != null ? Math.round(display.getRefreshRate()) : 0;
    }

    private static Display display(Context context) {
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm != null ? wm.getDefaultDisplay() : null;
    }
}
