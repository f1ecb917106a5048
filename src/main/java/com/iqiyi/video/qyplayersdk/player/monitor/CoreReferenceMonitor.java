/*
 * Tracks the player cores currently alive in the process and reports, through QoS pingbacks, when
 * too many exist or when more than one is playing with sound. Register and unregister calls post
 * to a main-looper Handler, which keeps two maps from a player's hashCode string to an info
 * record. Each record holds a weak reference to its player, so the monitor does not keep players
 * alive. updateCoreStatistic attaches playback statistics to each record and arms the delayed
 * unmute checks. A shared coreCount, checked five seconds after the last registration, triggers
 * the core-count report.
 */
package com.iqiyi.video.qyplayersdk.player.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.core.PumaPlayerDecorator;
import com.iqiyi.video.qyplayersdk.core.adapter.SystemPlayerAdapter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.util.FoldScreenUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.teldetix.video.tools.DeviceUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.context.QyContext;

public class CoreReferenceMonitor {

    /**
     * Runs from the debounced MSG_WHAT_REGISTER_CORE message; the action string is only used as a
     * log prefix.
     */
    static void logCoreCountChange(String action){
         reportIfOverThreshold(action);
    }

    static void logCoreInfo() {
        printCoreInfo();
    }

    /**
     * Playback identity that updateCoreStatistic attaches to a core and that the records serialize
     * into the pingback JSON.
     */
    public static class StatisticInfo {
        //播放id
        public String tvId;
        //播放文件类型
        public String fileType;
        //当前播放id最先播放的时间
        public String firstStartTime;
        public String stage2Code;
        public String stage3Code;
        public String version;
        //时间戳
        public String timestamp;

        /**
         * Writes the fields under short keys into the caller's object, so they sit beside the
         * core's own ct/hc/s keys. A null field is left out, as JSONObject.put removes the key for
         * null values.
         */
        void writeTo(JSONObject out) throws JSONException {
            out.put("tvid", tvId);
            out.put("ve", version);
            out.put("ft", fileType);
            out.put("fst", firstStartTime);
            out.put("s2", stage2Code);
            out.put("s3", stage3Code);
            out.put("ts", timestamp);
        }

        /**
         * Only true when this object's tvId, stage2Code, stage3Code and version are all non-empty
         * and equal to those of info. fileType, firstStartTime and timestamp are ignored, so a new
         * timestamp alone does not count as a change. If any of this object's four fields is
         * empty, the result is false, and updateCoreStatistic then always replaces the stored
         * statistic.
         */
        boolean matchesStatistic(StatisticInfo info) {
            if(info == null){
                return false;
            }
            if(TextUtils.isEmpty(tvId) || TextUtils.isEmpty(stage2Code)
                    || TextUtils.isEmpty(stage3Code) || TextUtils.isEmpty(version)){

                return false;
            }
            if(TextUtils.equals(tvId, info.tvId) && TextUtils.equals(stage2Code, info.stage2Code)
                    && TextUtils.equals(stage3Code, info.stage3Code)
                    && TextUtils.equals(version, info.version)){

                return true;
            }
            return false;
        }
    }

    /**
     * Record for one PumaPlayerDecorator core; instanceId is the player's hashCode as a string,
     * the same value used as its map key.
     */
    private static class BigCoreInfo {
        String state;
        String instanceId;
        StatisticInfo statistic;
        WeakReference<PumaPlayerDecorator> coreRef;
        /**
         * Set by a STAGE_RENDER_START update and cleared by STAGE_INIT_CORE; a core counts as
         * playing only while this is true.
         */
        boolean hasRenderStart;

        BigCoreInfo(String instanceId) {
            this.instanceId = instanceId;
        }

