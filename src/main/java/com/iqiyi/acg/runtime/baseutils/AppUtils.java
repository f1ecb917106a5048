package com.iqiyi.acg.runtime.baseutils;

import android.app.Application;

import com.iqiyi.acg.runtime.animation.AppGlobals;

/**
 * The application for the code that works outside a component: the main process hands it over
 * first thing at its start, and AppGlobals.application holds it from then on.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static void init(Application application) {
        AppGlobals.application = application;
    }
}
