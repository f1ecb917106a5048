/*
 * Builds pingback parameter maps from device, user and page data, turns each map into a JSON
 * string with the inner ParamBuilder, and appends it as a ComicCommonPingbackDBean to one static
 * list shared by every instance; drainPendingPingbacks empties that list, and nothing here
 * transmits the beans. Most senders build in a task on RxJava's io scheduler, so values such as
 * PendingState or a caller's map are read when the task runs. Rpage bookkeeping through
 * recordRpageInfo, and in sendObjectPingback a synchronous March lookup for abtest, happen on the
 * caller's thread first. The static timers are armed by markStartTime, or by resetPageStart
 * followed by markPageStart, and are consumed by sendPageDuration. The many one-line methods near
 * the end forward to a few core senders, chiefly sendObjectPingback, sendParamsPingback and
 * sendBookPingback.
 */
package com.iqiyi.acg.runtime.basemodules;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.iqiyi.acg.biz.cartoon.database.bean.pingback.ComicCommonPingbackDBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchCall;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.PendingState;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.ActivityNodeManager;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceIdUtil;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.RPageSourceUtils;
import com.iqiyi.psdk.base.PBUtil;

import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.context.QyContext;

/**
 * Only sourceId and ceToken belong to an instance; the queue, push id, s1 value and both timers
 * are static, so every sender, however constructed, writes into the same queue.
 */
public class PingbackSender {
    /**
     * Zero means unarmed; markStartTime sets it, and sendPageDuration reports it and sets it back
     * to zero, taking it in preference to pageStartNanos.
     */
    public static long startTimeNanos = 0;
    /**
     * Only sendStartupPingback reads this, as "s1", and it does so when its io task runs, so a
     * value set after that call but before the task executes may still be sent.
     */
    private static String s1Value = "";

    /**
     * Every read and write synchronizes on this list itself, which is why it is final; go through
     * enqueuePingback and drainPendingPingbacks rather than touching it directly.
     */
    private static final List<ComicCommonPingbackDBean> pendingPingbacks = new ArrayList<>();

    /**
     * When non-empty, sendStartupPingback sends it with the channel appended as "pushid".
     */
    private static String pushId = "";

    /**
     * This is a non-static inner class, so only instance methods can create one. Values go into an
     * Object map so that putAllObjects can take non-String values. put filters blank entries, but
     * the two putAll methods copy everything, so an empty string arriving in a map, such as the ""
     * for s3 and s4 from buildCommonParams, reaches the JSON, while the same value passed to put
     * is dropped.
     */
    private class ParamBuilder {
        /**
         * A later entry overwrites an earlier one with the same key, so the order of calls in each
         * sender decides which value wins; for example, a p1 in the caller's map is replaced by a
         * non-blank p1 put afterwards.
         */
        private Map<String, Object> params = new HashMap<>();

        public ParamBuilder() {

        }

        // blank keys and values are skipped
        public ParamBuilder put(String key, String value) {
            // trim makes whitespace-only values count as blank: put("rseat", " ") adds nothing and
            // leaves any rseat copied earlier by a putAll call in place.
            if (key != null && value != null && !"".equals(key.trim()) && !"".equals(value.trim())) {
                params.put(key, value);
            }
            return this;
        }

        public ParamBuilder putAllObjects(Map<String, Object> params) {
            // A null or empty map is ignored, so senders can pass a nullable map straight through.
            if (params != null && params.size() != 0) {
                this.params.putAll(params);
            }
            return this;
        }

        /**
         * Null and empty maps are handled as in putAllObjects, and the values are copied without
         * the blank check.
         */
        public ParamBuilder putAllParams(Map<String, String> params) {
            if (params != null && params.size() != 0) {
                this.params.putAll(params);
            }
            return this;
        }

        public String build2() {
            // An empty builder yields null rather than "{}", so a sender given an empty map and no
            // added fields queues a bean whose string is null.
            if (params.size() == 0) {
                return null;
            }
            return JsonUtils.toJson(params);
        }
    }

    public static void markStartTime() {
        // Arms the timer that the next sendPageDuration checks first; calling it again before that
        // report just moves the start.
        startTimeNanos = System.nanoTime();
    }

    /**
     * This has three states: -1 means armed by resetPageStart; 0 means not armed, which is both
     * its initial value and what sendPageDuration leaves after a report; any other value is the
     * start time. markPageStart records only while the value is -1, so a second mark before the
     * next report keeps the first time, and no mark takes effect until resetPageStart has run at
     * least once.
     */
    private static long pageStartNanos = 0;
    public static void markPageStart() {
        if (pageStartNanos == -1) {
            pageStartNanos = System.nanoTime();
        }
    }

    /**
     * Must run before markPageStart. It also discards an unreported start, so sendPageDuration
     * skips the page branch until a new mark.
     */
    public static void resetPageStart() {
        pageStartNanos = -1;
    }

    /**
     * The default page source, which most senders write as s2; it is null when the no-argument
     * constructor is used.
     */
    private final String sourceId;

    public PingbackSender(String pageSource) {
        sourceId = pageSource;
    }

    public PingbackSender() {
        sourceId = null;
    }



    public static List<ComicCommonPingbackDBean> drainPendingPingbacks() {
        // The copy and the clear happen under one lock, so each queued bean goes to exactly one
        // drain: a concurrent enqueue lands either in this snapshot or in the next. The returned
        // list is a separate copy, so clearing the shared list does not affect it.
        synchronized (pendingPingbacks) {
            ArrayList<ComicCommonPingbackDBean> pending = new ArrayList<>(pendingPingbacks);
            pendingPingbacks.clear();
            return pending;
        }
    }

    private void enqueuePingback(ComicCommonPingbackDBean pingback) {
        // A null bean is dropped silently rather than stored.
        if (pingback == null) {
            return;
        }
        synchronized (pendingPingbacks) {
            pendingPingbacks.add(pingback);
        }
    }

