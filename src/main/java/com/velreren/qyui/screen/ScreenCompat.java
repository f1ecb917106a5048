/*
 * Screen size and dp-to-pixel helpers exposed as static methods, each of which forwards to one
 * shared ScreenCompatDefault instance, so every caller in the process sees the same cached
 * metrics. Calling attachApplication early fills that cache from the real display. After that, the
 * component callbacks registered there refresh the cache when the configuration changes. Before
 * attachment, the getters fall back to querying the system or the display on each call.
 */
package com.velreren.qyui.screen;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具类。
 */
public final class ScreenCompat {

    /**
     * Created when the class loads and never replaced, so any state it caches is shared by all
     * static calls.
     */
    private static ScreenCompatDefault instance = new ScreenCompatDefault();

    public static ComponentCallbacks getComponentCallbacks() {
        return instance.getComponentCallbacks();
    }

    /**
     * 获取系统下发配置变化成功后处理的时间
     *
     * @return 系统下发配置变化成功后处理的时间
     */
    public static long getConfigChangeTime() {
        return instance.getConfigChangeTime();
    }

    public static int getContextWidth(Context context) {
        return instance.getContextWidth(context);
    }

    public static float getDensity() {
        return instance.getDensity();
    }

    public static float getDensityDpi() {
        return instance.getDensityDpi();
    }

    public static int getScreenHeight() {
        return instance.getScreenHeight();
    }

    public static int getScreenWidth() {
        return instance.getScreenWidth();
    }

    /**
     * Has no effect once the metrics are cached, or when given null. A configuration change clears
     * the cache and attaches again on its own.
     */
    public static void attachApplication(Application application) {
        instance.attachApplication(application);
    }

    /**
     * 获取屏幕尺寸
     *
     * @param context 获取屏幕尺寸的参照物，可以是Application也可以是Activity
     * @return int[2]，[0]为宽度，[1]为高度
     */
    public static int[] getDisplaySize(Context context) {
        // The returned array is one shared buffer that the next call overwrites, so callers should
        // copy the values if they need to keep them.
        return instance.getDisplaySize(context);
    }

    public static DisplayMetrics getSystemDisplayMetrics() {
        return instance.getSystemDisplayMetrics();
    }

    public static float dpToPixelFloat(float dp) {
        return instance.dpToPixelFloat(dp);
    }

    /**
     * 按基准缩放后返回像素值
     *
     * @param size 单位 dp
     * @return pixel
     */
    public static float scaleDp(float size) {
        // Treats the density as relative to 2.0 and rounds. For example, 10 at density 3.0 gives
        // 10/2*3+0.5 = 15.5. The inputs 0 and 1 are returned unchanged.
        return instance.scaleDp(size);
    }

    /**
     * 获取上下文对应的高度
     *
     * @param context 上下文
     * @return 高度
     */
    public static int getContextHeight(Context context) {
        return instance.getContextHeight(context);
    }

    public static float toPixelsFloat(float dp) {
        return instance.toPixelsFloat(dp);
    }

    public static float dpToPixelFloatRaw(float dp) {
        return instance.dpToPixelFloatRaw(dp);
    }

    public static boolean isLandscape(Activity activity) {
        return instance.isLandscape(activity);
    }

    public static int dpToPixelInt(int dp) {
        // Uses the halved, rounded scale (10 at density 3.0 gives 15), unlike dpToPixel, which
        // multiplies by the full density (10 gives 30).
        return instance.dpToPixelInt(dp);
    }

    public static int dpToPixel(int dp) {
        return instance.dpToPixel(dp);
    }

    public static int dpToPixel(float dp) {
        return instance.dpToPixel(dp);
    }
}
