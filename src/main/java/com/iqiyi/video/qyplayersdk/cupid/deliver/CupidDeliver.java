package com.iqiyi.video.qyplayersdk.cupid.deliver;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;

/**
 * Tells the ad SDK what happened to a shown ad (started, shown, clicked, skipped, closed,
 * completed) and to its creative (loading, loaded, failed, with its index and url), so the SDK
 * sends the ad's tracking.
 */
public final class CupidDeliver {

    private CupidDeliver() {
    }

    public static void deliverAd(int adId, AdEvent adEvent) {
        if (adEvent != null) {
            Cupid.onAdEvent(adId, adEvent.value());
        }
    }

    public static void deliverAd(int adId, CreativeEvent creativeEvent, int index, String url) {
        if (creativeEvent != null) {
            Cupid.onCreativeEvent(adId, creativeEvent.value(), index, url);
        }
    }
}
