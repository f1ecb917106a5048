package com.iqiyi.acg.imagepicker.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The picker's sizes: the screen's metrics (the preview pages) and the side of a grid cell (the
 * pick grids show four square cells a row).
 */
public class ImageSizeUtil {
    private static final int GRID_COLUMNS = 4;

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static DisplayMetrics getScreenPix(Context context) {
        return getDisplayMetrics(context);
    }

    public static int getImageItemWidth(Context context) {
        return getDisplayMetrics(context).widthPixels / GRID_COLUMNS;
    }

    public static int getImageSize(Context context) {
        return getImageItemWidth(context);
    }

    public static int getImageItemSize(Context context) {
        return getImageItemWidth(context);
    }
}
