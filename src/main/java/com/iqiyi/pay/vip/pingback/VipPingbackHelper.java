/*
 * Builds and sends analytics events ("pingbacks") for the VIP checkout screens and their coupon
 * pages. Each public method starts a new builder with PayPingbackHelper.initPingback(), adds fixed
 * and caller-supplied key/value pairs, and calls send(), so the class keeps no state and the
 * methods can be called in any order. Most events also attach the platform value from
 * PayVipInfoUtils.getBossPlatform(). The tap-to-pay event turns a payment type code into a seat
 * name through payType2Rseat. The retain and leave events choose their page, or whether to send at
 * all, from PayVipInfoUtils.isTwMode().
 */
package com.iqiyi.pay.vip.pingback;

import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.SharedPreferencesUtil;

public class VipPingbackHelper {
    /**
     * Several parameters are sent under keys that differ from their names: dirOrderStatus goes to
     * "test", dataSoure to "v_test", block to "vipType" and polymerization to "area". Keep this
     * mapping in mind when adding callers.
     */
    public static void showGetData(String fc, String fv, String pid, String svcd, String fr, String aid,
                                   String orderid, String rslt, String td, String dataSoure, String dirOrderStatus, String block, String polymerization) {
        // The page name carries the order id when one is present. For example, orderid "123" gives
        // "Mobile_Casher_123", while an orderid that BaseCoreUtil.isEmpty reports as empty gives
        // plain "Mobile_Casher".
        final String rpage = BaseCoreUtil.isEmpty(orderid) ? "Mobile_Casher" : "Mobile_Casher_" + orderid;
        // A caller-supplied fv wins. Only when it is empty does the value stored locally by
        // SharedPreferencesUtil.getLocalAdFv() take its place.
        final String v_fv = BaseCoreUtil.isEmpty(fv) ? SharedPreferencesUtil.getLocalAdFv() : fv;
        PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", rpage)
                .add("bstp", "56")
                .add("aid", aid)
                .add("v_rslt", rslt)
                .add("v_td", td)
                .add("v_fr", fr)
                .add("v_fc", fc)
                .add("v_fv", v_fv)
                .add("v_svcd", svcd)
                .add("v_plf", PayVipInfoUtils.getBossPlatform())
                .add("v_pid", pid)
                .add("test", dirOrderStatus)
                .add("v_test", dataSoure)
                .add("vipType", block)
                .add("area", polymerization)
                .send();
    }

