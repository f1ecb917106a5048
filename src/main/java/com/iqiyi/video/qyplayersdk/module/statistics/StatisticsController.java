/*
 * Turns player state, business and activity lifecycle callbacks into statistics event objects and
 * fans each one out to a set of event observers. The constructor subscribes three inner observers,
 * which hold this controller only weakly, to the supplied observables, and registers five event
 * observers, including the VV decorator. A PlayDurationRecord is fed every prepared, ad,
 * movie-start, playing, paused and stopped transition, so that activity pause/stop and end-of-play
 * events can carry an accumulated play duration. Every event passes through notifyStatisticsEvent,
 * which snapshots the observer list and delivers on the invoker's work thread. release clears
 * references on that same thread and sets the released flag, which updateStatistics and
 * onFetchVPlayDetailSuccess check before posting.
 */
package com.iqiyi.video.qyplayersdk.module.statistics;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerTrafficHelper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.debug.IDebugInfoStatistics;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.event.ActivityPauseStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.ActivityStopStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.BeginPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.BeginRequestPlayAddressStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.BeginRequestVPlayDetailStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.EndPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.FetchPlayAddressSuccessStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.FetchVPlayDetailSuccessStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.IStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnAdStateChangeStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnBufferStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnLazyCatVideoCompletionEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnMovieStartStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnPausedStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnPlayerStartVVEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnPlayingStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnPreparedStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnStoppedStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.SendNotYetUpLoadStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.UpdateVVStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.UserSeekStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.irsearch.IRStatisticsContoller;
import com.iqiyi.video.qyplayersdk.module.statistics.pingback.PerformanceController;
import com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics.QiyiStatisticsController;
import com.iqiyi.video.qyplayersdk.module.statistics.qos.PlayerStartVVController;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.IVV;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.IVVCollector;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VVController;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VVDecorator;
import com.iqiyi.video.qyplayersdk.player.BaseActivityLifecycleObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.IActivityLifecycleObservable;
import com.iqiyi.video.qyplayersdk.player.IPlayStateObservable;
import com.iqiyi.video.qyplayersdk.player.IPlayerBusinessEventObservable;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.video.qyplayersdk.util.VVDataUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 统计控制类。
 * 由此类提供所有使用者需要的所有统计输出及其它业务数据输出
 */
public class StatisticsController implements IStatistics {

    /**
     * Starts as the default config and is replaced only by notifyConfigChanged; onActivityStop and
     * onEndPlayVideo put the invoker's config into their events, not this field.
     */
    private QYPlayerStatisticsConfig mStatisticsConfig = QYPlayerStatisticsConfig.getDefault();

    private Context mContext;

    private IPlayStateObservable mPlayStateObservable;
    private IPlayerBusinessEventObservable mBusinessEventObservable;
    private IActivityLifecycleObservable mLifecycleObservable;
    private IStatisticsInvoker mInvokerQYMediaPlayer;

    /**
     * Volatile because release sets it from inside a work-thread task while callers read it on
     * other threads.
     */
    private volatile boolean mIsReleased;

    /**
     * Filled only by the constructor; notifyStatisticsEvent still copies it before handing it to
     * the work thread.
     */
    private List<IStatisticsEventObserver> mStatisticsEventObservers = new CopyOnWriteArrayList<>();
    private IVV mVV;
    private QiyiStatisticsController mQiyiStatistics;
    private IRStatisticsContoller mIRStatistics;
    private PerformanceController mPerformanceController;
    private IVVCollector mVVCollector;
    private PlayerStartVVController mPlayerStartVVController;
    private IStatisticsBizInjector mIStatisticsBizInjector;
    /**
     * Accumulates play durations from state transitions; onActivityPause, onActivityStop,
     * onEndPlayVideo and retrieveStatistics(43) read it back.
     */
    private PlayDurationRecord mDurationRecord;

    /**
     * Holds the controller through a WeakReference so the subscription does not keep it reachable;
     * each callback calls the base method first and forwards only while the controller is still
     * alive.
     */
    private static class StatisticsPlayerStateObserver extends BasePlayStateObserver {

        private WeakReference<StatisticsController> mStatisticsController;

        public StatisticsPlayerStateObserver(StatisticsController statisticsController) {
            mStatisticsController = new WeakReference<>(statisticsController);
        }

