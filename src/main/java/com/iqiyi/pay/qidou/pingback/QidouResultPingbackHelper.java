/*
 * Sends analytics events for the cashier result page. All three share rpage RPAGE and the common
 * BSTP value. Each method builds a new event through PayPingbackHelper.initPingback(), chains its
 * fields and calls send(), keeping no state between calls.
 */
package com.iqiyi.pay.qidou.pingback;

import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.pay.common.pingback.CommonPingbackHelper;

public class QidouResultPingbackHelper {

    /**
     * All three methods read this on each call, so reassigning it changes the rpage of every later
     * event from this class.
     */
    public static String RPAGE = "qidou_cashier_result";

    /**
     * 页面显示打点
     */
    public static void sendPageShowPingBack(String payType, String mcnt, String bzId) {
        // Carries both pay_type and mcnt from the caller, the same pair that sendCompletePingBack
        // reports.
        PayPingbackHelper.initPingback().add("t", "22")
                .add("rpage", RPAGE)
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("pay_type", payType)
                .add("mcnt",mcnt)
                .add("bzid", bzId)
                .send();
    }

    /**
     * 页面关闭打点
     */
    public static void sendPagClosePingBack(String payType, String rtime) {
        // Unlike the other two methods, this one sends no bzid field, only pay_type and rtime.
        PayPingbackHelper.initPingback().add("t", "30")
                .add("rpage", RPAGE)
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("pay_type", payType)
                .add("rtime", rtime)
                .send();
    }

    /**
     * 点击完成按钮
     */
    public static void sendCompletePingBack(String payType,String mcnt, String bzId) {
        // rseat is fixed to finish, and no block field is set.
        PayPingbackHelper.initPingback().add("t", "20")
                .add("rpage", RPAGE)
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("rseat", "finish")
                .add("mcnt",mcnt)
                .add("pay_type", payType)
                .add("bzid", bzId)
                .send();
    }

}
