/*
 * Times a cold start that arrives through the push-transfer activity, splitting it into stages
 * (application attach and create, first activity create, transfer activity create and jump,
 * jump-target create) and reporting each stage and the running totals as QoS pingbacks.
 * markApplicationOnAttach resets everything and records the base time, and the mark* methods are
 * meant to be called in launch order: each ends the previous stage with end(), starts the next
 * with start(), then sendQosPart copies the finished duration into the shared sQosModel. sTimeMap
 * holds stage start times, sDurationMap the finished durations, and sendQos builds each pingback
 * on a background task. The class also exposes config-center switches for related preload and
 * try-play features and keeps a referrer-keyed cache, held in memory and on disk, that marks
 * launches as UG waterfall.
 */
package org.velreren.android.analytics.pushtransfer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.NumberUtils;

import configcenter.ConfigCenter;

import configprovider.ConfigManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.velreren.android.analytics.R;
import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.basecore.taskmanager.TM;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.DeepLinkUtil;

import spstorage.SpStorage;

import uriutils.UriUtils;

/**
 * Only static members, so any component of the launch path can report a stage without holding an
 * instance; all timing state lives until release() clears it.
 */
public class PushTransfer {
    public static final String TAG = "PushTransferUtil";
    /**
     * Log tag used only for messages about the referrer cache (checkHitCache, updateCache).
     */
    public static final String CACHE_TAG = "[CACHE]PushTransferUtil";
    public static final String FROM_PLAYER = "Player";
    public static final String FROM_WATERFALL = "WaterFall";
    public static final String FROM_HOTSPOT = "Hotspot";
    public static final String FROM_UG_WATERFALL = "UG_WATERFALL";
    /**
     * Config-center key read by getPushTransferOptString when neither SharedPreferences override
     * value is set.
     */
    private static final String KEY_OPT_SWITCH = "push_transfer_opt";
    private static final String KEY_QOS_SWITCH = "push_transfer_qos_switch";
    /**
     * Stage names double as keys in sTimeMap and sDurationMap; APP_ON_ATTACH is never started or
     * ended itself, it is written as a side effect of start/end of APP_ON_CREATE.
     */
    private static final String APP_ON_ATTACH = "AppOnAttach";
    private static final String APP_ON_CREATE = "AppOnCreate";
    private static final String APP_ON_ACTIVITY_CREATE = "AppOnActivityCreate";
    private static final String TRANSFER_ACTIVITY_ON_CREATE = "TransferActivityOnCreate";
    private static final String TRANSFER_ACTIVITY_ON_JUMP = "TransferActivityOnJump";
    private static final String JUMP_ACTIVITY_ON_CREATE = "JumpActivityOnCreate";
    /**
     * Total keys exist only in sDurationMap; each is measured from sAppOnAttachTime up to the end
     * of a stage, not between two stages.
     */
    private static final String TOTAL_DURATION_1 = "TotalDuration1";
    private static final String TOTAL_DURATION_2 = "TotalDuration2";
    private static final String TOTAL_DURATION_3 = "TotalDuration3";
    /**
     * Used only as the stage label of the default-jump report; no timing is ever kept under it.
     */
    private static final String TRANSFER_ACTIVITY_ON_DEFAULT_JUMP = "TransferActivityOnDefaultJump";

    /**
     * SharedPreferences-style storage name and key under which sCacheMap is persisted as a JSON
     * object string.
     */
    private static final String STORAGE_NAME = "HALF_PLAY_UG_STORAGE_NAME";
    private static final String CACHE_MAP = "HALF_PLAY_UG_CACHE_MAP";
    //内存缓存
    public static ConcurrentHashMap<String, String> sCacheMap = new ConcurrentHashMap<>();

    /**
     * Null until sendQosPart(APP_ON_CREATE) builds it and null again after release(); every later
     * stage writes its duration into this one object, so all sends after the first carry the
     * earlier stages' values too.
     */
    private static PushTransferQosModel sQosModel;
    /**
     * Stage -> wall-clock start time in ms, except the APP_ON_ATTACH entry, which holds the
     * elapsed ms since attach.
     */
    private static final Map<String, Long> sTimeMap = new ConcurrentHashMap<>();
    /**
     * Stage -> measured duration in ms, plus the APP_ON_ATTACH and TotalDuration entries derived
     * in end().
     */
    private static final Map<String, Long> sDurationMap = new ConcurrentHashMap<>();
    /**
     * Base for all totals and for userTime; stays 0 until markApplicationOnAttach runs, which
     * would make every "since attach" value a raw epoch time.
     */
    public static long sAppOnAttachTime = 0;
    /**
     * Cached value of the opt switch; empty means it has not been read yet, and the
     * SharedPreferences overrides rewrite it on every check.
     */
    public static String sOptStr = "";
    // 是否从push跳转进waterfall
    public static boolean sIsUgZl = false;
    // app是否是从push跳转起来的
    private static boolean sAppLaunchFromPushTransfer = false;
    /**
     * Set only through its setter and reset by clearAppLaunchFromPushTransfer.
     */
    private static boolean sLaunchSuikeFromPushTransfer = false;
    // feed流是否在播放视频，播的是ug or 热区视频
    private static boolean sWaterfallFeedIsPlayingVideo = false;
    // 是否请求到了splash数据
    public static boolean sHasSplashAd = false;
    // 标记是否命中缓存
    public static boolean sIsUgZlFromCache = false;
    /**
     * Makes the disk read in checkHitCache happen at most once per process; it is set even when
     * the stored string is empty and is never reset.
     */
    private static boolean sHasInitCache = false;

