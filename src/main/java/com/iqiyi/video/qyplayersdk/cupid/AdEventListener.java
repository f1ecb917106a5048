package com.iqiyi.video.qyplayersdk.cupid;

/**
 * What the ad SDK's app and JSON delegates (CupidAppDelegate, CupidJsonDelegate) report:
 * an ad is ready, an ad may be blocked, a slot's ad data is ready.
 */
public interface AdEventListener {
    void onAdReady(int adId);

    void onAdMayBeBlocked(int cupidCode);

    void onSlotReady(String slotAdInfo);
}
