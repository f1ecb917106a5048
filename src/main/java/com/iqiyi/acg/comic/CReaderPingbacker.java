/*
 * Builds parameter maps for reader analytics pings and hands each one to a single PingbackSender.
 * Maps start from one of two bases: getCommonPingbackParam with device, user, version, network and
 * time keys, or getCommonBabelPingbackParam with channel, session id, a hashed ce token, dfp and
 * the shared S2. Public static methods add event keys such as t, rpage, block and rseat, then call
 * a private method on INSTANCE that chooses the sender call. The behavior, block, reader and most
 * customized variants build their maps inside an RxJava io task, while the babel variants run on
 * the caller's thread. S2, set through setS2, is process-wide state that later calls read.
 */
package com.iqiyi.acg.comic;

import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.acg.comic.creader.ReaderSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.PendingState;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.muses.utils.MuseLog;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.velreren.context.QyContext;

/**
 * 漫画阅读器相关pingback发送
 */
public enum CReaderPingbacker {

    /**
     * Sole constant; the static methods reach the private instance send methods through it.
     */
    INSTANCE;
    /**
     * Process-wide s2 value kept until setS2 replaces it; it is added to every babel base map and
     * to behavior pings, but only when non-empty.
     */
    private static String S2;

    /**
     * Click ping (t 20) for an item in the slide recommendation list, built and sent on the
     * caller's thread via sendBabelReaderPingback.
     */
    public static void sendBabelReaderSlideRecommendClickPingback(String rpage, String block,
                                                                  String rseat, int position,
                                                                  RelatedRecommendBean bean) {
        Map<String, String> params = getCommonBabelPingbackParam();
        params.put("t", "20");
        params.put("useAct", "true");

        params.put("rpage", rpage);
        params.put("block", block);
        params.put("rseat", rseat);
        // Position keys are added only above zero: position 3 gives position and rank "3" with
        // bstp 3 and stype 2, while 0 leaves all four keys out.
        if (position > 0) {
            params.put("position", position + "");
            params.put("bstp", "3");
            params.put("stype", "2");
            params.put("rank", position + "");
        }
        // A null bean sends the ping without r or source keys, and each nested pingback object is
        // read only when present; a null field inside becomes the text "null" through string
        // concatenation.
        if (bean != null) {
            params.put("r", bean.id + "");
            if (bean.pingback != null) {
                params.put("r_source", bean.pingback.r_source + "");
            }
            if (bean.outpingback != null) {
                params.put("e", bean.outpingback.e + "");
                params.put("bkt", bean.outpingback.bkt + "");
                params.put("r_area", bean.outpingback.r_area + "");
            }
        }
        CReaderPingbacker.INSTANCE.sendBabelReaderPingback(params);
    }

    /**
     * Matches the click method key for key, except that t is 36.
     */
    public static void sendBabelReaderSlideRecommendShowPingback(String rpage, String block,
                                                                 String rseat, int position,
                                                                 RelatedRecommendBean bean) {
        Map<String, String> params = getCommonBabelPingbackParam();
        params.put("t", "36");
        params.put("useAct", "true");

        params.put("rpage", rpage);
        params.put("block", block);
        params.put("rseat", rseat);
        if (position > 0) {
            params.put("position", position + "");
            params.put("bstp", "3");
            params.put("stype", "2");
            params.put("rank", position + "");
        }
        if (bean != null) {
            params.put("r", bean.id + "");
            if (bean.pingback != null) {
                params.put("r_source", bean.pingback.r_source + "");
            }
            if (bean.outpingback != null) {
                params.put("e", bean.outpingback.e + "");
                params.put("bkt", bean.outpingback.bkt + "");
                params.put("r_area", bean.outpingback.r_area + "");
            }
        }

        CReaderPingbacker.INSTANCE.sendBabelReaderPingback(params);
    }

    /**
     * Start ping (t 22) for the recommendation list, under the fixed rpage readermg_i2i_list.
     */
    public static void sendBabelReaderSlideRecommendStartPingback() {
        Map<String, String> params = getCommonBabelPingbackParam();
        params.put("useAct", "true");
        params.put("rpage", "readermg_i2i_list");
        params.put("t", "22");
        CReaderPingbacker.INSTANCE.sendBabelReaderPingback(params);
    }

