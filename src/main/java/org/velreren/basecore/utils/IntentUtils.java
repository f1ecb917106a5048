/*
 * Static pass-throughs to IntentExtraUtils for reading booleans, strings, numbers, arrays,
 * bundles, Serializable, Parcelable and plain objects by key from an Intent or, for some types, a
 * Bundle, plus an Intent's data and an activity check. No state is held and no call order is
 * needed, so each method can be replaced by calling IntentExtraUtils directly with the same
 * arguments, which the deprecation points callers toward.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.velreren.baselib.utils.a.IntentExtraUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every method here passes its arguments unchanged to the same-named method on IntentExtraUtils and returns its
 * result. This class adds no checks, defaults or catching of its own, so null, missing-key and
 * wrong-type cases behave exactly as IntentExtraUtils's do.
 */
@Deprecated
public class IntentUtils {
    private static final String TAG = "IntentUtils";

    /**
     * The caller's defaultValue is handed on untouched, so whether it is returned for a missing or
     * mistyped key is decided by IntentExtraUtils alone.
     */
    public static final boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        return IntentExtraUtils.getBooleanExtra(intent, name, defaultValue);
    }

    /**
     * This Bundle overload sits beside the Intent one so that code holding only extras already
     * taken out of an Intent can use the same key and default.
     */
    public static final boolean getBooleanExtra(Bundle bundle, String name, boolean defaultValue) {
        return IntentExtraUtils.getBooleanExtra(bundle, name, defaultValue);
    }

    /**
     * Getters that take no default rely on IntentExtraUtils alone for what comes back when the key is absent.
     */
    public static final String getStringExtra(Intent intent, String name) {
        return IntentExtraUtils.getStringExtra(intent, name);
    }

    public static final String getStringExtra(Bundle bundle, String name) {
        return IntentExtraUtils.getStringExtra(bundle, name);
    }

    public static final int getIntExtra(Intent intent, String name, int defaultValue) {
        return IntentExtraUtils.getIntExtra(intent, name, defaultValue);
    }

    public static final int getIntExtra(Bundle bundle, String name, int defaultValue) {
        return IntentExtraUtils.getIntExtra(bundle, name, defaultValue);
    }

    /**
     * The static return type is only Serializable, so callers must cast to the concrete class they
     * stored.
     */
    public static final Serializable getSerializableExtra(Intent intent, String name) {
        return IntentExtraUtils.getSerializableExtra(intent, name);
    }

    public static final Parcelable getParcelableExtra(Intent intent, String name) {
        return IntentExtraUtils.getParcelableExtra(intent, name);
    }

    /**
     * The result is a bare Object, so callers must check or cast its type themselves.
     */
    public static final Object getObjectExtra(Intent intent, String name) {
        return IntentExtraUtils.getObjectExtra(intent, name);
    }

    public static final long getLongExtra(Intent intent, String name, long defaultValue) {
        return IntentExtraUtils.getLongExtra(intent, name, defaultValue);
    }

    public static final byte[] getByteArrayExtra(Intent intent, String name) {
        return IntentExtraUtils.getByteArrayExtra(intent, name);
    }

    public static final ArrayList<String> getStringArrayListExtra(Intent intent, String name) {
        return IntentExtraUtils.getStringArrayListExtra(intent, name);
    }

    public static final Bundle getBundleExtra(Intent intent, String name) {
        return IntentExtraUtils.getBundleExtra(intent, name);
    }

    /**
     * Unlike the getters above, this reads the Intent's data rather than an extra, so it takes no
     * key.
     */
    public static final Uri getData(Intent intent) {
        return IntentExtraUtils.getData(intent);
    }

    public static final String getDataString(Intent intent) {
        return IntentExtraUtils.getDataString(intent);
    }

    /**
     * A Context is needed here as well as the Intent, and the boolean result is IntentExtraUtils's
     * unchanged.
     */
    public static boolean checkActivityExist(Context context, Intent intent) {
        return IntentExtraUtils.checkActivityExist(context, intent);
    }
}
