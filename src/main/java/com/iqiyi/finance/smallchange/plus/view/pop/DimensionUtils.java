package com.iqiyi.finance.smallchange.plus.view.pop;

import android.content.Context;

/**
 * Sizes for the small-change pages' popups and headers: dp to pixels at the screen's density,
 * rounded to the nearest pixel, and the screen's width in pixels.
 */
public class DimensionUtils {

    public static int dipToPx(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
