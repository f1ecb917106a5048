/* Stand-in for the Kuaishou ads SDK (an ad SDK no registry serves, not rebuilt): the SDK's entry. The SDK is not here: its load manager has no bid request token to give (null). */
package com.kwad.sdk.api;

public class KsAdSDK {

    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    public static class KsLoadManager {

        public String getBidRequestTokenV2(KsScene scene) {
            return null;
        }
    }
}
