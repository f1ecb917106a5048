package com.velreren.baselib.utils.d;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * View sizes: dp and px, the status bar and the navigation bar. The forms without a context use
 * the system display metrics.
 */
public class ViewSizeUtils {

    public static int dip2px(float dp) {
        return DensityUtils.dip2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int px2dip(float px) {
        return DensityUtils.px2dip(null, px);
    }

    public static int px2dip(Context context, float px) {
        return DensityUtils.px2dip(context, px);
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }

    /** Height of the system navigation bar, 0 where the system names none. */
    public static int getNaviHeight(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The drawable resource decoded to a bitmap; null when it is no bitmap. */
    public static Bitmap resource2Bitmap(Context context, int resId) {
        if (context == null) {
            return null;
        }
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
