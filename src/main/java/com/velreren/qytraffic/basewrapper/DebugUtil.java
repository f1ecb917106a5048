package com.velreren.qytraffic.basewrapper;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Debug switches: whether the process debugs, the test mode of the traffic requests, and flags
 * that debug tools set by group and key.
 */
public final class DebugUtil {

    private static final DebugUtil INSTANCE = new DebugUtil();

    private static volatile boolean sDebug;
    private static volatile boolean sTestMode;

    private final Map<String, Boolean> mFlags = new ConcurrentHashMap<>();

    private DebugUtil() {
    }

    public static DebugUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Off until a debug build turns it on.
     */
    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setTestMode(boolean testMode) {
        sTestMode = testMode;
    }

    /**
     * True when debugging is on or the app is built debuggable.
     */
    public static boolean isDebugMode(Context context) {
        if (sDebug) {
            return true;
        }
        return context != null && context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isTestMode(Context context) {
        return sTestMode;
    }

    /**
     * In test mode, marks the request URL as a test request; otherwise leaves it as it is.
     */
    public static void appendCommonParams(StringBuffer url) {
        if (url == null || !sTestMode) {
            return;
        }
        url.append(url.indexOf("?") >= 0 ? '&' : '?').append("test=1");
    }

    public static void appendParams(StringBuffer url) {
        appendCommonParams(url);
    }

    public void setFlag(String group, String key, boolean value) {
        mFlags.put(group + "/" + key, value);
    }

    public boolean getFlag(String group, String key) {
        Boolean value = mFlags.get(group + "/" + key);
        return value != null && value;
    }
}