        @Override
        public boolean isCareState(BaseState state) {
            // Only these states reach the callbacks below; other player states are filtered out
            // before dispatch.
            return state.isOnPrepared()
                    || state.isOnPlaying()
                    || state.isOnPaused()
                    || state.isOnBuffer()
                    || state.isOnPreloadSuccess()
                    || state.isOnStopped();
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            StatisticsController statisticsController = mStatisticsController.get();
            if (null != statisticsController) {
                statisticsController.onPrepared();
            }

        }

        @Override
        public void onBuffer(Buffer buffer) {
            super.onBuffer(buffer);
            StatisticsController statisticsController = mStatisticsController.get();
            if (null != statisticsController) {
                // Buffer events go straight to the observers and, unlike playing, paused and
                // stopped, do not update the duration record.
                statisticsController.notifyStatisticsEvent(new OnBufferStatisticsEvent(buffer));
            }

        }

        @Override
        public void onPlaying(Playing playing) {
            super.onPlaying(playing);
            StatisticsController statisticsController = mStatisticsController.get();
            if (null != statisticsController) {
                statisticsController.onPlaying(playing);
            }

        }

        @Override
        public void onPaused(Pause pause) {
            super.onPaused(pause);
            StatisticsController statisticsController = mStatisticsController.get();
            if (null != statisticsController) {
                statisticsController.onPaused(pause);
            }
        }

        @Override
        public void onStop(Stopped stop) {
            super.onStop(stop);
            StatisticsController statisticsController = mStatisticsController.get();
            if (null != statisticsController) {
                statisticsController.onStopped(stop);
            }

        }

        @Override
        public String getModule() {
            return "{StatisticsController}";
        }
    }

    private static class StatisticsBusinessEventObserver extends BasePlayerBusinessEventObserver {

        private WeakReference<StatisticsController> mStatisticsController;

        public StatisticsBusinessEventObserver(StatisticsController statisticsController) {
            mStatisticsController = new WeakReference<>(statisticsController);
        }

        @Override
        public boolean isCareEvent(int event) {
            // Accepts only business event codes 1, 2 and 3; every other code is ignored.
            return event == 3
                    || event == 2
                    || event == 1;
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
            StatisticsController statisticsController = mStatisticsController.get();
            if (null != statisticsController) {
                statisticsController.onMovieStart();
            }
        }

        @Override
        public void onAdStateChange(CupidAdState adState) {
            super.onAdStateChange(adState);
            StatisticsController statisticsController = mStatisticsController.get();
            if (null != statisticsController) {
                // Null ad states are dropped here, so the controller's onAdStateChange always
                // receives the non-null value its annotation requires.
                if (adState != null) {
                    statisticsController.onAdStateChange(adState);
                }
            }
        }

        @Override
        public void onSeekBegin() {
            super.onSeekBegin();
            StatisticsController statisticsController = mStatisticsController.get();
            if (null != statisticsController) {
                // Seek begin and seek complete share one event type and differ only in the flag:
                // true when the seek starts, false when it finishes.
                statisticsController.notifyStatisticsEvent(new UserSeekStatisticsEvent(true));
            }
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            StatisticsController statisticsController = mStatisticsController.get();
            if (null != statisticsController) {
                statisticsController.notifyStatisticsEvent(new UserSeekStatisticsEvent(false));
            }
        }

        @Override
        protected String getTag() {
            return "{StatisticsController}";
        }
    }

    private static class StatisticsActivityLifecycleObserver extends BaseActivityLifecycleObserver {

        private WeakReference<StatisticsController> mStatisticsController;

        public StatisticsActivityLifecycleObserver(StatisticsController statisticsController) {
            mStatisticsController = new WeakReference<>(statisticsController);
        }

        @Override
        public void onActivityPause() {
            super.onActivityPause();
            StatisticsController statisticsController = mStatisticsController.get();
            if (null != statisticsController) {
                statisticsController.onActivityPause();
            }
        }

        @Override
        public void onActivityStop() {
            super.onActivityStop();
            StatisticsController statisticsController = mStatisticsController.get();
            if (null != statisticsController) {
                statisticsController.onActivityStop();
            }
        }

        @Override
        protected String getTag() {
            return "{StatisticsController}";
        }

