/*
 * Reports screen size and converts dp to pixels from the system DisplayMetrics obtained through
 * Resources.getSystem(), so callers need no Context.
 */
package org.teldetix.video.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕的相关功能
 */
public final class ScreenUtils {
    private static int mScreenWidth;
    private static boolean isInited = false;
    private static int mScreenHeight;

    private static volatile DisplayMetrics displayMetrics = null;

    /**
     * 获取当前屏幕的宽
     */
    public static int getScreenWidth() {
        // While isInited is false, the system metrics are read again on every call. The stored
        // width is returned only if those metrics are null.
        if (!isInited) {
            DisplayMetrics dm = Resources.getSystem()
                                         .getDisplayMetrics();
            if (dm != null) {
                return dm.widthPixels;
            }
        }
        return mScreenWidth;
    }


    /**
     * 获取当前屏幕的高
     */
    public static int getScreenHeight() {
        if (!isInited) {
            DisplayMetrics dm = Resources.getSystem()
                                         .getDisplayMetrics();
            if (dm != null) {
                return dm.heightPixels;
            }
        }
        return mScreenHeight;
    }

    /**
     * Fetches the system metrics once and keeps them in a volatile field. If that fetch throws,
     * the field stays null, null is returned, and the next call tries again.
     */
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

    /**
     * DP转PX
     */
    public static int dipToPx(int dp) {
        // The cast truncates toward zero: 3 dp at density 2.75 gives 8.25, which becomes 8.
        return (int) dipToPx((float) dp);
    }

    /**
     * DP转PX
     */
    public static float dipToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics());
    }
}
