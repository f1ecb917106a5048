/*
 * Drives a video player by wiring a StateManager, a PlayerCoreWrapper and ad, preload, statistics
 * and content-buy controllers into one QYMediaPlayerProxy, which most public calls are forwarded
 * to after a null check. Events from the core arrive through the package-private dispatch methods.
 * These update the StateManager's state or video type, call the proxy, post numbered messages to a
 * NotifyListenerHandler that holds the registered listeners, and notify three observer lists that
 * the controllers subscribe to through the anonymous observables at the end of the class. Teardown
 * runs in a set order: onActivityDestroyed asks the state manager to release and detaches
 * callbacks. releaseImpl then clears observers, config registrations and executors and nulls
 * mProxy, after which the null-checked methods fall back to their default return values.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.contentbuy.ContentBuyController;
import com.iqiyi.video.qyplayersdk.core.data.model.AudioData;
import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.core.data.model.RenderAndPanoramaInfo;
import com.iqiyi.video.qyplayersdk.core.impl.PlayerCoreWrapper;
import com.iqiyi.video.qyplayersdk.cupid.AdsController;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.debug.DebugEvent;
import com.iqiyi.video.qyplayersdk.debug.DebugSetting;
import com.iqiyi.video.qyplayersdk.debug.IDebugInfoStatistics;
import com.iqiyi.video.qyplayersdk.interceptor.IContentBuyInterceptor;
import com.iqiyi.video.qyplayersdk.interceptor.IDoPlayInterceptor;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerFunctionConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.module.statistics.IStatisticsBizInjector;
import com.iqiyi.video.qyplayersdk.module.statistics.StatisticsController;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.IVVCollector;
import com.iqiyi.video.qyplayersdk.player.config.IQYPlayerConfigRepertory;
import com.iqiyi.video.qyplayersdk.player.config.IQYPlayerCtrlConfigObserver;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.parser.EpgLiveDataParser;
import com.iqiyi.video.qyplayersdk.player.data.parser.PlayerErrorParser;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IBusinessLogicListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICupidAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IFeedPreloadListener;
import com.iqiyi.video.qyplayersdk.player.listener.ILiveListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnBufferingUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnCompletionListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnInitListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnPreparedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSeekListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnTrackInfoUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnVideoSizeChangedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayDataListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerInfoChangeListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPreloadSuccessListener;
import com.iqiyi.video.qyplayersdk.player.listener.ISurfaceListener;
import com.iqiyi.video.qyplayersdk.player.listener.ITrialWatchingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IVideoProgressListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.StateManager;
import com.iqiyi.video.qyplayersdk.player.utils.PlayerObserversUtils;
import com.iqiyi.video.qyplayersdk.player.utils.StateFactory;
import com.iqiyi.video.qyplayersdk.preload.PreLoadConfig;
import com.iqiyi.video.qyplayersdk.preload.PreloadController;
import com.iqiyi.video.qyplayersdk.snapshot.IConvertVideoListener;
import com.iqiyi.video.qyplayersdk.snapshot.OnlineCaptureVideoTask;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerErrorProcessor;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.model.ADCallback;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.utils.PlayerSpendTime;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Many forwarding methods copy mProxy into a local before the null check, so releaseImpl setting
 * the field to null between the check and the call cannot reach that call.
 */
public class QYMediaPlayer {

    /**
     * Used again only to build a new core in constructPlayerCore and to create the online capture
     * task; nulled by releaseImpl.
     */
    private Context mContext;
    /**
     * Read by constructPlayerCore when a new core is built and by showDebugInfo as the host view;
     * nulled by releaseImpl.
     */
    private ViewGroup mParent;
    /**
     * Replaced with a new instance each time initPlayerCoreIfReleased builds a core, disposed in
     * dispatchOnCoreReleasing, and nulled by releaseImpl.
     */
    private PlayerCoreCallbackImpl mCoreCallback;
    private final IPassportAdapter mPassportAdapter;

    /**
     * Owns the current state and video type. start, pause and onPrepared return whether the state
     * changed, and the callers here notify observers and listeners only when it did.
     */
    private StateManager mStateManager;

    /**
     * CopyOnWriteArrayList lets observers subscribe or unsubscribe while a notification is
     * iterating, because each iteration walks a snapshot of the array.
     */
    private List<IPlayStateObserver> mStateObservers = new CopyOnWriteArrayList<>();

    /**
     * Business-event observers get code 1 with null at movie start, code 2 with false and then
     * true around a seek, and code 3 with the CupidAdState on ad changes.
     */
    private List<IPlayerBusinessEventObserver> mEventObservers = new CopyOnWriteArrayList<>();

    /**
     * Lifecycle observers get code 3 from onActivityResume, 4 from onActivityPause and 5 from
     * onActivityStop.
     */
    private List<IActivityLifecycleObserver> mLifecycleObservers = new CopyOnWriteArrayList<>();

    /**
     * Receives DebugEvent(7) both at movie start and when an ad reports show=1; its statistics are
     * cleared in releaseImpl.
     */
    private IDebugInfoStatistics mDebugInfoStatistics;
    /**
     * Holds one slot per listener type. Dispatch methods never call listeners directly; they post
     * a numbered message with its payload through obtainMessage(...).sendToTarget() to this
     * handler.
     */
    private NotifyListenerHandler mNotifyListenerHandler;
    /**
     * Runs the stopped-state notification on a worker thread and the deferred releaseImpl on the
     * main thread, and backs every IScheduledAsyncTask from getScheduledAsyncTask; released in
     * releaseImpl.
     */
    private ScheduledAsyncTaskExecutor mScheduledAsyncTaskExecutor;

    /**
     * Single forwarding target for playback, ad, preload and statistics calls; null once
     * releaseImpl has run.
     */
    private QYMediaPlayerProxy mProxy;

    /**
     * Created on the first error of either version and then shared by the v1 and v2 paths.
     */
    private PlayerErrorProcessor mPlayerErrorProcessor;

    /**
     * Stores error and episode data for the mask layer; it is only ever set to a non-null value.
     */
    private IMaskLayerDataSource mMaskLayerDataSource;

    /**
     * Created at the first movie start and reused afterwards; start resumes its refresh, while
     * pause and stopPlayback halt it.
     */
    private VideoProgressChangeTask mProgressChangeTask;

    /**
     * When false, seekTo returns before reaching the proxy, so no seek-begin callback fires
     * either.
     */
    private boolean mEnableSeek = true;

    /**
     * Source of the control, function and statistics configs. The constructor registers the core
     * wrapper, the statistics controller and the proxy as its observers, and releaseImpl
     * unregisters all of them.
     */
    private final IQYPlayerConfigRepertory mPlayerConfigRepertory;

    /**
     * Built lazily by the first captureVideo call with a fixed 60 and reused, with its listener
     * replaced on each call.
     */
    private OnlineCaptureVideoTask mOnlineCaptureVideoTask;

    /**
     * Fixed at construction. Every core wrapper is built with it, and changeBitRate picks an
     * in-place switch for types 1 and 5 or a replay for any other type.
     */
    private final int mCurrentCoreType;

    /**
     * The order of the steps matters. The core type must be resolved before the core wrapper reads
     * it, and the proxy needs every controller before the state manager is given it. The three
     * observables passed to the controllers are field initializers, which Java runs before this
     * body, so they are already non-null here.
     */
    public QYMediaPlayer(Context context, ViewGroup parent,
                         IDebugInfoStatistics debugInfoStatistics,
                         IPassportAdapter passportAdapter,
                         IDoPlayInterceptor playInterceptor,
                         IContentBuyInterceptor contentBuyInterceptor,
                         IQYPlayerConfigRepertory playerConfigRepertory) {

        mContext = context;
        mParent = parent;
        mDebugInfoStatistics = debugInfoStatistics;
        mPassportAdapter = passportAdapter;
        // The state machine calls back into this player through a StateMachineInvoker wrapping
        // this.
        mStateManager = new StateManager(new StateMachineInvoker(this));
        mPlayerConfigRepertory = playerConfigRepertory;
        mNotifyListenerHandler = new NotifyListenerHandler();
        mScheduledAsyncTaskExecutor = new ScheduledAsyncTaskExecutor();

        // Has to run before initPlayerCoreIfReleased, which reads mCurrentCoreType. It may block
        // for up to 3 seconds while waiting on the native library lock.
        mCurrentCoreType = confirmPlayCoreType();

        // The wrapper is registered as a control-config observer so later control updates reach
        // the live core. constructPlayerCore repeats this registration for every replacement
        // wrapper.
        PlayerCoreWrapper playerCoreWrapper = initPlayerCoreIfReleased(context, parent);
        mPlayerConfigRepertory.registerCtrlConfigObserver(playerCoreWrapper);

        AdInvokerImpl adInvoker = new AdInvokerImpl(this);
        AdsController adController = new AdsController(context, parent, adInvoker, mStateObservable,
                mLifecycleObservable, mEventObservable, passportAdapter);

        PreloadInvokerImpl preloadInvoker = new PreloadInvokerImpl(this);
        // The preload controller also receives the core type, so it matches the core chosen above.
        PreloadController preloadController = new PreloadController(mCurrentCoreType, preloadInvoker, mEventObservable, mStateObservable, passportAdapter);

        StatisticsInvokerImpl statisticsInvoker = new StatisticsInvokerImpl(this);
        StatisticsController statisticsController = new StatisticsController(context, mStateObservable, mEventObservable, mLifecycleObservable, statisticsInvoker);
        mPlayerConfigRepertory.registerStaticsConfigObserver(statisticsController);

        ContentBuyInvokerImpl contentBuyInvoker = new ContentBuyInvokerImpl(this);
        ContentBuyController contentBuyController = new ContentBuyController(contentBuyInvoker, contentBuyInterceptor);

        ProxyInvokerImpl proxyInvoker = new ProxyInvokerImpl(this);

        // The proxy takes over every controller and the core wrapper. No local reference is kept,
        // so later access to them goes through mProxy.
        mProxy =  new QYMediaPlayerProxy(context, adController, playerCoreWrapper, preloadController,
                statisticsController, contentBuyController, passportAdapter, playInterceptor, proxyInvoker);

        // The proxy observes four config kinds: control, ad, download and player record.
        mPlayerConfigRepertory.registerCtrlConfigObserver(mProxy);
        mPlayerConfigRepertory.registerADConfigObserver(mProxy);
        mPlayerConfigRepertory.registerDownloadConfigObserver(mProxy);
        mPlayerConfigRepertory.registerPlayerRecordConfigObserver(mProxy);
        // Runs last, once mProxy is assigned, so the state manager initialises the core through a
        // fully built proxy.
        mStateManager.initPlayerCore(mProxy);
    }


