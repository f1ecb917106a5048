/*
 * Static front for the host's PlayerEnvironment: setPlayerEnvironment stores one process-wide
 * instance, and every other method forwards to it or falls back when none is set. Without an
 * environment, string getters return "", isSandboxEnabled returns false and getExtraParams returns
 * null. Int getters return 0, except getNetworkType, which returns 1. Void calls do nothing, and
 * getOriginalAppContext returns the given context's application context. The source type, sub
 * source type and sign key accessors read named entries of the extra parameters through
 * getExtraParam.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import java.util.Map;

public class PlayerEnvironmentHelper {
    private static PlayerEnvironment environment;

    public static void setPlayerEnvironment(PlayerEnvironment env) {
        // Replaces any earlier environment; passing null restores every fallback.
        environment = env;
    }

    public static String getPingbackVersion() {
        return environment != null ? environment.getPingbackVersion() : "";
    }

    public static String getDeviceUuid() {
        return environment != null ? environment.getDeviceUuid() : "";
    }

    public static String getChannelId() {
        return environment != null ? environment.getChannelId() : "";
    }

    public static Map<String, String> getExtraParams() {
        // null without an environment, and the environment may return null too; getExtraParam
        // handles both.
        return environment != null ? environment.getExtraParams() : null;
    }

    public static String getDfp() {
        return environment != null ? environment.getDfp() : "";
    }

    public static String getSdkVersion() {
        return environment != null ? environment.getSdkVersion() : "";
    }

    public static String getClientId() {
        return environment != null ? environment.getClientId() : "";
    }

    public static String getPlatformId() {
        return environment != null ? environment.getPlatformId() : "";
    }

    public static String getCountryCode() {
        return environment != null ? environment.getCountryCode() : "";
    }

    public static String getAppKey() {
        return environment != null ? environment.getAppKey() : "";
    }

    public static String getAdToken() {
        return environment != null ? environment.getAdToken() : "";
    }

    /** The app's id as the content-buy requests send it: the environment's app key. */
    public static String getAppId() {
        return getAppKey();
    }

    /** The host's "source_type" extra parameter; "" when it sets none. */
    public static String getSourceType() {
        return getExtraParam("source_type");
    }

    /** The host's "sub_source_type" extra parameter; "" when it sets none. */
    public static String getSubSourceType() {
        return getExtraParam("sub_source_type");
    }

    /**
     * The key the ticket-cloud requests are signed with: the host's "sign_key" extra parameter.
     * No key is made here: without one it is "", nothing is signed and the server refuses the
     * request.
     */
    public static String getSignKey() {
        return getExtraParam("sign_key");
    }

    private static String getExtraParam(String key) {
        Map<String, String> extra = getExtraParams();
        // Map.get gives null both for an absent key and for a key mapped to null, and both cases
        // become "" below. For example, extras {"sign_key": null} give the same "" as an empty map
        // or no environment.
        String value = extra != null ? extra.get(key) : null;
        return value != null ? value : "";
    }

    public static String getPlayerVersion() {
        return environment != null ? environment.getPlayerVersion() : "";
    }

    public static void releaseResources() {
        if (environment != null) {
            environment.releaseResources();
        }
    }

    public static boolean isSandboxEnabled() {
        // Short-circuits, so it is false without an environment.
        return environment != null && environment.isSandboxEnabled();
    }

    public static void clearCache() {
        if (environment != null) {
            environment.clearCache();
        }
    }

    public static void refreshSession() {
        if (environment != null) {
            environment.refreshSession();
        }
    }

    /**
     * Calls the environment's notifyCupidHasInit, whose name differs from this one.
     */
    public static void notifyCupidInitialized() {
        if (environment != null) {
            environment.notifyCupidHasInit();
        }
    }

    public static Context getOriginalAppContext(Context context) {
        // Without an environment the context must be non-null, because getApplicationContext is
        // called on it directly.
        return environment != null ? environment.getOriginalContext(context) : context.getApplicationContext();
    }

    public static int getScreenHeight(Context context) {
        return environment != null ? environment.getScreenHeight(context) : 0;
    }

    public static int getAppVersionCode(Context context) {
        return environment != null ? environment.getAppVersionCode(context) : 0;
    }

    public static int getScreenWidth(Context context) {
        return environment != null ? environment.getScreenWidth(context) : 0;
    }

    public static int getNetworkType(Context context) {
        // Falls back to 1, not 0 like the other int getters here.
        return environment != null ? environment.getNetworkType(context) : 1;
    }

    public static String getSessionId() {
        return environment != null ? environment.getSessionId() : "";
    }

    public static void saveValue(String value) {
        if (environment != null) {
            environment.saveValue(value);
        }
    }

    public static void deliverDownloadQosForErrorCode(String errorCode) {
        if (environment != null) {
            environment.deliverDownloadQosForErrorCode(errorCode);
        }
    }

    public static void saveFlag(String key, boolean value) {
        if (environment != null) {
            environment.saveFlag(key, value);
        }
    }

    public static String getEncryptedParam(Context context, String key, String value) {
        // Returns "" without an environment, not the plain value passed in.
        return environment != null ? environment.getEncryptedParam(context, key, value) : "";
    }

}
