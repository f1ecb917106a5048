/*
 * Builds flat string maps of danmaku statistics fields and hands each one to sendPingbackMap,
 * which stamps the OS version and forwards it through PingbackController's adapter with the
 * LONGYUAN_ALT type. Most public methods are thin aliases that forward to a few builders
 * (sendFullPingback, sendPlayFullPingbackExt, sendTucaouFullPingback, sendDmsysSeatPingback,
 * buildParams). Those builders differ mainly in the "t" value and in whether empty fields are
 * dropped or stored as they are. Every map built here carries "bstp"="6". Some builders add a
 * device-class "p1", the client version "v", the user id "u", an auth cookie "pu" when auto-login
 * is on, and a login-state "hu" from getNetState. No state is kept between calls, and
 * getPlaySourceTag derives an rpage from the player's mode and orientation.
 */
package com.iqiyi.danmaku.statistics;

import android.text.TextUtils;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.util.PassportUtils;
import com.velreren.platform.mode.PlayerVersionChecker;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.HashMap;
import java.util.Random;

import org.velreren.context.QyContext;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class DanmakuPingbackHelper {

    /**
     * Puts c1 and rpage even when they are null, because HashMap keeps null values. Puts aid and
     * qpid only when they are non-empty. The int count is rendered in decimal, so 37 becomes mcnt
     * "37".
     */
    public static void sendCountPingback(String c1, String aid, String qpid, String rpage, int mcnt) {
        HashMap<String, String> bParams = new HashMap();
        bParams.put("c1", c1);
        if (!TextUtils.isEmpty(aid)) {
            bParams.put("aid", aid);
        }
        if (!TextUtils.isEmpty(qpid)) {
            bParams.put("qpid", qpid);
        }
        bParams.put("mcnt", mcnt + "");
        bParams.put("bstp", "6");
        bParams.put("t", "22");
        bParams.put("rpage", rpage);
        sendPingbackMap(bParams);
    }

    /**
     * Sends a "t"=20 record with rpage fixed to fullPlayTag and the full device and user set (p1,
     * v, u, pu, hu). Optional ids and mcnt are dropped when empty.
     */
    public static void sendSeatEventPingback(String block, String rseat, String c1, String aid, String qpid, String mcnt) {
        HashMap<String, String> bParams = new HashMap();
        // Picks one of two fixed p1 values, depending on whether PlayerVersionChecker reports a
        // pad device. Several builders below repeat this same choice.
        if (PlayerVersionChecker.isPadPlatform(QyContext.getAppContext())) {
            bParams.put("p1", "2_21_212");
        } else {
            bParams.put("p1", "2_22_222");
        }
        bParams.put("t", "20");
        bParams.put("v", QyContext.getClientVersion(QyContext.getAppContext()));
        bParams.put("rpage", PingbackConstants.fullPlayTag);
        bParams.put("block", block);
        bParams.put("rseat", rseat);
        bParams.put("bstp", "6");
        bParams.put("c1", c1);
        if (!TextUtils.isEmpty(aid)) {
            bParams.put("aid", aid);
        }
        if (!TextUtils.isEmpty(qpid)) {
            bParams.put("qpid", qpid);
        }
        if (!TextUtils.isEmpty(mcnt)) {
            bParams.put("mcnt", mcnt);
        }
        // The auth cookie is added only while auto-login is on; otherwise the "pu" key is absent.
        if (PassportUtils.isAutoLogin()) {
            bParams.put("pu", PassportUtils.getPassportAuthCookie());
        }
        bParams.put("u", QyContext.getQiyiId(QyContext.getAppContext()));
        // Concatenating the int gives the string "-1", "1" or "0".
        bParams.put("hu", getNetState() + "");
        sendPingbackMap(bParams);
    }

    /**
     * Every argument is put without checks, so a null seat, mcnt or c1 is stored as a null value.
     */
    public static void sendTucaouPingback(String rpage, String seat, String mcnt, String c1) {
        HashMap<String, String> bParams = new HashMap();
        bParams.put("t", "20");
        bParams.put("rpage", rpage);
        bParams.put("block", "block-tucaou");
        bParams.put("rseat", seat);
        bParams.put("mcnt", mcnt);
        bParams.put("bstp", "6");
        bParams.put("c1", c1);
        sendPingbackMap(bParams);
    }

    /**
     * buildParams(..., true) gives "t"=20 with rpage fullPlayTag. It also stores mcnt, c1, aid and
     * qpid even when they are empty.
     */
    public static void sendDmsysPingback(String seat, String mcnt, String c1, String aid, String qpid) {
        HashMap<String, String> bParams = buildParams(mcnt, c1, aid, qpid, true);
        bParams.put("block", "dmsys");
        bParams.put("rseat", seat);
        sendPingbackMap(bParams);
    }

    public static void sendPlayerEventPingback(String rpage, String block, String seat, String c1, String aid, String qpid, String mcnt) {
        HashMap<String, String> bParams = new HashMap();
        bParams.put("t", "20");
        bParams.put("rpage", rpage);
        bParams.put("block", block);
        bParams.put("rseat", seat);
        bParams.put("bstp", "6");
        bParams.put("c1", c1);
        if (!TextUtils.isEmpty(aid)) {
            bParams.put("aid", aid);
        }
        if (!TextUtils.isEmpty(qpid)) {
            bParams.put("qpid", qpid);
        }
        if (!TextUtils.isEmpty(mcnt)) {
            bParams.put("mcnt", mcnt);
        }
        sendPingbackMap(bParams);
    }

    /**
     * Can send up to two records from one map, and the value "0" suppresses a record. For example,
     * onTime "30" with offTime "0" sends a single dm_timer_on record with rtime "30". A null time
     * is not equal to "0", so that record is still sent, with rtime null.
     */
    public static void sendTimerPingback(String onTime, String offTime, String c1, String mcnt) {
        HashMap<String, String> bParams = new HashMap();
        bParams.put("t", "22");
        // The random value lies in 0..999999 and is drawn once, so both records share the same rn
        // and stime.
        bParams.put("rn", "" + new Random().nextInt(1000000));
        bParams.put("rpage", "dm_timer_on");
        bParams.put("pru", "NA");
        bParams.put("c1", c1);
        bParams.put("bstp", "6");
        bParams.put("stime", System.currentTimeMillis() + "");
        bParams.put("mcnt", mcnt);
        if (!"0".equals(onTime)) {
            bParams.put("rtime", onTime);
            sendPingbackMap(bParams);
        }
        // Reuses the map from the first send. The off record therefore keeps every on-record key,
        // including the osv that sendPingbackMap put, and only rpage and rtime are overwritten.
        if (!"0".equals(offTime)) {
            bParams.put("rpage", "dm_timer_off");
            bParams.put("rtime", offTime);
            sendPingbackMap(bParams);
        }
    }

    public static void sendDmsysStatPingback(String mcnt, String c1, String aid, String qpid) {
        HashMap<String, String> bParams = buildParams(mcnt, c1, aid, qpid, false);
        bParams.put("block", "dmsys");
        sendPingbackMap(bParams);
    }

    /**
     * Same two-record flow as sendTimerPingback, but qpid and aid are put unconditionally. A null
     * qpid or aid is sent as a null value.
     */
    public static void sendTimerIdsPingback(String onTime, String offTime, String c1, String qpid, String aid, String mcnt) {
        HashMap<String, String> bParams = new HashMap();
        bParams.put("t", "22");
        bParams.put("rpage", "dm_timer_on");
        bParams.put("rn", "" + new Random().nextInt(1000000));
        bParams.put("pru", "NA");
        bParams.put("c1", c1);
        bParams.put("bstp", "6");
        bParams.put("stime", System.currentTimeMillis() + "");
        bParams.put("qpid", qpid);
        bParams.put("aid", aid);
        bParams.put("mcnt", mcnt);
        if (!"0".equals(onTime)) {
            bParams.put("rtime", onTime);
            sendPingbackMap(bParams);
        }
        if (!"0".equals(offTime)) {
            bParams.put("rpage", "dm_timer_off");
            bParams.put("rtime", offTime);
            sendPingbackMap(bParams);
        }
    }

    /**
     * Sends a "t"=21 record in which the sendDanmaku text becomes mcnt only when non-empty. It has
     * no "hu" field, unlike sendSeatEventPingback.
     */
    public static void sendPlayPingback(String block, String c1, String aid, String qpid, String sendDanmaku) {
        HashMap<String, String> bParams = new HashMap();
        if (PlayerVersionChecker.isPadPlatform(QyContext.getAppContext())) {
            bParams.put("p1", "2_21_212");
        } else {
            bParams.put("p1", "2_22_222");
        }
        bParams.put("v", QyContext.getClientVersion(QyContext.getAppContext()));
        bParams.put("t", "21");
        bParams.put("rpage", PingbackConstants.fullPlayTag);
        bParams.put("block", block);
        bParams.put("bstp", "6");
        bParams.put("c1", c1);
        if (!TextUtils.isEmpty(aid)) {
            bParams.put("aid", aid);
        }
        if (!TextUtils.isEmpty(qpid)) {
            bParams.put("qpid", qpid);
        }
        if (PassportUtils.isAutoLogin()) {
            bParams.put("pu", PassportUtils.getPassportAuthCookie());
        }
        if (!TextUtils.isEmpty(sendDanmaku)) {
            bParams.put("mcnt", sendDanmaku);
        }
        bParams.put("u", QyContext.getQiyiId(QyContext.getAppContext()));
        sendPingbackMap(bParams);
    }

    /**
     * Carries only mcnt, bstp, t and rpage: no c1, ids or user fields are added.
     */
    public static void sendCountStat(String rpage, int danmakuCount) {
        HashMap<String, String> bParams = new HashMap();
        bParams.put("mcnt", "" + danmakuCount);
        bParams.put("bstp", "6");
        bParams.put("t", "22");
        bParams.put("rpage", rpage);
        sendPingbackMap(bParams);
    }

    /**
     * Like sendPlayPingback, but the caller chooses rpage, there is no mcnt, and "hu" is added.
     */
    public static void sendSeatPlayPingback(String rpage, String block, String c1, String aid, String qpid) {
        HashMap<String, String> bParams = new HashMap();
        if (PlayerVersionChecker.isPadPlatform(QyContext.getAppContext())) {
            bParams.put("p1", "2_21_212");
        } else {
            bParams.put("p1", "2_22_222");
        }
        bParams.put("t", "21");
        bParams.put("v", QyContext.getClientVersion(QyContext.getAppContext()));
        bParams.put("rpage", rpage);
        bParams.put("block", block);
        bParams.put("c1", c1);
        bParams.put("bstp", "6");
        if (!TextUtils.isEmpty(aid)) {
            bParams.put("aid", aid);
        }
        if (!TextUtils.isEmpty(qpid)) {
            bParams.put("qpid", qpid);
        }
        if (PassportUtils.isAutoLogin()) {
            bParams.put("pu", PassportUtils.getPassportAuthCookie());
        }
        bParams.put("u", QyContext.getQiyiId(QyContext.getAppContext()));
        bParams.put("hu", getNetState() + "");
        sendPingbackMap(bParams);
    }

    /**
     * Passes a null block, which sendTucaouFullPingback replaces with "block-tucaou". The chain
     * also supplies an empty mcnt.
     */
    public static void sendDefaultPingback(String rpage, String rseat, String c1, String qpid, String aid) {
        sendSeatAliasPingback(rpage, null, rseat, c1, qpid, aid);
    }

    /**
     * Passes "" as content, so the record carries an mcnt key with an empty value rather than
     * none.
     */
    public static void sendSeatAliasPingback(String rpage, String block, String rseat, String c1, String qpid, String aid) {
        sendTucaouFullPingback(rpage, block, rseat, c1, qpid, aid, "");
    }

    public static void sendTucaouIdsPingback(String seat, String c1, String qpid, String aid) {
        HashMap<String, String> bParams = new HashMap();
        bParams.put("t", "20");
        bParams.put("rpage", PingbackConstants.fullPlayTag);
        bParams.put("block", "block-tucaou");
        // The fc value is a fixed literal that only this builder puts.
        bParams.put("fc", "b05b3d6c4753d780");
        bParams.put("hu", getNetState() + "");
        bParams.put("rseat", seat);
        bParams.put("bstp", "6");
        bParams.put("c1", c1);
        bParams.put("qpid", qpid);
        bParams.put("aid", aid);
        if (PassportUtils.isAutoLogin()) {
            bParams.put("pu", PassportUtils.getPassportAuthCookie());
        }
        bParams.put("u", QyContext.getQiyiId(QyContext.getAppContext()));
        if (PlayerVersionChecker.isPadPlatform(QyContext.getAppContext())) {
            bParams.put("p1", "2_21_212");
        } else {
            bParams.put("p1", "2_22_222");
        }
        sendPingbackMap(bParams);
    }

    /**
     * The alvl argument is stored under the "block" key.
     */
    public static void sendStatPingback(String alvl, String c1, String aid, String qpid, String sendDanmaku) {
        HashMap<String, String> bParams = new HashMap();
        bParams.put("t", "21");
        bParams.put("rpage", PingbackConstants.fullPlayTag);
        bParams.put("block", alvl);
        bParams.put("bstp", "6");
        bParams.put("c1", c1);
        if (!TextUtils.isEmpty(aid)) {
            bParams.put("aid", aid);
        }
        if (!TextUtils.isEmpty(qpid)) {
            bParams.put("qpid", qpid);
        }
        if (!TextUtils.isEmpty(sendDanmaku)) {
            bParams.put("mcnt", sendDanmaku);
        }
        sendPingbackMap(bParams);
    }

    /**
     * Builds a "t"=22 record and drops every field that is null or empty. For example,
     * sendLoadPingback("x") yields rpage "danmu_tech", block "gl_load" and mcnt "x", with no c1,
     * aid, qpid or rseat.
     */
    public static void sendDmsysSeatPingback(String rpage, String block, String seat, String mcnt, String c1, String aid, String qpid) {
        HashMap<String, String> bParams = new HashMap();
        bParams.put("t", "22");
        bParams.put("bstp", "6");
        if (!TextUtils.isEmpty(rpage)) {
            bParams.put("rpage", rpage);
        }
        if (!TextUtils.isEmpty(block)) {
            bParams.put("block", block);
        }
        if (!TextUtils.isEmpty(mcnt)) {
            bParams.put("mcnt", mcnt);
        }
        if (!TextUtils.isEmpty(c1)) {
            bParams.put("c1", c1);
        }
        if (!TextUtils.isEmpty(aid)) {
            bParams.put("aid", aid);
        }
        if (!TextUtils.isEmpty(qpid)) {
            bParams.put("qpid", qpid);
        }
        if (!TextUtils.isEmpty(seat)) {
            bParams.put("rseat", seat);
        }
        sendPingbackMap(bParams);
    }

    /**
     * A "t"=20 counterpart of sendSeatPlayPingback, with an explicit seat added.
     */
    public static void sendTucaouDetailPingback(String rpage, String block, String seat, String c1, String aid, String qpid) {
        HashMap<String, String> bParams = new HashMap();
        if (PlayerVersionChecker.isPadPlatform(QyContext.getAppContext())) {
            bParams.put("p1", "2_21_212");
        } else {
            bParams.put("p1", "2_22_222");
        }
        bParams.put("t", "20");
        bParams.put("v", QyContext.getClientVersion(QyContext.getAppContext()));
        bParams.put("rpage", rpage);
        bParams.put("c1", c1);
        bParams.put("bstp", "6");
        bParams.put("block", block);
        bParams.put("rseat", seat);
        if (!TextUtils.isEmpty(aid)) {
            bParams.put("aid", aid);
        }
        if (!TextUtils.isEmpty(qpid)) {
            bParams.put("qpid", qpid);
        }
        if (PassportUtils.isAutoLogin()) {
            bParams.put("pu", PassportUtils.getPassportAuthCookie());
        }
        bParams.put("u", QyContext.getQiyiId(QyContext.getAppContext()));
        bParams.put("hu", getNetState() + "");
        sendPingbackMap(bParams);
    }

    /**
     * Same fields as sendDmsysStatPingback except that the block is "dmsys-pre".
     */
    public static void sendDmsysPrePingback(String mcnt, String c1, String aid, String qpid) {
        HashMap<String, String> bParams = buildParams(mcnt, c1, aid, qpid, false);
        bParams.put("block", "dmsys-pre");
        sendPingbackMap(bParams);
    }

    /**
     * Both rpage and block are null here, so the record falls back to fullPlayTag and
     * "block-tucaou".
     */
    public static void sendDefaultStatPingback(String rseat, String c1, String qpid, String aid) {
        sendSeatAliasPingback(null, null, rseat, c1, qpid, aid);
    }

    public static void sendMcntDetailPingback(String rpage, String block, String seat, String mcnt, String c1, String aid, String qpid) {
        sendFullPingback(rpage, block, seat, mcnt, c1, aid, qpid, "", "");
    }

    /**
     * The verified check wins over the logged-in check: a verified login gives 0, a login that is
     * not verified gives 1, and otherwise the result is -1.
     */
    private static int getNetState() {
        int state = -1;
        if (PassportUtils.isLoggedIn()) {
            state = 1;
        }
        if (PassportUtils.isLoginVerified()) {
            return 0;
        }
        return state;
    }

    /**
     * sendAs ends up under the "pt" key. A background aid list is never sent through this path.
     */
    public static void sendFullDetailPingback(String rpage, String block, String seat, String mcnt, String c1, String aid, String qpid, String sendAs) {
        sendFullPingback(rpage, block, seat, mcnt, c1, aid, qpid, sendAs, "");
    }

    public static void sendAwardContactPingback(String mcnt) {
        HashMap<String, String> bParams = new HashMap();
        bParams.put("t", "22");
        bParams.put("rpage", "dm_award_contact");
        bParams.put("bstp", "6");
        bParams.put("mcnt", mcnt);
        sendPingbackMap(bParams);
    }

    /**
     * A true flag gives "t"=20, and false gives "21". mcnt, c1, aid and qpid are put
     * unconditionally, so the dmsys senders include them even when null or empty.
     */
    private static HashMap<String, String> buildParams(String mcnt, String c1, String aid, String qpid, boolean bygone) {
        HashMap<String, String> bParams = new HashMap();
        String typeKey = "t";
        String typeValue;
        if (bygone) {
            typeValue = "20";
        } else {
            typeValue = "21";
        }
        bParams.put(typeKey, typeValue);
        bParams.put("rpage", PingbackConstants.fullPlayTag);
        bParams.put("mcnt", mcnt);
        bParams.put("bstp", "6");
        bParams.put("c1", c1);
        bParams.put("aid", aid);
        bParams.put("qpid", qpid);
        return bParams;
    }

    /**
     * The "t"=20 builder that drops empty fields. content maps to mcnt, sendAs to pt, and bgAid to
     * r_aidlist. The click and detail aliases share it.
     */
    public static void sendFullPingback(String rpage, String block, String seat, String content, String c1, String aid, String qpid, String sendAs, String bgAid) {
        HashMap<String, String> bParams = new HashMap();
        bParams.put("t", "20");
        bParams.put("bstp", "6");
        if (!TextUtils.isEmpty(rpage)) {
            bParams.put("rpage", rpage);
        }
        if (!TextUtils.isEmpty(block)) {
            bParams.put("block", block);
        }
        if (!TextUtils.isEmpty(content)) {
            bParams.put("mcnt", content);
        }
        if (!TextUtils.isEmpty(c1)) {
            bParams.put("c1", c1);
        }
        if (!TextUtils.isEmpty(aid)) {
            bParams.put("aid", aid);
        }
        if (!TextUtils.isEmpty(qpid)) {
            bParams.put("qpid", qpid);
        }
        if (!TextUtils.isEmpty(seat)) {
            bParams.put("rseat", seat);
        }
        if (!TextUtils.isEmpty(sendAs)) {
            bParams.put("pt", sendAs);
        }
        if (!TextUtils.isEmpty(bgAid)) {
            bParams.put("r_aidlist", bgAid);
        }
        sendPingbackMap(bParams);
    }

    /**
     * An empty rpage falls back to fullPlayTag and an empty block falls back to "block-tucaou".
     * The remaining fields are stored as given. Callers must pass qpid before aid.
     */
    public static void sendTucaouFullPingback(String rpage, String block, String seat, String c1, String qpid, String aid, String content) {
        HashMap<String, String> bParams = new HashMap();
        if (TextUtils.isEmpty(rpage)) {
            rpage = PingbackConstants.fullPlayTag;
        }
        if (TextUtils.isEmpty(block)) {
            block = "block-tucaou";
        }
        bParams.put("mcnt", content);
        bParams.put("t", "20");
        bParams.put("rpage", rpage);
        bParams.put("block", block);
        bParams.put("rseat", seat);
        bParams.put("bstp", "6");
        bParams.put("c1", c1);
        bParams.put("qpid", qpid);
        bParams.put("aid", aid);
        sendPingbackMap(bParams);
    }

    public static void sendPlayFullPingback(String rpage, String block, String seat, String mcnt, String c1, String aid, String qpid) {
        sendPlayFullPingbackExt(rpage, block, seat, mcnt, c1, aid, qpid, "");
    }

    /**
     * The "t"=21 counterpart of sendFullPingback, without a pt field. The show, block, tech and
     * error aliases reach it through sendPlayFullPingback.
     */
    public static void sendPlayFullPingbackExt(String rpage, String block, String seat, String mcnt, String c1, String aid, String qpid, String bgAid) {
        HashMap<String, String> bParams = new HashMap();
        bParams.put("t", "21");
        bParams.put("bstp", "6");
        if (!TextUtils.isEmpty(rpage)) {
            bParams.put("rpage", rpage);
        }
        if (!TextUtils.isEmpty(block)) {
            bParams.put("block", block);
        }
        if (!TextUtils.isEmpty(mcnt)) {
            bParams.put("mcnt", mcnt);
        }
        if (!TextUtils.isEmpty(c1)) {
            bParams.put("c1", c1);
        }
        if (!TextUtils.isEmpty(aid)) {
            bParams.put("aid", aid);
        }
        if (!TextUtils.isEmpty(qpid)) {
            bParams.put("qpid", qpid);
        }
        if (!TextUtils.isEmpty(seat)) {
            bParams.put("rseat", seat);
        }
        if (!TextUtils.isEmpty(bgAid)) {
            bParams.put("r_aidlist", bgAid);
        }
        sendPingbackMap(bParams);
    }

    public static void sendTechPingback(String block, IDanmakuInvoker danmakuInvoker, String sendDanmakuJson) {
        // danmakuInvoker is dereferenced, so it must not be null. The int cid is turned into a
        // string, and the empty seat is dropped by sendDmsysSeatPingback.
        sendDmsysSeatPingback("danmu_tech", block, "", sendDanmakuJson, danmakuInvoker.getCid() + "", danmakuInvoker.getAlbumId(), danmakuInvoker.getTvId());
    }

    public static void sendAwardContactStat(String block, String rseat, String sendDanmaku) {
        HashMap<String, String> bParams = new HashMap();
        bParams.put("t", "20");
        bParams.put("rpage", "dm_award_contact");
        bParams.put("block", block);
        bParams.put("rseat", rseat);
        bParams.put("bstp", "6");
        bParams.put("mcnt", sendDanmaku);
        sendPingbackMap(bParams);
    }

    public static void sendLoadPingback(String sendDanmaku) {
        sendDmsysSeatPingback("danmu_tech", "gl_load", null, sendDanmaku, null, null, null);
    }

    public static String getRpage(DanmakuPlayerInfo danmakuPlayerInfo) {
        return getPlaySourceTag(danmakuPlayerInfo);
    }

    /** A block shown ("t" = 21); empty fields are left out. */
    public static void sendShowPingback(String rpage, String block, String seat, String mcnt, String c1, String aid, String qpid) {
        sendPlayFullPingback(rpage, block, seat, mcnt, c1, aid, qpid);
    }

    public static void sendShowPingback(String rpage, String block, String c1, String aid, String qpid) {
        sendPlayFullPingback(rpage, block, null, null, c1, aid, qpid);
    }

    /** A click on a seat ("t" = 20); empty fields are left out. */
    public static void sendClickPingback(String rpage, String block, String seat, String mcnt, String c1, String aid, String qpid) {
        sendFullPingback(rpage, block, seat, mcnt, c1, aid, qpid, "", "");
    }

    /** Same argument order as sendSeatAliasPingback: qpid before aid. */
    public static void sendClickPingback(String rpage, String block, String seat, String c1, String qpid, String aid) {
        sendSeatAliasPingback(rpage, block, seat, c1, qpid, aid);
    }

    public static void sendEventPingback(String rpage, String block, String seat, String c1, String aid, String qpid, String mcnt) {
        sendPlayerEventPingback(rpage, block, seat, c1, aid, qpid, mcnt);
    }

    public static void sendBlockPingback(String rpage, String block, String seat, String mcnt, String c1, String aid, String qpid) {
        sendPlayFullPingback(rpage, block, seat, mcnt, c1, aid, qpid);
    }

    public static void sendRseatClickPingback(String rseat, String c1, String qpid, String aid) {
        sendDefaultStatPingback(rseat, c1, qpid, aid);
    }

    /** A tech pingback ("t" = 21): the seat carries the load record. */
    public static void sendPingback(String rpage, String block, String c1, String mcnt, String aid, String qpid, String seat) {
        sendPlayFullPingback(rpage, block, seat, mcnt, c1, aid, qpid);
    }

    /** An error state of a video's danmaku: the block names the kind, mcnt the code. */
    public static void sendErrorPingback(String c1, String aid, String qpid, String block, int code) {
        // The empty seat is dropped by the builder, so rseat is absent. A code of 404 becomes mcnt
        // "404".
        sendPlayFullPingback(PingbackConstants.fullPlayTag, block, "", String.valueOf(code), c1, aid, qpid);
    }

    /**
     * A null map is ignored without sending. Otherwise "osv" is written into the caller's own map
     * before it is forwarded.
     */
    public static void sendPingbackMap(HashMap<String, String> bParams) {
        if (bParams != null) {
            bParams.put("osv", DeviceUtil.getOsVersion());
            PingbackController.getPingbackImpl().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, bParams);
        }
    }

    /**
     * The checks run in a fixed order: null info gives "", multi-view mode comes before download,
     * and then the user type is combined with the orientation. For example, LONG in portrait gives
     * "half_ply", HOT in portrait gives "hot_half_ply", and VERTICAL_SMALL_VIDEO gives "detpd" in
     * either orientation. Any other type gives "".
     */
    public static String getPlaySourceTag(DanmakuPlayerInfo danmakuPlayerInfo) {
        String noTag = "";
        if (danmakuPlayerInfo == null) {
            return noTag;
        }
        if (danmakuPlayerInfo.isInScreamNightMultiViewMode()) {
            return "dhm_ply";
        }
        if (danmakuPlayerInfo.isDownLoadVideo()) {
            return "dlplay";
        }
        // In landscape both HOT and LONG report full_ply.
        boolean isLandscape = DeviceUtils.isLandscape(QyContext.getAppContext());
        switch (danmakuPlayerInfo.getUserType()) {
            case HOT:
                return isLandscape ? "full_ply" : "hot_half_ply";
            case VERTICAL_SMALL_VIDEO:
                return "detpd";
            case LONG:
                return isLandscape ? "full_ply" : "half_ply";
            default:
                return noTag;
        }
    }
}
