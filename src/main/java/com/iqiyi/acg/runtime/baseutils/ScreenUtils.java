/*
 * Holds screen metrics, system bar visibility and colour, display cutout handling and orientation
 * locking for Activities and Windows. Screen sizes and the status bar height are measured once,
 * kept in static fields and persisted in the "screen_params" and "StatusBar" preferences, so
 * initScreenMetrics should run with a live Activity before the Context-free getters are relied on.
 * Bar changes go through WindowInsetsControllerCompat, and reflection reaches ROM-specific flags
 * and hidden platform members; failures there are logged and swallowed. StatusBarBuilder collects
 * settings that applyBuilder applies in a fixed order, and the many static aliases forward to a
 * few core methods.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.FeatureSwitch;
import com.velreren.baselib.helper.ActivityHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ScreenUtils {

    /**
     * Returns true in every case, so each capability check that forwards here
     * (isImmersiveSupported, canAdjustStatusBar, shouldSupportStatusBar, isFullScreenMode and
     * their aliases) also reports true.
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * Looks the height up in three tiers: the static cache, then the persisted "ScreenHeight"
     * value, then a live DisplayUtils reading from the application context. A missing preference
     * reads as -1 and falls through, so 0 or less never ends the search early; a value found here
     * is cached in memory but not written back to preferences.
     */
    public static int getScreenHeight() {
        if (screenHeight <= 0)
            screenHeight = AppGlobals.appContext.getSharedPreferences("screen_params",Context.MODE_PRIVATE).getInt("ScreenHeight",-1);
        if (screenHeight <= 0)
            screenHeight = DisplayUtils.getScreenHeight(AppGlobals.appContext);
        return screenHeight;
    }

    /** dp to px, as DensityUtils converts them (the pages call it here as well). */
    public static int dipToPx(Context context, float dp) {
        return com.velreren.baselib.utils.ui.DensityUtils.dipToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return com.velreren.baselib.utils.ui.DensityUtils.dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return com.velreren.baselib.utils.ui.DensityUtils.dip2px(dp);
    }

    /**
     * Measures on every call with the given context; unlike getScreenWidth(), it neither reads nor
     * fills the cache.
     */
    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    /**
     * Same three-tier lookup as getScreenHeight, on the "ScreenWidth" key.
     */
    public static int getScreenWidth() {
        if (screenWidth <= 0)
            screenWidth = AppGlobals.appContext.getSharedPreferences("screen_params",Context.MODE_PRIVATE).getInt("ScreenWidth",-1);
        if (screenWidth <= 0)
            screenWidth = DisplayUtils.getScreenWidth(AppGlobals.appContext);
        return screenWidth;
    }
    /**
     * Screen size cache in pixels; 0 or less means unknown. cacheScreenSize and the lazy getters
     * fill it.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    /**
     * 隐藏系统状态栏和导航
     */
    public static void hideSystemBars(Window window) {
        if (window == null) {
            return;
        }
        WindowInsetsControllerCompat controllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());
        if (controllerCompat == null) {
            return;
        }
        controllerCompat.hide(WindowInsetsCompat.Type.systemBars());
        // With this behaviour a swipe from the screen edge shows the bars only for a while, and
        // they hide again without another call.
        controllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }


    /**
     * Runs only on Android P and above, where layoutInDisplayCutoutMode exists. It sets the NEVER
     * cutout mode and reapplies the attributes so the window picks up the change. applyBuilder
     * uses it when cutoutAlways is set.
     */
    private static void setCutoutNever(Window window) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        final WindowManager.LayoutParams attrs = window.getAttributes();
        if (attrs == null) {
            return;
        }
        attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        window.setAttributes(attrs);
    }

    /**
     * Fills the cache on first use, and again on any call while the cache holds 0 or less, so a
     * failed measurement is retried later.
     */
    public static int getStatusBarHeight(Activity context) {
        if (statusBarHeight <= 0)
            cacheStatusBarHeight(context);
        return statusBarHeight;
    }

    /**
     * Last fallback for the status bar height: the top of the decor view's visible display frame,
     * which depends on the window's current layout.
     */
    private static int getVisibleTopOffset(Activity context) {
        int offset = -1;
        Rect visibleFrame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        offset = visibleFrame.top;
        return offset;
    }

    /**
     * Reads the status_bar_height id from the internal com.android.internal.R$dimen class by
     * reflection and resolves it to pixels. Any failure (missing class or field, denied access) is
     * logged and yields -1, so the caller moves on to the next source.
     */
    private static int getStatusBarHeightByReflection(Activity context) {
        int sbHeight = -1;
        Class<?> c = null;
        Object dimenInstance = null;
        Field field = null;
        int statusBarHeightId = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            dimenInstance = c.newInstance();
            field = c.getField("status_bar_height");
            statusBarHeightId = Integer.parseInt(field.get(dimenInstance).toString());
            sbHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbHeight;
    }

    private static int getStatusBarHeightByResource(Activity context) {
        int result = -1;
        // getIdentifier returns 0 when the framework has no such dimen, which leaves -1 as the
        // "not found" result.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Status bar height cache in pixels; 0 or less means unknown and triggers
     * cacheStatusBarHeight.
     */
    private static int statusBarHeight = 0;


    public static void hideStatusBarActivity(Activity activity) {
        // A null activity or window ends the call without changing anything.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        ScreenUtils.hideStatusBar(activity.getWindow());
    }

    public static void hideStatusBarLegacy(Activity activity) {
        hideStatusBarActivity(activity);
    }

    public static void hideSystemBarsActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        hideSystemBars(activity.getWindow());
    }

    /**
     * ROM type from OSUtils, read lazily; applyStatusBarStyle uses it to choose the ROM-specific
     * dark icon flag.
     */
    private static OSUtils.ROM_TYPE romType = null;

    /**
     * Persisted sizes come first. Only when either one is missing or not positive does it measure
     * the default display through the activity's WindowManager, fall back to DisplayUtils for any
     * zero dimension, and persist both.
     */
    private static void cacheScreenSize(Activity activity) {

        SharedPreferences sharedPreferences = AppGlobals.appContext.getSharedPreferences("screen_params",Context.MODE_PRIVATE);
        if (sharedPreferences.contains("ScreenWidth"))
            screenWidth = sharedPreferences.getInt("ScreenWidth",-1);
        if (sharedPreferences.contains("ScreenHeight"))
            screenHeight = sharedPreferences.getInt("ScreenHeight",-1);
        // Both values must be positive; a single stored dimension still leads to a full
        // re-measure.
        if (screenWidth > 0 && screenHeight > 0) {
            return ;
        }
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics reports the application's display area, which can be smaller than the real
        // size that isLongScreen reads.
        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (screenWidth <= 0)
            screenWidth = DisplayUtils.getScreenWidth(activity);
        if (screenHeight <= 0)
            screenHeight = DisplayUtils.getScreenHeight(activity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("ScreenWidth",screenWidth);
        editor.putInt("ScreenHeight",screenHeight);
        // apply() writes asynchronously, so the preferences can lag behind the static fields for a
        // short time.
        editor.apply();
    }

    /**
     * Needs a live Activity, since both steps use its resources, window and WindowManager.
     * Afterwards the getters without a Context can answer from the cache.
     */
    public static void initScreenMetrics(Activity activity) {
        cacheScreenSize(activity);
        cacheStatusBarHeight(activity);
    }

    /**
     * Tries the persisted value, then the framework resource, reflection and the visible frame
     * top, in that order, and stops at the first positive result. Whatever the chain ends with is
     * persisted, even 0 or -1. Such a stored value fails the positive check, so the next call
     * measures again.
     */
    private static void cacheStatusBarHeight(final Activity activity) {
        romType = OSUtils.getRomType();

        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("StatusBar", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("StatusBarHeight")) {
            statusBarHeight = sharedPreferences.getInt("StatusBarHeight", -1);
        }
        if (statusBarHeight <= 0) {

            SharedPreferences.Editor editor = sharedPreferences.edit();
            statusBarHeight = getStatusBarHeightByResource(activity);
            if (statusBarHeight <= 0)
                statusBarHeight = getStatusBarHeightByReflection(activity);
            if (statusBarHeight <= 0)
                statusBarHeight = getVisibleTopOffset(activity);
            editor.putInt("StatusBarHeight", statusBarHeight).apply();
            editor.apply();
        }
    }

    /**
     * Delegates to ActivityHelper; a null activity counts as neither translucent nor floating.
     */
    public static boolean  isActivityTranslucent(Activity activity){
        if(activity == null)
            return false;
        return ActivityHelper.isTranslucentOrFloating(activity);
    }

    public static boolean isWindowTranslucent(Activity activity){

        // The orientation-fix switch is the default answer. It is returned unchanged when the
        // activity is null or when any reflective step throws.
        boolean isTranslucentOrFloating = FeatureSwitch.isOrientationFixEnabled();
        if (activity != null) {
            try {
                // Reads the internal Window styleable array, resolves those attributes against the
                // activity's theme and passes them to the hidden static
                // ActivityInfo.isTranslucentOrFloating.
                Field field = Class.forName("com.android.internal.R$styleable").getField("Window");
                int[] styleableRes = (int[]) field.get(null);
                final TypedArray ta = activity.obtainStyledAttributes(styleableRes);
                try {
                    Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",TypedArray.class);
                    m.setAccessible(true);
                    isTranslucentOrFloating = (boolean)m.invoke(null,ta);
                    m.setAccessible(false);
                } finally {
                    ta.recycle();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return  isTranslucentOrFloating;
    }

    /**
     * Shows both the status and navigation bars. The swipe behaviour set by the hide methods stays
     * as it was.
     */
    public static void showSystemBars(Window window) {
        if (window == null) {
            return;
        }
        WindowInsetsControllerCompat controllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());
        if (controllerCompat == null) {
            return;
        }
        controllerCompat.show(WindowInsetsCompat.Type.systemBars());
    }

    /**
     * View-based form: ViewCompat.getWindowInsetsController gives null for a view that is not
     * attached to a window, and then nothing happens.
     */
    private static void hideStatusBarView(View targetView) {
        if (targetView == null) {
            return;
        }
        WindowInsetsControllerCompat controllerCompat = ViewCompat.getWindowInsetsController(targetView);
        if (controllerCompat == null) {
            return;
        }
        controllerCompat.hide(WindowInsetsCompat.Type.statusBars());
        controllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    /**
     * Lets content extend into cutouts on the short edges, such as a top notch in portrait, on P
     * and above. applyBuilder sets it for fitted windows and for full-screen ones without
     * cutoutAlways.
     */
    private static void setCutoutShortEdges(Window window) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        final WindowManager.LayoutParams attrs = window.getAttributes();
        if (attrs == null) {
            return;
        }
        attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attrs);
    }

    public static void showNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        WindowInsetsControllerCompat controllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());
        if (controllerCompat == null) {
            return;
        }
        controllerCompat.show(WindowInsetsCompat.Type.navigationBars());
    }

    /**
     * Hides the status bar and then the navigation bar through the view's controller; each half
     * does nothing if the view has no controller.
     */
    public static void hideSystemBarsView(View targetView) {
        hideStatusBarView(targetView);
        hideNavigationBarView(targetView);
    }

    public static void showSystemBarsView(View targetView) {

        showStatusBarView(targetView);
        showNavigationBarView(targetView);
    }

    public static void showNavigationBarView(View targetView) {
        if (targetView == null) {
            return;
        }
        WindowInsetsControllerCompat controllerCompat = ViewCompat.getWindowInsetsController(targetView);
        if (controllerCompat == null) {
            return;
        }
        controllerCompat.show(WindowInsetsCompat.Type.navigationBars());
    }

    /**
     * For an Activity with no cached height it measures and caches. For any other context, or once
     * cached, it returns the static value, which stays 0 until some Activity has filled it.
     */
    public static int getStatusBarHeightFromContext(Context context) {
        if (statusBarHeight <= 0 && context instanceof Activity)
            return getStatusBarHeight((Activity) context);
        return statusBarHeight;
    }

    public static void hideStatusBar(Window window) {
        if (window == null) {
            return;
        }
        WindowInsetsControllerCompat controllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());
        if (controllerCompat == null) {
            return;
        }
        controllerCompat.hide(WindowInsetsCompat.Type.statusBars());
        controllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    public static void setStatusBarColorActivity(Activity activity, @ColorInt int color) {
        if (activity == null) {
            return;
        }
        ScreenUtils.setStatusBarColor(activity.getWindow(), color);
    }

    /**
     * Checks the window, root insets, display cutout and its bounding rects in turn. If any is
     * missing or empty it falls back to the status bar height; otherwise it returns the cutout's
     * getSafeInsetTop. Root insets are null until the decor view is attached, so an early call
     * gets the status bar height.
     */
    private static int getCutoutTop(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return getStatusBarHeight(activity);
        }
        WindowInsetsCompat windowInsetsCompat = ViewCompat.getRootWindowInsets(window.getDecorView());
        if (windowInsetsCompat == null) {
            return getStatusBarHeight(activity);
        }
        DisplayCutoutCompat displayCutoutCompat = windowInsetsCompat.getDisplayCutout();
        if (displayCutoutCompat == null) {
            return getStatusBarHeight(activity);
        }
        List<Rect> boundingRects = displayCutoutCompat.getBoundingRects();
        if (boundingRects == null || boundingRects.isEmpty()) {
            return getStatusBarHeight(activity);
        }

        return windowInsetsCompat.getDisplayCutout().getSafeInsetTop();
    }

    public static void setStatusBarColor(Window window, @ColorInt int color) {
        if (window == null) {
            return;
        }
        window.setStatusBarColor(color);
    }

    /**
     * Puts back the bottom padding that applyBottomInsets saved; a view without the saved tag is
     * left untouched. The tag stays set, so a later listener starts from the same base value.
     */
    public static void restoreBottomPadding(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag(R.id.tag_padding_bottom);
        if (tag == null) {
            return;
        }
        int paddingBottom = (Integer) tag;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), paddingBottom);
    }

    public static void showStatusBar(Window window) {
        if (window == null) {
            return;
        }
        WindowInsetsControllerCompat controllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());
        if (controllerCompat == null) {
            return;
        }
        controllerCompat.show(WindowInsetsCompat.Type.statusBars());
    }

    /**
     * Reads the application context's current configuration; landscape and ORIENTATION_UNDEFINED
     * both give false.
     */
    public static boolean isPortrait() {
        return AppGlobals.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * On Q and above it turns off contrast enforcement, so the system adds no scrim over a
     * transparent or light navigation bar colour.
     */
    private static void setNavigationBarColor(Window window, int color) {
        if (window == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }

        window.setNavigationBarColor(color);
    }

    /**
     * Top inset cache; -1 means not yet computed. Any computed value, 0 included, is kept for the
     * life of the process.
     */
    private static int safeTopInset = -1;

    /**
     * Below P there is no cutout API, so the status bar height is used; from P on it uses
     * getCutoutTop. A null activity gives 0 without caching, so a later call with an activity
     * still computes.
     */
    public static int getSafeTopInset(Activity activity) {
        if (safeTopInset != -1) {
            return safeTopInset;
        }
        if (activity == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            safeTopInset = ScreenUtils.getStatusBarHeight(activity);
        } else {
            safeTopInset = ScreenUtils.getCutoutTop(activity);
        }
        return safeTopInset;
    }

    public static void showStatusBarView(View targetView) {
        if (targetView == null) {
            return;
        }
        WindowInsetsControllerCompat controllerCompat = ViewCompat.getWindowInsetsController(targetView);
        if (controllerCompat == null) {
            return;
        }
        controllerCompat.show(WindowInsetsCompat.Type.statusBars());
    }

    /**
     * The navigation bar counterpart of hideStatusBar, with the same swipe behaviour.
     */
    public static void hideNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        WindowInsetsControllerCompat controllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());
        if (controllerCompat == null) {
            return;
        }
        controllerCompat.hide(WindowInsetsCompat.Type.navigationBars());
        controllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    // 是否是长形全面屏幕的检测结果缓存
    private static volatile boolean longScreenChecked = false;
    private static volatile boolean longScreen = false;

    private static void hideNavigationBarView(View targetView) {
        if (targetView == null) {
            return;
        }
        WindowInsetsControllerCompat controllerCompat = ViewCompat.getWindowInsetsController(targetView);
        if (controllerCompat == null) {
            return;
        }
        controllerCompat.hide(WindowInsetsCompat.Type.navigationBars());
        controllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    /**
     * Collects status and navigation bar settings. Nothing touches the window until apply(),
     * build() or apply2() passes the builder to applyBuilder. Defaults: a transparent status bar,
     * a white navigation bar, light mode 0, both bars shown, content fitted inside the bars, and
     * bottom padding adjusted in full screen.
     */
    public static class StatusBarBuilder {
        private boolean hideStatusBar = false;

        public StatusBarBuilder(Activity activity) {
            this.activity = activity;
        }

        private Activity activity;
        /**
         * 1 asks for a light status bar with dark icons; any other value gives a dark bar, as
         * setStatusBarLightMode reads it.
         */
        private int lightMode;
        @ColorInt
        private int statusBarColor = Color.TRANSPARENT;
        @ColorInt
        private int navigationBarColor = Color.WHITE;
        private boolean hideNavigationBar = false;
        private boolean fullScreen = false;
        /**
         * Read only in full screen, where it selects setCutoutNever instead of the short-edges
         * mode.
         */
        private boolean cutoutAlways = false;
        /**
         * Read only in full screen; true pads the root view by the navigation bar inset through
         * setInsetsListener.
         */
        private boolean adjustBottomPadding = true;

        public StatusBarBuilder setLightMode(int mode) {
            this.lightMode = mode;
            return this;
        }

        public StatusBarBuilder setStatusBarColor(@ColorInt int color) {
            this.statusBarColor = color;
            return this;
        }

        /**
         * Hiding the navigation bar also turns bottom padding off, and showing it again does not
         * turn padding back on. setHideNavigationBar(true) followed by (false) leaves
         * adjustBottomPadding false until setAdjustBottomPadding(true) is called.
         */
        public StatusBarBuilder setHideNavigationBar(boolean hideNavigationBar) {
            this.hideNavigationBar = hideNavigationBar;
            if (this.hideNavigationBar) {
                this.adjustBottomPadding = false;
            }
            return this;
        }

        public StatusBarBuilder setHideStatusBar(boolean hideStatusBar) {
            this.hideStatusBar = hideStatusBar;
            return this;
        }

        /**
         * Sets both flags, so hideBars(true) also turns off bottom padding.
         */
        public StatusBarBuilder hideBars(boolean isHide) {
            setHideStatusBar(isHide);
            setHideNavigationBar(isHide);
            return this;
        }

        /**
         * Ignored while the navigation bar is set to hidden, so it only takes effect after
         * setHideNavigationBar(false).
         */
        public StatusBarBuilder setAdjustBottomPadding(boolean adjustBottomPadding) {
            if (this.hideNavigationBar) {
                this.adjustBottomPadding = false;
                return this;
            }
            this.adjustBottomPadding = adjustBottomPadding;
            return this;
        }

        public StatusBarBuilder setCutoutAlways(boolean cutoutAlways) {
            this.cutoutAlways = cutoutAlways;
            return this;
        }

        public StatusBarBuilder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public StatusBarBuilder setNavigationBarColor(@ColorInt int color) {
            this.navigationBarColor = color;
            return this;
        }

        /** A transparent status bar over the content (the content is drawn under the bars). */
        public StatusBarBuilder setTranslucentStatusBar(boolean translucent) {
            // With false only full screen is turned off; the colour set earlier stays.
            if (translucent) {
                this.statusBarColor = Color.TRANSPARENT;
            }
            return setFullScreen(translucent);
        }

        /** Content drawn under the system bars, or fitted inside them when false. */
        public StatusBarBuilder setImmersive(boolean immersive) {
            return setFullScreen(immersive);
        }

        /** Content fitted inside the system bars, or drawn under them when false. */
        public StatusBarBuilder setFitsSystemWindows(boolean fitsSystemWindows) {
            return setFullScreen(!fitsSystemWindows);
        }

        /** Same as {@link #apply()}: the pages' name for it. */
        public void build() {
            apply();
        }

        /**
         * build() and apply2() call this method virtually, so a Builder's override, which applies
         * the alpha, runs for all three.
         */
        public void apply() {
            applyBuilder(this);
        }

        public void apply2() {
            apply();
        }


    }

    /** {@link StatusBarBuilder} under the name and setters other pages use (color, light mode). */
    public static class Builder extends StatusBarBuilder {
        public Builder(Activity activity) {
            super(activity);
        }

        /**
         * Also records the colour, so setAlpha can combine with it at apply time in either call
         * order.
         */
        @Override
        public Builder setStatusBarColor(@ColorInt int color) {
            super.setStatusBarColor(color);
            this.color = color;
            return this;
        }

        public Builder setColor(@ColorInt int color) {
            return setStatusBarColor(color);
        }

        /** The light mode (1: light bar, dark icons). */
        public Builder setMode(int mode) {
            setLightMode(mode);
            return this;
        }

        public Builder setStatusBarMode(int mode) {
            return setMode(mode);
        }

        public Builder setLightStatusBar(boolean light) {
            return setMode(light ? 1 : 0);
        }

        /**
         * The last colour given to setStatusBarColor. It stays transparent (0) if never set, so
         * setAlpha alone gives black at that alpha.
         */
        @ColorInt
        private int color = Color.TRANSPARENT;
        /**
         * -1 means no alpha override; apply replaces the colour only when alpha is 0 or more.
         */
        private int alpha = -1;

        /** The status bar colour's alpha (0 transparent to 255), for the colour set before or after. */
        public Builder setAlpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        @Override
        public void apply() {
            if (alpha >= 0) {
                // Replaces the top byte of the stored colour: 0xFF112233 with alpha 128 becomes
                // 0x80112233. Only 0 to 255 fit the byte; 256 shifts out completely and gives
                // alpha 0.
                super.setStatusBarColor((color & 0x00FFFFFF) | (alpha << 24));
            }
            super.apply();
        }
    }


    public static void setStatusBarLightModeActivity(Activity activity, final int mode) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        setStatusBarLightMode(activity.getWindow(), mode);
    }

    // mode 为 1 时使用浅色状态栏（深色图标）
    public static void setStatusBarLightMode(Window window, final int mode) {
        if (window == null) {
            return;
        }
        // The insets controller is preferred. The flag path runs only when the controller is null,
        // and only on M and above, where SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists; below M nothing
        // changes.
        WindowInsetsControllerCompat controllerCompat = WindowCompat.getInsetsController(window, window.getDecorView());
        if (controllerCompat != null) {
            controllerCompat.setAppearanceLightStatusBars(mode == 1);
        } else {
            if (window.getDecorView() == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int lightModeFlag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                int systemUIVisibility = window.getDecorView().getSystemUiVisibility();
                // Only the light status bar bit is set or cleared; the other system UI visibility
                // flags are kept.
                if (mode == 1) {
                    window.getDecorView().setSystemUiVisibility(systemUIVisibility | lightModeFlag);
                } else {
                    window.getDecorView().setSystemUiVisibility(systemUIVisibility & (~lightModeFlag));
                }
            }
        }
    }

    /**
     * Sets the colour first, then the icon mode; each step does nothing if the activity has no
     * window.
     */
    public static void setStatusBarColorAndMode(Activity activity, @ColorInt int color, int mode) {
        if (activity == null) {
            return;
        }
        setStatusBarColorActivity(activity, color);
        setStatusBarLightModeActivity(activity, mode);
    }

    /**
     * Expects a non-null activity with a window; applyStatusBarStyle checks both before calling.
     * It finds the extra-flag constant and the window's setExtraFlags(value, mask) method by
     * reflection. Passing the flag as the mask with a value of the flag or 0 sets or clears just
     * that bit. Where these members are missing, the exception is logged and nothing changes.
     */
    @SuppressLint("PrivateApi")
    private static void setMiuiDarkMode(Activity activity, boolean darkMode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the dark-icon bit constant and a private flags field of WindowManager.LayoutParams by
     * reflection, sets or clears that bit in the window's current attributes and reapplies them.
     * Missing fields are logged and ignored.
     */
    @SuppressLint("PrivateApi")
    private static void setMeizuDarkMode(Activity activity, boolean darkMode) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (null == window) {
            return;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkMode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @deprecated 使用@see
     * {@link StatusBarBuilder#setStatusBarColor(int)}
     * and
     * {@link StatusBarBuilder#setLightMode(int)}
     * and
     * {@link StatusBarBuilder#setFullScreen(boolean)}
     */
    @Deprecated
    public static void applyStatusBarStyleLegacy(Activity activity, int lightMode, boolean useCustomColor, @ColorInt int color) {
        // The legacy form always passes fullScreen true, so every alias that reaches it lays
        // content out under the bars.
        applyStatusBarStyle(activity, lightMode, useCustomColor, color, true);
    }

    /**
     * @deprecated 使用@see
     * {@link StatusBarBuilder#setStatusBarColor(int)}
     * and
     * {@link StatusBarBuilder#setLightMode(int)}
     * and
     * {@link StatusBarBuilder#setFullScreen(boolean)}
     */
    @Deprecated
    public static void applyStatusBarStyle(Activity activity, int lightMode, boolean useCustomColor, @ColorInt int color, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        try {
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            // With fullScreen true the decor no longer fits system windows, so content draws under
            // the bars.
            WindowCompat.setDecorFitsSystemWindows(window, !fullScreen);
            // Without a custom colour the bar colour follows the icon mode: light mode 1 gives
            // white and any other mode black. The same colour then goes to the navigation bar as
            // well.
            if (!useCustomColor) {
                if (lightMode == 1) {
                    color = Color.WHITE;
                } else {
                    color = Color.BLACK;
                }
            }
            setStatusBarColor(window, color);
            setNavigationBarColor(window, color);
            setStatusBarLightMode(window, lightMode);
            // In full screen, content also extends into short-edge cutouts, and the root view's
            // bottom padding tracks the navigation bar inset. A call that is not full screen
            // leaves any earlier listener in place.
            if (fullScreen) {
                setCutoutShortEdges(window);
                ScreenUtils.setInsetsListener(window.getDecorView().getRootView());
            }
            // cacheStatusBarHeight may already have set romType; otherwise it is read here once
            // and kept.
            if (romType == null) {
                romType = OSUtils.getRomType();
            }
            // The ROM-specific flag is applied on top of the standard light bar setting.
            if (OSUtils.ROM_TYPE.MIUI == romType) {
                setMiuiDarkMode(activity, lightMode == 1);
            } else if (OSUtils.ROM_TYPE.FLYME == romType) {
                setMeizuDarkMode(activity, lightMode == 1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /* The status-bar style under the names the pages call it by. */
    public static void setStatusBarStyle(Activity activity, int lightMode, boolean useCustomColor, @ColorInt int color) {
        applyStatusBarStyleLegacy(activity, lightMode, useCustomColor, color);
    }

    public static void setStatusBarStyle(Activity activity, int lightMode, boolean useCustomColor, @ColorInt int color,
            boolean fullScreen) {
        applyStatusBarStyle(activity, lightMode, useCustomColor, color, fullScreen);
    }

    public static void setStatusBarMode(Activity activity, int lightMode, boolean useCustomColor, @ColorInt int color) {
        applyStatusBarStyleLegacy(activity, lightMode, useCustomColor, color);
    }

    public static void setStatusBar(Activity activity, int lightMode, boolean useCustomColor, @ColorInt int color) {
        applyStatusBarStyleLegacy(activity, lightMode, useCustomColor, color);
    }

    public static void setStatusBar(Activity activity, int lightMode, boolean useCustomColor, @ColorInt int color,
            boolean fullScreen) {
        applyStatusBarStyle(activity, lightMode, useCustomColor, color, fullScreen);
    }

    /** Same as {@link #isImmersiveSupported()}: the pages may lay out under a translucent status bar. */
    public static boolean isTranslucentStatusBar() {
        return isImmersiveSupported();
    }

    /** Same as {@link #isImmersiveSupported()}. */
    public static boolean hasTranslucentStatusBar() {
        return isImmersiveSupported();
    }

    /** Same as {@link #isImmersiveSupported()}. */
    public static boolean supportsTranslucentStatusBar() {
        return isImmersiveSupported();
    }

    /** Same as {@link #setStatusBar(Activity, int, boolean, int)}. */
    public static void setStatusBarTheme(Activity activity, int lightMode, boolean useCustomColor, @ColorInt int color) {
        setStatusBar(activity, lightMode, useCustomColor, color);
    }

    /** Same as {@link #setStatusBar(Activity, int, boolean, int, boolean)}. */
    public static void initStatusBar(Activity activity, int lightMode, boolean useCustomColor, @ColorInt int color,
            boolean fullScreen) {
        setStatusBar(activity, lightMode, useCustomColor, color, fullScreen);
    }

    /** Same as {@link #setStatusBar(Activity, int, boolean, int, boolean)}. */
    public static void setupStatusBar(Activity activity, int lightMode, boolean useCustomColor, @ColorInt int color,
            boolean fullScreen) {
        setStatusBar(activity, lightMode, useCustomColor, color, fullScreen);
    }

    /** The status bar's height, from the resources (any context). */
    public static int getStatusBarHeight(Context context) {
        // Answers from the cache rather than a fresh resource read: for a non-Activity context it
        // gives 0 until an Activity has cached the height.
        return getStatusBarHeightFromContext(context);
    }

    /** Same as {@link DeviceUtils#getNavigationBarHeight(Context)}. */
    public static int getNavigationBarHeight(Context context) {
        return DeviceUtils.getNavigationBarHeight(context);
    }

    /** Same as {@link DeviceUtils#isNavigationBarShowing(Activity)}. */
    public static boolean isNavigationBarShown(Activity activity) {
        return DeviceUtils.isNavigationBarShowing(activity);
    }

    /** Same as {@link DisplayUtils#spToPx(Context, float)}. */
    public static int spToPx(Context context, float sp) {
        return DisplayUtils.spToPx(context, sp);
    }

    /** Same as {@link #isImmersiveSupported()}, asked by a view. */
    public static boolean isImmersive(View view) {
        return isImmersiveSupported();
    }

    /** Whether the window that holds the view is full screen (FLAG_FULLSCREEN). */
    public static boolean isFullScreen(View view) {
        if (view == null) {
            return false;
        }
        Context context = view.getContext();
        // Unwraps ContextWrapper layers until it reaches an Activity or a context that is not a
        // wrapper. A view built from the application context unwraps to a non-Activity base and
        // gives false.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && DeviceUtils.isFullScreen((Activity) context);
    }

    /** Same as {@link #hideNavigationBar(Window)} for the activity's window. */
    public static void hideNavigation(Activity activity) {
        if (activity != null) {
            hideNavigationBar(activity.getWindow());
        }
    }

    /** Whether the content may be laid out under the status bar (always, as isSupported says). */
    public static boolean isImmersiveSupported() {
        return isSupported();
    }

    public static boolean canAdjustStatusBar() {
        return isSupported();
    }

    /** Whether the pages may show, hide and lay out under the status bar (as isSupported says). */
    public static boolean shouldSupportStatusBar() {
        return isSupported();
    }

    /** Whether a page may go full screen (hide the status bar), as isSupported says. */
    public static boolean isFullScreenMode() {
        return isSupported();
    }

    /** Whether the activity's window is full screen (FLAG_FULLSCREEN). */
    public static boolean isFullScreen(Activity activity) {
        return DeviceUtils.isFullScreen(activity);
    }

    /** Whether the screen has a display cutout (a notch), as the view's window reports it. */
    public static boolean isConcaveScreen(View view) {
        if (view == null) {
            return false;
        }
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        if (insets == null) {
            return false;
        }
        DisplayCutoutCompat cutout = insets.getDisplayCutout();
        // A cutout that reports no bounding rects counts as no cutout.
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    public static boolean isConcaveScreen(Activity activity) {
        return activity != null && activity.getWindow() != null
                && isConcaveScreen(activity.getWindow().getDecorView());
    }

    /** The height the cutout takes at the top, 0 with none. */
    public static int getConcaveHeight(Activity activity) {
        // isConcaveScreen checks the same decor insets and cutout rects that getCutoutTop checks,
        // so here getCutoutTop returns the cutout's getSafeInsetTop.
        return isConcaveScreen(activity) ? getCutoutTop(activity) : 0;
    }

    /** Same as {@link #isConcaveScreen(Activity)}. */
    public static boolean hasNotch(Activity activity) {
        return isConcaveScreen(activity);
    }

    /** Same as {@link #getConcaveHeight(Activity)}. */
    public static int getNotchHeight(Activity activity) {
        return getConcaveHeight(activity);
    }

    /** Same as {@link #lockOrientation(Activity, int)}: an ActivityInfo orientation, set safely. */
    public static void setScreenOrientationUnderProtect(Activity activity, int orientation) {
        lockOrientation(activity, orientation);
    }

    /** Keeps a view that is laid out under the status bar clear of it: its top padding is the bar's height. */
    public static void fitStatusBar(View view) {
        if (view == null) {
            return;
        }
        // Replaces the top padding instead of adding to it, so a second call changes nothing more
        // and any earlier top padding is lost. With no cached height and a non-Activity context,
        // the padding becomes 0.
        view.setPadding(view.getPaddingLeft(), getStatusBarHeightFromContext(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void lockOrientation(Activity activity, int orientation) {
        if (activity == null)
            return;
        // If the request throws, UNSPECIFIED is requested instead, and a second failure is only
        // logged.
        try {
            activity.setRequestedOrientation(orientation);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Writes SCREEN_ORIENTATION_UNSPECIFIED into the Activity's private mActivityInfo by
     * reflection, without calling setRequestedOrientation, so no orientation request is made.
     * Returns true only if the write went through, and false for a null activity or any reflective
     * failure.
     */
    public static boolean unlockOrientation(Activity activity) {
        boolean result = false;
        if (activity == null)
            return result;
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    // 透明或浮动窗口的 Activity 解除方向锁定
    public static void fixTranslucentOrientation(Activity activity) {
        // Both conditions must hold. isWindowTranslucent falls back to the same switch when its
        // reflection fails, so with the switch on, a failed check also unlocks.
        if (FeatureSwitch.isOrientationFixEnabled() && isWindowTranslucent(activity)) {
            unlockOrientation(activity);
        }
    }

    /**
     * Installs applyBottomInsets, which replaces any listener the view had and runs on each insets
     * dispatch.
     */
    public static void setInsetsListener(View view) {
        if (view == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, ScreenUtils::applyBottomInsets);
    }

    /**
     * The base padding is taken only once: the first call saves the view's bottom padding in the
     * tag, and later calls reuse it, so repeated dispatches do not add up. A 10 px base with a 48
     * px navigation bar inset gives 58 px on every dispatch, not 106 px on the second; with the
     * bar hidden it goes back to 10 px. The insets are returned unconsumed, so children still
     * receive them.
     */
    static WindowInsetsCompat applyBottomInsets(View view, WindowInsetsCompat windowInsets) {
        boolean hasNavigationBar = windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars());
        int paddingBottom;
        Object tag = view.getTag(R.id.tag_padding_bottom);
        if (tag != null) {
            paddingBottom = (int) tag;
        } else {
            paddingBottom = view.getPaddingBottom();
            view.setTag(R.id.tag_padding_bottom, paddingBottom);
        }
        if (hasNavigationBar) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                    paddingBottom + windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
        } else {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), paddingBottom);
        }
        return windowInsets;
    }

    /**
     * The first call decides for the whole process. It marks the check as done, divides the long
     * edge of the display's real size (system bars included) by the short edge and compares the
     * ratio with 1.97. 1080×2160 gives 2.0 and counts as long; 1080×1920 gives about 1.78 and does
     * not. Without a WindowManager the answer is false, and it is cached as well.
     */
    public static boolean isLongScreen(Context context) {
        if (longScreenChecked) {
            return longScreen;
        }
        boolean isLong = false;
        longScreenChecked = true;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            int x = point.x;
            int y = point.y;
            float longEdge, shortEdge;
            if (x < y) {
                longEdge = y;
                shortEdge = x;
            } else {
                longEdge = x;
                shortEdge = y;
            }
            if (longEdge / shortEdge >= 1.97F) {
                isLong = true;
            }
        }
        longScreen = isLong;
        return longScreen;
    }

    /**
     * Applies the builder's fields in order: fitting, colours, icon mode, bar visibility, then
     * cutout mode and bottom padding. A null builder, activity or window leaves the window
     * untouched.
     */
    public static void applyBuilder(StatusBarBuilder builder) {
        if (builder == null || builder.activity == null) {
            return;
        }
        Window window = builder.activity.getWindow();
        if (window == null) {
            return;
        }
        WindowCompat.setDecorFitsSystemWindows(window, !builder.fullScreen);
        setStatusBarColor(window, builder.statusBarColor);
        setNavigationBarColor(window, builder.navigationBarColor);
        setStatusBarLightMode(window, builder.lightMode);
        // Hiding either bar switches to per-bar control, which shows whichever bar is not hidden.
        // With neither hidden, both bars are shown, which undoes an earlier hide.
        if (builder.hideStatusBar || builder.hideNavigationBar) {
            if (builder.hideStatusBar) {
                hideStatusBar(window);
            } else {
                showStatusBar(window);
            }
            if (builder.hideNavigationBar) {
                hideNavigationBar(window);
            } else {
                showNavigationBar(window);
            }
        } else {
            showSystemBars(window);
        }
        // In full screen, cutoutAlways selects setCutoutNever and otherwise the short-edges mode.
        // Bottom padding either follows the navigation bar through the listener, or the listener
        // is removed and the saved padding restored.
        if (builder.fullScreen) {
            if (builder.cutoutAlways) {
                setCutoutNever(window);
            } else {
                setCutoutShortEdges(window);
            }
            if (builder.adjustBottomPadding) {
                ScreenUtils.setInsetsListener(window.getDecorView().getRootView());
            } else {
                ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView().getRootView(), null);
                ScreenUtils.restoreBottomPadding(window.getDecorView().getRootView());
            }
        } else {
            // A fitted window still gets the short-edges cutout mode. The listener is removed and
            // the padding saved by an earlier full-screen apply is restored, so switching one
            // activity between modes leaves no leftover padding.
            setCutoutShortEdges(window);
            ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView().getRootView(), null);
            restoreBottomPadding(window.getDecorView().getRootView());
        }
    }

    /**
     * Kept only in source and declares no members, so it marks nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusBarFontMode {}
}
