/*
 * Sends analytics pingbacks for the common cashier page through PayPingbackHelper. Each method
 * starts a fresh pingback, adds fixed keys plus the caller's values, and sends it at once. Page
 * shows use t "22", clicks use t "20" and leaving uses t "30".
 */
package com.iqiyi.pay.common.pingback;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PayPingbackHelper;

public class CommonPingbackHelper {

    /**
     * Not final, so reassigning it changes the rpage of every later show, click and leave event
     * sent here.
     */
    public static String RPAGE = "common_cashier";
    /**
     * Also read by CommonResultPingbackHelper, so a change here reaches the result-page events
     * too.
     */
    public static String BSTP = "55_1_2";
    /**
     * 收银台Page页打点
     */
    public static void sendShowPingback(String payType, String bzid, String s2, String s3, String s4) {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", RPAGE)
                .add("bstp", BSTP)
                .add("bzid", bzid)
                .add("pay_type", payType)
                .add("s2", s2)
                .add("s3", s3)
                .add("s4", s4);
        pingback.send();
    }

    /**
     * 数据加载失败PingBack
     */
    public static void sendLoadFailPingback() {
        // Uses its own rpage rather than RPAGE and carries no bzid or pay type, so it can be sent
        // before any order data is known.
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", "common_cashier_loadfail")
                .add("bstp", BSTP)
                .add("mcnt", "common_cashier_loads_failed");
        pingback.send();
    }

    /**
     * Carries the same fields as the page-show event, plus block and rseat both set to "go_pay".
     */
    public static void sendClickPayPingback(String payType, String bzid, String s2, String s3, String s4) {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", RPAGE)
                .add("bstp", BSTP)
                .add("block", "go_pay")
                .add("rseat", "go_pay")
                .add("bzid", bzid)
                .add("pay_type", payType)
                .add("s2", s2)
                .add("s3", s3)
                .add("s4", s4);
        pingback.send();
    }

    /**
     * 选择支付方式事件
     */
    public static void sendChoosePaytypePingback(String rseat, String mcnt, String bzid) {
        // Both rseat and mcnt come from the caller, so the chosen method is identified only by
        // what they pass.
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", RPAGE)
                .add("bstp", BSTP)
                .add("block", "pay_type")
                .add("rseat", rseat)
                .add("bzid", bzid)
                .add("mcnt", mcnt);
        pingback.send();
    }

    /**
     * 收银台点击展开支付方式时打点
     */
    public static void sendFoldPingback(String bzid) {
        // Same block as the pay-type choice event, but with the fixed rseat "more_type".
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", RPAGE)
                .add("bstp", BSTP)
                .add("block", "pay_type")
                .add("rseat", "more_type")
                .add("bzid", bzid);
        pingback.send();
    }

    /**
     * 离开事件打点，带rtime
     */
    public static void sendLeavePingback(String rtime, String bzid) {
        // rtime is sent as the caller's string as it is; no duration is measured here.
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("t", "30")
                .add("rpage", RPAGE)
                .add("bstp", BSTP)
                .add("rtime", rtime)
                .add("bzid", bzid);
        pingback.send();
    }
}
