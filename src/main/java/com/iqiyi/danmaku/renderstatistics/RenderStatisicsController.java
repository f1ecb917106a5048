/*
 * Tracks, for each danmaku part of a video, whether its loaded danmaku were displayed while the
 * viewer watched that part, and reports the outcome as pingbacks. onDanmakusLoaded creates one
 * RenderRecord per part, updatePosition adds watch time inside that record's time span,
 * onDanmakuDisplayed counts displays, and onSeek wipes short watch spans that showed nothing.
 * sendRenderRecords then scores each record with a pingback code, may submit a network log for the
 * parts scored 3001, and clears every record. Record creation, display counting and sending happen
 * only for LONG users; all access to the records goes through synchronized methods.
 */
package com.iqiyi.danmaku.renderstatistics;

import app.danmaku.fetch.FetchPart;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.DanmakuUserEnum;
import com.iqiyi.danmaku.biztrace.model.BizTraceModel;
import com.iqiyi.danmaku.biztrace.BizTraceManager;
import com.iqiyi.danmaku.cloudcontrol.CloudControlCollection;
import com.iqiyi.danmaku.cloudcontrol.DanmakuCloudControl;
import com.iqiyi.danmaku.contract.job.DanmakuThreadJob;
import com.iqiyi.danmaku.contract.job.JobSubmitter;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.NetworkUtils2;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.util.CollisionUtils;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class RenderStatisicsController {
    private boolean enabled;
    private DanmakuUserEnum userType;
    private DanmakuPlayerInfo videoInfo;

    /**
     * Default of 30 * 1000; each call to hasValidPlaybackDuration that finds a cloud value
     * overwrites it.
     */
    private long validPlaybackDuration = 30 * 1000L;
    private int logSampleRate = 0;


    /**
     * Keyed by part index; entries are created only by onDanmakusLoaded and removed only by
     * sendRenderRecords or reset.
     */
    private Map<Integer, RenderRecord> renderRecords;
    /**
     * -1 means no position has been mapped to a part since construction or reset, so onSeek
     * returns early.
     */
    private int currentPart = -1;
    /**
     * 0 means there is no baseline yet, so the next updatePosition only records the position.
     */
    private long lastPosition = 0;

    public RenderStatisicsController(DanmakuPlayerInfo videoInfo, DanmakuUserEnum userType) {
        this.renderRecords = new ConcurrentHashMap<>();
        this.enabled = false;
        this.videoInfo = videoInfo;
        this.enabled = true;
        this.userType = userType;
    }

    /**
     * True only for DanmakuUserEnum.LONG; a null userType gives false.
     */
    private boolean isLongUser(){
        if(userType != null && userType == DanmakuUserEnum.LONG){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 读取云控的有效播放时长, 未配置时返回false
     */
    private boolean hasValidPlaybackDuration() {
        // -1 from the cloud means not configured; otherwise the value is scaled by 1000 to match
        // the default, e.g. 20 becomes 20000.
        if (CloudControlCollection.getValidPlaybackDuration() != -1) {
            validPlaybackDuration = CloudControlCollection.getValidPlaybackDuration() * 1000;
            DanmakuLog.debug("[danmaku][render]", "mValidPlaybackDuration:%d", validPlaybackDuration);
            return true;
        }
        return false;
    }

    private boolean isSampled() {
        boolean isCloudOpenState = CloudControlCollection.DISPLAY_ERROR.getState() == DanmakuCloudControl
                .SwitchStatesEnum.OPEN;
        DanmakuLog.debug("[danmaku][render]", "isCloudOpenState:%b,", isCloudOpenState);
        if (!isCloudOpenState) {
            return isCloudOpenState;
        }
        logSampleRate = CloudControlCollection.getLogSampleRate();
        DanmakuLog.debug("[danmaku][render]", "mLogSampleRate:%d", validPlaybackDuration);
        // nextRandom already returns a value in [0, rate), so the modulo leaves it unchanged and a
        // hit has chance 1/rate, e.g. 1 in 10 for rate 10; the rate > 0 test comes first, so
        // Random.nextInt never gets a non-positive bound.
        return logSampleRate > 0 && (nextRandom(logSampleRate) % logSampleRate) == 0;
    }

    public synchronized void updatePosition(int position) {
        if (!enabled) {
            return;
        }

        // On the first sample or a backward jump the baseline is reset and no time is added, e.g.
        // lastPosition 50000 and position 40000 give baseline 40000.
        if (lastPosition == 0 || lastPosition > position) {
            lastPosition = position;
            return;
        }
        // Part length is 60000 when shouldShowDanmaku is true and 300000 otherwise, the same as in
        // onDanmakuDisplayed, so positions and danmaku times map to the same key.
        int part = CollisionUtils.calculatePart(position, videoInfo.shouldShowDanmaku() ? 60000 : 300000);
        // Set even when the part has no record, so onSeek always sees the latest part.
        currentPart = part;
        if (renderRecords.containsKey(part)) {
            RenderRecord renderRecord = renderRecords.get(currentPart);
            // Adds the distance since the last sample, but only inside the span of loaded danmaku,
            // e.g. last 61000, now 62000 adds 1000.
            if (position >= renderRecord.getFirstTime() && position <= renderRecord.getLastTime()) {
                renderRecord.setWatchTime(renderRecord.getWatchTime() + (position - lastPosition));
                renderRecords.put(part, renderRecord);
            }
        }
        // The baseline advances whether or not time was added.
        lastPosition = position;
    }

    public void enable() {
        enabled = true;
    }

    /**
     * seek时片头复位
     */
    public synchronized void onSeek() {
        // The next updatePosition only sets the baseline, so the skipped span adds no watch time.
        lastPosition = 0;
        // This also refreshes validPlaybackDuration; without a cloud value no watch time is reset.
        if (!enabled || !hasValidPlaybackDuration()) {
            return;
        }
        int part = currentPart;
        DanmakuLog.debug("[danmaku][render]", "onSeek mCurrentDanmakusPart:%d", part);
        if (part == -1 || !renderRecords.containsKey(part)) {
            return;
        }

        RenderRecord renderRecord = renderRecords.get(currentPart);

        // A part left with no displays and less than the valid duration watched starts from zero,
        // so separate short visits never add up to code 3001.
        if (renderRecord != null && renderRecord.getDisplayCount() <= 0 && renderRecord.getWatchTime() <
                validPlaybackDuration) {
            renderRecord.setWatchTime(0);
            renderRecords.put(renderRecord.getPart(), renderRecord);
        }

    }


    /**
     * 发送这个视频所有段的渲染情况
     */
    public synchronized void sendRenderRecords() {
        // For other user types nothing is sent, but the records are still cleared below.
        if(isLongUser()){
            DanmakuLog.debug("[danmaku][render]", "sendRenderRecord");
            if (!renderRecords.isEmpty()) {
                StringBuilder parts = new StringBuilder();
                for (int part :
                        renderRecords.keySet()) {
                    RenderRecord renderRecord = renderRecords.get(part);
                    // evaluateRecord also sends a pingback for each record; only parts scored 3001
                    // are collected, each written as the part number followed by a comma.
                    int remarkSource = evaluateRecord(renderRecord);
                    if (remarkSource == 3001) {
                        parts.append(part).append(",");
                    }
                }
                // Sampling is decided once per send; if no part scored 3001 the builder is empty
                // and the submitted job reports nothing.
                if (isSampled()) {
                    sendNetworkLog(parts);
                }
            }
        }
        renderRecords.clear();
    }

    /**
     * Creates a new Random on each call; maxValue must be positive.
     */
    private int nextRandom(int maxValue) {
        Random random = new Random();
        int ret = random.nextInt(maxValue);
        return ret;
    }

    /**
     * The danmaku were cleared: the parts' records start over.
     */
    public synchronized void reset() {
        // lastPosition and enabled are left as they are, so watch time keeps accruing from the
        // current baseline.
        renderRecords.clear();
        currentPart = -1;
    }

    public void disable() {
        enabled = false;
    }


    /**
     * 弹幕渲染时, 累加所在分段的展示计数
     */
    public synchronized void onDanmakuDisplayed(BaseDanmaku danmaku) {
        if (!enabled ||!isLongUser()) {
            return;
        }
        DanmakuLog.debug("[danmaku][render]", "onDanmakuDisplay :%s", danmaku);
        if (danmaku == null) {
           return;
        }

        // Must match the part length used in updatePosition.
        int gapTime = videoInfo.shouldShowDanmaku() ? 60000 : 300000;

        int part = CollisionUtils.calculatePart(danmaku.getTime(), gapTime);

        // Displays in a part that has no loaded record are ignored.
        if (renderRecords.containsKey(part)) {
            RenderRecord renderRecord = renderRecords.get(part);
            renderRecord.setDisplayCount(renderRecord.getDisplayCount() + 1);
            renderRecords.put(part, renderRecord);
        }
    }

    /**
     * 弹幕加载结束,创建统计对象
     */
    public synchronized void onDanmakusLoaded(int part, DanmakuList danmakuList) {
        if (!enabled ||!isLongUser()) {
            return;
        }
        DanmakuLog.debug("[danmaku][render]", "onDanmakusFinishLoad :%d", part);
        // The first non-empty load for a part sets its span; later loads for the same part leave
        // it unchanged, and a null or empty list creates no record.
        if (!renderRecords.containsKey(part) && danmakuList != null && !danmakuList.isEmpty()) {
            RenderRecord renderRecord = new RenderRecord();
            renderRecord.setFirstTime(danmakuList.first().getTime());
            renderRecord.setLastTime(danmakuList.last().getTime());
            renderRecord.setPart(part);
            renderRecords.put(part, renderRecord);
        }
    }


    /**
     * 评估运行时渲染计数
     */
    private int evaluateRecord(RenderRecord renderRecord) {
        // -1 is returned, with no pingback, for a null record or videoInfo and when no branch
        // matches, such as zero watch time and zero displays.
        int remarkSource = -1;
        if (renderRecord == null || videoInfo == null) {
            return remarkSource;
        }
        // Without a cloud duration every record scores 3003 whatever its counts; otherwise, with a
        // valid duration of 30000 and no displays, watch time 45000 scores 3001 and 10000 scores
        // 3002.
        if(!hasValidPlaybackDuration()){
            remarkSource = 3003;
        }else if (renderRecord.getDisplayCount() > 0) {
            remarkSource =  3000;
        } else if (renderRecord.getWatchTime() > validPlaybackDuration && renderRecord
                .getDisplayCount() <= 0) {
            remarkSource =  3001;
        } else if (renderRecord.getWatchTime() > 0 && renderRecord
                .getWatchTime() <= validPlaybackDuration && renderRecord
                .getDisplayCount() <= 0) {
            remarkSource =  3002;
        }
        if (remarkSource != -1) {
            DanmakuPingbackHelper.sendErrorPingback(videoInfo.getCid() + "", videoInfo.getAlbumId(), videoInfo.getTvId(), "danmu_normalbag", remarkSource);
        }
        return remarkSource;
    }

    /**
     * 发送异常状态
     */
    private void sendNetworkLog(StringBuilder parts) {
        DanmakuLog.debug("[danmaku][render]","sendBusinessException parts:%s", parts);
        // The job runs on the submitter's thread and appends the network log, between marker
        // lines, to the same builder before reporting it.
        JobSubmitter.submit(new DanmakuThreadJob() {
            @Override
            public Object onRun(Object[] objects) throws Throwable {
                if (parts != null && parts.length() > 0) {
                    try {
                        String networkLog = NetworkUtils2.getNetworkLog();
                        parts.append("=========================network log start==================").append("\n");
                        parts.append(networkLog).append("\n");
                        parts.append("=========================network log end==================");
                        DanmakuLogReporter.reportBizError(null,"[danmaku][render]",parts.toString());
                    } catch (Exception e) {
                        DanmakuLogReporter.reportBizError(e, "[danmaku][render]","send danmaku render msg " +
                                "error");
                    }
                }
                return null;
            }
        });
    }

    public void reportRenderStatus(int reason, int curPart, String part) {
        if(isLongUser()){
            // The third field joins tvId and curPart with an underscore, e.g. tvId 123 and part 4
            // give 123_4.
            DanmakuPingbackHelper.sendErrorPingback(videoInfo.getCid() + "", videoInfo.getAlbumId(),
                    videoInfo.getTvId() + "_" + curPart, "danmu_normalbag", reason);
        }
    }

    /**
     * 上报弹幕加载用时
     */
    public void reportLoadTime(FetchPart fetchPart) {
        if(isLongUser()){
            // "br" when the part is loaded, otherwise "z"; with timeStart 100, timeEnd 400 and
            // timeCost 700 the value is br_300_300.
            final String localOrNet = fetchPart.isLoaded() ? "br" : "z";
            long actuallyTime = fetchPart.timeEnd - fetchPart.timeStart;
            long delayTime = fetchPart.timeCost - fetchPart.timeEnd;
            String rSeat = fetchPart.tvId + "_" + fetchPart.part;
            DanmakuPingbackHelper.sendPingback("danmu_tech",
                    "dm_load","",localOrNet+ "_"+actuallyTime+"_"+delayTime,"","",rSeat);
        }
    }

    /**
     * 业务追踪完成时将其结束
     */
    public void finishBizTrace(final BizTraceModel trace) {
       // Traces are finished only for LONG users, and only through finishIfComplete.
       if(isLongUser()){
           BizTraceManager.getInstance().finishIfComplete(trace);
       }
    }

}
