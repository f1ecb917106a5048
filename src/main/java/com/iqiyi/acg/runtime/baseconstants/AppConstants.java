/*
 * Static fields holding app-wide flags, an application Context and screen sizes; they are public
 * and non-final, so any class can reassign them.
 */
package com.iqiyi.acg.runtime.baseconstants;

import android.content.Context;

public class AppConstants {
    public static boolean NEED_START_MAIN_ACTIVITY = true;
    public static Context mAppContext = null;
    public static class Screen {
        public static int mWidth, mHeight;
        public static int mRawWidth, mRawHeight;
    }
    public static boolean ENABLE_SHARED_ELEMENTS_ANIM = false;
}
