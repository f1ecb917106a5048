/*
 * Converts dp and sp sizes to pixels and reads screen and navigation-bar metrics. The static
 * density and scaledDensity caches start at -1 and are used only once initDensity has filled them
 * with positive values. Until then, each conversion reads the metrics from the Context it is
 * given. The dp aliases all delegate to dpToPx, and sp2px delegates to spToPx.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayUtils {

    /**
     * -1 marks the value as unset; any value not above zero makes the conversions fall back to the
     * Context.
     */
    private static float density = -1.0f;
    private static float scaledDensity = -1.0f;

    public static void initDensity(Context context){
        DisplayUtils.density = context.getResources().getDisplayMetrics().density;
        DisplayUtils.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int dpToPx(Context context, float dp) {

        float density = DisplayUtils.density > 0 ? DisplayUtils.density : context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28. The cast truncates toward zero, so -10dp gives -27.
        int px = (int) (dp * density + 0.5f);

        return px;
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return spToPx(context, sp);
    }

    public static int spToPx(Context context, float sp) {

        float scaledDensity = DisplayUtils.scaledDensity > 0 ? DisplayUtils.scaledDensity : context.getResources().getDisplayMetrics().scaledDensity;

        int px = (int) (sp * scaledDensity + 0.5f);

        return px;
    }

    /**
     * apply the screenwidth
     */
    public static int getScreenWidth(Context paramContext){
        return paramContext.getResources().getDisplayMetrics().widthPixels;
    }


    @Deprecated
    public static int getScreenWidthLegacy(Context paramContext){
        return getScreenWidth(paramContext);
    }



    /**
     * 判断是否为全面屏，标准为：长宽比不小于2:1
     */
    public static boolean isLongScreen(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager wm = null;
        try {
            wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        } catch (Exception ignore) {
        }

        if (wm == null) {
            return false;
        }
        Display d = wm.getDefaultDisplay();
        Point realSize = new Point();
        d.getRealSize(realSize);
        float longSide, shortSide;
        // The ratio is always long side over short side whatever the orientation: 1080x2340 gives
        // about 2.17 and counts as long, while 1080x1920 gives about 1.78.
        if (realSize.x < realSize.y) {
            shortSide = realSize.x;
            longSide = realSize.y;
        } else {
            shortSide = realSize.y;
            longSide = realSize.x;
        }

        return ((longSide / shortSide) >= 2.0f);
    }

    /**
     * 判断是否有虚拟导航栏
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // The emulator property qemu.hw.mainkeys, read by reflection through the hidden
        // SystemProperties class, overrides the resource value: "1" forces false, "0" forces true,
        // and anything else keeps the resource result. Reflection failures are printed, and the
        // resource result is returned.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    /**
     * 获取当前虚拟键的高度
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // When the dimen is not found the identifier is 0, and getDimensionPixelOffset then throws
        // Resources.NotFoundException.
        int height = resources.getDimensionPixelOffset(resourceId);
        return height;
    }

    /**
     *  get screenheight
     *
     */
    public static int getScreenHeight(Context paramContext){
        return paramContext.getResources().getDisplayMetrics().heightPixels;
    }
    public static int dpToPxSafe(Context context, float dp) {
        // Returns 0 for a null context even when the density cache is filled; otherwise it rounds
        // exactly as dpToPx does.
        if (context == null) {
            return 0;
        }

        float density = DisplayUtils.density > 0 ? DisplayUtils.density : context.getResources().getDisplayMetrics().density;

        int px = (int) (dp * density + 0.5f);

        return px;
    }

}
