package com.iqiyi.acg.runtime.network;

/**
 * Network rules shared by the pages.
 */
public class NetworkUtils {
    /**
     * Whether a page checks the connection before it sends a request that needs it. The app sets
     * no rule that skips the check.
     */
    public static boolean shouldCheckNetwork() {
        return true;
    }
}
