/*
 * Builds analytics event records ("pingbacks") as JSON strings and queues them in one static
 * in-memory list that every instance shares. Each sender starts from a parameter map, either the
 * caller's or one made by getCommonPingbackParam or by a launch/exit/start builder. It layers
 * event-specific fields over that map with PingbackJsonBuilder and appends a
 * ComicCommonPingbackDBean tagged with a numeric type. Nearly all sends do this on the RxJava io
 * scheduler. getsCommonPingback drains the queue. Static fields carry cold and hot start stamps
 * and the "s1" value between calls, and releaseStartUpTime turns a pending start stamp into start
 * and launch events.
 */
package com.iqiyi.acg.runtime.basemodules;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.api.NetworkManager;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCommonPingbackDBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.baseconstants.RecommendConstants;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.runtime.baseutils.CacheQiyiIdUtil;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.OperatorUtils;
import com.iqiyi.acg.runtime.baseutils.RPageSourceUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.UserActionRecordUtils;

import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.pingback.context.PingbackParameters;
import org.velreren.context.QyContext;

/**
 * 埋点模块
 */

public class PingbackModule {
    /**
     * Pending cold-start stamp; any non-zero value makes releaseStartUpTime report a cold start
     * and then reset it to 0. It is also concatenated with the id and hashed into "de", so "de"
     * stays the same across events until this value changes.
     */
    public static long COLD_START_TIME = 0L;
    /**
     * Three states: 0 means idle, -1 means armed by setNextStartHot, and any other value is the
     * nanoTime stamp of a hot start waiting to be reported.
     */
    private static long HOT_START_TIME = 0L;


    /**
     * Per-instance default for the "s2" field; it is null from the no-arg constructor, and then
     * "s2" is only sent when a caller supplies one.
     */
    private final String mRPageSource;

    /**
     * Static, so a value set once through setSS reaches every instance: it goes into "s1" of
     * launch and exit events, and into the exit event's "ss" when non-empty.
     */
    private static String mSS = "";
    /**
     * Queue shared by all instances: every send ends in saveCommonPingbackToDb appending here.
     * Reads and writes synchronize on the list itself.
     */
    private static final List<ComicCommonPingbackDBean> sCommonPingback = new ArrayList<>();


    public PingbackModule(String rpageSource) {
        mRPageSource = rpageSource;
    }

    public PingbackModule() {
        mRPageSource = null;
    }

    /**
     * Arms the hot-start timer; initHotStartUpTime records nothing unless this ran first.
     */
    public static void setNextStartHot(){
        HOT_START_TIME = -1L;
    }

    public static void initColdStartUpTime(){
        COLD_START_TIME = System.nanoTime();
        COLD_START_TIME = System.currentTimeMillis();
    }

    /**
     * Records only while armed (-1), so after the first call the stamp is no longer -1 and later
     * calls keep the first stamp until releaseStartUpTime resets it.
     */
    public static void initHotStartUpTime(){
        if(HOT_START_TIME == -1L) {
            HOT_START_TIME = System.nanoTime();
        }
    }

    /**
     * Copies and clears under the same lock that saveCommonPingbackToDb appends under. A bean
     * added concurrently therefore lands in this batch or the next one, and is never returned
     * twice. Returns an empty list when nothing is queued.
     */
    public static List<ComicCommonPingbackDBean> getsCommonPingback(){
        synchronized (sCommonPingback) {
            List<ComicCommonPingbackDBean> list = new ArrayList<>(sCommonPingback);
            sCommonPingback.clear();
            return list;
        }
    }

    public static void setSS(String ss){
        mSS = ss;
    }

    /**
     * A pending cold start wins: if both stamps are set, only the cold one is reported and the hot
     * stamp stays for a later call. Each branch resets its stamp to 0, so a second call sends
     * nothing. A hot stamp of -1 (armed but never started) also sends nothing.
     */
    public static void releaseStartUpTime(Context context, String pchv){
        if(COLD_START_TIME != 0L){
            PingbackModule pingbackModule = new PingbackModule();
            // Elapsed milliseconds is the nanoTime difference divided by 1,000,000, e.g.
            // 1,500,000,000 ns gives "1500". It is computed separately for each of the two sends,
            // so the two values can differ slightly.
            pingbackModule.sendAPPStartPingback(String.valueOf((System.nanoTime() - COLD_START_TIME) / 1000000L), pchv);
            pingbackModule.sendLaunchPingback(context, String.valueOf((System.nanoTime() - COLD_START_TIME) / 1000000L));
            COLD_START_TIME = 0L;
        }else if(HOT_START_TIME != 0L && HOT_START_TIME != -1L){
            PingbackModule pingbackModule = new PingbackModule();
            // Same millisecond conversion as the cold branch. sendAPPStartPingback queues its work
            // on the io thread, while sendLaunchPingback gathers its fields here on the caller's
            // thread.
            pingbackModule.sendAPPStartPingback(String.valueOf((System.nanoTime() - HOT_START_TIME) / 1000000L), pchv);
            pingbackModule.sendLaunchPingback(context, String.valueOf((System.nanoTime() - HOT_START_TIME) / 1000000L));
            HOT_START_TIME = 0L;
        }
    }