    /**
     * Stop ping (t 30) for the same list; stayTime is sent unchanged as tm.
     */
    public static void sendBabelReaderSlideRecommendStopPingback(long stayTime) {
        Map<String, String> params = getCommonBabelPingbackParam();
        params.put("useAct", "true");
        params.put("rpage", "readermg_i2i_list");
        params.put("t", "30");
        params.put("tm", stayTime + "");
        CReaderPingbacker.INSTANCE.sendBabelReaderPingback(params);
    }

    /**
     * Reader start ping (t 47), sent on the caller's thread.
     */
    public static void sendBabelReaderStartPingback(String ye, String s2, String s3,
                                                    String s4, String cid, String itemId,
                                                    String readSource) {
        Map<String, String> params = getCommonBabelPingbackParam();
        params.put("t", "47");
        // Overwrites the S2 copied in by the babel base map; a null argument stores null, because
        // babel maps are not passed through replaceNullWithEmpty.
        params.put("s2", s2);
        params.put("s3", s3);
        params.put("s4", s4);
        params.put("r", itemId);
        params.put("chapter_id", cid);
        params.put("rpage", RPageRegistry.readerMg);
        params.put("ye", ye);
        params.put("inittype", "" + AppGlobals.logLevel);
        // readSource is added only when non-empty, under the key held in RPageRegistry.readSource.
        if (!TextUtils.isEmpty(readSource))
            params.put(RPageRegistry.readSource, readSource);

        MuseLog.debug("PingBackCore", params.toString());
        CReaderPingbacker.INSTANCE.sendBabelReaderPingback(params);
    }

    /**
     * Stay-time ping (t 49): tm carries stayTime as given, readps carries the page count, and hu
     * is always put.
     */
    public static void sendBabelReaderStayTimePingback(String ye, String s2, String s3,
                                                       String s4, String cid, long stayTime,
                                                       int readPages, String itemId, String readSource,
                                                       String hu, String ht) {
        Map<String, String> params = getCommonBabelPingbackParam();
        params.put("t", "49");
        params.put("s2", s2);
        params.put("s3", s3);
        params.put("s4", s4);
        params.put("ye", ye);
        params.put("r", itemId);
        params.put("tm", stayTime + "");
        params.put("rpage", RPageRegistry.readerMg);
        params.put("readps", readPages + "");
        params.put("inittype", "" + AppGlobals.logLevel);
        params.put("chapter_id", cid);
        if (!TextUtils.isEmpty(readSource))
            params.put(RPageRegistry.readSource, readSource);
        params.put("hu", hu);
        // ht value "9" is not reported
        if (!"9".equals(ht))
            params.put("ht", ht);

        MuseLog.debug("PingBackCore", params.toString());
        CReaderPingbacker.INSTANCE.sendBabelReaderPingback(params);
    }

    /**
     * Stop ping (t 48); the "" + bookPosition concatenation turns a null position into "null".
     */
    public static void sendBabelReaderStopPingback(String ye, String s2, String s3,
                                                   String s4, String cid, String bookPosition,
                                                   int readPages, String itemId, String readSource) {
        Map<String, String> params = getCommonBabelPingbackParam();
        params.put("t", "48");
        params.put("s2", s2);
        params.put("s3", s3);
        params.put("s4", s4);
        params.put("ye", ye);
        params.put("rpage", RPageRegistry.readerMg);
        params.put("readps", readPages + "");
        params.put("bookps", "" + bookPosition);
        params.put("chapter_id", cid);
        params.put("r", itemId);
        params.put("inittype", "" + AppGlobals.logLevel);
        if (!TextUtils.isEmpty(readSource))
            params.put(RPageRegistry.readSource, readSource);

        MuseLog.debug("PingBackCore", params.toString());
        CReaderPingbacker.INSTANCE.sendBabelReaderPingback(params);
    }

    /**
     * Overload with no extra parameters.
     */
    public static void sendBehaviorPingback(String t, String rpage, String block,
                                            String rseat, String bookid) {
        sendBehaviorPingback(t, rpage, block, rseat, bookid, null);
    }