        /**
         * The ct value "bc" marks a big core in the report. On a JSONException the stack trace is
         * printed and the partly filled object is still returned, so callers never get null.
         */
        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("ct", "bc");
                json.put("hc", instanceId);
                json.put("s", state);
                json.put("fold", FoldScreenUtils.isFoldScreen(QyContext.getAppContext()));
                json.put("magic", DeviceUtils.isMagicWindowMode(QyContext.getAppContext()));
                if (statistic != null) {
                    statistic.writeTo(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    /**
     * Record for one SystemPlayerAdapter core; unlike big cores it carries no render-start flag
     * and no fold or magic-window fields.
     */
    private static class SysCoreInfo {
        String state;
        String instanceId;
        StatisticInfo statistic;

        SysCoreInfo(String instanceId) {
            this.instanceId = instanceId;
        }

        WeakReference<SystemPlayerAdapter> coreRef;

        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("ct", "mp");
                json.put("hc", instanceId);
                json.put("s", state);
                if (statistic != null) {
                    statistic.writeTo(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    /**
     * Keyed by player hashCode string. Entries stay until unregisterCore removes them, even after
     * the weak reference is cleared. Every loop in this class therefore skips records whose player
     * is gone.
     */
    private static Map<String, BigCoreInfo> bigCoreMap = new ConcurrentHashMap<String, BigCoreInfo>();
    private static Map<String, SysCoreInfo> sysCoreMap = new ConcurrentHashMap<String, SysCoreInfo>(4);

    public static int getBigCoreCount() {
        return bigCoreMap.size();
    }

    /**
     * Debug-only dump of every record; the begin and end lines share one millisecond id, so
     * interleaved dumps can be told apart.
     */
    private static void printCoreInfo() {
        if (!DebugLog.isDebug()) {
            return;
        }
        long logId = System.currentTimeMillis();
        DebugLog.i(TAG, "printCoreInfo begin: " + logId);
        for (Map.Entry<String, BigCoreInfo> entry : bigCoreMap.entrySet()) {
            BigCoreInfo info = entry.getValue();
            if (info == null) {
                continue;
            }
            String debugInfo = info.toJson().toString();
            if (info.coreRef != null && info.coreRef.get() != null) {
                PumaPlayerDecorator core = info.coreRef.get();
                int state = core.GetState();
                // GetState packs two values: the low 16 bits are the biz state and bits 16–30 the
                // core state. For example, 0x00010003 gives bizState 3 and coreState 1.
                int bizState = state & 0xffff;
                int coreState = (state & 0x7fff0000) >> 16;
                debugInfo += " bizState: " + bizState
                                + ", coreState: " + coreState
                                + ", mIsMute: " + core.mute
                                + ", mIsPooled: " + core.pooled
                                + ", mIsPlaying: " + core.playing;
            }
            DebugLog.i(TAG, debugInfo);
        }
        for (Map.Entry<String, SysCoreInfo> entry : sysCoreMap.entrySet()) {
            SysCoreInfo info = entry.getValue();
            if (info == null) {
                continue;
            }
            String debugInfo = info.toJson().toString();
            DebugLog.i(TAG, debugInfo);
        }
        DebugLog.i(TAG, "printCoreInfo end: " + logId);
    }

    /**
     * Counts the live cores that are playing unmuted and sends the unmute pingback only when there
     * are at least two. trigger is 1 for the one-second check and 5 for the interval check, and is
     * sent as key7.
     */
    private static class UnMuteReportTask implements Runnable {

        int trigger;

        UnMuteReportTask(int trigger) {
            this.trigger = trigger;
        }

        @Override
        public void run() {
            int unMuteCount = 0;
            for (Map.Entry<String, BigCoreInfo> entry : bigCoreMap.entrySet()) {
                BigCoreInfo info = entry.getValue();
                if (info == null || info.coreRef == null) {
                    continue;
                }
                PumaPlayerDecorator core = info.coreRef.get();
                if (core == null) {
                    continue;
                }
                int coreState = (info.coreRef.get().GetState() & 0x7fff0000) >> 16;
                // Same playing test as uploadUnMutePingback, except that this count also includes
                // cores whose stage2Code is ppc_play.
                if (core.playing && info.hasRenderStart && coreState == 1 && !core.mute) {
                    unMuteCount++;
                }
            }
            for (Map.Entry<String, SysCoreInfo> entry : sysCoreMap.entrySet()) {
                SysCoreInfo info = entry.getValue();
                if (info == null || info.coreRef == null) {
                    continue;
                }
                SystemPlayerAdapter playerAdapter = info.coreRef.get();
                if (playerAdapter == null) {
                    continue;
                }
                if (playerAdapter.isPlayingSafe() && !playerAdapter.muted) {
                    unMuteCount++;
                }
            }
            if (unMuteCount > 1) {
                DebugLog.i(TAG, "upload unMuteCount Pingback unMuteCount: " + unMuteCount);
                try {
                    reportUnMute(trigger);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Net count of registrations minus successful removals. Registering the same player again
     * replaces its map entry but still increments this.
     */
    private static AtomicInteger coreCount = new AtomicInteger();
    /**
     * Starting core count that must be exceeded before uploadCoreInfo runs; reportIfOverThreshold
     * raises it after each report.
     */
    private static int reportThreshold = FeatureConfigHolder.getTimeoutSeconds();
    private static int reportIntervalSeconds = FeatureConfigHolder.getCoreMonitorInterval();

    static {
        // Clamps the configured interval: 0 or negative becomes 5, 1 stays 1, anything above 60
        // becomes 60. For example, 90 gives 60 and 10 stays 10.
        if (reportIntervalSeconds <= 0) {
            reportIntervalSeconds = 5;
        } else if (reportIntervalSeconds <= 1) {
            reportIntervalSeconds = 1;
        } else if (reportIntervalSeconds > 60) {
            reportIntervalSeconds = 60;
        }
    }

    /**
     * All posted work runs on the main thread, so map updates, statistic updates and reports
     * happen one at a time, in posting order.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_REGISTER_CORE: {
                    logCoreCountChange((String) msg.obj);
                }
                break;
                case MSG_WHAT_REPORT_UNMUTE_ONE_SECOND: {
                    UnMuteReportTask task = new UnMuteReportTask(1);
                    task.run();
                    break;
                }
                case MSG_WHAT_REPORT_UNMUTE_REPEAT: {
                    UnMuteReportTask task = new UnMuteReportTask(5);
                    task.run();
                    break;
                }
            }
        }
    };

    private static final String TAG = "PlayCoreReferenceMonitor";
    private static final int MSG_WHAT_REGISTER_CORE = 11;
    private static final int MSG_WHAT_REPORT_UNMUTE_ONE_SECOND = 1;
    private static final int MSG_WHAT_REPORT_UNMUTE_REPEAT = 5;
    private static final int STAGE_INIT_CORE = 1;
    private static final int STAGE_RENDER_START = 3;

    /**
     * A configured interval of exactly 0 turns the monitor off. The raw config value is checked on
     * every call, not the clamped field.
     */
    public static void registerSysCore(final SystemPlayerAdapter player, final Context context) {
        //关闭多余统计
        if (FeatureConfigHolder.getCoreMonitorInterval() == 0) {
            return;
        }
        if (player == null) {
            return;
        }
        // The record is built on the calling thread, but it is only inserted inside the posted
        // runnable. Its map key is the same hashCode string that unregisterCore removes.
        final SysCoreInfo sysCoreInfo = new SysCoreInfo("" + player.hashCode());
        sysCoreInfo.coreRef = new WeakReference<>(player);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null context stops the registration; context is used for nothing else.
                if (player == null || context == null) {
                    return;
                }
                sysCoreMap.put("" + player.hashCode(), sysCoreInfo);

                logCoreInfo();

                coreCount.incrementAndGet();
                String action = "incrementSysCoreInstance";
                // Removing any pending check before sending a new one debounces bursts of
                // registrations. Only one threshold check runs, five seconds after the last of
                // them.
                handler.removeMessages(MSG_WHAT_REGISTER_CORE);
                Message msg = handler.obtainMessage(MSG_WHAT_REGISTER_CORE, action);
                handler.sendMessageDelayed(msg, 5000);
            }
        });
    }

    /**
     * Same flow as registerSysCore but for big cores, with the record stored in bigCoreMap.
     */
    public static void registerBigCore(final PumaPlayerDecorator player, final Context context) {
        //关闭多余统计
        if (FeatureConfigHolder.getCoreMonitorInterval() == 0) {
            return;
        }

        if (player == null) {
            return;
        }

        final BigCoreInfo coreInfo = new BigCoreInfo("" + player.hashCode());
        coreInfo.coreRef = new WeakReference<>(player);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player == null || context == null) {
                    return;
                }
                bigCoreMap.put("" + player.hashCode(), coreInfo);

                logCoreInfo();

                coreCount.incrementAndGet();
                String action = "incrementBigCoreInstance";
                handler.removeMessages(MSG_WHAT_REGISTER_CORE);
                Message msg = handler.obtainMessage(MSG_WHAT_REGISTER_CORE, action);
                handler.sendMessageDelayed(msg, 5000);
            }
        });
    }

    /**
     * Either argument may be null, and both may be given in one call. coreCount is decremented
     * only for a record that was actually removed, so unregistering an unknown or already removed
     * player leaves the count unchanged.
     */
    public static void unregisterCore(final PumaPlayerDecorator player, final SystemPlayerAdapter sysPlayer) {
        //关闭多余统计
        if (FeatureConfigHolder.getCoreMonitorInterval() == 0) {
            return;
        }

        if (player == null && sysPlayer == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    DebugLog.i(TAG, "try to decrement BigCoreInstance：" + player.getPlayerId());
                    logCoreInfo();

                    DebugLog.i(TAG, "do remove action");
                    BigCoreInfo info = bigCoreMap.remove("" + player.hashCode());
                    if (info != null) {
                        int count = coreCount.decrementAndGet();
                        DebugLog.i(TAG, "decrement BigCoreInstances sCoreCount：" + count
                               + ", BigCore Count: " + bigCoreMap.size() + ", SysCore Count: " + sysCoreMap.size());
                    }
                }


                if (sysPlayer != null) {
                    DebugLog.i(TAG, "try to decrement SysCoreInstance：" + sysPlayer.getPlayerId());
                    SysCoreInfo info = sysCoreMap.remove("" + sysPlayer.hashCode());
                    if (info != null) {
                        int count = coreCount.decrementAndGet();
                        DebugLog.i(TAG, "decrement SysCoreInstances sCoreCount：" + count
                                + ", BigCore Count: " + bigCoreMap.size() + ", SysCore Count: " + sysCoreMap.size());
                    }
                }

                logCoreInfo();
            }
        });
    }


