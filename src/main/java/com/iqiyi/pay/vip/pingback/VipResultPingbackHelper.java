/*
 * Sends analytics pingbacks for the VIP payment result page. Each static method builds a fresh
 * pingback from PayPingbackHelper.initPingback(), adds fixed and caller-supplied fields, and sends
 * it at once, so the methods share no state and can be called in any order. Every pingback carries
 * bstp 56. Show methods send t 21 and click methods t 20, while showPage sends t 22.
 */
package com.iqiyi.pay.vip.pingback;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PayPingbackHelper;

public class VipResultPingbackHelper {
    //t:22 rpage:payrlt 支付结果页展示
    public static void showPage() {
        PayPingback pingback = PayPingbackHelper.initPingback();
        pingback.add("t", "22");
        pingback.add("rpage", "payrlt");
        pingback.add("bstp", "56");
        pingback.send();
    }

    //t 21
    public static void showRed() {
        PayPingback showPingback = PayPingbackHelper.initPingback();
        showPingback.add("t", "21");
        showPingback.add("rpage", "payrlt");
        showPingback.add("block", "60411_shw2");
        showPingback.add("bstp", "56");
        showPingback.send();
    }

    //t 20
    public static void clickSendRed() {
        PayPingback pingback = PayPingbackHelper.initPingback();
        pingback.add("t", "20");
        pingback.add("rpage", "payrlt");
        pingback.add("block", "60411_shw2");
        // Uses the same rpage and block as showRed and adds an rseat field.
        pingback.add("rseat", "60411_awdbnt");
        pingback.add("bstp", "56");
        pingback.send();
    }

    /**
     * 展示的时候block数据为当前兴趣或活动气泡类型
     *
     * @param isInterestOrActivity true为活动，false为兴趣产品
     */
    public static void showSellProduct(String vipType, String vFc, String vStatusName, String productStatus, boolean isInterestOrActivity) {
        String vipBlock;
        // The flag picks the prefix and vStatusName is appended, so true with "gold" gives
        // "payresult_activity_block_gold".
        vipBlock = isInterestOrActivity ? "payresult_activity_block_" : "payresult_interest_block_";
        PayPingback pingback = PayPingbackHelper.initPingback();
        pingback.add("t", "21");//t 21
        pingback.add("vipType", vipType);
        pingback.add("rpage", "Paysuccess-Gphone");
        pingback.add("block", vipBlock + vStatusName);//当前用户身份
        pingback.add("bstp", "56");
        pingback.add("v_fc", vFc);
        pingback.add("mcnt", productStatus);//产品状态
        pingback.send();
    }

    public static void clickSellProduct(String vipType, String vFc, String vStatusName, String productStatus, boolean isInterestOrActivity) {
        String vipRSeat;
        // Built like showSellProduct's block but sent as rseat, and this click pingback carries no
        // block field.
        vipRSeat = isInterestOrActivity ? "payresult_activity_rseat_" : "payresult_interest_rseat_";
        PayPingback pingback = PayPingbackHelper.initPingback();
        pingback.add("t", "20");//t 20
        pingback.add("vipType", vipType);
        pingback.add("rseat", vipRSeat + vStatusName);//当前用户身份
        pingback.add("rpage", "Paysuccess-Gphone");
        pingback.add("bstp", "56");
        pingback.add("v_fc", vFc);
        pingback.add("mcnt", productStatus);//产品状态
        pingback.send();
    }
}
