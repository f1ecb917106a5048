/* Stand-in for the GDT (Tencent) ads SDK (an ad SDK no registry serves, not rebuilt): the SDK's entry. The SDK is not here: its manager has no bidding info or buyer id to give (null). */
package com.qq.e.comm.managers;

import java.util.Map;

public class GDTAdSdk {

    private static final GDTAdManager MANAGER = new GDTAdManager();

    public static GDTAdManager getGDTAdManger() {
        return MANAGER;
    }

    public static class GDTAdManager {

        /** The bidding info (token) of a slot. */
        public String getSDKInfo(String posId) {
            return null;
        }

        public String getBuyerId(Map<String, Object> extra) {
            return null;
        }
    }
}
