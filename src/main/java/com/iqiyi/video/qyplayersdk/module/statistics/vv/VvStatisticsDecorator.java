/*
 * Wraps a VV statistics listener so that player events can reach it either as direct method calls
 * or as numbered StatisticsEvent objects. onStatisticsEvent hands each event to the shared
 * VVThreadScheduler. dispatchEvent then switches on the event's type code, casts the event to the
 * matching class and unpacks its getters. It calls the corresponding method on this object, which
 * logs and forwards to the listener. Update events 2200 and 2400 go through handleParamsEvent and
 * handleExtraEvent, which filter out empty keys before setting parameters. Every log line is
 * prefixed with a tag holding the player id.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoProvider;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.statistics.BigCorePingbackListener;
import com.iqiyi.video.qyplayersdk.statistics.PlayerEventListener;
import com.iqiyi.video.qyplayersdk.statistics.event.ActivityPauseStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.ActivityStopStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.BeginPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.BusinessLogicRenderStartStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.EndPlayVideoExtStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.EndPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.FetchPlayAddressSuccessStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.FetchVPlayDetailSuccessStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.OnAdStateChangeStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.OnBufferStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.OnMovieStartStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.OnPreparedStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.OnProgressStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.StatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.UpdateVV2StatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.UpdateVVStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.UserSeekStatisticsEvent;

import org.teldetix.video.mode.PlayData;

/**
 * Wraps a VvStatisticsListener and also receives PlayerEventListener events. onStatisticsEvent
 * posts each event to the VVThreadScheduler, and on that thread dispatchEvent turns it into the matching
 * call on this object. Direct calls to the listener methods run on the caller's thread. While
 * listener is null, every method does nothing and every getter returns "".
 */
public class VvStatisticsDecorator implements VvStatisticsListener, PlayerEventListener {

    /**
     * Built once as "{Id:" + playerId + "} {VVDecorator}", so playerId "p1" gives "{Id:p1}
     * {VVDecorator}". It tells instances apart in the shared PLAY_SDK_VV log.
     */
    private final String tag;

    /**
     * Target of every forwarding call. It is assigned only in the constructor, yet each method
     * still checks it for null before use.
     */
    private VvStatisticsListener listener;

    /**
     * Scheduler obtained from VVThreadScheduler.get(). Only onStatisticsEvent uses it, so direct
     * method calls do not pass through it.
     */
    private VVThreadScheduler worker;


    /**
     * playerId is used only to build the log tag.
     */
    public VvStatisticsDecorator(@NonNull VvStatisticsListener listener, String playerId) {
        this.tag = "{Id:" + playerId + "} " + "{VVDecorator}";
        this.worker = VVThreadScheduler.get();
        this.listener = listener;
    }

