package com.iqiyi.acg.config;

public class PlayerConfigHelper {

    public static void setPlayerDebug(boolean flag) {
        Environment2.instance.setUseReleaseUrls(flag);
    }

    public static String getPlayerCoreId() {
        return Environment2.instance.getConfig().getCoreId();
    }

    public static String getPlayerProductId() {
        return Environment2.instance.getConfig().getProductId() ;
    }

    public static String getPlayerAgentName() {
        return Environment2.instance.getConfig().getAgentName();
    }

    public static String getPlayerDeviceId() {
        return Environment2.instance.getConfig().getDeviceId();
    }

    public static String getPlayerAppKey() {
        return Environment2.instance.getConfig().getAppKey();
    }

    public static String getPlayerPlatform() {
        return Environment2.instance.getConfig().getPlatform();
    }

    public static String getPlayerPid() {
        return Environment2.instance.getConfig().getPid();
    }

    public static String getPlayerSecret() {
        return Environment2.instance.getConfig().getSecret();
    }

    public static String getPlayerChannel() {
        return Environment2.instance.getConfig().getChannel();
    }

    public static String getPlayerVersion() {
        return Environment2.instance.getConfig().getVersion() ;
    }
}
