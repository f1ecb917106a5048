/* Stand-in for the Baidu mobile ads SDK (an ad SDK no registry serves, not rebuilt): a splash ad. The SDK is not here, so it has no bidding token to give (null). */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class SplashAd {

    private final String adPlaceId;
    private final RequestParameters parameters;
    private final SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.adPlaceId = adPlaceId;
        this.parameters = parameters;
        this.listener = listener;
    }

    public String getBiddingToken() {
        return null;
    }
}
