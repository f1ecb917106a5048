/*
 * Builds and fires tracking events for the auto-renew management page, each one a PayPingback from
 * PingbackFactory filled with key/value fields. Every event carries t and rpage, with rpage read
 * from PAGE_NAME, and block and rseat strings are built by joining the arguments to fixed prefixes
 * with underscores. Many methods emit the event twice: first through send() with extra bstp "56"
 * and v_plf fields, then a leaner copy through sendPost(). The methods are static and share no
 * state except PAGE_NAME, so they can be called in any order.
 */
package com.iqiyi.vipcashier.dialog.tracking;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackFactory;

public class AutoRenewPingback {
    /**
     * Public and not final, so reassigning it changes rpage for every later event this class
     * sends.
     */
    public static String PAGE_NAME = "AutoRenew_Management";

    //  自动续费管理页pingback
    // 套餐展示pingback
    public static void trackProductShow(String planType) {
        // block is "AutoRenew_product_" plus planType, so planType "1" gives
        // "AutoRenew_product_1"; a null planType is concatenated as the text "null".
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", PAGE_NAME);
        pingback.add("block", "AutoRenew_product_" + planType);
        pingback.add("bstp", "56");
        // The platform is read at call time, and only this send() copy carries it along with bstp.
        pingback.add("v_plf", DeviceIdProvider.getPlatform());
        pingback.send();

        // The second copy repeats t, rpage and block but leaves out bstp and v_plf, and goes out
        // through sendPost().
        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "21");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("block", "AutoRenew_product_" + planType);
        pingback1.sendPost();
    }

    public static void trackServerShow() {
        // Uses the fixed block "AutoRenew_sever", which trackHelpClick also sends, so server shows
        // and help clicks share a block and differ in t and rseat.
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", PAGE_NAME);
        pingback.add("block", "AutoRenew_sever");
        pingback.add("bstp", "56");
        pingback.add("v_plf", DeviceIdProvider.getPlatform());
        pingback.send();

        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "21");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("block", "AutoRenew_sever");
        pingback1.sendPost();
    }

    public static void trackResearchShow() {
        // Shares the block "AutoRenew_research" with trackResearchClick, which adds an rseat and
        // sets t to "20".
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", PAGE_NAME);
        pingback.add("block", "AutoRenew_research");
        pingback.add("bstp", "56");
        pingback.add("v_plf", DeviceIdProvider.getPlatform());
        pingback.send();

        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "21");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("block", "AutoRenew_research");
        pingback1.sendPost();
    }

    // 自动续费中页面整体曝光
    public static void trackManagementShow() {
        PayPingback pingback = PingbackFactory.create();
        // t is "22" here, against "21" for the block shows and "20" for the clicks, and no block
        // field is added.
        pingback.add("t", "22");
        pingback.add("rpage", PAGE_NAME);
        pingback.add("bstp", "56");
        pingback.add("v_plf", DeviceIdProvider.getPlatform());
        pingback.send();

        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "22");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.sendPost();
    }

    // 权益曝光
    public static void trackRightsShow(String vipType) {
        // Only a sendPost() copy; vipType is sent as viptype and inside block, so vipType "1"
        // gives block "AutoRenew_rights_1".
        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "21");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("viptype", vipType);
        pingback1.add("block", "AutoRenew_rights_" + vipType);
        pingback1.sendPost();
    }

    // 权益点击
    public static void trackRightsClick(String vipType) {
        PayPingback pingback1 = PingbackFactory.create();
        // Same block as trackRightsShow but with t "20" and an rseat that appends "_rseat", e.g.
        // "AutoRenew_rights_1_rseat".
        pingback1.add("t", "20");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("viptype", vipType);
        pingback1.add("block", "AutoRenew_rights_" + vipType);
        pingback1.add("rseat", "AutoRenew_rights_" + vipType + "_rseat");
        pingback1.sendPost();
    }

    // 展示
    public static void trackBlockShow(String interPosiCode, String strategyCode, String csCode, String vipType, String fc) {
        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "21");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("viptype", vipType);
        // block joins the three codes with underscores and a "_block" suffix: interPosiCode "a",
        // strategyCode "b", csCode "c" give "a_b_c_block"; csCode is also sent alone as
        // cover_code.
        pingback1.add("block", interPosiCode + "_" + strategyCode + "_" + csCode + "_" + "block");
        pingback1.add("cover_code", csCode);
        pingback1.add("inter_posi_code", interPosiCode);
        pingback1.add("strategy_code", strategyCode);
        pingback1.add("fc", fc);
        pingback1.sendPost();
    }

    /**
     * Adds the same fields with the same values as trackBlockShow, so the two produce identical
     * events.
     */
    public static void trackBlockShowAlt(String interPosiCode, String strategyCode, String csCode, String vipType, String fc) {
        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "21");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("viptype", vipType);
        pingback1.add("block", interPosiCode + "_" + strategyCode + "_" + csCode + "_" + "block");
        pingback1.add("cover_code", csCode);
        pingback1.add("inter_posi_code", interPosiCode);
        pingback1.add("strategy_code", strategyCode);
        pingback1.add("fc", fc);
        pingback1.sendPost();
    }

    /**
     * Adds the same fields as trackBlockClick; rseat follows the block pattern with an "_rseat"
     * suffix, e.g. "a_b_c_rseat".
     */
    public static void trackBlockClickLogged(String interPosiCode, String strategyCode, String csCode, String vipType, String fc) {
        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "20");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("viptype", vipType);
        pingback1.add("block", interPosiCode + "_" + strategyCode + "_" + csCode + "_" + "block");
        pingback1.add("rseat", interPosiCode + "_" + strategyCode + "_" + csCode + "_" + "rseat");
        pingback1.add("cover_code", csCode);
        pingback1.add("inter_posi_code", interPosiCode);
        pingback1.add("strategy_code", strategyCode);
        pingback1.add("fc", fc);
        pingback1.sendPost();
    }

    // 点击
    public static void trackBlockClick(String interPosiCode, String strategyCode, String csCode, String vipType, String fc) {
        // Click form of trackBlockShow: t becomes "20" and an rseat is added on top of the same
        // block and code fields.
        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "20");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("viptype", vipType);
        pingback1.add("block", interPosiCode + "_" + strategyCode + "_" + csCode + "_" + "block");
        pingback1.add("rseat", interPosiCode + "_" + strategyCode + "_" + csCode + "_" + "rseat");
        pingback1.add("cover_code", csCode);
        pingback1.add("inter_posi_code", interPosiCode);
        pingback1.add("strategy_code", strategyCode);
        pingback1.add("fc", fc);
        pingback1.sendPost();
    }

    // 点击，带 v_fc / v_fv
    public static void trackVipBlockClick(String vipType, String interPosiCode, String strategyCode, String csCode, String vfc, String vfv) {
        // Argument order differs from trackBlockClick, with vipType first, and vfc and vfv are
        // sent as v_fc and v_fv in place of fc.
        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "20");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("viptype", vipType);
        pingback1.add("block", interPosiCode + "_" + strategyCode + "_" + csCode + "_" + "block");
        pingback1.add("rseat", interPosiCode + "_" + strategyCode + "_" + csCode + "_" + "rseat");
        pingback1.add("cover_code", csCode);
        pingback1.add("inter_posi_code", interPosiCode);
        pingback1.add("strategy_code", strategyCode);
        pingback1.add("v_fc", vfc);
        pingback1.add("v_fv", vfv);
        pingback1.send();

        // The second copy carries exactly the same fields; neither copy adds bstp or v_plf, unlike
        // the other two-copy methods.
        PayPingback pingback2 = PingbackFactory.create();
        pingback2.add("t", "20");
        pingback2.add("rpage", PAGE_NAME);
        pingback2.add("viptype", vipType);
        pingback2.add("block", interPosiCode + "_" + strategyCode + "_" + csCode + "_" + "block");
        pingback2.add("rseat", interPosiCode + "_" + strategyCode + "_" + csCode + "_" + "rseat");
        pingback2.add("cover_code", csCode);
        pingback2.add("inter_posi_code", interPosiCode);
        pingback2.add("strategy_code", strategyCode);
        pingback2.add("v_fc", vfc);
        pingback2.add("v_fv", vfv);
        pingback2.sendPost();
    }

    // 展示，带 v_fc / v_fv
    public static void trackVipBlockShow(String vipType, String interPosiCode, String strategyCode, String csCode, String vfc, String vfv){
        // Show form of trackVipBlockClick: t "21" and no rseat, with the same remaining fields in
        // both copies.
        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "21");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("viptype", vipType);
        pingback1.add("block", interPosiCode + "_" + strategyCode + "_" + csCode + "_" + "block");
        pingback1.add("cover_code", csCode);
        pingback1.add("inter_posi_code", interPosiCode);
        pingback1.add("strategy_code", strategyCode);
        pingback1.add("v_fc", vfc);
        pingback1.add("v_fv", vfv);
        pingback1.send();

        PayPingback pingback2 = PingbackFactory.create();
        pingback2.add("t", "21");
        pingback2.add("rpage", PAGE_NAME);
        pingback2.add("viptype", vipType);
        pingback2.add("block", interPosiCode + "_" + strategyCode + "_" + csCode + "_" + "block");
        pingback2.add("cover_code", csCode);
        pingback2.add("inter_posi_code", interPosiCode);
        pingback2.add("strategy_code", strategyCode);
        pingback2.add("v_fc", vfc);
        pingback2.add("v_fv", vfv);
        pingback2.sendPost();
    }

    // 研究下点击
    public static void trackResearchClick(String subType) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", PAGE_NAME);
        // rseat is "AutoRenew_research_" plus subType while block stays fixed, so subType "2"
        // gives rseat "AutoRenew_research_2" under block "AutoRenew_research".
        pingback.add("rseat", "AutoRenew_research_" + subType);
        pingback.add("block", "AutoRenew_research");
        pingback.add("bstp", "56");
        pingback.add("v_plf", DeviceIdProvider.getPlatform());
        pingback.send();

        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "20");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("rseat", "AutoRenew_research_" + subType);
        pingback1.add("block", "AutoRenew_research");
        pingback1.sendPost();
    }

    // 取消自动续费点击
    public static void trackCancelBlockClick(String subType, String seatType, String pageType) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", PAGE_NAME);
        // rseat puts pageType before subType, while block puts subType before seatType: subType
        // "a", seatType "b", pageType "c" give rseat "c_a" and block "CancleAutoRenew_a_b".
        pingback.add("rseat", pageType + "_" + subType);
        pingback.add("block", "CancleAutoRenew_" + subType + "_" + seatType);
        pingback.add("bstp", "56");
        pingback.add("v_plf", DeviceIdProvider.getPlatform());
        pingback.send();

        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "20");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("rseat", pageType + "_" + subType);
        pingback1.add("block", "CancleAutoRenew_" + subType + "_" + seatType);
        pingback1.sendPost();
    }

    // 取消自动续费曝光
    public static void trackCancelShow(String subType, String seatType) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", PAGE_NAME);
        // Builds the same block as trackCancelBlockClick for the same subType and seatType, so the
        // show and the click share a block value.
        pingback.add("block", "CancleAutoRenew_" + subType + "_" + seatType);
        pingback.add("bstp", "56");
        pingback.add("v_plf", DeviceIdProvider.getPlatform());
        pingback.send();

        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "21");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("block", "CancleAutoRenew_" + subType + "_" + seatType);
        pingback1.sendPost();
    }

    // 套餐取消点击
    public static void trackCancelClick(String subType) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", PAGE_NAME);
        // Both fields embed subType: "1" gives rseat "AutoRenew_cancel_1_reseat" and block
        // "AutoRenew_product_1", the block trackProductShow sends for planType "1".
        pingback.add("rseat", "AutoRenew_cancel_" + subType + "_reseat");
        pingback.add("block", "AutoRenew_product_" + subType);
        pingback.add("bstp", "56");
        pingback.add("v_plf", DeviceIdProvider.getPlatform());
        pingback.send();

        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "20");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("rseat", "AutoRenew_cancel_" + subType + "_reseat");
        pingback1.add("block", "AutoRenew_product_" + subType);
        pingback1.sendPost();
    }

    // 详情入口点击
    public static void trackDetailsClick(String vipType) {
        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "20");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("viptype", vipType);
        // Follows trackRightsClick with the "AutoRenew_details_" prefix, and likewise sends only a
        // sendPost() copy.
        pingback1.add("block", "AutoRenew_details_" + vipType);
        pingback1.add("rseat", "AutoRenew_details_" + vipType + "_rseat");
        pingback1.sendPost();
    }

    // 帮助点击
    public static void trackHelpClick() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", PAGE_NAME);
        // rseat "AutoRenew_Help" is filed under the "AutoRenew_sever" block that trackServerShow
        // reports.
        pingback.add("rseat", "AutoRenew_Help");
        pingback.add("block", "AutoRenew_sever");
        pingback.add("bstp", "56");
        pingback.add("v_plf", DeviceIdProvider.getPlatform());
        pingback.send();

        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "20");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("rseat", "AutoRenew_Help");
        pingback1.add("block", "AutoRenew_sever");
        pingback1.sendPost();
    }

    // 支付方式点击
    public static void trackPayTypeClick() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", PAGE_NAME);
        // Takes no arguments, so all fields are fixed strings; trackPayTypeEntranceClick differs
        // only by the "_entrance" part.
        pingback.add("rseat", "AutoRenew_paytype_reseat");
        pingback.add("block", "AutoRenew_paytype");
        pingback.add("bstp", "56");
        pingback.add("v_plf", DeviceIdProvider.getPlatform());
        pingback.send();

        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "20");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("rseat", "AutoRenew_paytype_reseat");
        pingback1.add("block", "AutoRenew_paytype");
        pingback1.sendPost();
    }

    /**
     * Same two-copy pattern as trackPayTypeClick, with "_entrance" added to both rseat and block.
     */
    public static void trackPayTypeEntranceClick() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", PAGE_NAME);
        pingback.add("rseat", "AutoRenew_paytype_entrance_reseat");
        pingback.add("block", "AutoRenew_paytype_entrance");
        pingback.add("bstp", "56");
        pingback.add("v_plf", DeviceIdProvider.getPlatform());
        pingback.send();

        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "20");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("rseat", "AutoRenew_paytype_entrance_reseat");
        pingback1.add("block", "AutoRenew_paytype_entrance");
        pingback1.sendPost();
    }

    // 服务协议点击
    public static void trackAgreementClick() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", PAGE_NAME);
        // isLoginState() is evaluated afresh for each of the four fields that use it, and its
        // result is appended in string form.
        pingback.add("rseat", "AutoRenew_Agreement_rseat_" + AccountState.isLoginState());
        pingback.add("block", "AutoRenew_Agreement_block_" + AccountState.isLoginState());
        pingback.add("bstp", "56");
        pingback.add("v_plf", DeviceIdProvider.getPlatform());
        pingback.send();

        PayPingback pingback1 = PingbackFactory.create();
        pingback1.add("t", "20");
        pingback1.add("rpage", PAGE_NAME);
        pingback1.add("rseat", "AutoRenew_Agreement_rseat_" + AccountState.isLoginState());
        pingback1.add("block", "AutoRenew_Agreement_block_" + AccountState.isLoginState());
        pingback1.sendPost();
    }
}
