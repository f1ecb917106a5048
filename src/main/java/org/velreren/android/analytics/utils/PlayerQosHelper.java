/*
 * Times the half-screen player start-up for one open and reports it once as a QoS pingback.
 * collectHalfPlyOpenPlayer starts a record in the shared static sCurParams, but outside debug only
 * once 30 s have passed since collectLaunchAppTime. The other collect methods then stamp resume,
 * request start and response, view creation, render success and data setting on that record, and
 * each step keeps only its first timestamp. The record is sent and cleared at the first pre-draw
 * after collectHalfPlyBindData, or by collectHalfPlyError with a non-zero code. While sCurParams
 * is null every collect call does nothing.
 */
package org.velreren.android.analytics.utils;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.iqiyi.device.grading.GradingCenter;
import com.velreren.baselib.utils.StringParser;
import com.velreren.switcher.SwitchCenter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.velreren.android.analytics.model.PlayerQosParams;
import org.velreren.android.analytics.model.PlayerQosStrategy;
import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

/**
 * 半屏启播优化QOS上报工具
 */
public class PlayerQosHelper {

    /**
     * Switch key for reporting: any value other than "0", a missing one included, leaves sending
     * on (see isOpenXLog).
     */
    private static final String KEY_PLAYER_QOS_XLOG = "player_qos_xlog";
    /**
     * Switch key for the maximum number of sends per run; a value of zero or below falls back to 5
     * on low devices and 3 otherwise.
     */
    private static final String KEY_PLAYER_QOS_PER_LAUNCH_LIMIT = "player_qos_per_launch_limit";

    private static final String TAG = "MMM_PlayerQosHelper";
    /**
     * The one record being filled; null means no open is tracked, and it is set back to null after
     * each send so stray later callbacks do nothing.
     */
    private static PlayerQosParams sCurParams;
    /**
     * Wall-clock time set by collectLaunchAppTime; while it stays 0 the 30-second gate passes at
     * once.
     */
    private static long sLaunchTime;
    /**
     * Count of send attempts that got past the switch and null checks; only checkLimit changes it
     * and nothing in this class resets it.
     */
    private static int sPostTimes;

    /**
     * 检查次数是否超过限制
     */
    private static boolean checkLimit(@NonNull PlayerQosParams params) {
        // Debug builds skip the limit and never touch the counter.
        if (DebugLog.isDebug()) {
            // debug模式下不做拦截
            return false;
        }
        int limit = SwitchCenter.getReader().getIntValue(KEY_PLAYER_QOS_PER_LAUNCH_LIMIT);
        if (limit <= 0) {
            limit = params.isLowDevice() ? 5 : 3;
        }
        // The counter rises before the compare, blocked attempts included: with limit 3 the first
        // three sends go out and the fourth returns true.
        return ++sPostTimes > limit;
    }

    /**
     * 仅在App启动30秒之后才采集
     */
    private static boolean checkTimeValid() {
        if (DebugLog.isDebug()) {
            return true;
        }
        // With sLaunchTime still 0 the difference is the whole epoch time, so the check passes; a
        // launch 10 s ago fails, and collectHalfPlyOpenPlayer opens no record.
        return System.currentTimeMillis() - sLaunchTime > 1000 * 30;
    }

