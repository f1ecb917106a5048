/*
 * Builds and sends the cashier's analytics pingbacks. Each sending method creates a PayPingback
 * from PingbackFactory, adds a fixed set of key/value pairs and sends it at once, so no pingback
 * object outlives its call; sendPayResultPingbacks creates and sends two. Most events take their
 * rpage from the shared static pageName, which setPageName replaces for all later calls. The
 * more-cashier and coupon events use fixed page names instead. In this file every event whose "t"
 * is "20" carries an rseat, and no event with "t" of "21" or "22" does; resolvePaymentSeat is the
 * only helper, turning a pay-type code into the rseat of a payment-channel click.
 */
package com.iqiyi.vipcashier.pingback;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackFactory;
import com.iqiyi.vipact.strategy.PingbackInfo;
import com.iqiyi.vipcashier.model.CashierParams;
import com.iqiyi.psdk.base.utils.StringUtils2;
public class PingbackReporter {
    /**
     * Shared by every event that sends pageName as rpage. It is read when each event is built, so
     * a setPageName call changes only events sent after it. Being public and non-final, it can
     * also be assigned directly.
     */
    public static String pageName = "Mobile_Casher";

    //加载页数据返回 rpage 页面    block 页面展示       rseat 页面点击
    //加载页曝光
    public static void sendVipSeatShow(CashierParams mCashierParams, final String rseat) {
        // rseat must not be null, since startsWith is called on it. The block depends only on the
        // prefix: "passport_pay_card" gives "vip_payCard_show", and any other value such as
        // "vip_top" gives "vip_top_show".
        String block = rseat.startsWith("passport_pay") ? "vip_payCard_show" : "vip_top_show";

        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rseat", rseat);
        pingback.add("rpage", pageName);
        // All cashier fields come from mCashierParams, which must not be null. Its rpage goes out
        // as interactsource, while this event's own rpage is pageName.
        pingback.add("v_pid", mCashierParams.pid);
        pingback.add("viptype", mCashierParams.vipType);
        pingback.add("block", block);
        pingback.add("s2", mCashierParams.s2);
        pingback.add("s3", mCashierParams.s3);
        pingback.add("s4", mCashierParams.s4);
        pingback.add("interactsource", mCashierParams.rpage);
        pingback.send();
    }

