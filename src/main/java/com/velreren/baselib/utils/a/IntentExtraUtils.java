package com.velreren.baselib.utils.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Safe reads of Intent and Bundle extras: a null holder, a missing key or a payload that cannot be
 * unparcelled (a class another process put in) gives the default instead of an exception.
 */
public class IntentExtraUtils {

    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getBooleanExtra(name, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static boolean getBooleanExtra(Bundle bundle, String name, boolean defaultValue) {
        try {
            return bundle == null ? defaultValue : bundle.getBoolean(name, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static String getStringExtra(Intent intent, String name) {
        try {
            return intent == null ? null : intent.getStringExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getStringExtra(Bundle bundle, String name) {
        try {
            return bundle == null ? null : bundle.getString(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getIntExtra(name, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static int getIntExtra(Bundle bundle, String name, int defaultValue) {
        try {
            return bundle == null ? defaultValue : bundle.getInt(name, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static long getLongExtra(Intent intent, String name, long defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getLongExtra(name, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static Serializable getSerializableExtra(Intent intent, String name) {
        try {
            return intent == null ? null : intent.getSerializableExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String name) {
        try {
            return intent == null ? null : intent.<T>getParcelableExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The extra under the name, whatever its type; null when there is none or it cannot be read. */
    public static Object getObjectExtra(Intent intent, String name) {
        try {
            Bundle extras = intent == null ? null : intent.getExtras();
            return extras == null ? null : extras.get(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static byte[] getByteArrayExtra(Intent intent, String name) {
        try {
            return intent == null ? null : intent.getByteArrayExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static ArrayList<String> getStringArrayListExtra(Intent intent, String name) {
        try {
            return intent == null ? null : intent.getStringArrayListExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Bundle getBundleExtra(Intent intent, String name) {
        try {
            return intent == null ? null : intent.getBundleExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Uri getData(Intent intent) {
        try {
            return intent == null ? null : intent.getData();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getDataString(Intent intent) {
        try {
            return intent == null ? null : intent.getDataString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** True when some activity answers the intent. */
    public static boolean checkActivityExist(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
