/*
 * Records playback events by tag, keeping only the first event per tag, and derives millisecond
 * costs between pairs of them, cached in costs under "diy_" keys. Each recordEvent overload,
 * including recordBegin and recordEnd, goes through storeEvent. On a new tag, storeEvent calls
 * onEventEnded, which computes and logs the costs that the tag completes. computeCost is the
 * shared core: it returns -2 when the begin event is missing and -1 when the end event is missing,
 * and it stores those as placeholders that later calls recompute. When logging or debug is
 * enabled, every recorded event is also appended to eventList in arrival order.
 */
package com.iqiyi.video.qyplayersdk.debug.events;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import org.velreren.basecore.utils.StringUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerEventRecorder implements EventRecorder {
    /**
     * Put in front of every log line so that lines from different videos can be told apart by
     * tvId.
     */
    private final String prefix;
    /**
     * Starts true, so the first reset() after construction clears nothing.
     */
    private boolean resetSkipped = true;
    /**
     * Maps a tag to the first event stored under it; all cost computations read nano times from
     * here.
     */
    private final ConcurrentHashMap<String, Event2> events = new ConcurrentHashMap<>(10);
    /**
     * Cost key to milliseconds, or a placeholder of -2 (begin missing) or -1 (end missing), or 0
     * forced by the fallback getters below.
     */
    private final ConcurrentHashMap<String, Long> costs = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> infos = new ConcurrentHashMap<>();
    /**
     * Unlike events, this keeps duplicates, and it is only filled while logging or debug is
     * enabled.
     */
    private final CopyOnWriteArrayList<Event2> eventList = new CopyOnWriteArrayList<>();

    public PlayerEventRecorder(String tvId) {
        prefix = "PlayerEventRecorder -- " + tvId + " - ";
    }

    @Override
    public void reset() {
        // The first call only flips the flag; every later call clears events, costs, eventList and
        // infos.
        if (resetSkipped) {
            resetSkipped = false;
            PlayerLog.logInfoFormatted("PLAY_SDK", prefix, "reset skipped by firstTime flag");
            return;
        }
        PlayerLog.logInfoFormatted("PLAY_SDK", prefix, "reset!");
        events.clear();
        costs.clear();
        eventList.clear();
        infos.clear();
    }

    /**
     * Runs once per tag, on its first arrival, and computes the costs that tag closes. Tags
     * without a case do nothing.
     */
    private void onEventEnded(String tag) {
        switch (tag) {
            case "coreRelease_end": {
                long cost = getBeginEndCost("coreRelease", "");
                PlayerLog.logDebugFormatted("PLAY_SDK", prefix, "Core release cost: ", cost);
                break;
            }
            case "stopBeforePlayback_end": {
                long cost = getBeginEndCost("stopBeforePlayback", "");
                PlayerLog.logDebugFormatted("PLAY_SDK", prefix, "stopPlayBack before doPlay cost: ", cost);
                break;
            }
            case "fakeDoPlay":
                PlayerLog.logDebugFormatted("PLAY_SDK", prefix, " fake doplay ");
                break;
            case "pauseBeforePlaying":
                PlayerLog.logDebugFormatted("PLAY_SDK", prefix, "Pause Before Playing");
                break;
            case "secondLoading":
                long secondLoadingCost = getSecondLoadingCost();
                PlayerLog.logDebugFormatted("PLAY_SDK", prefix, "sdkPlayCost(removeloading->secondloading):", secondLoadingCost);
                break;
            case "removeLoading":
                long removeLoadingCost = getRemoveLoadingCost();
                PlayerLog.logDebugFormatted("PLAY_SDK", prefix, "sdkPlayCost(moviestart->removeloading):", removeLoadingCost);
                break;
            case "movieStart": {
                long mPlayCost = getSdkPlayCost();
                long mCorePlayCost = getCorePlayCost();
                long mTotalCost = getTotalCost();
                PlayerLog.logDebugFormatted("PLAY_SDK", prefix, "sdkPlayCost(doplay->corebeginplay):", mPlayCost, "; corePlayCost(corebeginplay->moviestart):", mCorePlayCost, "; totalPlayCost(doplay->moviestart):", mTotalCost);
                // movieStart closes the main startup span, so in verbose mode it dumps every
                // stored event.
                if (PlayerLog.isLogEnabled() || PlayerLog.isDebug()) {
                    logAllEvents();
                }
                break;
            }
            case "coreBeginPlay": {
                long mPlayCost = getSdkPlayCost();
                long mWaitForSurfaceCost = getWaitForSurfaceCost();
                PlayerLog.logDebugFormatted("PLAY_SDK", prefix, "sdkPlayCost(DoPlay -> CoreBeginPlay) cost: ", mPlayCost, "; waitForSurfaceCost:", mWaitForSurfaceCost);
                break;
            }
            case "renderStart": {
                long sdkRenderStartCost = getRenderStartCost();
                PlayerLog.logDebugFormatted("PLAY_SDK", prefix, "coreBeginPlay -> onRenderStart cost:", sdkRenderStartCost, "");
                break;
            }
            case "onPrepared": {
                long preparePreparedCost = getPrepareToPreparedCost();
                long doPlayPreparedCost = getDoPlayToPreparedCost();
                PlayerLog.logDebugFormatted("PLAY_SDK", prefix, "prepareMovie -> onPrepared cost:", preparePreparedCost, "; doPlay -> onPrepared cost:", doPlayPreparedCost);
                break;
            }
            case "prepareMovie": {
                long doPlayPrepareCost = getDoPlayToPrepareCost();
                PlayerLog.logDebugFormatted("PLAY_SDK", prefix, "doPlay -> PrepareMovie cost: ", doPlayPrepareCost, "");
                break;
            }
            case "setWindow_begin": {
                long doPlayToSetWindowCost = getDoPlayToSetWindowCost();
                PlayerLog.logDebugFormatted("PLAY_SDK", prefix, "doPlay -> SetWindow cost: ", doPlayToSetWindowCost, "");
                break;
            }
            case "surfaceCreate_end": {
                long doPlayToSurfaceCost = getDoPlayToSurfaceCost();
                long createSurfaceCost = getCreateSurfaceCost();
                PlayerLog.logDebugFormatted("PLAY_SDK", prefix, "DoPlay -> SurfaceCreated cost: ", doPlayToSurfaceCost, "; beginCreateSurface -> SurfaceCreated cost:", createSurfaceCost);
                break;
            }
            case "coreInit_end": {
                long coreInitCost = getBeginEndCost("coreInit", "diy_init_puma");
                PlayerLog.logDebugFormatted("PLAY_SDK", prefix, "Core init cost: ", coreInitCost, "");
                break;
            }
        }
    }

    private void recordPauseCost() {
        computeCost("doPlay", "pauseBeforePlaying", "diy_pause_tm");
    }

    // vplay请求到响应的耗时
    private long getVplayCost() {
        return computeCost("vplayRequest", "vplayResponse", "diy_vplay_tm");
    }

    private long getPrepareToPreparedCost() {
        return computeCost("prepareMovie", "onPrepared", "diy_pre2prepared");
    }

    private long getDoPlayToPreparedCost() {
        return computeCost("doPlay", "onPrepared", "diy_doplay2prepared");
    }

    private long getRenderStartCost() {
        return computeCost("coreBeginPlay", "renderStart", "diy_corestart2render");
    }

    private long getCorePlayCost() {
        return computeCost("coreBeginPlay", "movieStart", "diy_coretm");
    }

    /**
     * doPlay到surface可用的耗时
     */
    private long getDoPlayToSurfaceCost() {
        long doPlayToSurfaceCost = computeCost("doPlay", "surfaceCreate_end", "diy_doplay2surface");
        // If surfaceCreate_end never came (-1) but coreBeginPlay did, the cost becomes 0 and is
        // cached. Because 0 is not a placeholder, a surfaceCreate_end that arrives later no longer
        // changes this key.
        if (doPlayToSurfaceCost == -1L
                && events.containsKey("coreBeginPlay")) {
            doPlayToSurfaceCost = 0L;
            costs.put("diy_doplay2surface", 0L);
        }
        return doPlayToSurfaceCost;
    }

    private long getCreateSurfaceCost() {
        long cost = getBeginEndCost("surfaceCreate", "diy_createsurface");
        // Either missing begin or missing end is turned into 0, but only once the core has begun
        // playing. Otherwise the placeholder stands.
        if (cost == -2L || cost == -1L) {
            if (events.containsKey("coreBeginPlay")) {
                cost = 0L;
                costs.put("diy_createsurface", 0L);
            }
        }
        return cost;
    }

    private long getDoPlayToSetWindowCost() {
        long cost = computeCost("doPlay", "setWindow_begin", "diy_doplay2setwin");
        if (cost == -1L && events.containsKey("coreBeginPlay")) {
            cost = 0L;
            costs.put("diy_doplay2setwin", 0L);
        }
        return cost;
    }

    private long getLazyCoreCost() {
        long cost = getBeginEndCost("lazyConfirmCore", "diy_lazycore");
        // Only a missing begin becomes 0. A missing end stays -1 and is recomputed on the next
        // call.
        if (cost == -2L) {
            cost = 0L;
            costs.put("diy_lazycore", 0L);
        }
        return cost;
    }

    private long getDoPlayToPrepareCost() {
        return computeCost("doPlay", "prepareMovie", "diy_doplay2premovie");
    }

    public long getRawTotalCost() {
        return computeCost("doPlay", "movieStart", "diy_raw_totaltm");
    }

    private void recordWaitTime() {
        // Measures from doPlay to now, and only while movieStart is absent. For example, doPlay
        // 1.5 s ago gives 1500 in diy_wait_tm.
        if (!events.containsKey("movieStart")) {
            final Event2 doPlayStart = events.get("doPlay");
            if (doPlayStart != null) {
                final long waitTime = (System.nanoTime() - doPlayStart.nanoTime) / (1000 * 1000);
                costs.put("diy_wait_tm", waitTime);
            }
        }
    }

    private long getWaitForSurfaceCost() {
        long cost = computeCost("coreWaitForSurface", "coreBeginPlay", "diy_waitforsurface");
        // A missing coreWaitForSurface event counts as no wait (0). A missing coreBeginPlay stays
        // -1.
        if (cost == -2L) {
            cost = 0L;
            costs.put("diy_waitforsurface", 0L);
        }
        return cost;
    }

    public long getCreateToDoPlayCost() {
        return computeCost("onCreate", "doPlay", "diy_create2doplay");
    }

    public long getProcessToCreateCost() {
        return computeCost("initProcess", "onCreate", "diy_process2create");
    }

    /**
     * movieStart到removeloading的耗时
     */
    @Override
    public long getRemoveLoadingCost() {
        return computeCost("movieStart", "removeLoading", "diy_rm_loading");
    }

    /**
     * removeloading到secondloading的耗时
     */
    @Override
    public long getSecondLoadingCost() {
        return computeCost("removeLoading", "secondLoading", "diy_sec_loading");
    }

    @Override
    public long getSecondLoadingEndCost() {
        return computeCost("secondLoading", "secondLoadingEnd", "diy_sec_loading_end");
    }

    @Override
    public long getSdkPlayCost() {
        return computeCost("doPlay", "coreBeginPlay", "diy_play_sdktm");
    }

    /*
     * 对外接口：计算总播放耗时
     * */
    @Override
    public long getTotalCost() {
        // When both fake events exist they take priority. The cost is computed directly and
        // diy_totaltm is overwritten on every call instead of being read from the cache.
        if (events.containsKey("fakeDoPlay")
                && events.containsKey("fakeMovieStart")) {
            Event2 end = events.get("fakeMovieStart");
            Event2 start = events.get("fakeDoPlay");
            if (end != null && start != null) {
                long cost = (end.nanoTime - start.nanoTime) / 1000000;
                costs.put("diy_totaltm", cost);
                return cost;
            }
            // Reached only if either fake event reads back as null after containsKey succeeded.
            return computeCost("fakeDoPlay", "fakeMovieStart", "diy_totaltm");
        }
        // Without the fake pair, the cost is the span from doPlay to movieStart, under the same
        // diy_totaltm key.
        return computeCost("doPlay", "movieStart", "diy_totaltm");
    }

    private long getBeginEndCost(@NonNull String event, @Nullable String dataTag) {
        // For example, "coreInit" resolves to the events "coreInit_begin" and "coreInit_end".
        return computeCost(event + "_begin",
                event + "_end", dataTag);
    }

    /*
     * 核心算法：sdk打点的计算，通过开始事件，结束事件，计算耗时，tag实际上为存储key
     * 如 diy_totaltm
     *
     * 开始事件缺失返回-2，结束事件缺失返回-1，这两种结果不作为缓存命中，可再次触发计算
     * */
    private long computeCost(@NonNull String begin, @NonNull String end, @Nullable String tag) {
        // 优先查缓存
        if (StringUtils.isNotEmpty(tag)
                && costs.containsKey(tag)) {
            // A null entry also falls through to a fresh computation.
            Long c = costs.get(tag);
            if (c != null
                    && c != -2L
                    && c != -1L) {
                return c;
            }
        }
        // The begin event is checked first, so when both events are missing the result is -2.
        final Event2 startEvent = events.get(begin);
        if (startEvent == null) {
            if (tag != null) {
                // The placeholder stays visible through getCostMap until a real value replaces it.
                costs.put(tag, -2L);
            }
            return -2;
        }
        final Event2 endEvent = events.get(end);
        if (endEvent == null) {
            if (tag != null) {
                costs.put(tag, -1L);
            }
            return -1;
        }
        // Integer millis from the nano times: a begin at 1,000,000,000 ns and an end at
        // 1,250,400,000 ns give 250; the remainder is truncated.
        long cost = (endEvent.nanoTime - startEvent.nanoTime) / (1000 * 1000);
        if (tag != null && !tag.isEmpty()) {
            costs.put(tag, cost);
        }
        return cost;
    }

    private void storeEvent(@NonNull Event2 event) {
        final String tag = event.tag;
        // A repeated tag is ignored, so its first timestamp is the one used and onEventEnded fires
        // only once.
        if (events.containsKey(tag)) {
            return;
        }
        events.put(tag, event);
        onEventEnded(tag);
    }

    /**
     * 将event加入event列表，用于debug模式下获取打点信息
     */
    @Override
    public void appendEvent(Event2 event) {
        // Only adds to the list, never to events, so appended events do not affect any cost.
        if (PlayerLog.isLogEnabled() || PlayerLog.isDebug()) {
            eventList.add(event);
        }
    }

    @Override
    public boolean hasEvent(String tag) {
        // A null or empty tag gives false.
        return !TextUtils.isEmpty(tag) && events.containsKey(tag);
    }

    private void logAllEvents() {
        // Iterates over a HashMap copy, so the log order is unspecified.
        final Set<Map.Entry<String, Event2>> set = new HashMap<>(events).entrySet();
        for (Map.Entry<String, Event2> entry : set) {
            PlayerLog.logDebugFormatted("PLAY_SDK", prefix, entry.getValue());
        }
    }

    @Override
    public ConcurrentHashMap<String, Event2> getEventMap() {
        // Returns the internal map itself, so changes made by callers affect later cost
        // computations.
        return events;
    }

    @Override
    public void recordEnd(String tag) {
        // recordBegin("x") followed by recordEnd("x") produces the pair that getBeginEndCost("x",
        // ...) measures.
        this.recordEvent(tag + "_end");
    }

    @Override
    public void recordBegin(String tag) {
        this.recordEvent(tag + "_begin");
    }

    /**
     * 对外接口：保存外部上报的事件
     */
    @Override
    public void recordEvent(final Event2 event) {
        // The event is listed even when storeEvent ignored it as a duplicate tag.
        this.storeEvent(event);
        if (PlayerLog.isLogEnabled() || PlayerLog.isDebug()) {
            eventList.add(event);
        }
    }

    /**
     * 对外接口：保存外部上报的事件
     */
    @Override
    public void recordEvent(final String tag) {
        // The timestamps and thread are those of this call.
        final Event2 event = new Event2(tag);
        this.storeEvent(event);
        if (PlayerLog.isLogEnabled() || PlayerLog.isDebug()) {
            eventList.add(event);
        }
    }

    @Override
    public ConcurrentHashMap<String, Long> getCostMap() {
        return costs;
    }

    @Override
    public ConcurrentHashMap<String, String> getInfoMap() {
        return infos;
    }

    @Override
    public List<Event2> getEventList() {
        return eventList;
    }

    /**
     * 对外接口：存储键值信息，key和value均不为空时才保存
     */
    @Override
    public void putInfo(String key, String value) {
        // A pair with either side null or empty is dropped without notice.
        if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
            infos.put(key, value);
        }
    }

    @Override
    public void checkPauseBeforePlaying() {
        // Records a pause only while fakeMovieStart is absent. Repeat calls log again, but only
        // the first pause time is kept.
        if (!events.containsKey("fakeMovieStart")) {
            PlayerLog.logDebugFormatted("PLAY_SDK", prefix, "checkPauseBeforePlaying. no playing when call pause");
            recordEvent(new Event2("pauseBeforePlaying"));
        }
    }

    /**
     * 用于非取值式的计算所有耗时
     */
    @Override
    public void computeAllCosts() {
        // Called only to fill costs. The return values are discarded, and getSecondLoadingEndCost
        // is not among these calls.
        getProcessToCreateCost();
        getCreateToDoPlayCost();
        getSdkPlayCost();
        getCorePlayCost();
        getTotalCost();
        getRawTotalCost();
        getLazyCoreCost();
        getDoPlayToPrepareCost();
        getCreateSurfaceCost();
        getDoPlayToSurfaceCost();
        getDoPlayToSetWindowCost();
        getWaitForSurfaceCost();
        getPrepareToPreparedCost();
        getDoPlayToPreparedCost();
        getRenderStartCost();
        recordWaitTime();
        getRemoveLoadingCost();
        getSecondLoadingCost();
        getVplayCost();
        recordPauseCost();
    }

    /**
     * 只统计定义的耗时数据
     */
    @Override
    public String getCostSummary() {
        StringBuilder sb = new StringBuilder(200);
        // Each value may be -2 or -1 when its events are missing. The output is four
        // "name<tab>value" lines with no trailing newline.
        long sdkCost = getSdkPlayCost();
        long coreCost = getCorePlayCost();
        long rawTotalCost = getRawTotalCost();
        long totalCost = getTotalCost();
        sb.append("sdk_cost")
                .append("\t")
                .append(sdkCost)
                .append('\n')
                .append("core_cost")
                .append("\t")
                .append(coreCost)
                .append('\n')
                .append("raw_total_cost")
                .append("\t")
                .append(rawTotalCost)
                .append('\n')
                .append("total_cost")
                .append("\t")
                .append(totalCost);
        return sb.toString();
    }
}
