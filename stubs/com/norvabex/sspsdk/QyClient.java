/* Stand-in for the maker's SSP ad SDK (an ad service, not rebuilt): the members the ad component calls; no ad server is reached, so every load answers "no ad" through the listener's onError. */
package com.norvabex.sspsdk;

import android.content.Context;

public class QyClient {
    private final Context context;
    private final QySdkConfig config;

    QyClient(Context context, QySdkConfig config) {
        this.context = context;
        this.config = config;
    }

    public IQYNative createAdNative(Context context) {
        return new NoAdNative();
    }

    /** Answers every load with onError(NO_AD): there is no ad server to ask. */
    private static final class NoAdNative implements IQYNative {
        @Override
        public void loadSplashAd(QyAdSlot slot, SplashAdListener listener) {
            if (listener != null) {
                listener.onError(NO_AD, NO_AD_MESSAGE);
            }
        }

        @Override
        public void loadRewardVideoAd(QyAdSlot slot, RewardVideoAdListener listener) {
            if (listener != null) {
                listener.onError(NO_AD, NO_AD_MESSAGE);
            }
        }
    }
}
