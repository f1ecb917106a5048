/*
 * Screen-size and orientation helpers for the video player. The two size getters share one static
 * cache of the display's full real size, filled from getRealMetrics by whichever is called first
 * and reused after that. setScreenOrientation maps an integer mode to a locked activity
 * orientation.
 */
package com.iqiyi.acg.videocomponent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.videocomponent.iface.DownloadView;

public class OrientationUtils {
    /**
     * Filled together on the first size call and never refreshed, so later calls return the first
     * measurement even if the display changes.
     */
    private static int shortSide, longSide;

    public static int getShortSide(Activity activity) {
        boolean isLandscape = isLandscape(activity);
        if (longSide > 0) {
            return isLandscape ? shortSide : longSide;
        }
        // getRealMetrics reports the whole display, including the areas taken by system bars.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getRealMetrics(displayMetrics);
        // Stored by side rather than by axis: in landscape the height is taken as the short side,
        // in portrait the width.
        shortSide = isLandscape ? displayMetrics.heightPixels : displayMetrics.widthPixels;
        longSide = isLandscape ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        return isLandscape ? shortSide : longSide;
    }

    public static int getLongSide(Activity activity) {
        boolean isLandscape = isLandscape(activity);
        if (shortSide > 0) {
            return isLandscape ? longSide : shortSide;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getRealMetrics(displayMetrics);
        shortSide = isLandscape ? displayMetrics.heightPixels : displayMetrics.widthPixels;
        longSide = isLandscape ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        return isLandscape ? longSide : shortSide;
    }

    public static void setScreenOrientation(Context context, int screenMode) {
        if (context == null) {
            return;
        }
        // Modes 0 to 3 lock portrait, reverse landscape, reverse portrait and landscape; any other
        // value leaves the orientation as it is.
        if (screenMode == 0) {
            ScreenUtils.lockOrientation((Activity) context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (screenMode == 1) {
            // For both landscape modes, a context that implements DownloadView gets
            // onDownloadRefresh before the lock is applied.
            if (context instanceof DownloadView) {
                ((DownloadView) context).onDownloadRefresh();
            }
            ScreenUtils.lockOrientation((Activity) context, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (screenMode == 2) {
            ScreenUtils.lockOrientation((Activity) context, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else if (screenMode == 3) {
            if (context instanceof DownloadView) {
                ((DownloadView) context).onDownloadRefresh();
            }
            ScreenUtils.lockOrientation((Activity) context, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public static boolean isLandscape(Context activity) {
        // Any failure while reading the configuration, including a null context, is reported as
        // portrait.
        try {
            return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception e) {
            return false;
        }
    }
}