        @Override
        public boolean isCareActivityState(int activityState) {
            // Only activity states 4 and 5 pass, and this observer overrides only the pause and
            // stop handlers.
            return activityState == 4
                    || activityState == 5;
        }
    }

    /**
     * Subscribes the three weak observers first, then builds the event observers and the duration
     * record.
     */
    public StatisticsController(Context context,
                                @NonNull IPlayStateObservable playStateObservable,
                                @NonNull IPlayerBusinessEventObservable businessEventObservable,
                                @NonNull IActivityLifecycleObservable lifecycleObservable,
                                @NonNull IStatisticsInvoker invokerQYMediaPlayer) {
        mContext = context;

        mPlayStateObservable = playStateObservable;
        mPlayStateObservable.subscribe(new StatisticsPlayerStateObserver(this));

        mBusinessEventObservable = businessEventObservable;
        mBusinessEventObservable.subscribe(new StatisticsBusinessEventObserver(this));

        mLifecycleObservable = lifecycleObservable;
        mLifecycleObservable.subscribe(new StatisticsActivityLifecycleObserver(this));

        mInvokerQYMediaPlayer = invokerQYMediaPlayer;
        mIsReleased = false;

        // The VV object is both queried directly through IVV and registered as an event observer
        // below.
        mVV = new VVDecorator(new VVController());
        mQiyiStatistics = new QiyiStatisticsController(context);
        mStatisticsEventObservers.add(mQiyiStatistics);
        mIRStatistics  = new IRStatisticsContoller(context);
        mStatisticsEventObservers.add(mIRStatistics);
        // The cast requires VVDecorator to implement IStatisticsEventObserver; otherwise
        // construction fails with a ClassCastException.
        mStatisticsEventObservers.add((IStatisticsEventObserver) mVV);
        mPerformanceController = new PerformanceController();
        mStatisticsEventObservers.add(mPerformanceController);
        mPlayerStartVVController = new PlayerStartVVController(mContext);
        mStatisticsEventObservers.add(mPlayerStartVVController);

        // The record is given the invoker so it can query the player when durations are computed.
        mDurationRecord = new PlayDurationRecord(invokerQYMediaPlayer);
    }

    @Override
    public void sendNotYetUploadStatisticsIfNecessary() {
        // Only posts a flush event; each observer decides what, if anything, it still has to
        // upload.
        notifyStatisticsEvent(new SendNotYetUpLoadStatisticsEvent());
    }

    /*
     *  用于VV的起始计数起点
    * */
    @Override
    public void onBeginPlayVideo(boolean ignoreOutLoginStat) {

        // Reads player info and both adapters on the calling thread, so the event carries their
        // values at this moment rather than when the work thread runs.
        PlayerInfo playerInfo = mInvokerQYMediaPlayer.getPlayerInfo();
        long currentPosition = mInvokerQYMediaPlayer.getDuration();
        IDeviceInfoAdapter deviceInfoAdapter = mInvokerQYMediaPlayer.getDeviceInfoAdapter();
        IPassportAdapter passportAdapter = mInvokerQYMediaPlayer.getPassportAdapter();
        notifyStatisticsEvent(new BeginPlayVideoStatisticsEvent(
                playerInfo,
                currentPosition,
                ignoreOutLoginStat,
                deviceInfoAdapter,
                passportAdapter));
    }

    @Override
    public void onBeginRequestVPlayDetail() {
        notifyStatisticsEvent(new BeginRequestVPlayDetailStatisticsEvent());
    }

    @Override
    public void onBeginRequestPlayAddress() {
        notifyStatisticsEvent(new BeginRequestPlayAddressStatisticsEvent());
    }

    @Override
    public void onFetchVPlayDetailSuccess(PlayerInfo playerInfo) {
        // Besides updateStatistics, this is the only entry point that checks the released flag;
        // the others keep posting events after release.
        if (mIsReleased) {
            return;
        }
        notifyStatisticsEvent(new FetchVPlayDetailSuccessStatisticsEvent(playerInfo));
    }

    @Override
    public void onFetchRealAddressSuccess(String address) {
        notifyStatisticsEvent(new FetchPlayAddressSuccessStatisticsEvent(address));
    }

