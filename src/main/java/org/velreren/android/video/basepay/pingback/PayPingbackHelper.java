/*
 * Static entry points over one shared PayPingback for the alternate endpoint: add() stages extra
 * parameters, and each sendPingback variant adds its non-empty arguments, then sends and clears.
 * Because the instance is shared, anything staged by any caller goes out with the next send.
 */
package org.velreren.android.video.basepay.pingback;

import android.text.TextUtils;

public class PayPingbackHelper {

    private static PayPingback payPingback = PayPingback.newAltInstance();

    private PayPingbackHelper() {
    }

    public static PayPingback add(String key, String value) {
        return payPingback.add(key, value);
    }

    public static void sendPingback(String t, String rpage, long rtime) {
        if (!TextUtils.isEmpty(t)) {
            payPingback.add(PayPingbackConstants.T, t);
        }
        if (!TextUtils.isEmpty(rpage)) {
            payPingback.add(PayPingbackConstants.RPAGE, rpage);
        }
        // Long.toString never returns an empty string, so rtime is always sent, 0 included.
        if (!TextUtils.isEmpty(Long.toString(rtime))) {
            payPingback.add(PayPingbackConstants.RTIME, Long.toString(rtime));
        }
        payPingback.send();
    }

    public static void sendPingback(String t, String rpage, String block, String rseat) {
        if (!TextUtils.isEmpty(t)) {
            payPingback.add(PayPingbackConstants.T, t);
        }
        if (!TextUtils.isEmpty(rpage)) {
            payPingback.add(PayPingbackConstants.RPAGE, rpage);
        }
        if (!TextUtils.isEmpty(block)) {
            payPingback.add(PayPingbackConstants.BLOCK, block);
        }
        if (!TextUtils.isEmpty(rseat)) {
            payPingback.add(PayPingbackConstants.RSEAT, rseat);
        }
        payPingback.send();
    }
}
