/* Stand-in for the Pangle (ByteDance) ads SDK (an ad SDK no registry serves, not rebuilt): the SDK's entry. Nothing starts the SDK here, so its start has not succeeded. */
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    public static boolean isInitSuccess() {
        return false;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
