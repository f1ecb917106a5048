/*
 * Observes player statistics events and drives IRHvtCollector for the iResearch HVT report. A
 * begin event (200) decides, from the config and the remote switch, whether this playback reports
 * at all. If it does, it lazily creates the collector, then initialises the video and sends the
 * start data. Later pause (1400) and end (2300) events use that same decision and collector to
 * save or send the end record. Event 100 sends records saved by an earlier session through a
 * separate collector.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.irsearch;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.IStatisticsEventObserver;
import com.iqiyi.video.qyplayersdk.module.statistics.event.ActivityPauseStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.BeginPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.EndPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.IStatisticsEvent;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.statistics.IResearchSwitchHelper;

/**
 * 统计分析控制器
 */
public class IRStatisticsContoller implements IStatisticsEventObserver {
    private Context mContext;
    private IRHvtCollector mIRHvtCollector;
    /**
     * Must stay non-null, because confirmNeedUpload dereferences it on every begin event.
     */
    private QYPlayerStatisticsConfig mConfig = QYPlayerStatisticsConfig.getDefault();
    /**
     * Starts true, but it is recomputed on each begin event, and the pause and end handlers use
     * whatever the last begin set.
     */
    private boolean mIsNeedUpload = true;

    public IRStatisticsContoller(Context context) {
        // Keeping the application context avoids holding an Activity across plays.
        mContext = context.getApplicationContext();
    }

    public void updateConfig(QYPlayerStatisticsConfig config) {
        mConfig = config;
    }

    @Override
    public void notifyStatisticsEvent(IStatisticsEvent event) {
        // The code picks the cast, so an event must return the code that matches its class, or the
        // cast throws ClassCastException. Codes without a case are ignored.
        switch (event.getStatisticsEventType()) {
            case 200:
                BeginPlayVideoStatisticsEvent beginPlayVideoStatisticsEvent = (BeginPlayVideoStatisticsEvent)event;
                onBeginPlayVideo(beginPlayVideoStatisticsEvent.getPlayerInfo(),
                        beginPlayVideoStatisticsEvent.getDuration());
                break;
            case 2300:
                EndPlayVideoStatisticsEvent endPlayVideoStatisticsEvent = (EndPlayVideoStatisticsEvent)event;
                onEndPlayVideo(endPlayVideoStatisticsEvent.getPlayerInfo(),
                        endPlayVideoStatisticsEvent.getCurrentPlayPosition(),
                        endPlayVideoStatisticsEvent.getDuration(),
                        endPlayVideoStatisticsEvent.getRealPlayDuration());
                break;
            case 1400:
                ActivityPauseStatisticsEvent activityPauseStatisticsEvent = (ActivityPauseStatisticsEvent)event;
                onActivityPause(activityPauseStatisticsEvent.getPlayerInfo(),
                        activityPauseStatisticsEvent.getCurrentPosition(),
                        activityPauseStatisticsEvent.getDuration(),
                        activityPauseStatisticsEvent.getRealPlayDuration());
                break;
            case 100:
                // Runs on event 100, sending data that earlier pause events saved.
                uploadLastStatisticsIfNecessary();
                break;
            default:
                break;
        }
    }

    private void uploadLastStatisticsIfNecessary() {
        DebugLog.i("PLAY_SDK_ST", "{IRStatisticsContoller}", "send not yet upload IR statistics.");
        // A fresh collector is used here, so this works even before any begin event has created
        // mIRHvtCollector.
        IRHvtCollector irHvtCollector = new IRHvtCollector(mContext);
        irHvtCollector.processSavedHvtEndData();
    }

    /**
     * 播放视频开始事件的业务逻辑处理
     * @param playerInfo 视频信息
     * @param duration 播放时长
     */
    private void onBeginPlayVideo(PlayerInfo playerInfo, long duration) {
        // Stored rather than only checked, so the later pause and end events skip reporting for
        // this play when this is false.
        mIsNeedUpload = confirmNeedUpload();
        if (!mIsNeedUpload) {
            DebugLog.i("PLAY_SDK_ST", "{IRStatisticsContoller}", "doesn't need upload IRStatistics onBeginPlayVideo.");
            return;
        }

        String tvId = PlayerInfoUtils.getTvId(playerInfo);
        // Created only on the first begin that needs uploading, so pause and end events before
        // that do nothing.
        if (mIRHvtCollector == null) {
            mIRHvtCollector = new IRHvtCollector(mContext);
        }
        DebugLog.i("PLAY_SDK_ST", "{IRStatisticsContoller}", "IRStatistics handle beginPlayVideo event.");
        mIRHvtCollector.initVideo(tvId, duration);
        mIRHvtCollector.sendHvtStartData(tvId, duration);
    }

    /**
     * 确定在播放视频前是否需要上传IR
     */
    private boolean confirmNeedUpload() {
        // Both the config flag and the HVT switch must be on, and the config flag is checked
        // first.
        return mConfig.isNeedUploadIR() && IResearchSwitchHelper.isOpenForHVT(mContext);
    }

    /**
     * activity pause 事件的业务逻辑处理
     * @param playerInfo 视频信息
     * @param currentPosition 当前播放位置
     * @param duration 视频时长
     * @param realPlayDuration 实际播放时长
     */
    private void onActivityPause(PlayerInfo playerInfo, long currentPosition, long duration, long realPlayDuration) {
        if (!mIsNeedUpload) {
            DebugLog.i("PLAY_SDK_ST", "{IRStatisticsContoller}", "doesn't need save IRStatistics onActivityPause.");
            return;
        }

        String tvId = PlayerInfoUtils.getTvId(playerInfo);
        if (mIRHvtCollector != null) {
            DebugLog.i("PLAY_SDK_ST", "{IRStatisticsContoller}", "save IRStatistics on ActivityPause event. realPlayDuration=", realPlayDuration);
            // The current position is passed as startTime and the real play duration as endTime,
            // and the saved record waits for processSavedHvtEndData to send it.
            mIRHvtCollector.saveHvtEndData(tvId, currentPosition, realPlayDuration, duration);
        }
    }

    /**
     * endPlayVideo 事件的业务逻辑处理
     * @param playerInfo 视频信息
     * @param currentPosition 当前播放位置
     * @param duration 视频时长
     * @param realPlayDuration 实际播放时长
     */
    private void onEndPlayVideo(PlayerInfo playerInfo, long currentPosition, long duration, long realPlayDuration) {
        if (!mIsNeedUpload) {
            DebugLog.i("PLAY_SDK_ST", "{IRStatisticsContoller}", "doesn't need upload IRStatistics onEndPlayVideo.");
            return;
        }

        String tvId = PlayerInfoUtils.getTvId(playerInfo);
        if (mIRHvtCollector != null) {
            DebugLog.i("PLAY_SDK_ST", "{IRStatisticsContoller}", "send IRStatistics on endPlayVideo Event. realPlayDuration=", realPlayDuration);
            // Same argument mapping as the pause path, but the record is built and sent straight
            // away instead of being saved.
            JSONObject jsonHvtData = mIRHvtCollector.generateEndOptionsObject(tvId, currentPosition, realPlayDuration, duration);
            mIRHvtCollector.sendHvtEndData(jsonHvtData);
        }
    }
}