    private Map<String, String> fillDefaultParams(Map<String, String> params) {
        // Defaults are filled only when t is one of these three values; for any other t, or no t,
        // the map comes back untouched. The map is changed in place and returned, and it must not
        // be null. For example, {"t":"48","inittype":"-1"} gains s2, s3 and s4 as "0" and mkey
        // from the export key (or "0" when that key is empty), and inittype becomes "0".
        if (params.get("t") != null && ("47".equals(params.get("t")) || "48".equals(params.get("t")) || "49".equals(params.get("t")))) {
            if (TextUtils.isEmpty(params.get("s2"))) {
                params.put("s2", "0");
            }
            if (TextUtils.isEmpty(params.get("s3"))) {
                params.put("s3", "0");
            }
            if (TextUtils.isEmpty(params.get("s4"))) {
                params.put("s4", "0");
            }
            if (TextUtils.isEmpty(params.get("mkey"))) {
                if (TextUtils.isEmpty(AppInitializer.getExportKey())) {
                    params.put("mkey", "0");
                } else {
                    params.put("mkey", AppInitializer.getExportKey());
                }
            }
            if (TextUtils.isEmpty(params.get("inittype")) || ( params.get("inittype") != null && "-1".equals(params.get("inittype")) ) ) {
                params.put("inittype", "0");
            }
        }
        return params;
    }

    private void fillNullValues(Map<String, String> params) {
        // Null values are replaced with "", so they appear in the JSON as empty strings after
        // putAllParams. For the HashMaps passed here, replacing the value of a key that already
        // exists is not a structural change, so this loop does not throw a
        // ConcurrentModificationException.
        if (CollectionUtils.isEmpty(params)) {
            return;
        }
        for (String key: params.keySet()) {
            if (params.get(key) == null) {
                params.put(key, "");
            }
        }
    }

    public static void setS1Value(String value) {
        // Affects only startup pingbacks whose task has not yet run.
        s1Value = value;
    }


    public static void setPushId(String pushId) {
        PingbackSender.pushId = pushId;
    }