    /**
     * The seat is not passed in; it comes from the payment type code. For example, protoSource
     * "55" is sent as rseat "payment_wechat", and an unknown code such as "999" is sent as an
     * empty rseat.
     */
    public static void clickDoPay(String pid, String dataSoure, String protoSource, String block, String polymerization) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("v_plf", PayVipInfoUtils.getBossPlatform())
                .add("v_pid", pid)
                .add("v_test", dataSoure)
                .add("bstp", "56")
                .add("rseat", payType2Rseat(protoSource))
                .add("rpage", "Mobile_Casher")
                .add("vipType", block)
                .add("area", polymerization)
                .send();
    }

    /**
     * Uses a fixed seat name and, unlike clickLogin, sends no fc or fr fields.
     */
    public static void clickOnlineService(String pid, String block, String polymerization) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", "vip_mobileCasher_service_online")
                .add("rpage", "Mobile_Casher")
                .add("bstp", "56")
                .add("v_plf", PayVipInfoUtils.getBossPlatform())
                .add("v_pid", pid)
                .add("vipType", block)
                .add("area", polymerization)
                .send();
    }

    /**
     * This is the only casher click here whose rseat comes from the caller instead of a constant,
     * so each login entry point can report its own seat.
     */
    public static void clickLogin(String pid, String rseatVip, String fc, String fr, String block, String polymerization) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", rseatVip)
                .add("rpage", "Mobile_Casher")
                .add("bstp", "56")
                .add("v_plf", PayVipInfoUtils.getBossPlatform())
                .add("v_pid", pid)
                .add("v_fc", fc)
                .add("v_fr", fr)
                .add("vipType", block)
                .add("area", polymerization)
                .send();
    }

    /**
     * Sends block "vtop_banner" with rseat "top_banner_click". The banner click in clickTwActUrl
     * uses "top_banner" for both keys and sends no vipType, so the two banner events stay
     * distinguishable.
     */
    public static void clickActUrl(String pid, String block, String polymerization) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", "Mobile_Casher")
                .add("bstp", "56")
                .add("block", "vtop_banner")
                .add("rseat", "top_banner_click")
                .add("v_plf", PayVipInfoUtils.getBossPlatform())
                .add("v_pid", pid)
                .add("vipType", block)
                .add("area", polymerization)
                .send();
    }

    /**
     * Takes no block parameter, so this event carries no vipType field.
     */
    public static void clickTwActUrl(String pid, String polymerization) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rpage", "Mobile_Casher")
                .add("bstp", "56")
                .add("block", "top_banner")
                .add("rseat", "top_banner")
                .add("v_plf", PayVipInfoUtils.getBossPlatform())
                .add("v_pid", pid)
                .add("area", polymerization)
                .send();
    }

    /**
     * Same shape as the other casher clicks, differing only in the fixed seat "morerights".
     */
    public static void clickVipPrivilege(String pid, String block, String polymerization) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", "morerights")
                .add("bstp", "56")
                .add("rpage", "Mobile_Casher")
                .add("v_plf", PayVipInfoUtils.getBossPlatform())
                .add("v_pid", pid)
                .add("vipType", block)
                .add("area", polymerization)
                .send();
    }

    /**
     * Same shape as the other casher clicks, differing only in the fixed seat "qa_button".
     */
    public static void clickCommonQuestion(String pid, String block, String polymerization) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("bstp", "56")
                .add("rseat", "qa_button")
                .add("rpage", "Mobile_Casher")
                .add("v_plf", PayVipInfoUtils.getBossPlatform())
                .add("v_pid", pid)
                .add("vipType", block)
                .add("area", polymerization)
                .send();
    }

    /**
     * Same shape as the other casher clicks, differing only in the fixed seat "vip_autorenew".
     */
    public static void clickChooseAutoRenew(String pid, String block, String polymerization) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("bstp", "56")
                .add("rseat", "vip_autorenew")
                .add("rpage", "Mobile_Casher")
                .add("v_plf", PayVipInfoUtils.getBossPlatform())
                .add("v_pid", pid)
                .add("vipType", block)
                .add("area", polymerization)
                .send();
    }

    /**
     * Sends t "21" with a block and no rseat. The matching click in clickSuperGift sends t "20"
     * with an rseat and no block.
     */
    public static void showSuperGift(String pid, String block, String polymerization) {
        PayPingbackHelper.initPingback()
                .add("t", "21")
                .add("bstp", "56")
                .add("block", "VIP_Auto_Year_tip")
                .add("rpage", "Mobile_Casher")
                .add("v_plf", PayVipInfoUtils.getBossPlatform())
                .add("v_pid", pid)
                .add("vipType", block)
                .add("area", polymerization)
                .send();
    }

    /**
     * Seat name is the block name from showSuperGift with "_click" appended.
     */
    public static void clickSuperGift(String pid, String block, String polymerization) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("bstp", "56")
                .add("rseat", "VIP_Auto_Year_tip_click")
                .add("rpage", "Mobile_Casher")
                .add("v_plf", PayVipInfoUtils.getBossPlatform())
                .add("v_pid", pid)
                .add("vipType", block)
                .add("area", polymerization)
                .send();
    }

    /**
     * Display event for the dialog. The dialog's buy click in clickSuperGiftBuyVip reports this
     * same block value together with its own rseat.
     */
    public static void showSuperGiftDialog(String pid, String block, String polymerization) {
        PayPingbackHelper.initPingback()
                .add("t", "21")
                .add("bstp", "56")
                .add("block", "VIP_Auto_Year_tip_show")
                .add("rpage", "Mobile_Casher")
                .add("v_plf", PayVipInfoUtils.getBossPlatform())
                .add("v_pid", pid)
                .add("vipType", block)
                .add("area", polymerization)
                .send();
    }

    /**
     * Besides the seat, this click sends both a block and a fixed v_fc constant, so the fc is not
     * taken from the caller.
     */
    public static void clickSuperGiftBuyVip(String pid, String block, String polymerization) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", "VIP_Auto_Year_tip_buy")
                .add("block", "VIP_Auto_Year_tip_show")
                .add("bstp", "56")
                .add("rpage", "Mobile_Casher")
                .add("v_fc", "a34bd61b4fcc67c1")
                .add("v_plf", PayVipInfoUtils.getBossPlatform())
                .add("v_pid", pid)
                .add("vipType", block)
                .add("area", polymerization)
                .send();
    }

    /**
     * Unlike the other clicks, both rpage and rseat are "jihuoma" rather than the "Mobile_Casher"
     * page.
     */
    public static void clickExpcode(String pid, String block, String polymerization) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", "jihuoma")
                .add("rpage", "jihuoma")
                .add("bstp", "56")
                .add("v_plf", PayVipInfoUtils.getBossPlatform())
                .add("v_pid", pid)
                .add("vipType", block)
                .add("area", polymerization)
                .send();
    }

    /**
     * Minimal click event: only the caller's fc is attached, with no platform, pid, vipType or
     * area.
     */
    public static void clickGoods(String fc) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", "otherPackageInCasher")
                .add("rpage", "Mobile_Casher")
                .add("bstp", "56")
                .add("v_fc", fc)
                .send();
    }

    /**
     * Takes no parameters and sends only constant fields.
     */
    public static void clickToAutoRenew() {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", "casher_yzgl")
                .add("rpage", "Mobile_Casher")
                .add("bstp", "56")
                .send();
    }

    /**
     * Reported on "More_Casher_Page" rather than the main casher page.
     */
    public static void clickMoreVips(String pid, String block, String polymerization) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", "More_Casher_Choose")
                .add("rpage", "More_Casher_Page")
                .add("bstp", "56")
                .add("v_plf", PayVipInfoUtils.getBossPlatform())
                .add("v_pid", pid)
                .add("vipType", block)
                .add("area", polymerization)
                .send();
    }

    /**
     * The caller's rseat is prefixed, so rseat "gold" is sent as "More_Casher_gold". No vipType is
     * sent.
     */
    public static void clickOpenOneVip(String pid, String rseat, String polymerization) {
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("rseat", "More_Casher_" + rseat)
                .add("rpage", "More_Casher_Page")
                .add("bstp", "56")
                .add("v_plf", PayVipInfoUtils.getBossPlatform())
                .add("v_pid", pid)
                .add("area", polymerization)
                .send();
    }

    /**
     * Here vipType has its own parameter and block is a separate value, unlike the casher methods
     * where block feeds vipType. Outside TW mode the caller's block is replaced, so it only
     * reaches the event in TW mode.
     */
    public static void showRetain(String vipType, String fc, String polymerization, String block) {
        String rpage;
        if (PayVipInfoUtils.isTwMode()) {
            rpage = "Mobile_TW_Casher";
        } else {
            rpage = "Mobile_Casher";
            // Reassigning the parameter affects only this call's local copy. The caller's variable
            // is unchanged.
            block = "persuadeToBuyVip";
        }
        PayPingbackHelper.initPingback()
                .add("t", "21")
                .add("block", block)
                .add("rpage", rpage)
                .add("bstp", "56")
                .add("vipType", vipType)
                .add("v_fc", fc)
                .add("area", polymerization)
                .add("mcnt", "qiyue_interact")
                .send();
    }

    /**
     * Follows the same mode rule as showRetain. Outside TW mode both block and rseat from the
     * caller are replaced by constants, so only TW-mode callers control them.
     */
    public static void clickRetain(String vipType, String fc, String polymerization, String block, String rseat) {
        String rpage;
        if (PayVipInfoUtils.isTwMode()) {
            rpage = "Mobile_TW_Casher";
        } else {
            rpage = "Mobile_Casher";
            block = "persuadeToBuyVip";
            rseat = "persuadeToBuyVipClick";
        }
        PayPingbackHelper.initPingback()
                .add("t", "20")
                .add("block", block)
                .add("rseat", rseat)
                .add("rpage", rpage)
                .add("bstp", "56")
                .add("vipType", vipType)
                .add("v_fc", fc)
                .add("area", polymerization)
                .add("mcnt", "qiyue_interact")
                .send();
    }

    /**
     * Sends only in TW mode. Outside it the call does nothing, so non-TW screens produce no leave
     * event.
     */
    public static void clickLeave(String vipType, String fc, String polymerization, String block, String rseat) {
        if (PayVipInfoUtils.isTwMode()) {
            PayPingbackHelper.initPingback()
                    .add("t", "20")
                    .add("block", block)
                    .add("rseat", rseat)
                    .add("rpage", "Mobile_TW_Casher")
                    .add("bstp", "56")
                    .add("vipType", vipType)
                    .add("v_fc", fc)
                    .add("area", polymerization)
                    .add("mcnt", "qiyue_interact")
                    .send();
        }
    }

    // Maps a payment type code to the rseat name used in pingbacks.
    public static String payType2Rseat(String protoSource) {
        // An empty code is returned as it came, rather than as "", so the caller's empty value
        // passes straight through to the rseat field.
        if (BaseCoreUtil.isEmpty(protoSource)) {
            return protoSource;
        }
        String rseat;
        // Several codes share one seat name. For example, "55", "64", "65" and "380" all become
        // "payment_wechat", and "48", "2", "78" and "87" all become "payment_baidu".
        switch (protoSource) {
            case "32":
                rseat = "payment_qidou";
                break;
            case "55":
            case "64":
            case "65":
            case "380":
                rseat = "payment_wechat";
                break;
            case "49":
            case "84":
                rseat = "payment_alipay";
                break;
            case "48":
            case "2":
            case "78":
            case "87":
                rseat = "payment_baidu";
                break;
            case "70":
                rseat = "payment_phone";
                break;
            case "95":
                rseat = "payment_bank";
                break;
            case "326":
            case "327":
                rseat = "payment_google";
                break;
            case "382":
            case "383":
                rseat = "payment_paypal";
                break;
            // Any code not listed yields an empty string, so an unrecognised payment type is
            // reported with an empty seat rather than with the raw code.
            default:
                rseat = "";
                break;
        }
        return rseat;
    }

    /**
     * The three coupon page events send only t "22" and a page name, with no platform, pid or
     * area.
     */
    public static void showVipCouponPage() {
        PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", "select_coupon")
                .send();
    }

    /**
     * Same two-field event as showVipCouponPage, with the page name "change_coupon".
     */
    public static void showExchangeCoupon() {
        PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", "change_coupon")
                .send();
    }

    /**
     * Same two-field event as showVipCouponPage, with the page name "coupon_guide".
     */
    public static void showVipCouponGuide() {
        PayPingbackHelper.initPingback()
                .add("t", "22")
                .add("rpage", "coupon_guide")
                .send();
    }
}
