/*
 * Creates a Baidu SplashAd for a slot to supply its bid token through getToken. The splash
 * interaction callbacks are all left empty. The request carries the extras "timeout" set to
 * "1500", plus "displayDownloadInfo" and "loadAfterCacheEnd" both set to "true".
 */
package com.norvabex.unionsdk.bidding2;

import android.content.Context;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.norvabex.unionsdk.UnionAdRequest;

class SplashAdAdapter implements TokenProvider, SplashInteractionListener {
    private SplashAd splashAd;

    SplashAdAdapter(Context context, UnionAdRequest request) {
        String adPlaceId = request.getSlotId();

        RequestParameters requestParameters = new RequestParameters.Builder()
                .addExtra("timeout", "1500")
                .addExtra("displayDownloadInfo", "true")
                .addExtra("loadAfterCacheEnd", "true")
                .build();

        // Registers this object as the interaction listener, whose callbacks below do nothing.
        splashAd = new SplashAd(context, adPlaceId, requestParameters, this);
    }

    @Override
    public String getToken() {
        return splashAd.getBiddingToken();
    }

    @Override
    public void onAdDismissed() {

    }

    @Override
    public void onAdPresent() {

    }

    @Override
    public void onAdFailed(String s) {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onLpClosed() {

    }
}
