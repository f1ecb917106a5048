/*
 * Builds and sends analytics events for two cashier screens: one reports under the shared RPAGE
 * value, the other under fixed telephone page names. Each method starts a fresh event from
 * PayPingbackHelper.initPingback(), appends key-value fields in one chain and ends with send().
 * Calls share nothing except RPAGE and CommonPingbackHelper.BSTP, and both are read at call time.
 * The methods fall into three groups by their t field: 22 for page displays and load failures, 20
 * for events that carry block and rseat, and 30 for closes that carry rtime.
 */
package com.iqiyi.pay.qidou.pingback;

import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.pay.common.pingback.CommonPingbackHelper;

public class QidouPingbackHelper {

    /**
     * Every main-cashier method except sendLoadFailPingback reads this on each call, so assigning
     * a new value changes the rpage of all later events they send. The load-fail and telephone
     * methods use their own literals and are not affected.
     */
    public static String RPAGE = "qidou_cashier";

    public static void sendLoadFailPingback(String bzId) {
        // Uses its own rpage literal instead of RPAGE and a fixed mcnt text, so bzid is the only
        // field the caller supplies.
        PayPingbackHelper.initPingback().add("t", "22")
                .add("rpage", "qidou_cashier_loadfail")
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("mcnt", "qidou_cashier_loads_failed")
                .add("bzid", bzId)
                .send();
    }

    public static void sendShowPingback(String payType, String bzId, String s2, String s3, String s4) {
        // Passes s2, s3 and s4 through unchanged alongside pay_type; the caller decides what they
        // hold.
        PayPingbackHelper.initPingback().add("t", "22")
                .add("rpage", RPAGE)
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("bzid", bzId)
                .add("pay_type", payType)
                .add("s2", s2)
                .add("s3", s3)
                .add("s4", s4)
                .send();
    }

    public static void sendClickPayPingback(String payType, String bzId, String s2, String s3, String s4) {
        // Carries the same pay_type and s2 to s4 fields as sendShowPingback, but adds a different
        // t value and a fixed go_pay block and rseat pair.
        PayPingbackHelper.initPingback().add("t", "20")
                .add("rpage", RPAGE)
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("block", "go_pay")
                .add("rseat", "go_pay")
                .add("bzid", bzId)
                .add("pay_type", payType)
                .add("s2", s2)
                .add("s3", s3)
                .add("s4", s4)
                .send();
    }

    public static void sendChoosePaytypePingback(String rseat, String mcnt, String bzId) {
        // Both rseat and mcnt come from the caller under the fixed pay_type block.
        // sendGoTelPingback sends the same block with rseat pinned to MOBILEFEE and no mcnt.
        PayPingbackHelper.initPingback().add("t", "20")
                .add("rpage", RPAGE)
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("block", "pay_type")
                .add("rseat", rseat)
                .add("mcnt", mcnt)
                .add("bzid", bzId)
                .send();
    }

    public static void sendGoTelPingback(String bzId) {
        PayPingbackHelper.initPingback().add("t", "20")
                .add("rpage", RPAGE)
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("block", "pay_type")
                .add("rseat", "MOBILEFEE")
                .add("bzid", bzId)
                .send();
    }

    public static void sendChooseProductPingback(String rseat, String bzId) {
        // The block is fixed to product_display and the caller's rseat names the chosen item.
        // sendPhoneChooseProductPingback is identical apart from its telephone rpage.
        PayPingbackHelper.initPingback().add("t", "20")
                .add("rpage", RPAGE)
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("block", "product_display")
                .add("rseat", rseat)
                .add("bzid", bzId)
                .send();
    }


    public static void sendCashierClosePingback(String rtime, String bzId) {
        // rtime is forwarded as a string, so any duration measuring or formatting happens in the
        // caller.
        PayPingbackHelper.initPingback().add("t", "30")
                .add("rpage", RPAGE)
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("rtime", rtime)
                .add("bzid", bzId)
                .send();
    }


    public static void sendPhoneShowPagePingback(String bzId) {
        PayPingbackHelper.initPingback().add("t", "22")
                .add("rpage", "qidou_cashier_telephone")
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("bzid", bzId)
                .send();
    }

    public static void sendPhoneLoadFailPingback(String bzId) {
        // The mcnt text here is a spaced phrase, unlike the underscore-style value sent by
        // sendLoadFailPingback.
        PayPingbackHelper.initPingback().add("t", "22")
                .add("rpage", "qidou_cashier_telephone_loadfail")
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("mcnt", "qidou cashier of telphone loads failed")
                .add("bzid", bzId)
                .send();
    }


    public static void sendPhoneChooseProductPingback(String rseat, String bzId) {
        PayPingbackHelper.initPingback().add("t", "20")
                .add("rpage", "qidou_cashier_telephone")
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("block", "product_display")
                .add("rseat", rseat)
                .add("bzid", bzId)
                .send();
    }


    public static void sendPhoneClickPayPingback(String bzId, String s2, String s3, String s4) {
        // The telephone counterpart of sendClickPayPingback has no pay_type field, so only bzid
        // and s2 to s4 vary between calls.
        PayPingbackHelper.initPingback().add("t", "20")
                .add("rpage", "qidou_cashier_telephone")
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("block", "go_pay")
                .add("rseat", "go_pay")
                .add("bzid", bzId)
                .add("s2", s2)
                .add("s3", s3)
                .add("s4", s4)
                .send();
    }
    public static void sendPhoneCashierClosePingback(String rtime, String bzId) {
        // Matches sendCashierClosePingback field for field except for the fixed telephone rpage.
        PayPingbackHelper.initPingback().add("t", "30")
                .add("rpage", "qidou_cashier_telephone")
                .add("bstp", CommonPingbackHelper.BSTP)
                .add("rtime", rtime)
                .add("bzid", bzId)
                .send();
    }


}
