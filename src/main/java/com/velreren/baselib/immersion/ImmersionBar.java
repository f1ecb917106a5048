package com.velreren.baselib.immersion;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Immersive status bar of a screen: the content is drawn under a transparent status bar, a
 * placeholder view (when given) takes the bar's height, the bar's icons are dark or light, and the
 * soft keyboard can resize the window. One instance a screen, from {@link #with(Activity)} until
 * {@link #destroy()}.
 */
public final class ImmersionBar {
    private static final Map<Activity, ImmersionBar> BARS = new WeakHashMap<>();

    private final Activity mActivity;
    private final Window mWindow;
    private boolean mKeyboardEnable;
    private int mKeyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    private boolean mDarkFont;
    private float mDarkFontAlpha;
    private int mStatusBarColor = Color.TRANSPARENT;
    private View mStatusBarView;
    private int mStatusBarViewId;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
        mWindow = activity.getWindow();
    }

    @NonNull
    public static ImmersionBar with(@NonNull Activity activity) {
        synchronized (BARS) {
            ImmersionBar bar = BARS.get(activity);
            if (bar == null) {
                bar = new ImmersionBar(activity);
                BARS.put(activity, bar);
            }
            return bar;
        }
    }

    /**
     * Lets the soft keyboard resize (or pan, as {@code keyboardMode} says) the immersive window.
     */
    public ImmersionBar keyboardEnable(boolean enable, int keyboardMode) {
        mKeyboardEnable = enable;
        mKeyboardMode = keyboardMode;
        return this;
    }

    /**
     * Dark status bar icons. Where the system cannot darken them (before Android 6) the bar is
     * tinted black by {@code alpha} (0 to 1) instead, so light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        mDarkFont = darkFont;
        mDarkFontAlpha = Math.max(0f, Math.min(1f, alpha));
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        mStatusBarColor = Color.TRANSPARENT;
        return this;
    }

    /**
     * The view that stands in for the status bar in the layout; it gets the bar's height.
     */
    public ImmersionBar statusBarView(@IdRes int viewId) {
        mStatusBarViewId = viewId;
        mStatusBarView = null;
        return this;
    }

    public ImmersionBar statusBarView(View view) {
        mStatusBarView = view;
        mStatusBarViewId = 0;
        return this;
    }

    public void init() {
        if (mWindow == null) {
            return;
        }
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = mStatusBarColor;
        if (mDarkFont && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            color = Color.argb(Math.round(255 * mDarkFontAlpha), 0, 0, 0);
        }
        mWindow.setStatusBarColor(color);
        View decor = mWindow.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        toggleStatusBar(mDarkFont);
        if (mKeyboardEnable) {
            mWindow.setSoftInputMode(mKeyboardMode);
        }
        View statusBarView = mStatusBarView != null ? mStatusBarView
                : mStatusBarViewId != 0 ? mActivity.findViewById(mStatusBarViewId) : null;
        if (statusBarView != null) {
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            if (params != null) {
                params.height = getStatusBarHeight(mActivity);
                statusBarView.setLayoutParams(params);
            }
        }
    }

    /**
     * Dark ({@code true}) or light status bar icons, at once.
     */
    public void toggleStatusBar(boolean darkFont) {
        mDarkFont = darkFont;
        if (mWindow == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = mWindow.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Forgets the screen's settings; the next {@link #with(Activity)} starts afresh.
     */
    public void destroy() {
        synchronized (BARS) {
            BARS.remove(mActivity);
        }
    }

    public static int getStatusBarHeight(@NonNull Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * 0 while the fragment is not attached.
     */
    public static int getStatusBarHeight(@NonNull Fragment fragment) {
        Context context = fragment.getContext();
        return context == null ? 0 : getStatusBarHeight(context);
    }
}
