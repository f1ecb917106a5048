package org.velreren.basecore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.velreren.baselib.utils.a.b;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every method here passes its arguments unchanged to the same-named method on b and returns its
 * result. This class adds no checks, defaults or catching of its own, so null, missing-key and
 * wrong-type cases behave exactly as b's do.
 */
@Deprecated
public class IntentUtils {
    private static final String TAG = "IntentUtils";

    /**
     * The caller's defaultValue is forwarded as given; this layer never substitutes one of its
     * own.
     */
    public static final boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        return b.getBooleanExtra(intent, name, defaultValue);
    }

    public static final boolean getBooleanExtra(Bundle bundle, String name, boolean defaultValue) {
        return b.getBooleanExtra(bundle, name, defaultValue);
    }

    /**
     * Getters that take no default rely on b alone for what comes back when the key is absent.
     */
    public static final String getStringExtra(Intent intent, String name) {
        return b.getStringExtra(intent, name);
    }

    public static final String getStringExtra(Bundle bundle, String name) {
        return b.getStringExtra(bundle, name);
    }

    public static final int getIntExtra(Intent intent, String name, int defaultValue) {
        return b.getIntExtra(intent, name, defaultValue);
    }

    public static final int getIntExtra(Bundle bundle, String name, int defaultValue) {
        return b.getIntExtra(bundle, name, defaultValue);
    }

    public static final Serializable getSerializableExtra(Intent intent, String name) {
        return b.getSerializableExtra(intent, name);
    }

    public static final Parcelable getParcelableExtra(Intent intent, String name) {
        return b.getParcelableExtra(intent, name);
    }

    public static final Object getObjectExtra(Intent intent, String name) {
        return b.getObjectExtra(intent, name);
    }

    public static final long getLongExtra(Intent intent, String name, long defaultValue) {
        return b.getLongExtra(intent, name, defaultValue);
    }

    public static final byte[] getByteArrayExtra(Intent intent, String name) {
        return b.getByteArrayExtra(intent, name);
    }

    public static final ArrayList<String> getStringArrayListExtra(Intent intent, String name) {
        return b.getStringArrayListExtra(intent, name);
    }

    public static final Bundle getBundleExtra(Intent intent, String name) {
        return b.getBundleExtra(intent, name);
    }

    public static final Uri getData(Intent intent) {
        return b.getData(intent);
    }

    public static final String getDataString(Intent intent) {
        return b.getDataString(intent);
    }

    public static boolean checkActivityExist(Context context, Intent intent) {
        return b.checkActivityExist(context, intent);
    }
}
