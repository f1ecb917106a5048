/*
 * Each call to logWxPayClick sends one click pingback, with rpage and block both fixed to
 * "wxpayzff" and rseat set to the type argument as passed.
 */
package com.iqiyi.payment.pingback;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackFactory;

public class WxPayPingback {

    public static void logWxPayClick(String type) {
        PayPingback payPingback = PingbackFactory.create();
        payPingback.add("t", "20");
        payPingback.add("rseat", type);
        payPingback.add("rpage", "wxpayzff");
        payPingback.add("block", "wxpayzff");
        payPingback.send();
    }

}
