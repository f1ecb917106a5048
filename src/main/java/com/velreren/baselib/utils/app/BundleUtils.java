package com.velreren.baselib.utils.app;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Safe reads of Bundle values (a null bundle, or one that cannot be unmarshalled, gives the
 * default): IntentExtras' Bundle reads under the name the comment pages use.
 */
public final class BundleUtils {

    private BundleUtils() {
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        return IntentExtras.getBoolean(bundle, key, defaultValue);
    }

    public static int getInt(Bundle bundle, String key, int defaultValue) {
        return IntentExtras.getInt(bundle, key, defaultValue);
    }

    public static Serializable getSerializable(Bundle bundle, String key) {
        return IntentExtras.getSerializable(bundle, key);
    }
}
