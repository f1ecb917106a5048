package com.velreren.platform.mode;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velreren.mixui.splitscreen.SplitScreenContainer;
import com.velreren.mixui.wrap.MixWrappedHost;

/**
 * What kind of screen the app runs on (tablet, large screen, foldable), which decides whether the
 * pad layouts and the split-screen containers are used, and the start of a wrapped screen in such a
 * container.
 */
public class PlayerVersionChecker {
    /** PackageManager.FEATURE_SENSOR_HINGE_ANGLE: the device folds. */
    private static final String FEATURE_HINGE_ANGLE = "android.hardware.sensor.hinge_angle";

    /** A tablet: the shorter side is at least 600 dp. */
    public static boolean isTablet(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The pad platform of the pingbacks is the tablet. */
    public static boolean isPadPlatform(Context context) {
        return isTablet(context);
    }

    public static boolean isFoldable(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        return packageManager != null && packageManager.hasSystemFeature(FEATURE_HINGE_ANGLE);
    }

    /** A screen of the large or extra-large size class. */
    public static boolean isLargeScreen(Context context) {
        if (context == null) {
            return false;
        }
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The window can change its size while shown: a foldable, or an activity in multi-window. */
    public static boolean isAdaptiveScreen(Context context) {
        return isFoldable(context)
                || (context instanceof Activity && ((Activity) context).isInMultiWindowMode());
    }

    /** The mixed layouts (split screen, right panel, scaled lists) are used. */
    public static boolean isSupported(Context context) {
        return isTablet(context) || isFoldable(context);
    }

    /**
     * Opens the screen that the intent names in the container instead of starting it, when the
     * container is shown wide and the screen can be wrapped. With {@code replace} it takes the
     * place of the screens shown there, else it is stacked on them.
     *
     * @return whether the container took the start
     */
    public static boolean startInContainer(boolean replace, SplitScreenContainer container, Intent intent, Bundle options) {
        if (container == null || intent == null || !container.isLandscape()) {
            return false;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            return false;
        }
        Class<?> clazz;
        try {
            clazz = Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return false;
        }
        if (!MixWrappedHost.class.isAssignableFrom(clazz)) {
            return false;
        }
        Class<? extends MixWrappedHost> hostClass = clazz.asSubclass(MixWrappedHost.class);
        if (replace) {
            container.replaceFragment(hostClass, intent.getExtras());
        } else {
            container.addFragment(hostClass, intent.getExtras());
        }
        return true;
    }
}
