package com.velreren.baselib.utils.ui;

import android.app.Activity;

/**
 * Orientation requests of activities.
 */
public class ScreenOrientationUtils {

    /**
     * Requests the orientation (an ActivityInfo.SCREEN_ORIENTATION_* value). Android 8.0 refuses
     * it for translucent activities with an exception; the activity then keeps its orientation.
     */
    public static void setRequestedOrientation(Activity activity, int orientation) {
        if (activity == null) {
            return;
        }
        try {
            activity.setRequestedOrientation(orientation);
        } catch (IllegalStateException e) {
            // Only fullscreen opaque activities can request an orientation there.
        }
    }
}