    /**
     * 视频准备完成时的回调方法
     */
    private void onPrepared() {
        // Resets the record before the event is posted, so durations count from this prepare.
        mDurationRecord.resetDurationWhilePrepared();
        PlayerInfo playerInfo = mInvokerQYMediaPlayer.getPlayerInfo();
        int currentCoreType = mInvokerQYMediaPlayer.getCurrentCoreType();
        notifyStatisticsEvent(new OnPreparedStatisticsEvent(currentCoreType, playerInfo));
    }

    private void onAdStateChange(@NonNull CupidAdState adState) {
        mDurationRecord.recordOnAdStateChange(adState);
        // The position sent with ad and playing events comes from getAdDuration.
        int videoCurrentPosition = mInvokerQYMediaPlayer.getAdDuration();
        notifyStatisticsEvent(new OnAdStateChangeStatisticsEvent(adState, videoCurrentPosition));
        // Ad type 0 additionally refreshes the resolution field, just as movie start and bitrate
        // changes do.
        if (adState != null && adState.getAdType() == 0) {
            updateResloutionStatistics();
        }
    }

    /**
     * 正片开始播放时的回调方法
     */
    private void onMovieStart() {
        // Marks movie start in the record, then sends bitrate, player info and core type, and
        // finally refreshes the resolution field.
        mDurationRecord.recordOnMovieStart();
        BitRateInfo bitRateInfo = mInvokerQYMediaPlayer.getBitRateInfo();
        PlayerInfo playerInfo = mInvokerQYMediaPlayer.getPlayerInfo();
        int currentCoreType = mInvokerQYMediaPlayer.getCurrentCoreType();
        notifyStatisticsEvent(new OnMovieStartStatisticsEvent(playerInfo, bitRateInfo, currentCoreType));
        updateResloutionStatistics();
    }

    private void updateResloutionStatistics() {
        // Does nothing when the player has no video info yet.
        QYVideoInfo qyVideoInfo = mInvokerQYMediaPlayer.getQYVideoInfo();
        if (qyVideoInfo != null) {
            // Combines the device's screen resolution with the video size written as width*height,
            // e.g. a 1280 by 720 video gives "1280*720", and stores the result in field 8 through
            // updateStatistics, so nothing is posted after release.
            String resolution = VVDataUtils.constructResolution(
                    mInvokerQYMediaPlayer.getDeviceInfoAdapter().getResolution(mContext),
                    qyVideoInfo.getWidth() + "*" + qyVideoInfo.getHeight());
            updateStatistics(8, resolution);
        }
    }

    private void onPlaying(Playing playing) {
        // Each transition is recorded before its event is posted, so a later duration read already
        // reflects it.
        mDurationRecord.recordOnPlaying(playing);
        int videoCurrentPosition = mInvokerQYMediaPlayer.getAdDuration();
        notifyStatisticsEvent(new OnPlayingStatisticsEvent(playing.getVideoType(), videoCurrentPosition));
    }

    private void onPaused(Pause pause) {
        // The pause object goes both to the record and, unchanged, into the event.
        mDurationRecord.recordOnPaused(pause);
        notifyStatisticsEvent(new OnPausedStatisticsEvent(pause));
    }

    private void onStopped(Stopped stopped) {
        // The stopped event carries no data; only the record sees the Stopped object.
        mDurationRecord.recordOnStopped(stopped);
        notifyStatisticsEvent(new OnStoppedStatisticsEvent());
    }

    /**
     * 存在的一些特殊的情况下，我们也要主动的来计算一些播放时间,send statistics
     */
    private void onActivityPause() {
        PlayerInfo playerInfo = mInvokerQYMediaPlayer.getPlayerInfo();
        long currentPosition = mInvokerQYMediaPlayer.getCurrentPosition();
        long duration = mInvokerQYMediaPlayer.getDuration();
        // Only the plain play duration goes into the event; the duration with ads is still
        // retrieved from the record, but its result is not sent.
        int playDurationVV = mDurationRecord.retrievePlayDuration();
        mDurationRecord.retrievePlayDurationWithAd();

        notifyStatisticsEvent(new ActivityPauseStatisticsEvent(playerInfo, currentPosition, duration, playDurationVV));
    }