    /**
     * Returns "0" when the master try-play switch is off, otherwise the configured string, falling
     * back to "2" when the key is missing or empty.
     */
    public static String enableTryPlayOpt3() {
        if (!enableTryPlayOpt()) {
            return "0";
        }
        String option = ConfigCenter.getInstance().getString("push_transfer_try_play_opt_3");
        return TextUtils.isEmpty(option) ? "2" : option;
    }

    /**
     * Needs the master try-play switch and a UG advance-play launch; after that any value other
     * than "0", including an empty one, enables it.
     */
    public static boolean enableTryPlayOpt4() {
        if (!enableTryPlayOpt()) {
            return false;
        }
        // 不从UG进入，则不开启快速播放
        if (!PushTransferFeedQos.INSTANCE.advancePlayForUg()) {
            return false;
        }
        String option = ConfigCenter.getInstance().getString("push_transfer_try_play_opt_4");
        return TextUtils.equals(option, "0") ? false : true;
    }

    /**
     * Unlike options 2-4, this one does not consult enableTryPlayOpt(); only the UG advance-play
     * check and its own key decide it.
     */
    public static boolean enableTryPlayOpt5() {
        //不从UG进入，则不开启快速播放
        if (!PushTransferFeedQos.INSTANCE.advancePlayForUg()) {
            return false;
        }
        String option = ConfigCenter.getInstance().getString("push_transfer_try_play_opt_5");
        return TextUtils.equals(option, "0") ? false : true;
    }

    /**
     * A missing key reads as 0 here, so missing, zero and negative values all fall back to 1000
     * ms.
     */
    public static int getTryPlayOpt4Delay() {
        int delay = ConfigCenter.getInstance().getInt("push_transfer_try_play_opt_4_delay");
        return delay <= 0 ? 1000 : delay;
    }

    /**
     * release() runs first so a previous launch's model, timings and flags cannot leak into this
     * one; it also clears the launch-from-push flag, so setAppLaunchFromPushTransfer(true) only
     * sticks if it is called after this.
     */
    public static void markApplicationOnAttach() {
        release();
        sAppOnAttachTime = System.currentTimeMillis();
    }

    /**
     * Starts the APP_ON_CREATE stage only when both the isFinishing argument and the launch flag
     * are true; without this start, the later end(APP_ON_CREATE) records nothing and the attach
     * and create durations report 0.
     */
    public static void markApplicationOnCreate(boolean isFinishing) {
        if (isFinishing && isAppLaunchFromPushTransfer()) {
            start(APP_ON_CREATE);
        }
    }

