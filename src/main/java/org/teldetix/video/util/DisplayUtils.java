/*
 * Converts dp to pixels and reports screen size from the system-wide display metrics of
 * Resources.getSystem(). dpToPx uses a metrics object that is cached in a volatile field after the
 * first read and never refreshed. The screen-size getters read the system metrics on every call
 * unless metricsReady is set, and fall back to the stored size fields.
 */
package org.teldetix.video.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DisplayUtils {
    private static int screenHeight;
    private static boolean metricsReady;
    private static int screenWidth;

    private static volatile DisplayMetrics displayMetrics;

    public static int dpToPx(final int dp) {
        // Truncates the result: at density 2.625, 3 dp gives 7.875 and returns 7.
        return (int) dpToPx((float) dp);
    }

    public static float dpToPx(final float dp) {
        final DisplayMetrics metrics = getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int getScreenHeight() {
        if (metricsReady) {
            return screenHeight;
        } else {
            final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            if (metrics != null) {
                return metrics.heightPixels;
            }
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (metricsReady) {
            return screenWidth;
        } else {
            final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            if (metrics != null) {
                return metrics.widthPixels;
            }
        }
        return screenWidth;
    }
    public static DisplayMetrics getDisplayMetrics() {
        try {
            if (displayMetrics == null) {
                displayMetrics = Resources.getSystem().getDisplayMetrics();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return displayMetrics;
    }
}
