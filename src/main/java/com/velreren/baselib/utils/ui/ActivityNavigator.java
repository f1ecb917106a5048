package com.velreren.baselib.utils.ui;

import android.app.Activity;

/**
 * Puts a screen in the orientation it asks for as it starts (an ActivityInfo.SCREEN_ORIENTATION_*
 * value: the sign-in pages ask for portrait, their landscape forms for sensor landscape).
 */
public class ActivityNavigator {

    public static void startForResult(Activity activity, int orientation) {
        ScreenOrientationUtils.setRequestedOrientation(activity, orientation);
    }
}