    /**
     * Runs on the worker thread. Each case casts the event to the class tied to its type code, so
     * an event whose class does not match its code throws ClassCastException here. setPlayerParam,
     * putParam, setExtra, release, the getters and the subtitle and audio track callbacks have no
     * code and are reached only by direct calls.
     */
    private void dispatchEvent(StatisticsEvent event) {

        switch (event.getType()) {

            //region 播放前
            case 200:
                BeginPlayVideoStatisticsEvent beginPlayVideoEvent = (BeginPlayVideoStatisticsEvent) event;
                // getSourceType fills the int parameter i and getIndex fills i1. The remaining
                // getters match the parameters in order.
                this.onBeginPlayVideo(
                        beginPlayVideoEvent.isLocal(),
                        beginPlayVideoEvent.getPlayerAdapter(),
                        beginPlayVideoEvent.getPassportAdapter(),
                        beginPlayVideoEvent.getPlayData(),
                        beginPlayVideoEvent.getPlayerInfo(),
                        beginPlayVideoEvent.getSourceType(),
                        beginPlayVideoEvent.getIndex(),
                        beginPlayVideoEvent.getExtraInfo(),
                        beginPlayVideoEvent.isFirst(),
                        beginPlayVideoEvent.getVvData(),
                        beginPlayVideoEvent.getVideoKey()
                );
                break;
            case 500:
                // Codes 500 and 300 carry no payload, so the event is not cast.
                this.onRequestPlayAddress();
                break;
            case 400:
                FetchPlayAddressSuccessStatisticsEvent fetchPlayAddressSuccessEvent = (FetchPlayAddressSuccessStatisticsEvent) event;
                this.onRealPlayAddressFetched(fetchPlayAddressSuccessEvent.getPlayAddress());
                break;
            case 300:
                this.onRequestVPlayDetail();
                break;
            case 600:
                FetchVPlayDetailSuccessStatisticsEvent fetchVPlayDetailSuccessEvent = (FetchVPlayDetailSuccessStatisticsEvent) event;
                this.onVPlayDetailFetched(fetchVPlayDetailSuccessEvent.getPlayerInfo());
                break;
            //endregion

            //region 播中
            case 700:
                OnPreparedStatisticsEvent prepardEvent = (OnPreparedStatisticsEvent) event;
                // The positional mapping is: getSourceType to i0, getErrorCode to i,
                // getErrorMessage to message, and getCostTime to errorDetailCode.
                this.onPrepared(
                        prepardEvent.getPlayerInfo(),
                        prepardEvent.getSourceType(),
                        prepardEvent.getErrorCode(),
                        prepardEvent.getErrorMessage(),
                        prepardEvent.getCostTime()
                );
                break;
            case 800:
                OnMovieStartStatisticsEvent onMovieStartEvent = (OnMovieStartStatisticsEvent) event;
                this.onMovieStart(onMovieStartEvent.getPlayerInfo(),
                        onMovieStartEvent.getBitRateInfo(),
                        onMovieStartEvent.getAudioTrackInfo(),
                        onMovieStartEvent.getSubtitle(),
                        onMovieStartEvent.getMovieJson(),
                        onMovieStartEvent.getPlayMode(),
                        onMovieStartEvent.getPlayStartTime(),
                        onMovieStartEvent.getSdkCostMillis(),
                        onMovieStartEvent.getDataCount(),
                        onMovieStartEvent.getExtraInfo(),
                        onMovieStartEvent.getVideoInfo(),
                        onMovieStartEvent.getStatisticsConfig());
                break;
            case 1100:
                OnBufferStatisticsEvent bufferStatisticsEvent = (OnBufferStatisticsEvent) event;
                // Only the boolean from getBuffer() is passed on, so the buffer object must be
                // non-null.
                this.onBuffering(bufferStatisticsEvent.getBuffer().isBuffering());
                break;
            case 1200:
                UserSeekStatisticsEvent seekEvent = (UserSeekStatisticsEvent) event;
                this.onSeek(seekEvent.isSeekStart());
                break;
            case 1300:
                OnAdStateChangeStatisticsEvent adStateChangeEvent = (OnAdStateChangeStatisticsEvent) event;
                this.onAdStateChanged(adStateChangeEvent.getAdInfo());
                break;
            //endregion

            //region 播后
            case 1400:
                ActivityPauseStatisticsEvent activityPauseEvent = (ActivityPauseStatisticsEvent) event;
                this.onActivityPause(
                        activityPauseEvent.getPlayerInfo(),
                        activityPauseEvent.getCurrentPosition(),
                        activityPauseEvent.getRealPlayDuration(),
                        activityPauseEvent.getStatisticsConfig()
                );
                break;
            case 1500:
                ActivityStopStatisticsEvent activityStopEvent = (ActivityStopStatisticsEvent) event;
                this.onActivityStop(
                        activityStopEvent.getPlayerInfo(),
                        activityStopEvent.getCurrentPosition(),
                        activityStopEvent.getRealPlayDuration(),
                        activityStopEvent.getStatisticsConfig()
                );
                break;

            case 100:
                // Code 100 asks the listener to send VV data that has not yet been uploaded.
                this.sendPendingVv();
                break;
            case 2200:
                // Code 2200 may carry an array, a single int key and a string pair at once, and
                // handleParamsEvent applies each part it finds.
                handleParamsEvent((UpdateVVStatisticsEvent) event);
                break;

            case 2300:
                // 播放结束发送上个视频的播放数据
                EndPlayVideoExtStatisticsEvent endPlayVideoExtEvent =(EndPlayVideoExtStatisticsEvent) event;
                // Arguments are passed by position. The local isByUser, read from isSuccess, fills
                // the stopByMenu parameter. isFinished fills isByUser, and getWaitDuration fills
                // playedInFullScreen.
                PlayerInfo playerInfo = endPlayVideoExtEvent.getPlayerInfo();
                BigCorePingbackListener qoParams = endPlayVideoExtEvent.getExtraInfo();
                long curTime = endPlayVideoExtEvent.getCurrentPosition();
                long palyDuration = endPlayVideoExtEvent.getRealPlayDuration();
                QYPlayerStatisticsConfig statistics = endPlayVideoExtEvent.getStatisticsConfig();
                boolean isByUser = endPlayVideoExtEvent.isSuccess();
                boolean isFinished = endPlayVideoExtEvent.isFinished();
                long playedInFullScreen = endPlayVideoExtEvent.getWaitDuration();
                this.onEndPlayVideo(playerInfo, curTime, palyDuration, statistics, isByUser, qoParams, isFinished, playedInFullScreen);
                break;
                //endregion

            case 2400:
                // Code 2400 only sets a play parameter from the event's second key and value.
                handleExtraEvent((UpdateVV2StatisticsEvent) event);
                break;
            case 2500:
                OnProgressStatisticsEvent onProgressStatisticEvent = (OnProgressStatisticsEvent) event;
                // These locals were declared under case 2300. Switch cases share one scope, so
                // they are assigned anew here before use. The event's getDuration supplies the
                // playDuration argument.
                playerInfo = onProgressStatisticEvent.getPlayerInfo();
                curTime = onProgressStatisticEvent.getCurrentPosition();
                palyDuration = onProgressStatisticEvent.getDuration();
                statistics = onProgressStatisticEvent.getStatisticsConfig();
                this.onLazyCatCompletion(playerInfo, curTime, palyDuration, statistics);
                break;
            case 2700:
                BusinessLogicRenderStartStatisticsEvent businessLogicRenderStartEvent = (BusinessLogicRenderStartStatisticsEvent) event;
                this.onStartVideo(businessLogicRenderStartEvent.getStatisticsConfig());
                break;
            case 2800:
                // Code 2800 unpacks the same getters as 2300, with the same positional mapping,
                // but calls onCountDown.
                EndPlayVideoStatisticsEvent countDownEvent = (EndPlayVideoStatisticsEvent) event;
                playerInfo = countDownEvent.getPlayerInfo();
                qoParams = countDownEvent.getExtraInfo();
                curTime = countDownEvent.getCurrentPosition();
                palyDuration = countDownEvent.getRealPlayDuration();
                statistics = countDownEvent.getStatisticsConfig();
                isByUser = countDownEvent.isSuccess();
                isFinished = countDownEvent.isFinished();
                playedInFullScreen = countDownEvent.getWaitDuration();
                this.onCountDown(playerInfo, curTime, palyDuration, statistics, isByUser, qoParams, isFinished, playedInFullScreen);
                break;
            // Unlisted codes are dropped without logging.
            default:
                break;
        }
    }

