/*
 * Coordinates one player instance. The constructor builds the player core wrapper, ad manager
 * hookup, preload manager, statistics controller, subtitle controller and a QYMediaPlayerProxy,
 * and wires them into the ConfigManager; many public methods then forward to that proxy behind a
 * null check. Core and ad callbacks arrive through package-private dispatch methods. These update
 * the StateManager, notify three copy-on-write observer lists through StateDispatcher, and post
 * numbered messages to NotifyListenerHandler, whose listener fields the public setters fill.
 * Playback starts in playMovie, which validates PlayData against the current config before calling
 * StateManager.playback. Teardown goes through onActivityDestroyed or dispatchReleaseFinish into
 * releaseResources, which nulls the proxy, context and container, so the proxy-guarded methods
 * return their defaults afterwards.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.PlayRecordManager;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.capture.CaptureCallback;
import com.iqiyi.video.qyplayersdk.capture.CaptureTask;
import com.iqiyi.video.qyplayersdk.contentbuy.IContentBuy;
import com.iqiyi.video.qyplayersdk.core.ReadyCheck;
import com.iqiyi.video.qyplayersdk.core.adapter.PlayerCoreWrapper;
import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.core.data.model.CoreStatus;
import com.iqiyi.video.qyplayersdk.core.data.model.RenderAndPanoramaInfo;
import com.iqiyi.video.qyplayersdk.core.data.model.SeiData;
import com.iqiyi.video.qyplayersdk.core.view.PlayerView;
import com.iqiyi.video.qyplayersdk.cupid.QYAdFacade;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.debug.DebugFlags;
import com.iqiyi.video.qyplayersdk.debug.manager.DebugInfoManager;
import com.iqiyi.video.qyplayersdk.debug.events.Event2;
import com.iqiyi.video.qyplayersdk.debug.events.EventRecorder;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.model.data.VideoRepository;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.PlayStyleInfo;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvParamProvider;
import com.iqiyi.video.qyplayersdk.player.config.ConfigChangeListener;
import com.iqiyi.video.qyplayersdk.player.config.ConfigManager;
import com.iqiyi.video.qyplayersdk.player.config.ConfigSyncListener;
import com.iqiyi.video.qyplayersdk.player.config.ConfigUpdateListener;
import com.iqiyi.video.qyplayersdk.player.config.PlayerEvent;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.dispatch.StateDispatcher;
import com.iqiyi.video.qyplayersdk.player.utils.StateFactory;
import com.iqiyi.video.qyplayersdk.player.parser.PlayerErrorParser;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IBusinessLogicListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICupidAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IFeedPreloadListener;
import com.iqiyi.video.qyplayersdk.player.listener.IInteractADListener;
import com.iqiyi.video.qyplayersdk.player.listener.ILiveListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnBufferingUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnCompletionListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorInterceptor;
import com.iqiyi.video.qyplayersdk.player.listener.IOnErrorListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnInitListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnMovieStartWithParamListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnPreparedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnRemoveLoadingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnSeekListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnTrackInfoUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnVideoSizeChangedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayDataListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerHandlerListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerInfoChangeListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayerListener;
import com.iqiyi.video.qyplayersdk.player.listener.IPreloadSuccessListener;
import com.iqiyi.video.qyplayersdk.player.listener.ISurfaceListener;
import com.iqiyi.video.qyplayersdk.player.listener.ITrialWatchingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IVideoProgressListener;
import com.iqiyi.video.qyplayersdk.player.listener.InnerBussinessListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.StateManager;
import com.iqiyi.video.qyplayersdk.playerapi.AudioTrackFilter;
import com.iqiyi.video.qyplayersdk.playerapi.ExtendedPlayDataFilter;
import com.iqiyi.video.qyplayersdk.playerapi.PlaybackControl;
import com.iqiyi.video.qyplayersdk.playerapi.PlayerControl;
import com.iqiyi.video.qyplayersdk.playerapi.UriSource;
import com.iqiyi.video.qyplayersdk.preload.PreloadCondition;
import com.iqiyi.video.qyplayersdk.preload.PreloadManager;
import com.iqiyi.video.qyplayersdk.qos.PlaybackTracker;
import com.iqiyi.video.qyplayersdk.statistics.BigCorePingbackListener;
import com.iqiyi.video.qyplayersdk.statistics.ControlListener;
import com.iqiyi.video.qyplayersdk.statistics.StatisticsController;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.PlayDurationRecord;
import com.iqiyi.video.qyplayersdk.util.PlayErrorHandler;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.subtitle.SubtitleControllerImpl;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.videoview.player.IWaterMarkController;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.utils.StringParser;
import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.model.ADCallback;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class QYPlayerController {

    /**
     * Identifies this player instance. It is passed to the preload manager, statistics controller,
     * proxy and progress tracker, and keys the DebugInfoManager entry that releaseResources
     * removes.
     */
    private final String mInstanceId;
    /**
     * Prefix for this instance's log lines, built once in the constructor from the instance id and
     * a fixed label.
     */
    private final String mLogTag;

    /**
     * Target of most forwarding calls. It is set in the constructor and nulled only by
     * releaseResources, so a null value means this controller has been released.
     */
    private QYMediaPlayerProxy mMediaPlayerProxy;
    private Context mContext;
    private ViewGroup mContainer;
    private ViewGroup mAdContainer;
    /**
     * Core kind in use, with the codes computeCoreType documents. It is set to 5 while native
     * libraries have not loaded yet, and confirmFinalCoreType may replace it later.
     */
    private int mCoreType;
    /**
     * Holds the current BaseState and video type. Play, pause, stop, prepare and release requests
     * go through it, and its boolean results decide whether observers and listeners are told
     * afterwards.
     */
    private StateManager mStateManager;
    /**
     * Play-state observers, filled through mPlayStateRegistry. Copy-on-write, so a dispatch
     * iterates a snapshot even if an observer adds or removes itself during it.
     */
    private List<PlayStateListener> mPlayStateObservers = new CopyOnWriteArrayList<>();
    /**
     * Business-event observers, filled through mBusinessRegistry by the ad manager, the statistics
     * controller and the public subscribe methods; cleared in releaseResources.
     */
    private List<IPlayerBusinessEventObserver> mBusinessObservers = new CopyOnWriteArrayList<>();
    /**
     * Lifecycle observers that receive the numbered lifecycle codes dispatched from the onActivity
     * methods; cleared in releaseResources.
     */
    private List<IActivityLifecycleObserver> mLifecycleObservers = new CopyOnWriteArrayList<>();
    /**
     * Per-play record of the original PlayData, the render-start flag and the render-success data.
     * Created at the end of the constructor and reset at the start of each playMovie.
     */
    private VideoRepository mVideoRepository;
    /**
     * Handler that carries numbered messages to the listener fields the public setters fill.
     * Messages queued here are delivered later, while a few methods also call its handler listener
     * directly.
     */
    private NotifyListenerHandler mNotifyHandler;
    /**
     * Progress tracker, created lazily on the first movie start or play request, restarted on
     * start and stopped on pause and stop; released and nulled in releaseResources.
     */
    private VideoProgressTracker mPlayTimer;
    /**
     * When false, checkPlaybackProgress ignores seek requests entirely.
     */
    private boolean mProgressEnabled = true;
    /**
     * Shared runner that moves release and stop notifications onto the main thread; each
     * PlayerInterceptorImpl is built on it too.
     */
    private MainThreadRunner mMainThreadRunner;
    private final ConfigManager mConfigManager;
    private final IPassportAdapter mPassportAdapter;
    private final EventRecorder mDebugRecorder;
    /**
     * Set when the core type had to be chosen before native libraries loaded. While set, the
     * constructor skips core initialisation; it is cleared on prepared, on stop and by the preload
     * check. volatile makes a write on one thread visible to reads on others.
     */
    private volatile boolean mCoreLoadPending;
    /**
     * Only stored and returned; filled from outside through setPlayerCoreRef and null until then.
     */
    private ReadyCheck mPlayerCore;
    /**
     * Built by initRecordTimeListener in the constructor and handed out through
     * getPlayRecordTimeListener.
     */
    private IPlayRecordTimeListener mPlayRecordListener;
    /**
     * When non-null, pausePlayback and startPlayerImpl hand the request to it and skip the state
     * manager and all observer notifications.
     */
    private PlaybackControl mExternalController;
    /**
     * JSON text read from the core under key 46 at movie start. playMovie clears it to empty;
     * getHitsCount and getMovieJsonString parse it.
     */
    private String mMovieStartInfo;
    /**
     * Receives error updates for display. It is set only through setMaskLayerDataSource, which
     * ignores null, so the first non-null source stays until replaced.
     */
    private MaskLayerDataSource mMaskLayer;
    //AD
    private PlayerCupidAdController mPlayerAdapter;
    /**
     * May be null at construction; setQyAd fills it only while it is still null.
     */
    private IQYAd mAdManager;
    /**
     * Set by dispatchMovieStart and cleared when the next loading end is recorded, so only the
     * first buffering round after a movie start is timed.
     */
    private boolean mMovieStarted = false;
    /**
     * Callback bridge handed to the core wrapper. Each createCoreConfigBuilder call replaces it,
     * and release nulls it.
     */
    private PlayerCoreCallbackImpl mViewBridge;
    /**
     * Capture helper, created on the first captureVideo call and reused for later captures.
     */
    private CaptureTask mConvertHelper;
    /**
     * Lazily created PlayErrorHandler, shared by the PlayerError and PlayerErrorInfo error paths.
     */
    private PlayErrorHandler mErrorReporter;

    /**
     * Registration facade handed to the ad manager and the statistics controller. It only adds to
     * or removes from mLifecycleObservers, so duplicates are kept if an observer registers twice.
     */
    private ActivityLifecycleObservable mLifecycleRegistry = new ActivityLifecycleObservable() {
        @Override
        public void addObserver(IActivityLifecycleObserver observer) {
            mLifecycleObservers.add(observer);
        }

        @Override
        public void removeObserver(IActivityLifecycleObserver observer) {
            mLifecycleObservers.remove(observer);
        }
    };

    /**
     * Registration facade for business observers, given to the ad manager and the statistics
     * controller and used by the public subscribe and unsubscribe methods.
     */
    private PlayerObserverRegistry mBusinessRegistry = new PlayerObserverRegistry() {
        @Override
        public void removeObserver(IPlayerBusinessEventObserver observer) {
            mBusinessObservers.remove(observer);
        }

        @Override
        public void addObserver(IPlayerBusinessEventObserver observer) {
            mBusinessObservers.add(observer);
        }
    };

    /**
     * Registration facade for play-state observers, shared by the ad manager, the statistics
     * controller, the debug panel and the public add and subscribe methods.
     */
    private final PlayStateObservable mPlayStateRegistry = new PlayStateObservable() {
        @Override
        public void removeObserver(PlayStateListener listener) {
            mPlayStateObservers.remove(listener);
        }

        @Override
        public void addObserver(PlayStateListener listener) {
            mPlayStateObservers.add(listener);
        }
    };

    /**
     * Default pingback sink. String maps become the text of a JSON object passed to
     * updateBigCorePingbackInfo, and integer maps are ignored. setStatisticsCallback can replace
     * it with any non-null listener.
     */
    private BigCorePingbackListener mPingbackListener = new BigCorePingbackListener() {
        @Override
        public void onStringMap(ConcurrentHashMap<String, String> map) {
            updateBigCorePingbackInfo(new JSONObject(map).toString());
        }

        @Override
        public void onIntMap(ConcurrentHashMap<Integer, String> map) {

        }

    };

    /**
     * Construction order matters here. mConfigManager and mInstanceId must be set before
     * createCoreConfigBuilder reads them. prepareCoreType must run before the core is created, so
     * that mCoreType and mCoreLoadPending are known. The ad manager is initialised before the
     * proxy that receives it. The proxy must exist before ConfigManager binds it and StateManager
     * initialises the core through it.
     */
    public QYPlayerController(Context context
            , ViewGroup container
            , ViewGroup adContainer
            , EventRecorder debugRecorder
            , IPassportAdapter passportAdapter
            , ExtendedPlayDataFilter extendedPlayDataFilter
            , UriSource uriSource
            , UriSource videoFeedUriSource
            , AudioTrackFilter audioTrackFilter
            , ConfigManager configManager
            , IContentBuy contentBuy
            , PlayData playData
            , IQYAd adManager
            , String instanceId) {
        mInstanceId = instanceId;
        // With instance id 7 the tag reads 7} {QYMediaPlayer}.
        mLogTag = new StringBuilder("")
                .append(instanceId)
                .append("} {").append("QYMediaPlayer")
                .append("}")
                .toString();
        mContext = context;
        mContainer = container;
        mDebugRecorder = debugRecorder;
        mPassportAdapter = passportAdapter;
        // StateManager reports back through a callback object that holds this controller.
        mStateManager = new StateManager(new StateManagerCallback(this));
        mConfigManager = configManager;
        mNotifyHandler = new NotifyListenerHandler();
        mMainThreadRunner = new MainThreadRunner();
        PlayerCoreWrapper coreWrapper = createCoreConfigBuilder(context, container);
        // Decides the core type before any core exists. It may set mCoreLoadPending, which the
        // check near the end of this constructor reads.
        int coreType = prepareCoreType(playData);
        mCoreType = coreType;
        coreWrapper.createPlayerCore(context, coreType);
        mConfigManager.setCore(coreWrapper);

        //init ad
        mPlayerAdapter = new AdInvokerImpl(this);
        // The ad config stays null when the player config or its ad section is missing, and the ad
        // manager's init then receives null.
        QYPlayerADConfig adConfig = null;
        if (mConfigManager.getConfig() != null
                && mConfigManager.getConfig().getAdConfig() != null) {
            adConfig = mConfigManager.getConfig().getAdConfig();
        }
        mAdContainer = adContainer;
        // Without a separate ad container, ads share the player container.
        if (adContainer == null) {
            mAdContainer = container;
        }
        mAdManager = adManager;
        if (mAdManager != null) {
            mAdManager.init(context, mAdContainer, mPlayerAdapter, mPlayStateRegistry, mLifecycleRegistry, mBusinessRegistry, adConfig);
        }

        // The preload invoker supplies both the callback object and the handler that
        // PreloadManager posts to.
        PreloadInvokerImpl proxy = new PreloadInvokerImpl(this);
        PreloadManager preloadManager =
                new PreloadManager(coreType, proxy, proxy.getHandler(), passportAdapter, uriSource, videoFeedUriSource, mInstanceId);

        StatisticsCallbackImpl callbackImpl = new StatisticsCallbackImpl(this);
        // The statistics controller subscribes to play state, business and lifecycle events
        // through the same three registries that the ad manager uses.
        StatisticsController statisticsController = new StatisticsController(context, mPlayStateRegistry, mBusinessRegistry, mLifecycleRegistry, callbackImpl, instanceId);
        mConfigManager.setStatistics(statisticsController);

        ProxyInvokerImpl invoker = new ProxyInvokerImpl(this);
        // The subtitle controller gets its own interceptor on the shared main-thread runner and
        // the same ProxyInvokerImpl that the proxy receives.
        SubtitleControllerImpl subtitleController = new SubtitleControllerImpl(container, createPlayerInterceptor(), context, invoker);
        mMediaPlayerProxy = new QYMediaPlayerProxy(
                context
                , mAdManager
                , coreWrapper
                , preloadManager
                , statisticsController
                , contentBuy
                , passportAdapter
                , extendedPlayDataFilter
                , uriSource
                , videoFeedUriSource
                , audioTrackFilter
                , invoker
                , subtitleController
                , instanceId
                , debugRecorder
        );
        // The proxy is bound under three listener interfaces, so config changes, updates and syncs
        // all reach it.
        mConfigManager.setPlayerProxy(mMediaPlayerProxy);
        mConfigManager.bind((ConfigChangeListener) mMediaPlayerProxy);
        mConfigManager.bind((ConfigUpdateListener) mMediaPlayerProxy);
        mConfigManager.bind((ConfigSyncListener) mMediaPlayerProxy);
        mConfigManager.setNotifyHandler(mNotifyHandler);
        // While native libraries are still loading, the core is not initialised here;
        // tryAddSurfaceView can build it later while the state is idle.
        if (!mCoreLoadPending) {
            mStateManager.initPlayerCore(mMediaPlayerProxy);
        }
        initRecordTimeListener();
        mVideoRepository = new VideoRepository();
    }

    /**
     * Each call returns a new interceptor on the shared main-thread runner. It is used by the
     * subtitle controller and by each newly created progress tracker.
     */
    PlayerHandler createPlayerInterceptor() {
        return new PlayerInterceptorImpl(mMainThreadRunner);
    }

    /**
     * Times the core-type decision and records both its start and its duration with
     * PlaybackTracker. When DLController reports that library loading has run, computeCoreType
     * decides. Otherwise the type is 5 and mCoreLoadPending is set, and confirmFinalCoreType
     * settles the type later.
     */
    private int prepareCoreType(PlayData playData) {
        PlaybackTracker.recordCoreTypeCheck(playData, true, 0L);
        long start = System.currentTimeMillis();

        int coreType;
        if (DLController.getInstance().hasloadLibExecuted()) {
            coreType = computeCoreType();
        } else {
            mCoreLoadPending = true;
            coreType = 5;
        }
        // Wall-clock milliseconds: a start of 1000 and an end of 1012 record 12.
        long spent = System.currentTimeMillis() - start;
        PlaybackTracker.recordCoreTypeCheck(playData, false, spent);
        return coreType;
    }

    /**
     * Creates a fresh PlayerCoreCallbackImpl and stores it in mViewBridge, so after
     * rebuildPlayerCore, onStateChanged reaches the bridge of the new core. It reads the control
     * config and the instance id, so both must already be set.
     */
    private PlayerCoreWrapper createCoreConfigBuilder(Context context, ViewGroup container) {
        mViewBridge = new PlayerCoreCallbackImpl(this, mInstanceId);
        return new PlayerCoreWrapper(
                context
                , mViewBridge
                , container
                , mConfigManager.getConfig().getControlConfig()
                , mInstanceId
        );
    }

    public PlayerCupidAdController getPlayerAdapter() {
        return mPlayerAdapter;
    }

    public TitleTailInfo getTitleTailInfo() {
        if (mMediaPlayerProxy != null) {
            return mMediaPlayerProxy.getTitleTailInfo();
        }
        return null;
    }

    public String getTitleTailJson() {
        if (mMediaPlayerProxy != null) {
            return mMediaPlayerProxy.getTitleTailJson();
        }
        return null;
    }

    public boolean isImaxDts() {
        return mMediaPlayerProxy != null && mMediaPlayerProxy.isImaxDtsTrack();
    }

    public boolean isSupportAutoRate() {
        return mMediaPlayerProxy != null && mMediaPlayerProxy.isSupportAutoRate();
    }

    public boolean isSupportAudioMode() {
        return mMediaPlayerProxy != null && mMediaPlayerProxy.isSupportAudioMode();
    }

    public void replayLive(PlayData playData) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.playWithEpgLive(playData);
        }
    }

    public void dispatchTrialWatchingEnd() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.onTrialWatchingEnded();
        }
    }

    /** A VV2 field (StatisticsApi.sendKeyValue). */
    public void updateStatistics2(String key, String value) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setVvPairAlt(key, value);
        }
    }

    /** A VV2 business field (StatisticsApi.putVvField). */
    public void updateStatistics2BizData(String key, String value) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.addStatPairCore(key, value);
        }
    }

    public void saveRc() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.savePlayerRecordAsync();
        }
    }

    /**
     * Returns whatever setPlayerCoreRef last stored; null until that is called.
     */
    public ReadyCheck getPlayerCore() {
        return mPlayerCore;
    }

    /**
     * Reads the tv id from the current player info; returns null after release.
     */
    public String getCurrentVideoId() {
        if (mMediaPlayerProxy != null) {
            return PlayerInfoUtils.getTvId(getPlayerInfo());
        }
        return null;
    }

    /**
     * Returns 0 after release.
     */
    public int getBufferLength() {
        return mMediaPlayerProxy != null ? mMediaPlayerProxy.getBufferLength() : 0;
    }

    /**
     * Null after release or when the proxy has no trial-watching manager.
     */
    public TrialWatchingData getTrialWatchingData() {
        TrialWatchingData targetData = null;
        if (mMediaPlayerProxy != null) {
            TrialWatchingManager trialWatchingManager = mMediaPlayerProxy.trialController;
            if (trialWatchingManager != null) {
                targetData = trialWatchingManager.getTrialWatchingData();
            }
        }
        return targetData;
    }

    /**
     * Read straight from the handler field, which setContentBuyListener or setAllListeners fill;
     * null if neither has run.
     */
    public IContentBuyListener getContentBuyListener() {
        return mNotifyHandler.mContentBuyListener;
    }

    public UriSource getVPlayInterceptor() {
        if (mMediaPlayerProxy != null) {
            return mMediaPlayerProxy.selectBigCoreFactory();
        }
        return null;
    }

    /**
     * Returns -1 when no movie-start JSON is held, which is the case after playMovie and before
     * the next movie start, or when the text fails to parse. optInt yields 0 for a missing key:
     * {"hits":12} gives 12 and {} gives 0.
     */
    public int getHitsCount() {
        int hits = -1;
        if (StringUtils.isNotEmpty(mMovieStartInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(mMovieStartInfo);
                hits = jsonObject.optInt("hits");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hits;
    }

    public QYVideoInfo getVideoInfo() {
        return mStateManager.getVideoInfo(mMediaPlayerProxy);
    }

    /**
     * Returns empty text when no movie-start JSON is held or when it fails to parse.
     */
    public String getMovieJsonString() {
        String jsonString = "";
        if (StringUtils.isNotEmpty(mMovieStartInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(mMovieStartInfo);
                jsonString = jsonObject.optString("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonString;
    }

    public boolean isPlayerBusy() {
        boolean busy = false;
        if (mMediaPlayerProxy != null) {
            busy = mMediaPlayerProxy.isPlayerBusy();
        }
        return busy;
    }

    /**
     * Returns 0 after release or without a current track; otherwise returns the value
     * AudioTrackUtils derives from the track.
     */
    public int getCurrentAudioTrackIndex() {
        int index = 0;
        if (mMediaPlayerProxy != null) {
            AudioTrack track = mMediaPlayerProxy.getCurrentAudioTrack();
            if (track != null) {
                index = AudioTrackUtils.getOnlyPlayAudioMode(track);
            }
        }
        return index;
    }

    public boolean isAudioTrackSwitchable() {
        boolean switchable = false;
        if (mMediaPlayerProxy != null) {
            switchable = mMediaPlayerProxy.isHdcpLimit();
        }
        return switchable;
    }

    /**
     * Goes through the proxy's audio track info; returns null when the proxy or the info is
     * missing.
     */
    public AudioTrack getCurrentAudioTrack() {
        AudioTrack audioTrack = null;
        if (mMediaPlayerProxy != null) {
            AudioTrackInfo audioTrackInfo = mMediaPlayerProxy.getAudioTrackInfo();
            if (audioTrackInfo != null) {
                audioTrack = audioTrackInfo.getCurrentAudioTrack();
            }
        }
        return audioTrack;
    }

    /**
     * Reports the proxy's subtitle strategy switch; false after release.
     */
    public boolean isSubtitleEnabled() {
        boolean enabled = false;
        if (mMediaPlayerProxy != null) {
            enabled = mMediaPlayerProxy.isSubtitleStrategyOn();
        }
        return enabled;
    }

    public int getCoreType() {
        return mCoreType;
    }

    /**
     * Answers from the trial-watching manager's isWatching; false after release or without a
     * manager.
     */
    public boolean isAdPlaybackActive() {
        boolean playing = false;
        if (mMediaPlayerProxy != null) {
            TrialWatchingManager trialController = mMediaPlayerProxy.trialController;
            if (trialController != null) {
                playing = trialController.isWatching();
            }
        }
        return playing;
    }

    /**
     * The state manager decides how to read the position and receives the proxy even when it is
     * null.
     */
    public long getCurrentPosition() {
        return mStateManager.getCurrentPosition(mMediaPlayerProxy);
    }

    public boolean isCoreLoadPending() {
        return mCoreLoadPending;
    }

    public BaseState getCurrentState() {
        return mStateManager.getCurrentState();
    }

    /**
     * Returns true only when the current state is paused or playing, that state's video type is 3,
     * and the ad manager wants pause ads. Background playback blocks the request only in the
     * paused branch. Example: paused, type 3, ad manager true, in the foreground gives true;
     * playing, type 3, ad manager true, in the background also gives true. Any other state,
     * another type, or no ad manager gives false.
     */
    boolean shouldRequestPauseAds() {
        boolean pausedState = false;
        boolean mainType = false;
        boolean shouldRequest = false;
        BaseState currentState = getCurrentState();
        if (currentState.isOnPaused()) {
            // The cast depends on isOnPaused being true only for Pause instances; the playing
            // branch depends on the same rule for Playing.
            Pause pausedMode = (Pause) currentState;
            int type = pausedMode.getVideoType();
            mainType = type == 3;
            if (mAdManager != null) {
                boolean isNeedRequest = mAdManager.isNeedRequestPauseAds()
                        && !isPlayBackground();
                shouldRequest = isNeedRequest;
                PlayerLog.logDebug("PLAY_SDK_AD_MAIN", mLogTag, "isNeedRequestPauseAds: ", isNeedRequest);
            }
        } else if (currentState.isOnPlaying()) {
            Playing playingMode = (Playing) currentState;
            int type = playingMode.getVideoType();
            mainType = type == 3;
            if (mAdManager != null) {
                boolean isNeedRequest = mAdManager.isNeedRequestPauseAds();
                shouldRequest = isNeedRequest;
                PlayerLog.logDebug("PLAY_SDK_AD_MAIN", mLogTag, "isNeedRequestPauseAds: ", isNeedRequest);
            }
        }

        if (mainType && shouldRequest) {
            pausedState = true;
        }
        return pausedState;
    }

    int getCurrentVideoTypeInternal() {
        return mStateManager.getCurrentVideoType();
    }

    /**
     * Answers from the trial-watching manager's isTrialEnded; false after release or without a
     * manager.
     */
    public boolean isFlatPlayback() {
        boolean flatActive = false;
        if (mMediaPlayerProxy != null) {
            TrialWatchingManager trialController = mMediaPlayerProxy.trialController;
            if (trialController != null) {
                flatActive = trialController.isTrialEnded();
            }
        }

        return flatActive;
    }

    /**
     * Calls the proxy without a null check, so it needs a controller that has not been released.
     */
    public Subtitle getCurrentSubtitle() {
        Subtitle subtitle = null;
        SubtitleInfo subtitleInfo = mMediaPlayerProxy.getSubtitleInfo();
        if (subtitleInfo != null) {
            subtitle = subtitleInfo.getCurrentSubtitle();
        }
        return subtitle;
    }

    public boolean isPlayBackground() {
        boolean background = false;
        if (mMediaPlayerProxy != null) {
            background = mMediaPlayerProxy.isPlayBackground();
        }
        return background;
    }

    /**
     * After release it returns a fresh info built from empty text instead of null.
     */
    RenderAndPanoramaInfo getRenderAndPanoramaInfo() {
        return mMediaPlayerProxy != null ? mMediaPlayerProxy.getRenderAndPanoramaInfo() : new RenderAndPanoramaInfo("");
    }

    public int getCurrentVideoType() {
        return mStateManager.getCurrentVideoType();
    }

    /**
     * Becomes true when dispatchBusinessEvent handles event type 7.
     */
    public boolean isRenderStartCalled() {
        boolean called = false;
        if (mVideoRepository != null) {
            called = mVideoRepository.isRenderStartCallBack();
        }
        return called;
    }

    public Pair<Integer, Integer> getVideoSizePair() {
        if (mMediaPlayerProxy != null) {
            return mMediaPlayerProxy.getCurrentVideoSize();
        }
        return null;
    }

    public boolean isSurfaceReady() {
        boolean ready = false;
        if (mMediaPlayerProxy != null) {
            ready = mMediaPlayerProxy.isSurfaceReady();
        }

        return ready;
    }

    public int getBufferedPercent() {
        int percent = 0;
        if (mMediaPlayerProxy != null) {
            percent = mMediaPlayerProxy.getCurrentVvId();
        }
        return percent;
    }

    public boolean isDolbyVisionActive() {
        boolean active = false;
        if (mMediaPlayerProxy != null) {
            active = mMediaPlayerProxy.isDolbyVisionActive();
        }
        return active;
    }

    public ViewGroup getCustomAdContainer() {
        ViewGroup result = null;
        if (mAdManager != null) {
            result = mAdManager.getCustomAdContainer();
        }
        return result;
    }

    public boolean isPreloadReady() {
        boolean ready = false;
        if (mMediaPlayerProxy != null) {
            ready = mMediaPlayerProxy.isPreloadSuccessfully();
        }
        return ready;
    }

    /**
     * The proxy's device-info adapter, or null after release.
     */
    IDeviceInfoAdapter getCoreAdapter() {
        if (mMediaPlayerProxy != null) {
            return mMediaPlayerProxy.coreAdapter;
        }

        return null;
    }

    public boolean isPlayerPaused() {
        boolean paused = false;
        if (mMediaPlayerProxy != null) {
            paused = mMediaPlayerProxy.isFeatureEnabled();
        }
        return paused;
    }

    /**
     * Returns 0 after release.
     */
    public long getDuration() {
        long duration = 0;
        if (mMediaPlayerProxy != null) {
            duration = mMediaPlayerProxy.getDuration3();
        }
        return duration;
    }

    public void startBackgroundPlayback() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.onAdViewHidden();
        }
    }

    public long getDurationFromManager() {
        return mStateManager.getDuration(mMediaPlayerProxy);
    }

    public void stopBackgroundPlayback() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.onAdViewShown();
        }
    }

    public long getLastPlayedPosition() {
        long position = 0;
        if (mMediaPlayerProxy != null) {
            position = mMediaPlayerProxy.getLiveCurrentTime();
        }
        return position;
    }

    /**
     * Asks the state manager to release first. The watermark reset and the handler release always
     * run. The remaining resources are freed here only when the state manager reports the release
     * as done; otherwise dispatchReleaseFinish frees them on the main thread once the state
     * reaches its end.
     */
    public void onActivityDestroyed() {
        boolean released = mStateManager.release(mMediaPlayerProxy);
        releaseMediaPlayerAndHandler();
        if (released) {
            releaseResources();
        }
    }

    public Pair<Integer, Integer> getVideoSizeRatio() {
        if (mMediaPlayerProxy != null) {
            return mMediaPlayerProxy.getFullScreenSize();
        }
        return null;
    }

    /**
     * Lifecycle code 2 reaches the observers before the proxy is marked foreground.
     */
    public void onActivityStart() {
        StateDispatcher.dispatchLifecycle(mLifecycleObservers, 2);
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setActivityForeground(true);
        }
    }

    /**
     * Lifecycle code 4 reaches the observers before the proxy is marked background.
     */
    public void onActivityPaused() {
        StateDispatcher.dispatchLifecycle(mLifecycleObservers, 4);
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setActivityForeground(false);
        }
    }

    /**
     * Returns 0 after release or without a trial-watching manager.
     */
    public long getDolbyTrialWatchingEndTime() {
        long endTime = 0;
        if (mMediaPlayerProxy != null) {
            TrialWatchingManager trialWatchingManager = mMediaPlayerProxy.trialController;
            if (trialWatchingManager != null) {
                endTime = trialWatchingManager.getTryListenEndTime();
            }
        }
        return endTime;
    }

    /**
     * Returns the trial manager's countdown in milliseconds, or 0 when there is none.
     */
    public long getLiveTrialWatchingLeftTime() {
        long position = 0;
        if (mMediaPlayerProxy != null) {
            TrialWatchingManager trialWatchingManager = mMediaPlayerProxy.trialController;
            if (trialWatchingManager != null) {
                position = trialWatchingManager.getCountdownMs();
            }
        }
        return position;
    }

    /**
     * Makes the same proxy call as resumeFromSuspend.
     */
    public void resumeAdPlayback() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.startLoad();
        }
    }

    public String getMovieJson() {
        String movieJson = "";
        if (mMediaPlayerProxy != null) {
            movieJson = mMediaPlayerProxy.getMovieJson();
        }
        return movieJson;
    }

    /**
     * The proxy hears of the stop before lifecycle code 5 goes to the observers, the reverse of
     * the start and pause order.
     */
    public void onActivityStop() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.onHostActivityStop();
        }
        StateDispatcher.dispatchLifecycle(mLifecycleObservers, 5);
    }

    public MovieJsonEntity getMovieJsonEntity() {
        MovieJsonEntity movieJsonEntity = null;
        if (mMediaPlayerProxy != null) {
            movieJsonEntity = mMediaPlayerProxy.getMovieJsonEntity();
        }
        return movieJsonEntity;
    }

    @Deprecated
    public void stopAdsDeprecated() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.stopPlayback();
        }
    }

    public String getVideoFlags() {
        String flags = null;
        if (mMediaPlayerProxy != null) {
            flags = mMediaPlayerProxy.getMultiViewUrl();
        }
        return flags;
    }

    /**
     * An external PlaybackControl takes the request entirely. Otherwise the state manager pauses.
     * Observers, the progress tracker and message 27 are touched only when it reports success and
     * the state is now paused.
     */
    public void pausePlayback() {
        if (mExternalController != null) {
            mExternalController.pause();
            return;
        }

        boolean paused = mStateManager.pause(mMediaPlayerProxy);
        BaseState currentState = mStateManager.getCurrentState();
        if (paused && currentState.isOnPaused()) {
            StateDispatcher.dispatchPlayState(mPlayStateObservers, currentState);
            if (mPlayTimer != null) {
                mPlayTimer.stop();
            }
            mNotifyHandler.obtainMessage(27).sendToTarget();
        }
    }

    /**
     * The state manager decides whether track info is available and may return null.
     */
    public AudioTrackInfo getNullableAudioTrackInfo() {
        return mStateManager.getNullableAudioTrackInfo(mMediaPlayerProxy);
    }

    public void clearPlayerState() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.rePreloadNextVideo();
        }
    }

    /**
     * Passes false, where getBitRateInfoWithAuto passes true.
     */
    public BitRateInfo getBitRateInfo() {
        BitRateInfo bitRateInfo = null;
        if (mMediaPlayerProxy != null) {
            bitRateInfo = mMediaPlayerProxy.getBitRateInfo(false);
        }
        return bitRateInfo;
    }

    /**
     * The state manager receives the proxy even when it is null.
     */
    public void releasePlayerCore() {
        mStateManager.releasePlayerCore(mMediaPlayerProxy);
    }

    public BitRateInfo getBitRateInfoWithAuto() {
        BitRateInfo bitRateInfo = null;
        if (mMediaPlayerProxy != null) {
            bitRateInfo = mMediaPlayerProxy.getBitRateInfo(true);
        }
        return bitRateInfo;
    }

    /**
     * Safe to call before any message was queued: the handler check only guards against a missing
     * handler.
     */
    public void removeAllHangUpMessages() {
        if (mNotifyHandler != null) {
            mNotifyHandler.removeAllHangUpMessages();
        }
    }

    /**
     * In debug builds the watermark info is read once for the log and again for the result.
     */
    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        VideoWaterMarkInfo info = null;
        if (PlayerLog.isDebug()) {
            if (mMediaPlayerProxy != null) {
                PlayerLog.logDebug("PLAY_SDK", mLogTag, " getNullableCurrentWaterMarkInfo --> ", mMediaPlayerProxy.getWaterMarkInfo());
            }
        }
        if (mMediaPlayerProxy != null) {
            info = mMediaPlayerProxy.getWaterMarkInfo();
        }
        return info;
    }

    /**
     * Stops the display on the proxy; does nothing after release.
     */
    public void onPlayerDetach() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.stopDisplay();
        }
    }

    public PlayData getPlayData() {
        PlayData data = null;
        if (mMediaPlayerProxy != null) {
            data = mMediaPlayerProxy.getPlayData();
        }
        return data;
    }

    /**
     * Called on prepared, on stop and at the start of the preload check, so isCoreLoadPending
     * turns false at the first of these.
     */
    public void clearCoreLoadPending() {
        mCoreLoadPending = false;
    }

    /** Builds the core, and so its surface view, when QYVideoView asks for it before any play. */
    public void tryAddSurfaceView() {
        if (mMediaPlayerProxy != null && mStateManager.getCurrentState().isOnIdle()) {
            mStateManager.initPlayerCore(mMediaPlayerProxy);
        }
    }

    /** The player version ("ve") that the VV2 statistics carry. */
    public String retrieveVV2VeString() {
        return mMediaPlayerProxy != null ? mMediaPlayerProxy.getVvIdentifier("ve") : null;
    }

    /** QoS fields, added to the play's error reports. */
    public void setPlayerStringPair5(String key, String value) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setStatKeyValue(key, value);
        }
    }

    public PlayerInfo getPlayerInfo() {
        PlayerInfo info = null;
        if (mMediaPlayerProxy != null) {
            info = mMediaPlayerProxy.getPlayerInfo();
        }
        return info;
    }

    /**
     * Clears the proxy's player info when the player view attaches.
     */
    public void onPlayerAttach() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.clearPlayerInfo();
        }
    }

    /**
     * Packs the event type and data into a Pair carried by message 4.
     */
    void postAndSendMessage(int eventType, String data) {
        Pair<Integer, String> pair = new Pair<>(eventType, data);
        mNotifyHandler.obtainMessage(4, pair).sendToTarget();
    }

    /**
     * The state manager decides whether subtitle info is available and may return null.
     */
    public SubtitleInfo getNullableSubtitleInfo() {
        return mStateManager.getNullableSubtitleInfo(mMediaPlayerProxy);
    }

    public int getPlayerStatus() {
        int status = 0;
        if (mMediaPlayerProxy != null) {
            status = mMediaPlayerProxy.getVideoType();
        }
        return status;
    }

    public JSONArray getOnlyYouJson() {
        JSONArray array = null;
        if (mMediaPlayerProxy != null) {
            array = mMediaPlayerProxy.getSubtitleJsonArray();
        }

        return array;
    }

    public PlayStyleInfo getVideoStatistics() {
        PlayStyleInfo videoStatistics = null;
        if (mMediaPlayerProxy != null) {
            videoStatistics = mMediaPlayerProxy.getPlayStyleInfo();
        }
        return videoStatistics;
    }

    /**
     * Sets video type 3 and sends business code 7 before the proxy clears embedded views and shows
     * the watermark. Then it restarts the progress tracker, creating it on first use. The state
     * manager's start is not called here.
     */
    public void startPlaybackRequest() {
        mStateManager.updateVideoType(3);
        StateDispatcher.dispatchBusiness(mBusinessObservers, 7, null);
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.cleanEmbeddedView();
            mMediaPlayerProxy.updateWaterMarkVisibility(true);
        }

        if (mPlayTimer == null) {
            mPlayTimer = new VideoProgressTracker(this, createPlayerInterceptor(), mInstanceId);
        }
        mPlayTimer.restart();
    }

    /**
     * Null until a play, a preload switch or updateOriginPlayData stores data.
     */
    public PlayData getOriginPlayData() {
        return mVideoRepository.getOriginPlayData();
    }

    /**
     * Text form of the proxy's core extra info; null after release.
     */
    public String getPlayerExtraInfo() {
        String extra = null;
        if (mMediaPlayerProxy != null) {
            extra = mMediaPlayerProxy.getCoreExtraInfo().toString();
        }

        return extra;
    }

    public void setLiveMessage(int type, String data) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setLiveMessage(type, data);
        }
    }

    public ViewGroup getPlayerViewGroup() {
        return mContainer;
    }

    /**
     * Seeks to the position the state manager reports, through seekAndSaveDefault.
     */
    public void seekToCurrentPosition() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.seekAndSaveDefault(getCurrentPosition());
        }
    }

    /**
     * Clears the pending flag before message 6 is queued, so listeners handling that message
     * already see isCoreLoadPending as false.
     */
    void onPreparedCallbackDispatch() {
        clearCoreLoadPending();
        mNotifyHandler.obtainMessage(6).sendToTarget();
    }

    IPassportAdapter getPassportAdapter() {
        return mPassportAdapter;
    }

    /**
     * Seeks to the position the state manager reports, through plain seekTo.
     */
    public void seekToPreviousPosition() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.seekTo(getCurrentPosition());
        }
    }

    /**
     * The state manager records that init finished before message 47 reaches the listeners.
     */
    void dispatchInitFinish() {
        mStateManager.onInitFinish();
        mNotifyHandler.obtainMessage(47).sendToTarget();
    }

    public IPlayRecordTimeListener getPlayRecordTimeListener() {
        return mPlayRecordListener;
    }

    /**
     * Runs only in debug builds with the debug view switched on, and only while the proxy exists.
     * Each call builds a new provider over this controller.
     */
    void showDebugOverlay() {
        if (!PlayerLog.isDebug()) {
            return;
        }
        if (!DebugInfoManager.showDebugView) {
            return;
        }
        PlayerDebugInfoProvider provider = new PlayerDebugInfoProvider(this);
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.initDebugPanel(mContainer, provider, mPlayStateRegistry);
        }
    }

    void dispatchPostLoadingRemoved() {
        mNotifyHandler.obtainMessage(25).sendToTarget();
    }

    QYPlayerConfig getPlayerConfig() {
        return mConfigManager.getConfig();
    }

    /**
     * Returns at once after release, before the external controller is consulted; pausePlayback
     * checks the external controller first. Otherwise it follows the pause pattern: observers, a
     * progress-tracker restart and message 26 happen only when the state manager reports a start
     * and the state is now playing.
     */
    public void startPlayerImpl() {
        if (mMediaPlayerProxy == null) {
            return;
        }

        if (mExternalController != null) {
            mExternalController.start();
            return;
        }

        boolean started = mStateManager.start(mMediaPlayerProxy);
        BaseState currentState = mStateManager.getCurrentState();
        if (started && currentState.isOnPlaying()) {
            StateDispatcher.dispatchPlayState(mPlayStateObservers, currentState);
            if (mPlayTimer != null) {
                mPlayTimer.restart();
            }
            mNotifyHandler.obtainMessage(26).sendToTarget();
        }
    }

    /**
     * Runs when the core reports that the movie started. The steps run in this order: debug
     * record; message 58 ahead of everything queued; key 46 read into mMovieStartInfo; video type
     * 3; proxy notified; message 8 with the PlayData tag; debug overlay; business code 1;
     * progress-tracker restart; and last a direct handler-listener call that does not wait for the
     * queue.
     */
    void dispatchMovieStart() {
        mMovieStarted = true;
        Event2 start = new Event2("movieStart");
        start.putExtra("", "0");
        mDebugRecorder.recordEvent(start);

        DebugLog.d(mLogTag, new Object[]{"movie start time: ", System.currentTimeMillis()});
        // add message at front of queue, for immediate response
        sendUrgentMessage();

        // Empty after release, because getPlayerStringForKey defaults to empty text; the text {}
        // is passed as its parameter.
        String decoderInfo = getPlayerStringForKey(46, "{}");
        mMovieStartInfo = decoderInfo;
        if (PlayerLog.isDebug()) {
            DebugInfoManager.getInstance(mInstanceId).setDecoderName(decoderInfo);
        }
        mStateManager.updateVideoType(3);
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.onMovieStarted();
        }
        // The tag stays empty when no PlayData is available.
        String tag = "";
        if (getPlayData() != null) {
            tag = getPlayData().getTag();
        }
        mNotifyHandler.obtainMessage(8, tag).sendToTarget();

        showDebugOverlay();

        StateDispatcher.dispatchBusiness(mBusinessObservers, 1, null);
        if (mPlayTimer == null) {
            mPlayTimer = new VideoProgressTracker(this, createPlayerInterceptor(), mInstanceId);
        }
        mPlayTimer.restart();

        IPlayerHandlerListener handlerListener = mNotifyHandler.mPlayerHandlerListener;
        if (handlerListener != null) {
            handlerListener.onMovieStart();
        }
    }

    @NonNull
    public EventRecorder getDebugRecorder() {
        return mDebugRecorder;
    }

    public void resumeFromSuspend() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.startLoad();
        }
    }

    /**
     * The debug record and the proxy's surface teardown happen before message 44 is queued.
     */
    public void onSurfaceDestroyed() {
        mDebugRecorder.appendEvent(new Event2("SDK_on_surface_destroy"));
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.OnSurfaceViewDestroyed();
        }

        mNotifyHandler.obtainMessage(44).sendToTarget();
    }

    @Deprecated
    public QYAdFacade getQYAdFacade() {
        QYAdFacade cupidAdInfo = null;
        if (mAdManager != null) {
            cupidAdInfo = mAdManager.getQyAdFacade();
        }
        return cupidAdInfo;
    }

    /**
     * Calls startNextMovie on the proxy and returns its result; returns false after release.
     */
    public boolean isPlaybackBlocked() {
        boolean blocked = false;
        if (mMediaPlayerProxy != null) {
            blocked = mMediaPlayerProxy.startNextMovie();
        }
        return blocked;
    }

    /**
     * The queued player info may be null after release.
     */
    public void dispatchFetchPlayInfo() {
        PlayerInfo playerInfo = getPlayerInfo();
        mNotifyHandler.obtainMessage(53, playerInfo).sendToTarget();
    }

    /**
     * Never null: after release it returns a status built from empty text.
     */
    public CoreStatus getPlayerCoreStatus() {
        if (mMediaPlayerProxy != null) {
            return new CoreStatus(mMediaPlayerProxy.getCoreInfoJson());
        }
        return new CoreStatus("");
    }

    public void pauseAdsPlayback() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.stopLoad();
        }
    }

    /**
     * Switches to the preloaded next video. In background playback, or when the proxy reports an
     * unsuccessful preload, it returns false after only clearing the pending flag. A null proxy
     * passes the preload check, but then only the notifications run. On success: message 13 is
     * queued, observers get the preload-success state, the proxy applies the preloaded playback
     * and its PlayData becomes the origin, observers get the same state again, the handler
     * listener is called directly, and message 14 is queued.
     */
    boolean checkPreloadAndStart() {
        clearCoreLoadPending();
        if (isPlayBackground()) {
            if (PlayerLog.isDebug()) {
                PlayerLog.logDebug("PLAY_SDK", mLogTag + ", check preload module isPlayBackground.");
            }
            return false;
        }
        if (mMediaPlayerProxy == null || mMediaPlayerProxy.isPreloadSuccessfully()) {
            if (PlayerLog.isDebug()) {
                PlayerLog.logDebug("PLAY_SDK", mLogTag + ", check preload module preload success.");
            }
        } else {
            if (PlayerLog.isDebug()) {
                PlayerLog.logDebug("PLAY_SDK", mLogTag + ", check preload module preload fail.");
            }
            return false;
        }

        if (mNotifyHandler != null) {
            mNotifyHandler.obtainMessage(13).sendToTarget();
        }
        BaseState playingMode = StateFactory.createPreloadSuccessState();
        List<PlayStateListener> filterObservers = StateDispatcher.filterPlayStateListeners(mPlayStateObservers, new String[]{});
        StateDispatcher.dispatchPlayState(filterObservers, playingMode);
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.applyPreloadPlayback();
            mVideoRepository.setOriginPlayData(mMediaPlayerProxy.getPlayData());
        }

        List<PlayStateListener> listenerList = StateDispatcher.filterPlayStateListeners(mPlayStateObservers, new String[]{});
        StateDispatcher.dispatchPlayState(listenerList, playingMode);
        if (mNotifyHandler != null) {
            IPlayerHandlerListener handlerListener = mNotifyHandler.mPlayerHandlerListener;
            if (handlerListener != null) {
                handlerListener.onPreloadSuccess();
            }
        }
        if (mNotifyHandler != null) {
            mNotifyHandler.obtainMessage(14).sendToTarget();
        }

        return true;
    }

    public String getRenderSuccessData() {
        if (mVideoRepository != null) {
            return mVideoRepository.getRenderSuccessCallbackData();
        }
        return null;
    }

    /**
     * The tracker stops before the state manager stops playback, so no progress update follows the
     * stop.
     */
    public void stopPlaybackRequest() {
        if (mPlayTimer != null) {
            mPlayTimer.stop();
        }
        mStateManager.stopPlayback(mMediaPlayerProxy);
    }

    /**
     * Message 9 is queued before any state change. If the state manager accepts prepared,
     * observers get a prepared state. When the state is then prepared or already playing and the
     * proxy exists, playback starts at once and the configured mute applies. The handler listener
     * is called directly last, after playback has started.
     */
    void dispatchPrepared() {
        mDebugRecorder.recordEvent(new Event2("onPrepared"));
        mNotifyHandler.obtainMessage(9).sendToTarget();

        if (mStateManager.onPrepared()) {
            BaseState finalState = StateFactory.createPreparedState();
            StateDispatcher.dispatchPlayState(mPlayStateObservers, finalState);
        }
        BaseState currentState = mStateManager.getCurrentState();
        if (currentState.isOnPrepared() || currentState.isOnPlaying()) {
            if (mMediaPlayerProxy != null) {
                PlayerLog.logInfo("PLAY_SDK", mLogTag, "; sdk begin to play video.");
                mStateManager.start(mMediaPlayerProxy);
                mMediaPlayerProxy.onCorePrepared();
                QYPlayerConfig config = mConfigManager.getConfig();
                // Mute type 2 maps to call value 1, and any other value of at least 1 maps to 3;
                // values below 1 leave mute as it is. setMuteType mutes for any nonzero value, so
                // both mapped cases mute.
                if (config != null && config.getControlConfig().getMuteType() >= 1) {
                    int muteType;
                    if (config.getControlConfig().getMuteType() == 2) {
                        muteType = 1;
                    } else {
                        muteType = 3;
                    }
                    PlayerLog.logDebug("PLAY_SDK", mLogTag, "; -- dispatchPreparedCallback --, muteType = ", muteType);
                    setMuteType(muteType);
                }
            }
        }

        IPlayerHandlerListener handlerListener = mNotifyHandler.mPlayerHandlerListener;
        if (handlerListener != null) {
            handlerListener.onPrepared();
        }
    }

    public PlayerView getPlayerInternalView() {
        if (mMediaPlayerProxy != null) {
            return mMediaPlayerProxy.getCoreView();
        }
        return null;
    }

    public void resetPlayerView() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.resetPlayerView();
        }
    }

    /**
     * Frees resources only when the state manager accepts the release finish and the state is at
     * its end. The freeing is handed to runOnMainThread, and nothing is freed if the runner is
     * gone.
     */
    void dispatchReleaseFinish() {
        PlayerLog.logDebug("PLAY_SDK", mLogTag, " dispatchReleaseFinishCallback.");
        boolean stateReleased = mStateManager.onReleaseFinish();
        BaseState currentState = mStateManager.getCurrentState();
        if (stateReleased && currentState.isOnEnd()) {
            final QYPlayerController ctx = this;
            MainThreadRunner mainThreadRunner = mMainThreadRunner;
            if (mainThreadRunner != null) {
                mainThreadRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ctx.releaseResources();
                    }
                });
            }
        }
    }

    /**
     * The state manager decides which rates are restricted and receives the proxy even when it is
     * null.
     */
    public List<PlayerRate> getRestrictedRates() {
        return mStateManager.getRestrictedRates(mMediaPlayerProxy);
    }

    /**
     * Message 10 is queued and business observers get code 2 with false.
     */
    void dispatchSecondLoadingStart() {
        mNotifyHandler.obtainMessage(10).sendToTarget();
        StateDispatcher.dispatchBusiness(mBusinessObservers, 2, false);
    }

    /**
     * Message 11 is queued and business observers get code 2 with true, the opposite flag to the
     * start.
     */
    void dispatchSecondLoadingEnd() {
        mNotifyHandler.obtainMessage(11).sendToTarget();
        StateDispatcher.dispatchBusiness(mBusinessObservers, 2, true);
    }

    /**
     * Returns the text 0 after release.
     */
    public String getPlayerHostMode() {
        String mode = "0";
        if (mMediaPlayerProxy != null) {
            mode = mMediaPlayerProxy.getPlayerHostMode();
        }
        return mode;
    }

    void dispatchPreloadEvent() {
        mNotifyHandler.obtainMessage(45).sendToTarget();
    }

    QYPlayerStatisticsConfig getStatisticsConfig() {
        return mConfigManager.getConfig().getStatisticsConfig();
    }

    /**
     * Message 56 is sent through a pooled Message and goes to the back of the queue, unlike
     * sendUrgentMessage.
     */
    public void sendMessageNow() {
        Message msg = Message.obtain();
        msg.what = 56;
        mNotifyHandler.sendMessage(msg);
    }

    public BigCorePingbackListener getBigCorePingbackListener() {
        return mPingbackListener;
    }

    /**
     * The endtp statistic is set before the stop, so it is recorded for this play. Then the play
     * request stops, message 24 is queued, and the proxy stops playback.
     */
    public void endTrialPlayback() {
        updateStatistics("endtp", "9");
        stopPlaybackRequest();
        mNotifyHandler.obtainMessage(24).sendToTarget();
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.stopPlayback();
        }
    }

    public int getDisplayStatus() {
        int displayInfo = 0;
        if (mMediaPlayerProxy != null) {
            displayInfo = mMediaPlayerProxy.getSurfaceHeight();
        }
        return displayInfo;
    }

    /**
     * The proxy's ad config; null after release.
     */
    QYPlayerADConfig getAdConfig() {
        QYPlayerADConfig adConfig = null;
        if (mMediaPlayerProxy != null) {
            adConfig = mMediaPlayerProxy.getAdConfig();
        }
        return adConfig;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams params = null;
        if (mMediaPlayerProxy != null) {
            params = mMediaPlayerProxy.getCoreLayoutParams();
        }
        return params;
    }

    int getCurrentWaterMark() {
        int mark = 0;
        if (mMediaPlayerProxy != null) {
            mark = mMediaPlayerProxy.getAdDuration();
        }
        return mark;
    }

    public int getVideoScaleMode() {
        int mode = 0;
        if (mMediaPlayerProxy != null) {
            mode = mMediaPlayerProxy.getSurfaceWidth();
        }
        return mode;
    }

    /**
     * Takes effect only while no ad manager is set; later calls are ignored. The ad manager is
     * initialised with the current ad container, which setAdParentContainer may have changed.
     * Passing null while none is set only tells the proxy.
     */
    public void setQyAd(IQYAd adManager) {
        if (mAdManager == null) {
            this.mAdManager = adManager;
            if (mMediaPlayerProxy != null) {
                mMediaPlayerProxy.setAdController(adManager);
            }

            if (mAdManager != null) {
                QYPlayerADConfig adConfig = null;
                if (mConfigManager.getConfig() != null
                        && mConfigManager.getConfig().getAdConfig() != null) {
                    adConfig = mConfigManager.getConfig().getAdConfig();
                }
                mAdManager.init(mContext, mAdContainer, mPlayerAdapter, mPlayStateRegistry, mLifecycleRegistry, mBusinessRegistry, adConfig);
            }
        }
    }

    public void removePlayStateObserver(PlayStateListener listener) {
        mPlayStateRegistry.removeObserver(listener);
    }

    /**
     * With the system core, whether forced by config or chosen as type 4, the proxy first gets
     * videoSizeChangedInternal with 0 followed by width and height. Every core then has its view
     * resized, and message 12 carries the size as a Pair.
     */
    @TargetApi(5)
    void notifyCoreSizeChange(int width, int height) {
        boolean isForceUseSystemCore =
                mConfigManager != null
                        && mConfigManager.getConfig() != null
                        && mConfigManager.getConfig().getControlConfig().isForceUseSystemCore();
        // core type 4 is the system core
        if (isForceUseSystemCore || mCoreType == 4) {
            if (mMediaPlayerProxy != null) {
                mMediaPlayerProxy.videoSizeChangedInternal(0, width, height);
            }
        }

        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setCoreViewSize(width, height);
        }
        if (mNotifyHandler != null) {
            Pair<Integer, Integer> pair = new Pair<>(width, height);
            mNotifyHandler.obtainMessage(12, pair).sendToTarget();
        }
    }

    /**
     * Ignored after release. Code 4 is also parsed into a PlayerError for dispatchErrorCallback,
     * which acts only under error code version 1. Non-empty text updates the mask layer without a
     * null check, so a mask layer data source must be set before a core error with text arrives.
     * Message 3 carries the code and the text in every other case.
     */
    void dispatchPlayerError(int errorCode, String message) {
        if (mMediaPlayerProxy == null) {
            return;
        }
        if (errorCode == 4) {
            PlayerError parseError = PlayerErrorParser.parseError(message);
            dispatchErrorCallback(parseError);
        }
        if (!TextUtils.isEmpty(message)) {
            mMaskLayer.setErrorCode(errorCode);
            mMaskLayer.updateError(PlayerErrorParser.parseCoreError(message));
        }

        mNotifyHandler.obtainMessage(3, errorCode, 0, message).sendToTarget();
    }

    /**
     * Stops the old core, then builds a new wrapper and core of the current mCoreType, which also
     * replaces mViewBridge. It registers the wrapper with the config manager and swaps it into the
     * proxy, so a live proxy is required.
     */
    void rebuildPlayerCore() {
        mMediaPlayerProxy.forceCoreStop();
        PlayerCoreWrapper coreWrapper = createCoreConfigBuilder(mContext, mContainer);
        coreWrapper.createPlayerCore(mContext, mCoreType);
        mConfigManager.setCore(coreWrapper);
        mMediaPlayerProxy.updatePlayerCore(coreWrapper);
    }

    public void setMediaMuted(boolean isMuted) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setMute(isMuted);
        }
    }

    /**
     * 处理播放过程中的业务性质的命令
     */
    private boolean handleBusinessCommand(int command, String arg) {
        // Returning true ends dispatchBusinessEvent early, so those commands skip the debug
        // recording and the listener message. Command 15 updates the codec type yet returns false,
        // so it still reaches the listeners. Commands 29 and 30 share one retry report.
        if (mMediaPlayerProxy == null) {
            return false;
        }
        switch (command) {
            case 18: {
                mMediaPlayerProxy.onFeedDeletedByBigCore(arg);
                return true;
            }
            case 17: {
                mMediaPlayerProxy.onFeedCacheHit(arg);
                return true;
            }
            case 15: {
                mMediaPlayerProxy.updateCodecType(arg);
                return false;
            }
            case 13: {
                mMediaPlayerProxy.switchAudioTrackIfNeeded(arg);
                return true;
            }
            case 30:
            case 29: {
                mMediaPlayerProxy.reportFfmpegRetry();
                return true;
            }
        }
        return false;
    }

    /**
     * The registry field is never reassigned, so the null check always passes.
     */
    public void unsubscribeBusinessEventObserver(IPlayerBusinessEventObserver observer) {
        if (mBusinessRegistry != null) {
            mBusinessRegistry.removeObserver(observer);
        }
    }

    public boolean isMediaPlaying() {
        boolean playing = false;
        if (mMediaPlayerProxy != null) {
            playing = mMediaPlayerProxy.isAutoRateAvailable();
        }
        return playing;
    }

    public void setPlayerFlag(boolean flag) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setFullScreen(flag);
        }
    }

    public void setPlayerAttribute(int type, String param) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.updateCoreStatisticsOrSendFields(type, param);
        }
    }

    /**
     * The progress is boxed into message 40.
     */
    public void sendSeekBarMessage(int progress) {
        mNotifyHandler.obtainMessage(40, progress).sendToTarget();
    }

    public void setPlayerIntValue(int flag) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setAdLocation(flag);
        }
    }

    public void stopMediaPlayer() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.stopMediaPlayer();
        }
    }

    public void setPlayerBooleanFlag(boolean flag) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setDegradeGpu(flag);
        }
    }

    /**
     * Ignored after release. For AdCallbackShow with JSON whose show value is 1, it records a
     * movieStart debug event and shows the debug overlay; for example {"show":1} triggers this,
     * while {"show":0} or a missing key does not. Unparsable JSON is only printed in debug builds.
     * Every callback then goes to the proxy and directly to the handler listener.
     */
    void handleAdCallback(int type, String data) {
        if (mMediaPlayerProxy != null) {
            if (ADCallback.AdCallbackShow.getValue() == type) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("show")) {
                            int show = jsonObject.getInt("show");
                            if (1 == show) {
                                // update debug info
                                Event2 renderEvent = new Event2("movieStart");
                                renderEvent.putExtra("", "1");
                                mDebugRecorder.recordEvent(renderEvent);
                                showDebugOverlay();
                            }
                        }
                    } catch (JSONException e) {
                        if (PlayerLog.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            mMediaPlayerProxy.dispatchAdCallback(type, data);

            IPlayerHandlerListener handlerListener = mNotifyHandler.mPlayerHandlerListener;
            if (handlerListener != null) {
                handlerListener.onAdCallback(type, data);
            }
        }
    }

    /**
     * Any nonzero type mutes and 0 unmutes; for example 3 and 1 both mute.
     */
    public void setMuteType(int muteType) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setMute(muteType != 0);
            PlayerLog.logDebug("PLAY_SDK", mLogTag, " --SetMute--, muteType = ", muteType);
        }
    }

    public void setMediaFlag(boolean flag) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setOperatingInZoomMode(flag);
        }
    }

    public void setMediaFlagSecondary(boolean flag) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setKeepVideoRatio(flag);
        }
    }

    /**
     * Returns empty text after release; key 46 is read this way at movie start.
     */
    public String getPlayerStringForKey(int key, String param) {
        String result = "";
        if (mMediaPlayerProxy != null) {
            result = mMediaPlayerProxy.statisticsOrInvoke(key, param);
        }
        return result;
    }

    public void setMediaOverlay(boolean flag) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.updateWaterMarkVisibility(flag);
        }
    }

    /**
     * Also queues message 45 through dispatchPreloadEvent; the public setPlayData stores the same
     * info without that message.
     */
    void setNextMovieInfo(PlayData nextTvid) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setNextMovieInfo(nextTvid);
            dispatchPreloadEvent();
        } else {
            PlayerLog.logDebug("PLAY_SDK", mLogTag, " setNextMovieInfo mProxy = null ");
        }
    }

    public void setPlayerSize(int width, int height) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setCoreViewSize(width, height);
        }
    }

    public AudioTrack getAudioTrackByIndex(int trackType, int selectedIndex) {
        AudioTrack result = null;
        if (mMediaPlayerProxy != null) {
            result = mMediaPlayerProxy.getAudioTrackByIndex(trackType, selectedIndex);
        }
        return result;
    }

    /**
     * Same registry as subscribePlayStateObserver.
     */
    public void addPlayStateObserver(PlayStateListener listener) {
        mPlayStateRegistry.addObserver(listener);
    }

    public void setPlayerVisible(boolean isVisible) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.onPlayerVisibilityChanged(isVisible);
        }
    }

    public void subscribePlayStateObserver(PlayStateListener observer) {
        mPlayStateRegistry.addObserver(observer);
    }

    public void unsubscribePlayStateObserver(PlayStateListener observer) {
        mPlayStateRegistry.removeObserver(observer);
    }

    public void subscribeBusinessEventObserver(IPlayerBusinessEventObserver observer) {
        if (mBusinessRegistry != null) {
            mBusinessRegistry.addObserver(observer);
        }
    }

    /**
     * With a live proxy, every event first goes to the proxy's VV handling, including commands
     * that handleBusinessCommand then consumes. For the rest: type 7 marks render start, type 26
     * stores the render-success data, and type 31 with JSON show 1 records a bubble debug event. A
     * Bundle with eventType, data and the PlayData tag then goes out as message 22, and the
     * handler listener is called directly.
     */
    void dispatchBusinessEvent(int type, String arg) {
        if (mMediaPlayerProxy != null) {
            this.mMediaPlayerProxy.dispatchVvEvent(type, arg);
        }
        if (handleBusinessCommand(type, arg)) {
            return;
        }
        if (type == 7) {
            mDebugRecorder.recordEvent("renderStart");
            mVideoRepository.setRenderStartCallBack(true);
        } else if (type == 26) {
            Event2 renderEvent = new Event2("renderSuccess");
            renderEvent.putExtra("data", arg);
            mDebugRecorder.recordEvent(renderEvent);
            mVideoRepository.setRenderSuccessCallbackData(arg);
            DebugLog.d(mLogTag, new Object[]{"render success time: ", System.currentTimeMillis()});
        } else if (type == 31) {
            if (!TextUtils.isEmpty(arg)) {
                try {
                    JSONObject jsonObject = new JSONObject(arg);
                    int show = jsonObject.optInt("show");
                    if (1 == show) {
                        // update debug info
                        Event2 bubbleEvent = new Event2("movieStart");
                        bubbleEvent.putExtra("qibubble", "1");
                        mDebugRecorder.recordEvent(bubbleEvent);
                        showDebugOverlay();
                    }
                } catch (JSONException e) {
                    if (PlayerLog.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("eventType", type);
        bundle.putString("data", arg);
        String tag = "";
        if (getPlayData() != null) {
            tag = getPlayData().getTag();
        }
        bundle.putString("tag", tag);
        mNotifyHandler.obtainMessage(22, bundle).sendToTarget();
        IPlayerHandlerListener handlerListener = mNotifyHandler.mPlayerHandlerListener;
        if (handlerListener != null) {
            handlerListener.onBusinessEvent(type, arg);
        }
    }

    public void setPlayerStringPair(String param0, String param1) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setVvPairAlt(param0, param1);
        }
    }

    public void postPairMessage(int typeOrIndex, String tipType) {
        Pair<Integer, String> pair = new Pair<>(typeOrIndex, tipType);
        mNotifyHandler.obtainMessage(36, pair).sendToTarget();
    }

    public String getPlayerStringByCode(int infoType, String param) {
        String result = "";
        if (mMediaPlayerProxy != null) {
            result = mMediaPlayerProxy.getCoreExtraData(infoType, param);
        }
        return result;
    }

    /**
     * Stored on the handler; setAllListeners leaves it untouched.
     */
    public void setInnerBusinessListener(InnerBussinessListener listener) {
        if (mNotifyHandler != null) {
            mNotifyHandler.mInnerBussinessListener = listener;
        }
    }

    void setProgressEnabled(boolean enabled) {
        mProgressEnabled = enabled;
    }

    /**
     * Seeks the core when progress handling is enabled. When the proxy reports that the seek
     * began, listeners get the same second-loading start as for core buffering.
     */
    public void checkPlaybackProgress(long progress) {
        if (!mProgressEnabled) {
            return;
        }
        boolean started = mMediaPlayerProxy != null && mMediaPlayerProxy.seekToPositionInternal(progress);
        if (started) {
            dispatchSecondLoadingStart();
        }
    }

    /**
     * Uses the trial controller without a null check, unlike the trial getters, so a
     * trial-watching manager must exist.
     */
    public void setLiveTrialWatchingLeftTime(long timestamp) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.trialController.setCountdownMs(timestamp);
        }
    }

    public void stopPlayerCore() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.stopMediaPlayer();
        }
    }

    public void setPlayerMuted(boolean playerMuted) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setSkipStop(playerMuted);
        }
    }

    /**
     * Records the event only while both the recorder and the proxy exist. A removeLoading tag also
     * sends a stat map with key1 set to remove_loading and key3 set to the recorder's removal cost
     * as text.
     */
    public void recordEvent(Event2 event) {
        if (mDebugRecorder != null
                && mMediaPlayerProxy != null) {
            mDebugRecorder.recordEvent(event);
            if ("removeLoading".equals(event.tag)) {
                Map<String, String> statMap = new HashMap<>();
                statMap.put("key1", "remove_loading");
                statMap.put("key3", StringUtils.toStr(mDebugRecorder.getRemoveLoadingCost(), ""));
                mMediaPlayerProxy.setStatMap(statMap);
            }
        }
    }

    /**
     * The index and the extra text are packed into a Pair for message 38.
     */
    public void postInfoPairMessage(int typeOrIndex, String extra) {
        Pair<Integer, String> pair = new Pair<>(typeOrIndex, extra);
        mNotifyHandler.obtainMessage(38, pair).sendToTarget();
    }

    public void setPlayerIntParam(int param) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setViewMode(param);
        }
    }

    public void setPlayerStringOption(String param0, String param1) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setVvPair(param0, param1);
        }
    }

    /**
     * Runs on the serial job queue named by the log tag. The proxy is checked when the job runs,
     * not when it is posted, so a release in between drops the info. The info goes to the proxy
     * under key 35.
     */
    public void updateBigCorePingbackInfo(final String pingbackInfo) {
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                if (QYPlayerController.this.mMediaPlayerProxy != null) {
                    QYPlayerController.this.mMediaPlayerProxy.statisticsOrInvoke(35, pingbackInfo);
                    PlayerLog.logDebug("PLAY_SDK_API", mLogTag, " updateBigCorePingbackInfo = ", pingbackInfo);
                }

            }
        }, mLogTag);
    }

    public String getPlayerStringForCode(int code) {
        String result = "";
        if (mMediaPlayerProxy != null) {
            result = mMediaPlayerProxy.getVvStringByKey(code);
        }
        return result;
    }

    /**
     * Only overwrites the stored origin; no play starts.
     */
    public void updateOriginPlayData(PlayData playData) {
        if (mVideoRepository != null) {
            mVideoRepository.setOriginPlayData(playData);
        }
    }

    public void setPlayerStringParam(String param) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setMultiResId(param);
        }
    }

    /**
     * The subtitle object itself is carried by message 16.
     */
    void postSubtitleMessage(Subtitle subtitle) {
        mNotifyHandler.obtainMessage(16, subtitle).sendToTarget();
    }

    /**
     * Stored in the repository only; no proxy call is made.
     */
    public void setAutoModeOpen(boolean isOpen) {
        if (mVideoRepository != null) {
            mVideoRepository.setAutoModeOpen(isOpen);
        }
    }

    /**
     * The proxy handles the ad event first. State 101 also puts message 58 ahead of the queue
     * before the event itself is queued as message 31. getState is called without a null check, so
     * the info must be non-null.
     */
    void dispatchAdEvent(AdBreakInfo adBreakInfo) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.handleAdEvent(adBreakInfo);
        }
        if (101 == adBreakInfo.getState()) {
            //add message at front of queue, for immediate response
            sendUrgentMessage();
        }
        mNotifyHandler.obtainMessage(31, adBreakInfo).sendToTarget();
    }

    public void setPlayerDimension(int width, int height) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setFixedSize(width, height);
        }
    }

    public void setPlayerVolume(float volume) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setVolumeLevel(volume);
        }
    }

    public void setPlayerSecondaryFlag(boolean flag) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setIQHimeroMode(flag);
        }
    }

    /**
     * Timing follows only the first buffering after a movie start. A start records secondLoading;
     * an end records secondLoadingEnd, clears mMovieStarted and reports the two recorder costs
     * under key3 and key4. After release the end branch is skipped and the flag stays set. Every
     * call still queues message 5 and sends observers a buffer state built from the current video
     * type.
     */
    void dispatchLoadingState(boolean isStart) {
        if (mMovieStarted) {
            if (isStart) {
                Event2 loadingEvent = new Event2("secondLoading");
                mDebugRecorder.recordEvent(loadingEvent);
            } else if (mMediaPlayerProxy != null) {
                mMovieStarted = false;
                Event2 loadingEvent = new Event2("secondLoadingEnd");
                mDebugRecorder.recordEvent(loadingEvent);
                Map<String, String> statMap = new HashMap<>();
                statMap.put("key3", StringUtils.toStr(mDebugRecorder.getSecondLoadingCost(), ""));
                statMap.put("key4", StringUtils.toStr(mDebugRecorder.getSecondLoadingEndCost(), ""));
                mMediaPlayerProxy.setStatMap(statMap);
            }
        }

        if (mStateManager != null) {
            mNotifyHandler.obtainMessage(5, isStart).sendToTarget();
            int videoType = mStateManager.getCurrentVideoType();
            BaseState playingState = StateFactory.createBufferState(videoType, isStart);
            StateDispatcher.dispatchPlayState(mPlayStateObservers, playingState);
        }
    }

    /**
     * Settles the core type once library loading is known: computeCoreType if loading ran,
     * otherwise the system core 4, with reason 8 stored in the codec runtime status. Only type 4
     * rebuilds the core and tells the proxy; any other result only updates mCoreType and keeps the
     * core already built. The proxy is used without a null check.
     */
    public void confirmFinalCoreType() {
        if (DLController.getInstance().hasloadLibExecuted()) {
            mCoreType = computeCoreType();
        } else {
            mCoreType = 4;
            DLController.getInstance().getCodecRuntimeStatus().mSystemCoreReason = 8;
        }

        if (mCoreType == 4) {
            DebugLog.d(mLogTag, "confirmFinalCoreType is CORE_TYPE_SYSTEM_CORE!");
            rebuildPlayerCore();
            mMediaPlayerProxy.notifyCoreTypeChanged();
        }
    }

    public void pausePlayerCore() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.pauseCorePlayback();
        }
    }

    /**
     * The flag is boxed into message 23, the same message setPlayerRate sends with true.
     */
    public void postLoadingFlag(boolean start) {
        mNotifyHandler.obtainMessage(23, start).sendToTarget();
    }

    /**
     * Resets the repository. In debug builds a set debug tv id replaces the requested one. The
     * movie-start info clears and the PlayData becomes the origin even after release, although
     * nothing plays then. On invalid data, debug builds throw IllegalArgumentException. Otherwise
     * error 900404 goes out as a PlayerError under version 1 or as PlayerErrorInfo details under
     * version 2; other versions send nothing.
     */
    public void playMovie(PlayData playData) {
        mVideoRepository.resetStatus();
        if (PlayerLog.isDebug()) {
            if (StringUtils.isNotEmpty(DebugInfoManager.debugTvId)) {
                PlayData.Builder builder = new PlayData.Builder().copyFrom(playData);
                builder.tvId(DebugInfoManager.debugTvId);
                playData = builder.build();
            }
        }
        mMovieStartInfo = "";
        mVideoRepository.setOriginPlayData(playData);
        try {
            if (mMediaPlayerProxy == null) {
                return;
            }
            QYPlayerConfig config = mConfigManager.getConfig();
            PlayDataUtils.checkValidity(playData, config);
            mStateManager.playback(mMediaPlayerProxy, playData);
            if (PlayerLog.isDebug()) {
                DebugInfoManager.getInstance(mInstanceId).setPlayerConfig(config);
            }
        } catch (IllegalPlayDataException e) {
            if (PlayerLog.isDebug()) {
                throw new IllegalArgumentException(e.getMessage());
            }
            int errorCodeVersion = getErrorCodeVersion();
            if (errorCodeVersion == 1) {
                PlayerError createCustomError = PlayerError.createCustomError(900404, e.getMessage());
                mNotifyHandler.obtainMessage(7, createCustomError).sendToTarget();
            } else if (errorCodeVersion == 2) {
                PlayerErrorInfo errorInfo = PlayerErrorInfo.createUnknownError();
                errorInfo.setDetails(String.valueOf(900404));
                mNotifyHandler.obtainMessage(46, errorInfo).sendToTarget();
            }

        }
    }

    /**
     * First asks the handler to drop any pending message 20, then queues the new timestamp; the
     * proxy hears of the progress synchronously.
     */
    void scheduleProgressUpdate(long timestamp) {
        mNotifyHandler.removeMessagesAndHangMessageQuenue(20);
        mNotifyHandler.obtainMessage(20, timestamp).sendToTarget();
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.onProgressChanged(timestamp);
        }
    }

    /**
     * The proxy updates first, then the handler listener is called directly with the same three
     * values.
     */
    void dispatchVideoSizeChanged(int width, int height, int volumeLevel) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.videoSizeChangedInternal(width, height, volumeLevel);
        }
        if (mNotifyHandler != null) {
            IPlayerHandlerListener handlerListener = mNotifyHandler.mPlayerHandlerListener;
            if (handlerListener != null) {
                handlerListener.videoSizeChanged(width, height, volumeLevel);
            }
        }
    }

    boolean handleVolumeCommandInt(int command) {
        return handleVolumeCommand(command);
    }

    /**
     * The proxy refreshes before lifecycle code 3 goes to the observers.
     */
    public void onActivityResumed(boolean looping) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.refreshOnForeground(looping);
        }
        StateDispatcher.dispatchLifecycle(mLifecycleObservers, 3);
    }

    /**
     * Acts only under error code version 1; version 2 errors go through dispatchErrorInfo. Order:
     * debug record, proxy, PlayErrorHandler, then for a non-null error the unlock flag from
     * config, the mask layer, message 7 and finally the state manager's error state.
     */
    void dispatchErrorCallback(PlayerError error) {
        PlayerLog.logInfo(mLogTag, "dispatchErrorCallback: ", error, "");
        int errorCodeVersion = getErrorCodeVersion();

        if (errorCodeVersion == 1) {
            Event2 debugEvent = new Event2("onError");
            debugEvent.putExtra("errorCode", error.toString());
            mDebugRecorder.recordEvent(debugEvent);
            if (PlayerLog.isDebug()) {
                DebugInfoManager.getInstance(mInstanceId).setError(error.toString());
            }
            if (mMediaPlayerProxy != null) {
                mMediaPlayerProxy.onPlayError(error);
            }
            interceptPlayerError(error);
            if (error == null) {
                return;
            }
            error.setNeedReceiveUnlockError(shouldReceiveUnlockError());
            if (mMaskLayer != null) {
                mMaskLayer.updateError(error);
            }
            if (mNotifyHandler != null) {
                mNotifyHandler.obtainMessage(7, error).sendToTarget();
            }
            mStateManager.onError();
        }
    }

    /**
     * The player info is carried by message 33.
     */
    void postPlayerInfoMessage(PlayerInfo playerConfig) {
        mNotifyHandler.obtainMessage(33, playerConfig).sendToTarget();
    }

    /**
     * Unlike setNextMovieInfo, queues no preload message.
     */
    public void setPlayData(PlayData playData) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setNextMovieInfo(playData);
        }
    }

    public void updateStatistics(String key, String value) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setStatPair(key, value);
        }
    }

    /**
     * Copies the observer list now, so an observer added before the posted runnable runs misses
     * this stop. Observers hear of it later on the main thread, while message 39 is queued right
     * away.
     */
    void dispatchOnStopped(final BaseState stoppedState) {
        PlayerLog.logDebug("PLAY_SDK", mLogTag, " dispatchOnStopped.");
        clearCoreLoadPending();
        final List<PlayStateListener> observers = new ArrayList<>(mPlayStateObservers);
        if (mMainThreadRunner != null) {
            mMainThreadRunner.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.logDebug("PLAY_SDK", mLogTag, " notify observers stopped.");
                    StateDispatcher.dispatchPlayState(observers, stoppedState);
                }
            });
        }

        mNotifyHandler.obtainMessage(39).sendToTarget();
    }

    /**
     * Returns empty text rather than null after release.
     */
    @NonNull
    public String getPlayerStringByKey(String key) {
        String result = "";
        if (mMediaPlayerProxy != null) {
            result = mMediaPlayerProxy.getVvStringField(key);
        }
        return result;
    }

    /**
     * Does nothing after release or without a trial-watching manager.
     */
    public void clearTrySeeData() {
        if (mMediaPlayerProxy != null) {
            TrialWatchingManager trialWatchingManager = mMediaPlayerProxy.trialController;
            if (trialWatchingManager != null) {
                trialWatchingManager.clearTrialData();
            }
        }
    }

    /**
     * Sends the value as decimal text, for example 1500 becomes "1500", through
     * setPlayerAttribute.
     */
    public void setPlayerLongValue(int type, long value) {
        String strValue = Long.toString(value);
        setPlayerAttribute(type, strValue);
    }

    public void setPlayerStringProperty(String param0, String param1) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setVvPair(param0, param1);
        }
    }

    public String getPlayerStringByName(String value) {
        String result = "";
        if (mMediaPlayerProxy != null) {
            result = mMediaPlayerProxy.getVvField(value);
        }
        return result;
    }

    /**
     * Returns its argument unchanged, after the shared PlayErrorHandler has handled it.
     */
    private PlayerError interceptPlayerError(PlayerError playerError) {
        if (mErrorReporter == null) {
            mErrorReporter = new PlayErrorHandler(this);
        }
        mErrorReporter.handleError(playerError);
        return playerError;
    }

    /**
     * Acts only under error code version 2 and mirrors dispatchErrorCallback with message 46.
     * PlaybackTracker.onError runs under any version, even when the rest is skipped.
     */
    void dispatchErrorInfo(PlayerErrorInfo errorInfo) {
        PlayerLog.logInfo(mLogTag, "", errorInfo, "");
        int errorCodeVersion = getErrorCodeVersion();
        if (errorCodeVersion == 2) {
            Event2 debugEvent = new Event2("onError");
            debugEvent.putExtra("errorCode", errorInfo.getCode());
            mDebugRecorder.recordEvent(debugEvent);
            if (PlayerLog.isDebug()) {
                DebugInfoManager.getInstance(mInstanceId).setError(errorInfo.getCode());
            }
            if (mMediaPlayerProxy != null) {
                mMediaPlayerProxy.onPlayErrorV2(errorInfo);
            }
            interceptErrorInfo(errorInfo);
            if (errorInfo == null) {
                return;
            }
            errorInfo.setNeedReceiveUnlockError(shouldReceiveUnlockError());
            if (mMaskLayer != null) {
                mMaskLayer.updateError(errorInfo);
            }
            if (mNotifyHandler != null) {
                mNotifyHandler.obtainMessage(46, errorInfo).sendToTarget();
            }
            mStateManager.onError();
        }
        PlaybackTracker.onError(getPlayData(), errorInfo);
    }

    /**
     * When an installed IOnErrorInterceptor returns true, the preload is not cancelled and the
     * PlayErrorHandler never sees the error. dispatchErrorInfo ignores the return value, so the
     * mask layer and listeners are still updated either way.
     */
    private PlayerErrorInfo interceptErrorInfo(PlayerErrorInfo errorInfo) {
        if (mNotifyHandler != null && mNotifyHandler.mOnErrorInterceptor != null) {
            boolean interceptByDevOther = mNotifyHandler.mOnErrorInterceptor.intecept(errorInfo);
            if (interceptByDevOther) {
                return errorInfo;
            }
        }
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.cancelPreload();
        }
        if (mErrorReporter == null) {
            mErrorReporter = new PlayErrorHandler(this);
        }
        mErrorReporter.handlePlayError(errorInfo);
        return errorInfo;
    }

    public void setSkipSlide(boolean isVerticalVideo, boolean param1) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.skipTitleAndTail(isVerticalVideo, param1);
        }
    }

    public void postPlayerInfoChange(PlayerInfo playerInfo) {
        mNotifyHandler.obtainMessage(35, playerInfo).sendToTarget();
    }

    /**
     * The ad manager is told only when both sides are non-zero. Message 57 is sent ahead of queued
     * messages, while message 42 joins the back, so listeners get 57 first.
     */
    public void notifySurfaceCreated(int width, int height) {
        mDebugRecorder.appendEvent(new Event2("SDK_on_surface_created"));
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setWatermarkSize(width, height);
        }

        if (mAdManager != null && (width != 0) && !(height == 0)) {
            mAdManager.onSurfaceChanged(width, height);
        }

        Message msg = mNotifyHandler.obtainMessage(57, new Pair<>(width, height));
        mNotifyHandler.sendMessageAtFrontOfQueueWithHangup(msg);

        mNotifyHandler.obtainMessage(42, new Pair<>(width, height)).sendToTarget();
    }

    /**
     * Nothing happens without bit rate info. Each rate is matched in the full bit-rate list by
     * rate, level, HDR type and frame rate, so listeners get the list's own instance; an unmatched
     * rate is passed on as given. For example, if old has no match and current does, the proxy and
     * message 15 get the original old and the listed current. old and current must be non-null.
     */
    void dispatchRateChange(boolean changedByBitStream, PlayerRate old, PlayerRate current) {
        if (getBitRateInfo() == null) {
            return;
        }

        PlayerRate actualOldRate = PlayerRateUtils.findRate(getBitRateInfo().getAllBitRates()
                , old.getRate(), old.getBitrateLevel(), old.getHdrType(), old.getFrameRate());

        PlayerRate actualNewRate = PlayerRateUtils.findRate(getBitRateInfo().getAllBitRates()
                , current.getRate(), current.getBitrateLevel(), current.getHdrType(), current.getFrameRate());

        if (mMediaPlayerProxy != null) {
            if (actualOldRate == null) {
                actualOldRate = old;
            }
            if (actualNewRate == null) {
                actualNewRate = current;
            }
            mMediaPlayerProxy.onBitRateChanged(changedByBitStream, actualOldRate, actualNewRate);
        }

        if (actualOldRate == null) {
            actualOldRate = old;
        }
        if (actualNewRate == null) {
            actualNewRate = current;
        }
        NotifyListenerHandler.Change<PlayerRate> change = new NotifyListenerHandler.Change<>(changedByBitStream, actualOldRate, actualNewRate);
        mNotifyHandler.obtainMessage(15, change).sendToTarget();
    }

    public void postLongMessage(long timeOut) {
        mNotifyHandler.obtainMessage(50, timeOut).sendToTarget();
    }

    public void setSystemCoreVPlayInterceptor(UriSource uriSource) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setSystemCoreFactory(uriSource);
        }
    }

    /**
     * Message 18 is queued before the proxy applies the track change.
     */
    void dispatchAudioTrackChange(boolean state, AudioTrack old, AudioTrack current) {
        NotifyListenerHandler.Change<AudioTrack> audioTrackChange = new NotifyListenerHandler.Change<>(state, old, current);
        mNotifyHandler.obtainMessage(18, audioTrackChange).sendToTarget();
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.onAudioTrackChanged(state, current);
        }
    }

    /**
     * The strategy comes from the control config. 0 lets the proxy draw the subtitle. 1 hands
     * subtitles out: type 0 also as message 17, and every type as message 52 with its type. 2
     * clears on-screen subtitles. Any other value does nothing.
     */
    void dispatchSubtitleStrategy(String subtitle, int subtitleType) {
        int subtitleStrategy = mConfigManager.getConfig().getControlConfig().getSubtitleStrategy();
        switch (subtitleStrategy) {
            case 0:
                if (mMediaPlayerProxy != null) {
                    mMediaPlayerProxy.showSubtitle(subtitle, subtitleType);
                }
                break;
            case 1:
                //send subtitle to outside
                if (subtitleType == 0) {
                    mNotifyHandler.obtainMessage(17, subtitle).sendToTarget();
                }
                Pair<String, Integer> pair = new Pair<>(subtitle, subtitleType);
                mNotifyHandler.obtainMessage(52, pair).sendToTarget();
                break;
            case 2:
                if (mMediaPlayerProxy != null) {
                    mMediaPlayerProxy.clearSubtitle();
                }
                break;
        }
    }

    /**
     * Acts on live EPG messages by type. For cannotPlayEposide, toOnlinePlay stops playback and
     * plays the channel id as album and the vod id as tv id with ctype 0, eposideNotBegin pauses,
     * and other fail types stop. eposideBeginPlay uses the numeric qd as both album and tv id with
     * ctype 3, so qd 123 plays album "123" tv "123". New plays keep the current statistics.
     * Unknown types and null data are ignored.
     */
    private void handleEpgLiveData(EPGLiveData data) {
        if (data == null) {
            return;
        }
        String msgType = data.getMsgType();
        if ("cannotPlayEposide".equals(msgType)) {
            String failType = data.getFailType();
            if ("toOnlinePlay".equals(failType)) {
                this.stopPlaybackRequest();
                String channelId = data.getChannelId();
                String vodId = data.getVodId();
                PlayData.Builder builder = new PlayData.Builder().albumId(channelId).tvId(vodId);
                builder.ctype(0);
                if (this.getPlayerInfo() != null) {
                    builder.playerStatistics(this.getPlayerInfo().getStatistics());
                }
                this.playMovie(builder.build());
            } else if ("eposideNotBegin".equals(failType)) {
                this.pausePlayback();
            } else {
                this.stopPlaybackRequest();
            }
        } else if ("allEposidePlayComplete".equals(msgType)) {
            this.stopPlaybackRequest();
        } else if ("eposideBeginPlay".equals(msgType)) {
            String albumId = Integer.toString(data.getQd());
            PlayData.Builder builder = new PlayData.Builder().albumId(albumId).tvId(albumId);
            builder.ctype(3);
            if (getPlayerInfo() != null) {
                builder.playerStatistics(getPlayerInfo().getStatistics());
            }
            playMovie(builder.build());
        } else if ("eposideStopPlay".equals(msgType)) {
            this.stopPlaybackRequest();
        } else if ("eposideResumePlay".equals(msgType)) {
            startPlayerImpl();
            resumeFromSuspend();
        } else if ("eposidePausePlay".equals(msgType)) {
            pausePlayback();
            pauseAdsPlayback();
        }
    }

    /**
     * Both second counts are narrowed to int by a cast, so 3000000000 would wrap to -1294967296.
     * When checkTrialWatching returns true, no trial starts and message 2 is not sent. Without a
     * proxy, message 2 is still sent.
     */
    void dispatchTrialWatching(int error, long leftSec, long leftPreBuffer, String data) {
        TrialWatchingData trialWatchingData = new TrialWatchingData(error, (int) leftSec, (int) leftPreBuffer, data);
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.onTrialWatchingDataReceived(trialWatchingData);
            boolean outFullDayFlag = mMediaPlayerProxy.checkTrialWatching(trialWatchingData);
            if (outFullDayFlag) {
                return;
            }
            mMediaPlayerProxy.startTrialWatching(trialWatchingData);
        }

        if (mNotifyHandler != null) {
            mNotifyHandler.obtainMessage(2, trialWatchingData).sendToTarget();
        }
    }

    void postBitmapMessage(Bitmap bitmap) {
        mNotifyHandler.obtainMessage(41, bitmap).sendToTarget();
    }

    /**
     * Bundles the core's SEI fields into one SeiData carried by message 30.
     */
    void dispatchSeiData(int type, byte[] data, int length, int duration, int pos, int curPts, double startTime, double endTime) {
        SeiData seiData = new SeiData(type, length);
        seiData.setData(data);
        seiData.setStartTime(startTime);
        seiData.setEndTime(endTime);
        seiData.setDuration(duration);
        seiData.setPos(pos);
        seiData.setCurPts(curPts);
        mNotifyHandler.obtainMessage(30, seiData).sendToTarget();
    }

    /**
     * Listeners get a CommonUserData as message 32, and the ad manager, if any, gets the raw
     * arguments directly.
     */
    public void dispatchUserData(int type, byte[] data, int size, String desc) {
        CommonUserData commonUserData = new CommonUserData();
        commonUserData.setUserDataType(type);
        commonUserData.setData(data);
        commonUserData.setDataSize(size);
        commonUserData.setDataDescritionJson(desc);
        mNotifyHandler.obtainMessage(32, commonUserData).sendToTarget();
        if (mAdManager != null) {
            mAdManager.onSeiEventCome(type, data, size, desc);
        }
    }

    /**
     * Non-empty error text updates the mask layer, parsed according to the error code version;
     * version 2 also marks business -200. The mask layer is used without a null check. Message 21
     * always carries the mock flag and the text.
     */
    void dispatchAdPlayInfo(boolean mock, String error) {
        Pair<Boolean, String> pair = new Pair<>(mock, error);
        // update MaskLayer error message for ads
        if (!TextUtils.isEmpty(error)) {
            if (getErrorCodeVersion() == 1) {
                mMaskLayer.updateError(PlayerErrorParser.parseError(error));
            } else if (getErrorCodeVersion() == 2) {
                PlayerErrorInfo errorInfo = PlayerErrorParser.parseCoreError(error);
                errorInfo.setBusiness(-200);
                mMaskLayer.updateError(errorInfo);
            }
        }
        mNotifyHandler.obtainMessage(21, pair).sendToTarget();

    }

    /**
     * Message 1 is queued first. Then the video type follows the ad type and state: type 0 with
     * state 1 sets 1; type 5 with state 1 sets 2 if the current type is 3 and otherwise 1, and
     * with state 0 sets 3; type 2 with state 1 sets 2 and with state 0 sets 3; type 4 with state 1
     * sets 4. For example, a type 5 ad that starts during type 3 sets 2, and its end restores 3.
     * Business code 3 goes out even for null info.
     */
    void dispatchAdStateChange(AdBreakInfo breakInfo) {
        mNotifyHandler.obtainMessage(1, breakInfo).sendToTarget();
        if (breakInfo != null) {
            int type = breakInfo.getType();
            int state = breakInfo.getState();
            if (type == 0 && state == 1) {
                mStateManager.updateVideoType(1);
            } else if (type == 5) {
                if (state == 1) {
                    int curVideoType = mStateManager.getCurrentVideoType();
                    if (curVideoType == 3) {
                        mStateManager.updateVideoType(2);
                    } else {
                        mStateManager.updateVideoType(1);
                    }
                } else if (state == 0) {
                    mStateManager.updateVideoType(3);
                }
            } else if (type == 2) {
                if (state == 1) {
                    mStateManager.updateVideoType(2);
                } else if (state == 0) {
                    mStateManager.updateVideoType(3);
                }
            } else if (type == 4 && state == 1) {
                mStateManager.updateVideoType(4);
            }
        }

        StateDispatcher.dispatchBusiness(mBusinessObservers, 3, breakInfo);
    }

    /**
     * Only ad type 0 reaches business observers, as code 6.
     */
    void dispatchAdDataSource(QYAdDataSource adDataSource) {
        if (adDataSource == null || adDataSource.getAdType() != 0) {
            return;
        }

        StateDispatcher.dispatchBusiness(mBusinessObservers, 6, adDataSource);
    }

    public void setPlayerViewLayout(View view, RelativeLayout.LayoutParams layoutParams) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.addEmbeddedView(view, layoutParams);
        }
    }

    public void setPlayerViewLayoutIndexed(int position, View view, RelativeLayout.LayoutParams layoutParams) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.addCustomView(position, view, layoutParams);
        }
    }

    public void notifyPreAdDownloadStatus(String value) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.notifyPreAdDownloadStatus(value);
        }
    }

    public void setAdMuteState(boolean isMute, boolean isFromUser) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setAdMute(isMute, isFromUser);
            PlayerLog.logDebug("PLAY_SDK", mLogTag, " --setAdMute--, isMute = ", isMute, ", isFromUser = ", isFromUser);
        }
    }

    /**
     * Writes a copied control config only when the scale type differs from the stored one; the
     * proxy resizes in every case.
     */
    public void changeVideoSize(int width, int height, int degree, int videoScaleType, boolean enterFullScreen, int playerOrientation) {
        QYPlayerControlConfig controlConfig = mConfigManager.getConfig().getControlConfig();
        if (controlConfig.getVideoScaleType() != videoScaleType) {
            QYPlayerControlConfig newConfig = new QYPlayerControlConfig.Builder().copyFrom(controlConfig).videoScaleType(videoScaleType).build();
            mConfigManager.updateControlConfig(newConfig);
        }
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.changeVideoSize(width, height, degree, videoScaleType, enterFullScreen, playerOrientation);
        }
    }

    public void setAlbumVideoInfo(PlayerAlbumInfo playerAlbumInfo, PlayerVideoInfo playerVideoInfo) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.updatePlayerAlbumInfo(playerAlbumInfo, playerVideoInfo);
        }
    }

    /**
     * The new state is ignored, and mViewBridge is only told that something changed.
     */
    void onStateChanged(BaseState newState) {
        mViewBridge.onStateChanged();
    }

    public void setPlayerRate(PlayerRate playerRate) {
        if (mMediaPlayerProxy != null) {
            // big cores (1, 5) switch rates in place, other cores reload with a loading notice
            if (mCoreType != 5 && mCoreType != 1) {
                mNotifyHandler.obtainMessage(23, true).sendToTarget();
                mMediaPlayerProxy.switchSystemBitRate(playerRate);
            } else {
                mMediaPlayerProxy.switchBitRate(playerRate);
            }
        }
    }

    /**
     * Hands the data, config and callback to the proxy's next-video preload.
     */
    public void startPlayWithCallback(PlayData playData, QYPlayerConfig playerConfig, IVPlay.IVPlayCallback cb) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.preloadNextVideo(playData, playerConfig, cb);
        }
    }

    public void setSubtitle(Subtitle subtitle) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.changeSubtitle(subtitle);
        }
    }

    public void changeVideoSpeed(int speed) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.changeVideoSpeed(speed);
        }
    }

    public void setAudioTrack(AudioTrack audioTrack) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.changeAudioTrack(audioTrack);
        }
    }

    /**
     * The listener is stored before the capture starts, even after release, when no capture is
     * made.
     */
    public void setCapturePictureListener(ICapturePictureListener cb) {
        mNotifyHandler.mCapturePictureListener = cb;
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.capturePicture();
        }
    }

    /**
     * With an empty tv id and a callback, the callback gets JSON with code and msg through
     * onConvertError, and no capture task is created. With an empty tv id and no callback, the
     * capture still starts.
     */
    public void captureVideo(long playTime, long captureTime, CaptureCallback callback) {
        String tvid = PlayerInfoUtils.getTvId(getPlayerInfo());
        if (TextUtils.isEmpty(tvid) && callback != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", "");
                jsonObject.put("msg", "tvid is empty !");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onConvertError(jsonObject.toString());
            return;
        }
        if (mConvertHelper == null) {
            mConvertHelper = new CaptureTask(mContext, 60);
        }
        mConvertHelper.setCallback(callback);
        mConvertHelper.startCapture(tvid, playTime, captureTime);
    }

    /*NotifyListenerHandler*/
    public QYPlayerController setInitListener(IOnInitListener initListener) {
        mNotifyHandler.mInitListener = initListener;
        return this;
    }

    public QYPlayerController setPreparedListener(IOnPreparedListener preparedListener) {
        mNotifyHandler.mPreparedListener = preparedListener;
        return this;
    }

    /**
     * The handler listener is also called directly by several dispatch methods, besides any queued
     * use.
     */
    public QYPlayerController setPlayerHandlerListener(IPlayerHandlerListener handlerListener) {
        mNotifyHandler.mPlayerHandlerListener = handlerListener;
        return this;
    }

    public QYPlayerController setBufferingListener(IOnBufferingUpdateListener bufferingListener) {
        mNotifyHandler.mBufferingUpdateListener = bufferingListener;
        return this;
    }

    public QYPlayerController setCompletionListener(IOnCompletionListener completionListener) {
        mNotifyHandler.mCompletionListener = completionListener;
        return this;
    }

    public QYPlayerController setErrorListener(IOnErrorListener errorListener) {
        mNotifyHandler.mErrorListener = errorListener;
        return this;
    }

    public QYPlayerController setSeekListener(IOnSeekListener seekListener) {
        mNotifyHandler.mSeekListener = seekListener;
        return this;
    }

    public QYPlayerController setVideoSizeListener(IOnVideoSizeChangedListener videoSizeListener) {
        mNotifyHandler.mVideoSizeChangedListener = videoSizeListener;
        return this;
    }

    public QYPlayerController setTrialWatchingListener(ITrialWatchingListener trialListener) {
        mNotifyHandler.mFreeTrialWatchingListener = trialListener;
        return this;
    }

    public QYPlayerController setLiveListener(ILiveListener liveListener) {
        mNotifyHandler.mLiveListener = liveListener;
        return this;
    }

    public QYPlayerController setTrackInfoListener(IOnTrackInfoUpdateListener trackListener) {
        mNotifyHandler.mTrackInfoListener = trackListener;
        return this;
    }

    public QYPlayerController setAdStateListener(IAdStateListener adListener) {
        mNotifyHandler.mAdStateListener = adListener;
        return this;
    }

    public QYPlayerController setCupidAdStateListener(ICupidAdStateListener adListener) {
        mNotifyHandler.mCupidAdStateListener = adListener;
        return this;
    }

    /**
     * Fills the ad manager's slot only when it has no valid listener yet, so the first one set
     * stays; false is passed as the flag.
     */
    @Deprecated
    public QYPlayerController setAdClickedListenerDeprecated(IAdClickedListener adClicked) {
        if (mAdManager != null) {
            if (!mAdManager.hasValidAdClickedListener()) {
                mAdManager.setAdClickedListener(adClicked, false);
            }
        }
        return this;
    }

    @Deprecated
    public QYPlayerController setAdCommonFetcherDeprecated(IAdCommonParameterFetcher adCommonFetcher) {
        if (mAdManager != null) {
            if (!mAdManager.hasValidAdCommonParameterFetcher()) {
                mAdManager.setAdCommonParameterFetcher(adCommonFetcher, false);
            }
        }
        return this;
    }

    @Deprecated
    public QYPlayerController setAdBusinessListenerDeprecated(IAdBusinessListener adBusiness) {
        if (mAdManager != null) {
            if (!mAdManager.hasValidAdBusinessListener()) {
                mAdManager.setAdBusinessListener(adBusiness, false);
            }
        }
        return this;
    }

    public QYPlayerController setMovieStartListener(IOnMovieStartListener startListener) {
        mNotifyHandler.setMovieStartListener(startListener);
        return this;
    }

    public QYPlayerController setRemoveLoadingListener(IOnRemoveLoadingListener removeLoadingListener) {
        mNotifyHandler.setOnRemoveLoadingListener(removeLoadingListener);
        return this;
    }

    public QYPlayerController setMovieStartParamListener(IOnMovieStartWithParamListener startListener) {
        mNotifyHandler.setMovieStartWithParamListener(startListener);
        return this;
    }

    public QYPlayerController setPreloadSuccessListener(IPreloadSuccessListener preloadSuccessListener) {
        mNotifyHandler.mPreloadSuccessListener = preloadSuccessListener;
        return this;
    }

    public QYPlayerController setVideoProgressListener(IVideoProgressListener videoProgressListener) {
        mNotifyHandler.mVideoProgressListener = videoProgressListener;
        return this;
    }

    public QYPlayerController setBusinessLogicListener(IBusinessLogicListener businessListener) {
        mNotifyHandler.mBusinessLogicListener = businessListener;
        return this;
    }

    public QYPlayerController setPlayStateListener(IPlayStateListener stateListener) {
        mNotifyHandler.mPlayStateListener = stateListener;
        return this;
    }

    public QYPlayerController setPlayDataListener(IPlayDataListener dataListener) {
        mNotifyHandler.mPlayDataListener = dataListener;
        return this;
    }

    public QYPlayerController setContentBuyListener(IContentBuyListener contentBuyListener) {
        mNotifyHandler.mContentBuyListener = contentBuyListener;
        return this;
    }

    public QYPlayerController setSurfaceListener(ISurfaceListener surfaceListener) {
        mNotifyHandler.mSurfaceListener = surfaceListener;
        return this;
    }

    @Deprecated
    public QYPlayerController setInteractAdListenerDeprecated(IInteractADListener listener) {
        if (mAdManager != null) {
            if (!mAdManager.hasValidInteractAdListener()) {
                mAdManager.setInteractAdListener(listener, false);
            }
        }
        return this;
    }

    /**
     * Puts one listener object into the handler's trial, live, init, buffering, completion, error,
     * prepared, seek, size, track, ad state, preload, progress, play state, play data, content
     * buy, surface, business logic and movie-start slots. It leaves the handler listener, the info
     * change listener, the error interceptor and the inner business listener untouched.
     */
    public void setAllListeners(IPlayerListener playerListener) {
        mNotifyHandler.mFreeTrialWatchingListener = playerListener;
        mNotifyHandler.mLiveListener = playerListener;

        mNotifyHandler.mInitListener = playerListener;
        mNotifyHandler.mBufferingUpdateListener = playerListener;
        mNotifyHandler.mCompletionListener = playerListener;
        mNotifyHandler.mErrorListener = playerListener;
        mNotifyHandler.mPreparedListener = playerListener;
        mNotifyHandler.mSeekListener = playerListener;
        mNotifyHandler.mVideoSizeChangedListener = playerListener;

        mNotifyHandler.mTrackInfoListener = playerListener;
        mNotifyHandler.mAdStateListener = playerListener;
        mNotifyHandler.mPreloadSuccessListener = playerListener;
        mNotifyHandler.mVideoProgressListener = playerListener;
        mNotifyHandler.mPlayStateListener = playerListener;
        mNotifyHandler.mPlayDataListener = playerListener;
        mNotifyHandler.mContentBuyListener = playerListener;
        mNotifyHandler.mSurfaceListener = playerListener;

        // Despite its name, this flag only says an ad manager exists.
        boolean viewEquals = mAdManager != null;
        // Ad slots are filled only for client types not blocked in preferences, and only where the
        // ad manager has none yet. The click and cupid slots need the object to implement those
        // interfaces.
        if (viewEquals && isAdsAllowedForClient()) {
            if (!mAdManager.hasValidAdBusinessListener()) {
                mAdManager.setAdBusinessListener(playerListener, false);
            }
            if (!mAdManager.hasValidAdClickedListener() && playerListener instanceof IAdClickedListener) {
                mAdManager.setAdClickedListener((IAdClickedListener) playerListener, false);
            }
            if (!mAdManager.hasValidAdCommonParameterFetcher()) {
                mAdManager.setAdCommonParameterFetcher(playerListener, false);
            }
            if (!mAdManager.hasValidInteractAdListener()) {
                mAdManager.setInteractAdListener(playerListener, false);
            }
            if (!mAdManager.hasValidAdPortraitVideoListener()) {
                mAdManager.setAdPortraitVideoListener(playerListener, false);
            }
        }

        mNotifyHandler.mBusinessLogicListener = playerListener;
        if (playerListener instanceof ICupidAdStateListener) {
            mNotifyHandler.mCupidAdStateListener = ((ICupidAdStateListener) playerListener);
        }
        mNotifyHandler.setMovieStartListener(playerListener);
        mNotifyHandler.setMovieStartWithParamListener(playerListener);
    }

    /**
     * Stored straight on the proxy; ignored after release.
     */
    public QYPlayerController setAdapterCallback(PlayRecordManager adapter) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.playRecordSaver = adapter;
        }
        return this;
    }

    public QYPlayerController setDoPlayInterceptor(ExtendedPlayDataFilter filter) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.playerConfigHolder = filter;
        }
        return this;
    }

    public QYPlayerController setFetchPlayInfoCallback(IFetchPlayInfoCallback fetchPlayInfoCallback) {
        if (mNotifyHandler != null) {
            mNotifyHandler.setFetchPlayInfoCallback(fetchPlayInfoCallback);
        }
        return this;
    }

    public QYPlayerController setVVCollector(VvParamProvider adapter) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setVvParamHandler(adapter);
        }
        return this;
    }

    public QYPlayerController setPreloadWithConfig(NextVideoProvider nextVideoProvider, PreloadCondition condition) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setPreloadWithConfig(nextVideoProvider, condition);
        }

        return this;
    }

    public QYPlayerController setPreloadConfig(PreloadCondition condition) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setPreloadCondition(condition);
        }
        return this;
    }

    public QYPlayerController setFeedPreloadListener(IFeedPreloadListener listener) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.feedPreloadListener = listener;
        }
        return this;
    }

    public void setPlayDataOnly(PlayData playData) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setPlayData(playData);
        }
    }

    /**
     * A null source is ignored, so the previous mask layer stays.
     */
    public void setMaskLayerDataSource(MaskLayerDataSource dataSource) {
        if (dataSource == null) {
            return;
        }
        mMaskLayer = dataSource;
    }

    public void setPlayerInfoChangeListener(IPlayerInfoChangeListener listener) {
        mNotifyHandler.mPlayerInfoChangeListener = listener;

    }

    /**
     * The config manager forwards the change to the proxy it bound under the three listener
     * interfaces.
     */
    public void setPlayerConfig(QYPlayerConfig playerConfig) {
        mConfigManager.updateConfig(playerConfig);
    }

    public void setPlayerEvent(PlayerEvent playerEvent) {
        mConfigManager.setEvent(playerEvent);
    }

    /**
     * 2 starts and 3 pauses through the normal paths. 4 and 5 call setMuteWithIntercept with 1 and
     * 0. 13 and 14 mute and unmute directly. Other codes, or a released controller, return false.
     */
    private boolean handleVolumeCommand(int type) {
        if (mMediaPlayerProxy == null) {
            return false;
        }
        switch (type) {
            case 2: {
                startPlayerImpl();
                return true;
            }
            case 3: {
                pausePlayback();
                return true;
            }
            case 4: {
                mMediaPlayerProxy.setMuteWithIntercept(1);
                PlayerLog.logDebug("PLAY_SDK", mLogTag, "setMuteWithIntercept MUTE_AD");
                return true;
            }
            case 5: {
                mMediaPlayerProxy.setMuteWithIntercept(0);
                PlayerLog.logDebug("PLAY_SDK", mLogTag, "setMuteWithIntercept VOLUME");
                return true;
            }
            case 13: {
                mMediaPlayerProxy.setMute(true);
                PlayerLog.logDebug("PLAY_SDK", mLogTag, "setMute MUTE_AD");
                return true;
            }
            case 14: {
                mMediaPlayerProxy.setMute(false);
                PlayerLog.logDebug("PLAY_SDK", mLogTag, "setMute VOLUME");
                return true;
            }
        }
        return false;
    }

    public void postPlayerInfo(PlayerInfo playerInfo) {
        // The player info is carried by message 37.
        mNotifyHandler.obtainMessage(37, playerInfo).sendToTarget();
    }

    public void setPlayerBoolState(int type, boolean isVideoPause) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.showOrHideAdView(type, isVideoPause);
        }
    }

    public void setPlayerSizeState(boolean isNeedUpdateLayout, int videoScaleWType, int videoScaleHType) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.switchToPipWithSize(isNeedUpdateLayout, videoScaleWType, videoScaleHType);
        }
    }

    public void setPlayerBundle(int key, int flag, Bundle bundle) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.postAdEvent(key, flag, bundle);
        }
    }

    /**
     * Records the new size and queues message 43. The control config is rewritten with an
     * unchanged copy through updateControlConfig. The ad manager is told only when both sides are
     * non-zero. The proxy's viewport follows, and business code 5 carries the size.
     */
    public void onSurfaceChanged(int width, int height) {
        Event2 debugEvent = new Event2("SDK_on_surface_changed");
        debugEvent.putExtra("width", "" + width);
        debugEvent.putExtra("height", "" + height);
        mDebugRecorder.appendEvent(debugEvent);
        mNotifyHandler.obtainMessage(43, new Pair<>(width, height)).sendToTarget();

        QYPlayerControlConfig config = new QYPlayerControlConfig.Builder().copyFrom(mConfigManager.getConfig().getControlConfig()).build();
        mConfigManager.updateControlConfig(config);

        if (mAdManager != null && (width != 0) && !(height == 0)) {
            mAdManager.onSurfaceChanged(width, height);
        }

        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setViewportSize(width, height);
        }
        StateDispatcher.dispatchBusiness(mBusinessObservers, 5, new Pair<>(width, height));
    }

    /**
     * The value is narrowed to int for message 48, so 5000000000 becomes 705032704, while business
     * observers get the full long as code 4 when the key is 3.
     */
    public void postLongPair(int key, long value) {
        Pair<Integer, Integer> pair = new Pair<>(key, (int) value);
        mNotifyHandler.obtainMessage(48, pair).sendToTarget();
        if (key == 3) {
            StateDispatcher.dispatchBusiness(mBusinessObservers, 4, value);
        }
    }

    public void setStatisticsBizInjector(ControlListener controlListener) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setStatisticsListener(controlListener);
        }
    }

    /**
     * A null listener is ignored, so the previous one stays.
     */
    public void setStatisticsCallback(BigCorePingbackListener pingbackListener) {
        if (pingbackListener != null) {
            mPingbackListener = pingbackListener;
        }
    }

    /**
     * Message 49 is queued and PlaybackTracker logs the progress for the current PlayData.
     */
    public void postProgressMessage(long curTime) {
        mNotifyHandler.obtainMessage(49, curTime).sendToTarget();
        PlaybackTracker.onProgress(getPlayData());
    }

    /**
     * Reads comma-separated client type numbers from the adBlockList preference, each parsed with
     * a default of 0. Returns false when the current client type's value is listed. For example,
     * "3,7" with value 7 gives false, and an empty preference gives true.
     */
    private boolean isAdsAllowedForClient() {
        List<Integer> blockedClientTypes = new ArrayList<>();
        String rule = SharedPreferencesFactory.get(QyContext.getAppContext(), "adBlockList", "");
        if (!StringUtils.isEmpty(rule)) {
            String[] blockClientTypes = rule.split(",");
            PlayerLog.logDebug("PLAY_SDK_API", mLogTag, " canInitAdsListener blockNames = ", Arrays.toString(blockClientTypes));
            for (String blockClientType : blockClientTypes) {
                blockedClientTypes.add(StringParser.parseInt(blockClientType, 0));
            }
        }

        IQIYIClientType iqiyiClientType = PlayerStrategy.getInstance().getIQIYIClientType();
        PlayerLog.logDebug("PLAY_SDK_API", mLogTag, " canInitAdsListener clientType = ", iqiyiClientType.getValue());

        boolean can = true;
        for (int i = 0; i < blockedClientTypes.size(); i++) {
            if (blockedClientTypes.get(i) == iqiyiClientType.getValue()) {
                can = false;
                break;
            }
        }
        return can;
    }

    public void setPingbackCallback(PlayStyleInfo styleInfo) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setStatPlayStyle(styleInfo);
        }
    }

    /**
     * Message 58 goes to the front of the queue, so it is handled before anything already queued.
     */
    private void sendUrgentMessage() {
        Message msg = new Message();
        msg.what = 58;
        mNotifyHandler.sendMessageAtFrontOfQueue(msg);
    }

    public void setPlayerCoreRef(ReadyCheck playerCoreReady) {
        mPlayerCore = playerCoreReady;
    }

    /**
     * The factory is given to the proxy; setSystemCoreVPlayInterceptor sets the system-core one
     * instead.
     */
    public void setBigcoreVPlayInterceptor(UriSource uriSource) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setUriSourceFactory(uriSource);
        }
    }

    // core types: 1 big core, 4 system core, 5 simplified big core
    private int computeCoreType() {
        int coreType;
        if (PlayerLog.isDebug() && DebugFlags.enabled) {
            return 4;
        } else if (!DLController.getInstance().checkIsSystemCore()) {
            coreType = 1;
        } else {
            coreType = 4;
        }

        //if simplifiedSo Present, simplfied core will be loaded instead;
        if (DLController.getInstance().checkIsSimplifiedBigCore()) {
            coreType = 5;
        }
        return coreType;
    }

    public QYPlayerController setContentBuyInterceptor(PlayerControl playerControl) {
        mNotifyHandler.mContentBuyInterceptor = playerControl;
        return this;
    }

    /**
     * Stored for a later setQyAd and passed to an ad manager that already exists.
     */
    public void setAdParentContainer(ViewGroup adLayoutContainer) {
        mAdContainer = adLayoutContainer;
        if (mAdManager != null) {
            mAdManager.updateAdParentContainer(adLayoutContainer);
        }
    }

    public void setIntegerPair(Integer key, Integer param) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setViewOffset(key, param);
        }

    }

    public void setIntegerPairObject(Pair<Integer, Integer> pair) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setFullScreenMargin(pair);
        }
    }

    public QYPlayerController setErrorInterceptor(IOnErrorInterceptor errorInterceptor) {
        mNotifyHandler.mOnErrorInterceptor = errorInterceptor;
        return this;
    }

    public void setDrawableArrays(Drawable[] staticDraks, Drawable[] dynamicDraks) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setWaterMarkDrawables(staticDraks, dynamicDraks);
        }
    }

    public void setWaterMarkController(IWaterMarkController waterMarkController) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setWaterMarkController(waterMarkController);
        }
    }

    /**
     * Message 55 carries the action in arg1 and a Change with a false flag, sent through a pooled
     * Message.
     */
    public void postAudioTrackChange(int action, AudioTrack olderTrack, AudioTrack newerTrack) {
        Message message = Message.obtain();
        message.what = 55;
        message.arg1 = action;
        NotifyListenerHandler.Change<AudioTrack> change = new NotifyListenerHandler.Change<>(false, olderTrack, newerTrack);
        message.obj = change;
        mNotifyHandler.sendMessage(message);
    }

    /**
     * Message 54 carries the action in arg1 and a rate Change with a false flag.
     */
    public void postRateChange(int action, PlayerRate oldBitStream, PlayerRate newBitStream) {
        Message message = Message.obtain();
        message.what = 54;
        message.arg1 = action;
        NotifyListenerHandler.Change<PlayerRate> change = new NotifyListenerHandler.Change<>(false, oldBitStream, newBitStream);
        message.obj = change;
        mNotifyHandler.sendMessage(message);
    }

    public void setCustomWaterMarkMargin(int key, int param0, int param1, int param2) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.updateWaterMarkRect(key, param0, param1, param2);
        }
    }

    /**
     * The handler keeps its copy even after release, when the proxy is gone.
     */
    public void setContentBuy(IContentBuy contentBuyWrapper) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setContentBuy(contentBuyWrapper);
        }
        mNotifyHandler.mContentBuy = contentBuyWrapper;
    }

    public void setPlayerStringAttribute(String param0, String param1) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setVvPair(param0, param1);
        }
    }

    /**
     * Calls the play-data listener directly rather than through the queue.
     */
    void dispatchPrepareMovie(long movieId) {
        if (mNotifyHandler.mPlayDataListener != null) {
            mNotifyHandler.mPlayDataListener.onPrepareMovie(movieId);
        }
    }

    /**
     * Calls the preload-success listener directly, synchronously with the caller.
     */
    void dispatchSetNextMovie(long movieId) {
        if (mNotifyHandler.mPreloadSuccessListener != null) {
            mNotifyHandler.mPreloadSuccessListener.onSetNextMovie(movieId);
        }
    }

    public void dispatchPrepareMovieSync(long vsycValue, String debugJson) {
        if (mNotifyHandler.mPlayDataListener != null) {
            mNotifyHandler.mPlayDataListener.onPrepareMovieSync(vsycValue, debugJson);
        }
    }

    public void setNetworkStatus(NetworkStatus status) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.onNetworkChanged(status);
        }
    }

    /**
     * Releases only the proxy's resources; observers, the handler and the proxy reference stay in
     * place.
     */
    public void releasePlayer() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.releaseAll();
        }
    }

    public void setAudioTrackInterceptor(AudioTrackFilter trackFilter) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setCoreListener(trackFilter);
        }
    }

    public void setPlayerIntString(int key, String param) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.applyZoom(key, param);
        }
    }

    public void setCoreViewCallback(PlayerView.PreLogicCallback callback) {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.setVideoSizePreLogic(callback);
        }
    }

    /**
     * Clears the three observer lists and the config manager, then releases the proxy and the
     * main-thread runner before nulling the proxy, context and container. The progress tracker is
     * released, the recorder reset, and the view bridge and debug instance dropped. mNotifyHandler
     * and mStateManager stay in place.
     */
    private void releaseResources() {
        PlayerLog.logDebug("PLAY_SDK", mLogTag, " releaseImpl.");
        mPlayStateObservers.clear();
        mBusinessObservers.clear();
        mLifecycleObservers.clear();
        mConfigManager.clear();

        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.releaseAll();
        }
        if (mMainThreadRunner != null) {
            mMainThreadRunner.release();
        }

        mMediaPlayerProxy = null;
        mContext = null;
        mContainer = null;

        if (mPlayTimer != null) {
            mPlayTimer.release();
        }
        mDebugRecorder.reset();
        mPlayTimer = null;
        mViewBridge = null;
        if (DebugInfoManager.hasInstance(mInstanceId)) {
            DebugInfoManager.removeInstance(mInstanceId);
        }
    }

    /**
     * Both callbacks call static methods of PlayDurationRecord: syncing on pause or stop, and
     * adding the given time each minute.
     */
    private void initRecordTimeListener() {
        mPlayRecordListener = new IPlayRecordTimeListener() {
            @Override
            public void updatePlayTimeOnPauseOrStop() {
                PlayDurationRecord.syncRestLimitation();
            }

            @Override
            public void updatePlayTimePerMinute(int time) {
                PlayDurationRecord.accumulatePlayTime(time);
            }
        };
    }

    /**
     * False when the config or its control section is missing.
     */
    private boolean shouldReceiveUnlockError() {
        if (mConfigManager != null && mConfigManager.getConfig() != null
                && mConfigManager.getConfig().getControlConfig() != null) {
            return mConfigManager.getConfig().getControlConfig().isReceiveUnlockError();
        }
        return false;
    }

    /**
     * Defaults to 2 when the config or its control section is missing. Version 1 selects the
     * PlayerError path and version 2 the PlayerErrorInfo path; other values match neither.
     */
    private int getErrorCodeVersion() {
        int errorVersion = 2;
        if (mConfigManager != null && mConfigManager.getConfig() != null) {
            QYPlayerConfig config = mConfigManager.getConfig();
            if (config != null) {
                QYPlayerControlConfig controlConfig = config.getControlConfig();
                if (controlConfig != null) {
                    errorVersion = controlConfig.getErrorCodeVersion();
                }
            }
        }
        return errorVersion;
    }

    /**
     * Runs on every destroy, even when the rest of the release waits for dispatchReleaseFinish.
     */
    private void releaseMediaPlayerAndHandler() {
        if (mMediaPlayerProxy != null) {
            mMediaPlayerProxy.resetWatermark();
        }
        if (mNotifyHandler != null) {
            mNotifyHandler.release();
        }
    }

    void noOpHook() {
    }
}
