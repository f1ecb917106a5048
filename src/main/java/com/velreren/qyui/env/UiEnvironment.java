package com.velreren.qyui.env;

import android.content.Context;

import com.velreren.qyui.util.DebugSwitch;
import com.velreren.qyui.util.FeatureConfig;
import com.velreren.qyui.util.TextProvider;

/**
 * What QyUi.initialize hands the kit: the application context that stands in wherever no other
 * context is at hand, the debug switch, the feature config and the text provider.
 */
public final class UiEnvironment {

    private static volatile Context sContext;
    private static volatile DebugSwitch sDebugSwitch;
    private static volatile FeatureConfig sFeatureConfig;
    private static volatile TextProvider sTextProvider;

    private UiEnvironment() {
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * The application context of the context set, or null before one is set.
     */
    public static Context getAppContext() {
        Context context = sContext;
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static DebugSwitch getDebugSwitch() {
        return sDebugSwitch;
    }

    public static void setDebugSwitch(DebugSwitch debugSwitch) {
        sDebugSwitch = debugSwitch;
    }

    /**
     * False until a debug switch is set.
     */
    public static boolean isDebug() {
        DebugSwitch debugSwitch = sDebugSwitch;
        return debugSwitch != null && debugSwitch.isDebug();
    }

    public static FeatureConfig getFeatureConfig() {
        return sFeatureConfig;
    }

    public static void setFeatureConfig(FeatureConfig featureConfig) {
        sFeatureConfig = featureConfig;
    }

    public static TextProvider getTextProvider() {
        return sTextProvider;
    }

    public static void setTextProvider(TextProvider textProvider) {
        sTextProvider = textProvider;
    }
}
