/*
 * Static helpers that each build a PayPingback from PingbackFactory, add fixed key/value fields
 * and send it at once, so each call emits one event. The two display helpers set t to "22" and
 * differ only in rpage. The two click helpers set t to "20" and carry the caller's price in rseat.
 */
package com.iqiyi.payment.pingback;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackFactory;

public class EcnyPingback {

    /**
     * Only rpage separates this event from logEcnyPayFailShown.
     */
    public static void logEcnyPayShown() {
        PayPingback payPingback = PingbackFactory.create();
        payPingback.add("t", "22");
        payPingback.add("rpage", "pay_ecny");
        payPingback.send();
    }

    public static void logEcnyPayFailShown() {
        PayPingback payPingback = PingbackFactory.create();
        payPingback.add("t", "22");
        payPingback.add("rpage", "pay_ecny_fail");
        payPingback.send();
    }

    /**
     * The price goes into rseat exactly as passed. This helper and logGoPayClick share t and rpage
     * and differ only in block.
     */
    public static void logEcnyPayClick(String price) {
        PayPingback payPingback = PingbackFactory.create();
        payPingback.add("t", "20");
        payPingback.add("rpage", "pay_ecny_fail");
        payPingback.add("block", "pay_ecny");
        payPingback.add("rseat", price);
        payPingback.send();
    }

    public static void logGoPayClick(String price) {
        PayPingback payPingback = PingbackFactory.create();
        payPingback.add("t", "20");
        payPingback.add("rpage", "pay_ecny_fail");
        payPingback.add("block", "go_pay");
        payPingback.add("rseat", price);
        payPingback.send();
    }

}