    /**
     * The whole map is built inside an io task, so the current comic id and S2 are read when the
     * task runs, not at call time. Extras are copied first and the fixed keys after: rpage, t and
     * isfee always replace extras, while block, rseat, bookid and s2 replace them only when
     * non-empty.
     */
    public static void sendBehaviorPingback(String t, String rpage, String block,
                                            String rseat, String bookid, Map<String, String> extraParams) {
        Schedulers.io().scheduleDirect(() -> {
            Map<String, String> params = getCommonPingbackParam();
            if (extraParams != null) {
                params.putAll(extraParams);
            }
            params.put("rpage", rpage);
            if (!TextUtils.isEmpty(block)) {
                params.put("block", block);
            }

            if (!TextUtils.isEmpty(rseat)) {
                params.put("rseat", rseat);
            }

            if (!TextUtils.isEmpty(bookid)) {
                params.put("bookid", bookid);
            }
            if (!TextUtils.isEmpty(S2)) {
                params.put("s2", S2);
            }
            params.put("t", t);
            params.put("isfee", ReaderSettings.getCurrentComicId());
            // Null values, such as a null rpage or t, become empty strings before sending.
            replaceNullWithEmpty(params);

            INSTANCE.doSendBehavioringback(params);
        });
    }

    public static void sendComicReaderBehaviorPingback(String t, String rpage, String block,
                                                       String rseat, String bookid) {
        // Passes an empty string as zdy_data.
        sendComicReaderBehaviorPingback(t, rpage, block, rseat, bookid, "");
    }

    public static void sendComicReaderBehaviorPingback(String t, String rpage, String block,
                                                       String rseat, String bookid, String zdy_data) {
        // sendBehaviorPingback later overwrites isfee with the same current comic id, but keeps
        // zdyData because it never sets that key.
        Map<String, String> params = new HashMap<>();
        params.put("isfee", ReaderSettings.getCurrentComicId());
        params.put("zdyData", zdy_data);
        sendBehaviorPingback(t, rpage, block, rseat, bookid, params);
    }
    
    /**
     * Gift pendant impression (t 36), sent through sendBabelCapturePingback, which copies the
     * sender's common parameters over these.
     */
    public static void sendBabelTaskPingback(String rseat) {
        Map<String, String> params = getCommonBabelPingbackParam();
        params.put("rpage", "readermg");
        params.put("block", "gift_pendant");
        params.put("rseat", rseat);
        params.put("t", "36");
        INSTANCE.sendBabelCapturePingback(params);
    }

    /**
     * Sends only rpage and block, each skipped when empty; null values are not replaced here.
     */
    public static void sendBlockPingback(String rpage, String block) {
        Schedulers.io().scheduleDirect(() -> {
            Map<String, String> params = getCommonPingbackParam();

            if (!TextUtils.isEmpty(rpage)) {
                params.put("rpage", rpage);
            }
            if (!TextUtils.isEmpty(block)) {
                params.put("block", block);
            }

            sendCustomizedPingback(params);
        });

    }

    public static void sendCustomizedPingback(String rpage, String block, String rseat,
                                              String bookid, String zdy,
                                              String tnum, String renum, String reserved) {
        sendCustomizedPingback(rpage, block, rseat, bookid, zdy, tnum, renum, reserved, null);
    }

    /**
     * rpage, block and rseat are put even when null or empty, while every later field is added
     * only when non-empty.
     */
    public static void sendCustomizedPingback(String rpage, String block, String rseat,
                                              String bookid, String zdy,
                                              String tnum, String renum, String reserved, String feedId) {
        Schedulers.io().scheduleDirect(() -> {
            Map<String, String> params = getCommonPingbackParam();

            params.put("rpage", rpage);
            params.put("block", block);
            params.put("rseat", rseat);

            if (!TextUtils.isEmpty(bookid)) {
                params.put("bookid", bookid);
            }

            if (!TextUtils.isEmpty(zdy)) {
                params.put("zdy", zdy);
            }

            if (!TextUtils.isEmpty(tnum)) {
                params.put("tnum", tnum);
            }

            if (!TextUtils.isEmpty(renum)) {
                params.put("renum", renum);
            }

            if (!TextUtils.isEmpty(feedId)) {
                params.put("feedid", feedId);
            }

            sendCustomizedPingback(params);
        });
    }

    /**
     * Sends the base map plus zdy, if given.
     */
    public static void sendCustomizedPingback(String zdy) {
        Schedulers.io().scheduleDirect(() -> {
            Map<String, String> params = getCommonPingbackParam();

            if (!TextUtils.isEmpty(zdy)) {
                params.put("zdy", zdy);
            }
            sendCustomizedPingback(params);
        });
    }