    /**
     * 在下一次绘制前记录绑定数据埋点
     */
    public static synchronized void collectHalfPlyBindData(final View view) {
        if (view == null || view.getViewTreeObserver() == null) {
            return;
        }

        // The listener runs at the next pre-draw pass of the view tree, so bind is measured up to
        // the point where the bound data is about to be drawn.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                try {
                    collectHalfPlyBindDataReally();
                } finally {
                    // Removing in finally keeps the listener one-shot even if collection throws;
                    // otherwise it would fire on every later frame.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

    /**
     * 记录绑定数据耗时并上报
     */
    private static synchronized void collectHalfPlyBindDataReally() {
        if (sCurParams == null) {
            return;
        }
        try {
            // A value above -1 means bind was already recorded for this record, so only the first
            // pre-draw counts.
            if (sCurParams.bindDataTime > -1) {
                return;
            }

            sCurParams.bindDataTime = System.currentTimeMillis();
            sCurParams.bindDataThreadTime = SystemClock.currentThreadTimeMillis();
            // Reaching bind marks the open as successful with code "0".
            sCurParams.setErrCode("0");
            if (sCurParams.startTime > 0 && sCurParams.bindDataTime > 0) {
                sCurParams.bindDataDuration = sCurParams.bindDataTime - sCurParams.startTime;
                // bindDataInterval is the gap since collectHalfPlySetData, while bindDataDuration
                // runs from the open.
                sCurParams.bindDataInterval = sCurParams.bindDataTime - sCurParams.setDataTime;
            }
            DebugLog.w(TAG, String.format(Locale.getDefault(), "step 4 : collectHalfPlyBindData [interval:%d][bindDataDuration:%d]",
                    sCurParams.bindDataInterval, sCurParams.bindDataDuration));

            // Clearing after send ends this open; later collect calls return early until
            // collectHalfPlyOpenPlayer starts a new record.
            send(sCurParams);
            sCurParams = null;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Reports a failed load at once: stamps tv id, load type, code and response time on the open
     * record, then sends and clears it.
     */
    public static synchronized void collectHalfPlyError(int loadType, String tvId, int code, Object msg) {
        if (sCurParams == null) {
            return;
        }
        // Code 0 is not an error, so the record stays open for the normal path.
        if (code == 0) {
            return;
        }
        try {
            sCurParams.setTvId(tvId);
            sCurParams.setLoadType(String.valueOf(loadType));
            sCurParams.setErrCode(String.valueOf(code));
            sCurParams.responseTime = System.currentTimeMillis();
            // Only a String or an Exception message is copied; any other msg type leaves errMsg as
            // it was.
            if (msg instanceof String) {
                sCurParams.setErrMsg((String) msg);
            } else if (msg instanceof Exception) {
                sCurParams.setErrMsg(((Exception) msg).getMessage());
            }
            if (sCurParams.startTime > 0 && sCurParams.responseTime > 0) {
                sCurParams.requestDuration = sCurParams.responseTime - sCurParams.startTime;
                // Both values hold the same time since the open.
                sCurParams.requestInterval = sCurParams.requestDuration;
            }
            DebugLog.w(TAG, String.format(Locale.getDefault(), "step error : collectHalfPlyError [interval:%d][requestDuration:%d]",
                    sCurParams.requestInterval, sCurParams.requestDuration));

            send(sCurParams);
            sCurParams = null;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * 记录半屏播放View创建时间
     */
    public static synchronized void collectHalfPlyHandleViewCreate() {
        if (sCurParams == null) {
            return;
        }
        try {
            // Only the first view creation per record counts.
            if (sCurParams.viewCreateTime > -1) {
                return;
            }
            sCurParams.viewCreateTime = System.currentTimeMillis();
            if (sCurParams.startTime > 0 && sCurParams.viewCreateTime > 0) {
                sCurParams.viewCreateDuration = sCurParams.viewCreateTime - sCurParams.startTime;
                sCurParams.viewCreateInterval = sCurParams.viewCreateDuration;
            }
            if (sCurParams.resumeTime > 0) {
                // waitViewCreateInterval is how long after onResume the view was created; it stays
                // unset if onResume was not recorded first.
                sCurParams.waitViewCreateInterval = sCurParams.viewCreateTime - sCurParams.resumeTime;
            }
            // Records whether render success came before view creation, that is, whether
            // collectHalfPlyRenderSucc ran first.
            if (sCurParams.renderSuccTime > 0) {
                sCurParams.hasTriggerRenderSuccessOnViewCreate = true;
            } else {
                sCurParams.hasTriggerRenderSuccessOnViewCreate = false;
            }
            // abTest holds the delay from getDelayLoadTime as text, e.g. "2000" on a low device
            // with no switch set; send reports it under errmsg.
            sCurParams.abTest = "" + getDelayLoadTime();
            DebugLog.w(TAG, String.format(Locale.getDefault(), "step 2-2 : collectHalfPlyHandleViewCreate [viewCreateDuration:%d][waitViewCreateInterval:%d]",
                    sCurParams.viewCreateDuration, sCurParams.waitViewCreateInterval));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }


    /**
     * Activity onResume
     */
    public static synchronized void collectHalfPlyOnResume() {
        if (sCurParams != null) {
            // Only the first onResume per record is stamped; calls with no open record are
            // ignored.
            if (sCurParams.resumeTime <= -1) {
                sCurParams.resumeTime = System.currentTimeMillis();
                DebugLog.w(TAG, "collectHalfPlyOnResume");
            }
        }
    }

    /**
     * Starts a new record timed from now, replacing any unsent one, but only once checkTimeValid
     * passes.
     */
    public static synchronized void collectHalfPlyOpenPlayer() {
        if (!checkTimeValid()) {
            return;
        }
        sCurParams = PlayerQosParams.PlayerQosParamsBuilder.aPlayerQosParams()
                .withBizId("player")
                .withSubBizId("half_ply_show_cost")
                .withStartTime(System.currentTimeMillis())
                .build();
        DebugLog.e(TAG, "step 1 : collectHalfPlyOpenPlayer");
    }

    /**
     * 真正显示播放界面
     */
    public static synchronized void collectHalfPlyRenderSucc() {
        if (sCurParams == null) {
            return;
        }
        try {
            // A later render success on the same record is ignored.
            if (sCurParams.renderSuccTime > -1) {
                return;
            }
            sCurParams.renderSuccTime = System.currentTimeMillis();
            if (sCurParams.resumeTime > 0) {
                // Gap from onResume to render; left unset when onResume has not been recorded.
                sCurParams.waitRenderSuccInterval = sCurParams.renderSuccTime - sCurParams.resumeTime;
            }
            DebugLog.w(TAG, String.format(Locale.getDefault(), "collectHalfPlyRenderSucc [waitRenderSuccInterval:%d]",
                    sCurParams.waitRenderSuccInterval));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * 请求开始
     */
    public static synchronized void collectHalfPlyRequestStart(int loadType, String tvId) {
        if (sCurParams == null) {
            return;
        }
        // Only the first request start per record counts.
        if (sCurParams.requestStartTime > -1) {
            return;
        }
        sCurParams.requestStartTime = System.currentTimeMillis();
    }

    /**
     * 请求完成
     */
    public static synchronized void collectHalfPlyRequestSuc(int loadType, String tvId) {
        if (sCurParams == null) {
            return;
        }

        // Only the first successful response per record is stamped.
        if (sCurParams.responseTime > -1) {
            return;
        }
        sCurParams.setTvId(tvId);
        sCurParams.setLoadType(String.valueOf(loadType));
        sCurParams.responseTime = System.currentTimeMillis();
        if (sCurParams.startTime > 0 && sCurParams.responseTime > 0) {
            sCurParams.requestDuration = sCurParams.responseTime - sCurParams.startTime;
            sCurParams.requestInterval = sCurParams.requestDuration;
        }

        // httpInterval covers just the request, from collectHalfPlyRequestStart to the response,
        // and needs both stamps.
        if (sCurParams.requestStartTime > 0 && sCurParams.responseTime > 0) {
            sCurParams.httpInterval = sCurParams.responseTime - sCurParams.requestStartTime;
        }
        DebugLog.w(TAG, String.format(Locale.getDefault(), "step 2-1 : collectHalfPlyRequestSuc [requestInterval:%d][httpInterval:%d]",
                sCurParams.requestInterval, sCurParams.httpInterval));
    }

    /**
     * 初始化播放器的数据设置
     */
    public static synchronized void collectHalfPlySetData() {
        if (sCurParams == null) {
            return;
        }
        try {
            // Only the first data setting per record counts.
            if (sCurParams.setDataTime > -1) {
                return;
            }
            sCurParams.setDataTime = System.currentTimeMillis();
            sCurParams.setDataThreadTime = SystemClock.currentThreadTimeMillis();

            if (sCurParams.startTime > 0 && sCurParams.setDataTime > 0) {
                sCurParams.setDataDuration = sCurParams.setDataTime - sCurParams.startTime;
                // setDataInterval starts from whichever came later, the response or the view
                // creation: response at T+1200, view at T+1500 and set data at T+1600 give 100.
                sCurParams.setDataInterval = sCurParams.setDataTime - Math.max(sCurParams.responseTime, sCurParams.viewCreateTime);
            }

            DebugLog.w(TAG, String.format(Locale.getDefault(), "step 3 : collectHalfPlySetData [interval:%d][setDataDuration:%d]",
                    sCurParams.setDataInterval, sCurParams.setDataDuration));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * 记录App启动时间
     */
    public static void collectLaunchAppTime() {
        // Call at app start; checkTimeValid measures the 30-second gate from here.
        sLaunchTime = System.currentTimeMillis();
    }

    private static int getDelayLoadTime() {
        // The delay is used here only as report text in abTest; 2000 and 1000 are the fallbacks
        // passed to StringParser.toInt.
        if (isLowDevice()) {
            // 低端机启播等待2s;
            return StringParser.toInt(SwitchCenter.getReader().getBizValue("m_qiyi_android_tech", "half_ply_delay_time_low_device"), 2000);
        } else {
            return StringParser.toInt(SwitchCenter.getReader().getBizValue("m_qiyi_android_tech", "half_ply_delay_time"), 1000);
        }
    }

    /**
     * 是否低端机
     * 测试开关 -> disable_low_device -> enable_low_device -> 设备分级配置
     */
    public static boolean isLowDevice() {
        // Each switch counts only when it equals "1" exactly; TextUtils.equals also accepts a
        // missing (null) value.
        if (TextUtils.equals(SwitchCenter.getReader().getValue("dryseed_test"), "1")) {
            return true;
        }
        if (TextUtils.equals("1", SwitchCenter.getReader().getBizValue("m_qiyi_android_tech", "half_ply_disable_low_device"))) {
            return false;
        }
        if (TextUtils.equals("1", SwitchCenter.getReader().getBizValue("m_qiyi_android_tech",
                "half_ply_enable_low_device"))) {
            return true;
        }
        // With no switch set, the device grading "startup" config decides, and a missing entry
        // means not low.
        return GradingCenter.getConfig("startup").valueBool("low-device", false);
    }

    private static boolean isOpenXLog() {
        // Reporting is off only when the switch reads exactly "0".
        return !TextUtils.equals(SwitchCenter.getReader().getValue(KEY_PLAYER_QOS_XLOG), "0");
    }

    /**
     * print Log
     */
    private static synchronized void printDetailQosInfo(PlayerQosParams params, Map<String, String> plist) {
        if (params == null) {
            return;
        }
        BLog.e("PLAYER", TAG, String.format(Locale.getDefault(), "send qos info :\n" +
                        "Step 2-1 : [耗时:%d] [间隔：%d] \n" +
                        "Step 2-2 : [耗时:%d] [间隔：%d] \n" +
                        "Step 3   : [耗时:%d] [间隔：%d] \n" +
                        "Step 4   : [耗时:%d] [间隔：%d] \n" +
                        "Interval : [waitRenderSuccInterval:%d][waitViewCreateInterval:%d][httpInterval:%d] \n" +
                        "Other    : [abTest:%s][hasTriggerRenderSuccessOnViewCreate:%s] \n" +
                        "data     : %s",
                params.requestDuration, params.requestInterval,
                params.viewCreateDuration, params.viewCreateInterval,
                params.setDataDuration, params.setDataInterval,
                params.bindDataDuration, params.bindDataInterval,
                params.waitRenderSuccInterval, params.waitViewCreateInterval, params.httpInterval,
                params.abTest, params.hasTriggerRenderSuccessOnViewCreate ? "1" : "0",
                plist));
    }

    /**
     * 发送数据
     */
    private static synchronized void send(PlayerQosParams params) {
        try {
            // The switch is checked first, so a closed switch does not use up the per-run count.
            if (!isOpenXLog()) {
                DebugLog.d(TAG, "xlog close !!!");
                return;
            }

            if (params == null) {
                DebugLog.d(TAG, "params == null !!!");
                return;
            }

            // Checked after the null test, so only real records count toward the limit.
            if (checkLimit(params)) {
                DebugLog.d(TAG, "reach limit !!!");
                return;
            }

            // Several keys carry values other than their names suggest: retry holds the
            // view-create duration, extra the set-data duration and citime the bind duration, and
            // reason, url, traceid, errmsg and cache below hold intervals, abTest and the render
            // flag.
            Map<String, String> map = new HashMap<>();
            map.put("bizid", params.getBizId());
            map.put("subbizid", params.getSubBizId());
            map.put("pageid", params.getTvId());
            map.put("loadtype", params.getLoadType());
            map.put("reqtime", String.valueOf(params.requestDuration));
            map.put("retry", String.valueOf(params.viewCreateDuration));
            map.put("extra", String.valueOf(params.setDataDuration));
            map.put("citime", String.valueOf(params.bindDataDuration));
            map.put("errcode", params.getErrCode());

            // strategy
            if (params.bindDataDuration < 20 || params.bindDataDuration > 20000) {
                // Bind durations under 20 ms or over 20000 ms get their own bucket.
                params.strategy = PlayerQosStrategy.DURATION_EXCEPTION;
            } else {
                // Otherwise the first upper bound not exceeded wins: 1500 ms lands in
                // DURATION_LESS_THAN_2000_MS, and exactly 1000 ms in DURATION_LESS_THAN_1000_MS.
                if (params.bindDataDuration <= 1000) {
                    params.strategy = PlayerQosStrategy.DURATION_LESS_THAN_1000_MS;
                } else if (params.bindDataDuration <= 2000) {
                    params.strategy = PlayerQosStrategy.DURATION_LESS_THAN_2000_MS;
                } else if (params.bindDataDuration <= 3000) {
                    params.strategy = PlayerQosStrategy.DURATION_LESS_THAN_3000_MS;
                } else if (params.bindDataDuration <= 4000) {
                    params.strategy = PlayerQosStrategy.DURATION_LESS_THAN_4000_MS;
                } else if (params.bindDataDuration <= 5000) {
                    params.strategy = PlayerQosStrategy.DURATION_LESS_THAN_5000_MS;
                } else {
                    params.strategy = PlayerQosStrategy.DURATION_MORE_THAN_5000_MS;
                }
            }
            map.put("strategy", params.strategy.getId());

            // lowDevice is read again from the device grading config alone, without the switches
            // that isLowDevice checks, and hwt reports that value.
            params.lowDevice = GradingCenter.getConfig("startup").valueBool("low-device", false);
            map.put("hwt", params.isLowDevice() ? "1" : "0");

            // 灰度版本号
            map.put("gv", QyContext.getHuiduVersion());
            map.put("reason", String.valueOf(params.waitViewCreateInterval));
            map.put("url", String.valueOf(params.waitRenderSuccInterval));
            map.put("traceid", String.valueOf(params.httpInterval));
            map.put("errmsg", params.abTest);
            map.put("cache", (params.hasTriggerRenderSuccessOnViewCreate ? "1" : "0"));
            // srip carries the device brand.
            map.put("srip", Build.BRAND);
            PingbackMaker.qos("qos_pgerr", map, 0L)
                    .setGuaranteed(true)
                    .send();

            // print
            printDetailQosInfo(params, map);
        } catch (Exception e) {
            // Any failure while building or sending is only printed, so callers never see it.
            ExceptionUtils.printStackTrace(e);
        }
    }
}