    /**
     * Returns a fresh map on each call. "rn" and "stime" share one millisecond reading. "ce"
     * hashes the id followed by that reading twice, and "de" hashes the id plus COLD_START_TIME.
     */
    public Map<String, String> getCommonBabelPingbackParam(Context context){
        Map<String, String> map = new HashMap<>();
        long time = System.currentTimeMillis();
        String qiyiId = QYContextModule.getQiyiId(context);

        map.put("u", qiyiId);
        map.put("de", Md5Utils.getMD5(qiyiId + COLD_START_TIME));
        map.put("ce", Md5Utils.getMD5(qiyiId + time + time));
        map.put("rn", Long.toString(time));
        map.put("stime", Long.toString(time));
        map.put("dfp", PingbackParameters.getDfp(context));
        // These empty values survive into the JSON, because PingbackJsonBuilder.addAll copies
        // entries without the blank filter that add applies.
        map.put("bstp", "");

        if(!TextUtils.isEmpty(mRPageSource)) {
            map.put("s2", mRPageSource);
        }
        map.put("s3", "");
        map.put("s4", "");

        return map;
    }


    /**
     * Builds a new map on each call, so callers may add to it freely. Values returned null by
     * helpers are left as null here; only the launch/exit/start builders pass their maps through
     * replaceNullWithEmpty.
     */
    public Map<String, String> getCommonPingbackParam(Context context){
        Map<String, String> map = new HashMap<>();

        map.put("p1", "2_24_250");
        map.put("u", QYContextModule.getQiyiId(context));
        map.put("qyidv2", QYContextModule.getQiyiIdV2(context));
        // "pu" appears only for a logged-in user. The launch and babel builders below put it
        // unconditionally.
        if(UserInfoModule.isLogin()) {
            map.put("pu", UserInfoModule.getUserId());
        }
        map.put("cvip", UserInfoModule.getCVip());
        map.put("v", ComicUtilsModule.getAppVersion());
        // The int cast truncates Math.random()*1000, so the value ranges from 0 to 999.
        map.put("rn",  "" + (int)(Math.random()*1000));//取0 到 1000间的随机数
        map.put("net_work", NetUtils.getNetworkTypeName(context));
        // "net_work" and "net" carry the same network name, and "ss" and "mkey" below carry the
        // same export key.
        map.put("net", NetUtils.getNetworkTypeName(context));
        map.put("ua_model", Build.MODEL);
        map.put("mhv", ComicUtilsModule.getAppVersion());
        map.put("stime", Long.toString(System.currentTimeMillis()));
        map.put("ss",  AppInitializer.getExportKey());
        map.put("mkey",  AppInitializer.getExportKey());
        map.put("os", Build.VERSION.RELEASE);
        map.put("brand", Build.BRAND);
        map.put("operator", OperatorUtils.getOperatorType(context));

        map.put("ip_address", NetUtils.getIpAddress(context));

        map.put("iqid", ComicUtilsModule.getIQID(context));
        map.put("biqid", ComicUtilsModule.getBaseIQID(context));
        if(!TextUtils.isEmpty(mRPageSource)) {
            map.put("s2", mRPageSource);
        }

        return map;
    }

