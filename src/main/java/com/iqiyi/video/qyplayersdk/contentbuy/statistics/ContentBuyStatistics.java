package com.iqiyi.video.qyplayersdk.contentbuy.statistics;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.biz.PingbackMaker;

/**
 * The content-buy pingbacks: the intercepts, the buy-info requests and their results, sent as the
 * player's qos pingbacks ("plycomm", as the player's other statistics). Their key layout is given
 * nowhere: key1 names the event, the caller's values follow from key2 on in the order it passes them.
 */
public final class ContentBuyStatistics {

    private ContentBuyStatistics() {
    }

    public static void reportIntercept(String type, String intercept, String result, String extra) {
        send("content_buy_intercept", type, intercept, result, extra);
    }

    public static void reportRequest(String albumId, String extra, String tvId, String videoId, String reason,
                                     String extra2, long costMs) {
        send("content_buy_request_fail", albumId, extra, tvId, videoId, reason, extra2, String.valueOf(costMs));
    }

    /** hasCashier / hasVerticalCashier: 1 when the answer has the (vertical) cashier address. */
    public static void reportRequestResult(String albumId, String extra, String tvId, String videoId, String content,
                                           String extra2, long costMs, int hasCashier, int hasVerticalCashier) {
        send("content_buy_request_result", albumId, extra, tvId, videoId, content, extra2, String.valueOf(costMs),
                String.valueOf(hasCashier), String.valueOf(hasVerticalCashier));
    }

    private static void send(String event, String... values) {
        Map<String, String> params = new HashMap<>();
        params.put("key1", event);
        for (int i = 0; i < values.length; i++) {
            params.put("key" + (i + 2), values[i] == null ? "" : values[i]);
        }
        PingbackMaker.qos("plycomm", params, 0L).send();
    }
}
