/*
 * Loads ads through the qq.e SDK for a UnionAdRequest. Silent loads accept only source type 2 and
 * start a NativeUnifiedAD request for one ad. loadAd picks RewardVideoLoader for type 4 or
 * UnifiedInterstitialLoader for type 6, then waits for that loader's AdLoadCallback. On success
 * the listener gets a one-element list holding the loader itself as the UnionAdController, so the
 * caller shows and destroys the ad through that object.
 */
package com.norvabex.unionsdk.gdt;

import android.content.Context;

import com.norvabex.unionsdk.UnionAdController;
import com.norvabex.unionsdk.UnionAdLoader;
import com.norvabex.unionsdk.UnionAdRequest;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader implements UnionAdLoader {
    private final Context context;

    public NativeAdLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadAdSilently(final UnionAdRequest adRequest, final LoadErrorListener listener) {
        if (adRequest.getSourceType() == 2) {
            final NativeUnifiedAD ad = new NativeUnifiedAD(
                    context, adRequest.getSlotId(), new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {}

                @Override
                public void onNoAD(AdError adError) {}
            }, adRequest.getExtra());

            ad.loadData(1);
        } else {
            listener.onError(-999,
                    "ad_type_error_" + adRequest.getSourceType());
        }
    }

    @Override
    public void loadAd(final UnionAdRequest adRequest, final AdLoadListener listener) {
        BaseAdLoader loader;
        if (adRequest.getSourceType() == 4) {
            loader = new RewardVideoLoader(context, adRequest);
        } else if (adRequest.getSourceType() == 6) {
            loader = new UnifiedInterstitialLoader(context, adRequest);
        } else {
            listener.onError(-999,
                    "ad_type_error_" + adRequest.getSourceType());
            return;
        }

        // This effectively final copy lets the lambda hand the loader itself back as the loaded
        // ad.
        final BaseAdLoader resultAd = loader;
        loader.loadAd((succ, error) -> {
            if (succ) {
                List<UnionAdController> ads = new ArrayList<>(1);
                ads.add(resultAd);
                listener.onAdLoad(ads);
            } else if (error != null) {
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            } else {
                listener.onError(-999, "\u672a\u77e5\u9519\u8bef\uff01");
            }
        });
    }

}
