package com.iqiyi.basepay.pingback;

/**
 * A new pay pingback with the fixed parameters, for a page's show and click events.
 */
public class PingbackFactory {

    public static PayPingback create() {
        return PayPingback.newAltInstance();
    }
}