    /**
     * Activity停止时上报当前的播放时间等统计
     */
    private void onActivityStop() {
        PlayerInfo playerInfo = mInvokerQYMediaPlayer.getPlayerInfo();
        long currentPosition = mInvokerQYMediaPlayer.getCurrentPosition();
        long duration = mInvokerQYMediaPlayer.getDuration();
        int playDurationVV = mDurationRecord.retrievePlayDuration();
        // Unlike the pause path, the stop event also carries the invoker's current statistics
        // config.
        QYPlayerStatisticsConfig statisticsConfig = mInvokerQYMediaPlayer.getStatisticsConfig();
        mDurationRecord.retrievePlayDurationWithAd();

        notifyStatisticsEvent(new ActivityStopStatisticsEvent(playerInfo, currentPosition, duration, playDurationVV,
                statisticsConfig));
    }

    @Override
    public void onEndPlayVideo() {
        // Posts, in this order, the start-VV event, a VV field update, the end-play event and,
        // when enabled, the lazy-cat completion event; each is queued separately on the work
        // thread.
        IDebugInfoStatistics debugInfoStatistics = mInvokerQYMediaPlayer.getDebugInfoStatistics();
        notifyStatisticsEvent(new OnPlayerStartVVEvent(debugInfoStatistics));
        SparseArray<String> statisticsArray = null;
        // The optional collector receives the current value of field 61 and may return the base
        // array; when it is missing or returns null, an empty array is used.
        if (mVVCollector != null) {
            statisticsArray = mVVCollector.collectVV(retrieveStatistics(61));
        }
        if (statisticsArray == null) {
            statisticsArray = new SparseArray<>();
        }

        // 尝试上报playervv1,playervv2统计
        statisticsArray.put(34, "" + PlayerTrafficHelper.getPlayerVVStat());
        // Fields 34 and 81 are set from PlayerTrafficHelper values, turned into strings by
        // concatenation.
        statisticsArray.put(81, "" + PlayerTrafficHelper.getInitLoginPingbackValue());
        int vrPlayDuration = mDurationRecord.retreveVRPlayDuration();
        // Integer division truncates, so a value of 12345 is stored as "12".
        statisticsArray.put(76, "" + (vrPlayDuration / 1000));
        String statExt = updateStatExtWithNetParam();
        // Field 83 is replaced by the JSON produced by updateStatExtWithNetParam.
        statisticsArray.put(83, statExt);
        notifyStatisticsEvent(new UpdateVVStatisticsEvent(statisticsArray));

        PlayerInfo playerInfo = mInvokerQYMediaPlayer.getPlayerInfo();
        long currentPosition = mInvokerQYMediaPlayer.getCurrentPosition();
        long duration = mInvokerQYMediaPlayer.getDuration();
        // The duration is read again after the VV update has been queued and reuses the same
        // position and duration values for the lazy-cat event.
        int playDurationVV = mDurationRecord.retrievePlayDuration();
        QYPlayerStatisticsConfig statisticsConfig = mInvokerQYMediaPlayer.getStatisticsConfig();
        notifyStatisticsEvent(new EndPlayVideoStatisticsEvent(playerInfo, currentPosition, duration, playDurationVV,
                statisticsConfig));
        // The extra completion event is sent only when an injector is set and reports a lazy-cat
        // completion end.
        if (mIStatisticsBizInjector!=null && mIStatisticsBizInjector.isLazyCatVideoCompleteEnd()) {
            notifyStatisticsEvent(new OnLazyCatVideoCompletionEvent(playerInfo, currentPosition, duration, playDurationVV,
                    statisticsConfig));
        }
    }