    /**
     * 发送打开应用pingback
     *
     * @param context
     */
    public void sendStartupPingback(final Context context) {
        // Every value is read inside the io task rather than at call time, and the task keeps the
        // given context for the channel and id lookups. fillNullValues blanks null results and
        // putAllParams copies them as empty strings, so the bean carries every key listed here
        // except pushid, which appears only when a push id is set.
        Schedulers.io().scheduleDirect(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("t", "3");
            params.put("p1", "2_24_250");
            params.put("u", DeviceIds.getChannel(context));
            params.put("qyidv2", DeviceIds.getQiyiIdV2(context));
            params.put("pu", UserInfoModule.getUserId());
            params.put("v", DeviceInfo.getAppVersion());
            // A random integer from 0 to 999; buildCommonParams instead uses the timestamp as rn.
            params.put("rn", "" + (int)(Math.random() * 1000));
            params.put("ua_model", Build.MODEL);
            params.put("mhv", DeviceInfo.getAppVersion());
            params.put("stime", Long.toString(System.currentTimeMillis()));
            params.put("ss", AppInitializer.getExportKey());
            params.put("s1", s1Value);
            params.put("os", Build.VERSION.RELEASE);
            params.put("cvip", UserInfoModule.getCVip());
            params.put("brand", Build.BRAND);
            params.put("iqid", DeviceInfo.getIqid(context));
            params.put("biqid", DeviceInfo.getBaseIqid(context));
            params.put("ismsgon", DeviceInfo.getNotificationStatus());
            if (!TextUtils.isEmpty(pushId)) {
                // The channel is appended directly: push id "abc" with channel "x" gives "abcx".
                params.put("pushid", pushId + DeviceIds.getChannel(context));
            }
            params.put("mkey", AppInitializer.getExportKey());
            params.put("inittype", "" + AppGlobals.logLevel);

            fillNullValues(params);

            ParamBuilder builder = new ParamBuilder();
            builder.putAllParams(params);
            String pbString = builder.build2();
            // Queued with type code 0, which no other sender here uses.
            enqueuePingback(new ComicCommonPingbackDBean(0, pbString, 3));
        });

    }

    public static void sendPageDuration(Context context, String activityName) {
        // The process timer takes priority over the page timer, and each call reports at most one
        // duration. Dividing nanoseconds by 1,000,000 gives milliseconds, so 2,500,000,000 ns
        // becomes "2500"; sendPushPingback sends it as tm3 with activityName as pchv.
        if (startTimeNanos != 0) {
            new PingbackSender().sendPushPingback(String.valueOf((System.nanoTime() - startTimeNanos)/ (1000000) ), activityName);
            // Resetting to zero means each start is reported once; the next report needs a new
            // markStartTime.
            startTimeNanos = 0;
        } else if (pageStartNanos != 0 && pageStartNanos != -1) {
            new PingbackSender().sendPushPingback(String.valueOf((System.nanoTime() - pageStartNanos)/ (1000000) ), activityName);
            // Set to 0 rather than -1, so markPageStart has no effect until resetPageStart arms it
            // again.
            pageStartNanos = 0;
        }

    }


    public Map<String, String> buildCommonParams(Context context) {
        // Whatever context is passed, the lookups below use AppGlobals.appContext.
        context = AppGlobals.appContext;
        // One timestamp feeds stime, rn and, on the first call, the ce token, so within one call
        // those three values agree.
        long time = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        String channel = DeviceIds.getChannel(context);
        params.put("de", QyContext.getSid(context));
        params.put("dfp", DeviceInfo.getDfp());
        params.put("hu", PBUtil.getAllVipTypes());
        params.put("mkey", AppInitializer.getExportKey());
        params.put("mod", "cn_s");
        params.put("model", Build.MODEL);
        params.put("osv", Build.VERSION.RELEASE);
        params.put("p1", "2_24_250");
        // pu is added only for a logged-in user; buildBasePingbackParams follows the same rule,
        // while sendStartupPingback and sendPushPingback always add it.
        if(UserInfoModule.isLogin()){
            params.put("pu", UserInfoModule.getUserId());
        }
        params.put("sid", "2_24_250");
        params.put("stime", "" + Long.toString(time));
        params.put("u", channel);
        params.put("v", DeviceInfo.getAppVersion());
        // ce is computed once per instance and then reused. A first call with channel "c" at time
        // 1000 hashes "c10001000", and later calls on the same sender send that ce with newer
        // stime and rn values.
        if (ceToken == null) {
            ceToken = Md5Utils.md5(channel + time + time);
        }
        params.put("ce", ceToken);
        params.put("rn", "" + time);
        params.put("bstp", "103");
        if (!TextUtils.isEmpty(sourceId)) {
            params.put("s2", sourceId);
        }
        // s3 and s4 are present as empty strings and survive putAllParams into the JSON; callers
        // of sendBabelPingback can overwrite them by supplying their own.
        params.put("s3", "");
        params.put("s4", "");

        return params;
    }


    public void sendSearchPagePingback(Map<String, String> params, String workType, String sd, int page, int order) {
        // This part runs on the caller's thread; only serialization and queuing are deferred to
        // the task.
        Map<String, Object> realparams = new HashMap<>();
        Map<String, String> searchData = new HashMap<>();
        searchData.put("work_type", workType);
        searchData.put("page", String.valueOf(page));
        searchData.put("order", String.valueOf(order));

        realparams.put("zdy", "search" );
        realparams.put("zdydata", sd);
        // searchdata is itself a JSON string, with keys work_type, page and order, nested inside
        // the outer JSON; page and order are sent as text, so page 2 becomes "2".
        realparams.put("searchdata", new Gson().toJson(searchData));
        // The caller's map goes in last, so its zdy, zdydata or searchdata entries override the
        // ones set above; params must not be null, because HashMap.putAll rejects null.
        realparams.putAll(params);
        Schedulers.io().scheduleDirect(() -> {
            ParamBuilder builder = new ParamBuilder();
            builder.putAllObjects(realparams);
            String pbString = builder.build2();
            enqueuePingback(new ComicCommonPingbackDBean(12, pbString, 3));
        });

    }


    /**
     * Null until the first buildCommonParams call on this instance; nothing resets it afterwards.
     */
    String ceToken = null;

    /**
     * Returns a fresh mutable map on each call, so callers such as sendObjectPingback and
     * sendSearchPingback can add to it. Compared with buildCommonParams, it uses the passed
     * context and a random rn, adds qyidv2, cvip and the device identifiers, and has no ce, s3 or
     * s4.
     */
    public Map<String, String> buildBasePingbackParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("p1", "2_24_250");
        params.put("u", DeviceIds.getChannel(context));
        params.put("qyidv2", DeviceIds.getQiyiIdV2(context));
        if(UserInfoModule.isLogin()){
            params.put("pu", UserInfoModule.getUserId());
        }
        params.put("cvip", UserInfoModule.getCVip());
        params.put("v", DeviceInfo.getAppVersion());
        params.put("rn", "" + (int)(Math.random() * 1000));
        params.put("ua_model", Build.MODEL);
        params.put("mhv", DeviceInfo.getAppVersion());
        params.put("stime", Long.toString(System.currentTimeMillis()));
        params.put("ss", AppInitializer.getExportKey());
        params.put("mkey", AppInitializer.getExportKey());
        params.put("os", Build.VERSION.RELEASE);
        params.put("brand", Build.BRAND);
        params.put("iqid", DeviceInfo.getIqid(context));
        params.put("biqid", DeviceInfo.getBaseIqid(context));

        if (!TextUtils.isEmpty(sourceId)) {
            params.put("s2", sourceId);
        }

        return params;
    }

    /**
     * The second argument becomes tm3; sendPushPingback passes its duration here, not a page name.
     * The pf, p, p1, t and crpo values put after the map override the map's values only when they
     * are non-blank, so a blank version part leaves whatever the map held.
     */
    private void sendCustomPingback(final Map<String, String> params, final String pchv) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ParamBuilder builder = new ParamBuilder();
                builder.putAllParams(params);
                builder.put("pf", DeviceInfo.getVersionMajor());
                builder.put("p", DeviceInfo.getVersionMinor());
                builder.put("p1", DeviceInfo.getVersionPatch());
                builder.put("t", "50318_1");
                builder.put("crpo", "0");
                builder.put("tm3", pchv);
                String pbString = builder.build2();
                enqueuePingback(new ComicCommonPingbackDBean(8, pbString, 3));
            }
        });
    }

    public void sendPushPingback(String tm, String pageName) {
        // The map is filled on the caller's thread, so the device id, network type and timestamp
        // reflect the moment of the call; only the final JSON step is deferred to
        // sendCustomPingback's task.
        Map<String, String> params = new HashMap<>();
        params.put("pf", DeviceInfo.getVersionMajor());
        params.put("p", DeviceInfo.getVersionMinor());
        params.put("p1", DeviceInfo.getVersionPatch());
        String deviceId = DeviceIdUtil.getDeviceId(AppGlobals.appContext);
        params.put("u", TextUtils.isEmpty(deviceId) ? "" : deviceId);
        // String concatenation turns a null user id into the text "null", so pu is never null
        // here.
        params.put("pu", "" +UserInfoModule.getUserId());
        params.put("v", DeviceInfo.getAppVersion());
        params.put("os", Build.VERSION.RELEASE);
        params.put("net", NetUtils.getNetworkTypeName(AppGlobals.appContext));
        params.put("mkey", AppInitializer.getExportKey());
        params.put("inittype", "" + AppGlobals.logLevel);
        params.put("stime", Long.toString(System.currentTimeMillis()));
        params.put("brand", Build.BRAND);
        params.put("ua", Build.MODEL);
        // sendCustomPingback puts these same t and crpo values again, and it sets tm3 from its
        // second argument; pchv is carried only in this map.
        params.put("t", "50318_1");
        params.put("crpo", "0");
        params.put("pchv", pageName);
        params.put("tm3", tm);
        params.put("iqid", DeviceInfo.getIqid(AppGlobals.appContext));
        params.put("biqid", DeviceInfo.getBaseIqid(AppGlobals.appContext));

        // Nulls returned by the getters become "", so their keys survive into the JSON.
        fillNullValues(params);
        sendCustomPingback(params, tm);
    }


    public void recordRpageInfo(String t, String rpageId, String block, String rseat) {
        // Only clicks, meaning t equals RPageRegistry.clickType, with a non-null rpage are
        // recorded, and block and rseat are stored even when null. This runs synchronously on the
        // caller's thread, so the root data already reflects the click before the pingback task
        // runs.
        if (t != null && TextUtils.equals(t, RPageRegistry.clickType) && rpageId != null) {
            ActivityNodeManager.putRootData("SubRPage", rpageId);
            ActivityNodeManager.putRootData("Block", block);
            ActivityNodeManager.putRootData("RSeat", rseat);
        }
    }

    /** Sends the pingback with the given params (as {@link #sendMapPingback}), recording a click's rpage. */
    public void recordRpageInfo(Map<String, String> params, String t, String rpage, String block, String rseat, String zdy) {
        // The arguments pass unchanged to the six-argument sendMapPingback. There the last
        // argument, named zdy, fills sendObjectPingback's bookId slot and so is sent as the
        // "bookid" field.
        sendMapPingback(params, t, rpage, block, rseat, zdy);
    }

    // no rpage check is performed
    private void checkRpage(String rpage) {
        return;
    }

    public void sendEventTypePingback(final @NonNull String eventType) {
        // Everything, including the base params, is built inside the io task.
        Schedulers.io().scheduleDirect(() -> {
            Map<String, String> params = buildBasePingbackParams(AppGlobals.appContext);
            params.put("eventType", eventType);
            try {
                // The User-Agent property is URL-encoded. The Java platform guarantees UTF-8
                // support, so the catch does not fire in practice; if it did, ua would simply be
                // left out.
                params.put("ua", URLEncoder.encode(System.getProperty("http.agent"), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            params.put("oprSys", "0");
            ParamBuilder builder = new ParamBuilder();
            builder.putAllParams(params);
            String pbString = builder.build2();
            enqueuePingback(new ComicCommonPingbackDBean(17, pbString, 3));
        });
    }

    public void sendBasicPingback(final @NonNull String t, final @NonNull String rpage, final @Nullable String block, final @Nullable String rseat) {
        // With no map, sendObjectPingback starts from base params and uses this sender's source as
        // s2. The empty bookid and itemid are dropped by ParamBuilder.put, and the empty zdydata
        // by the emptiness check.
        sendObjectPingback(null, t, rpage, block, rseat, "", "", "");
    }

    public void sendBasicPingback(final @NonNull String t, final @NonNull String rpage, final @Nullable String block, final @Nullable String rseat, final @Nullable String bookid) {
        sendObjectPingback(null, t, rpage, block, rseat, bookid, "", "");
    }

    public void sendBasicPingback(final @NonNull String t, final @NonNull String rpage, final @Nullable String block, final @Nullable String rseat, final @Nullable String bookid, final @Nullable String zdy) {
        // The zdy argument is passed as zdyData, so it is sent under the key "zdydata".
        sendObjectPingback(null, t, rpage, block, rseat, bookid, "", zdy);
    }

    public void sendMapPingback(final @Nullable Map<String, String> styleMetaInfo, final @NonNull String t, final @NonNull String rpage, final @Nullable String block, final @Nullable String rseat, final @Nullable String zdy) {
        // The sixth argument, named zdy, reaches sendObjectPingback as bookId; this is how the
        // six-argument aliases below pass their bookid. itemid and zdydata stay empty.
        sendObjectPingback(styleMetaInfo, t, rpage, block, rseat, zdy, null, null);
    }

    public void sendMapPingback(final @Nullable Map<String, String> styleMetaInfo, final @NonNull String t, final @NonNull String rpage, final @Nullable String block, final @Nullable String rseat, final @Nullable String bookid, final @Nullable String zdy) {
        // Here bookid stays bookId, and the argument named zdy takes the itemId slot and is sent
        // as "itemid"; the seven-argument aliases below rely on this to pass their itemId.
        sendObjectPingback(styleMetaInfo, t, rpage, block, rseat, bookid, zdy, null);
    }

    public void sendObjectPingback(final @Nullable Object source, final @NonNull String t, final @NonNull String rpage, final @Nullable String block, final @Nullable String rseat, final @Nullable String bookId, final @Nullable String itemId, final @Nullable String zdyData) {
        // checkRpage does nothing; recordRpageInfo runs now, on the caller's thread.
        checkRpage(rpage);
        recordRpageInfo(t, rpage, block, rseat);

        String sourceId = null;
        final Map<String, String> params;
        // The source decides both the s2 value and the base map. A String is used as s2 directly;
        // an activity or fragment supplies getRPageSource; a View goes through RPageSourceUtils; a
        // Map becomes the base map itself. Null or any other type falls back to this sender's
        // source and fresh base params.
        if (source == null) {
            sourceId = this.sourceId;
            params = null;
        } else if (source instanceof String) {
            sourceId = (String) source;
            params = null;
        } else if (source instanceof AcgBaseCompatActivity) {
            sourceId = ((AcgBaseCompatActivity)source).getRPageSource();
            params = null;
        } else if (source instanceof AcgBaseCompatFragment) {
            sourceId = ((AcgBaseCompatFragment) source).getRPageSource();
            params = null;
        } else if (source instanceof View) {
            sourceId = RPageSourceUtils.getViewRPageSource((View) source);
            params = null;
        } else if (source instanceof Map) {
            // The caller's map is used directly, not copied, so the s2, zdydata and abtest written
            // below stay in it. If that map is reused, those keys travel with it, and an abtest
            // already present skips the lookup next time. In this case s2 can come only from this
            // sender.
            params = (Map<String, String>) source;
        } else {
            params = null;
        }

        Map<String, String> commonParams = params != null? params : buildBasePingbackParams(AppGlobals.appContext);
        // A null source from an activity, fragment or View falls back to this sender's source. A
        // sender made with "home" and a View without a source sends s2 "home", while a String
        // source "detail" sends "detail". An empty String is not null, so it writes an empty s2.
        // If both are null, the base map's own s2, if any, is left as it is.
        if (sourceId == null) {
            sourceId = this.sourceId;
        }
        if (sourceId != null) {
            commonParams.put("s2", sourceId);
        }
        // zdydata is added only when non-empty, so it never clears a value already in the caller's
        // map.
        if (!TextUtils.isEmpty(zdyData)) {
            commonParams.put("zdydata", zdyData);
        }

        String abTest = commonParams.get("abtest");
        // Only when no abtest is present does a March request to ACG_TASK_COMPONENT run,
        // synchronously on the calling thread and before the task is scheduled. The result is
        // stored only on SUCCESS with a non-empty string, so a failed or empty lookup sends no
        // abtest key.
        if (TextUtils.isEmpty(abTest)) {
            Bundle freeBundle = new Bundle();
            freeBundle.putString("ACTION", "ACTION_GET_FREE_TASK_ABTEST");
            MarchCall freeRequest = March.getRequestBuilder(
                    "ACG_TASK_COMPONENT")
                    .setContext(AppGlobals.appContext)
                    .setParams(freeBundle).build();
            MarchResponse freeResponse = freeRequest.execute();

            if(freeResponse != null && freeResponse.getMarchResult() != null) {
                if(freeResponse.getResultType() == MarchResult.ResultType.SUCCESS) {
                    String abResult = (String)freeResponse.getMarchResult().getResult();
                    if (abResult != null && abResult.length() > 0) {
                        commonParams.put("abtest", abResult);
                    }
                }
            }
        }
        // Null ids become "", and ParamBuilder.put drops these empty strings below, so an absent
        // id never appears as a key.
        final String actualBookId = bookId == null ? "" : bookId;
        final String actualItemId = itemId == null ? "" : itemId;

        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ParamBuilder builder = new ParamBuilder();
                // The map is copied when the task runs, so changes made to a caller-supplied map
                // in the meantime are included.
                builder.putAllParams(commonParams);
                builder.put("t", t);
                builder.put("rpage", rpage).put("rseat", rseat).put("block", block).put("bookid", actualBookId).put("itemid", actualItemId);
                // When the book id equals PendingState.pendingTag, the pending extra and the
                // pending object are serialized, as they are at run time, into cpack and upack.
                // Otherwise put drops the "", and neither key appears.
                builder.put("cpack" ,TextUtils.equals(actualBookId, PendingState.pendingTag) ? JsonUtils.toJson(PendingState.pendingExtra) : "" );
                builder.put("upack" ,TextUtils.equals(actualBookId, PendingState.pendingTag) ? JsonUtils.toJson(PendingState.pendingObject) : "" );
                String pbString = builder.build2();
                enqueuePingback(new ComicCommonPingbackDBean(1, pbString, 3));
            }
        });
    }

    /**
     * A lighter variant with no zdydata and no abtest lookup: zdyId is sent as "aid", and videoId
     * as both "bookid" and "videoid".
     */
    public void sendObjectPingback(final @Nullable Object source, final @NonNull String t, final @NonNull String rpage, final @Nullable String block, final @Nullable String rseat, final @Nullable String zdyId, final @Nullable String videoId) {
        checkRpage(rpage);
        recordRpageInfo(t, rpage, block, rseat);

        String sourceId = null;
        final Map<String, String> params;
        if (source == null) {
            sourceId = this.sourceId;
            params = null;
        } else if (source instanceof String) {
            //如果直接传入字符串，那么取s2
            sourceId = (String) source;
            params = null;
        } else if (source instanceof AcgBaseCompatActivity) {
            sourceId = ((AcgBaseCompatActivity)source).getRPageSource();
            params = null;
        } else if (source instanceof AcgBaseCompatFragment) {
            sourceId = ((AcgBaseCompatFragment) source).getRPageSource();
            params = null;
        } else if (source instanceof View) {
            sourceId = RPageSourceUtils.getViewRPageSource((View) source);
            params = null;
        } else if (source instanceof Map) {
            // As in the eight-argument overload, the caller's map is used directly and keeps the
            // s2 written below.
            params = (Map<String, String>) source;
        } else {
            params = null;
        }

        Map<String, String> commonParams = params != null? params : buildBasePingbackParams(AppGlobals.appContext);
        if (sourceId == null) {
            sourceId = this.sourceId;
        }
        if (sourceId != null) {
            commonParams.put("s2", sourceId);
        }

        final String actualAid = zdyId == null ? "" : zdyId;
        final String actualVideoId = videoId == null ? "" : videoId;

        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ParamBuilder builder = new ParamBuilder();
                builder.putAllParams(commonParams);
                builder.put("t", t);
                // videoId goes into both bookid and videoid; the two null checks give the same
                // value, and put drops empty ids.
                builder.put("rpage", rpage).put("rseat", rseat).put("block", block).put("aid", actualAid).put("bookid", actualVideoId).put("videoid", TextUtils.isEmpty(videoId) ? "" : videoId);
                // Here the pending packs are keyed on the aid value rather than on a book id.
                builder.put("cpack" ,TextUtils.equals(actualAid, PendingState.pendingTag) ? JsonUtils.toJson(PendingState.pendingExtra) : "" );
                builder.put("upack" ,TextUtils.equals(actualAid, PendingState.pendingTag) ? JsonUtils.toJson(PendingState.pendingObject) : "" );
                String pbString = builder.build2();
                enqueuePingback(new ComicCommonPingbackDBean(1, pbString, 3));
            }
        });
    }

    /**
     * No base params are added: only the map, if any, and the explicit fields are sent. The
     * sender's source overwrites an s2 already in the caller's map, at call time. With a null map,
     * no s2 is sent at all.
     */
    public void sendItemListPingback(final @Nullable Map<String, String> styleMetaInfo, final @NonNull String t, final @NonNull String rpage, final @Nullable String block, final @Nullable String rseat, final @Nullable String itemlist) {
        checkRpage(rpage);
        recordRpageInfo(t, rpage, block, rseat);
        if (sourceId != null && styleMetaInfo != null) {
            styleMetaInfo.put("s2", sourceId);
        }
        final String aItemlist = itemlist == null ? "" : itemlist;
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ParamBuilder builder = new ParamBuilder();
                builder.putAllParams(styleMetaInfo);
                builder.put("t", t);
                builder.put("rpage", rpage).put("rseat", rseat).put("block", block);
                // The pending packs are keyed on the item list string.
                builder.put("itemlist", aItemlist).put("cpack" ,TextUtils.equals(aItemlist, PendingState.pendingTag) ? JsonUtils.toJson(PendingState.pendingExtra) : "" )
                        .put("upack" ,TextUtils.equals(aItemlist, PendingState.pendingTag) ? JsonUtils.toJson(PendingState.pendingObject) : "" );
                String pbString = builder.build2();
                enqueuePingback(new ComicCommonPingbackDBean(1, pbString, 3));
            }
        });
    }

    public void sendBookPingback(final Map<String, String> styleMetaInfo, final String rpage, final String block, final String rseat, final String bookid, final String zdy, final String tnum, final String renum, final String zdydata) {
        // Passes a null feed id, which put drops, so no feedid key appears.
        sendBookPingback(styleMetaInfo, rpage, block, rseat, bookid, zdy, tnum, renum, zdydata, null);
    }

    /**
     * Unlike the other map senders, this adds no t, no s2 and no base params, and it does not call
     * recordRpageInfo; the map must bring any of those itself.
     */
    public void sendBookPingback(final Map<String, String> styleMetaInfo, final String rpage, final String block, final String rseat, final String bookid, final String zdy, final String tnum, final String renum, final String zdydata, final String feedId) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ParamBuilder builder = new ParamBuilder();
                builder.putAllParams(styleMetaInfo);
                builder.put("rpage", rpage).put("block", block).put("rseat", rseat);
                // Each of these is dropped when blank, so a null tnum or renum leaves the map's
                // value, if any, in place.
                builder.put("bookid", bookid).put("zdy", zdy).put("tnum", tnum).put("renum", renum).put("feedid", feedId);
                builder.put("cpack" ,TextUtils.equals(bookid, PendingState.pendingTag) ? JsonUtils.toJson(PendingState.pendingExtra) : "" );
                builder.put("upack" ,TextUtils.equals(bookid, PendingState.pendingTag) ? JsonUtils.toJson(PendingState.pendingObject) : "" );
                String pbString = builder.build2();
                // Type code 2, shared with sendSearchPingback.
                enqueuePingback(new ComicCommonPingbackDBean(2, pbString, 3));
            }
        });
    }

    public void sendCardPingback(Map<String, String> str, final String t, final String block, final String rseat, final String card, final String cstyle) {
        // str must not be null. rpage is read from it for the root data and is not added again, so
        // it is sent only as the map carries it.
        recordRpageInfo(t, str.get("rpage"), block, rseat);
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ParamBuilder builder = new ParamBuilder();
                builder.putAllParams(str);
                builder.put("t", t).put("rseat", rseat).put("block", block).put("card",card).put("cstyle",cstyle);
                // Whether the key is present, not whether it is empty, decides: a map holding s2
                // as "" keeps that empty value, and the sender's source is not added. The map is
                // read at run time, on the io thread.
                if (!TextUtils.isEmpty(sourceId) && !str.containsKey("s2")) {
                    builder.put("s2",sourceId);
                }
                String pbString = builder.build2();
                enqueuePingback(new ComicCommonPingbackDBean(1, pbString, 3));
            }
        });
    }

    public void sendParamsPingback(final Map<String, String> params) {
        // The map carries every field, t and rpage included, and must not be null. recordRpageInfo
        // sees its values at call time, while the JSON is built from the map as it stands when the
        // task runs.
        String rpage = params.get("rpage");
        checkRpage(rpage);
        recordRpageInfo(params.get("t"), rpage, params.get("block"), params.get("rseat"));
        Schedulers.io().scheduleDirect(() -> {
            ParamBuilder builder = new ParamBuilder();
            builder.putAllParams(params);
            // The same s2 rule as in sendCardPingback applies.
            if (!TextUtils.isEmpty(sourceId) && !params.containsKey("s2")) {
                builder.put("s2", sourceId);
            }
            enqueuePingback(new ComicCommonPingbackDBean(1, builder.build2(), 3));
        });
    }

    /**
     * The map is copied as is, with no s2 or base params; an empty map yields a bean with a null
     * string. Type code 15 is shared with sendPayPingback.
     */
    public void sendRawPingback(final Map<String, String> params) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ParamBuilder builder = new ParamBuilder();
                builder.putAllParams(params);
                String pbString = builder.build2();
                enqueuePingback(new ComicCommonPingbackDBean(15, pbString, 3));
            }
        });
    }

    /** A click with its page, block and seat on the given params: same as sendMapPingback. */
    public void sendClickPingback(final @Nullable Map<String, String> params, final @NonNull String t, final @NonNull String rpage, final @Nullable String block, final @Nullable String rseat, final @Nullable String zdy) {
        sendMapPingback(params, t, rpage, block, rseat, zdy);
    }

    /**
     * Copies the map as is, like sendRawPingback, with type code 16.
     */
    public void sendClickPingback(Map<String, String> params) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ParamBuilder builder = new ParamBuilder();
                builder.putAllParams(params);
                String pbString = builder.build2();
                enqueuePingback(new ComicCommonPingbackDBean(16, pbString, 3));
            }
        });
    }

    /**
     * The only sender that builds and queues on the caller's thread, so the bean is already queued
     * when this returns; blank type and data values are dropped. The seven-argument overload with
     * the same name takes a different path, through sendObjectPingback.
     */
    public void sendTypedPingback(final Map<String, String> params, final String type, final String data) {
        ParamBuilder builder = new ParamBuilder();
        builder.putAllParams(params);
        builder.put("type", type).put("data", data);
        String pbString = builder.build2();
        enqueuePingback(new ComicCommonPingbackDBean(14, pbString, 3));
    }

    /**
     * fillDefaultParams runs inside the task and writes its defaults into the caller's map, which
     * must not be null. The pu, p1 and v values put afterwards override the map when non-blank,
     * and hu is always set, to "13" or "-1" depending on hasMonthlyMemberLegacy.
     */
    public void sendLaunchPingback(final Map<String, String> params) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ParamBuilder builder = new ParamBuilder();
                builder.putAllParams(fillDefaultParams(params));
                builder.put("pu", UserInfoModule.getUserId());
                builder.put("p1", "2_24_250");
                builder.put("v", DeviceInfo.getAppVersion());
                builder.put("hu", UserInfoModule.hasMonthlyMemberLegacy() ? "13" : "-1");
                String pbString = builder.build2();
                enqueuePingback(new ComicCommonPingbackDBean(19, pbString, 3));
            }
        });

    }

    /**
     * t is always "22" whatever the map holds, and so are p1 and hu; pu and v override the map
     * only when non-blank.
     */
    public void sendPayPingback(final Map<String, String> params) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ParamBuilder builder = new ParamBuilder();
                builder.putAllParams(params);
                builder.put("pu", UserInfoModule.getUserId());
                builder.put("p1", "2_24_250");
                builder.put("v", DeviceInfo.getAppVersion());
                builder.put("t", "22");
                builder.put("hu", UserInfoModule.hasMonthlyMemberLegacy() ? "13" : "-1");
                String pbString = builder.build2();
                enqueuePingback(new ComicCommonPingbackDBean(15, pbString, 3));
            }
        });
    }

    /**
     * The base params are copied into the caller's map inside the task. They therefore overwrite
     * the caller's entries on equal keys, the reverse of sendBabelPingback, and the map keeps them
     * afterwards; it must not be null.
     */
    public void sendSearchPingback(final Map<String, String> params) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                params.putAll(buildBasePingbackParams(AppGlobals.appContext));

                ParamBuilder builder = new ParamBuilder();
                builder.putAllParams(params);
                String pbString = builder.build2();
                enqueuePingback(new ComicCommonPingbackDBean(2, pbString, 3));
            }
        });

    }

    /**
     * Copies the map as is, like sendRawPingback, with type code 9.
     */
    public void sendExposurePingback(final Map<String, String> params) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ParamBuilder builder = new ParamBuilder();
                builder.putAllParams(params);
                String pbString = builder.build2();
                enqueuePingback(new ComicCommonPingbackDBean(9, pbString, 3));
            }
        });

    }

    /**
     * Copies the map as is, with type code 13.
     */
    public void sendPlayPingback(final Map<String, String> params) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ParamBuilder builder = new ParamBuilder();
                builder.putAllParams(params);
                String pbString = builder.build2();
                enqueuePingback(new ComicCommonPingbackDBean(13, pbString, 3));
            }
        });
    }

    /**
     * Copies the map as is, with type code 18; sendBabelPingback sends through here.
     */
    public void sendEventPingback(final Map<String, String> params) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ParamBuilder builder = new ParamBuilder();
                builder.putAllParams(params);
                String pbString = builder.build2();
                enqueuePingback(new ComicCommonPingbackDBean(18, pbString, 3));
            }
        });
    }

    /**
     * Copies the map as is, with type code 3.
     */
    public void sendDetailPingback(final Map<String, String> params) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ParamBuilder builder = new ParamBuilder();
                builder.putAllParams(params);
                String pbString = builder.build2();
                enqueuePingback(new ComicCommonPingbackDBean(3, pbString, 3));
            }
        });
    }

    /**
     * Copies the map as is, with type code 20.
     */
    public void sendFeedPingback(final Map<String, String> params) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ParamBuilder builder = new ParamBuilder();
                builder.putAllParams(params);
                String pbString = builder.build2();
                enqueuePingback(new ComicCommonPingbackDBean(20, pbString, 3));
            }
        });
    }

    /**
     * Behaves like the six-argument sendMapPingback: bookid arrives in sendObjectPingback as
     * bookId.
     */
    public void sendRpagePingback(final @Nullable Map<String, String> styleMetaInfo, final @NonNull String t, final @NonNull String rpage, final @Nullable String block, final @Nullable String rseat, final @Nullable String bookid) {
        sendObjectPingback(styleMetaInfo, t, rpage, block, rseat, bookid, null, null);
    }

    /*
     * The pages call the senders above under other names: a map with t, rpage, block, rseat and
     * bookid (and an item id) is sendMapPingback, the same without a map is sendBasicPingback, a
     * map with the reader's book fields is sendBookPingback, and a map alone that carries t and
     * rpage is sendParamsPingback.
     */
    public void sendPingback(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid) { sendMapPingback(params, t, rpage, block, rseat, bookid); }
    /**
     * Every alias in this group passes bookid as the sixth argument of sendMapPingback, which
     * forwards it to sendObjectPingback as bookId.
     */
    public void sendBehaviorPingback(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid) { sendMapPingback(params, t, rpage, block, rseat, bookid); }
    public void sendPingbackWithParams(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid) { sendMapPingback(params, t, rpage, block, rseat, bookid); }
    public void sendPagePingback(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid) { sendMapPingback(params, t, rpage, block, rseat, bookid); }
    public void sendBlockPingback(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid) { sendMapPingback(params, t, rpage, block, rseat, bookid); }
    public void sendCommonPingback(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid) { sendMapPingback(params, t, rpage, block, rseat, bookid); }
    public void sendClick(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid) { sendMapPingback(params, t, rpage, block, rseat, bookid); }
    public void sendPageEvent(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid) { sendMapPingback(params, t, rpage, block, rseat, bookid); }
    public void sendBehavior(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid) { sendMapPingback(params, t, rpage, block, rseat, bookid); }
    public void behavior(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid) { sendMapPingback(params, t, rpage, block, rseat, bookid); }
    public void recordClick(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid) { sendMapPingback(params, t, rpage, block, rseat, bookid); }
    public void sendClickEvent(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid) { sendMapPingback(params, t, rpage, block, rseat, bookid); }
    public void sendRpageClickPingback(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid) { sendMapPingback(params, t, rpage, block, rseat, bookid); }
    public void sendClickPingbackWithRpage(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid) { sendMapPingback(params, t, rpage, block, rseat, bookid); }
    /**
     * These seven-argument aliases send itemId as "itemid" through the seven-argument
     * sendMapPingback.
     */
    public void sendPingback(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid, String itemId) { sendMapPingback(params, t, rpage, block, rseat, bookid, itemId); }
    public void sendPingbackWithItemId(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid, String itemId) { sendMapPingback(params, t, rpage, block, rseat, bookid, itemId); }
    public void sendBehaviorPingbackWithItemId(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid, String itemId) { sendMapPingback(params, t, rpage, block, rseat, bookid, itemId); }
    public void sendClickPingbackWithItemId(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid, String itemId) { sendMapPingback(params, t, rpage, block, rseat, bookid, itemId); }
    public void sendItemClickPingback(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid, String itemId) { sendMapPingback(params, t, rpage, block, rseat, bookid, itemId); }
    public void sendClickWithIds(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid, String itemId) { sendMapPingback(params, t, rpage, block, rseat, bookid, itemId); }
    public void sendEvent(Map<String, String> params, String t, String rpage, String block, String rseat, String bookid, String itemId) { sendMapPingback(params, t, rpage, block, rseat, bookid, itemId); }
    /**
     * Here zdy is sent as zdydata by sendBasicPingback; with no map, base params and this sender's
     * source are used.
     */
    public void sendPingback(String t, String rpage, String block, String rseat, String bookid, String zdy) { sendBasicPingback(t, rpage, block, rseat, bookid, zdy); }
    public void sendBehaviorPingback(String t, String rpage, String block, String rseat, String bookid, String zdy) { sendBasicPingback(t, rpage, block, rseat, bookid, zdy); }
    public void sendBlockPingback(String t, String rpage, String block, String rseat, String bookid, String zdy) { sendBasicPingback(t, rpage, block, rseat, bookid, zdy); }
    public void sendStatPingback(String t, String rpage, String block, String rseat, String bookid, String zdy) { sendBasicPingback(t, rpage, block, rseat, bookid, zdy); }
    public void send(String t, String rpage, String block, String rseat, String bookid, String zdy) { sendBasicPingback(t, rpage, block, rseat, bookid, zdy); }
    public void sendClickEvent(String t, String rpage, String block, String rseat, String bookid, String zdy) { sendBasicPingback(t, rpage, block, rseat, bookid, zdy); }
    public void sendClickWithRpage(String t, String rpage, String block, String rseat, String bookid, String zdy) { sendBasicPingback(t, rpage, block, rseat, bookid, zdy); }
    /**
     * The four-argument form sends no book id and no zdydata.
     */
    public void sendPingback(String t, String rpage, String block, String rseat) { sendBasicPingback(t, rpage, block, rseat); }
    public void sendBehaviorPingback(String t, String rpage, String block, String rseat) { sendBasicPingback(t, rpage, block, rseat); }
    /**
     * The map must carry t and rpage itself, because neither is added here.
     */
    public void sendPingback(Map<String, String> params) { sendParamsPingback(params); }
    public void sendBehaviorPingback(Map<String, String> params) { sendParamsPingback(params); }
    public void sendCustomizedPingback(Map<String, String> params) { sendParamsPingback(params); }
    public void sendPagePingback(Map<String, String> params) { sendParamsPingback(params); }
    public void sendTimePingback(Map<String, String> params) { sendParamsPingback(params); }
    /**
     * These reach sendBookPingback, so no t, s2 or base params are added.
     */
    public void sendCustomizedPingback(Map<String, String> params, String rpage, String block, String rseat, String bookid, String zdy, String tnum, String renum, String zdydata) { sendBookPingback(params, rpage, block, rseat, bookid, zdy, tnum, renum, zdydata); }
    public void sendCustomPingbackWithParams(Map<String, String> params, String rpage, String block, String rseat, String bookid, String zdy, String tnum, String renum, String zdydata) { sendBookPingback(params, rpage, block, rseat, bookid, zdy, tnum, renum, zdydata); }
    public void sendCustomizedPingback(Map<String, String> params, String rpage, String block, String rseat, String bookid, String zdy, String tnum, String renum, String zdydata, String feedId) { sendBookPingback(params, rpage, block, rseat, bookid, zdy, tnum, renum, zdydata, feedId); }

    /** The common params go in first, so the caller's entries win on equal keys. */
    public void sendBabelPingback(Map<String, String> params) {
        // params must not be null. The merged map goes out through sendEventPingback with type
        // code 18 and carries this instance's reused ce.
        Map<String, String> all = buildCommonParams(AppGlobals.appContext);
        all.putAll(params);
        sendEventPingback(all);
    }

    public void sendAppLaunchPingback(Map<String, String> params) { sendLaunchPingback(params); }
    public void sendSearchDataPingback(Map<String, String> params, String workType, String sd, int page, int order) { sendSearchPagePingback(params, workType, sd, page, order); }
    /**
     * getCommonParams and getCommonPingbackParams return buildCommonParams, with ce, s3 and s4.
     * Despite the similar names, getBaseParams and getCommonTimePingbackParam return
     * buildBasePingbackParams.
     */
    public Map<String, String> getCommonParams(Context context) { return buildCommonParams(context); }
    public Map<String, String> getCommonPingbackParams(Context context) { return buildCommonParams(context); }
    public Map<String, String> getBaseParams(Context context) { return buildBasePingbackParams(context); }
    public Map<String, String> getCommonTimePingbackParam(Context context) { return buildBasePingbackParams(context); }
    /** The page's base params (as {@link #buildBasePingbackParams}); the record screen sends its clicks with them. */
    public Map<String, String> getRPage(Context context) { return buildBasePingbackParams(context); }
    /**
     * Unlike the map-based sendTypedPingback, this goes through sendObjectPingback on the io
     * scheduler with type code 1; zdy becomes zdydata, and itemid stays empty.
     */
    public void sendTypedPingback(Object source, String t, String rpage, String block, String rseat, String bookid, String zdy) { sendObjectPingback(source, t, rpage, block, rseat, bookid, "", zdy); }
    /**
     * This public one-argument form goes to sendParamsPingback, not to the private two-argument
     * sendCustomPingback used by push pingbacks.
     */
    public void sendCustomPingback(Map<String, String> params) { sendParamsPingback(params); }
    /**
     * bookid is "", so it is dropped, and zdy becomes zdydata.
     */
    public void sendClickPingback(String t, String rpage, String block, String rseat, String zdy) { sendBasicPingback(t, rpage, block, rseat, "", zdy); }
    /** The pingback with the page's rpage source (s2) as the last argument. */
    public void sendFullPingback(String t, String rpage, String block, String rseat, String bookid, String source) { sendObjectPingback(source, t, rpage, block, rseat, bookid, "", ""); }
    /**
     * The sixth argument here is the page source; the six-String sendPingback takes the same types
     * but treats its sixth argument as zdy.
     */
    public void sendClickPingback(String t, String rpage, String block, String rseat, String bookid, String source) { sendFullPingback(t, rpage, block, rseat, bookid, source); }
    /**
     * As with sendClickPingback, the last argument is the s2 source.
     */
    public void sendRpagePingback(String t, String rpage, String block, String rseat, String bookid, String source) { sendFullPingback(t, rpage, block, rseat, bookid, source); }

    /**
     * An event with the caller's params, tg1 added when given; aid names the item. s2 is this
     * sender's source, or the given one when the sender has none.
     */
    public void sendTrackPingback(Map<String, String> params, String t, String block, String rseat, String rpage, String s2, String tg1, String aid) {
        putIfGiven(params, "s2", s2);
        putIfGiven(params, "tg1", tg1);
        // This goes to the seven-argument overload, so aid is sent as "aid", no abtest lookup
        // runs, and bookid and videoid stay out. With a null map, s2 and tg1 are lost, and base
        // params are used instead.
        sendObjectPingback(params, t, rpage, block, rseat, aid, null);
    }

    /** A page or block view with the caller's params, tg1 added when given, extra as zdydata. */
    public void sendPageViewPingback(Map<String, String> params, String t, String rpage, String tg1, String s2, String extra) {
        putIfGiven(params, "s2", s2);
        putIfGiven(params, "tg1", tg1);
        // This goes to the eight-argument overload, so the abtest lookup may run, and put drops
        // the empty block, rseat, bookid and itemid. The given s2 survives only when this sender
        // has no source of its own.
        sendObjectPingback(params, t, rpage, "", "", "", "", extra);
    }

    /** The event with its item and the page source (s2) last, as sendFullPingback takes it. */
    public void sendPingback(String t, String rpage, String block, String rseat, String bookid, String itemId, String zdyData, String source) {
        // A null source falls back to this sender's source, and an empty one writes an empty s2.
        sendObjectPingback(source, t, rpage, block, rseat, bookid, itemId, zdyData);
    }

    /** A click inside a block's sub block: the sub block and sub rseat go with it when given. */
    public void sendClickPingbackDetailed(Map<String, String> params, String t, String rpage, String block, String rseat, String subBlock, String subRseat, String bookid) {
        // With a null map, these are dropped, and sendObjectPingback builds base params instead.
        putIfGiven(params, "subblock", subBlock);
        putIfGiven(params, "subrseat", subRseat);
        sendObjectPingback(params, t, rpage, block, rseat, bookid, "", "");
    }

    private static void putIfGiven(Map<String, String> params, String key, String value) {
        // Only a non-null map and a non-empty value lead to a put; unlike ParamBuilder.put, this
        // keeps whitespace-only values.
        if (params != null && !TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
