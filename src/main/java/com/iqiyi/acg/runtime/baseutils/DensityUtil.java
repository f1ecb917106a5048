package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;

import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * dp and sp to pixels and screen sizes; the forms without a context use the system metrics.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(float dp) {
        return DensityUtils.dip2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dipToPx(float dp) {
        return DensityUtils.dip2px(dp);
    }

    public static int dp2px(float dp) {
        return DensityUtils.dip2px(dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return DensityUtils.dip2px(dp);
    }

    public static int toPx(float dp) {
        return DensityUtils.dip2px(dp);
    }

    public static int sp2px(Context context, float sp) {
        return DensityUtils.sp2px(context, sp);
    }

    public static int getScreenW(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getScreenH(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    public static int getStatusBarH(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }
}
