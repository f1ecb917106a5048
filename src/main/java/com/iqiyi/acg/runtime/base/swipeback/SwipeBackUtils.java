package com.iqiyi.acg.runtime.base.swipeback;

import android.app.Activity;
import android.os.Build;

public final class SwipeBackUtils {
    private SwipeBackUtils() {
    }

    /** Makes the activity translucent before it slides out, so that the page below shows. */
    public static void prepareScrollFinish(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }
}
