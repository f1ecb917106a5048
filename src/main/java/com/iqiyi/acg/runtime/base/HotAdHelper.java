package com.iqiyi.acg.runtime.base;

import android.app.Activity;
import android.os.Bundle;

import com.iqiyi.acg.march.March;

/**
 * Asks the ad component to show the hot-start ad over the activity that came to the foreground.
 */
public final class HotAdHelper {
    private HotAdHelper() {
    }

    public static void tryPopHotAd(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        March.newRequest("ACG_AD", activity, "ACTION_TRY_SHOW_HOT_AD").setParams(new Bundle()).build().run();
    }

    public static void tryPopHotAD(Activity activity) {
        tryPopHotAd(activity);
    }
}
