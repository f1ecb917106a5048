/*
 * Thin wrappers that set up, tear down and configure the immersive status bar of an activity
 * through ImmersionBar.
 */
package com.iqiyi.passportsdk.utils;

import android.app.Activity;

import com.iqiyi.psdk.base.utils.StringUtils2;
import com.velreren.baselib.immersion.ImmersionBar;

/**
 * 适配沉浸式通知栏
 */
public class ImmersionBarUtils {

    public static void initImmersion(Activity activity) {
        ImmersionBar.with(activity).init();
    }

    public static void destroyImmersion(Activity activity) {
        ImmersionBar.with(activity).destroy();
    }

    public static void setStatusBarView(Activity activity, int statusBarView) {
        ImmersionBar.with(activity).statusBarView(statusBarView).init();
        // After the status bar view is attached, the bar is shown unless immersion is disabled.
        ImmersionBar.with(activity).toggleStatusBar(!StringUtils2.isImmersionDisabled());
    }
}