    /**
     * Reached directly or from code 500, and logs only when a listener is present.
     */
    @Override
    public void onRequestPlayAddress() {
        if (listener != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_VV", tag, "on Begin Request Play Address Event.");
            listener.onRequestPlayAddress();
        }
    }

    /**
     * Reached directly or from code 100.
     */
    @Override
    public void sendPendingVv() {
        if (listener != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_VV", tag, "send not yet upload VVStatistics.");
            listener.sendPendingVv();
        }
    }

    /**
     * Also the last step of handleParamsEvent when an event carries a non-empty string pair.
     */
    @Override
    public void setCustomParam(String k, String v) {
        if (listener != null) {
            listener.setCustomParam(k, v);
        }
    }

    /**
     * Forwards release but keeps the reference, so later calls on this decorator still reach the
     * listener.
     */
    @Override
    public void release() {
        if (listener != null) {
            listener.release();
        }
    }

    @Override
    public void onStatisticsEvent(final StatisticsEvent statisticsEvent) {
        // Dispatch is asynchronous: the caller returns before the listener sees the event. The
        // event is read later on the worker, so it must not be changed after posting. Events are
        // handled in the order in which VVThreadScheduler runs the posted tasks.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(statisticsEvent);
            }
        });
    }

    /**
     * Reached from code 2700 with the event's statistics config.
     */
    @Override
    public void onStartVideo(QYPlayerStatisticsConfig statisticsConfig) {
        if (listener != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_VV", tag, "send start video statistics \uff08t=15)");
            listener.onStartVideo(statisticsConfig);
        }
    }

    /**
     * handleExtraEvent calls this for code 2400 after its empty checks pass.
     */
    @Override
    public void setPlayParam(String k, String v) {
        if (listener != null) {
            listener.setPlayParam(k, v);
        }
    }

    /**
     * No event code reaches this, so player-side params are set only by direct callers.
     */
    @Override
    public void setPlayerParam(String k, String v) {
        if (listener != null) {
            listener.setPlayerParam(k, v);
        }
    }

    /**
     * Forwards all eleven arguments unchanged. Reached from code 200.
     */
    @Override
    public void onBeginPlayVideo(boolean isLocalPlay, DeviceInfoProvider deviceInfoProvider, IPassportAdapter iPassportExt, PlayData playData, PlayerInfo playerInfo, int i, int i1, BigCorePingbackListener playInfo, boolean isFirstVideo, PlayStyleInfo vvData, String vvSessionId) {
        if (listener != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_VV", tag, "VV handle BeginPlayVideo event, init VV Data.");
            listener.onBeginPlayVideo(isLocalPlay, deviceInfoProvider, iPassportExt, playData, playerInfo, i, i1, playInfo, isFirstVideo, vvData, vvSessionId);
        }
    }

    /**
     * Reached from code 1500 with the event's position, real play duration and config.
     */
    @Override
    public void onActivityStop(PlayerInfo playerInfo, long currentPosition, long playDuration, QYPlayerStatisticsConfig statisticsConfig) {
        if (listener != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_VV", tag, "save VVData onActivityStop.");
            listener.onActivityStop(playerInfo, currentPosition, playDuration, statisticsConfig);
        }
    }

    /**
     * Returns "" when no listener is set, so an empty result may mean either no listener or
     * whatever the listener returns for the key.
     */
    @Override
    public String getPlayerParam(String k) {
        return listener != null ? listener.getPlayerParam(k) : "";
    }

    /**
     * Reached from code 700. dispatchEvent shows which event getter fills each int and long
     * argument.
     */
    @Override
    public void onPrepared(PlayerInfo playerInfo, int i0, int i, String message, long errorDetailCode) {
        if (listener != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_VV", tag, "VV handle onPrepardEvent.");
            listener.onPrepared(playerInfo, i0, i, message, errorDetailCode);
        }
    }

    /**
     * Falls back to "" when no listener is set, like the other getters.
     */
    @Override
    public String getPlayParam(String k) {
        return listener != null ? listener.getPlayParam(k) : "";
    }

    /**
     * Reached from code 1300 with the event's ad info.
     */
    @Override
    public void onAdStateChanged(AdBreakInfo adBreakInfo) {
        if (listener != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_VV", tag, "VV handle onAdStateChangeEvent.");
            listener.onAdStateChanged(adBreakInfo);
        }
    }

    /**
     * Reached from code 600 with the event's player info.
     */
    @Override
    public void onVPlayDetailFetched(PlayerInfo playerInfo) {
        if (listener != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_VV", tag, "on fetch VPlay Detail Success Event.");
            listener.onVPlayDetailFetched(playerInfo);
        }
    }

    /**
     * Reached from code 400 with the fetched play address.
     */
    @Override
    public void onRealPlayAddressFetched(String url) {
        if (listener != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_VV", tag, "on Fetch Real Play address Event.");
            listener.onRealPlayAddressFetched(url);
        }
    }

    /**
     * Reached from code 800. The twelve arguments pass through in the same order.
     */
    @Override
    public void onMovieStart(PlayerInfo playerInfo, BitRateInfo bitrateInfo, AudioTrackInfo audioTrackInfo,
                             Subtitle subtitleInfo, MovieJsonEntity movieJsonEntity, int playMode,
                             long playStartTime, long sdkCoreCostMillis, int dataCount,
                             BigCorePingbackListener extraInfo, QYVideoInfo videoInfo, QYPlayerStatisticsConfig config) {
        if (listener != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_VV", tag, " on MovieStart Event.");
            listener.onMovieStart(playerInfo, bitrateInfo, audioTrackInfo,
                    subtitleInfo, movieJsonEntity, playMode, playStartTime,
                    sdkCoreCostMillis, dataCount, extraInfo, videoInfo, config);
        }
    }

    /**
     * No event code reaches this, so subtitle changes are forwarded only on direct calls, and
     * without logging.
     */
    @Override
    public void onSubtitleChanged(Subtitle subtitle) {
        if (listener != null) {
            listener.onSubtitleChanged(subtitle);
        }
    }

    /**
     * No event code reaches this either, so audio track changes come only from direct calls and
     * are not logged.
     */
    @Override
    public void onAudioTrackChanged(AudioTrack audioTrackInfo) {
        if (listener != null) {
            listener.onAudioTrackChanged(audioTrackInfo);
        }
    }

    /**
     * The state string is built only in debug builds, so non-debug calls skip that work.
     */
    @Override
    public void onSeek(boolean isSeekStart) {
        if (listener != null) {
            if (PlayerLog.isDebug()) {
                String seekState = isSeekStart ? "start Seek." : "stop Seek.";
                PlayerLog.logInfoFormatted("PLAY_SDK_VV", tag, " on SeekEvent, ", seekState);
            }
            listener.onSeek(isSeekStart);
        }
    }

    /**
     * Skips a null event and any event whose key2 or value2 is null or empty, since
     * TextUtils.isEmpty treats both alike. A key2 of "a" with a value2 of "" sets nothing.
     */
    private void handleExtraEvent(UpdateVV2StatisticsEvent event) {
        if (event == null || TextUtils.isEmpty(event.getKey2()) || TextUtils.isEmpty(event.getValue2())) {
            return;
        }

        setPlayParam(event.getKey2(), event.getValue2());
    }

    /**
     * Applies up to three independent updates in order. The whole array goes through addParams,
     * then the single int key through setParam, then the string pair through setCustomParam. A
     * missing array or key does not stop the later steps.
     */
    private void handleParamsEvent(UpdateVVStatisticsEvent event) {

        SparseArray<String> valueArray = event.getValueArray();
        if (valueArray != null && valueArray.size() > 0) {
            addParams(valueArray);
        }

        // Only positive int keys are applied. A key of 0 or below is skipped, so its value is not
        // sent even if it is non-empty.
        if (event.getKey() > 0) {
            setParam(event.getKey(), event.getValue());
        }

        // A null or empty key2 or value2 ends processing here, after the array and int-key steps
        // have already run.
        if (event == null || TextUtils.isEmpty(event.getKey2()) || TextUtils.isEmpty(event.getValue2())) {
            return;
        }

        setCustomParam(event.getKey2(), event.getValue2());
    }

    /**
     * Target of the single-key step in handleParamsEvent.
     */
    @Override
    public void setParam(int k, String v) {
        if (listener != null) {
            listener.setParam(k, v);
        }
    }


    /**
     * Target of the array step in handleParamsEvent. That path calls it only with a non-empty
     * array.
     */
    @Override
    public void addParams(SparseArray<String> valueArray) {
        if (listener != null) {
            listener.addParams(valueArray);
        }
    }

    /**
     * Reached from code 1400 with the event's position, real play duration and config.
     */
    @Override
    public void onActivityPause(PlayerInfo playerInfo, long currentPosition, long playDuration, QYPlayerStatisticsConfig statisticsConfig) {
        if (listener != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_VV", tag, "save VVData onActivityPause.");
            listener.onActivityPause(playerInfo, currentPosition, playDuration, statisticsConfig);
        }
    }

    /**
     * Reached from code 2300. dispatchEvent shows how the event's getters map onto stopByMenu,
     * isByUser and playedInFullScreen.
     */
    @Override
    public void onEndPlayVideo(PlayerInfo playerInfo, long currentPosition, long playDuration, QYPlayerStatisticsConfig statisticsConfig, boolean stopByMenu, BigCorePingbackListener quit, boolean isByUser, long playedInFullScreen) {
        if (listener != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_VV", tag, "upload VVdata on endPlayVideo.");
            listener.onEndPlayVideo(playerInfo, currentPosition, playDuration, statisticsConfig, stopByMenu, quit, isByUser, playedInFullScreen);
        }
    }

    /**
     * Returns "" when no listener is set.
     */
    @Override
    public String getParam(int k) {
        return listener != null ? listener.getParam(k) : "";
    }

    /**
     * No event code reaches this; only direct callers add VV data this way.
     */
    @Override
    public void putParam(String k, String v) {
        if (listener != null) {
            listener.putParam(k, v);
        }
    }

    /**
     * Reached from code 300.
     */
    @Override
    public void onRequestVPlayDetail() {
        if (listener != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_VV", tag, "on Begin Request VPlay Detail Event.");
            listener.onRequestVPlayDetail();
        }
    }

    /**
     * No event code reaches this; extra data is set only by direct callers.
     */
    @Override
    public void setExtra(String k, String v) {
        if (listener != null) {
            listener.setExtra(k, v);
        }
    }

    /**
     * Reached from code 1100. The log text is built only in debug builds.
     */
    @Override
    public void onBuffering(boolean isBuffering) {
        if (listener != null) {
            if (PlayerLog.isDebug()) {
                String bufferState = isBuffering ? "start Buffering." : "stop Buffering.";
                PlayerLog.logInfoFormatted("PLAY_SDK_VV", tag, " on BufferEvent, ", bufferState);
            }
            listener.onBuffering(isBuffering);
        }
    }

    /**
     * Reached from code 2800, with the same argument layout as onEndPlayVideo.
     */
    @Override
    public void onCountDown(PlayerInfo playerInfo, long currentPosition, long playDuration, QYPlayerStatisticsConfig statisticsConfig, boolean stopByMenu, BigCorePingbackListener quit, boolean isByUser, long playedInFullScreen) {
        if (listener != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_VV", tag, "upload CountDown VV.");
            listener.onCountDown(playerInfo, currentPosition, playDuration, statisticsConfig, stopByMenu, quit, isByUser, playedInFullScreen);
        }
    }

    /**
     * Reached from code 2500, whose event supplies getDuration as playDuration.
     */
    @Override
    public void onLazyCatCompletion(PlayerInfo playerInfo, long currentPosition, long playDuration, QYPlayerStatisticsConfig statisticsConfig) {
        if (listener != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_VV", tag, "upload VVdata on LazyCatVideo Completion.");
            listener.onLazyCatCompletion(playerInfo, currentPosition, playDuration, statisticsConfig);
        }
    }

    @NonNull
    @Override
    public String getExtra(String k) {
        return listener != null ? listener.getExtra(k) : "";
    }
}
