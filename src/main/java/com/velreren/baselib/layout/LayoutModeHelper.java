package com.velreren.baselib.layout;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;

/**
 * The window's layout mode: a page that lays itself out for landscape can be shown in a window
 * taller than wide (split screen, a folded device), which is the vertical mode.
 */
public class LayoutModeHelper {

    private static final LayoutModeHelper INSTANCE = new LayoutModeHelper();

    public static LayoutModeHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Windows other than the full screen exist from Android 7 (multi-window) on.
     */
    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public boolean isVerticalMode(Activity activity) {
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