    protected String updateStatExtWithNetParam() {
        // Parses field 83 as a JSON object, or starts an empty one when it is empty, and adds the
        // network keys. For example "{\"a\":1}" with no carrier becomes
        // {"a":1,"fakenum":"","pnoper":"null"}: an empty fakenum becomes "", an empty carrier the
        // literal "null".
        String statExt = retrieveStatistics(83);
        try {
            JSONObject stat = TextUtils.isEmpty(statExt) ? new JSONObject() :
                    new JSONObject(statExt);

            String fakenum = PlayerTrafficHelper.getFakeIdPingbackValue();
            String carrier = PlayerTrafficHelper.getOperatorPingbackValue();
            stat.put("fakenum", TextUtils.isEmpty(fakenum) ? "" : fakenum);
            stat.put("pnoper", TextUtils.isEmpty(carrier) ? "null" : carrier);

            return stat.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when parsing or put throws; the current field 83 value is read again and
        // returned without network keys.
        statExt = retrieveStatistics(83);
        return statExt;
    }

    /**
     * VR相关统计
     */
    @Override
    public void onToggleVR(boolean isVrOpen) {
        // The record always sees the toggle, but field 74 is set to "1" only when VR opens;
        // closing VR leaves the field as it was.
        mDurationRecord.onToggleVRFunction(isVrOpen);
        if (isVrOpen) {
            notifyStatisticsEvent(new UpdateVVStatisticsEvent(74, "1"));
        }
    }

    @Override
    public void onBitRateChanged(PlayerRate curRate) {
        // Stores the new rate as text in field 26, then rebuilds the resolution field, since a
        // rate change can change the video size.
        updateStatistics(26, curRate.getRate() + "");
        updateResloutionStatistics();
    }

    private void notifyStatisticsEvent(IStatisticsEvent event) {
        // With no observers the event is logged and dropped.
        if (mStatisticsEventObservers.isEmpty()) {
            DebugLog.e("PLAY_SDK_ST", "{StatisticsController}", " StatisticsEventObservers is empty. ignore evnt = " , event);
            return;
        }
        // The snapshot is taken on the caller's thread, so delivery goes to the observers present
        // when the event was submitted.
        final List<IStatisticsEventObserver> observers = new ArrayList<>(mStatisticsEventObservers);
        IScheduledAsyncTask scheduledAsyncTask = mInvokerQYMediaPlayer.getScheduledAsyncTask();
        // When the invoker returns no task, the event is dropped without being delivered.
        if (scheduledAsyncTask != null) {
            scheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.v("PLAY_SDK_ST", "{StatisticsController}", " notify statistics evnt = " , event);
                    for (IStatisticsEventObserver observer : observers) {
                        // Null entries in the snapshot are skipped.
                        if (observer != null) {
                            observer.notifyStatisticsEvent(event);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void updateStatistics(int field, String value) {
        // After release, field updates are discarded instead of being queued.
        if (mIsReleased) {
            return;
        }
        notifyStatisticsEvent(new UpdateVVStatisticsEvent(field, value));
    }

    @Override
    public String retrieveStatistics(int field) {
        // The field is copied into a local so that release setting it to null between the check
        // and the call cannot cause a NullPointerException.
        IVV vv = mVV;
        // Field 43 is answered live from the duration record instead of the VV store; every other
        // field comes from VV, and "" is returned when the needed source is null, e.g. after
        // release.
        if (field == 43) {
            if (mDurationRecord != null) {
                return "" + mDurationRecord.retrievePlayDuration();
            }
        } else if (vv != null) {
            return vv.retrieve(field);
        }
        return "";
    }

    @Override
    public void setVVCollector(IVVCollector vvCollector) {
        // Used only in onEndPlayVideo, where it contributes the base VV array.
        mVVCollector = vvCollector;
    }

    @Override
    public boolean isReleased() {
        return mIsReleased;
    }

    @Override
    public void release() {
        // Runs on the work thread, after events already queued there, so those events still reach
        // the observers; until the task runs, isReleased keeps returning false.
        if (mInvokerQYMediaPlayer != null) {
            mInvokerQYMediaPlayer.getScheduledAsyncTask().executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    mContext = null;
                    mPlayStateObservable = null;
                    mBusinessEventObservable = null;
                    mLifecycleObservable = null;
                    mIsReleased = true;
                    // After this, retrieveStatistics returns "" for every field except 43.
                    if (mVV != null) {
                        mVV.release();
                        mVV = null;
                    }
                }
            });
        }
    }

    @Override
    public void setStatisticsBizInjector(IStatisticsBizInjector statisticsBizInjector) {
        mIStatisticsBizInjector = statisticsBizInjector;
    }

    @Override
    public void notifyConfigChanged(QYPlayerStatisticsConfig config) {
        // Pushes the config only to the VV object and the two statistics controllers created in
        // the constructor; the performance and start-VV observers are not updated here.
        mStatisticsConfig = config;
        IVV vv = mVV;
        if (vv != null) {
            vv.updateConfig(mStatisticsConfig);
        }
        if (mQiyiStatistics != null) {
            mQiyiStatistics.updateConfig(config);
        }
        if (mIRStatistics != null) {
            mIRStatistics.updateConfig(config);
        }
    }
}
