package com.iqiyi.acg.config;

/**
 * The comic server's base url of the current environment (Environment2's release or test urls),
 * for the APIs that are created against it.
 */
public class ServerConfig {

    public static String getBaseUrl() {
        return Environment2.INSTANCE.getConfig().getComicUrl();
    }

    public static String getServerUrl() {
        return getBaseUrl();
    }
}