    /**
     * Matches cores by getPlayerId() rather than by the hashCode map key, so every registered core
     * whose player id equals instanceId is updated. Stages other than STAGE_RENDER_START and
     * STAGE_INIT_CORE only update the statistic.
     */
    public static void updateCoreStatistic(final String instanceId, final StatisticInfo stat, final int stage) {
        //关闭多余统计
        if (FeatureConfigHolder.getCoreMonitorInterval() == 0) {
            return;
        }
        if (TextUtils.isEmpty(instanceId)) {
            return;
        }
        if (stat == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(instanceId) || stat == null) {
                    return;
                }
                for (Map.Entry<String, BigCoreInfo> entry : bigCoreMap.entrySet()) {
                    BigCoreInfo info = entry.getValue();
                    if (info == null || info.coreRef == null) {
                        continue;
                    }
                    PumaPlayerDecorator player = info.coreRef.get();
                    if (player == null) {
                        continue;
                    }
                    if (TextUtils.equals(player.getPlayerId(), instanceId)) {
                        // 更新核的统计信息
                        if (!stat.matchesStatistic(info.statistic)) {
                            info.statistic = stat;
                        }
                        if (stage == STAGE_RENDER_START) {
                            DebugLog.i(TAG, "updateCoreStatisticInfo mHasRenderStart instanceId: " + instanceId);
                            info.hasRenderStart = true;
                        } else if (stage == STAGE_INIT_CORE) {
                            info.hasRenderStart = false;
                        }
                    }
                }
                for (Map.Entry<String, SysCoreInfo> entry : sysCoreMap.entrySet()) {
                    SysCoreInfo info = entry.getValue();
                    if (info == null || info.coreRef == null) {
                        continue;
                    }
                    SystemPlayerAdapter player = info.coreRef.get();
                    if (player == null) {
                        continue;
                    }
                    if (TextUtils.equals(player.getPlayerId(), instanceId)) {
                        if (!stat.matchesStatistic(info.statistic)) {
                            info.statistic = stat;
                        }
                    }
                }
                // Render start arms both unmute checks. Core init cancels any check that is still
                // pending, so a core that restarts is not reported from its previous state.
                if (stage == STAGE_RENDER_START) {
                    scheduleReport();
                } else if (stage == STAGE_INIT_CORE) {
                    handler.removeMessages(MSG_WHAT_REPORT_UNMUTE_ONE_SECOND);
                    handler.removeMessages(MSG_WHAT_REPORT_UNMUTE_REPEAT);
                }
            }
        });
    }

    /**
     * Each call resets both timers. One check fires after one second with trigger 1, and one fires
     * after reportIntervalSeconds with trigger 5. Neither message reschedules itself, so each
     * fires once per call.
     */
    public static void scheduleReport() {
        handler.removeMessages(MSG_WHAT_REPORT_UNMUTE_ONE_SECOND);
        handler.sendEmptyMessageDelayed(MSG_WHAT_REPORT_UNMUTE_ONE_SECOND, 1000);
        handler.removeMessages(MSG_WHAT_REPORT_UNMUTE_REPEAT);
        handler.sendEmptyMessageDelayed(MSG_WHAT_REPORT_UNMUTE_REPEAT, reportIntervalSeconds * 1000);
    }

    static void reportUnMute(int trigger) throws JSONException {
        uploadUnMutePingback(trigger);
    }

    /**
     * Big cores whose stage2Code is ppc_play are left out of every count. key1 counts the other
     * live big cores and key2 the live system cores. key5 is the playing count, key6 the unmuted
     * playing count, and key4 holds the JSON of the unmuted cores.
     */
    private static void uploadUnMutePingback(int trigger) throws JSONException {
        Map<String, String> pingback = new HashMap<>();
        pingback.put("biztype", "125");
        pingback.put("key3", ApplicationContext.mIsHostPorcess ? "1" : "0");
        int coreCount = 0;
        JSONObject cores = new JSONObject();
        int unMuteCount = 0;
        int playingCount = 0;
        for (Map.Entry<String, BigCoreInfo> entry : bigCoreMap.entrySet()) {
            BigCoreInfo info = entry.getValue();
            if (info == null || info.coreRef == null) {
                continue;
            }
            if (info.statistic != null) {
                // 跳过 ppc_play 的核
                if (TextUtils.equals(info.statistic.stage2Code, "ppc_play")) {
                    continue;
                }
            }
            PumaPlayerDecorator player = info.coreRef.get();
            if (player == null) {
                continue;
            }
            int state = info.coreRef.get().GetState();
            int bizState = state & 0xffff;
            int coreState = (state & 0x7fff0000) >> 16;
            if (player.playing && info.hasRenderStart && coreState == 1) {
                playingCount++;
                if (!player.mute) {
                    unMuteCount++;
                    // 第三段：未静音为 1，静音为 0
                    int s4 = player.mute ? 0 : 1;
                    // The state string is bizState, coreState and 1, joined by pipes; for example,
                    // "3|1|1".
                    info.state = "" + bizState + "|" + coreState + "|" + s4;
                    cores.put("k" + unMuteCount, info.toJson());
                }
            }
            coreCount++;
        }
        int sysCoreCount = 0;
        for (Map.Entry<String, SysCoreInfo> entry : sysCoreMap.entrySet()) {
            SysCoreInfo info = entry.getValue();
            if (info == null || info.coreRef == null) {
                continue;
            }
            SystemPlayerAdapter player = info.coreRef.get();
            if (player == null) {
                continue;
            }
            if (player.isPlayingSafe()) {
                playingCount++;
                if (!player.muted) {
                    unMuteCount++;
                }
            }
            sysCoreCount++;
            cores.put("k" + unMuteCount, info.toJson());
        }
        printCoreInfo();
        PlayerLog.logDebugFormatted(TAG, "uploadUnMutePingback key6: ", unMuteCount, ", key4: ", cores.toString());
        pingback.put("key1", "" + coreCount);
        pingback.put("key2", "" + sysCoreCount);
        pingback.put("key4", cores.toString());
        pingback.put("key5", "" + playingCount);
        pingback.put("key6", "" + unMuteCount);
        pingback.put("key7", "" + trigger);
        PingbackMaker.qos("plycomm", pingback, 3000L)
                .setGuaranteed(true)
                .send();
    }

    /**
     * Full core report, unlike the unmute report: every live big core is included in key4 under
     * k1, k2 and so on, whether or not it is playing.
     */
    private static void uploadCoreInfo() throws JSONException {
        Map<String, String> pingback = new HashMap<String, String>();
        pingback.put("biztype", "118");
        pingback.put("key3", ApplicationContext.mIsHostPorcess ? "1" : "0");
        int coreCount = 0;
        int sysCoreCount = 0;
        JSONObject cores = new JSONObject();
        int playingCount = 0;
        for (Map.Entry<String, BigCoreInfo> entry : bigCoreMap.entrySet()) {
            BigCoreInfo info = entry.getValue();
            if (info == null || info.coreRef == null) {
                continue;
            }
            PumaPlayerDecorator player = info.coreRef.get();
            if (player == null) {
                continue;
            }
            int state = info.coreRef.get().GetState();
            int bizState = state & 0xffff;
            int coreState = (state & 0x7fff0000) >> 16;
            if (player.playing && info.hasRenderStart && coreState == 1) {
                playingCount++;
            }
            // 第三段：未入池为 1，入池为 0
            int s4 = player.pooled ? 0 : 1;
            // The third field is 0 for a pooled core and 1 otherwise; for example, a pooled core
            // gives "3|1|0".
            info.state = "" + bizState + "|" + coreState + "|" + s4;
            coreCount++;
            cores.put("k" + coreCount, info.toJson());
        }
        for (Map.Entry<String, SysCoreInfo> entry : sysCoreMap.entrySet()) {
            SysCoreInfo info = entry.getValue();
            if (info == null || info.coreRef == null) {
                continue;
            }
            SystemPlayerAdapter player = info.coreRef.get();
            if (player == null) {
                continue;
            }
            if (player.isPlayingSafe()) {
                playingCount++;
            }
            sysCoreCount++;
            cores.put("k" + coreCount + sysCoreCount, info.toJson());
        }
        printCoreInfo();
        pingback.put("key1", "" + coreCount);
        pingback.put("key2", "" + sysCoreCount);
        pingback.put("key4", cores.toString());
        pingback.put("key5", "" + playingCount);
        PingbackMaker.qos("plycomm", pingback, 3000L)
                .setGuaranteed(true)
                .send();
    }

    /**
     * Each report raises the threshold by 3, so reports stay rare while the count keeps growing.
     * With a threshold of 5, a count of 6 uploads and the threshold becomes 8, so the next upload
     * needs a count of 9.
     */
    private static void reportIfOverThreshold(String action) {
        int coreCount = CoreReferenceMonitor.coreCount.get();
        DebugLog.d(TAG, action + coreCount);
        if (coreCount > reportThreshold) {
            CoreReferenceMonitor.reportThreshold += 3;
            try {
                uploadCoreInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
