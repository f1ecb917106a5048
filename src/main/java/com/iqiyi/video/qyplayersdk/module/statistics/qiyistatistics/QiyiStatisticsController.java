/*
 * Drives one playback's iQiyi statistics from player events. A begin event reads the current
 * config to decide whether this playback is tracked, and starts a record. A pause saves the
 * partial record, an end sends it, and a separate event uploads records that were saved earlier
 * but never sent. All paths share one lazily created statistics object and the mIsNeedUpload flag.
 * A pause or end only acts after a begin or an upload has created that object, and the flag set at
 * begin governs the pause and end that follow.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics;

import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.statistics.PlayerEventListener;
import com.iqiyi.video.qyplayersdk.statistics.event.ActivityPauseStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.BeginPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.EndPlayVideoExtStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.StatisticsEvent;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import com.iqiyi.pushsdk.log.DebugLog;

//爱奇艺统计的上报分为三种情况
//1. onActivityPause时，调用videoEndSave保存统计数据
//2. onEndPlayVideo时，调用videoEndAndSendData进行统计数据上报
//3. uploadLastStatisticsIfNecessary时，上报之前保存但尚未上报的统计数据

public class QiyiStatisticsController implements PlayerEventListener {
    private Context mContext;
    /**
     * Replaced by updateConfig; a new config is read only at the next onBeginPlayVideo.
     */
    private QYPlayerStatisticsConfig mConfig = QYPlayerStatisticsConfig.getDefault();
    /**
     * Starts true, so pause and end events that arrive before any begin are not blocked by this
     * flag.
     */
    private boolean mIsNeedUpload = true;

    private QiYIStatisticsImpl mQiyiStatistics;

    public QiyiStatisticsController(Context context) {
        this.mContext = context;
    }

    public void updateConfig(QYPlayerStatisticsConfig config) {
        mConfig = config;
    }

    @Override
    public void onStatisticsEvent(StatisticsEvent event) {
        // Each type code is paired with the event class it is cast to; an event whose type and
        // class do not match throws ClassCastException.
        switch (event.getType()) {
            case 200:
                BeginPlayVideoStatisticsEvent beginPlayVideoStatisticsEvent = (BeginPlayVideoStatisticsEvent) event;
                onBeginPlayVideo(beginPlayVideoStatisticsEvent.getPlayerInfo());
                break;
            case 100:
                uploadLastStatisticsIfNecessary();
                break;
            case 1400:
                ActivityPauseStatisticsEvent activityPauseStatisticsEvent = (ActivityPauseStatisticsEvent) event;
                onActivityPause(activityPauseStatisticsEvent.getPlayerInfo(), activityPauseStatisticsEvent.getRealPlayDuration());
                break;
            case 2300:
                EndPlayVideoExtStatisticsEvent endPlayVideoStatisticsEvent = (EndPlayVideoExtStatisticsEvent) event;
                onEndPlayVideo(endPlayVideoStatisticsEvent.getPlayerInfo(), endPlayVideoStatisticsEvent.getRealPlayDuration());
                break;
            default:
                break;
        }
    }

    //检查是否存在未上报数据，如果有就主动上报
    public void uploadLastStatisticsIfNecessary() {
        // Created here as well as at begin, so saved data can be uploaded before any playback has
        // started in this controller.
        if (mQiyiStatistics == null) {
            mQiyiStatistics = new QiYIStatisticsImpl(mContext);
        }
        DebugLog.i("PLAY_SDK_ST", "{QiyiStatisticsController}", "send not yet upload statistics.");
        mQiyiStatistics.processUpLoadSavedEndData();
    }

    // 播放视频开始，根据配置决定本次播放是否需要统计
    public void onBeginPlayVideo(@NonNull PlayerInfo playerInfo) {
        // Read once per playback: a config change takes effect here and then holds through the
        // matching pause and end.
        mIsNeedUpload = mConfig.isNeedUploadQiyi();
        if (!mIsNeedUpload) {
            DebugLog.i("PLAY_SDK_ST", "{QiyiStatisticsController}", "doesn't need upload qiyiStatistics onBeginPlayVideo.");
            return;
        }
        String tvid = PlayerInfoUtils.getTvId(playerInfo);
        String aid = PlayerInfoUtils.getAlbumId(playerInfo);
        // Appending an empty string converts the cid to a String for the statistics calls.
        String cid = PlayerInfoUtils.getCid(playerInfo) + "";
        DebugLog.i("PLAY_SDK_ST", "{QiyiStatisticsController}", "notify qiyistatistics begin play video.");
        if (mQiyiStatistics == null) {
            mQiyiStatistics = new QiYIStatisticsImpl(mContext);
        }
        mQiyiStatistics.videoStart(aid, tvid, cid);
    }

    // Activity暂停时保存统计数据
    public void onActivityPause(PlayerInfo playerInfo, long realPlayDuration) {
        if (!mIsNeedUpload) {
            DebugLog.i("PLAY_SDK_ST", "{QiyiStatisticsController}", "doesn't need save qiyiStatistics onActivityPause.");
            return;
        }
        String tvid = PlayerInfoUtils.getTvId(playerInfo);
        String aid = PlayerInfoUtils.getAlbumId(playerInfo);
        String cid = PlayerInfoUtils.getCid(playerInfo) + "";
        // No instance means no begin or upload has happened yet, so there is nothing to save and
        // the pause is dropped.
        if (mQiyiStatistics != null) {
            DebugLog.i("PLAY_SDK_ST", "{QiyiStatisticsController}",
                    "save qiyistatistics data because of Activity Pause. realPlayDuration=", realPlayDuration);
            mQiyiStatistics.videoEndSave(aid, tvid, cid, realPlayDuration);
        }
    }

    // 播放视频结束，上报统计数据
    public void onEndPlayVideo(PlayerInfo playerInfo, long realPlayDuration) {
        if (!mIsNeedUpload) {
            DebugLog.i("PLAY_SDK_ST", "{QiyiStatisticsController}", "doesn't need upload qiyiStatistics onEndPlayVideo.");
            return;
        }
        String tvid = PlayerInfoUtils.getTvId(playerInfo);
        String aid = PlayerInfoUtils.getAlbumId(playerInfo);
        String cid = PlayerInfoUtils.getCid(playerInfo) + "";
        DebugLog.i("PLAY_SDK_ST", "{QiyiStatisticsController}",
                "notify qiyistatistics play video finish. realPlayDuration=", realPlayDuration);
        // Same guard as for pause: without a prior begin or upload, the end event sends nothing,
        // though it is still logged above.
        if (mQiyiStatistics != null) {
            mQiyiStatistics.videoEndAndSendData(aid, tvid, cid, realPlayDuration);
        }
    }
}
