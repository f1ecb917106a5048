package com.iqiyi.video.qyplayersdk.cupid.deliver;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;

import org.json.JSONException;
import org.json.JSONObject;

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

    /** An ad event with one property of the ad's (e.g. an easter egg's "showtype"). */
    public static void deliverAdEvent(int adId, AdEvent adEvent, String key, String value) {
        if (adEvent == null) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            // a null key: the event goes without it
        }
        Cupid.onAdEvent(adId, adEvent.value(), properties.toString());
    }
}
