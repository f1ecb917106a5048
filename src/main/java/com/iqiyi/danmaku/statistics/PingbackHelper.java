/*
 * Sends page-level pingbacks straight through PingbackMaker rather than through
 * PingbackController's adapter. Two builders differ only in the act type and the optional rseat:
 * sendPagePingbackWithAlias sends act 21 without rseat, and sendSeatPingback sends act 20 with
 * rseat. Every other public method forwards to one of them with an empty theme id. Empty fields
 * are left out, and each map gets the same user, device and version fields.
 */
package com.iqiyi.danmaku.statistics;

import android.text.TextUtils;

import com.iqiyi.danmaku.util.PassportUtils;
import com.velreren.platform.mode.PlayerVersionChecker;

import java.util.HashMap;

import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.context.QyContext;

public class PingbackHelper {

    /**
     * Passes an empty theme id, so the record carries no "themeid" key.
     */
    public static void sendPagePingback(String rpage, String block, String a, String sqpid) {
        sendPagePingbackWithAlias(rpage, block, a, sqpid, "");
    }

    public static void sendSeatPingbackWithAlias(String rpage, String block, String rseat, String a, String sqpid) {
        sendSeatPingback(rpage, block, rseat, a, sqpid, "");
    }

    /**
     * Stores "a" and "sqpid" under those exact keys, not under aid or qpid. The optional theme id
     * goes under "themeid".
     */
    public static void sendPagePingbackWithAlias(String rpage, String block, String a, String sqpid, String sthemeId) {
        HashMap<String, String> bParams = new HashMap<>();
        if (!TextUtils.isEmpty(rpage)) {
            bParams.put("rpage", rpage);
        }
        if (!TextUtils.isEmpty(block)) {
            bParams.put("block", block);
        }
        if (!TextUtils.isEmpty(a)) {
            bParams.put("a", a);
        }
        if (!TextUtils.isEmpty(sqpid)) {
            bParams.put("sqpid", sqpid);
        }
        if (!TextUtils.isEmpty(sthemeId)) {
            bParams.put("themeid", sthemeId);
        }
        if (PassportUtils.isAutoLogin()) {
            bParams.put("pu", PassportUtils.getPassportAuthCookie());
        }
        bParams.put("u", QyContext.getQiyiId(QyContext.getAppContext()));

        if (PlayerVersionChecker.isPadPlatform(QyContext.getAppContext())) {
            bParams.put("p1", "2_21_212");
        } else {
            bParams.put("p1", "2_22_222");
        }
        bParams.put("v", QyContext.getClientVersion(QyContext.getAppContext()));
        bParams.put("bstp", "6");
        // The act type is the string "21". setAddNetSecurityParams(true) is requested on every
        // send from this class.
        PingbackMaker.act(String.valueOf(21), bParams).setAddNetSecurityParams(true).send();
    }

    /**
     * Same fields as sendPagePingbackWithAlias plus an optional rseat, sent with act type "20".
     */
    public static void sendSeatPingback(String rpage, String block, String rseat, String a, String sqpid, String sthemeId) {
        HashMap<String, String> bParams = new HashMap<>();
        if (!TextUtils.isEmpty(rpage)) {
            bParams.put("rpage", rpage);
        }
        if (!TextUtils.isEmpty(block)) {
            bParams.put("block", block);
        }
        if (!TextUtils.isEmpty(rseat)) {
            bParams.put("rseat", rseat);
        }
        if (!TextUtils.isEmpty(a)) {
            bParams.put("a", a);
        }
        if (!TextUtils.isEmpty(sqpid)) {
            bParams.put("sqpid", sqpid);
        }
        if (!TextUtils.isEmpty(sthemeId)) {
            bParams.put("themeid", sthemeId);
        }
        if (PassportUtils.isAutoLogin()) {
            bParams.put("pu", PassportUtils.getPassportAuthCookie());
        }
        bParams.put("u", QyContext.getQiyiId(QyContext.getAppContext()));

        if (PlayerVersionChecker.isPadPlatform(QyContext.getAppContext())) {
            bParams.put("p1", "2_21_212");
        } else {
            bParams.put("p1", "2_22_222");
        }
        bParams.put("v", QyContext.getClientVersion(QyContext.getAppContext()));
        bParams.put("bstp", "6");
        PingbackMaker.act(String.valueOf(20), bParams).setAddNetSecurityParams(true).send();
    }

    /**
     * Like sendClick and sendClickPingback, this forwards to the act 20 seat builder, even though
     * its name suggests a block display.
     */
    public static void sendBlockPingback(String rpage, String block, String rseat, String a, String sqpid) {
        sendSeatPingbackWithAlias(rpage, block, rseat, a, sqpid);
    }

    public static void sendClick(String rpage, String block, String rseat, String a, String sqpid) {
        sendSeatPingbackWithAlias(rpage, block, rseat, a, sqpid);
    }

    public static void sendClickPingback(String rpage, String block, String rseat, String a, String sqpid) {
        sendSeatPingbackWithAlias(rpage, block, rseat, a, sqpid);
    }

    /**
     * Goes through the act 21 page builder with no rseat and an empty theme id.
     */
    public static void sendBlockShowPingback(String rpage, String block, String a, String sqpid) {
        sendPagePingback(rpage, block, a, sqpid);
    }
}