    //加载页在线客服：
    public static void sendOnlineServiceShow(final String pid, final String vipType) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        // This show event still carries an rseat, distinct from the "vip_service_click" of the two
        // click methods, while sharing their block "vip_service_show".
        pingback.add("rseat", "vip_mobileCasher_service_online");
        pingback.add("rpage", pageName);
        pingback.add("v_pid", pid);
        pingback.add("viptype", vipType);
        pingback.add("block", "vip_service_show");
        pingback.send();
    }

    //加载页支付结果
    public static void sendPayResultPingbacks(final CashierParams mCashierParams, final String vipCode,
                                              final String block, final String ext,
                                              final String e, final String bkt, final String area) {
        // Two events go out in turn for one payment result, this one with "t" "22" first. It
        // carries the s2 to s4 and interactsource fields but no block.
        PayPingback success = PingbackFactory.create();
        success.add("t", "22");
        success.add("rpage", pageName);
        success.add("v_fr", mCashierParams.fr);
        success.add("fc", mCashierParams.fc);
        success.add("fv", mCashierParams.fv);
        success.add("v_pid", mCashierParams.pid);
        success.add("test", mCashierParams.test);
        // vipCode goes out under v_test, beside the params' own test value.
        success.add("v_test", vipCode);
        success.add("viptype", mCashierParams.vipType);
        success.add("sqpid", mCashierParams.aid);
        success.add("s2", mCashierParams.s2);
        success.add("s3", mCashierParams.s3);
        success.add("s4", mCashierParams.s4);
        success.add("interactsource", mCashierParams.rpage);
        // e, bkt, area and ext are passed through unchanged to both events, with area under the
        // key r_area.
        success.add("e", e);
        success.add("bkt", bkt);
        success.add("r_area", area);
        success.add("ext", ext);
        success.send();

        // The second event, with "t" "21", repeats the source, test and experiment fields and adds
        // the caller's block. It leaves out s2 to s4 and interactsource.
        PayPingback block2 = PingbackFactory.create();
        block2.add("t", "21");
        block2.add("rpage", pageName);
        block2.add("v_fr", mCashierParams.fr);
        block2.add("fc", mCashierParams.fc);
        block2.add("fv", mCashierParams.fv);
        block2.add("v_pid", mCashierParams.pid);
        block2.add("test", mCashierParams.test);
        block2.add("v_test", vipCode);
        block2.add("viptype", mCashierParams.vipType);
        block2.add("sqpid", mCashierParams.aid);
        block2.add("block", block);
        block2.add("e", e);
        block2.add("bkt", bkt);
        block2.add("r_area", area);
        block2.add("ext", ext);
        block2.send();
    }

    //更多收银台点击
    public static void sendMoreCasherClick(final String position) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        // The rpage here is the fixed "More_Casher_Page", so setPageName has no effect on this
        // event. position only suffixes the rseat, e.g. "2" gives "More_Casher_2".
        pingback.add("rseat", "More_Casher_" + position);
        pingback.add("rpage", "More_Casher_Page");
        pingback.add("block", "moreVipType_show");
        pingback.send();
    }

    //收银台tab点击
    public static void sendCasherTabClick(final String position, final String pid) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        // The rseat is suffixed with pid, not position, and position is sent as viptype: pid "a"
        // with position "3" gives rseat "Casher_Tab_Click_a" and viptype "3".
        pingback.add("rseat", "Casher_Tab_Click_" + pid);
        pingback.add("rpage", pageName);
        pingback.add("v_pid", pid);
        pingback.add("block", "bt_casher_tab_viptype_show");
        pingback.add("viptype", position);
        pingback.send();
    }

    //支付通道点击
    public static void sendPaymentChannelClick(final CashierParams params, final String payType) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("v_pid", params.pid);
        // rseat is derived from payType by resolvePaymentSeat, so an unmapped code sends an empty
        // rseat and an empty payType is sent as it came.
        pingback.add("rseat", resolvePaymentSeat(payType));
        pingback.add("rpage", pageName);
        pingback.add("block", "payment_show");
        pingback.add("viptype", params.vipType);
        pingback.add("s2", params.s2);
        pingback.add("s3", params.s3);
        pingback.add("s4", params.s4);
        pingback.add("interactsource", params.rpage);
        pingback.send();
    }

    //支付方式编码转换为 rseat
    private static String resolvePaymentSeat(final String payType) {
        // A payType that StringUtils2.isEmpty accepts is returned unchanged and never reaches the
        // switch, which would throw on a null String.
        if (StringUtils2.isEmpty(payType)) {
            return payType;
        }

        // Several codes share one rseat through case fall-through: "84" and "426" both give
        // "payment_alipay", while "413" gives "payment_alipayhuazhi".
        switch (payType) {
            case "49"://支付宝
            case "84":
            case "404":
            case "414":
            case "412":
            case "420":
            case "426":
                return "payment_alipay";

            case "408":
            case "413":
                return "payment_alipayhuazhi";

            case "55":
            case "64":
            case "65":
            case "380":
            case "427":
                return "payment_wechat";

            case "405":
            case "406":
                return "payment_baidu";

            case "95":
                return "payment_bank";

            case "32":
                return "payment_qidou";

            case "395":
                return "payment_changePlus";

            // This is the only mapped code whose rseat lacks the "payment_" prefix.
            case "436":
                return "pay_ecny";
            // Any code not listed, such as "999", maps to the empty string rather than echoing the
            // code.
            default:
                return "";
        }
    }

    //更多权益点击
    public static void sendMoreRightsClick(final String pid, final String vipType) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rseat", "morerights");
        pingback.add("rpage", pageName);
        pingback.add("v_pid", pid);
        pingback.add("viptype", vipType);
        pingback.add("block", "vip_morerights_show");
        pingback.send();
    }

    //在线客服点击
    public static void sendServiceEntryClick() {
        // Sends exactly the same five fields as sendOnlineServiceClick, so events from the two
        // calls cannot be told apart.
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        pingback.add("block", "vip_service_show");
        pingback.add("rseat", "vip_service_click");
        pingback.send();
    }

    //在线客服点击
    public static void sendOnlineServiceClick() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        pingback.add("block", "vip_service_show");
        pingback.add("rseat", "vip_service_click");
        pingback.send();
    }

    //选择通道：自动续费管理点击
    public static void sendAutoRenewManagerClick(final String pid, final String vipType) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rseat", "managerAutoRenew");
        pingback.add("rpage", pageName);
        pingback.add("block", "vip_managerAutoRenew");
        pingback.add("v_pid", pid);
        pingback.add("viptype", vipType);
        pingback.send();
    }

    //手机支付点击
    public static void sendPhonePaymentClick() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rseat", "payment_phone");
        pingback.add("block", "vip_phonepay_show");
        pingback.add("rpage", pageName);
        pingback.send();
    }

    //设置 rpage 页面名
    public static void setPageName(String pingbackPageName) {
        // Replaces the shared rpage for every later event that reads pageName. Events already sent
        // keep the old name, and the fixed-page events ignore it.
        PingbackReporter.pageName = pingbackPageName;
    }

    /**
     * The three coupon events differ only in their fixed rpage. They ignore pageName and send no
     * block or rseat.
     */
    public static void sendCouponGuideShow() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "22");
        pingback.add("rpage", "coupon_guide");
        pingback.send();
    }

    public static void sendChangeCouponShow() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "22");
        pingback.add("rpage", "change_coupon");
        pingback.send();
    }

    public static void sendSelectCouponShow() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "22");
        pingback.add("rpage", "select_coupon");
        pingback.send();
    }

    //弹窗消失
    public static void sendLoginResultCloseClick(final int index,
                                                 final String e, final String bkt,
                                                 final String area, final String ext) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        // index is turned to text with String.valueOf. The block is the same one
        // sendLoginResultShow sends for that index, e.g. 2 gives block "bt_loginresult_show_2" and
        // rseat "bt_loginresult_close_2".
        pingback.add("block", "bt_loginresult_show_" + String.valueOf(index));
        pingback.add("rseat", "bt_loginresult_close_" + String.valueOf(index));
        pingback.add("e", e);
        pingback.add("bkt", bkt);
        pingback.add("r_area", area);
        pingback.add("ext", ext);
        pingback.send();
    }

    //弹窗展现
    public static void sendLoginResultShow(final int index,
                                           final String e, final String bkt,
                                           final String area, final String ext) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", pageName);
        // Only the block identifies this show, and the close and go clicks repeat it so each click
        // can be matched to its show by index.
        pingback.add("block", "bt_loginresult_show_" + String.valueOf(index));
        pingback.add("e", e);
        pingback.add("bkt", bkt);
        pingback.add("r_area", area);
        pingback.add("ext", ext);
        pingback.send();
    }

    //去选择
    public static void sendLoginResultGoClick(final int index,
                                              final String e, final String bkt,
                                              final String area, final String ext) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        pingback.add("block", "bt_loginresult_show_" + String.valueOf(index));
        // The block matches the show, and only the "go" in the rseat marks this click, e.g. index
        // 0 gives "bt_loginresult_go_0".
        pingback.add("rseat", "bt_loginresult_go_" + String.valueOf(index));
        pingback.add("e", e);
        pingback.add("bkt", bkt);
        pingback.add("r_area", area);
        pingback.add("ext", ext);
        pingback.send();
    }


    //底部协议展示
    public static void sendAgreementBottomShow() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", pageName);
        // sendAgreementBottomClick sends this same block with an added rseat.
        pingback.add("block", "vipagreement_bottom");
        pingback.send();
    }

    public static void sendAgreementBottomClick() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rseat", "vipagreement_bottom_click");
        pingback.add("rpage", pageName);
        pingback.add("block", "vipagreement_bottom");
        pingback.send();
    }

    public static void sendAgreementPopupShow(final String index) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", pageName);
        // index is a String joined by concatenation, so "1" gives "bt_agreementpopup_1" and a null
        // index gives "bt_agreementpopup_null".
        pingback.add("block", "bt_agreementpopup_" + index);
        pingback.send();
    }

    public static void sendAgreementPopupConfirmClick(final String index) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        pingback.add("block", "bt_agreementpopup_" + index);
        // The rseat carries no index, so only the block tells which popup was confirmed.
        pingback.add("rseat", "bt_agreementpopup_confirm");
        pingback.send();
    }

    public static void sendAgreementShow(final String index) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", pageName);
        // Same naming as the popup events but with the "bt_agreement_" prefix.
        pingback.add("block", "bt_agreement_" + index);
        pingback.send();
    }

    public static void sendAgreementConfirmClick(final String index) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        pingback.add("block", "bt_agreement_" + index);
        // As with the popup, the rseat is fixed and the index lives only in the block.
        pingback.add("rseat", "bt_agreement_confirm");
        pingback.send();
    }

    public static void sendPasswordFreePayClick(final String choice) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        pingback.add("block", "passwordfreepaywindow_show");
        // choice only suffixes the rseat. sendPasswordFreePayCloseClick sends the same fields as a
        // call with choice "close".
        pingback.add("rseat", "passwordfreepaywindow_show_" + choice);
        pingback.send();
    }



    /**
     * 区块展示
     */
    public static void sendBlockShow(final String block) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", pageName);
        // block is sent verbatim with no prefix, unlike sendCoverBlockShow.
        pingback.add("block", block);
        pingback.send();
    }

    public static void sendCoverBlockShow(final String vipPid,
                                          final String interPosiCode, final String strategyCode,
                                          final String coverCode, final String block) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", pageName);
        // The caller's block gains a "bt_" prefix here, and the click method uses the bare value
        // as its rseat: block "x" gives block "bt_x" and rseat "x".
        pingback.add("block", "bt_" + block);
        // vipPid is sent under the viptype key.
        pingback.add("viptype", vipPid);
        pingback.add("cover_code", coverCode);
        pingback.add("inter_posi_code", interPosiCode);
        pingback.add("strategy_code", strategyCode);
        pingback.send();
    }

    public static void sendCoverBlockClick(final String vipPid,
                                           final String interPosiCode, final String strategyCode,
                                           final String coverCode, final String block) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        pingback.add("rseat", block);
        pingback.add("block", "bt_" + block);
        pingback.add("viptype", vipPid);
        pingback.add("cover_code", coverCode);
        pingback.add("inter_posi_code", interPosiCode);
        pingback.add("strategy_code", strategyCode);
        pingback.send();
    }

    /**
     * 积分弹框
     */
    public static void sendPointsShow() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", pageName);
        // Show and showdone are two separate "21" events with distinct blocks. The yes and no
        // clicks below reuse the "vip_points_show" block.
        pingback.add("block", "vip_points_show");
        pingback.send();
    }

    public static void sendPointsShowDone() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", pageName);
        pingback.add("block", "vip_points_showdone");
        pingback.send();
    }

    public static void sendPointsYesClick() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rseat", "vip_points_y");
        pingback.add("rpage", pageName);
        pingback.add("block", "vip_points_show");
        pingback.send();
    }

    public static void sendPointsNoClick() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rseat", "vip_points_n");
        pingback.add("rpage", pageName);
        pingback.add("block", "vip_points_show");
        pingback.send();
    }

    /**
     * 退出挽留
     */
    public static void sendExitRetainShow(final String interPosiCode,
                                          final String strategyCode, final String coverCode,
                                          final PingbackInfo pingbackInfo) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("block", "exitToRetain");
        pingback.add("rpage", pageName);
        pingback.add("inter_posi_code", interPosiCode);
        pingback.add("strategy_code", strategyCode);
        pingback.add("cover_code", coverCode);
        // With no PingbackInfo the four experiment keys are left out entirely. Otherwise each
        // field passes through String.valueOf, so a field holding null is sent as the text "null".
        if (pingbackInfo != null) {
            pingback.add("e", String.valueOf(pingbackInfo.event));
            pingback.add("bkt", String.valueOf(pingbackInfo.bucket));
            pingback.add("r_area", String.valueOf(pingbackInfo.area));
            pingback.add("ext", String.valueOf(pingbackInfo.ext));
        }
        pingback.send();
    }

    public static void sendExitRetainClick(final String rseat, final String interPosiCode,
                                           final String strategyCode, final String coverCode,
                                           final PingbackInfo pingbackInfo) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("block", "exitToRetain");
        pingback.add("rseat", rseat);
        pingback.add("rpage", pageName);
        pingback.add("inter_posi_code", interPosiCode);
        pingback.add("strategy_code", strategyCode);
        pingback.add("cover_code", coverCode);
        // A null PingbackInfo is handled the same way as in sendExitRetainShow, and rseat comes
        // from the caller as is.
        if (pingbackInfo != null) {
            pingback.add("e", String.valueOf(pingbackInfo.event));
            pingback.add("bkt", String.valueOf(pingbackInfo.bucket));
            pingback.add("r_area", String.valueOf(pingbackInfo.area));
            pingback.add("ext", String.valueOf(pingbackInfo.ext));
        }
        pingback.send();
    }

    /**
     * 直接免密购买弹框
     */
    public static void sendPasswordFreePayWindowShow(boolean show) {
        // Reported with "t" "20" and an rseat under the "vip_top_show" block, even though it
        // records whether the window shows. The flag picks between the two rseat values.
        String rseat = show ?
                "passwordfreepaywindow_show" : "passwordfreepaywindow_noshow";
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        pingback.add("block", "vip_top_show");
        pingback.add("rseat", rseat);
        pingback.send();
    }

    public static void sendPasswordFreePayState(boolean show) {
        // The flag is encoded in the block name: true gives "passwordfreepay_1", false gives
        // "passwordfreepay_0".
        String block = show ?
                "passwordfreepay_1" : "passwordfreepay_0";
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", pageName);
        pingback.add("block", block);
        pingback.send();
    }

    public static void sendPasswordFreePayCloseClick() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        pingback.add("block", "passwordfreepaywindow_show");
        pingback.add("rseat", "passwordfreepaywindow_show_close");
        pingback.send();
    }

    public static void sendFullScreenClick() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        pingback.add("block", "vip_top_show");
        pingback.add("rseat", "full_screen_click");
        pingback.send();
    }

    public static void sendReckonCardOnClick() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        // The on and off clicks share the "vip_reckon_card" block and differ only in their rseat.
        pingback.add("rseat", "vipdetail_reckon_card_on");
        pingback.add("block", "vip_reckon_card");
        pingback.add("rpage", pageName);
        pingback.send();
    }

    public static void sendReckonCardOffClick() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rseat", "vipdetail_reckon_card_off");
        pingback.add("block", "vip_reckon_card");
        pingback.add("rpage", pageName);
        pingback.send();
    }

    public static void sendQaButtonClick(final String pid, final String  vipType) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rseat", "qa_button");
        pingback.add("rpage", pageName);
        pingback.add("v_pid", pid);
        pingback.add("viptype", vipType);
        pingback.add("block", "vip_qa_show");
        pingback.send();
    }

    public static void sendRepurchaseShow(final int index, final String block, final String vipPid) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", pageName);
        // index goes through String.valueOf and is joined with the caller's block: index 1 and
        // block "a" give "bt_repurchase_1_a". vipPid goes out as viptype.
        pingback.add("block", "bt_repurchase_" + String.valueOf(index) + "_" + block);
        pingback.add("viptype", vipPid);
        pingback.send();
    }

    public static void sendTopBannerClick(final String pid, final String vipType) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        pingback.add("block", "vtop_banner");
        pingback.add("rseat", "top_banner_click");
        pingback.add("v_pid", pid);
        pingback.add("viptype", vipType);
        pingback.send();
    }

    /** An add-on card of the package shown: its type and id, for the VIP type. */
    public static void sendBundleItemShow(final String type, final String id, final String vipType) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", pageName);
        // The block stays fixed as "bundle_item", and the card is identified only by the extra
        // keys bundle_type and bundle_id.
        pingback.add("block", "bundle_item");
        pingback.add("bundle_type", type);
        pingback.add("bundle_id", id);
        pingback.add("viptype", vipType);
        pingback.send();
    }

    /** The price card's breakdown opened. */
    public static void reportDetailOpen() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        // Open and close send only an rseat on pageName, with no block.
        pingback.add("rseat", "price_detail_open");
        pingback.send();
    }

    /** The price card's breakdown closed. */
    public static void reportDetailClose() {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        pingback.add("rseat", "price_detail_close");
        pingback.send();
    }

    /** The price card's add-on offer shown, by its code. */
    public static void reportAdditionShow(final String code) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", pageName);
        // The code forms the block for the show but the rseat for the check: "gold" gives block
        // "addition_gold" here, and in reportAdditionCheck it gives rseat "addition_gold" with no
        // block.
        pingback.add("block", "addition_" + code);
        pingback.send();
    }

    /** The price card's add-on offer ticked, by its code. */
    public static void reportAdditionCheck(final String code) {
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        pingback.add("rseat", "addition_" + code);
        pingback.send();
    }
}
