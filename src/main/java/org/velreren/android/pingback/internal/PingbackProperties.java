package org.velreren.android.pingback.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

/**
 * Where pingbacks go: the host of the base url (settable by the host), and, in debug builds, a
 * host that the debug settings put in place of a schema event's host.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PingbackProperties {
    static final String DEFAULT_HOST = "pingback.example";
    private static final String PREF_HOST_MODIFY = "pingback_host_modify";
    private static final String PREF_HOST_SET_VALUE = "pingback_host_set_value";

    private static volatile String sHost = DEFAULT_HOST;
    private static volatile boolean sHostModify;
    private static volatile String sHostSetValue;

    private PingbackProperties() {
    }

    /**
     * Reads the debug host switch that the debug settings keep in the SDK's preferences.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("pb_preferences", Context.MODE_PRIVATE);
        sHostModify = preferences.getBoolean(PREF_HOST_MODIFY, false);
        sHostSetValue = preferences.getString(PREF_HOST_SET_VALUE, null);
    }

    /**
     * A host or a url ("http://10.0.2.2:8080"); the scheme is dropped.
     */
    public static void setPingbackHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        int scheme = host.indexOf("://");
        String value = scheme >= 0 ? host.substring(scheme + 3) : host;
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        sHost = value;
    }

    public static String getBaseUrl() {
        return "http://" + sHost;
    }

    public static String getHttpsBaseUrl() {
        return "https://" + sHost;
    }

    public static boolean isPingbackHostModify() {
        return sHostModify;
    }

    public static String getPingbackHostSetValue() {
        return sHostSetValue;
    }
}
