package com.iqiyi.video.qyplayersdk.cupid.deliver;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the ad SDK of a user's feedback on an ad: the ad is closed with the feedback as its
 * properties, {"negative":{"feedbackId":"2"}} for the negative feedback item 2.
 */
public final class FeedbackTracker {

    private FeedbackTracker() {
    }

    public static void trackAdEvent(int adId, String type, String key, String value) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(type, new JSONObject().put(key, value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Cupid.onAdEvent(adId, AdEvent.AD_EVENT_CLOSE.value(), properties.toString());
    }
}
