/*
 * Host-supplied environment for the player. It provides app and SDK identity strings, session and
 * device ids, screen and network facts, encrypted parameters and extra key/value parameters. It
 * also has hooks to clear caches, refresh the session, release resources and save flags or values.
 * PlayerEnvironmentHelper wraps every method with a fallback for when none is set.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import java.util.Map;

public interface PlayerEnvironment {
    String getSdkVersion();

    String getAppKey();

    String getDfp();

    String getPlayerVersion();

    String getPlatformId();

    String getCountryCode();

    String getChannelId();

    String getClientId();

    String getPingbackVersion();

    boolean isSandboxEnabled();

    String getEncryptedParam(Context context, String key, String value);

    Map<String, String> getExtraParams();

    String getSessionId();

    String getDeviceUuid();

    String getAdToken();

    int getAppVersionCode(Context context);

    int getNetworkType(Context context);

    int getScreenWidth(Context context);

    int getScreenHeight(Context context);

    void deliverDownloadQosForErrorCode(String errorCode);

    void notifyCupidHasInit();

    void clearCache();

    void refreshSession();

    void releaseResources();

    void saveFlag(String key, boolean value);

    void saveValue(String value);

    Context getOriginalContext(Context context);
}
