/*
 * Sends pingbacks for the common cashier result page. It shares BSTP with CommonPingbackHelper but
 * uses its own rpage.
 */
package com.iqiyi.pay.common.pingback;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PayPingbackHelper;

public class CommonResultPingbackHelper {

    /**
     * Not final; reassigning it changes the rpage of all three events below.
     */
    public static String RPAGE = "common_cashier_result";

    /**
     * Parameter order differs between these methods (rtime/bzid/payType, bzid/mcnt/payType,
     * mcnt/bzid/payType). Because all of them are Strings, swapped arguments still compile.
     */
    public static void sendLeavePingback (String rtime, String bzid, String payType) {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "30")
                .add("rpage", RPAGE)
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("rtime", rtime)
                .add("bzid", bzid)
                .add("pay_type", payType);
        pingback.send();
    }

    public static void sendPageShowPingback (String bzid, String mcnt, String payType) {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", RPAGE)
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("bzid", bzid)
                .add("mcnt", mcnt)
                .add("pay_type", payType);
        pingback.send();
    }

    /**
     * A click-type event (t "20") with the fixed rseat "finish".
     */
    public static void sendCompletePingback (String mcnt, String bzid, String payType) {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", RPAGE)
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("rseat", "finish")
                .add("mcnt", mcnt)
                .add("bzid", bzid)
                .add("pay_type", payType);
        pingback.send();
    }
}
