/* Stand-in for the maker's SSP ad SDK (an ad service, not rebuilt): the members the ad component calls; no ad server is reached, so every load answers "no ad" through the listener's onError. */
package com.norvabex.sspsdk;

public interface IQYNative {
    int NO_AD = 204;
    String NO_AD_MESSAGE = "no ad";

    void loadSplashAd(QyAdSlot slot, SplashAdListener listener);

    void loadRewardVideoAd(QyAdSlot slot, RewardVideoAdListener listener);

    interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(IQyBanner banner);
    }

    interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(IQySplash splash);

        void onTimeout();
    }

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(IQyRewardVideoAd rewardVideoAd);
    }
}
