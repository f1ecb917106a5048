/*
 * Provides static screen helpers for card code: screen and context sizes, density, orientation and
 * dp-to-pixel conversions. Most methods are a single ScreenCompat call; dip2px does its own
 * rounding and onMultiWindowModeChanged does its own routing. init attaches the Application to
 * ScreenCompat. onMultiWindowModeChanged takes the current configuration from CardContext's
 * context and pushes a copy into ScreenCompat's ComponentCallbacks.
 */
package org.velreren.basecard.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.velreren.qyui.screen.ScreenCompat;

import org.velreren.basecard.common.statics.CardContext;

/**
 * Screen Utils -- static delegates to ScreenCompat
 */

public final class ScreenUtils {
    private static final String TAG = "ScreenUtils";

    private ScreenUtils() {
        //disable
    }

    public static int dip2px(float dip) {
        // Adding 0.5 and then truncating rounds half up for positive values. For example, 10 dip
        // at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 px.
        return (int) (dip * getScreenDensity() + 0.5);
    }

    public static int dipToPx(int dip) {
        // Uses ScreenCompat's own integer conversion rather than the +0.5 rounding in dip2px. The
        // two methods are separate paths, and neither calls the other.
        return ScreenCompat.dpToPixel(dip);
    }

    /**
     * Entering or leaving multi-window mode changes the window's size: the screen sizes are read
     * again from the current configuration.
     */
    public static void onMultiWindowModeChanged() {
        ComponentCallbacks callbacks = getComponentCallbacks();
        Context context = CardContext.getContext();
        if (callbacks != null && context != null) {
            // A new Configuration copy is passed so the callbacks get their own object, separate
            // from the context's live configuration. If either the callbacks or the context is
            // null, the call does nothing.
            callbacks.onConfigurationChanged(new Configuration(context.getResources().getConfiguration()));
        }
    }

    public static ComponentCallbacks getComponentCallbacks() {
        return ScreenCompat.getComponentCallbacks();
    }

    public static long getConfigChangeTimeStamp() {
        return ScreenCompat.getConfigChangeTime();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return ScreenCompat.getSystemDisplayMetrics();
    }

    public static int getHeight(Context context) {
        return ScreenCompat.getContextHeight(context);
    }

    public static float getScreenDensity() {
        return ScreenCompat.getDensity();
    }

    public static float getScreenDensityDpi() {
        return ScreenCompat.getDensityDpi();
    }

    public static int getScreenHeight() {
        return ScreenCompat.getScreenHeight();
    }

    public static int[] getScreenSize(Context context) {
        return ScreenCompat.getDisplaySize(context);
    }

    public static int getScreenWidth() {
        return ScreenCompat.getScreenWidth();
    }

    public static int getWidth(Context context) {
        return ScreenCompat.getContextWidth(context);
    }

    public static void init(Application application) {
        ScreenCompat.attachApplication(application);
    }

    public static boolean isLandscapeActivity(Activity activity) {
        return ScreenCompat.isLandscape(activity);
    }
    /**
     * 把dip的ui值转换为实际的px值（四舍五入）
     *
     * @param context 上下文（未使用）
     */
    static public int dip2px(Context context, float uiSize) {
        // Uses the same half-up rounding as the single-argument dip2px.
        return dip2px( uiSize);
    }

    public static float px2PxF(float dpValue) {
        return ScreenCompat.dpToPixelFloat(dpValue);
    }

    /**
     * Overloads are picked by argument type. dipToPx(10) goes to the int version and
     * ScreenCompat.dpToPixel, while dipToPx(10f) comes here and uses toPixelsFloat.
     */
    static public float dipToPx(float dip) {
       return ScreenCompat.toPixelsFloat(dip);
    }

    public static float pxToPx(float px) {
        return ScreenCompat.scaleDp(px);
    }

    /**
     * Overloads are picked by argument type. pxToPx(5) calls dpToPixelInt, while pxToPx(5f) calls
     * scaleDp.
     */
    public static int pxToPx(int px) {
        return ScreenCompat.dpToPixelInt(px);
    }
}