    /**
     * Decides whether this launch counts as UG waterfall (sIsUgZl), then closes the
     * application-create stage and opens the first-activity stage.
     */
    public static void markApplicationOnActivityCreate(Activity activity) {
        try {
            if (!isAppLaunchFromPushTransfer()) {
                return;
            }

            if (activity != null && activity.getIntent() != null) {
                Uri uri = UriUtils.getUri(activity.getIntent());
                // A page=1 query parameter on the launch URI is taken as direct proof; only when
                // it is absent is the referrer cache consulted, and only that path sets
                // sIsUgZlFromCache.
                if (uri != null && TextUtils.equals(uri.getQueryParameter("page"), "1")) {
                    sIsUgZl = true;
                    BLog.e("HALF_PLAY", TAG, "find page=1 : sIsPushJumpWaterfall = true");
                } else {
                    //如果接口没返回page=1，那么看看内存缓存命中么，命中了，标示sIsPushJumpWaterfall = true
                    if (checkHitCache(activity)) {
                        sIsUgZl = true;
                        sIsUgZlFromCache = true;
                        BLog.e("HALF_PLAY", CACHE_TAG, "hit cache : sIsUgZlFromCache = true");
                    }
                }
            }

            // end() must run before sendQosPart so the APP_ON_CREATE duration is already in
            // sDurationMap; sendQosPart(APP_ON_CREATE) also creates a fresh sQosModel, so this
            // call is what enables every later report.
            end(APP_ON_CREATE);
            start(APP_ON_ACTIVITY_CREATE);
            sendQosPart(APP_ON_CREATE);

            // Stage pingback sent on every path that reaches here, even when no durations were
            // recorded.
            PushTransferQos.INSTANCE.sendPingback("STAGE_CREATE");
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
    }

    /**
     * Has no launch-flag check of its own; when no model exists, sendQosPart drops the report, but
     * the timing maps still get updated.
     */
    public static void markTransferActivityOnCreate() {
        try {
            end(APP_ON_ACTIVITY_CREATE);
            start(TRANSFER_ACTIVITY_ON_CREATE);
            sendQosPart(APP_ON_ACTIVITY_CREATE);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
    }

    /**
     * preloadData only matters as present or absent: any non-empty value sets hasPreloadData,
     * which sendQos reports as cache=1.
     */
    public static void markTransferActivityOnJump(String json, String preloadData) {
        try {
            end(TRANSFER_ACTIVITY_ON_CREATE);
            start(TRANSFER_ACTIVITY_ON_JUMP);
            if (sQosModel != null && !TextUtils.isEmpty(preloadData)) {
                sQosModel.hasPreloadData = true;
            }
            // A non-empty json is stored on the shared model, so it is also sent with every later
            // part, all1 and all2 report until replaced.
            sendQosPartWithJson(TRANSFER_ACTIVITY_ON_CREATE, json);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
    }

    /**
     * Reports a fallback jump without touching any timer: sendQosPart has no duration branch for
     * this stage, so only stage, from and json change on the model.
     */
    public static void markTransferActivityOnDefaultJump(String json, String from) {
        try {
            sendQosPart(TRANSFER_ACTIVITY_ON_DEFAULT_JUMP, from, json);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }

    }

    /**
     * Runs its body once per launch; the jumpActInit flag set on the first call makes later calls
     * only drop the stored transfer-jump duration and return.
     */
    public static void markJumpActivityOnCreate(String from) {
        try {
            if (!isAppLaunchFromPushTransfer() || sQosModel == null) {
                return;
            }

            if (sQosModel.jumpActInit != 0) {
                sDurationMap.remove(TRANSFER_ACTIVITY_ON_JUMP);
                return;
            }
            sQosModel.jumpActInit = 1;

            // Ends the transfer-jump stage, which also sets TotalDuration2, and opens the
            // jump-target stage that markJumpActivityOnShow or markSuikeActivityOnShow closes.
            end(TRANSFER_ACTIVITY_ON_JUMP);
            start(JUMP_ACTIVITY_ON_CREATE);

            if (TextUtils.equals(from, FROM_UG_WATERFALL)) {
                PushTransferFeedQos.INSTANCE.markActivityOnCreate();
            }

            // Sets model.from, which later decides the "_over" pingback page and which block
            // markJumpActivityOnDestroy accepts.
            sendQosPartWithFrom(TRANSFER_ACTIVITY_ON_JUMP, from);

            // all1 carries TotalDuration1 and TotalDuration2, both final by this point.
            sendQosAll1();

            PushTransferQos.INSTANCE.sendPingback(PushTransferQos.INSTANCE.getRpage(from, ""));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
    }

    /**
     * Reports at most once per launch: it proceeds only after the transfer jump was measured
     * (duration > 0) and before totalDuration3 is filled, and sendQosAll2 fills totalDuration3,
     * which closes the gate.
     */
    public static void markJumpActivityOnShow() {
        try {
            if (!isAppLaunchFromPushTransfer()) {
                return;
            }
            if (sQosModel.transferActivityOnJumpDuration > 0 && sQosModel.totalDuration3 <= 0) {
                // Ending JUMP_ACTIVITY_ON_CREATE also writes TotalDuration3, which sendQosAll2
                // reads next.
                end(JUMP_ACTIVITY_ON_CREATE);

                sendQosPart(JUMP_ACTIVITY_ON_CREATE);

                sendQosAll2();

                if (sQosModel != null) {
                    PushTransferQos.INSTANCE.sendPingback(PushTransferQos.INSTANCE.getRpage(sQosModel.from, "_over"));
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
    }

    /**
     * Same sequence and gate as markJumpActivityOnShow on the same model, so only whichever of the
     * two runs first reports for a launch.
     */
    public static void markSuikeActivityOnShow() {
        try {
            if (!isAppLaunchFromPushTransfer()) {
                return;
            }
            if (sQosModel.transferActivityOnJumpDuration > 0 && sQosModel.totalDuration3 <= 0) {
                end(JUMP_ACTIVITY_ON_CREATE);

                sendQosPart(JUMP_ACTIVITY_ON_CREATE);

                sendQosAll2();

                if (sQosModel != null) {
                    PushTransferQos.INSTANCE.sendPingback(PushTransferQos.INSTANCE.getRpage(sQosModel.from, "_over"));
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
    }

    /**
     * Ends tracking for the launch, but only for the block recorded as model.from and only once,
     * guarded by jumpActDestroy.
     */
    public static void markJumpActivityOnDestroy(String block) {
        try {
            if (!isAppLaunchFromPushTransfer() || sQosModel == null) {
                return;
            }

            if (!TextUtils.equals(block, sQosModel.from)
                    || sQosModel.jumpActDestroy != 0) {
                return;
            }
            sQosModel.jumpActDestroy = 1;

            // Whole seconds since attach, truncated: 95,400 ms gives 95.
            long userTime = (System.currentTimeMillis() - sAppOnAttachTime) / 1000;
            Map<String, String> params = new HashMap<>();
            params.put("rpage", "lq_userTime");
            params.put("s2", "ug_outside_start");
            params.put("s3", "ug_outside_start");
            params.put("rseat", userTime + "");
            params.put("lq_userTime", userTime + "");
            params.put("block", block);
            PingbackMaker.act("22", params).setGuaranteed(true).send();
            BLog.e("HALF_PLAY", TAG, "markJumpActivityOnDestroy : " + params);
            // Clears the model, timers and launch flags, so any later mark call in this process is
            // ignored until a new attach and launch flag.
            release();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
    }

    /**
     * Copies three server timing values, each defaulting to 0 when absent or not numeric; they are
     * only sent if a later report happens, as ext_13 to ext_15, and are dropped when no model
     * exists yet.
     */
    public static void markTransferActivityOnRequestEnd(HashMap<String, Object> params) {
        try {
            if (CollectionUtils.isEmpty(params) || sQosModel == null) {
                return;
            }

            sQosModel.netBizQueueTm = NumberUtils.toLong(params.get("biz_queue_t"), 0L);
            sQosModel.netBizTotalTm = NumberUtils.toLong(params.get("biz_total_tm"), 0L);
            sQosModel.netTotalTm = NumberUtils.toLong(params.get("total_tm"), 0L);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
    }

    /**
     * Also clears the push-launch flags via clearAppLaunchFromPushTransfer; the referrer cache and
     * the bind-view flag are left as they are.
     */
    private static void release() {
        sQosModel = null;
        sTimeMap.clear();
        sDurationMap.clear();
        clearAppLaunchFromPushTransfer();
        PushTransferFeedQos.INSTANCE.release();
    }

    /**
     * Starting a stage twice overwrites its start time, so the duration is measured from the
     * latest start.
     */
    private static void start(String stage) {
        if (TextUtils.equals(stage, APP_ON_CREATE)) {
            // Stores the elapsed ms since attach, not a timestamp, under APP_ON_ATTACH.
            sTimeMap.put(APP_ON_ATTACH, System.currentTimeMillis() - sAppOnAttachTime);
        }

        sTimeMap.put(stage, System.currentTimeMillis());
        BLog.e("HALF_PLAY", TAG, stage + "#start, " + (System.currentTimeMillis() - sAppOnAttachTime) + "ms");
    }

    /**
     * remove() makes each start measurable once; ending a stage that was never started (or already
     * ended) does nothing, leaving that duration missing and later reported as 0.
     */
    private static void end(String stage) {
        Long start = sTimeMap.remove(stage);
        if (start != null) {
            long duration = System.currentTimeMillis() - start;
            sDurationMap.put(stage, duration);
            BLog.e("HALF_PLAY", TAG, stage + "#end, duration=" + duration + "ms");

            // Example: attach at 1000, APP_ON_CREATE started at 1300 and ended at 1500 gives
            // APP_ON_CREATE=200 and APP_ON_ATTACH=300, the gap from attach to the create start.
            if (TextUtils.equals(stage, APP_ON_CREATE)) {
                duration = start - sAppOnAttachTime;
                sDurationMap.put(APP_ON_ATTACH, duration);
            } else if (TextUtils.equals(stage, APP_ON_ACTIVITY_CREATE)) {
                duration = System.currentTimeMillis() - sAppOnAttachTime;
                sDurationMap.put(TOTAL_DURATION_1, duration);
            } else if (TextUtils.equals(stage, TRANSFER_ACTIVITY_ON_JUMP)) {
                duration = System.currentTimeMillis() - sAppOnAttachTime;
                sDurationMap.put(TOTAL_DURATION_2, duration);
            } else if (TextUtils.equals(stage, JUMP_ACTIVITY_ON_CREATE)) {
                duration = System.currentTimeMillis() - sAppOnAttachTime;
                sDurationMap.put(TOTAL_DURATION_3, duration);
            }
        }
    }

    /**
     * These overloads pass "" for an unused argument; sendQosPart treats empty as leave the
     * model's value unchanged.
     */
    private static void sendQosPart(String stage) {
        sendQosPart(stage, "", "");
    }

    private static void sendQosPartWithFrom(String stage, String from) {
        sendQosPart(stage, from, "");
    }

    private static void sendQosPartWithJson(String stage, String json) {
        sendQosPart(stage, "", json);
    }

    /**
     * APP_ON_CREATE always builds a new model, discarding any earlier one; every other stage
     * reports only when a model already exists and fills in just its own duration field.
     */
    private static void sendQosPart(String stage, String from, String json) {
        try {
            if (TextUtils.equals(stage, APP_ON_CREATE)) {
                sQosModel = PushTransferQosModel.PushTransferQosModelBuilder.aPushTransferQosModel()
                        .withBizId("pushtransfer")
                        .withAppOnAttachTime(sAppOnAttachTime)
                        .build();
            }

            if (sQosModel == null) {
                return;
            }

            if (TextUtils.equals(stage, APP_ON_CREATE)) {
                sQosModel.appOnAttachDuration = NumberUtils.toLong(sDurationMap.get(APP_ON_ATTACH), 0L);
                sQosModel.appOnCreateDuration = NumberUtils.toLong(sDurationMap.get(APP_ON_CREATE), 0L);
            } else if (TextUtils.equals(stage, APP_ON_ACTIVITY_CREATE)) {
                sQosModel.appOnActivityCreateDuration = NumberUtils.toLong(sDurationMap.get(APP_ON_ACTIVITY_CREATE), 0L);
            } else if (TextUtils.equals(stage, TRANSFER_ACTIVITY_ON_CREATE)) {
                sQosModel.transferActivityOnCreateDuration = NumberUtils.toLong(sDurationMap.get(TRANSFER_ACTIVITY_ON_CREATE), 0L);
            } else if (TextUtils.equals(stage, TRANSFER_ACTIVITY_ON_JUMP)) {
                sQosModel.transferActivityOnJumpDuration = NumberUtils.toLong(sDurationMap.get(TRANSFER_ACTIVITY_ON_JUMP), 0L);
            } else if (TextUtils.equals(stage, JUMP_ACTIVITY_ON_CREATE)) {
                sQosModel.jumpActivityOnCreateDuration = NumberUtils.toLong(sDurationMap.get(JUMP_ACTIVITY_ON_CREATE), 0L);
            }


            // stage is overwritten on each send, while from and json keep the last non-empty value
            // given.
            sQosModel.stage = stage;
            if (!TextUtils.isEmpty(from)) {
                sQosModel.from = from;
            }
            if (!TextUtils.isEmpty(json)) {
                sQosModel.json = json;
            }
            // Marks this as a per-stage report; sendQosAll1 and sendQosAll2 overwrite subBizId on
            // the same model for their totals.
            sQosModel.subBizId = "part";

            sQosModel.optStr = sOptStr;
            sendQos(sQosModel);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
    }

    /**
     * Fills the first two totals from attach time: to the end of the first activity create, and to
     * the end of the transfer jump.
     */
    private static void sendQosAll1() {
        try {
            if (sQosModel == null) {
                return;
            }

            sQosModel.subBizId = "all1";
            sQosModel.totalDuration1 = NumberUtils.toLong(sDurationMap.get(TOTAL_DURATION_1), 0L);
            sQosModel.totalDuration2 = NumberUtils.toLong(sDurationMap.get(TOTAL_DURATION_2), 0L);
            sQosModel.optStr = sOptStr;
            sendQos(sQosModel);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
    }

    /**
     * Fills the third total, attach to the end of the jump-target stage, and tags the send as
     * all2, which is also the only tag for which ext_5 can be 1.
     */
    private static void sendQosAll2() {
        try {
            if (sQosModel == null) {
                return;
            }

            sQosModel.subBizId = "all2";
            sQosModel.totalDuration3 = NumberUtils.toLong(sDurationMap.get(TOTAL_DURATION_3), 0L);
            sQosModel.optStr = sOptStr;
            sendQos(sQosModel);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
    }

    /**
     * The QoS switch is checked on the caller's thread; the pingback fields are then read from the
     * object returned by model.copy(), taken before posting, rather than from the shared
     * sQosModel.
     */
    private static void sendQos(final PushTransferQosModel model) {
        try {
            if (!isOpenQosSwitch()) {
                DebugLog.d(TAG, "switch close !!!");
                return;
            }
            if (model == null) {
                return;
            }
            final PushTransferQosModel temp = model.copy();
            TM.postAsync(() -> {
                try {
                Map<String, String> map = new HashMap<>();
                map.put("bizid", temp.bizId);
                map.put("subbizid", temp.subBizId);
                map.put("loadtype", temp.stage);
                map.put("frsrc", temp.from);
                map.put("extra", temp.json);
                // Reads the static sOptStr when the task runs, not the optStr stored on the model.
                map.put("pageid", sOptStr);

                map.put("ext_1", String.valueOf(temp.appOnAttachDuration));
                map.put("ext_2", String.valueOf(temp.appOnCreateDuration));
                map.put("ext_3", String.valueOf(temp.appOnActivityCreateDuration));
                map.put("ext_4", String.valueOf(temp.transferActivityOnCreateDuration));
                map.put("ext_6", String.valueOf(temp.transferActivityOnJumpDuration));

                map.put("ext_7", String.valueOf(temp.totalDuration1));
                map.put("ext_8", String.valueOf(temp.totalDuration2));
                map.put("ext_9", String.valueOf(temp.totalDuration3));
                map.put("ext_10", String.valueOf(temp.jumpActivityOnCreateDuration));

                map.put("ext_13", String.valueOf(temp.netBizTotalTm));
                map.put("ext_14", String.valueOf(temp.netTotalTm));
                map.put("ext_15", String.valueOf(temp.netBizQueueTm));

                // These values are evaluated on the background task at send time, and the task
                // writes them onto temp alone, so sQosModel is left unchanged.
                temp.isSwitchOpen = isPushTransferSwitchOpen();
                map.put("retry", temp.isSwitchOpen ? "1" : "0");
                temp.lowDevice = ConfigManager.getConfig("startup").valueBool("low-device", false);
                map.put("hwt", temp.lowDevice ? "1" : "0");
                map.put("gv", QyContext.getHuiduVersion());
                map.put("srip", Build.BRAND);
                map.put("cache", temp.hasPreloadData ? "1" : "0");
                // ext_11 and ext_12 reflect the static flags at the moment the task runs, which
                // may differ from when the report was queued.
                map.put("ext_11", (temp.isUgLq = sIsUgZl) ? "1" : "0");
                map.put("ext_12", (temp.hasSplashAd = sHasSplashAd) ? "1" : "0");
                // Only all2 reports can carry advancePlayForUg=1; part and all1 always send 0.
                temp.advancePlayForUg = TextUtils.equals(temp.subBizId, "all2") && PushTransferFeedQos.INSTANCE.advancePlayForUg();
                map.put("ext_5", temp.advancePlayForUg ? "1" : "0");

                PingbackMaker.qos("qos_pgerr", map, 0L).setGuaranteed(true).send();

                BLog.e("HALF_PLAY", TAG, "---> PushTransfer#sendQos : " + temp);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(TAG, e);
            }
            });
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
    }

    /**
     * True only when the opt switch is not "0" and this launch was flagged as coming from the
     * push-transfer activity.
     */
    public static boolean isPushTransferOptimization() {
        return isPushTransferSwitchOpen() && isAppLaunchFromPushTransfer();
    }

    /**
     * Exact match on the fully qualified activity class name; subclasses or aliases do not count.
     */
    public static boolean isFromPushTransfer(String name) {
        return TextUtils.equals(name, "org.velreren.android.video.pushtransfer.PushTransferActivity");
    }

    /**
     * A SharedPreferences value of "0" or "1" forces the result and rewrites sOptStr on every
     * call; otherwise the cached value is used, and the config center is re-read only while the
     * cached value is empty.
     */
    private static String getPushTransferOptString() {
        if (isBackDoorCloseOpt()) {
            sOptStr = "0";
        } else if (isBackDoorOpenOpt()) {
            sOptStr = "1";
        } else if (!TextUtils.isEmpty(sOptStr)) {
            return sOptStr;
        } else {
            sOptStr = ConfigCenter.getInstance().getString(KEY_OPT_SWITCH);
        }
        return sOptStr;
    }

    /**
     * Both override checks read the same SharedPreferences entry, so at most one of them can be
     * true.
     */
    private static boolean isBackDoorCloseOpt() {
        return "0".equals(SharedPreferencesFactory.get(QyContext.getAppContext(), "qiyi.pushtransfer", "", "launch_sharePreference"));
    }

    private static boolean isBackDoorOpenOpt() {
        return "1".equals(SharedPreferencesFactory.get(QyContext.getAppContext(), "qiyi.pushtransfer", "", "launch_sharePreference"));
    }

    /**
     * 推送跳转优化开关是否打开
     */
    private static boolean isPushTransferSwitchOpen() {
        // Anything other than "0", including an unset or empty config, counts as on.
        return !TextUtils.equals(getPushTransferOptString(), "0");
    }

    /**
     * Same rule: QoS sending stays on unless the config value is exactly "0".
     */
    public static boolean isOpenQosSwitch() {
        return !TextUtils.equals(ConfigCenter.getInstance().getString(KEY_QOS_SWITCH), "0");
    }

    public static boolean isAppLaunchFromPushTransfer() {
        return sAppLaunchFromPushTransfer;
    }

    /**
     * Must be called after markApplicationOnAttach, because release() in that method resets this
     * flag to false.
     */
    public static void setAppLaunchFromPushTransfer(boolean fromPushTransfer) {
        BLog.e("HALF_PLAY", TAG, "setAppLaunchFromPushTransfer : " + fromPushTransfer);
        sAppLaunchFromPushTransfer = fromPushTransfer;
    }

    /**
     * Resets all six per-launch flags; the bind-view flag, the referrer cache and the timing maps
     * are not touched here.
     */
    public static void clearAppLaunchFromPushTransfer() {
        BLog.e("HALF_PLAY", TAG, "clearAppLaunchFromPushTransfer");
        sAppLaunchFromPushTransfer = false;
        sLaunchSuikeFromPushTransfer = false;
        sWaterfallFeedIsPlayingVideo = false;
        sIsUgZl = false;
        sHasSplashAd = false;
        sIsUgZlFromCache = false;
    }

    public static boolean isLaunchSuikeFromPushTransfer() {
        return sLaunchSuikeFromPushTransfer;
    }

    public static void setLaunchSuikeFromPushTransfer(boolean sLaunchSuikeFromPushTransfer) {
        BLog.e("HALF_PLAY", TAG, "setLaunchSuikeFromPushTransfer : " + sLaunchSuikeFromPushTransfer);
        PushTransfer.sLaunchSuikeFromPushTransfer = sLaunchSuikeFromPushTransfer;
    }

    public static boolean isWaterfallFeedIsPlayingVideo() {
        return sWaterfallFeedIsPlayingVideo;
    }

    public static void setWaterfallFeedIsPlayingVideo(boolean flag) {
        BLog.e("HALF_PLAY", TAG, "setWaterfallFeedIsPlayingVideo : " + flag);
        sWaterfallFeedIsPlayingVideo = flag;
    }

    /**
     * Independent of the launch lifecycle: release() and clearAppLaunchFromPushTransfer never
     * reset it, only clearMarkBlockHasCallBindViewData does.
     */
    private static boolean sMarkBlockHasCallBindViewData = false;

    public static void markBlockHasCallBindViewData() {
        sMarkBlockHasCallBindViewData = true;
    }

    public static void clearMarkBlockHasCallBindViewData() {
        sMarkBlockHasCallBindViewData = false;
    }

    public static boolean isBlockHasCallBindViewData() {
        return sMarkBlockHasCallBindViewData;
    }

    /**
     * Like most switches below, on unless the config value is exactly "0", so a missing key
     * enables it.
     */
    public static boolean enablePreloadWaterfall() {
        String enablePreloadWaterfall = ConfigCenter.getInstance().getString("push_transfer_preload_waterfall");
        return !TextUtils.equals(enablePreloadWaterfall, "0");
    }

    public static boolean enablePreloadSuike() {
        String enablePreloadWaterfall = ConfigCenter.getInstance().getString("push_transfer_preload_suike");
        return !TextUtils.equals(enablePreloadWaterfall, "0");
    }

    public static boolean enablePreloadData() {
        String enablePreloadData = ConfigCenter.getInstance().getString("push_transfer_preload_data");
        return !TextUtils.equals(enablePreloadData, "0");
    }

    /**
     * Opposite default: on only when the value is exactly "1", so a missing key disables it.
     */
    public static boolean enableOptimizationSendShowPingback() {
        String enableOptimizationSendShowPingback = ConfigCenter.getInstance().getString("push_transfer_optimization_send_show_pingback");
        return TextUtils.equals(enableOptimizationSendShowPingback, "1");
    }

    public static boolean enablePreloadPlayer() {
        String enablePreloadPlayer = ConfigCenter.getInstance().getString("push_transfer_preload_player");
        return !TextUtils.equals(enablePreloadPlayer, "0");
    }

    /**
     * Additionally requires isPushTransferOptimization(), so it is off for launches not flagged as
     * push transfer.
     */
    public static boolean enableLazyLoadPageGsonPreloadTask() {
        String enableLazyLoadPageGsonPreloadTask = ConfigCenter.getInstance().getString("push_transfer_page_gson_preload_task");
        return isPushTransferOptimization() && !TextUtils.equals(enableLazyLoadPageGsonPreloadTask, "0");
    }

    public static boolean enablePreloadPlayerInitTask() {
        String enablePreloadPlayerInitTask = ConfigCenter.getInstance().getString("push_transfer_preload_player_init_task");
        return !TextUtils.equals(enablePreloadPlayerInitTask, "0");
    }

    public static boolean enableTryPlayOpt() {
        String enableTryPlayOpt = ConfigCenter.getInstance().getString("push_transfer_try_play_opt");
        return !TextUtils.equals(enableTryPlayOpt, "0");
    }

    /**
     * Off whenever the master try-play switch is off; otherwise on unless its own key is "0".
     */
    public static boolean enableTryPlayOpt2() {
        if (!enableTryPlayOpt()) {
            return false;
        }
        String enableTryPlayOpt2 = ConfigCenter.getInstance().getString("push_transfer_try_play_opt_2");
        return !TextUtils.equals(enableTryPlayOpt2, "0");
    }

    /**
     * Off unless the value is exactly "1".
     */
    public static boolean enableSplashCache() {
        String enableSplashCache = ConfigCenter.getInstance().getString("push_transfer_splash_cache");
        return TextUtils.equals(enableSplashCache, "1");
    }

    /**
     * On first use, replaces the in-memory map with the map stored on disk (clear then putAll), so
     * entries added by updateCache before that first load are discarded when the disk copy is
     * non-empty.
     */
    private static boolean checkHitCache(Activity activity) {
        try {
            if (!sHasInitCache) {
                String cacheStr = SpStorage.getStorage(STORAGE_NAME).getString(CACHE_MAP, "");
                if (!TextUtils.isEmpty(cacheStr)) {
                    BLog.e("HALF_PLAY", CACHE_TAG, "checkHitCache : init & cacheStr=" + cacheStr);
                    ConcurrentHashMap<String, String> map = new Gson().fromJson(cacheStr, new TypeToken<ConcurrentHashMap<String, String>>() {
                    }.getType());
                    if (map != null) {
                        sCacheMap.clear();
                        sCacheMap.putAll(map);
                    }
                }
                sHasInitCache = true;
            }

            // An empty map or a missing launch referrer is a miss; otherwise only a stored value
            // of exactly "1" for that referrer is a hit.
            if (CollectionUtils.isEmpty(sCacheMap)) {
                BLog.e("HALF_PLAY", CACHE_TAG, "checkHitCache : sCacheMap is empty");
                return false;
            }

            String referrer = DeepLinkUtil.getLaunchReferrer(activity);
            if (TextUtils.isEmpty(referrer)) {
                BLog.e("HALF_PLAY", CACHE_TAG, "checkHitCache : referrer is empty");
                return false;
            }
            return TextUtils.equals(sCacheMap.get(referrer), "1");
        } catch (Exception e) {
            // Any failure, such as malformed stored JSON, is treated as a miss.
            ExceptionUtils.printStackTrace(CACHE_TAG, e);
        }
        return false;
    }

    /**
     * Updates memory at once and persists the whole map asynchronously as JSON; an empty referrer
     * or value is rejected, and any value other than "1" is stored but later counts as a miss.
     */
    public static void updateCache(final String referrer, final String cache) {
        if (TextUtils.isEmpty(referrer) || TextUtils.isEmpty(cache)) {
            BLog.e("HALF_PLAY", CACHE_TAG, "updateCache : param error !!!");
            return;
        }

        // Reads the public field once, so the null check and the put act on the same map.
        final ConcurrentHashMap<String, String> temp = sCacheMap;
        if (temp != null) {
            temp.put(referrer, cache);
            BLog.e("HALF_PLAY", CACHE_TAG, "updateCache : 更新内存缓存，" + referrer + "=" + cache);
        }

        TM.postAsync(() -> {
            try {
                // An empty map is never written, so the disk copy keeps its previous contents.
                if (CollectionUtils.isEmpty(sCacheMap)) {
                    return;
                }

                String cacheJson = new Gson().toJson(sCacheMap);
                SpStorage.getStorage(STORAGE_NAME).put(CACHE_MAP, cacheJson);
                BLog.e("HALF_PLAY", CACHE_TAG, "updateCache : 更新磁盘缓存，" + cacheJson);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(CACHE_TAG, e);
            }
        });
    }

    /**
     * Meant to be called at two points; only the call whose needPullFirst matches the config runs.
     * Example: config "1" lets only needPullFirst=true through, and any other value lets only
     * false through.
     */
    public static void markApplicationOnActivityCreateFromPlayer(Activity activity, boolean needPullFirst) {
        if (activity == null) {
            return;
        }

        try {
            Intent intent = activity.getIntent();
            if (intent == null) {
                return;
            }
            boolean firstTriggerPull = TextUtils.equals(ConfigCenter.getInstance().getString("push_transfer_player_pull_first_trigger"), "1");
            if ((firstTriggerPull && !needPullFirst) || (!firstTriggerPull && needPullFirst)) {
                return;
            }
            Uri uri = UriUtils.getUri(intent);
            if (uri == null) {
                return;
            }
            // The vv parameter must be a JSON object; its s2 field is the launch source that gets
            // matched.
            String vv = uri.getQueryParameter("vv");
            if (TextUtils.isEmpty(vv)) {
                return;
            }

            String fTypeStr = uri.getQueryParameter("ftype");
            // A malformed vv throws here and is caught below, so no pingback is sent.
            String s2Str = new JSONObject(vv).optString("s2");
            BLog.e("HALF_PLAY", TAG, "markApplicationOnActivityCreateFromPlayer schema : ftype=" + fTypeStr + " s2=" + s2Str + " uri=" + uri);
            String s2 = ConfigCenter.getInstance().getString("ug_cjy_create_s2");
            // Matching is a substring test on the comma-joined list: with the default list, s2
            // "lq_ug" or "lq_ugFirst" both match.
            s2 = TextUtils.isEmpty(s2) ? "lq_ug,lq_ugFirst,iqiyi_outside_lq,lq_ugFirstRec" : s2;
            if (!TextUtils.isEmpty(s2) && !TextUtils.isEmpty(s2Str) && s2.contains(s2Str)) {
                TM.postAsync(() -> {
                    // Waits up to 2000 ms on the background thread for the pingback-manager init
                    // task before sending both pingbacks.
                    TM.needTaskSyncWithTimeout(R.id.task_main_app_init_pingback_manager, 2000);

                    Map<String, String> params = new HashMap<>();
                    params.put("rpage", "ug_cjy_create");
                    params.put("s2", s2Str);
                    params.put("p2", fTypeStr);
                    PingbackMaker.act("22", params).setGuaranteed(true).send();

                    Map<String, String> qosMap = new HashMap<>();
                    qosMap.put("bizid", "pushtransfer");
                    qosMap.put("subbizid", "ug_cjy_create_schema");
                    qosMap.put("ext_1", s2Str);
                    qosMap.put("ext_2", fTypeStr);
                    PingbackMaker.qos("qos_pgerr", qosMap, 0L).setGuaranteed(true).send();
                    BLog.e("HALF_PLAY", TAG, "sendPingbackForPlayer : ftype=" + fTypeStr + " s2=" + s2Str);
                });
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

}
