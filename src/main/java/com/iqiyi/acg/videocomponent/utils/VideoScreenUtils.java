/*
 * Supplies screen sizes and orientation changes for video activities. The width and height getters
 * cache the display size in portrait terms in static fields on first use, then swap the pair
 * whenever the activity reports landscape; the real-size getters do the same with the full display
 * size from getRealMetrics where the platform has it. rotateScreen sets status and navigation bar
 * flags through setStatuBar before requesting the new orientation, and resetStatusBar reapplies
 * those flags for the current orientation. isLandscape prefers an IBaseVideoActivity's own answer
 * over the resource configuration.
 */
package com.iqiyi.acg.videocomponent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.iqiyi.acg.runtime.basemodules.SystemModule;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.videocomponent.iface.IBaseVideoActivity;
import com.iqiyi.acg.videocomponent.iface.ICommunityHalfVideoActivity;
import com.iqiyi.acg.videocomponent.iface.INormalVideoActivity;

public class VideoScreenUtils {
    // 为视频添加的Screen Utils

    private static int width = 0;
    /**
     * width and height hold the portrait width and portrait height; 0 means not yet read, and each
     * of the two plain getters fills both fields together.
     */
    private static int height = 0;

    public static int getScreenWidth(Context context) {
        boolean isLandscape = isLandscape(context);
        // Once the cache is filled the display is not read again, so the result changes only
        // through the landscape flag.
        if (width > 0) {
            return isLandscape ? height : width;
        }
        // System resources report the metrics in the current orientation, so the swap below turns
        // them back into portrait values.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        if (dm != null) {
            // Example: a 1080x1920 display read in landscape gives 1920x1080 metrics, stored as
            // width 1080 and height 1920, and 1920 is returned while landscape.
            width = isLandscape ? dm.heightPixels : dm.widthPixels;
            height = isLandscape ? dm.widthPixels : dm.heightPixels;
        }
        return isLandscape ? height : width;
    }

    /**
     * Separate cache for the real-size getters, kept in the same portrait form; it stays 0 if the
     * older-platform path throws, so the next call tries again.
     */
    private static int realWidth = 0;
    private static int realHeight = 0;

    public static int getRealScreenWidth(Activity activity) {
        boolean isLandscape = isLandscape(activity);
        if (realWidth > 0) {
            return isLandscape ? realHeight : realWidth;
        }

        // getRealMetrics is available from API 17; older releases fall back to the size that
        // getMetrics reports.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            // Requires a non-null activity, since isLandscape returns false for null and this line
            // then dereferences it.
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            realWidth = isLandscape ? metrics.heightPixels : metrics.widthPixels;
            realHeight = isLandscape ? metrics.widthPixels : metrics.heightPixels;
        } else {
            try {
                WindowManager mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(metrics);
                realWidth = isLandscape ? metrics.heightPixels : metrics.widthPixels;
                realHeight = isLandscape ? metrics.widthPixels : metrics.heightPixels;

            } catch (Exception ignore) {
            }
        }

        return isLandscape ? realHeight : realWidth;
    }

    public static int getScreenHeight(Context context) {

        boolean isLandscape = isLandscape(context);

        // Checks height rather than width, but both are written together, so either one shows that
        // the cache is filled.
        if (height > 0) {
            return isLandscape ? width : height;
        }
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        if (dm != null) {
            width = isLandscape ? dm.heightPixels : dm.widthPixels;
            height = isLandscape ? dm.widthPixels : dm.heightPixels;
        }
        // Landscape returns the cached portrait width: a 1080x1920 display in landscape gives
        // 1080.
        return isLandscape ? width : height;
    }

    public static int getRealScreenHeight(Activity activity) {
        boolean isLandscape = isLandscape(activity);
        if (realHeight > 0) {
            // Mirrors getRealScreenWidth: the portrait fields are swapped when the activity is
            // landscape.
            return isLandscape ? realWidth : realHeight;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            realWidth = isLandscape ? metrics.heightPixels : metrics.widthPixels;
            realHeight = isLandscape ? metrics.widthPixels : metrics.heightPixels;

        } else {
            try {
                WindowManager mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(metrics);
                realWidth = isLandscape ? metrics.heightPixels : metrics.widthPixels;
                realHeight = isLandscape ? metrics.widthPixels : metrics.heightPixels;

            } catch (Exception ignore) {
            }
        }
        return isLandscape ? realWidth : realHeight;
    }

    // 0:  竖屏    1:反向横屏    2:反向竖屏   3：横屏
    public static void rotateScreen(Context context, int orientation) {
        // Every branch casts context to Activity, so a non-Activity context fails; values outside
        // 0 to 3 change nothing.
        if (context == null) {
            return;
        }

        if (orientation == 0) {
            // Bars are set before the orientation request, with fullscreen true for both landscape
            // codes and false for both portrait codes.
            setStatuBar((Activity) context, false);
            ScreenUtils.setScreenOrientationUnderProtect((Activity) context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else if (orientation == 1) { // 翻转至反向横屏
            setStatuBar((Activity) context, true);
            // INormalVideoActivity gets its hook only on rotations into landscape, and before the
            // orientation request is made.
            if (context instanceof INormalVideoActivity) {
                ((INormalVideoActivity) context).hookBeforeRotateToLandScape();
            }
            ScreenUtils.setScreenOrientationUnderProtect((Activity) context, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        } else if (orientation == 2) { // 翻转至反向竖屏
            setStatuBar((Activity) context, false);
            ScreenUtils.setScreenOrientationUnderProtect((Activity) context, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else if (orientation == 3) { // 翻转至横屏
            setStatuBar((Activity) context, true);
            if (context instanceof INormalVideoActivity) {
                ((INormalVideoActivity) context).hookBeforeRotateToLandScape();
            }
            ScreenUtils.setScreenOrientationUnderProtect((Activity) context, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 根据横竖屏设置状态栏
     *
     * @param activity
     * @param isFullScreen
     */
    private static void setStatuBar(Activity activity, boolean isFullScreen) {
        // Makes no change when SystemModule.checkUpperKITKAT() is false, the activity is null, or
        // it is not an IBaseVideoActivity.
        if (!SystemModule.checkUpperKITKAT() || activity == null || !(activity instanceof IBaseVideoActivity)) {
            return;
        }

        View _window_decorView = activity.getWindow().getDecorView();
        int before = _window_decorView.getSystemUiVisibility();
        int after = 0;

        // Player type 1 ignores isFullScreen: it always hides the navigation bar, and also hides
        // the status bar unless the screen is concave.
        if (((IBaseVideoActivity) activity).getVideoPlayerType() == 1) {
            if (ScreenUtils.isConcaveScreen(activity)) {
                after = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                after = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

        } else {
            // Reads the decor view and its current flags again, the same values as above.
            if (activity.getWindow() != null) {
                _window_decorView = activity.getWindow().getDecorView();
                before = _window_decorView.getSystemUiVisibility();
                if (isFullScreen) {
                    after = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    // 刘海屏保持标志为0
                    if (!ScreenUtils.isConcaveScreen(activity)) {
                        // && binds before ||, so this is (type 2 and not vertical fullscreen) or
                        // type 0; those keep the status bar shown and reset its theme, others hide
                        // it. A type-2 activity must also implement ICommunityHalfVideoActivity
                        // for the cast.
                        if (((IBaseVideoActivity) activity).getVideoPlayerType() == 2
                                && !((ICommunityHalfVideoActivity) activity).isNowVerticalFullScreen()
                                || ((IBaseVideoActivity) activity).getVideoPlayerType() == 0) {
                            after = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                            ScreenUtils.setStatusBarTheme(activity, 0, true, 0);
                        } else {
                            after = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
                        }
                    }
                }
            }
        }

        // No update is made when the flags already match, including the concave non-fullscreen
        // case where both are 0.
        if (before == after) {
            return;
        }
        // after replaces the whole flag set rather than being ORed into before, so any flag not
        // listed above is cleared.
        _window_decorView.setSystemUiVisibility(after);
    }

    /**
     * The method is used to fix the status bar and navigation bar.
     *
     * @param activity parameter1: Current Activity.
     */
    public static void resetStatusBar(Activity activity) {
        // Landscape is treated as fullscreen, the same mapping rotateScreen uses, so the flags
        // match the current orientation.
        boolean isLandScape = isLandscape(activity);
        setStatuBar(activity, isLandScape);
    }


    public static boolean isLandscape(Context context) {
        // The activity's own isLandScape answer takes priority over the resource configuration.
        if (context != null && context instanceof IBaseVideoActivity) {
            return ((IBaseVideoActivity) context).isLandScape();
        }
        boolean isLandscape = false;
        try {
            // A null context throws inside the try, so the method returns false.
            isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception e) {
        }
        return isLandscape;
    }
}
