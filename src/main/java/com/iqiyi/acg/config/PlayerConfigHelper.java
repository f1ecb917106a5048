/*
 * Static getters that read values from the shared Environment2.INSTANCE config. The getters' names
 * do not match the fields they return; for example getPlayerSecret returns getLightningUrl, and
 * getPlayerDeviceId returns getAppId. setPlayerDebug passes its flag straight to
 * setUseReleaseUrls, so values read afterwards come from whatever config Environment2 then
 * returns.
 */
package com.iqiyi.acg.config;

public class PlayerConfigHelper {

    public static void setPlayerDebug(boolean flag) {
        // A true flag turns on release urls; it does not turn on a debug mode.
        Environment2.INSTANCE.setUseReleaseUrls(flag);
    }

    public static String getPlayerCoreId() {
        // Returns the comic url, which getBaseUrl, getApiConfig and getSystemApi also return.
        return Environment2.INSTANCE.getConfig().getComicUrl();
    }

    /** Same as {@link #getPlayerCoreId()}: the base url the api services are made on. */
    public static String getBaseUrl() {
        return getPlayerCoreId();
    }

    /** Same as {@link #getBaseUrl()}. */
    public static String getApiConfig() {
        return getBaseUrl();
    }

    /** Same as {@link #getBaseUrl()}. */
    public static String getSystemApi() {
        return getBaseUrl();
    }

    public static String getPlayerProductId() {
        return Environment2.INSTANCE.getConfig().getOperationUrl() ;
    }

    public static String getPlayerAgentName() {
        return Environment2.INSTANCE.getConfig().getControlUrl();
    }

    public static String getPlayerDeviceId() {
        return Environment2.INSTANCE.getConfig().getAppId();
    }

    public static String getPlayerAppKey() {
        return Environment2.INSTANCE.getConfig().getSnsCommentUrl();
    }

    public static String getPlayerPlatform() {
        return Environment2.INSTANCE.getConfig().getBarApiUrl();
    }

    public static String getPlayerPid() {
        return Environment2.INSTANCE.getConfig().getFeedbackUrl();
    }

    public static String getPlayerSecret() {
        return Environment2.INSTANCE.getConfig().getLightningUrl();
    }

    public static String getPlayerChannel() {
        return Environment2.INSTANCE.getConfig().getRuleEngineUrl();
    }

    public static String getPlayerVersion() {
        return Environment2.INSTANCE.getConfig().getCommunityUrl() ;
    }
}
