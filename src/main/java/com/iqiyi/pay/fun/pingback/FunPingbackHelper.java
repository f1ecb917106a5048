/*
 * Sends cashier-page analytics events: each method builds a fresh pingback from PayPingbackHelper,
 * adds key/value fields under the fixed rpage "acgfun_casher" and sends it at once, keeping no
 * state between calls. In all but clickActUrl, the rpage argument is reported as v_fv rather than
 * as rpage.
 */
package com.iqiyi.pay.fun.pingback;

import com.iqiyi.basepay.pingback.PayBasePingback;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PayPingbackHelper;

public class FunPingbackHelper {
    public static void onViewShow(String rpage, String block, String fun) {
        PayBasePingback pingback = PayPingbackHelper.initPingback();
        // Type 22 marks a view; the click methods below send 20.
        pingback.add("t", "22");
        pingback.add("rpage", "acgfun_casher");
        pingback.add("block", "100102");
        pingback.add("fun", fun);
        pingback.add("v_fc", block);
        pingback.add("v_fv", rpage);
        ((PayPingback) pingback).send();
    }

    public static void onProductClicked(String rpage, String rseat, String fun, int index) {
        PayBasePingback pingback = PayPingbackHelper.initPingback();
        pingback.add("t", "20");
        pingback.add("rpage", "acgfun_casher");
        pingback.add("fun", fun);
        pingback.add("v_fc", rseat);
        pingback.add("v_fv", rpage);
        pingback.add("block", "100102");
        // The index is appended after a literal 0, so index 3 gives funpid_03 and index 12 gives
        // funpid_012.
        pingback.add("rseat", "funpid_0" + index);
        ((PayPingback) pingback).send();
    }

    public static void onPayClicked(String rpage, String rseat, String fun) {
        PayBasePingback pingback = PayPingbackHelper.initPingback();
        pingback.add("t", "20");
        pingback.add("rpage", "acgfun_casher");
        pingback.add("fun", fun);
        pingback.add("v_fc", rseat);
        pingback.add("v_fv", rpage);
        pingback.add("block", "100102");
        pingback.add("rseat", "buy_fun");
        ((PayPingback) pingback).send();
    }

    public static void onProfitClicked(String rpage, String rseat, String fun, int serial) {
        PayBasePingback pingback = PayPingbackHelper.initPingback();
        pingback.add("t", "20");
        pingback.add("rpage", "acgfun_casher");
        pingback.add("fun", fun);
        pingback.add("v_fc", rseat);
        pingback.add("v_fv", rpage);
        // Profit clicks report block 100103, unlike the 100102 of product and pay clicks; serial 2
        // gives rseat fun_pic02.
        pingback.add("block", "100103");
        pingback.add("rseat", "fun_pic0" + serial);
        ((PayPingback) pingback).send();
    }
    public static void clickActUrl(String rpage, String block, String rseat){
        PayBasePingback pingback = PayPingbackHelper.initPingback();
        pingback.add("t", "20");
        pingback.add("rpage", "acgfun_casher");
        // Here rpage fills fun and block fills v_fv, while the banner block and rseat are fixed.
        pingback.add("fun", rpage);
        pingback.add("v_fc", rseat);
        pingback.add("v_fv", block);
        pingback.add("block", "vtop_banner");
        pingback.add("rseat", "top_banner_click");
        ((PayPingback) pingback).send();
    }

}
