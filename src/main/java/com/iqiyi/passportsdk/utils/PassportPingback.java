package com.iqiyi.passportsdk.utils;

import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

/**
 * The screens' pingbacks: a click on a seat of a page, a page shown, an error code met on a page.
 * The screens call each of these under several names; every name goes to one of the three sends.
 */
public class PassportPingback {
    /** The quick (mobile) login action of the current page, sent with the mobile page clicks. */
    private static int mobileLoginAction;

    /** A click on {@code rseat} of page {@code rpage}. */
    public static void click(String rseat, String rpage) {
        PingbackSender.sendRpagePingback(rseat, rpage);
    }

    /** Page {@code rpage} is shown. */
    public static void show(String rpage) {
        PingbackSender.sendPingbackDefault(rpage);
    }

    /** Page {@code rpage} met the server's error {@code code}; {@code step} is "i/n" of a flow. */
    public static void error(String rpage, String code, String step) {
        String fc = StringUtils2.isEmpty(step) ? code : code + "_" + step;
        PingbackSender.sendPingbackWithFc(rpage, fc);
    }

    /** The new-format pingbacks that some pages send beside the ones above: t=20 a click, t=22 a page shown. */
    public static void sendClickNew(String rseat, String rpage) {
        PingbackSender.sendPingbackWithBlock("20", rpage, "", rseat, "", "");
    }

    public static void showNew(String rpage) {
        PingbackSender.sendPingbackWithBlock("22", rpage, "", "", "", "");
    }

    public static void clickPingback(String rseat, String rpage) { click(rseat, rpage); }
    public static void pingbackClick(String rseat, String rpage) { click(rseat, rpage); }
    public static void recordClick(String rseat, String rpage) { click(rseat, rpage); }
    public static void sendBlockClick(String rseat, String rpage) { click(rseat, rpage); }
    public static void sendClick(String rseat, String rpage) { click(rseat, rpage); }
    public static void sendClick(String rseat) { click(rseat, ""); }
    public static void sendClickPingback(String rseat, String rpage) { click(rseat, rpage); }
    public static void sendRseatClick(String rseat, String rpage) { click(rseat, rpage); }

    /** One argument: the page shown; two: a click, as the other click forms. */
    public static void sendPingback(String rpage) { show(rpage); }
    public static void sendPingback(String rseat, String rpage) { click(rseat, rpage); }
    public static void pingbackShow(String rpage) { show(rpage); }
    public static void sendPageShow(String rpage) { show(rpage); }
    public static void showPage(String rpage) { show(rpage); }
    public static void showPingback(String rpage) { show(rpage); }

    public static void errorPingback(String rpage, String code) { error(rpage, code, null); }
    public static void failure(String rpage, String code) { error(rpage, code, null); }
    public static void pingbackError(String rpage, String code) { error(rpage, code, null); }
    public static void sendError(String rpage, String code) { error(rpage, code, null); }
    public static void sendErrorCode(String rpage, String code) { error(rpage, code, null); }
    public static void sendErrorCodePingback(String rpage, String code) { error(rpage, code, null); }
    public static void append(String rpage, String code) { error(rpage, code, null); }
    public static void sendShow(String rpage) { show(rpage); }
    public static void sendErrorPingback(String rpage, String code) { error(rpage, code, null); }
    public static void sendFailPingback(String rpage, String code) { error(rpage, code, null); }
    public static void sendFailedCode(String rpage, String code) { error(rpage, code, null); }
    public static void sendFailure(String rpage, String code) { error(rpage, code, null); }
    public static void sendErrorClick(String rpage, String code, String step) { error(rpage, code, step); }
    public static void sendErrorCodeWithStep(String rpage, String code, String step) { error(rpage, code, step); }
    public static void sendFailPingbackWithStep(String rpage, String code, String step) { error(rpage, code, step); }
    public static void sendWithCode(String rpage, String code, String step) { error(rpage, code, step); }

    public static void sendErrorCodes(String rpage, String[] codes) {
        if (codes == null) {
            return;
        }
        for (String code : codes) {
            error(rpage, code, null);
        }
    }

    /** Marks what the quick-login page is doing (0: the page, 1: another number ...). */
    public static void setMobileLoginAction(int action) {
        mobileLoginAction = action;
    }

    /** A click on the mobile (one-tap) login page: the carrier SDK's stage and the page's action. */
    public static void sendMobileLoginClick(int stage) {
        PingbackSender.sendPingbackInt(mobileLoginAction, String.valueOf(stage));
    }

    /** An action of the quick-login page (0: other number, 1: back, 2: sms, 3: wechat, 4: qq, 5: password). */
    public static void sendMobilePageClick(int actionType) {
        PassportPingbackUtils.logQuickLoginAction(actionType);
    }
}