    /**
     * Like the zdy-only overload, plus zdydata when non-empty.
     */
    public static void sendCustomizedPingback(String zdy, String zdydata) {
        Schedulers.io().scheduleDirect(() -> {
            Map<String, String> params = getCommonPingbackParam();

            if (!TextUtils.isEmpty(zdy)) {
                params.put("zdy", zdy);
            }
            if (!TextUtils.isEmpty(zdydata)) {
                params.put("zdydata", zdydata);
            }

            sendCustomizedPingback(params);
        });
    }

    /**
     * Runs on the caller's thread and sends the map as given; the other overloads reach it from
     * inside their io task.
     */
    public static void sendCustomizedPingback(Map<String, String> params) {
        INSTANCE.doSendCustomizedPingback(params);
    }

    /**
     * Reader ping: clickParams are copied first, then rtm and rpg are set to readTime and
     * autoUnlock as decimal strings.
     */
    public static void sendReaderPingback(HashMap<String, String> clickParams, String rpage, String bookId, long readTime, int autoUnlock) {
        Schedulers.io().scheduleDirect(() -> {
            Map<String, String> params = getCommonPingbackParam();
            if (clickParams != null) {
                params.putAll(clickParams);
            }
            params.put("rpage", rpage);
            params.put("bookid", bookId);
            params.put("rtm", Long.toString(readTime));
            params.put("rpg", String.valueOf(autoUnlock));
            params.put("isfee", ReaderSettings.getCurrentComicId());
            // cpack and upack carry JSON of the pending extra and object only when bookId equals
            // PendingState.pendingTag; any other book gets empty strings.
            params.put("cpack", TextUtils.equals(bookId, PendingState.pendingTag) ? JsonUtils.toJson(PendingState.pendingExtra) : "");
            params.put("upack", TextUtils.equals(bookId, PendingState.pendingTag) ? JsonUtils.toJson(PendingState.pendingObject) : "");
            replaceNullWithEmpty(params);
            INSTANCE.doSendReaderPingback(params);
        });
    }

    /**
     * Page ping with only the babel base and rpage, routed to sendPayPingback.
     */
    public static void sendPagePingback(String rpage) {
        Map<String, String> params = getCommonBabelPingbackParam();
        params.put("rpage", rpage);
        CReaderPingbacker.INSTANCE.doSendBabelPingback(params);
    }

    /**
     * recommendBean must be non-null, since its id and JSON result are read directly. This map is
     * built on the caller's thread and then copied over the fresh base inside
     * sendBehaviorPingback, so its stime and rn are the values that get sent.
     */
    public static void sendRecommendClickPingBack(String rseat, RelatedRecommendBean recommendBean, int viewRank, String url) {
        Map<String, String> params = getCommonPingbackParam();
        params.put("result", recommendBean.toPingbackJsonString(viewRank, url));
        params.put("event_id", "rd_rec_click");
        if (recommendBean.upack != null){
            params.put("upack", JsonUtils.toJson(recommendBean.upack));

        }
        sendBehaviorPingback(RPageRegistry.clickType, RPageRegistry.readerMg, "500112", rseat, recommendBean.id, params);

    }

    /**
     * Same as the click version, but with event_id rd_rec_impression and an empty rseat, which
     * sendBehaviorPingback then leaves out.
     */
    public static void sendRecommendImpressionPingBack(RelatedRecommendBean recommendBean, int viewRank, String url) {
        String s = recommendBean.toPingbackJsonString(viewRank, url);
        Map<String, String> params = getCommonPingbackParam();
        params.put("result", s);
        params.put("event_id", "rd_rec_impression");
        if (recommendBean.upack != null){
            params.put("upack", JsonUtils.toJson(recommendBean.upack));

        }
        sendBehaviorPingback(RPageRegistry.clickType, RPageRegistry.readerMg, "500112", "", recommendBean.id, params);
    }

    /**
     * Affects every babel and behavior map built after this call, until it is called again.
     */
    public static void setS2(String s2) {
        S2 = s2;
    }

    /**
     * Babel base map: ce hashes the channel, the current millis and a new Random's toString text,
     * so each map gets a different token; de is the session id from QyContext.getSid.
     */
    protected static Map<String, String> getCommonBabelPingbackParam() {
        Map<String, String> params = new HashMap<>();
        String channel = DeviceIds.getChannel(AppGlobals.appContext);
        params.put("u", channel);
        params.put("os", "android");
        params.put("de", QyContext.getSid(AppGlobals.appContext));
        params.put("ce", Md5Utils.md5(channel + System.currentTimeMillis() + new Random().toString()));
        params.put("dfp", DeviceInfo.getDfp());

        if (!TextUtils.isEmpty(S2)){
            params.put("s2", S2 + "");
        }
        return params;
    }

