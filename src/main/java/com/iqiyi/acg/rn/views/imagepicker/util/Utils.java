package com.iqiyi.acg.rn.views.imagepicker.util;

import android.os.Environment;

/**
 * The image picker's storage check: the camera's photo file goes to external storage only when it
 * is mounted.
 */
public class Utils {
    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
