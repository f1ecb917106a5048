package com.velreren.baselib.helper;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.view.View;

/**
 * Questions about an activity's window and its views.
 */
public class ActivityHelper {

    /**
     * Whether the activity's theme makes its window translucent, floating or swipe-to-dismiss, as
     * the platform decides before it lets the activity fix its orientation.
     */
    public static boolean isTranslucentOrFloating(Activity activity) {
        if (activity == null) {
            return false;
        }
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {
                android.R.attr.windowIsTranslucent,
                android.R.attr.windowIsFloating,
                android.R.attr.windowSwipeToDismiss});
        try {
            return a.getBoolean(0, false) || a.getBoolean(1, false) || a.getBoolean(2, false);
        } finally {
            a.recycle();
        }
    }

    /** Whether the view is attached, shown, and has some part on screen. */
    public static boolean isViewVisible(View view) {
        if (view == null || !view.isShown() || view.getWindowToken() == null) {
            return false;
        }
        return view.getGlobalVisibleRect(new Rect());
    }
}
