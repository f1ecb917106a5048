/*
 * Builds and sends analytics pingbacks through PingbackMaker. Each helper ends in
 * PingbackMaker.act(...).send() with four positional strings and a parameter map. The short
 * variants put the caller's rSeat in the second slot and any values in the third and fourth. They
 * fill the remaining slots with empty strings and attach the common parameters.
 */
package com.velreren.financesdk.forpay.analytics;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.biz.PingbackMaker;

public class PingbackSender {

    public static void sendPingback(String rSeat) {
        sendPingbackWithDefaults("", rSeat, "", "");
    }

    public static void sendPingbackWithValue(String rSeat, String value) {
        sendPingbackWithDefaults("", rSeat, value, "");
    }

    public static void sendPingbackWithTwoValues(String rSeat, String value2, String value3) {
        sendPingbackWithDefaults("", rSeat, value2, value3);
    }

    /**
     * The count is added as decimal text to a fresh map of common parameters, so 42 is sent as
     * "42".
     */
    public static void sendPingbackWithCount(String rSeat, long count) {
        Map<String, String> params = buildCommonParams();
        params.put("", String.valueOf(count));
        sendFullPingback("", rSeat, "", "", params);
    }

    public static void sendFullPingback(String key1, String key2, String key3, String key4, Map<String, String> params) {
        PingbackMaker.act(key1, key2, key3, key4, params).send();
    }

    /**
     * A new map is built on each call, so a caller can add entries without changing any other
     * pingback's parameters.
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("", "55");
        params.put("business", "55_1_2");
        return params;
    }

    public static void sendPingbackWithDefaults(String key1, String key2, String key3, String key4) {
        PingbackMaker.act(key1, key2, key3, key4, buildCommonParams()).send();
    }
}