    public int getCurrentCoreType(){
        return mCurrentCoreType;
    }

    /**
     * Returns an empty string rather than null once the player has been released.
     */
    public String getMovieJson() {
        if (mProxy != null) {
            return mProxy.getMovieJson();
        }
        return "";
    }


    /**
     * Returns null rather than an empty array once the player has been released.
     */
    public JSONArray getOnlyYouJson() {
        if (mProxy != null) {
            return mProxy.getOnlyYouJson();
        }
        return null;
    }


    /**
     * Paired with pause in the episode-pause handling and with startLoad in the episode-resume
     * handling.
     */
    public void stopLoad() {
        if (mProxy != null) {
            mProxy.stopLoad();
        }

    }


    public void startLoad() {
        if (mProxy != null) {
            mProxy.startLoad();
        }
    }


    /**
     * The value is whatever updateVideoType last set: 3 at movie start, and 1, 2, 3 or 4 from
     * dispatchAdStateChange.
     */
    int getCurrentStateVideoType() {
        return mStateManager.getCurrentVideoType();
    }

    public void onSharkEvent() {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.onSharkEvent();
        }
    }

    /**
     * The block type travels as the boxed payload of message 40.
     */
    public void onAdMayBeBlocked(int adBlockType) {
        mNotifyListenerHandler.obtainMessage(40, adBlockType).sendToTarget();
    }

    /**
     * Only tells the proxy that trial watching ended. dispatchTrialWatchingEnd also stops
     * playback, releases the core and posts message 24.
     */
    @Deprecated
    public void onTrySeeCompletion() {
        if (mProxy != null) {
            mProxy.onTrialWatchingEnd();
        } 
    }

    /**
     * Returns 0 when no ad business listener is set; otherwise the listener decides.
     */
    int getAdShowPolicy() {
        if (mNotifyListenerHandler.mAdBusinessListener != null) {
            return mNotifyListenerHandler.mAdBusinessListener.getAdShowPolicy();
        }
        return 0;
    }

    int getAdUIStrategy() {
        if (mProxy != null) {
            return mProxy.getAdUIStrategy();
        }
        return 0;
    }

    QYPlayerADConfig getADConfig() {
        if (mProxy != null) {
            return  mProxy.getADConfig();
        }
        return null;
    }

    /**
     * Starts from type 4. When the native library load has already executed, it reads the type
     * directly. Otherwise it waits up to 3 seconds for the init lock and reads the type only if
     * the lock was obtained. For example, a timed-out lock leaves the result at 4, and so does an
     * interrupted wait.
     */
    private int confirmPlayCoreType() {
        int type = 4;
        if (DLController.getInstance().hasloadLibExecuted()) {
            type = getCoreType();
        } else {
            boolean isLockAcquired = false;
            try {
                isLockAcquired = DLController.getInstance().tryLockInit(3, TimeUnit.SECONDS);
                if (isLockAcquired) {
                    type = getCoreType();
                }
            } catch (InterruptedException e) {
                ExceptionUtils.printStackTrace(e);
                // Restores the interrupt flag that catching InterruptedException cleared, so code
                // further up the stack can still see the interruption.
                Thread.currentThread().interrupt();
            } finally {
                // Unlocks only when tryLockInit succeeded, so the lock is released exactly when it
                // was taken, even if getCoreType throws.
                if (isLockAcquired) {
                    DLController.getInstance().unLockInit();
                }
            }
        }
        return type;
    }


    /**
     * Starts at 4 when debug logging and DebugSetting.sIsUseringSystemCore are both on, and at 1
     * otherwise. A positive system-core check then forces 4, and a positive simplified-big-core
     * check forces 5. Because the simplified check runs last, it wins when both are true: release
     * build with both checks false gives 1, both checks true gives 5.
     */
    private int getCoreType() {
        int type = DebugLog.isDebug() && DebugSetting.sIsUseringSystemCore ? 4 : 1;
        if (DLController.getInstance().checkIsSystemCore()) {
            type = 4;
        }
        if (DLController.getInstance().checkIsSimplifiedBigCore()) {
            type = 5;
        }
        return type;
    }


    /**
     * Updates the state manager before posting message 47, so listeners reacting to init already
     * see the new state.
     */
    void dispatchInitFinishCallback() {

        mStateManager.onInitFinish();

        mNotifyListenerHandler.obtainMessage(47).sendToTarget();
    }


    /**
     * Posts message 9 to listeners, and notifies state observers only if the state manager
     * accepted the prepared transition. If the resulting state is prepared or playing, it then
     * starts playback through the proxy, so a prepared core begins playing without a separate
     * start call.
     */
    void dispatchPreparedCallback() {
        mNotifyListenerHandler.obtainMessage(9).sendToTarget();

        BaseState state;
        if (mStateManager.onPrepared()) {
            state = StateFactory.createPreparedState();
            PlayerObserversUtils.notifyPlayStateObservers(mStateObservers, state);
        }

        state = getCurrentState();
        if (state.isOnPrepared() || state.isOnPlaying()) {
            QYMediaPlayerProxy proxy = mProxy;
            if (proxy != null) {
                DebugLog.i("PLAY_SDK", "{QYMediaPlayer}", "; sdk begin to play video.");
                mStateManager.start(proxy);
            }
        }
    }


    void dispatchAdPreparedCallback() {

    }

    /**
     * Every ad action goes to the proxy. Only the show action with a JSON payload is inspected
     * further: {"show":1} records debug event 7, shows debug info and updates the play-cost
     * statistics, while {"show":0} or a missing key does nothing more. Malformed JSON is caught,
     * and its stack trace is printed only in debug builds.
     */
    void dispatchAdCallback(int adAction, String adData) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.onAdCallback(adAction, adData);
            if (adAction == ADCallback.AdCallbackShow.getValue() && !TextUtils.isEmpty(adData)) {
                try {
                    JSONObject json = new JSONObject(adData);
                    if (json.has("show")) {
                        if (json.getInt("show") == 1) {
                            mDebugInfoStatistics.onEvent(new DebugEvent(7));
                            showDebugInfo();
                            updatePlayCostStatistics();
                        }
                    }
                } catch (JSONException e) {
                    if (DebugLog.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    private void updatePlayCostStatistics() {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.updatePlayCostStatistics();
        }
    }


    /**
     * The order is fixed: a debug event, video type 3, the proxy, listener message 8, then debug
     * info and cost statistics, then business event 1. The progress task is created once with a
     * new scheduled task and restarted on every movie start. Since start and pause touch it only
     * when it exists, progress refresh never runs before the first movie start.
     */
    void dispatchMovieStartCallback() {

        mDebugInfoStatistics.onEvent(new DebugEvent(7));

        mStateManager.updateVideoType(3);

        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.onMovieStart();
        }

        mNotifyListenerHandler.obtainMessage(8).sendToTarget();

        showDebugInfo();
        updatePlayCostStatistics();

        PlayerObserversUtils.notifyBusinessEventObservers(mEventObservers, 1, null);

        if (mProgressChangeTask == null) {
            mProgressChangeTask = new VideoProgressChangeTask(this, getScheduledAsyncTask());
        }

        mProgressChangeTask.startRefreshChangeTask();
    }

    /**
     * The buffer state carries the current video type, so observers receive the type that was
     * active when buffering began or ended.
     */
    void dispatchBufferCallback(boolean isBuffering) {
        if (mStateManager != null) {
            mNotifyListenerHandler.obtainMessage(5, isBuffering).sendToTarget();
            BaseState state = StateFactory.createBufferState(mStateManager.getCurrentVideoType(), isBuffering);
            PlayerObserversUtils.notifyPlayStateObservers(mStateObservers, state);
        }
    }


    /**
     * Business event 2 carries false here and true on completion, so one observer method can tell
     * the two phases apart.
     */
    void dispatchSeekBeginCallback() {
        mNotifyListenerHandler.obtainMessage(10).sendToTarget();

        PlayerObserversUtils.notifyBusinessEventObservers(mEventObservers, 2, false);
    }


    /**
     * Fired by the core when the seek finishes, separately from the begin callback posted by
     * seekTo.
     */
    void dispatchSeekCompletionCallback() {
        mNotifyListenerHandler.obtainMessage(11).sendToTarget();

        PlayerObserversUtils.notifyBusinessEventObservers(mEventObservers, 2, true);
    }


    @TargetApi(5)
    void dispatchVideoSizeChangedCallback(int width, int height) {

        // The proxy sees the new size before listeners get it as an Integer Pair in message 12.
        QYMediaPlayerProxy proxy = mProxy;
        if (null != proxy) {
            proxy.videoSizeChanged(width, height);
        }

        if (null != mNotifyListenerHandler) {
            Pair<Integer, Integer> sizePair = new Pair<Integer, Integer>(width, height);
            mNotifyListenerHandler.obtainMessage(12, sizePair).sendToTarget();
        }
    }

    /**
     * 播放完成回调
     */
    void dispatchCompletionCallback() {
        // Only posts message 6; the state manager is not told about completion here.
        mNotifyListenerHandler.obtainMessage(6).sendToTarget();
    }

    /**
     * Falls back to 1 whenever the config or its control part is missing. The result decides which
     * error path runs: v1 errors are ignored under version 2, and v2 errors under version 1.
     */
    private int getErrorCodeVersion() {
        if (mPlayerConfigRepertory != null && mPlayerConfigRepertory.getQYPlayerConfig() != null) {
            QYPlayerConfig config = mPlayerConfigRepertory.getQYPlayerConfig();
            if (config != null) {
                QYPlayerControlConfig controlConfig = config.getControlConfig();
                if (controlConfig != null) {
                    return controlConfig.getErrorCodeVersion();
                }
            }
        }
        return 1;
    }

    /**
     * Runs only under error-code version 1. The proxy sees the raw error first, then the processor
     * may replace or drop it. A surviving error is saved for the mask layer, posted as message 7
     * to listeners and moved into the state manager's error state.
     */
    void dispatchErrorCallback(PlayerError error) {
        DebugLog.i("{QYMediaPlayer}", "dispatchErrorCallback: ", error, "");
        if (getErrorCodeVersion() == 1) {
            QYMediaPlayerProxy proxy = mProxy;
            if (proxy != null) {
                proxy.onError(error);
            }
            // A null result means the processor consumed the error: the mask layer, listeners and
            // state are left untouched.
            error = processErrorCallback(error);
            if (error == null) {
                return;
            }
            IMaskLayerDataSource dataSource = mMaskLayerDataSource;
            if (dataSource != null) {
                dataSource.savePlayerErrorData(error);
            }
            if (mNotifyListenerHandler != null) {
                mNotifyListenerHandler.obtainMessage(7, error).sendToTarget();
            }
            mStateManager.onError();
        }
    }

    /**
     * Mirror of the v1 path for version 2, posting message 46 instead of 7 and saving into the V2
     * slot of the mask-layer source.
     */
    void dispatchErrorV2Callback(PlayerErrorV2 error) {
        DebugLog.i("{QYMediaPlayer}", "dispatchErrorV2Callback: ", error, "");
        if (getErrorCodeVersion() == 2) {
            QYMediaPlayerProxy proxy = mProxy;
            if (proxy != null) {
                proxy.onErrorV2(error);
            }
            error = processErrorV2Callback(error);
            if (error == null) {
                return;
            }
            IMaskLayerDataSource dataSource = mMaskLayerDataSource;
            if (dataSource != null) {
                dataSource.savePlayerErrorV2Data(error);
            }
            if (mNotifyListenerHandler != null) {
                mNotifyListenerHandler.obtainMessage(46, error).sendToTarget();
            }
            mStateManager.onError();
        }
    }


    /**
     * The proxy receives only the new rate. Listeners get a Change holding the start flag together
     * with the old and new rates.
     */
    void dispatchRateChangeCallback(boolean isStart, PlayerRate oldRate, PlayerRate newRate) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.onBitRateChange(isStart, newRate);
        }
        NotifyListenerHandler.Change<PlayerRate> rateChange = new NotifyListenerHandler.Change<PlayerRate>(isStart, oldRate, newRate);

        mNotifyListenerHandler.obtainMessage(15, rateChange).sendToTarget();
    }

    /**
     * Listeners are posted before the proxy is told, the reverse of the order used for bit-rate
     * changes.
     */
    void dispatchAudioTrackChangeCallback(boolean isStart, AudioTrack oldAudioTrack, AudioTrack newAudioTrack) {
        NotifyListenerHandler.Change<AudioTrack> change = new NotifyListenerHandler.Change<AudioTrack>(isStart, oldAudioTrack, newAudioTrack);
        NotifyListenerHandler handler = mNotifyListenerHandler;
        handler.obtainMessage(18, change).sendToTarget();

        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.onAudioTrackChange(isStart, newAudioTrack);
        }
    }

    void dispatchSubtitleChangedCallback(Subtitle newSubtitle) {
        mNotifyListenerHandler.obtainMessage(16, newSubtitle).sendToTarget();
    }

    void dispatchShowSubtitle(String subtitle) {
        mNotifyListenerHandler.obtainMessage(17, subtitle).sendToTarget();
    }


    /**
     * With no proxy, nothing happens, not even the listener message. Type 4 messages are parsed by
     * the proxy and acted on by performEpisodeMessage. Any non-empty message is separately parsed
     * with EpgLiveDataParser and stored for the mask layer. Listeners then receive message 3 with
     * the type in arg1.
     */
    void dispatchEpisodeMessageCallback(int messageType, String messageData) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy == null) {
            return;
        }

        if (messageType == 4) {
            EPGLiveData data = proxy.parseEpisodeMessage(messageData);
            performEpisodeMessage(data);
        }

        IMaskLayerDataSource dataSource = mMaskLayerDataSource;
        if (!TextUtils.isEmpty(messageData) && dataSource != null) {
            dataSource.saveEpisodeMessageType(messageType);
            EPGLiveData data = new EpgLiveDataParser().parse(messageData);
            dataSource.saveEpgLiveData(data);
        }
        mNotifyListenerHandler.obtainMessage(3, messageType, 0, messageData).sendToTarget();
    }

    /**
     * Maps msgType strings to playback actions. For example, cannotPlayEposide with failType
     * toOnlinePlay stops playback and plays a new PlayData from the channel and vod ids with 0 as
     * the third argument. eposideBeginPlay plays a PlayData whose two ids are both the decimal qd,
     * with 3 as the third argument. Unrecognised msgType values are ignored.
     */
    private void performEpisodeMessage(EPGLiveData data) {
        if (data == null) {
            return ;
        }
        String msgType = data.getMsgType();
        if ("cannotPlayEposide".equals(msgType)) {
            String failType = data.getFailType();
            if ("toOnlinePlay".equals(failType)) {
                stopPlayback();
                PlayData newData = PlayDataUtils.create(data.getChannelId(), data.getVodId(), 0);

                playback(newData);
            } else if ("eposideNotBegin".equals(failType)) {
                // An episode that has not begun only pauses; every other cannotPlayEposide
                // failType falls through to stopping playback.
                pause();
            } else {
                stopPlayback();
            }
        } else if ("allEposidePlayComplete".equals(msgType)) {
            stopPlayback();
        } else if ("eposideBeginPlay".equals(msgType)) {
            String qd = Integer.toString(data.getQd());
            PlayData newData = PlayDataUtils.create(qd, qd, 3);
            playback(newData);
        } else if ("eposideStopPlay".equals(msgType)) {
            stopPlayback();
        } else if ("eposideResumePlay".equals(msgType)) {
            // Resuming restarts the player and then loading, matching the pause-then-stopLoad
            // order of eposidePausePlay.
            start();
            startLoad();
        } else if ("eposidePausePlay".equals(msgType)) {
            pause();
            stopLoad();
        }
    }


    void dispatchLiveStreamCallback(int channalStreamCount, String liveStreamData) {
        Pair<Integer, String> streamCountData = new Pair<Integer, String>(channalStreamCount, liveStreamData);
        mNotifyListenerHandler.obtainMessage(4, streamCountData).sendToTarget();
    }


    /**
     * maxTime and time are narrowed to int, so values above Integer.MAX_VALUE wrap. The data is
     * stored on the proxy even when ignoreThisTime drops this report, and in that case listeners
     * get nothing. With no proxy, listeners still receive message 2.
     */
    void dispatchTrialWatchingCallback(int trialWatchingType, long maxTime, long time, String point) {
        TrialWatchingData data = new TrialWatchingData(trialWatchingType, (int) maxTime, (int) time, point);
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.setTrialWatchingData(data);
            if (proxy.ignoreThisTime(data)) {
                return;
            }

            proxy.onTrialWatchingStart(data);
        }
        if (mNotifyListenerHandler != null) {
            mNotifyListenerHandler.obtainMessage(2, data).sendToTarget();
        }
    }


    /**
     * Stops playback and releases the core before telling listeners (message 24) and then the
     * proxy.
     */
    public void dispatchTrialWatchingEnd() {
        stopPlayback();
        releasePlayerCore();
        mNotifyListenerHandler.obtainMessage(24).sendToTarget();

        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.onTrialWatchingEnd();
        }

    }


    void dispatchLiveTrialWatchingCountdown() {
        mNotifyListenerHandler.obtainMessage(25).sendToTarget();
    }

    void dispatchCapturePictureCallback(Bitmap bitmap) {
        mNotifyListenerHandler.obtainMessage(41, bitmap).sendToTarget();
    }

    @SuppressWarnings("unused")
    void dispatchGetAudioData(int type, byte[] data, int dataLength, double ab, double vab) {
        AudioData dolbyData = new AudioData(type, dataLength);
        dolbyData.setData(data);
        dolbyData.setTps(ab);
        dolbyData.setVideoTps(vab);

        mNotifyListenerHandler.obtainMessage(30, dolbyData).sendToTarget();
    }


    /**
     * Wraps the raw bytes with their type, length and description JSON, and posts them to
     * listeners as message 32.
     */
    public void dispatchGotCommonUserData(int dataType, byte[] by,
                                          int di_length, String di_descrition) {
        CommonUserData userData = new CommonUserData();
        userData.setUserDataType(dataType);
        userData.setData(by);
        userData.setDataSize(di_length);
        userData.setDataDescritionJson(di_descrition);
        mNotifyListenerHandler.obtainMessage(32, userData).sendToTarget();
    }

    /**
     * Returns false only when a proxy exists and reports that preload failed; with no proxy it
     * proceeds as a success. Notification order: listener message 13, then the VV and AD state
     * observers, then proxy.onPreloadSuccess, then the PRELOAD and DEBUGINFO observers, then
     * message 14. mProxy is re-read before use because it can be nulled while observers run.
     */
    boolean dispatchPreloadSuccessIfNeeded() {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null && !proxy.isPreloadSuccessfully()) {
            if (DebugLog.isDebug()) {
                DebugLog.d("PLAY_SDK", "{QYMediaPlayer}, check preload module preload fail.");
            }
            return false;
        }

        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK", "{QYMediaPlayer}, check preload module preload success.");
        }
        if (mNotifyListenerHandler != null) {
            mNotifyListenerHandler.obtainMessage(13).sendToTarget();
        }
        BaseState preloadSuccessState = StateFactory.createPreloadSuccessState();
        // Selects observers by tag, so each group gets the same preload-success state at its own
        // point in the sequence.
        List<IPlayStateObserver> observers = PlayerObserversUtils.getPlayStateObservers(mStateObservers, "STATE_OBSERVER_VV", "STATE_OBSERVER_AD");
        PlayerObserversUtils.notifyPlayStateObservers(observers, preloadSuccessState);
        proxy = mProxy;
        if (proxy != null) {
            proxy.onPreloadSuccess();
        }
        observers = PlayerObserversUtils.getPlayStateObservers(mStateObservers, "STATE_OBSERVER_PRELOAD", "STATE_OBSERVER_DEBUGINFO");
        PlayerObserversUtils.notifyPlayStateObservers(observers, preloadSuccessState);
        NotifyListenerHandler handler = mNotifyListenerHandler;
        if (handler != null) {
            handler.obtainMessage(14).sendToTarget();
        }
        return true;
    }

    /**
     * The tip is saved as error data only when it is non-empty, concurrent and a mask-layer source
     * exists, with the parser chosen by the error-code version. A v2 error gets business -200.
     * Listeners receive message 21 with the Pair in every case.
     */
    void dispatchConcurrentTipCallback(boolean isConcurrent, String tipMessage) {
        Pair<Boolean, String> param = new Pair<Boolean, String>(isConcurrent, tipMessage);
        IMaskLayerDataSource dataSource = mMaskLayerDataSource;
        if (!TextUtils.isEmpty(tipMessage) && isConcurrent && dataSource != null) {
            if (getErrorCodeVersion() == 1) {
                PlayerError error = PlayerErrorParser.parse(tipMessage);
                dataSource.savePlayerErrorData(error);
            } else if (getErrorCodeVersion() == 2) {
                PlayerErrorV2 error = PlayerErrorParser.parseV2Error(tipMessage);
                error.setBusiness(-200);
                dataSource.savePlayerErrorV2Data(error);
            }
        }
        mNotifyListenerHandler.obtainMessage(21, param).sendToTarget();
    }

    /**
     * Codes consumed by the SDK never reach the business logic listener.
     */
    void dispatchBusinessLogicEvent(int what, String message) {
        if (!interceptBusinessEventBySDKIfNecessary(what, message)) {
            Pair<Integer, String> param = new Pair<Integer, String>(what, message);
            mNotifyListenerHandler.obtainMessage(22, param).sendToTarget();
        }
    }

    /**
     * Code 7 only updates statistics key 22 to "1" and still passes through, because its break
     * leads to false. Codes 15, 13, 17 and 18 are handed to the proxy and consumed. With no proxy,
     * nothing is consumed.
     */
    private boolean interceptBusinessEventBySDKIfNecessary(int what, String message) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy == null) {
            return false;
        }
        switch (what) {
            case 7:
                updateStatistics(22, "1");
                break;
            case 15:
                proxy.setCodecType(message);
                return true;
            case 13:
                proxy.onPlayDoblyEndCallback(message);
                return true;
            case 17:
                proxy.onPreloadFeedHit(message);
                return true;
            case 18:
                proxy.onPreloadFeedDelete(message);
                return true;
            default:
                break;
        }
        return false;
    }


    /**
     * Clears queued code-20 messages before posting, so listeners receive only the latest
     * progress. The proxy is called synchronously.
     */
    void dispatchVideoProgressChange(long progress) {
        mNotifyListenerHandler.removeMessagesAndHangMessageQuenue(20);
        mNotifyListenerHandler.obtainMessage(20, progress).sendToTarget();

        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.onVideoProgressChanged(progress);
        }

    }

    /**
     * @return if we suppress the callback from upper module.
     */
    boolean onAdUIEvent(int what, PlayerCupidAdParams adParams) {
        // The SDK intercept always runs, and the ad business listener is consulted even when the
        // SDK has already consumed the event. For example, what=3 pauses playback and returns true
        // whatever the listener answers. With no listener, the result is the SDK's alone.
        boolean result = false;
        result = interceptAdUIEventBySDKIfNecessary(what);
        IAdBusinessListener adBusinessListener = mNotifyListenerHandler.mAdBusinessListener;
        boolean adBusinessListenerResult = true;
        if (adBusinessListener != null) {
            adBusinessListenerResult = adBusinessListener.onAdUIEvent(what, adParams);
        } else {
            adBusinessListenerResult = false;
        }
        return result || adBusinessListenerResult;
    }

    /**
     * Code 3 pauses, 2 starts, 4 sets intercepted mute to 1 and 5 sets it to 0. Each of these
     * counts as consumed.
     */
    private boolean interceptAdUIEventBySDKIfNecessary(int what) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy == null) {
            return false;
        }

        switch (what) {
            case 3:
                pause();
                return true;
            case 4:
                proxy.setMuteWithIntercept(1);
                return true;
            case 5:
                proxy.setMuteWithIntercept(0);
                return true;
            case 2:
                start();
                return true;
        }
        return false;
    }

    /**
     * Returns true only when the state is paused or playing with video type 3 and the ad business
     * listener also answers true. Any other state, another video type or a missing listener gives
     * false.
     */
    boolean isNeedRequestPauseAds() {
        boolean ret = false;

        IAdBusinessListener adBusinessListener = mNotifyListenerHandler.mAdBusinessListener;
        boolean adBusinessListenerResult = false;

        BaseState currentState = getCurrentState();
        if (currentState.isOnPaused()) {
            // The cast relies on isOnPaused holding only for Pause instances, just as isOnPlaying
            // is relied on for Playing below.
            Pause pauseState = (Pause) currentState;
            int videoType = pauseState.getVideoType();
            if (videoType == 3) {
                ret = true;
            }

            if (adBusinessListener != null) {
                adBusinessListenerResult = adBusinessListener.isNeedRequestPauseAds();
                DebugLog.d("PLAY_SDK_AD", "{QYMediaPlayer}", "isNeedRequestPauseAds: ", adBusinessListenerResult);
            }
        } else if (currentState.isOnPlaying()) {
            Playing playingState = (Playing) currentState;
            int videoType = playingState.getVideoType();
            if (videoType == 3) {
                ret = true;
            }

            if (adBusinessListener != null) {
                adBusinessListenerResult = adBusinessListener.isNeedRequestPauseAds();
                DebugLog.d("PLAY_SDK_AD", "{QYMediaPlayer}", "isNeedRequestPauseAds: ", adBusinessListenerResult);
            }
        }
        ret = ret && adBusinessListenerResult;
        return ret;
    }

    /**
     * Listeners get message 1 first, even for a null state. Type 0 with status 1 sets video type 1
     * and starts the spend timer. Type 2 sets video type 2 on status 1 and 3 on status 0. Type 4
     * with status 1 sets 4. Business observers get event 3 with the state, null included.
     */
    void dispatchAdStateChange(CupidAdState adState) {
        mNotifyListenerHandler.obtainMessage(1, adState).sendToTarget();
        if (adState != null) {
            int adType = adState.getAdType();
            int adStatus = adState.getAdState();
            if (adType == 0 && adStatus == 1) {
                mStateManager.updateVideoType(1);

                PlayerSpendTime.onStart();


            } else if (adType == 2) {
                if (adStatus == 1) {
                    mStateManager.updateVideoType(2);
                } else if (adStatus == 0) {
                    mStateManager.updateVideoType(3);
                }
            } else if (adType == 4 && adStatus == 1) {
                mStateManager.updateVideoType(4);
            }
        }
        PlayerObserversUtils.notifyBusinessEventObservers(mEventObservers, 3, adState);
    }


    public boolean startNextMovie() {
        if (mProxy != null) {
            return mProxy.startNextMovie();
        }
        return false;
    }

    void dispatchPlayerCupidAdStateChange(CupidAdState cupidAdState) {
        mNotifyListenerHandler.obtainMessage(31, cupidAdState).sendToTarget();
    }


    void dispatchAdDataSourceReady(QYAdDataSource adDataSource) {
        mNotifyListenerHandler.obtainMessage(19, adDataSource).sendToTarget();
    }


    /**
     * 对外接口
     */
    public void addEmbeddedViewOnAdUI(View view, RelativeLayout.LayoutParams params) {
        QYMediaPlayerProxy proxy = mProxy;
        if (null != proxy) {
            proxy.addEmbeddedView(view, params);
        }
    }


    public void notifyPreAdDownloadStatus(String downloadStatus) {
        QYMediaPlayerProxy proxy = mProxy;
        if (null != proxy) {
            proxy.notifyPreAdDownloadStatus(downloadStatus);
        }
    }

    int getAdDuration() {
        QYMediaPlayerProxy proxy = mProxy;
        if (null != proxy) {
            return proxy.getAdDuration();
        }
        return 0;
    }


    /**
     * On resume the proxy runs before observers; on pause observers run first. Stop only reaches
     * observers.
     */
    public void onActivityResume(boolean fromLandScape) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.onActivityResume(fromLandScape);
        }
        PlayerObserversUtils.notifyActivityLifecycleObservers(mLifecycleObservers, 3);
    }

    public void onActivityPause() {
        PlayerObserversUtils.notifyActivityLifecycleObservers(mLifecycleObservers, 4);

        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.onActivityPause();
        }
    }


    public void onActivityStop() {
        PlayerObserversUtils.notifyActivityLifecycleObservers(mLifecycleObservers, 5);
    }


    void dispatchRequestNextVideoSuccess(PlayerInfo nextPlayerInfo) {
        mNotifyListenerHandler.obtainMessage(33, nextPlayerInfo).sendToTarget();
    }

    void dispatchSetNextMovieInfo() {
        mNotifyListenerHandler.obtainMessage(45).sendToTarget();
    }


    /**
     * Unlike setNextMovie, this also posts message 45. Neither acts when the proxy is gone.
     */
    void setNextMovieInfo(PlayData playData) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.setNextMovieInfo(playData);
            dispatchSetNextMovieInfo();
        }


    }

    public void setNextMovie(PlayData playData) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.setNextMovieInfo(playData);
        }
    }

    void dispatchLivingTip(int what) {
        mNotifyListenerHandler.obtainMessage(28, what).sendToTarget();
    }

    void dispatchVipTip(BuyInfo buyInfo) {
        mNotifyListenerHandler.obtainMessage(29, buyInfo).sendToTarget();
    }

    void dispatchShowOrHideLoading(boolean isShow) {
        mNotifyListenerHandler.obtainMessage(23, isShow).sendToTarget();
    }


    /**
     * Each call wraps the shared executor in a new task object, so tasks are independent but stop
     * working once releaseImpl releases the executor.
     */
    IScheduledAsyncTask getScheduledAsyncTask() {
        return new ScheduledAsyncTaskImpl(mScheduledAsyncTaskExecutor);
    }

    QYPlayerFunctionConfig getFunctionConfig() {
        return mPlayerConfigRepertory.getQYPlayerConfig().getFunctionConfig();
    }

    QYPlayerStatisticsConfig getStatisticsConfig() {
        return mPlayerConfigRepertory.getQYPlayerConfig().getStatisticsConfig();
    }


    /**
     * Swaps in a new core: it drops the proxy's control-config observer, builds a wrapper with a
     * new callback, registers the wrapper for control config and hands it to the proxy. It
     * dereferences mProxy without a check, so it only works before releaseImpl.
     */
    void constructPlayerCore() {
        mProxy.unregisterCtrlConfigObserver();
        PlayerCoreWrapper playerCoreWrapper = initPlayerCoreIfReleased(mContext, mParent);
        mPlayerConfigRepertory.registerCtrlConfigObserver(playerCoreWrapper);

        mProxy.updatePlayerCore(playerCoreWrapper);
    }


    /**
     * Invalid data never reaches the state manager. Debug builds throw IllegalArgumentException.
     * Other builds post a custom error with detail 900404, as message 7 under version 1 or message
     * 46 under version 2, and post nothing for any other version.
     */
    public void playback(PlayData playData) {
        try {
            PlayDataUtils.checkValidity(playData);
            mStateManager.playback(mProxy, playData);
        } catch (IllegalPlayDataException e) {
            if (DebugLog.isDebug()) {
                throw new IllegalArgumentException(e.getMessage());
            } else {
                int errorCodeVersion = getErrorCodeVersion();
                if (errorCodeVersion == 1) {
                    PlayerError error = PlayerError.createCustomError(900404, e.getMessage());
                    mNotifyListenerHandler.obtainMessage(7, error).sendToTarget();
                } else if (errorCodeVersion == 2) {
                    PlayerErrorV2 error = PlayerErrorV2.createCustomError();
                    error.setDetails(String.valueOf(900404));
                    mNotifyListenerHandler.obtainMessage(46, error).sendToTarget();
                }
            }
        }
    }

    /**
     * Replaces mCoreCallback with a new instance and creates a new wrapper on every call, using
     * the current control config and the fixed core type.
     */
    private PlayerCoreWrapper initPlayerCoreIfReleased(Context context, ViewGroup parent) {
        mCoreCallback = new PlayerCoreCallbackImpl(this);
        return new PlayerCoreWrapper(context, mCoreCallback, mCurrentCoreType, parent, mPlayerConfigRepertory.getQYPlayerConfig().getControlConfig());
    }

    /**
     * Observers, the progress refresh and listener message 26 run only when the state manager
     * changed state into playing. A start call while already playing therefore triggers nothing.
     */
    public void start(){
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy == null) {
            return;
        }
        boolean changed = mStateManager.start(proxy);
        BaseState currentState = mStateManager.getCurrentState();
        if (changed && currentState.isOnPlaying()) {
            PlayerObserversUtils.notifyPlayStateObservers(mStateObservers, currentState);
            if (mProgressChangeTask != null) {
                mProgressChangeTask.startRefreshChangeTask();
            }

            mNotifyListenerHandler.obtainMessage(26).sendToTarget();
        }
    }

    /**
     * Mirror of start: observers, a stopped refresh and message 27 follow only a change into
     * paused. mProxy goes to the state manager unchecked.
     */
    public void pause() {
        boolean changed = mStateManager.pause(mProxy);
        BaseState currentState = mStateManager.getCurrentState();
        if (changed && currentState.isOnPaused()) {
            PlayerObserversUtils.notifyPlayStateObservers(mStateObservers, currentState);

            if (mProgressChangeTask != null) {
                mProgressChangeTask.stopRefreshChangeTask();
            }

            mNotifyListenerHandler.obtainMessage(27).sendToTarget();
        }
    }


    /**
     * The begin callback fires only when the proxy accepted the seek; a refused or disabled seek
     * produces no callbacks.
     */
    public void seekTo(long mesc) {
        if (!mEnableSeek) {
            return;
        }
        QYMediaPlayerProxy proxy = mProxy;
        boolean changed = proxy != null ? proxy.seekTo(mesc) : false;
        if (changed) {
            dispatchSeekBeginCallback();
        }
    }


    public QYVideoInfo getVideoInfo() {
        return mStateManager.getVideoInfo(mProxy);
    }

    public int getBufferLength() {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            return proxy.getBufferLength();
        }
        return 0;
    }


    public void setMute(int value) {
        QYMediaPlayerProxy proxy = mProxy;
        if (null != proxy) {
            proxy.setMute(value);
        }
    }


    public void setAdMute(boolean isMuted, boolean isFullScreen) {
        QYMediaPlayerProxy proxy = mProxy;
        if (null != proxy) {
            proxy.setAdMute(isMuted, isFullScreen);
        }
    }


    public void setVolume(int leftVolume, int rightVolume) {
        QYMediaPlayerProxy proxy = mProxy;
        if (null != proxy) {
            proxy.setVolume(leftVolume, rightVolume);
        }
    }


    /**
     * Writes a copied control config only when the scale type actually differs, so repeated calls
     * with the same type leave the config untouched. The proxy is then told of the new size in
     * every case.
     */
    public void setVideoSize(int bitBorder, int bitDegree, int windowMode, int videoScaleType, boolean needReport) {
        QYPlayerControlConfig controlConfig = mPlayerConfigRepertory.getQYPlayerConfig().getControlConfig();
        if (controlConfig.getVideoScaleType() != videoScaleType) {
            QYPlayerControlConfig newControlConfig = new QYPlayerControlConfig.Builder().copyFrom(controlConfig).videoScaleType(videoScaleType).build();
            mPlayerConfigRepertory.updateQYPlayerCtrlConfig(newControlConfig);
        }
        QYMediaPlayerProxy proxy = mProxy;
        if (null != proxy) {
            proxy.setVideoSize(bitBorder, bitDegree, windowMode, videoScaleType, needReport);
        }
    }

    public long getDuration() {
        return mStateManager.getDuration(mProxy);
    }

    public long getEPGServerTime() {
        if (mProxy != null) {
            return mProxy.getEPGServerTime();
        }

        return 0;
    }

    public long getCurrentPosition() {
        return mStateManager.getCurrentPosition(mProxy);
    }


    public BaseState getCurrentState() {
        return mStateManager.getCurrentState();
    }


    public PlayerInfo getNullablePlayerInfo() {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            return proxy.getPlayerInfo();
        }

        return null;
    }

    public void updateAlbumInfoAndVideoInfo(PlayerAlbumInfo playerAlbumInfo, PlayerVideoInfo playerVideoInfo) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.updateAlbumInfoAndVideoInfo(playerAlbumInfo, playerVideoInfo);
        }
    }


    /**
     * Stops the progress refresh before the state manager stops the core, so no progress tick
     * follows the stop request.
     */
    public void stopPlayback() {
        if (mProgressChangeTask != null) {
            mProgressChangeTask.stopRefreshChangeTask();
        }

        mStateManager.stopPlayback(mProxy);
    }


    /**
     * Copies the observers into a plain list before posting to the worker thread, so a releaseImpl
     * that clears mStateObservers meanwhile does not empty the pending notification. Message 39 is
     * posted whether or not the executor exists.
     */
    void dispatchOnStopped(final BaseState stoppedState) {
        DebugLog.d("PLAY_SDK", "{QYMediaPlayer}", " dispatchOnStopped.");

        final List<IPlayStateObserver> workThreadObservers = new ArrayList<>(mStateObservers);
        if (mScheduledAsyncTaskExecutor != null) {
            mScheduledAsyncTaskExecutor.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.d("PLAY_SDK", "{QYMediaPlayer}", " notify observers stopped.");

                    PlayerObserversUtils.notifyPlayStateObservers(workThreadObservers, stoppedState);
                }
            });

        }

        mNotifyListenerHandler.obtainMessage(39).sendToTarget();
    }


    public void releasePlayerCore() {
        mStateManager.releasePlayerCore(mProxy);

    }


    /**
     * Disposing the callback here, while the core is being released, detaches this player from any
     * core events that arrive later.
     */
    void dispatchOnCoreReleasing(BaseState coreReleasingState) {
        mCoreCallback.dispose();
    }


    public int getCurrentVvId() {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            return proxy.getCurrentVvId();
        }

        return 0;
    }


    /**
     * Passes false for the stored info; getNullableBitRateInfoAtRealTime passes true for the
     * real-time variant.
     */
    public BitRateInfo getNullableBitRateInfo() {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            return proxy.getNullableBitRateInfo(false);
        }

        return null;
    }


    public BitRateInfo getNullableBitRateInfoAtRealTime() {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            return proxy.getNullableBitRateInfo(true);
        }

        return null;
    }


    /**
     * In debug builds the proxy is queried once for the log and again for the return value.
     */
    public VideoWaterMarkInfo getNullableCurrentWaterMarkInfo() {
        if (DebugLog.isDebug()) {
            QYMediaPlayerProxy proxy = mProxy;
            if (proxy != null) {
                DebugLog.d("PLAY_SDK", "{QYMediaPlayer}", " getNullableCurrentWaterMarkInfo --> ", proxy.getNullableCurrentWaterMarkInfo());
            }
        }
        QYMediaPlayerProxy proxy = mProxy;
        if (null != proxy) {
            return proxy.getNullableCurrentWaterMarkInfo();
        }

        return null;
    }


    /**
     * Core types 5 and 1 switch bit rate inside the running core. Any other type posts loading
     * message 23 with true and replays the stream at the new rate; type 4, for example, takes the
     * replay path. Nothing happens without a proxy.
     */
    public void changeBitRate(PlayerRate playerRate) {
        if (mProxy != null) {
            if (mCurrentCoreType == 5 || mCurrentCoreType == 1) {
                mProxy.changeBigCoreBitRate(playerRate);
            } else {

                mNotifyListenerHandler.obtainMessage(23, true).sendToTarget();
                mProxy.rePlaybackCauseBySystemCoreChangeBitRate(playerRate);
            }
        }

    }

    public void doPreload(PlayData playData, IVPlay.IVPlayCallback callback) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.doPreload(playData, callback);
        }
    }

    public SubtitleInfo getNullableSubtitleInfo() {
        return mStateManager.getNullableSubtitleInfo(mProxy);
    }


    public void changeSubtitle(Subtitle subtitle) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.changeSubtite(subtitle);
        }
    }

    public void changeVideoSpeed(int value) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.changeVideoSpeed(value);
        }
    }



    public AudioTrackInfo getNullableAudioTrackInfo() {
        return mStateManager.getNullableAudioTrackInfo(mProxy);
    }


    public void changeAudioTrack(AudioTrack audioTrack) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.changeAudioTrack(audioTrack);
        }
    }

 
    public void setLiveMessage(int liveTimeLeft, String messages) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.setLiveMessage(liveTimeLeft, messages);
        }
    }


    public boolean currentIsAutoRate() {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            return proxy.currentIsAutoRate();
        }
        return false;
    }

    public String invokeQYPlayerCommand(int commmand, String param) {
        QYMediaPlayerProxy proxy = mProxy;
        if (null != proxy) {
            return proxy.invokeQYPlayerCommand(commmand, param);
        }
        return "";
    }

    /**
     * ad用 call back用
     */
    public String invokeQYPlayerAdCommand(int commmand, String param) {
        QYMediaPlayerProxy proxy = mProxy;
        if (null != proxy) {
            return proxy.invokeQYPlayerAdCommand(commmand, param);
        }
        return "";
    }


    /**
     * Never returns null: without a proxy it builds a fresh RenderAndPanoramaInfo.
     */
    public RenderAndPanoramaInfo getRenderAndPanoramaInfo() {
        QYMediaPlayerProxy proxy = mProxy;
        if (null != proxy) {
            return proxy.getRenderAndPanoramaInfo();
        }
        return new RenderAndPanoramaInfo("");
    }


    public int getSurfaceWidth() {
        QYMediaPlayerProxy proxy = mProxy;
        if (null != proxy) {
            return proxy.getSurfaceWidth();
        }
        return 0;
    }


    public int getSurfaceHeight() {
        QYMediaPlayerProxy proxy = mProxy;
        if (null != proxy) {
            return proxy.getSurfaceHeight();
        }
        return 0;
    }


    /**
     * The listener is stored before the capture starts, so the bitmap later posted as message 41
     * finds it. There is one slot, so a new call replaces any earlier listener.
     */
    public void capturePicture(ICapturePictureListener capturePictureListener) {
        mNotifyListenerHandler.mCapturePictureListener = capturePictureListener;
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.capturePicture();
        }
    }


    /**
     * An empty tv id with a listener present reports {"code":"A00001","msg":"tvid is empty !"} and
     * returns. Otherwise the shared task gets the listener and captures the range given by start
     * and duration.
     */
    public void captureVideo(long start, long duration, IConvertVideoListener l) {
        String tvId = PlayerInfoUtils.getTvId(getNullablePlayerInfo());
        if (TextUtils.isEmpty(tvId) && l != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", "A00001");
                json.put("msg", "tvid is empty !");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            l.onConvertError(json.toString());
            return;
        }
        if (mOnlineCaptureVideoTask == null) {
            mOnlineCaptureVideoTask = new OnlineCaptureVideoTask(mContext, 60);
        }
        mOnlineCaptureVideoTask.setIConvertVideoListener(l);
        mOnlineCaptureVideoTask.captureVideo(tvId, start, duration);
    }


    /**
     * The long is passed on as its decimal string.
     */
    public void updateStatistics(int key, long value) {
        updateStatistics(key, Long.toString(value));
    }


    public void updateStatistics(int key, String value) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.updateStatistics(key, value);
        }
    }


    public String retrieveStatistics(int key) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            return proxy.retrieveStatistics(key);
        }
        return "";
    }


    public void updateViewPointAdLocation(int viewPointAdLocation) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.updateViewPointAdLocation(viewPointAdLocation);
        }
    }


    public void notifyAdViewVisible() {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.notifyAdViewVisible();
        }
    }

    public void notifyAdViewInvisible() {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.notifyAdViewInvisible();
        }
    }


    public IDebugInfoStatistics getNonNullDebugInfoStatistics() {
        return mDebugInfoStatistics;
    }

    IPassportAdapter getPassportAdapter() {
        return mPassportAdapter;
    }

    IDeviceInfoAdapter getDeviceInfoAdapter() {
        return mProxy.mDeviceInfoAdapter;
    }

    /**
     * Callbacks are always detached. When the state manager reports that the release completed,
     * releaseImpl runs now. Otherwise dispatchReleaseFinishCallback runs it on the main thread
     * once the end state is reached.
     */
    public void onActivityDestroyed() {
        boolean release = mStateManager.release(mProxy);
        releaseCallback();
        if (release) {
            releaseImpl();
        }
    }

    private void releaseCallback() {
        QYMediaPlayerProxy proxy = mProxy;
        if (null != proxy) {
            proxy.releaseCoreCallback();
        }

        if (mNotifyListenerHandler != null) {
            mNotifyListenerHandler.release();
        }
    }


    /**
     * releaseImpl is scheduled only when the state manager actually changed into the end state, so
     * a repeated finish report does not release twice.
     */
    void dispatchReleaseFinishCallback() {
        DebugLog.d("PLAY_SDK", "{QYMediaPlayer}", " dispatchReleaseFinishCallback.");
        boolean changed = mStateManager.onReleaseFinish();
        BaseState currentState = mStateManager.getCurrentState();
        if (changed && currentState.isOnEnd()) {
            if (mScheduledAsyncTaskExecutor != null) {
                mScheduledAsyncTaskExecutor.executeInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        releaseImpl();
                    }
                });
            }
        }
    }

    /**
     * After this, mProxy, mContext, mParent, mProgressChangeTask and mCoreCallback are null and
     * every observer and config registration is gone. mStateManager and mNotifyListenerHandler
     * stay assigned.
     */
    private void releaseImpl() {
        DebugLog.d("PLAY_SDK", "{QYMediaPlayer}", " releaseImpl.");
        mStateObservers.clear();

        mEventObservers.clear();

        mLifecycleObservers.clear();

        mPlayerConfigRepertory.unregisterAll();

        if (mScheduledAsyncTaskExecutor != null) {
            mScheduledAsyncTaskExecutor.release();
        }
        if (mProxy != null) {
            mProxy.release();
        }
        mProxy = null;
        mContext = null;
        mParent = null;

        if( mProgressChangeTask != null) {
            mProgressChangeTask.release();
        }

        mDebugInfoStatistics.clearStatistics();
        mProgressChangeTask = null;
        mCoreCallback = null;
    }


    /**
     * Each listener setter fills one slot on the handler and returns this for chaining. Setting a
     * slot again replaces the earlier listener rather than adding a second one.
     */
    public QYMediaPlayer setOnInitListener(IOnInitListener initListner) {
        mNotifyListenerHandler.mInitListener = initListner;
        return this;
    }


    public QYMediaPlayer setOnPreparedListener(IOnPreparedListener preparedListener) {
        mNotifyListenerHandler.mPreparedListener = preparedListener;
        return this;
    }


    public QYMediaPlayer setOnBufferingUpdateListener(IOnBufferingUpdateListener bufferingUpdateListener) {
        mNotifyListenerHandler.mBufferingUpdateListener = bufferingUpdateListener;
        return this;
    }


    public QYMediaPlayer setOnCompletionListener(IOnCompletionListener completionListener) {
        mNotifyListenerHandler.mCompletionListener = completionListener;
        return this;
    }


    public QYMediaPlayer setOnErrorListener(IOnErrorListener errorListener) {
        mNotifyListenerHandler.mErrorListener = errorListener;
        return this;
    }


    public QYMediaPlayer setOnSeekListener(IOnSeekListener seekListener) {
        mNotifyListenerHandler.mSeekListener = seekListener;
        return this;
    }


    public QYMediaPlayer setOnVideoSizeChangedListener(IOnVideoSizeChangedListener videoSizeChangedListener) {
        mNotifyListenerHandler.mVideoSizeChangedListener = videoSizeChangedListener;
        return this;
    }


    public QYMediaPlayer setFreeTrialWatchingListener(ITrialWatchingListener trialWatchingListener) {
        mNotifyListenerHandler.mFreeTrialWatchingListener = trialWatchingListener;
        return this;
    }


    public QYMediaPlayer setLiveListener(ILiveListener liveListener) {
        mNotifyListenerHandler.mLiveListener = liveListener;
        return this;
    }


    public QYMediaPlayer setTrackInfoListener(IOnTrackInfoUpdateListener trackInfoListener) {
        mNotifyListenerHandler.mTrackInfoListener = trackInfoListener;
        return this;
    }


    public QYMediaPlayer setAdStateListener(IAdStateListener adStateListener) {
        mNotifyListenerHandler.mAdStateListener = adStateListener;
        return this;
    }


    public QYMediaPlayer setCupidAdStateListener(ICupidAdStateListener cupidAdStateListener) {
        mNotifyListenerHandler.mCupidAdStateListener = cupidAdStateListener;
        return this;
    }



    public QYMediaPlayer setAdBusinessListener(IAdBusinessListener adBusinessListener) {
        mNotifyListenerHandler.mAdBusinessListener = adBusinessListener;
        return this;
    }


    public QYMediaPlayer setOnMovieStartListener(IOnMovieStartListener movieStartListener) {
        // The movie-start listener goes through a setter method rather than a direct field write,
        // unlike the other slots.
        mNotifyListenerHandler.setMovieStartListener(movieStartListener);
        return this;
    }



    public QYMediaPlayer setPreloadSuccessListener(IPreloadSuccessListener preloadSuccessListener) {
        mNotifyListenerHandler.mPreloadSuccessListener = preloadSuccessListener;
        return this;
    }


    public QYMediaPlayer setVideoProgressChangeListener(IVideoProgressListener videoProgressListener) {
        mNotifyListenerHandler.mVideoProgressListener = videoProgressListener;
        return this;
    }


    public QYMediaPlayer setBusinessLogicListener(IBusinessLogicListener businessLogicListener) {
        mNotifyListenerHandler.mBusinessLogicListener = businessLogicListener;
        return this;
    }


    public QYMediaPlayer setPlayStateListener(IPlayStateListener playStateListener) {
        mNotifyListenerHandler.mPlayStateListener = playStateListener;
        return this;
    }


    public QYMediaPlayer setPlayDataListener(IPlayDataListener playDataListener) {
        mNotifyListenerHandler.mPlayDataListener = playDataListener;
        return this;
    }


    public QYMediaPlayer setContentBuyListener(IContentBuyListener contentBuyListener) {
        mNotifyListenerHandler.mContentBuyListener = contentBuyListener;
        return this;
    }

    public QYMediaPlayer setSurfaceListener(ISurfaceListener surfaceListener) {
        mNotifyListenerHandler.mSurfaceListener = surfaceListener;
        return this;
    }


    /**
     * Puts the same object into every listener slot, overwriting anything set individually before.
     * The cupid slot is filled only if the object also implements ICupidAdStateListener. Unlike
     * the single setters, it returns nothing.
     */
    public void setPlayerListener(IPlayerListener playerListener) {
        mNotifyListenerHandler.mFreeTrialWatchingListener = playerListener;
        mNotifyListenerHandler.mLiveListener = playerListener;
        mNotifyListenerHandler.mInitListener = playerListener;
        mNotifyListenerHandler.mBufferingUpdateListener = playerListener;
        mNotifyListenerHandler.mCompletionListener = playerListener;
        mNotifyListenerHandler.mErrorListener = playerListener;
        mNotifyListenerHandler.mPreparedListener = playerListener;
        mNotifyListenerHandler.mSeekListener = playerListener;
        mNotifyListenerHandler.mVideoSizeChangedListener = playerListener;
        mNotifyListenerHandler.mTrackInfoListener = playerListener;
        mNotifyListenerHandler.mAdStateListener = playerListener;
        mNotifyListenerHandler.mPreloadSuccessListener = playerListener;
        mNotifyListenerHandler.mVideoProgressListener = playerListener;
        mNotifyListenerHandler.mPlayStateListener = playerListener;
        mNotifyListenerHandler.mPlayDataListener = playerListener;
        mNotifyListenerHandler.mContentBuyListener = playerListener;
        mNotifyListenerHandler.mSurfaceListener = playerListener;
        mNotifyListenerHandler.mAdBusinessListener = playerListener;
        mNotifyListenerHandler.mBusinessLogicListener = playerListener;
        if (playerListener instanceof ICupidAdStateListener) {
            mNotifyListenerHandler.mCupidAdStateListener = (ICupidAdStateListener) playerListener;
        }
        mNotifyListenerHandler.setMovieStartListener(playerListener);
    }


    /**
     * Silently ignored once the proxy has been released, but this is still returned for chaining.
     */
    public QYMediaPlayer setPlayerRecordAdapter(IPlayerRecordAdapter playerRecordAdapter) {
        if (mProxy != null) {
            mProxy.mPlayerRecordAdapter = playerRecordAdapter;
        }
        return this;
    }

 
    public QYMediaPlayer setDoPlayIntercaptor(IDoPlayInterceptor intercaptor) {
        if (mProxy != null) {
            mProxy.mDoPlayInterceptor = intercaptor;
        }

        return this;
    }


    public QYMediaPlayer setFetchPlayInfoCallback(IFetchPlayInfoCallback callback) {
        if (mNotifyListenerHandler != null) {
            mNotifyListenerHandler.setFetchPlayInfoCallback(callback);
        }

        return this;
    }


    public QYMediaPlayer setVVCollector(IVVCollector vvCollector) {
        if (mProxy != null) {
            mProxy.setVVCollector(vvCollector);
        }

        return this;
    }


    public QYMediaPlayer setPreloadFunction(IFetchNextVideoInfo fetchNextVideo, PreLoadConfig config) {
        if (mProxy != null) {
            mProxy.setPreloadFunction(fetchNextVideo, config);
        }

        return this;
    }


    public QYMediaPlayer setPreloadConfig(PreLoadConfig config) {
        if (mProxy != null) {
            mProxy.setPreLoadConfig(config);
        }
        return this;
    }


    public QYMediaPlayer setFeedPreLoadListaner(IFeedPreloadListener preloadListener) {
        if (mProxy != null) {
            mProxy.mFeedPreloadListener = preloadListener;
        }

        return this;
    }


    public void showViewPointView() {
        if (mProxy != null) {
            mProxy.showViewPointView();
        }
    }


    public void hidePauseView() {
        if (mProxy != null) {
            mProxy.hidePauseView();
        }
    }

 
    /**
     * Returns null when either the proxy or its trial-watching manager is missing.
     */
    public TrialWatchingData getTrialWatchingData() {
        if (mProxy != null && mProxy.mTrialWatchingManager != null) {
            return mProxy.mTrialWatchingManager.getTrialWatchingData();
        }
        return null;
    }


    public void clearTrySeeData() {
        if (mProxy != null && mProxy.mTrialWatchingManager != null) {
            mProxy.mTrialWatchingManager.cleanTrialWatchingData();
        }
    }


    public boolean isInTrialWatchingState() {
        if (mProxy != null && mProxy.mTrialWatchingManager != null) {
            return mProxy.mTrialWatchingManager.isInTrialWatchingState();
        }

        return false;
    }


    public long getLiveTrialWatchingLeftTime() {
        if (mProxy != null && mProxy.mTrialWatchingManager != null) {
            return mProxy.mTrialWatchingManager.getLiveTrialWatchingLeftTime();
        }

        return 0;
    }


    public void setLiveTrialWatchingLeftTime(long leftTime) {
        if (mProxy != null) {
            mProxy.setLiveTrialWatchingLeftTime(leftTime);
        }

    }


    public void setMultiResId(String resId) {
        if (mProxy != null) {
            mProxy.setMultiResId(resId);
        }
    }

 
    public void doReplayLive(PlayData playData) {
        if (mProxy != null) {
            mProxy.doReplayLive(playData);
        }
    }


    public BuyInfo getBuyInfo() {
        if (mProxy != null) {
            return mProxy.getNullableBuyInfo();
        }
        return null;
    }


    public void setBuyInfo(BuyInfo buyInfo) {
        
    }


    public long getDolbyTrialWatchingEndTime() {
        if (mProxy != null) {
            return mProxy.getDolbyTrialWatchingEndTime();
        }
        return 0;
    }

 
    /**
     * Does nothing outside debug builds. Each call builds a new DebugInfoInvoker and passes the
     * state observable so the debug view can subscribe to state changes.
     */
    void showDebugInfo() {
        if (!DebugLog.isDebug()) {
            return;
        }
        DebugInfoInvoker invoker = new DebugInfoInvoker(this);
        if (mProxy != null) {
            mProxy.showDebugInfo(mParent, invoker, mStateObservable);
        }
    }

    /**
     * Created on first use with this player, and shared with the v2 path below.
     */
    private PlayerError processErrorCallback(PlayerError error) {
        if (mPlayerErrorProcessor == null) {
            mPlayerErrorProcessor = new PlayerErrorProcessor(this);
        }
        return mPlayerErrorProcessor.onErrorCallback(error);
    }

    private PlayerErrorV2 processErrorV2Callback(PlayerErrorV2 error) {
        if (mPlayerErrorProcessor == null) {
            mPlayerErrorProcessor = new PlayerErrorProcessor(this);
        }
        return mPlayerErrorProcessor.onErrorV2Callback(error);
    }

    public void requestContentBuyInfo(@Nullable IPlayerRequestCallBack<BuyInfo> callBack) {
        QYMediaPlayerProxy proxy = mProxy;
        if (proxy != null) {
            proxy.requestContentBuyInfo(callBack);
        } 
    }

    /**
     * A null argument is ignored, so an existing data source cannot be cleared through this
     * method.
     */
    public void setMaskLayerDataSource(IMaskLayerDataSource dataSource) {
        if (dataSource == null) {
            return;
        }
        mMaskLayerDataSource = dataSource;
    }


    public boolean isSupportAudioMode() {
        if (mProxy != null) {
            return mProxy.isSupportAudioMode();
        }
        return false;
    }


    public boolean isHdcpLimit() {
        if (mProxy != null) {
            return mProxy.isHdcpLimit();
        }
        return false;
    }

 
    /**
     * Returns 0 when there is no proxy or no current audio track; otherwise the mode is parsed
     * from the track.
     */
    public int getCurrentAudioMode() {
        if (mProxy != null) {
            AudioTrack audioTrack = mProxy.getCurrentAudioTrack();
            if (audioTrack != null) {
                return AudioTrackUtils.parseAudioMode(audioTrack);
            }
        }
        return 0;

    }

 
    public AudioTrack switchAudioMode(int audioMode) {
        if (mProxy != null) {
            return mProxy.switchAudioMode(audioMode);
        }

        return null;
    }

 
    public void setPlayerInfoChangeListener(IPlayerInfoChangeListener playerInfoChangeListener) {
        if (mProxy != null) {
            mProxy.setPlayerInfoChangeListener(playerInfoChangeListener);
        }
    }


    public void updateQYPlayerConfig(QYPlayerConfig config) {
        mPlayerConfigRepertory.updateQYPlayerConfig(config);
    }

    public void unregisterCtrlConfigObserver(IQYPlayerCtrlConfigObserver observer) {
        mPlayerConfigRepertory.unregisterCtrlConfigObserver(observer);
    }

    public void skipSlide(boolean skipSlide) {
        if (mProxy != null) {
            mProxy.skipSlide(skipSlide);
        }
    }

 
    public AudioTrack getCurrentAudioTrack() {
        AudioTrackInfo audioTrackInfo = mProxy.getNullableAudioTrackInfo();
        return audioTrackInfo == null ? null : audioTrackInfo.getCurrentAudioTrack();
    }

 
    public boolean isVRSource() {
        if (mProxy != null) {
            return mProxy.isVRSrouce();
        }
        return false;
    }

 
    public void dispatchFetchVPlayInfoFail(int errorCode, String desc) {
        Pair<Integer, String> params = new Pair<Integer, String>(errorCode, desc);
        mNotifyListenerHandler.obtainMessage(36, params).sendToTarget();
    }

 
    public void dispatchFetchVPlayInfoSuccess(PlayerInfo playerInfo) {
        mNotifyListenerHandler.obtainMessage(35, playerInfo).sendToTarget();
    }

 
    public void dispatchFetchVPlayConditionSuccess(PlayerInfo playerInfo) {
        mNotifyListenerHandler.obtainMessage(37, playerInfo).sendToTarget();
    }

 
    public void dispatchFetchVPlayConditionFail(int errorCode, String desc) {
        Pair<Integer, String> params = new Pair<Integer, String>(errorCode, desc);
        mNotifyListenerHandler.obtainMessage(38, params).sendToTarget();
    }


    public void showOrHideAdView(int type, boolean show) {
        if (mProxy != null) {
            mProxy.showOrHideAdView(type, show);
        }
    }


    public void switchToPip(boolean enable, int rate, int border) {
        if (mProxy != null) {
            mProxy.switchToPip(enable, rate, border);
        }
    }

    /**
     * Posts message 42, then writes a copied control config with useSameSurfaceTexture set to
     * false. dispatchOnSurfaceChanged does the same with message 43.
     */
    public void dispatchOnSurfaceCreate() {
        mNotifyListenerHandler.obtainMessage(42).sendToTarget();
        QYPlayerControlConfig config = mPlayerConfigRepertory.getQYPlayerConfig().getControlConfig();
        QYPlayerControlConfig newConfig = new QYPlayerControlConfig.Builder().copyFrom(config).useSameSurfaceTexture(false).build();
        mPlayerConfigRepertory.updateQYPlayerCtrlConfig(newConfig);
    }

    public void dispatchOnSurfaceChanged() {
        mNotifyListenerHandler.obtainMessage(43).sendToTarget();
        QYPlayerControlConfig config = mPlayerConfigRepertory.getQYPlayerConfig().getControlConfig();
        QYPlayerControlConfig newConfig = new QYPlayerControlConfig.Builder().copyFrom(config).useSameSurfaceTexture(false).build();
        mPlayerConfigRepertory.updateQYPlayerCtrlConfig(newConfig);
    }

    /**
     * Only posts message 44; the control config is left as it is.
     */
    public void dispatchOnSurfaceDestroy() {
        mNotifyListenerHandler.obtainMessage(44).sendToTarget();
    }


    public void setEnableSeek(boolean enable) {
        mEnableSeek = enable;
    }

 
    public void rePreloadNextVideo() {
        if (mProxy != null) {
            mProxy.rePreloadNextVideo();
        }
    }

 
    /**
     * playTime is narrowed to int inside the Pair posted as message 48, so values above
     * Integer.MAX_VALUE wrap.
     */
    public void dispatchOnSendPingback(int pingbackType, long playTime) {
        Pair<Integer, Integer> pair = new Pair<Integer, Integer>(pingbackType, (int) playTime);
        mNotifyListenerHandler.obtainMessage(48, pair).sendToTarget();
    }

 
    public void setStatisticsBizInjector(IStatisticsBizInjector bizInjector) {
        if (mProxy != null) {
            mProxy.setStatisticsBizInjector(bizInjector);
        }
    }

    /**
     * Subscribing the same observer twice adds it twice, because List.add does not check for
     * duplicates. Each unsubscribe removes only the first occurrence.
     */
    private IPlayStateObservable mStateObservable = new IPlayStateObservable() {
        @Override
        public void subscribe(IPlayStateObserver observer) {
            mStateObservers.add(observer);
        }

        @Override
        public void unsubscribe(IPlayStateObserver observer) {
            mStateObservers.remove(observer);
        }
    };

    private IPlayerBusinessEventObservable mEventObservable = new IPlayerBusinessEventObservable() {
        @Override
        public void subscribe(IPlayerBusinessEventObserver observer) {
            mEventObservers.add(observer);
        }

        @Override
        public void unsubscribe(IPlayerBusinessEventObserver observer) {
            mEventObservers.remove(observer);
        }
    };

    /**
     * Lifecycle observers subscribed here receive the codes sent by onActivityResume,
     * onActivityPause and onActivityStop until releaseImpl clears the list.
     */
    private IActivityLifecycleObservable mLifecycleObservable = new IActivityLifecycleObservable() {
        @Override
        public void subscribe(IActivityLifecycleObserver observer) {
            mLifecycleObservers.add(observer);
        }

        @Override
        public void unsubscribe(IActivityLifecycleObserver observer) {
            mLifecycleObservers.remove(observer);
        }
    };
}
