package com.velreren.baselib.utils.ui;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window modes of activities, set before their content view.
 */
public class WindowUtils {

    /** The status bar shows above the content. */
    public static final int SCREEN_MODE_NORMAL = 0;
    /** The content fills the screen; the status bar is hidden. */
    public static final int SCREEN_MODE_FULL = 1;

    private WindowUtils() {
    }

    /**
     * Sets the activity's window to the mode (SCREEN_MODE_*): full screen hides the status bar,
     * normal shows the status bar again.
     */
    public static void setScreenMode(Activity activity, int mode) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (mode == SCREEN_MODE_FULL) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
