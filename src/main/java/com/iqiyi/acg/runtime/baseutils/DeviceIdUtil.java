package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The app's own device id: a random id made on first use and kept in the app's preferences, so
 * that it stays the same until the app's data is cleared.
 */
public final class DeviceIdUtil {
    private static final String PREFS = "acg_device_id";
    private static final String KEY = "device_id";
    private static volatile String sDeviceId;

    private DeviceIdUtil() {
    }

    /** Makes and stores the id when there is none yet. */
    public static synchronized String generateDeviceId(Context context) {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY, id).apply();
        }
        sDeviceId = id;
        return id;
    }

    public static String getDeviceId(Context context) {
        String id = sDeviceId;
        return TextUtils.isEmpty(id) ? generateDeviceId(context) : id;
    }
}