    /**
     * A null bean returns without sending. Otherwise the parameters from
     * CReaderBabelPingbackUtils.buildPingbackParams are sent through sendEventPingback with no
     * base map added.
     */
    public static void sendBabelRecommendPingback(RelatedRecommendBean recommendBean, String event) {
        if (recommendBean == null) return;
        Map<String, String> params = new HashMap<>(20);
        params.putAll(CReaderBabelPingbackUtils.buildPingbackParams(recommendBean, event));
        INSTANCE.sendBabelRecommendPingback(params);
    }

    /**
     * Base map for non-babel pings; pu is added only for a logged-in user.
     */
    protected static Map<String, String> getCommonPingbackParam() {
        Map<String, String> params = new HashMap<>();
        params.put("p1", "2_24_250");
        params.put("u", DeviceIds.getChannel(AppGlobals.appContext));
        params.put("qyidv2", DeviceIds.getQiyiIdV2(AppGlobals.appContext));
        if (UserInfoModule.isLogin()) {
            params.put("pu", UserInfoModule.getUserId());
        }
        params.put("cvip", UserInfoModule.getCVip());

        params.put("v", DeviceInfo.getAppVersion());
        // Math.random() * 1000, truncated by the int cast, gives a value from 0 to 999.
        params.put("rn", ((int) (Math.random() * 1000)) + "");
        // Several values go out under two keys each: network type as net_work and net, model as ua
        // and ua_model, version as v and mhv, export key as ss and mkey.
        String networkType = NetUtils.getNetworkTypeName(AppGlobals.appContext);
        params.put("net_work", networkType);
        params.put("net", networkType);

        params.put("ua_model", Build.MODEL);
        params.put("ua", Build.MODEL);
        params.put("mhv", DeviceInfo.getAppVersion());
        params.put("stime", Long.toString(System.currentTimeMillis()));
        params.put("ss", AppInitializer.getExportKey());
        params.put("mkey", AppInitializer.getExportKey());
        // os holds the Android release string here, while the babel base sends the literal
        // "android".
        params.put("os", Build.VERSION.RELEASE);
        params.put("brand", Build.BRAND);
        return params;
    }

    /**
     * Returns early for an empty map. Replacing the values of existing keys inside the keySet loop
     * leaves the key set unchanged, so the iteration stays valid.
     */
    private static void replaceNullWithEmpty(Map<String, String> params) {
        if (CollectionUtils.isEmpty(params)) {
            return;
        }
        for (String key : params.keySet()) {
            if (params.get(key) == null) {
                params.put(key, "");
            }
        }
    }




    /**
     * Each private send method maps one kind of ping to a PingbackSender call: reader pings go to
     * sendDetailPingback, customized to sendSearchPingback, babel pages to sendPayPingback and
     * behavior to sendBehaviorPingback.
     */
    private void doSendReaderPingback(Map<String, String> params) {
        mPingbackModule.sendDetailPingback(params);
    }

    private void doSendCustomizedPingback(Map<String, String> params) {
        mPingbackModule.sendSearchPingback(params);
    }

    private void doSendBabelPingback(Map<String, String> params) {
        mPingbackModule.sendPayPingback(params);
    }

    private void doSendBehavioringback(Map<String, String> params) {
        mPingbackModule.sendBehaviorPingback(params);
    }

    /**
     * Babel reader pings go to sendLaunchPingback; recommend and capture pings go to
     * sendEventPingback.
     */
    private void sendBabelReaderPingback(Map<String, String> params) {
        mPingbackModule.sendLaunchPingback(params);
    }
    private void sendBabelRecommendPingback(Map<String, String> params) {
        mPingbackModule.sendEventPingback(params);
    }
    private void sendBabelCapturePingback(Map<String, String> params) {
        // Common parameters are copied over the caller's map, so the common value wins on any key
        // clash; a null map is passed on unchanged.
        Map<String, String> commonParams = mPingbackModule.buildCommonParams(AppGlobals.appContext);
        if (params != null) {
            params.putAll(commonParams);
        }
        mPingbackModule.sendEventPingback(params);
    }


    /**
     * One sender for the single enum constant, so every ping in this class goes through this
     * object.
     */
    private PingbackSender mPingbackModule = new PingbackSender();
}
