/*
 * Measures the display and publishes the pixel size both into its own static fields and into
 * AppConstants.Screen, keeping the raw size apart from a usable height. In portrait on a notched
 * screen, the usable height is reduced by the status bar height, or by 10dp when that height is
 * still unknown. initStatusBarHeight should therefore run before initScreenParameters for the real
 * inset to be used.
 */
package com.iqiyi.acg.comic.creader;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class ReaderConfigure {
    private static final String TAG = "Reader/" + ReaderConfigure.class.getSimpleName();
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static float screenDensity = 0;
    public static int statusBarHeight = -1;
    /**
     * Tri-state cache: 0 means not yet checked, 1 means notched and -1 means not notched.
     */
    public static int isConcaveScreen = 0;
    public static boolean isConcaveScreen(View view) {
        // Only the first call queries ScreenUtils; later calls reuse the cached answer, even for a
        // different view.
        if (isConcaveScreen == 0) {
            isConcaveScreen = ScreenUtils.isConcaveScreen(view) ? 1 : -1;
        }
        return isConcaveScreen == 1;
    }
    

    /* 初始化屏幕参数 */
    public static void initScreenParameters(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenDensity = metrics.density;
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        AppConstants.Screen.mRawHeight = screenHeight;
        AppConstants.Screen.mRawWidth = screenWidth;

        if (isConcaveScreen(activity.getWindow().getDecorView()) ){
            if(screenHeight > screenWidth){
                if (statusBarHeight > 0) {
                    screenHeight = screenHeight - statusBarHeight;
                } else {
                    screenHeight = screenHeight - DensityUtil.dip2px(activity, 10);
                }
            }
        }
        AppConstants.Screen.mHeight = screenHeight;
        AppConstants.Screen.mWidth = screenWidth;
    }

    public static void initStatusBarHeight(Activity activity) {
        // A negative value means not yet fetched, so the status bar height is read once and then
        // kept.
        if (statusBarHeight < 0)
            statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
    }
}
