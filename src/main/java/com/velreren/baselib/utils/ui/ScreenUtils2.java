package com.velreren.baselib.utils.ui;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen sizes and dp conversions under the names some pages call them by (DensityUtils does the
 * work).
 */
public final class ScreenUtils2 {

    private ScreenUtils2() {
    }

    public static int dipToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    /** Configuration.ORIENTATION_PORTRAIT or _LANDSCAPE. */
    public static int getScreenOrientation(Context context) {
        return context == null ? Configuration.ORIENTATION_PORTRAIT
                : context.getResources().getConfiguration().orientation;
    }
}