    /**
     * Fields added after addAll override the same keys from baseParams, but only when non-empty.
     * If getPf() returns empty, the "pf" already in baseParams (made "" by replaceNullWithEmpty)
     * stays. The record is queued as type 8.
     */
    private void sendAPPStartPingback(final Map<String,String> baseParams, final String startTime) {

        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {

                PingbackJsonBuilder builder = new PingbackJsonBuilder();
                builder.addAll(baseParams);
                builder.add("pf", ComicUtilsModule.getPf());
                builder.add("p", ComicUtilsModule.getP());
                builder.add("p1", ComicUtilsModule.getP1());
                builder.add("t", "50318_1");
                builder.add("crpo", "0");
                builder.add("tm3", startTime);

                String json = builder.build();
                saveCommonPingbackToDb(new ComicCommonPingbackDBean(8, json, 3));
            }
        });
    }

    /**
     * Queues the already-assembled map unchanged as a type 0 record.
     */
    private void sendLaunchPingback(final Map<String,String> baseParams) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                PingbackJsonBuilder builder = new PingbackJsonBuilder();
                builder.addAll(baseParams);
                String json = builder.build();
                saveCommonPingbackToDb(new ComicCommonPingbackDBean(0, json, 3));
            }
        });
    }

    /**
     * All gathering runs on the io thread. The IMEI is hashed and sent only when present. The
     * Android id is always hashed. "ua" is URL-encoded and left out if encoding throws. The MAC
     * goes through parseMacAddress. The result is queued as type 17.
     */
    @SuppressWarnings("unused")
    public void sendOcpmPingback(@NonNull final String eventType) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                Map<String, String> baseParams = getCommonPingbackParam(AppConstants.mAppContext);
                baseParams.put("eventType", eventType);

                String imei = QyContext.getIMEI(AppConstants.mAppContext);
                if (!TextUtils.isEmpty(imei)) {
                    baseParams.put("imei", Md5Utils.getMD5(imei));
                }

                baseParams.put("androidid", Md5Utils.getMD5(QyContext.getAndroidId(AppConstants.mAppContext)));

                String ip = NetworkManager.getLocalIpAddress();
                baseParams.put("ip", ip);
                try {
                    baseParams.put("ua", URLEncoder.encode(System.getProperty("http.agent"), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                String macAddress =  NetworkManager.getMacAddress();
                baseParams.put("mac", parseMacAddress(macAddress));

                baseParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
                baseParams.put("oprSys", "0");

                PingbackJsonBuilder builder = new PingbackJsonBuilder();
                builder.addAll(baseParams);
                String json = builder.build();
                saveCommonPingbackToDb(new ComicCommonPingbackDBean(17, json, 3));
            }
        });
    }

    /**
     * Normalizes before hashing: uppercased with colons removed, e.g. "aa:bb:cc:dd:ee:ff" becomes
     * "AABBCCDDEEFF", and that string is MD5-hashed.
     */
    private String parseMacAddress(String macAddress){
        return Md5Utils.getMD5(macAddress.toUpperCase().replace(":",""));
    }

    /**
     * Passes "" for bookid and zdyData; the empty zdyData is skipped, and the empty bookid is
     * dropped by the builder.
     */
    public void behavior(@NonNull final String action, @NonNull final String rpage, @Nullable final String block, @Nullable final String rseat) {
        behavior(null, action, rpage, block, rseat, "", "");
    }

    public void behavior(@NonNull final String action, @NonNull final String rpage, @Nullable final String block, @Nullable final String rseat, @Nullable final String bookid, final @Nullable String zdyData) {
        behavior(null, action, rpage, block, rseat, bookid, zdyData);
    }

    /**
     * The map goes into the passportInfo slot, so the main behavior uses it as the base parameters
     * instead of building the common ones, and adds fields to it directly.
     */
    public void behavior(@Nullable final Map<String,String> baseParams, @NonNull final String action, @NonNull final String rpage, @Nullable final String block, @Nullable final String rseat, @Nullable final String bookid) {
        behavior(baseParams, action, rpage, block, rseat, bookid, null);
    }

    /**
     * Same routing as the map overload of behavior above.
     */
    public void sendBehaviorPingback(@Nullable final Map<String,String> baseParams, @NonNull final String action, @NonNull final String rpage, @Nullable final String block, @Nullable final String rseat, @Nullable final String bookid) {
        behavior(baseParams, action, rpage, block, rseat, bookid, null);
    }

    /**
     * The first argument decides the source of "s2". A String is used as is. An activity or
     * fragment supplies its own value, and a View's value comes from RPageSourceUtils. A Map
     * becomes the base parameters. Null or any other type falls back to mRPageSource.
     */
    public void behavior(@Nullable final Object passportInfo, @NonNull final String action, @NonNull final String rpage, @Nullable final String block, @Nullable final String rseat, @Nullable final String bookId, @Nullable final String zdyData) {
        checkRPageValid(rpage);
        updateUserRecord(action, rpage);

        String parsedRPageSource = null;
        Map<String, String> baseParams = null;
        if(passportInfo == null){
            parsedRPageSource = mRPageSource;
        } else if(passportInfo instanceof String) {
            parsedRPageSource = (String) passportInfo;
        } else if(passportInfo instanceof AcgBaseCompatActivity) {
            parsedRPageSource = ((AcgBaseCompatActivity)passportInfo).getRPageSource();
        } else if(passportInfo instanceof AcgBaseCompatFragment) {
            parsedRPageSource = ((AcgBaseCompatFragment)passportInfo).getRPageSource();
        } else if(passportInfo instanceof View) {
            parsedRPageSource = RPageSourceUtils.getViewRPageSource((View) passportInfo);
        } else if(passportInfo instanceof Map){
            // The caller's own map is used and receives "s2", "zdydata" and "abtest" puts. The
            // same object is read later on the io thread, so later changes by the caller can show
            // up in the event.
            baseParams = (Map<String, String>)passportInfo;
        }

        if(baseParams == null) {
            baseParams = getCommonPingbackParam(AppConstants.mAppContext);
        }

        // Also covers an activity, fragment or view that returns null, which then falls back to
        // the instance default.
        if(parsedRPageSource == null){
            parsedRPageSource = mRPageSource;
        }

        if(parsedRPageSource != null){
            baseParams.put("s2", parsedRPageSource);
        }

        if(!TextUtils.isEmpty(zdyData)) {
            baseParams.put("zdydata", zdyData);
        }

        // [ABTEST] 获取任务中心 Abtest 数据
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_FREE_TASK_ABTEST");

        March.RequestBuilder builder = March.newRequest("ACG_TASK_COMPONENT");
        builder.setContext(AppConstants.mAppContext);
        builder.setParams(bundle);

        // This component request runs synchronously on the caller's thread before anything is
        // scheduled. Only a SUCCESS result with a non-empty string adds "abtest".
        MarchResponse response = builder.build().execute();
        if (response != null && response.getMarchResult() != null
                && response.getResultType() == MarchResult.ResultType.SUCCESS) {
            String abTest = (String) response.getMarchResult().getResult();
            if (abTest != null && abTest.length() > 0) {
                baseParams.put("abtest", abTest);
            }
        }
        // [ABTEST] end

        final Map<String, String> finalBaseParams = baseParams;
        // Null becomes "" so the builder drops "bookid" rather than sending a null.
        final String bookid = (bookId == null ? "" : bookId);
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                PingbackJsonBuilder builder = new PingbackJsonBuilder();
                builder.addAll(finalBaseParams);
                // These are added after the base map, so they replace same-named base entries, but
                // only when non-empty; a null block or rseat leaves any base value in place.
                builder.add("t", action);
                builder.add("rpage", rpage);
                builder.add("rseat", rseat);
                builder.add("block", block);
                builder.add("bookid", bookid);
                // "cpack" and "upack" are filled only for the book id held in
                // RecommendConstants.id; otherwise "" is passed and the builder drops them. The
                // record is queued as type 1.
                builder.add("cpack", TextUtils.equals(bookid, RecommendConstants.id) ? JsonUtils.toJson(RecommendConstants.CPACK) : "");
                builder.add("upack", TextUtils.equals(bookid, RecommendConstants.id) ? JsonUtils.toJson(RecommendConstants.UPACK) : "");

                String json = builder.build();
                saveCommonPingbackToDb(new ComicCommonPingbackDBean(1, json, 3));
            }
        });
    }

    /**
     * Resolves "s2" and the base map exactly like behavior, but skips the abtest lookup. It sends
     * the id under "albumid" instead of "bookid", and is still queued as type 1.
     */
    public void videoBehavior(@Nullable final Object passportInfo, @NonNull final String action, @NonNull final String rpage, @Nullable final String block, @Nullable final String rseat, @Nullable final String bookId, @Nullable final String zdyData) {
        checkRPageValid(rpage);
        updateUserRecord(action, rpage);

        String parsedRPageSource = null;
        Map<String, String> baseParams = null;
        if(passportInfo == null){
            parsedRPageSource = mRPageSource;
        } else if(passportInfo instanceof String) {
            parsedRPageSource = (String) passportInfo;
        } else if(passportInfo instanceof AcgBaseCompatActivity) {
            parsedRPageSource = ((AcgBaseCompatActivity)passportInfo).getRPageSource();
        } else if(passportInfo instanceof AcgBaseCompatFragment) {
            parsedRPageSource = ((AcgBaseCompatFragment)passportInfo).getRPageSource();
        } else if(passportInfo instanceof View) {
            parsedRPageSource = RPageSourceUtils.getViewRPageSource((View) passportInfo);
        } else if(passportInfo instanceof Map){
            baseParams = (Map<String, String>)passportInfo;
        }

        if(baseParams == null) {
            baseParams = getCommonPingbackParam(AppConstants.mAppContext);
        }

        if(parsedRPageSource == null){
            parsedRPageSource = mRPageSource;
        }

        if(parsedRPageSource != null){
            baseParams.put("s2", parsedRPageSource);
        }

        if(!TextUtils.isEmpty(zdyData)) {
            baseParams.put("zdydata", zdyData);
        }

        final Map<String, String> finalBaseParams = baseParams;
        final String bookid = (bookId == null ? "" : bookId);
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                PingbackJsonBuilder builder = new PingbackJsonBuilder();
                builder.addAll(finalBaseParams);
                builder.add("t", action);
                builder.add("rpage", rpage);
                builder.add("rseat", rseat);
                builder.add("block", block);
                builder.add("albumid", bookid);
                builder.add("cpack", TextUtils.equals(bookid, RecommendConstants.id) ? JsonUtils.toJson(RecommendConstants.CPACK) : "");
                builder.add("upack", TextUtils.equals(bookid, RecommendConstants.id) ? JsonUtils.toJson(RecommendConstants.UPACK) : "");

                String json = builder.build();
                saveCommonPingbackToDb(new ComicCommonPingbackDBean(1, json, 3));
            }
        });
    }


    /**
     * The map is the whole event: "rpage" and "t" are read from it only for the user record. On
     * the io thread, "s2" is added only when the map lacks that key and mRPageSource is non-empty.
     */
    public void behavior(Map<String, String> baseParams) {
        String rpage = baseParams.get("rpage");
        String action = baseParams.get("t");
        checkRPageValid(rpage);
        updateUserRecord(action, rpage);

        Schedulers.io().scheduleDirect(() -> {
            PingbackJsonBuilder builder = new PingbackJsonBuilder();
            builder.addAll(baseParams);
            if (!TextUtils.isEmpty(mRPageSource) && !baseParams.containsKey("s2")) {
                builder.add("s2", mRPageSource);
            }

            saveCommonPingbackToDb(new ComicCommonPingbackDBean(1, builder.build(), 3));
        });
    }

    private void checkRPageValid(String rpeag){
    }

    /**
     * Only a click action with a non-null rpage updates the "SubRPage" record; any other action
     * changes nothing.
     */
    private void updateUserRecord(String action, String rpage) {
        if(action != null && TextUtils.equals(action, PingbackParams.CLICK_ACTION)) {
            if(rpage != null) {
                UserActionRecordUtils.updateActivity("SubRPage", rpage);
            }
        }
    }

    /**
     * No common parameters are merged; the caller's map supplies them and its "rpage" feeds the
     * user record. The card fields are layered on top, "s2" follows the same rule as
     * behavior(Map), and the record is queued as type 1.
     */
    public void sendHomeCardBehaviorPingback(Map<String,String> baseParams, final String action, final String block, final String rseat, final String bookid, final String cardname, final String cardType) {
        final Map<String, String> finalBaseParams = baseParams;
        updateUserRecord(action, baseParams.get("rpage"));
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                PingbackJsonBuilder builder = new PingbackJsonBuilder();
                builder.addAll(finalBaseParams);
                builder.add("t", action);
                builder.add("rseat", rseat);
                builder.add("block", block);
                builder.add("bookid", bookid);
                builder.add("card", cardname);
                builder.add("cstyle", cardType);

                if (!TextUtils.isEmpty(mRPageSource) && !finalBaseParams.containsKey("s2")) {
                    builder.add("s2", mRPageSource);
                }

                String json = builder.build();
                saveCommonPingbackToDb(new ComicCommonPingbackDBean(1, json, 3));
            }
        });
    }

    /**
     * Sends the caller's map unchanged as a type 3 record.
     */
    public void sendReaderPingback(final Map<String,String> baseParams) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                PingbackJsonBuilder builder = new PingbackJsonBuilder();
                builder.addAll(baseParams);
                String json = builder.build();
                saveCommonPingbackToDb(new ComicCommonPingbackDBean(3, json, 3));
            }
        });
    }

    /**
     * Layers the listed fields over the caller's map without adding "t". Null or blank arguments
     * are dropped by the builder, cpack/upack follow the RecommendConstants.id rule, and the
     * record is queued as type 2.
     */
    public void sendCustomizedPingback(final Map<String, String> baseParams, final String rpage, final String block, final String rseat, final String bookid, final String zdy, final String tnum, final String renum, final String extraParam, final String feedId) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                PingbackJsonBuilder builder = new PingbackJsonBuilder();
                builder.addAll(baseParams);
                builder.add("rpage", rpage);
                builder.add("block", block);
                builder.add("rseat", rseat);
                builder.add("bookid", bookid);
                builder.add("zdy", zdy);
                builder.add("tnum", tnum);
                builder.add("renum", renum);
                builder.add("feedid", feedId);
                builder.add("cpack", TextUtils.equals(bookid, RecommendConstants.id) ? JsonUtils.toJson(RecommendConstants.CPACK) : "");
                builder.add("upack", TextUtils.equals(bookid, RecommendConstants.id) ? JsonUtils.toJson(RecommendConstants.UPACK) : "");

                String json = builder.build();
                saveCommonPingbackToDb(new ComicCommonPingbackDBean(2, json, 3));
            }
        });
    }

    /**
     * Unlike the other map senders, this merges the common parameters into the caller's map on the
     * io thread. putAll lets common values replace same keys the caller set, e.g. a caller's
     * "stime" or "rn", and the caller's map is changed.
     */
    public void sendCustomizedPingback(final Map<String, String> baseParams) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = getCommonPingbackParam(AppConstants.mAppContext);
                baseParams.putAll(params);

                PingbackJsonBuilder builder = new PingbackJsonBuilder();
                builder.addAll(baseParams);
                String json = builder.build();
                saveCommonPingbackToDb(new ComicCommonPingbackDBean(2, json, 3));
            }
        });
    }

    /**
     * Queues the map unchanged as type 9.
     */
    public void sendVideoTimePingback(final Map<String, String> baseParams) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                PingbackJsonBuilder builder = new PingbackJsonBuilder();
                builder.addAll(baseParams);
                String json = builder.build();
                saveCommonPingbackToDb(new ComicCommonPingbackDBean(9, json, 3));
            }
        });
    }

    /**
     * Queues the map unchanged as type 13.
     */
    public void sendCloudSearchPingback(final Map<String, String> baseParams) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                PingbackJsonBuilder builder = new PingbackJsonBuilder();
                builder.addAll(baseParams);
                String json = builder.build();
                saveCommonPingbackToDb(new ComicCommonPingbackDBean(13, json, 3));
            }
        });
    }

    /**
     * Queues the map unchanged as type 16.
     */
    public void sendBabelCloudSearchPingback(final Map<String, String> baseParams) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                PingbackJsonBuilder builder = new PingbackJsonBuilder();
                builder.addAll(baseParams);
                String json = builder.build();
                saveCommonPingbackToDb(new ComicCommonPingbackDBean(16, json, 3));
            }
        });
    }

    /**
     * Queues the map unchanged as type 10.
     */
    public void sendLightNovelTimePingback(final Map<String, String> baseParams) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                PingbackJsonBuilder builder = new PingbackJsonBuilder();
                builder.addAll(baseParams);
                String json = builder.build();
                saveCommonPingbackToDb(new ComicCommonPingbackDBean(10, json, 3));
            }
        });
    }

    /**
     * Passes null for feedId, so the builder leaves "feedid" out.
     */
    public void sendCustomizedPingback(Map<String, String> baseParams, String rpage, String block, String rseat, String bookid, String zdy, String tnum, String renum, String extraParam) {
        sendCustomizedPingback(baseParams, rpage, block, rseat, bookid, zdy, tnum, renum, extraParam, null);
    }

    /**
     * Builds and queues on the caller's thread, with no scheduler hop, as a type 14 record.
     */
    public void sendMonitorPingback(Map<String, String> baseParams, String type, String data) {
        PingbackJsonBuilder builder = new PingbackJsonBuilder();
        builder.addAll(baseParams);
        builder.add("type", type);
        builder.add("data", data);
        String json = builder.build();
        saveCommonPingbackToDb(new ComicCommonPingbackDBean(14, json, 3));
    }

    /**
     * "pu", "p1", "v", "t" and "hu" override the caller's same keys when non-empty. "hu" is "13"
     * when isFun() is true, else "-1". The record is queued as type 15.
     */
    public void sendBabelPagePingback(final Map<String, String> baseParams) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                PingbackJsonBuilder builder = new PingbackJsonBuilder();
                builder.addAll(baseParams);

                builder.add("pu", UserInfoModule.getUserId());

                builder.add("p1", "2_24_250");
                builder.add("v", ComicUtilsModule.getAppVersion());
                builder.add("t", "22");
                builder.add("hu", UserInfoModule.isFun() ? "13":"-1");

                String json = builder.build();
                saveCommonPingbackToDb(new ComicCommonPingbackDBean(15, json, 3));
            }
        });
    }

    /**
     * Queues the map unchanged as type 15, the same type the babel page event uses.
     */
    public void sendBabelLaunchPingback(final Map<String, String> baseParams) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                PingbackJsonBuilder builder = new PingbackJsonBuilder();
                builder.addAll(baseParams);
                String json = builder.build();
                saveCommonPingbackToDb(new ComicCommonPingbackDBean(15, json, 3));
            }
        });
    }

    /**
     * The queue is in memory only; records stay here until getsCommonPingback drains them.
     */
    private void saveCommonPingbackToDb(ComicCommonPingbackDBean bean) {
        if(bean == null){
            return;
        }
        synchronized (sCommonPingback) {
            sCommonPingback.add(bean);
        }
    }

    /**
     * Queues two records: a launch record of type 0 from the first map, and a babel launch record
     * of type 15 with "t" = "3" and the given tm. Fields are gathered on the caller's thread and
     * only the JSON build is scheduled.
     */
    public void sendLaunchPingback(Context context, String tm) {
        Map<String, String> params = new HashMap<>();

        params.put("p1", "2_24_250");
        params.put("u", QYContextModule.getQiyiId(context));
        params.put("qyidv2", QYContextModule.getQiyiIdV2(context));

        params.put("pu", UserInfoModule.getUserId());
        params.put("v", ComicUtilsModule.getAppVersion());
        params.put("rn"	,  "" + (int)(Math.random()*1000));//取0 到 1000间的随机数
        params.put("net_work", NetUtils.getNetworkTypeName(context));
        params.put("ua_model", Build.MODEL);
        params.put("mhv", ComicUtilsModule.getAppVersion());
        params.put("stime", Long.toString(System.currentTimeMillis()));
        params.put("ss",  AppInitializer.getExportKey());
        params.put("s1",  mSS);
        params.put("os", Build.VERSION.RELEASE);
        params.put("cvip", UserInfoModule.getCVip());
        params.put("brand", Build.BRAND);
        params.put("operator", OperatorUtils.getOperatorType(context));
        params.put("ip_address", NetUtils.getIpAddress(context));

        params.put("iqid", ComicUtilsModule.getIQID(context));
        params.put("biqid", ComicUtilsModule.getBaseIQID(context));
        params.put("rid", ComicUtilsModule.getRID(context));

        params.put("imei", QyContext.getIMEI(AppConstants.mAppContext));
        params.put("androidid", Md5Utils.getMD5(QyContext.getAndroidId(AppConstants.mAppContext)));
        params.put("macaddress", QyContext.getMacAddress(AppConstants.mAppContext));

        // Null helper results become "" so addAll, which does not filter, writes an empty value
        // instead of a null.
        replaceNullWithEmpty(params);
        sendLaunchPingback(params);

        long time = System.currentTimeMillis();

        String ceid = QYContextModule.getQiyiId(context);

        Map<String, String> priObj = new HashMap<>();

        priObj.put("ss",  AppInitializer.getExportKey());
        priObj.put("s1",  mSS);
        priObj.put("u", QYContextModule.getQiyiId(context));

        priObj.put("pu", UserInfoModule.getUserId());
        priObj.put("rn", Long.toString(time));
        priObj.put("p1", "2_24_250");
        priObj.put("v", ComicUtilsModule.getAppVersion());
        priObj.put("dfp",  PingbackParameters.getDfp(context));

        priObj.put("de",  Md5Utils.getMD5(ceid + COLD_START_TIME));
        priObj.put("stime", Long.toString(time));
        priObj.put("os", "Android");
        priObj.put("t", "3");
        // Height comes first, e.g. a 1920-high, 1080-wide screen gives "1920x1080".
        priObj.put("re",  ScreenUtils.getScreenHeight() + "x" + ScreenUtils.getScreenWidth());
        priObj.put("tm", tm);
        priObj.put("model", Build.MODEL);

        priObj.put("ntwk", NetUtils.getNetworkTypeName(context));

        priObj.put("osv", Build.VERSION.RELEASE);
        priObj.put("mkey",  AppInitializer.getExportKey());
        priObj.put("hu", UserInfoModule.isFun() ? "13":"-1");
        priObj.put("iqid", ComicUtilsModule.getIQID(context));
        priObj.put("biqid", ComicUtilsModule.getBaseIQID(context));

        priObj.put("rid", ComicUtilsModule.getRID(context));


        replaceNullWithEmpty(priObj);
        sendBabelLaunchPingback(priObj);

    }

    /**
     * Same babel shape as the launch record but with "t" = "14", queued as type 15.
     */
    public void sendExitPingback(Context context, String tm) {
        long time = System.currentTimeMillis();

        Map<String, String> priObj = new HashMap<>();

        priObj.put("u", QYContextModule.getQiyiId(context));

        priObj.put("pu", UserInfoModule.getUserId());
        priObj.put("rn", Long.toString(time));
        priObj.put("p1", "2_24_250");
        priObj.put("v", ComicUtilsModule.getAppVersion());
        priObj.put("dfp", PingbackParameters.getDfp(context));

        priObj.put("de", Md5Utils.getMD5(QYContextModule.getQiyiId(context) + COLD_START_TIME));
        priObj.put("stime", Long.toString(time));
        priObj.put("os", "Android");
        priObj.put("t", "14");
        priObj.put("tm", tm);

        priObj.put("ntwk", NetUtils.getNetworkTypeName(context));
        priObj.put("model", Build.MODEL);

        priObj.put("mkey",  AppInitializer.getExportKey());
        priObj.put("osv", Build.VERSION.RELEASE);
        priObj.put("hu", UserInfoModule.isFun() ? "13":"-1");

        priObj.put("iqid", ComicUtilsModule.getIQID(context));
        priObj.put("biqid", ComicUtilsModule.getBaseIQID(context));
        priObj.put("s1", mSS);
        // Uses mSS when it has been set, otherwise falls back to the export key, so "ss" is
        // non-empty whenever either one is.
        priObj.put("ss", TextUtils.isEmpty(mSS) ? AppInitializer.getExportKey() : mSS);

        replaceNullWithEmpty(priObj);
        sendBabelLaunchPingback(priObj);
    }

    /**
     * Assembles the start fields and hands them with tm3 to the private overload. There "pf", "p",
     * "p1", "t", "crpo" and "tm3" are added again over this map on the io thread.
     */
    public void sendAPPStartPingback(String tm3, String pchv) {
        Map<String, String> priObj = new HashMap<>();
        priObj.put("pf", ComicUtilsModule.getPf());
        priObj.put("p", ComicUtilsModule.getP());
        priObj.put("p1", ComicUtilsModule.getP1());
        String cid = CacheQiyiIdUtil.getCacheQiyiID(AppConstants.mAppContext);
        // An empty or missing cached id becomes "" so "u" is always present in the map.
        priObj.put("u", TextUtils.isEmpty(cid) ? "" : cid);
        priObj.put("pu", "" + UserInfoModule.getUserId());
        priObj.put("v", ComicUtilsModule.getAppVersion());
        priObj.put("os", Build.VERSION.RELEASE);
        priObj.put("net", NetUtils.getNetworkTypeName(AppConstants.mAppContext));
        priObj.put("mkey",  AppInitializer.getExportKey());
        priObj.put("brand", Build.BRAND);
        priObj.put("ua", Build.MODEL);
        priObj.put("t", "50318_1");
        priObj.put("crpo", "0");
        priObj.put("pchv", pchv);
        priObj.put("tm3", tm3);
        priObj.put("iqid", ComicUtilsModule.getIQID(AppConstants.mAppContext));
        priObj.put("biqid", ComicUtilsModule.getBaseIQID(AppConstants.mAppContext));

        replaceNullWithEmpty(priObj);
        sendAPPStartPingback(priObj, tm3);
    }

    /**
     * Returns early for a null or empty map. Replacing the value of an existing key does not
     * change the HashMap's structure, so writing during keySet iteration does not break the loop.
     */
    private void replaceNullWithEmpty(Map<String,String> map){
        if(CollectionUtils.isNullOrEmpty(map)){
            return;
        }
        for(String key : map.keySet()){
            if(map.get(key) == null){
                map.put(key, "");
            }
        }
    }

    /**
     * Collects fields into a map and serializes it with JsonUtils. A later add or addAll overrides
     * earlier entries with the same key.
     */
    private class PingbackJsonBuilder{
        private Map<String,Object> mMap;

        public PingbackJsonBuilder(){
            mMap = new HashMap<>();
        }

        /**
         * Drops null or blank keys and values, e.g. add("rseat", "  ") leaves any existing "rseat"
         * unchanged.
         */
        public PingbackJsonBuilder add(String key, String value){
            if(key != null && value != null && !"".equals(key.trim()) && !"".equals(value.trim())){
                mMap.put(key, value);
            }
            return this;
        }

        /**
         * Copies every entry as is, including empty and null values, unlike add.
         */
        public PingbackJsonBuilder addAll(Map<String,String> baseParam){
            if(baseParam != null && baseParam.size() != 0) {
                mMap.putAll(baseParam);
            }
            return this;
        }

        /**
         * Returns null when nothing was collected; the bean is then created with a null JSON
         * string.
         */
        public String build(){
            if(mMap.size() == 0){
                return null;
            }

            return JsonUtils.toJson(mMap);
        }
    }
}
