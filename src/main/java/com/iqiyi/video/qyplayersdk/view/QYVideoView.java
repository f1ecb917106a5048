/*
 * Wraps a lazily created QYPlayerController behind a public facade, so callers can configure the
 * player before it exists. Setters store each listener, interceptor and adapter in a field and
 * push it to the controller at once if it already exists; init builds the controller on the first
 * doPlay, tryInit or tryAddSurfaceView and replays the stored values through
 * setMediaPlayerLisener. doPlay records debug events, may return early, applies per-play config
 * overrides, creates the controller if needed and, when the controller reports a pending core
 * load, confirms the core type on a worker thread before doAfterConfirmCoreType stops any active
 * playback and plays. The ConfigManager, the event recorder and the ad container are shared with
 * the controller from its construction. setParentAnchor must come before the first init, and
 * onActivityDestroyed undoes the receiver, network and QoE registrations that init makes.
 */
package com.iqiyi.video.qyplayersdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.LegacyMarker;
import com.iqiyi.video.qyplayersdk.adapter.PlayRecordManager;
import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.iqiyi.video.qyplayersdk.adapter.aux.QoeCallback;
import com.iqiyi.video.qyplayersdk.adapter.aux.QoeCallbackRegistry;
import com.iqiyi.video.qyplayersdk.capture.CaptureCallback;
import com.iqiyi.video.qyplayersdk.contentbuy.IBuyBizController;
import com.iqiyi.video.qyplayersdk.contentbuy.IContentBuy;
import org.teldetix.video.constants.PlayerStyle;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyInfo;
import com.iqiyi.video.qyplayersdk.core.PumaPlayerDecorator;
import com.iqiyi.video.qyplayersdk.core.ReadyCheck;
import com.iqiyi.video.qyplayersdk.core.view.PlayerView;
import com.iqiyi.video.qyplayersdk.cupid.IQYAd;
import com.iqiyi.video.qyplayersdk.cupid.QYAdFacade;
import com.iqiyi.video.qyplayersdk.debug.events.Event2;
import com.iqiyi.video.qyplayersdk.debug.events.EventRecorder;
import com.iqiyi.video.qyplayersdk.debug.events.PlayerEventRecorder;
import com.iqiyi.video.qyplayersdk.debug.manager.DebugInfoManager;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.PlayStyleInfo;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvParamProvider;
import com.iqiyi.video.qyplayersdk.event.BehaviorPingbackSender;
import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;
import com.iqiyi.video.qyplayersdk.player.IFetchPlayInfoCallback;
import com.iqiyi.video.qyplayersdk.player.IPlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PlayStateListener;
import com.iqiyi.video.qyplayersdk.player.PlayerCupidAdController;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.QYPlayerController;
import com.iqiyi.video.qyplayersdk.player.config.ConfigManager;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IBusinessLogicListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.listener.ICupidAdStateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IFeedPreloadListener;
import com.iqiyi.video.qyplayersdk.player.listener.IHeadsetStatusListener;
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
import com.iqiyi.video.qyplayersdk.player.listener.IPreloadSuccessListener;
import com.iqiyi.video.qyplayersdk.player.listener.ISurfaceListener;
import com.iqiyi.video.qyplayersdk.player.listener.ITrialWatchingListener;
import com.iqiyi.video.qyplayersdk.player.listener.IVideoProgressListener;
import com.iqiyi.video.qyplayersdk.player.listener.InnerBussinessListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.player.utils.StateFactory;
import com.iqiyi.video.qyplayersdk.playerapi.AudioTrackFilter;
import com.iqiyi.video.qyplayersdk.playerapi.ExtendedPlayDataFilter;
import com.iqiyi.video.qyplayersdk.playerapi.PlayerControl;
import com.iqiyi.video.qyplayersdk.playerapi.UriSource;
import com.iqiyi.video.qyplayersdk.preload.PreloadCondition;
import com.iqiyi.video.qyplayersdk.receiver.HeadsetBroadcastReceiver;
import com.iqiyi.video.qyplayersdk.statistics.BigCorePingbackListener;
import com.iqiyi.video.qyplayersdk.statistics.ControlListener;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.BuyFreeNetDataReceiver;
import com.iqiyi.video.qyplayersdk.util.NetworkListenerHolder;
import com.iqiyi.video.qyplayersdk.util.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSettingsUtils;
import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.view.masklayer.DefaultMaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.IPlayerMaskLayerManager;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerCallback;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerDataSource;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerInvoker;
import com.iqiyi.acg.videoview.masklayer.MaskLayerListener;
import com.iqiyi.video.qyplayersdk.view.masklayer.ugc.UgcCircle;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.videoview.player.IWaterMarkController;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.net.DetailedNetworkListener;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.utils.StringParser;
import org.velreren.basecore.utils.StringUtils;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.net.NetworkHelper2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.BigCoreLoadLogUtil;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.update.CodecRuntimeStatus;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.android.coreplayer.utils.CupidAdTool;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class QYVideoView {

    @NonNull
    private final Context mContext;
    /**
     * Decimal form of this object's hashCode, for example "12345", used to key the debug info
     * manager and the event recorder and passed to the controller; it separates instances only as
     * far as their hash codes differ.
     */
    @NonNull
    private final String mInstanceId = "" + hashCode();  //QYVideoView实例的标识;
    /**
     * Declared after mInstanceId because field initializers run in source order, so the id is
     * already set here; with id 12345 the tag reads "{Id:12345} {QYVideoView}".
     */
    @NonNull
    private final String TAG = "{Id:" + mInstanceId + "} {" + QYVideoView.class.getSimpleName() + "}";
    /**
     * A single recorder per instance: doPlay resets it for each play, and init hands the same
     * object to the controller, so entries from this facade and from the controller share one
     * timeline.
     */
    @NonNull
    private final EventRecorder mPlayerEventRecorder = new PlayerEventRecorder(mInstanceId);  // 调试信息记录;
    private LegacyMarker mPlayerRateAdapter; // 清晰度相关适配器
    private IPassportAdapter mPassportAdapter;
    /**
     * Must be set by setParentAnchor before init runs; the controller receives it at construction,
     * and this class also uses it directly for view insertion, the background colour and the
     * keep-screen-on flag.
     */
    private ViewGroup mParentView;  // 播放控件容器。
    /**
     * Either supplied through setQyAd or created by reflection in init; init only creates one
     * while this is still null, so setting an ad first suppresses the reflective creation.
     */
    private IQYAd mAd;

    /**
     * Null until init; nearly every public method checks it and returns a neutral default (null,
     * 0, false or an empty string) instead of creating it.
     */
    private QYPlayerController mQYMediaPlayer;
    /**
     * Created in both base constructors, so it is non-null after construction; configuration
     * changes copy the current config through a Builder, change one field and store the rebuilt
     * object here.
     */
    private ConfigManager mConfigManager; // 播放器配置管理器；

    /**
     * The listener fields below are kept so that a listener set before the controller exists is
     * still applied when init calls setMediaPlayerLisener; later setter calls also forward the new
     * value immediately.
     */
    private IOnInitListener mOnInitListener;
    private IOnErrorListener mOnErrorListener;
    private IOnPreparedListener mOnPreparedListener;
    private IOnSeekListener mSeekListener;
    private IOnBufferingUpdateListener mOnBufferingUpdateListener;
    private IOnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private IOnCompletionListener mOnCompletionListener;
    private IAdStateListener mAdStateListener;
    private IAdBusinessListener mAdBusinessListener;
    private IAdClickedListener mAdClickedListener;
    private IAdCommonParameterFetcher mAdCommonParameterFetcher;
    private ICupidAdStateListener mCupidAdStateListener;//Cupid层广告回调
    private IPlayStateListener mPlayStateListener;
    private IPlayDataListener mPlayDataListener;
    private ILiveListener mLiveListener;
    private ITrialWatchingListener mFreeTrialWatchingListener;
    private IOnTrackInfoUpdateListener mTrackInfoListener;
    private IPreloadSuccessListener mPreloadSuccessListener;
    private IVideoProgressListener mProgressChangeListener;
    private IContentBuyListener mContentBuyListener;
    private IBusinessLogicListener mIBusinessLogicListener;
    /**
     * Not forwarded by its setter; capturePicture hands it to the controller only at capture time.
     */
    private ICapturePictureListener mCapturePictureListener;
    private CaptureCallback mIConvertVideoListener;
    private IPlayerInfoChangeListener mPlayerInfoChangeListener;
    private IFeedPreloadListener mFeedPreLoadListener;
    private IInteractADListener mIInteractADListener;
    private IFetchPlayInfoCallback mFetchPlayInfoCallback;
    private ISurfaceListener mSurfaceListener;
    private IWaterMarkController mWaterMarkController; // 角标控制器
    private IPlayerHandlerListener mPlayerHandlerListener;
    private IPlayRecordTimeListener mPlayRecordTimeListener;
    /**
     * Built once by registerHeadsetListener and wrapped in the headset broadcast receiver.
     */
    private IHeadsetStatusListener mHeadsetStatusListener;
    private IOnErrorInterceptor mOnErrorInterceptor;

    private IOnMovieStartListener mOnMovieStartListener;
    private IOnMovieStartWithParamListener mOnMovieStartWithParamListener;
    private IOnRemoveLoadingListener mOnRemoveLoadingListener;

    /**
     * The interceptor fields are passed to the controller constructor in init and forwarded again
     * by their setters; mDoPlayInterceptor is also consulted by doPlay itself before any
     * controller exists.
     */
    private AudioTrackFilter mAudioTrackInterceptor;
    private ExtendedPlayDataFilter mDoPlayInterceptor;
    private PlayerControl mContentBuyInterceptor;
    private UriSource mBigcoreVPlayInterceptor;
    private UriSource mSystemCoreVplayInterceptor;
    /**
     * When null at the time setContentBuy(null) or setPlayerListener with a non-null listener is
     * called, initContentBuy builds a default by reflection; it can stay null if that reflection
     * fails.
     */
    private IContentBuy mContentBuy;    //付费业务管理类
    /**
     * Registered with QoeCallbackRegistry at most once, in init, and unregistered and cleared in
     * onActivityDestroyed.
     */
    private QoeCallback mQoeCallback; // QOE采集

    private VvParamProvider mVVCollector;
    private PlayStyleInfo mPlayVVSource;
    private BigCorePingbackListener mStatisticsListener;
    private ControlListener mStatisticBizInjector;
    private PlayRecordManager mPlayerRecordAdapter;
    private PlayerDefaultListener mPlayerDefaultListener;
    private MaskLayerDataSource mMaskLayerDataSource;
    private IPlayerMaskLayerManager mPlayerMaskLayerManager;
    private MaskLayerInvoker mMaskLayerInvoker;

    /**
     * Read by getNullablePlayerInfo together with the flag below; doPlay and reset both clear it.
     */
    private PlayerInfo mOriginalPlayerInfo;      // store original Player Info, not modified by QYPlayerController.
    private boolean mIsInterceptedThisPlay = false; // Record whether last doPlay is intercepted.

    /**
     * Forwarded through setPlayerCoreRef, immediately if the controller exists and otherwise in
     * init.
     */
    private ReadyCheck mBigCoreBizEventInvoker;
    /**
     * Holds only the latest network-change job; a newer network change cancels the previous job
     * before posting its own, and onActivityDestroyed cancels it.
     */
    private AsyncJob mAsyncJob; // 配合 mSimpleNetWorkListener 使用;
    /**
     * Both this holder and the receiver below are registered with the same
     * DetailedNetworkListener; the holder is keyed by this object's hashCode for both registration
     * and removal.
     */
    private NetworkListenerHolder mSimpleNetWorkListener;
    private BuyFreeNetDataReceiver mBuyFreeNetDataReceiver;

    /**
     * Non-null means it was handed to Context.registerReceiver; it is cleared only after a
     * successful unregister.
     */
    private HeadsetBroadcastReceiver mHeadsetBroadcastReceiver;

    /**
     * Volatile so that a container written by one thread is seen by init, addViewBelowAdUI and the
     * getter on another thread.
     */
    private volatile ViewGroup mAdParentContainer; //广告容器

    /**
     * @param context 上下文
     */
    public QYVideoView(@NonNull Context context) {

        // Only this constructor registers the recorder with the debug info manager; the
        // passport-adapter constructor skips this step.
        if (PlayerLog.isDebug()) {
            DebugInfoManager.getInstance(mInstanceId).setCallback(mPlayerEventRecorder);   // 记录每个播放器的事件
        }

        // Finishes any deferred loading before the player environment is used, so later calls in
        // the constructor and in init see the loaded state.
        if (QYAppFacede.getInstance().getLazyLoder().needLoad()) {
            QYAppFacede.getInstance().getLazyLoder().ensureLoaded();
        }

        // All later receiver registrations, preference reads and reflective constructors use this
        // returned context rather than the one passed in.
        mContext = PlayerEnvironmentHelper.getOriginalAppContext(context);

        // 遮罩层数据源初始化
        mMaskLayerDataSource = new DefaultMaskLayerDataSource();
        // 配置管理器
        mConfigManager = new ConfigManager();
    }

    /**
     * Same setup as the single-argument constructor plus the passport adapter; when the adapter is
     * null, init later falls back to PlayerPassportUtils.
     */
    public QYVideoView(@NonNull Context context, final IPassportAdapter passportAdapter) {
        if (QYAppFacede.getInstance().getLazyLoder().needLoad()) {
            QYAppFacede.getInstance().getLazyLoder().ensureLoaded();
        }

        mContext = PlayerEnvironmentHelper.getOriginalAppContext(context);
        // 適配層
        mPassportAdapter = passportAdapter;

        // 遮罩层数据源初始化
        mMaskLayerDataSource = new DefaultMaskLayerDataSource();
        // 配置管理器
        mConfigManager = new ConfigManager();
    }

    /**
     * Delegates first so mConfigManager exists, then applies the given config on top.
     */
    public QYVideoView(@NonNull Context context, final QYPlayerConfig config) {
        this(context);
        mConfigManager.updateConfig(config);
    }

    /**
     * Same ordering as the constructor above: base setup first, then the config update.
     */
    public QYVideoView(@NonNull Context context, final IPassportAdapter passportAdapter,
                final QYPlayerConfig config) {
        this(context, passportAdapter);
        mConfigManager.updateConfig(config);
    }

    /**
     * Replaces the configuration through the shared manager; because the controller receives the
     * same manager, a running controller can observe the change.
     */
    public QYVideoView setQYPlayerConfig(@NonNull final QYPlayerConfig config) {
        mConfigManager.updateConfig(config);
        return this;
    }

    /**
     * Listener setters follow one pattern: keep the value for init to replay, and forward it right
     * away when the controller already exists; before init nothing else happens.
     */
    public QYVideoView setOnInitListener(IOnInitListener listener) {
        mOnInitListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setInitListener(mOnInitListener);
        }
        return this;
    }

    public QYVideoView setOnPreparedListener(IOnPreparedListener preparedListener) {
        mOnPreparedListener = preparedListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPreparedListener(mOnPreparedListener);
        }
        return this;
    }

    /**
     * This listener is also used directly by doPlay to report the simplified-core error, which
     * happens even when no controller was ever created.
     */
    public QYVideoView setOnErrorListener(IOnErrorListener errorListener) {
        mOnErrorListener = errorListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setErrorListener(mOnErrorListener);
        }
        return this;
    }

    public QYVideoView setOnSeekListener(IOnSeekListener onSeekListener) {
        this.mSeekListener = onSeekListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setSeekListener(onSeekListener);
        }
        return this;
    }

    public QYVideoView setOnBufferingUpdateListener(IOnBufferingUpdateListener bufferingUpdateListener) {
        mOnBufferingUpdateListener = bufferingUpdateListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setBufferingListener(mOnBufferingUpdateListener);
        }
        return this;
    }

    public QYVideoView setOnVideoSizeChangedListener(IOnVideoSizeChangedListener videoSizeChangedListener) {
        mOnVideoSizeChangedListener = videoSizeChangedListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setVideoSizeListener(mOnVideoSizeChangedListener);
        }
        return this;
    }

    public QYVideoView setOnCompletionListener(IOnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setCompletionListener(mOnCompletionListener);
        }
        return this;
    }

    /**
     * 设置广告状态的监听器
     *
     * @param adStateListener 监听器
     */
    public QYVideoView setAdStateListener(IAdStateListener adStateListener) {
        // onActivityDestroyed nulls this field, so a later init would not replay it; a controller
        // that already received it keeps its own reference.
        this.mAdStateListener = adStateListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdStateListener(mAdStateListener);
        }
        return this;
    }

    /**
     * 设置广告业务逻辑的监听器
     *
     * @param adBusinessListener 监听器
     */
    @Deprecated
    public QYVideoView setAdBusinessListener(IAdBusinessListener adBusinessListener) {
        // Forwarded through the controller's deprecated ad-business setter and replayed the same
        // way in init; onActivityDestroyed also nulls this field.
        this.mAdBusinessListener = adBusinessListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdBusinessListenerDeprecated(adBusinessListener);
        }
        return this;
    }

    /**
     * 设置广告点击监听器
     *
     * @param adClickedListener 监听器
     */
    @Deprecated
    public QYVideoView setAdClickedListener(IAdClickedListener adClickedListener) {
        // Replayed in init through setAdClickedListenerDeprecated, like the other deprecated ad
        // hooks.
        this.mAdClickedListener = adClickedListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdClickedListenerDeprecated(adClickedListener);
        }
        return this;
    }

    /**
     * 设置AdsClient数据获取的监听器
     *
     * @param adCommonParameterFetcher 监听器
     */
    @Deprecated
    public QYVideoView setAdCommonParameterFetcher(IAdCommonParameterFetcher adCommonParameterFetcher) {
        // Replayed in init through setAdCommonFetcherDeprecated.
        this.mAdCommonParameterFetcher = adCommonParameterFetcher;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdCommonFetcherDeprecated(adCommonParameterFetcher);
        }
        return this;
    }

    /**
     * 设置Cupid广告状态的监听器
     *
     * @param cupidAdStateListener 监听器
     */
    public QYVideoView setCupidAdStateListener(ICupidAdStateListener cupidAdStateListener) {
        this.mCupidAdStateListener = cupidAdStateListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setCupidAdStateListener(mCupidAdStateListener);
        }
        return this;
    }

    /**
     * 设置播放状态的监听器
     *
     * @param playStateListener 监听器
     */
    public QYVideoView setPlayStateListener(IPlayStateListener playStateListener) {
        this.mPlayStateListener = playStateListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayStateListener(playStateListener);
        }
        return this;
    }

    /**
     * 设置播放回调监听
     *
     * @param playDataChangedListener 监听器
     */
    public QYVideoView setPlayDataListener(IPlayDataListener playDataChangedListener) {
        mPlayDataListener = playDataChangedListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayDataListener(playDataChangedListener);
        }
        return this;
    }


    /**
     * 设置直播时的一些控制监听器
     *
     * @param liveListener 监听器
     */
    public QYVideoView setLiveListener(ILiveListener liveListener) {
        this.mLiveListener = liveListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setLiveListener(liveListener);
        }
        return this;
    }

    /**
     * 设置免费试看的监听器
     *
     * @param freeTrialWatchingListener 监听器
     */
    public QYVideoView setFreeTrialWatchingListener(ITrialWatchingListener freeTrialWatchingListener) {
        this.mFreeTrialWatchingListener = freeTrialWatchingListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setTrialWatchingListener(freeTrialWatchingListener);
        }
        return this;
    }

    /**
     * 设置码率回调的监听器
     *
     * @param trackInfoListener 监听器
     */
    public QYVideoView setTrackInfoListener(IOnTrackInfoUpdateListener trackInfoListener) {
        this.mTrackInfoListener = trackInfoListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setTrackInfoListener(trackInfoListener);
        }
        return this;
    }

    /**
     * 设置预加载的监听器
     *
     * @param preloadSuccessListener 监听器
     */
    public QYVideoView setPreloadSuccessListener(IPreloadSuccessListener preloadSuccessListener) {
        this.mPreloadSuccessListener = preloadSuccessListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPreloadSuccessListener(preloadSuccessListener);
        }
        return this;
    }

    /**
     * 设置videoProgress变化的监听器
     *
     * @param videoProgressListener 监听器
     */
    public QYVideoView setVideoProgressChangeListener(IVideoProgressListener videoProgressListener) {
        this.mProgressChangeListener = videoProgressListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setVideoProgressListener(videoProgressListener);
        }
        return this;
    }

    /**
     * 设置业务逻辑的监听器
     *
     * @param businessLogicListener 监听器
     */
    public QYVideoView setBusinessLogicListener(IBusinessLogicListener businessLogicListener) {
        this.mIBusinessLogicListener = businessLogicListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setBusinessLogicListener(mIBusinessLogicListener);
        }
        return this;
    }

    /**
     * 设置获取截屏回调的监听器，注意该方法只是设置获取截屏回调监听，你还需要通过{@link #capturePicture()} 方法获取
     *
     * @param capturePictureListener 监听器
     */
    public QYVideoView setCapturePictureListener(ICapturePictureListener capturePictureListener) {
        // Only stored; capturePicture is the call that passes it on, falling back to the default
        // player listener when this is null.
        this.mCapturePictureListener = capturePictureListener;
        return this;
    }

    /**
     * 设置转视频回调的监听器
     *
     * @param listener 监听器
     */
    public QYVideoView setConvertVideoListener(CaptureCallback listener) {
        // Only stored; captureVideo reads it and falls back to the default player listener when it
        // is null.
        this.mIConvertVideoListener = listener;
        return this;
    }

    /**
     * 设置播放状态发生变化的监听器
     *
     * @param playerInfoChangeListener 监听器
     */
    public QYVideoView setPlayerInfoChangeListener(IPlayerInfoChangeListener playerInfoChangeListener) {
        mPlayerInfoChangeListener = playerInfoChangeListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerInfoChangeListener(playerInfoChangeListener);
        }
        return this;
    }

    /**
     * 设置FeedPreloadListener
     */
    public QYVideoView setFeedPreloadListener(IFeedPreloadListener feedPreLoadListener) {
        // Unlike most listeners, init replays this one only when it is non-null.
        mFeedPreLoadListener = feedPreLoadListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setFeedPreloadListener(feedPreLoadListener);
        }
        return this;
    }

    /**
     * 设置点播或直播信息数据的获取请求回调
     */
    public QYVideoView setFetchPlayInfoCallback(IFetchPlayInfoCallback callback){
        this.mFetchPlayInfoCallback = callback;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setFetchPlayInfoCallback(callback);
        }
        return this;
    }

    @Deprecated
    public QYVideoView setInteractAdListener(IInteractADListener listener) {
        this.mIInteractADListener = listener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setInteractAdListenerDeprecated(listener);
        }
        return this;
    }

    /**
     * 设置SurfaceView变化监听器
     */
    public QYVideoView setSurfaceListener(ISurfaceListener surfaceListener) {
        // Replayed in init with the other view-related hooks.
        mSurfaceListener = surfaceListener;

        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setSurfaceListener(mSurfaceListener);
        }
        return this;
    }

    /**
     * 设置接收信息的监听器
     *
     * @param handlerListener 监听器
     */
    public QYVideoView setPlayerHandlerListener(IPlayerHandlerListener handlerListener) {
        this.mPlayerHandlerListener = handlerListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerHandlerListener(mPlayerHandlerListener);
        }
        return this;
    }

    /**
     * 设置收藏历史的监听器
     *
     * @param playRecordTimeListener 监听器
     */
    public QYVideoView setPlayRecordTimeListener(IPlayRecordTimeListener playRecordTimeListener) {
        // Only stored on this object; it is neither forwarded by this setter nor replayed in init.
        this.mPlayRecordTimeListener = playRecordTimeListener;
        return this;
    }

    public QYVideoView setOnErrorInterceptor(IOnErrorInterceptor interceptor) {
        mOnErrorInterceptor = interceptor;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setErrorInterceptor(mOnErrorInterceptor);
        }
        return this;
    }

    /**
     * 用于获取部分业务数据
     */
    public QYVideoView setBigCoreBizEventInvoker(final ReadyCheck bizEventInvoker) {
        // init re-applies it only when non-null, through setPlayerCoreRef.
        mBigCoreBizEventInvoker = bizEventInvoker;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerCoreRef(bizEventInvoker);
        }
        return this;
    }

    /**
     * 设置业务变记音轨的拦截器
     *
     * @param audioTrackInterceptor 拦截器
     */
    public QYVideoView setAudioTrackInterceptor(AudioTrackFilter audioTrackInterceptor) {
        mAudioTrackInterceptor = audioTrackInterceptor;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAudioTrackInterceptor(mAudioTrackInterceptor);
        }
        return this;
    }

    /**
     * 设置业务doPlay拦截器
     *
     * @param doPlayInterceptor 拦截器
     */
    public QYVideoView setDoPlayInterceptor(ExtendedPlayDataFilter doPlayInterceptor) {
        // doPlay checks this interceptor itself before creating the controller, and
        // doAfterConfirmCoreType pushes the current value again right before playMovie.
        mDoPlayInterceptor = doPlayInterceptor;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setDoPlayInterceptor(mDoPlayInterceptor);
        }
        return this;
    }

    public ExtendedPlayDataFilter getDoPlayInterceptor() {
        return mDoPlayInterceptor;
    }

    /**
     * 设置业务付费检查拦截器
     *
     * @param contentBuyInterceptor 拦截器
     */
    @Deprecated
    public void setContentBuyInterceptor(PlayerControl contentBuyInterceptor) {
        mContentBuyInterceptor = contentBuyInterceptor;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setContentBuyInterceptor(mContentBuyInterceptor);
        }
    }

    public PlayerControl getContentBuyInterceptor() {
        return mContentBuyInterceptor;
    }

    /**
     * 设置大核地址获取拦截器
     *
     * @param bigcoreVPlayInterceptor 拦截器
     */
    public QYVideoView setBigcoreVPlayInterceptor(UriSource bigcoreVPlayInterceptor) {
        // Also passed directly to the QYPlayerController constructor in init.
        mBigcoreVPlayInterceptor = bigcoreVPlayInterceptor;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setBigcoreVPlayInterceptor(mBigcoreVPlayInterceptor);
        }
        return this;
    }

    public QYVideoView setSystemCoreVPlayInterceptor(UriSource systemCoreVplayInterceptor) {
        mSystemCoreVplayInterceptor = systemCoreVplayInterceptor;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setSystemCoreVPlayInterceptor(mSystemCoreVplayInterceptor);
        }
        return this;
    }

    /**
     * Returns whichever interceptor the controller reports, not a field of this class; null before
     * init.
     */
    public UriSource getVPlayInterceptor() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getVPlayInterceptor();
        }
        return null;
    }

    public QYVideoView setOnMovieStartListener(IOnMovieStartListener onMovieStartListener) {
        mOnMovieStartListener = onMovieStartListener;

        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setMovieStartListener(onMovieStartListener);
        }
        return this;
    }

    public QYVideoView setOnMovieStartWithParamListener(IOnMovieStartWithParamListener onMovieStartWithParamListener) {
        mOnMovieStartWithParamListener = onMovieStartWithParamListener;

        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setMovieStartParamListener(onMovieStartWithParamListener);
        }
        return this;
    }

    public QYVideoView setOnRemoveLoadingListener(IOnRemoveLoadingListener onRemoveLoadingListener) {
        mOnRemoveLoadingListener = onRemoveLoadingListener;

        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setRemoveLoadingListener(onRemoveLoadingListener);
        }
        return this;
    }

    /**
     * 设置付费业务管理类，为null时通过反射创建默认实现
     *
     * @param contentBuy 付费业务管理类
     */
    public void setContentBuy(@Nullable IContentBuy contentBuy) {
        // Passing null asks for the reflectively built default; if that creation fails,
        // mContentBuy stays null and nothing is forwarded to the controller.
        mContentBuy = contentBuy;
        if (mContentBuy == null) {
            initContentBuy();
        }
        if (mQYMediaPlayer != null) {
            if (null != mContentBuy) {
                mQYMediaPlayer.setContentBuy(mContentBuy);
            }
        }
    }

    public IContentBuy getContentBuy() {
        return mContentBuy;
    }

    /**
     * Prefers the controller's listener once it exists; before init it falls back to the local
     * field, which this class only reads.
     */
    public IContentBuyListener getContentBuyListener() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getContentBuyListener();
        }
        return mContentBuyListener;
    }

    /**
     * 往QYVideoView内部添加一个View
     *
     * @param view   view
     * @param params param
     */
    public void addEmbeddedViewOnAdUI(View view, RelativeLayout.LayoutParams params) {
        // Forwards to setPlayerViewLayout; before init the view is not kept, so it is simply not
        // added.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerViewLayout(view, params);
        }
    }

    /**
     * 从QYVideoView中删除添加的View
     */
    public void clearEmbeddedViewFromAdUI() {
        // Only calls the controller's pausePlayerCore; nothing is removed by this class itself.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.pausePlayerCore();
        }
    }


    /**
     * 对外提供截图的功能
     * 需要首先调用{@link #setCapturePictureListener(ICapturePictureListener)}注册相关回调
     */
    public void capturePicture() {
        // Chooses the registered capture listener, else the default player listener set by
        // setPlayerListener or setNextPlayerListener; if both are null, null is handed on.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setCapturePictureListener(mCapturePictureListener == null ? mPlayerDefaultListener : mCapturePictureListener);
        }
    }

    /**
     * 对外提供转视频的功能
     * 需要首先调用{@link #setConvertVideoListener(CaptureCallback)}注册相关回调
     *
     * @param start 截取视频时长的起点时间
     * @param end   截取视频时长的终点时间
     */
    public void captureVideo(long start, long end) {
        if (this.mQYMediaPlayer != null) {
            // Same listener fallback as capturePicture; start and end are passed through
            // unchanged.
            mQYMediaPlayer.captureVideo(start, end, mIConvertVideoListener == null ? mPlayerDefaultListener : mIConvertVideoListener);
        }
    }

    /* 广告相关的接口 */

    /**
     * 注意：非必要不要在使用
     */
    @Deprecated
    public void notifyAdViewVisible() {
        // Forwards to stopBackgroundPlayback; the matching visible/invisible pair below calls
        // startBackgroundPlayback.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.stopBackgroundPlayback();
        }
    }

    /**
     * 注意：非必要不要在使用
     */
    public void notifyAdViewInvisible() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.startBackgroundPlayback();
        }
    }

    public void notifyPreAdDownloadStatus(String status) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.notifyPreAdDownloadStatus(status);
        }
    }

    /**
     * 获取广告对外操作的触发接口
     *
     * @return 触发接口
     */
    public PlayerCupidAdController getAdInvoker() {
        // Returns the controller's player adapter, or null before init.
        return mQYMediaPlayer != null ? mQYMediaPlayer.getPlayerAdapter() : null;
    }

    @Deprecated
    public QYAdFacade getQyAdFacade() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getQYAdFacade();
        }
        return null;
    }

    /**
     * Returns the stored ad, which is null until setQyAd or until init creates one.
     */
    public IQYAd getQYAd() {
        return mAd;
    }

    /**
     * Setting an ad before init keeps init from creating one by reflection, because init only does
     * so while mAd is null.
     */
    public void setQyAd(IQYAd ad) {
        this.mAd = ad;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setQyAd(ad);
        }
    }

    /**
     * 广告容器
     */
    public QYVideoView setAdParentContainer(ViewGroup adParentContainer) {
        // The container is stored even before init; init passes it to the controller constructor
        // and then calls this setter again so the controller receives it through both paths.
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", TAG, ". setAdParentContainer: ", adParentContainer, " mQYMediaPlayer null ? ", mQYMediaPlayer == null);
        mAdParentContainer = adParentContainer;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdParentContainer(adParentContainer);
        }
        return this;
    }

    public ViewGroup getAdParentContainer() {
        return mAdParentContainer;
    }

    /**
     * 将view插入到广告容器或播放控件容器的底层
     *
     * @param view 需要插入的view
     */
    public void addViewBelowAdUI(View view) {
        // A missing parent anchor throws only in debug builds; in release builds the call returns
        // without adding the view.
        if (mParentView == null) {
            if (PlayerLog.isDebug()) {
                throw new RuntimeException("mParentView is null! ");
            } else {
                return;
            }
        }

        // The ad container, when set, takes precedence over the parent view as the place to insert
        // the view.
        ViewGroup parentContainer = getAdParentContainer();
        if (parentContainer != null) {
            if (parentContainer.getChildCount() > 0) {
                // Index 0 puts the view underneath the container's existing children; for an empty
                // container it is simply appended.
                parentContainer.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                parentContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            if (mParentView.getChildCount() > 0) {
                // If the first child is the render surface, inserting at index 1 keeps the video
                // underneath; for example children [TextureView, A] become [TextureView, view, A].
                if (mParentView.getChildAt(0) instanceof SurfaceView || mParentView.getChildAt(0) instanceof TextureView) {
                    mParentView.addView(view, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    // Without a render surface at the bottom, index 0 puts the new view beneath
                    // everything else.
                    mParentView.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            } else {
                mParentView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * 移除通过{@link #addViewBelowAdUI(View)}插入的view
     *
     * @param view 需要移除的view
     */
    public void removeViewBelowAdUI(View view) {
        // The container is looked up again at call time, so the view is removed from whichever
        // group is current now.
        if (mParentView == null) {
            return;
        }
        ViewGroup parentContainer = getAdParentContainer();
        if (parentContainer != null) {
            parentContainer.removeView(view);
        } else {
            mParentView.removeView(view);
        }
    }

    /* END --- 广告相关接口 ---END */

    @Deprecated
    public void setShowVideoOriginSize4WaterMark(int mShowVideoOriginWidth, int mShowVideoOriginHeight) {
    }

    @Deprecated
    public static void openMptcp(boolean isOpen) {

    }

    /**
     * Only stores the view; a controller already created keeps the parent it received at
     * construction, so a later change here affects only this class's direct uses.
     */
    public QYVideoView setParentAnchor(ViewGroup parentView) {
        this.mParentView = parentView;
        return this;
    }

    /**
     * The config is applied before delegating, so the play started below already uses it.
     */
    public void doPlay(PlayData data, QYPlayerConfig config) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --doPlay--, with config.");
        mConfigManager.updateConfig(config);
        doPlay(data);
    }

    /**
     * 如果播放器没有被创建，会创建播放器并播放
     *
     * @param data 播放数据
     */
    public void doPlay(PlayData data) {
        // Cleared before any early return, so a play that is not intercepted never reports the
        // previous play's intercepted info.
        mIsInterceptedThisPlay = false;
        mOriginalPlayerInfo = null;
        // Clear debug event info.
        mPlayerEventRecorder.reset();
        // After the reset, three events are recorded in this order: initProcess with the
        // elapsed-time stamp, onCreate with the last-event stamp, then doPlay.
        mPlayerEventRecorder.recordEvent(getProcessRecorderEvent(data));
        mPlayerEventRecorder.recordEvent(getOnCreateRecorderEvent(data));
        mPlayerEventRecorder.recordEvent(getDoPlayRecorderEvent(data));

        if (PlayerLog.isDebug()) {
            // 传递 playdata 数据
            DebugInfoManager.getInstance(mInstanceId).setPlayData(data);
        }

        // All four conditions must hold, starting with a ctype of 3; the play is then refused
        // before any controller exists.
        boolean isSimpleCore = data.getCtype() == 3
                && DLController.getInstance().checkIsSimplifiedBigCore()
                && DLController.getInstance().getPlayCoreStatus().isExcludeLiveLib()
                && StringUtils.isEmpty(DLController.getInstance().getPlayCoreStatus().getCustomSimpleCorePath());
        if (isSimpleCore) {
            // The error is delivered through the listener with business code -300; with no error
            // listener set the play ends silently.
            if (mOnErrorListener != null) {
                PlayerErrorInfo playerErrorInfo = PlayerErrorInfo.createUnknownError();
                playerErrorInfo.setBusiness(-300);
                mOnErrorListener.onErrorV2(playerErrorInfo);
            }
            return;
        }

        // A cloud-cinema value of 2 ends the call after logging, with no controller work and no
        // error callback.
        if(data.getCloudCinema() == 2) {
            //is cloudCinema no-video case
            PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "is cloudCinema no-video case. skip doplay");
            return;
        }

        // 使用拦截器拦截业务用doPlay
        if (mDoPlayInterceptor != null && (!data.isNotInterceptDoPlay()) && mDoPlayInterceptor.accept(data)) {
            // mIsIntercepted 记录是否被截获，用于兼容{@link #getNullablePlayerInfo()}接口。
            mIsInterceptedThisPlay = true;
            // Store original playerInfo
            mOriginalPlayerInfo = PlayerInfoUtils.fromPlayData(data);
            PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "intercept! return.");
            return;
        }

        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --doPlay--. ", data, ", current state = ", getCurrentState());

        // This section is closed by the endSection at the end of doAfterConfirmCoreType; init
        // opens and closes its own nested section in between.
        TraceUtils.beginSection("doPlay");

        // The override is written into the shared config and stays there for later plays until
        // some other call replaces the config.
        if (!data.isUploadVV()) {
            QYPlayerConfig playerConfig = mConfigManager.getConfig();
            QYPlayerStatisticsConfig statisticsConfig = new QYPlayerStatisticsConfig.Builder()
                    .copyFrom(playerConfig.getStatisticsConfig())
                    .isNeedUploadVV(false).build();
            playerConfig = new QYPlayerConfig.Builder().copyFrom(playerConfig)
                    .statisticsConfig(statisticsConfig).build();
            mConfigManager.updateConfig(playerConfig);
        }

        // 业务层通过setPlayData传入储存断点，并且配置优先级为业务层大于播放器，然后同步数据给播放器核心层
        if (data.isSaveRc() != mConfigManager.getConfig().getPlayerRecordConfig().isSavePlayerRecord()) {
            QYPlayerConfig playerConfig = mConfigManager.getConfig();
            QYPlayerRecordConfig storeConfig = new QYPlayerRecordConfig.Builder()
                    .copyFrom(playerConfig.getPlayerRecordConfig())
                    .isSavePlayerRecord(data.isSaveRc()).build();

            QYPlayerConfig newState = new QYPlayerConfig.Builder().copyFrom(playerConfig)
                    .playerRecordConfig(storeConfig).build();
            mConfigManager.updateConfig(newState);
        }

        // Only the first play creates the controller; later plays reuse it, including after
        // stopPlayback.
        if (mQYMediaPlayer == null && mContext != null) {
            init(data);
        }

        // judge by current VideoView state
        boolean isLazyConfirmPlayCoreType = mQYMediaPlayer != null && mQYMediaPlayer.isCoreLoadPending();
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " doPlay isLazyConfirmPlayCoreType = ", isLazyConfirmPlayCoreType);
        if (isLazyConfirmPlayCoreType) {
            if (mQYMediaPlayer != null) {
                // The origin play data is handed over before deferring, so the controller already
                // knows the pending play.
                mQYMediaPlayer.updateOriginPlayData(data);
            }

            final Object execute = new Runnable() {
                @Override
                public void run() {
                    doAfterConfirmCoreType(data);
                }
            };

            // Paired with the recordEnd at the start of doAfterConfirmCoreType, which measures the
            // wait for the core.
            mPlayerEventRecorder.recordBegin("lazyConfirmCore");
            // On the main thread with the library not yet loaded, this returns at once and the
            // play runs later on a new thread.
            lazyConfirmPlayCoreType((Runnable) execute);

        } else {
            doAfterConfirmCoreType(data);
        }
    }

    /**
     * Does not create the controller; before init the call has no effect.
     */
    public void doReplayLive(PlayData data) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.replayLive(data);
        }
    }

    /**
     * 对外提供调整音量大小的接口
     *
     * @param leftVolume  左声道音量
     * @param rightVolume 右声道音量
     */
    public void setVolume(int leftVolume, int rightVolume) {
        if (mQYMediaPlayer != null) {
            // The two volume values are forwarded unchanged to setPlayerSize.
            mQYMediaPlayer.setPlayerSize(leftVolume, rightVolume);
            return;
        }
    }

    /**
     * 动态替换全屏水印
     */
    public void dynamicReplaceWaterMarkResoure(Drawable[] drawable1, Drawable[] drawable2) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setDrawableArrays(drawable1, drawable2);
        }
    }

    public void setCustomWaterMarkMargin(int left, int top, int right, int bottom) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setCustomWaterMarkMargin(left, top, right, bottom);
        }
    }

    /**
     * Creates the mask layer manager first; if the reflective creation fails, the manager stays
     * null and the call is skipped.
     */
    public void addCustomMaskLayerOnPlayer(int layerType, boolean isShow, ViewGroup layerLayout, RelativeLayout customLayout) {
        initMaskLayerManager();
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.addCustomMaskLayerOnPlayer(layerType, isShow, layerLayout, customLayout);
        }
    }

    /**
     * 在遮罩层上添加自定义的view
     *
     * @param layerType          标示层次类型
     * @param customView         要显示的View
     * @param layoutReferenceIds 布局参数
     */
    public void addCustomViewOnMaskLayerSet(int layerType, int moveableViewType, View customView, RelativeLayout.LayoutParams layoutReferenceIds) {
        // A null view does not trigger creation, so the call only reaches an existing manager.
        if (null != customView) {
            initMaskLayerManager();
        }
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.addCustomViewOnMaskLayerSet(layerType, moveableViewType, customView, layoutReferenceIds);
        }
    }

    /** The buy info that the content-buy controller fetched for this video, or null. */
    public BuyInfo getBuyInfo() {
        // Both casts are checked: a missing content-buy object, a biz controller that is not an
        // IBuyBizController, or buy info that is not a BuyInfo all yield null.
        Object bizController = mContentBuy != null ? mContentBuy.getBizController() : null;
        if (bizController instanceof IBuyBizController) {
            AbsBuyInfo buyInfo = ((IBuyBizController) bizController).getBuyInfo();
            return buyInfo instanceof BuyInfo ? (BuyInfo) buyInfo : null;
        }
        return null;
    }

    public IPlayerMaskLayerManager getPlayerMaskLayerManager() {
        return mPlayerMaskLayerManager;
    }

    /**
     * Once a manager is set here, initMaskLayerManager no longer creates one by reflection.
     */
    public void setPlayerMaskLayerManager(IPlayerMaskLayerManager playerMaskLayerManager) {
        this.mPlayerMaskLayerManager = playerMaskLayerManager;
    }

    /**
     * @param layoutReferenceIds 布局参数
     * @param customView         要显示的View
     * @param moveableViewType   此View需要跟vip一起出现，消失，拖动的类型
     */
    public void addCustomViewOnMaskLayer(@Deprecated int moveableViewType, View customView, RelativeLayout.LayoutParams layoutReferenceIds) {
        // Unlike the set variant above, this never creates the manager.
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.addCustomViewOnMaskLayer(moveableViewType, customView, layoutReferenceIds);
        }
    }

    public void tryAddSurfaceView() {
        tryAddSurfaceView(null);
    }

    /**
     * 尝试去初始化播放器代理。
     */
    public void tryInit() {
        // Runs the same init as doPlay but with no play data, so the controller starts without
        // one; setParentAnchor is still needed first.
        if (mQYMediaPlayer == null && mContext != null) {
            init(null);
        }
    }

    public void tryAddSurfaceView(@Nullable PlayData playData) {
        if (mQYMediaPlayer == null && mContext != null) {
            init(playData);
        }
        // Creates the controller if needed, then asks it to add its surface; with the controller
        // present already, only the second step runs.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.tryAddSurfaceView();
        }
    }

    /**
     * 开始播放下一集视频
     *
     * @param data 播放数据
     */
    public void startNextMovie(PlayData data, IVPlay.IVPlayCallback ivPlayCallback) {
        if (mQYMediaPlayer != null) {
            // Uses the current shared config, then calls isPlaybackBlocked, the call that the
            // no-argument startNextMovie returns.
            mQYMediaPlayer.startPlayWithCallback(data, getPlayerConfig(), ivPlayCallback);
            mQYMediaPlayer.isPlaybackBlocked();
        }
    }

    /**
     * 设置下一集视频播放
     *
     * @param playData 播放数据
     */
    public void setNextMovie(PlayData playData) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayData(playData);
        }
    }

    /**
     * 配置预加载的功能
     *
     * @param playDataProvider   下一集播放参数提供或检测
     * @param preloadCondition   用来对预加载行为进行配置保护
     */
    public QYVideoView setPreloadFunction(NextVideoProvider playDataProvider, PreloadCondition preloadCondition) {
        // Nothing is stored here, so preload setup made before init is lost and must be repeated
        // once the controller exists.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPreloadWithConfig(playDataProvider, preloadCondition);
        }
        return this;
    }

    public void rePreloadNextVideo() {
        if (mQYMediaPlayer != null) {
            // Forwards to clearPlayerState on the controller.
            mQYMediaPlayer.clearPlayerState();
        }
    }

    public void doPreload(PlayData data, QYPlayerConfig config, IVPlay.IVPlayCallback ivPlayCallback) {
        if (mQYMediaPlayer != null) {
            // Takes an explicit config, unlike the deprecated overload below, which uses the
            // current shared config.
            mQYMediaPlayer.startPlayWithCallback(data, config, ivPlayCallback);
        }
    }

    @Deprecated
    public void doPreload(PlayData data, final IVPlay.IVPlayCallback ivPlayCallback) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.startPlayWithCallback(data, getPlayerConfig(), ivPlayCallback);
        }
    }

    /**
     * Not stored; it only reaches an existing controller.
     */
    public void setPreloadConfig(PreloadCondition preloadConfig) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPreloadConfig(preloadConfig);
        }
    }

    public void startLoad() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --startLoad--.");
        if (mQYMediaPlayer != null) {
            // Forwards to resumeFromSuspend; stopLoad below forwards to pauseAdsPlayback.
            mQYMediaPlayer.resumeFromSuspend();
        }
    }

    public void stopLoad() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --stopLoad--.");
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.pauseAdsPlayback();
        }
    }

    public void changeVideoSpeed(int speed) {
        // Defaults to reporting the speed through the pingback path.
        changeVideoSpeed(speed, true);
    }

    public void changeVideoSpeed(int speed, boolean isReportCurrentMovie) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.changeVideoSpeed(speed);
            if (isReportCurrentMovie) {
                // The reported JSON carries only the new speed, for example speed 150 gives
                // {"speed":150}; nothing is reported when the controller is missing.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("speed", speed);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                updateBigCorePingbackInfo(jsonObject.toString());
            }
        }
    }

    public void stopPlayback(boolean isClearSurface) {

        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --stopPlayback--, isRelease=", isClearSurface);
        mPlayerEventRecorder.appendEvent(new Event2("API_stop_play_back"));

        // Clearing the invoker's player info first stops getNullablePlayerInfo from falling back
        // to the stopped play.
        if (mMaskLayerInvoker != null) {
            mMaskLayerInvoker.setPlayerInfo(null);
        }

        if (mQYMediaPlayer != null) {
            // The controller stays referenced after stopping, so a later doPlay reuses it; the
            // core is released only when isClearSurface is true.
            mQYMediaPlayer.stopPlaybackRequest();
            if (isClearSurface) {
                mQYMediaPlayer.releasePlayerCore();
            }
        }
    }

    public void updateAlbumInfoAndVideoInfo(PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAlbumVideoInfo(albumInfo, videoInfo);
        }
    }

    public ViewGroup getParentView() {
        return mParentView;
    }

    public boolean startNextMovie() {
        if (mQYMediaPlayer != null) {
            // Returns the controller's isPlaybackBlocked result, or false before init.
            return mQYMediaPlayer.isPlaybackBlocked();
        }
        return false;
    }

    public void onPipModeChanged(boolean isInPipMode, int videoWidth, int videoHeight) {
        // Creates the mask layer manager if needed and notifies it before passing the mode and
        // video size to setPlayerSizeState.
        initMaskLayerManager();
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.onPipModeChanged(isInPipMode);
        }
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerSizeState(isInPipMode, videoWidth, videoHeight);
        }
    }

    /**
     * The same recorder the controller writes to, so callers see events from both sides.
     */
    public EventRecorder getPlayEventRecorder() {
        return mPlayerEventRecorder;
    }

    public void recordEvent(Event2 event) {
        if (mQYMediaPlayer != null) {
            // Goes to the controller's recordEvent rather than to mPlayerEventRecorder; before
            // init the event is dropped.
            mQYMediaPlayer.recordEvent(event);
        }
    }

    public String retrieveVV2VeString() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.retrieveVV2VeString();
        } else {
            return null;
        }
    }


    public void updateQosData(String qosData1, String qosData2) {
        if (mQYMediaPlayer != null) {
            // Both strings are handed to setPlayerStringPair5 in the given order.
            mQYMediaPlayer.setPlayerStringPair5(qosData1, qosData2);
        }
    }

    public String getMultiViewUrl() {
        if (mQYMediaPlayer == null) {
            return null;
        }
        // Returns the controller's getVideoFlags value, or null before init.
        return mQYMediaPlayer.getVideoFlags();
    }

    public void setMultiResId(String config) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerStringParam(config);
        }
    }

    /**
     * @param rate  清晰度rate
     *
     * @deprecated use {@link #changeBitRate(PlayerRate)} instead
     */
    @Deprecated
    public void doChangeCodeRate(int rate) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --doChangeCodeRate--, rate=" + rate);

        // Applies the rate and saves it with saveRate under the player type, without the rate key,
        // without the skip cases and without marking a user change, all of which
        // changeBitRateInternal applies.
        mQYMediaPlayer.setPlayerRate(new PlayerRate(rate));
        int playerType = mConfigManager.getConfig().getControlConfig().getPlayerType();
        PlayerRateUtils.saveRate(mContext, playerType, new PlayerRate(rate));
    }

    /**
     * 切换比特率
     *
     * @param rate 清晰度
     */
    public void changeBitRate(PlayerRate rate) {
        if (mQYMediaPlayer != null) {
            // Rate changes before init are ignored entirely, including saving.
            changeBitRateInternal(rate);
        }
    }

    private void changeBitRateInternal(PlayerRate rate) {
        mQYMediaPlayer.setPlayerRate(rate);
        int playerType = mConfigManager.getConfig().getControlConfig().getPlayerType();
        // 自动码率特殊处理，不保存。
        if (rate.getS() != 2 && rate.getChangeRateMode() != 11) {
            PlayerRateUtils.saveRateWithKey(mContext, playerType, rate,
                    PlayerInfoUtils.getRateKey(getNullablePlayerInfo()));
        }
        // Runs even when saving was skipped above.
        PlayerSettingsUtils.setRateChangedByUser();
    }

    public int getSavedBitRate(int playerType) {
        // Uses the same key derivation as changeBitRateInternal, so it finds a rate saved there
        // for the same player type and player info.
        return PlayerRateUtils.getSavedRateWithKey(mContext, playerType, PlayerInfoUtils.getRateKey(getNullablePlayerInfo()));
    }

    public void changeSubtitle(Subtitle subtitle) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setSubtitle(subtitle);
        }
    }

    public void clearTrySeeData() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.clearTrySeeData();
        }
    }

    public void dispatchTrialWatchingEnd() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.dispatchTrialWatchingEnd();
        }
    }

    @Deprecated
    public boolean currentIsAutoRate() {
        boolean b = false;
        if (mQYMediaPlayer != null) {
            // Returns the controller's isMediaPlaying result, or false before init.
            b = mQYMediaPlayer.isMediaPlaying();
        }

        return b;
    }

    @Deprecated
    public IState getCurrentSate() {
        return getCurrentState();
    }

    public IState getCurrentState() {
        // Never null before init: a fresh idle state is created on each call.
        return mQYMediaPlayer != null ? mQYMediaPlayer.getCurrentState() : StateFactory.createIdleState();
    }

    @Deprecated
    public boolean isPlaying() {
        // Also guards against the controller returning no state.
        if (mQYMediaPlayer != null && mQYMediaPlayer.getCurrentState() != null) {
            return mQYMediaPlayer.getCurrentState().isOnPlaying();
        }
        return false;
    }

    /**
     * 获取当前audio mode
     *
     * @return mode
     */
    public int getCurrentAudioMode() {
        if (mQYMediaPlayer != null) {
            // Returns the controller's current audio track index, or 0 before init.
            return mQYMediaPlayer.getCurrentAudioTrackIndex();
        }
        return 0;
    }

    /**
     * 获取当前视频类型,播放器未创建时返回3
     */
    public int getCurrentVideoType() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getCurrentVideoType();
        }
        return 3;
    }

    public int getDecodetype() {
        // Stays 0 unless both the controller and its player info exist.
        int decodeType = 0;
        if (mQYMediaPlayer != null) {
            final PlayerInfo playerInfo = mQYMediaPlayer.getPlayerInfo();
            if (playerInfo != null) {
                decodeType = playerInfo.getCodecType();
            }
        }
        return decodeType;
    }

    /**
     * 获取当前audio track
     *
     * @return 音轨信息
     */
    public AudioTrack getCurrentAudioTrack() {
        AudioTrack audioTrack = null;
        // Null when either the track info or its current track is missing.
        final AudioTrackInfo audioTrackInfo = getNullableAudioTrackInfo();
        if (null != audioTrackInfo) {
            audioTrack = audioTrackInfo.getCurrentAudioTrack();
        }
        return audioTrack;
    }

    @Deprecated
    public AudioTrackInfo getAudioTruckInfo() {
        return getNullableAudioTrackInfo();
    }

    public AudioTrackInfo getNullableAudioTrackInfo() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getNullableAudioTrackInfo();
        }
        return null;
    }

    public PlayData getNullablePlayData() {
        return mQYMediaPlayer != null ? mQYMediaPlayer.getPlayData() : null;
    }

    public PlayerInfo getNullablePlayerInfo() {
        // Precedence is intercepted original info, then the controller's info, then the mask layer
        // invoker's info; after an intercepted doPlay the first wins even if the controller holds
        // an older play.
        if (mIsInterceptedThisPlay && mOriginalPlayerInfo != null) {
            return mOriginalPlayerInfo;
        }
        PlayerInfo playerInfo = mQYMediaPlayer != null ? mQYMediaPlayer.getPlayerInfo() : null;
        if (playerInfo == null && mMaskLayerInvoker != null) {
            playerInfo = mMaskLayerInvoker.getPlayerInfo();
        }
        return playerInfo;
    }

    public SubtitleInfo getNullableSubtitleInfo() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getNullableSubtitleInfo();
        }
        return null;
    }

    public JSONArray getOnlyYouJson() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getOnlyYouJson();
        }
        return null;
    }

    /**
     * 获取当前码率info
     */
    public BitRateInfo getCurrentCodeRates() {
        BitRateInfo bitRateInfo = null;
        if (mQYMediaPlayer != null) {
            // Returns the controller's getBitRateInfo; the real-time variant below calls
            // getBitRateInfoWithAuto instead.
            bitRateInfo = mQYMediaPlayer.getBitRateInfo();
        }
        return bitRateInfo;
    }

    public BitRateInfo getCurrentBitRateInfoAtRealTime() {
        BitRateInfo bitRateInfo = null;
        if (mQYMediaPlayer != null) {
            bitRateInfo = mQYMediaPlayer.getBitRateInfoWithAuto();
        }
        return bitRateInfo;
    }

    /**
     * 获取直播杜比码率列表
     */
    public List<PlayerRate> getDolbyRateForLive() {
        // Starts from an empty list, so without rate info the caller gets an empty list rather
        // than null.
        List<PlayerRate> playerRates = Collections.emptyList();
        BitRateInfo currentBitRateInfo = getCurrentCodeRates();

        if (currentBitRateInfo != null) {
            playerRates = currentBitRateInfo.getLiveDolbyRates();
        }
        return playerRates;
    }

    public long getDolbyTrialWatchingEndTime() {
        if (mQYMediaPlayer != null) {
            // Time values default to 0 before init.
            return mQYMediaPlayer.getDolbyTrialWatchingEndTime();
        }
        return 0L;
    }

    public long getDuration() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getDuration();
        }
        return 0L;
    }

    public int getBufferLength() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getBufferLength();
        }
        return 0;
    }

    public long getLiveTrialWatchingLeftTime() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getLiveTrialWatchingLeftTime();
        }
        return 0L;
    }

    public void setLiveTrialWatchingLeftTime(long leftTime) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setLiveTrialWatchingLeftTime(leftTime);
        }
    }

    public void setLiveMessage(int type, String message) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setLiveMessage(type, message);
        }
    }

    public boolean isZoomAiDegradeGpu() {
        boolean zoomAiDegradeGpu = false;
        if (mQYMediaPlayer != null) {
            // Returns the controller's isPreloadReady result, or false before init.
            zoomAiDegradeGpu = mQYMediaPlayer.isPreloadReady();
        }
        return zoomAiDegradeGpu;
    }

    public boolean isZoomAiStatusOpen() {
        boolean zoomAiStatusOpen = false;
        if (mQYMediaPlayer != null) {
            // Returns the controller's isPlayerPaused result, or false before init.
            zoomAiStatusOpen = mQYMediaPlayer.isPlayerPaused();
        }
        return zoomAiStatusOpen;
    }

    /**
     * 获取播放内核版本号，系统播放器返回空串
     */
    public String getCoreVersion() {
        // Needs no controller: the version comes from a static query unless the system core is
        // active, in which case an empty string is returned.
        return DLController.getInstance().checkIsSystemCore() ? "" : PumaPlayer.GetMctoPlayerVersion();
    }

    /**
     * 是否在试看状态。
     *
     * @return True: 在试看模式中, False: 不在试看模式中。
     */
    public boolean isInTrialWatchingState() {
        boolean isTrialMode = false;
        if (mQYMediaPlayer != null) {
            // Returns the controller's isAdPlaybackActive result, or false before init.
            isTrialMode = mQYMediaPlayer.isAdPlaybackActive();
        }
        return isTrialMode;
    }

    public TrialWatchingData getTrialWatchingData() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getTrialWatchingData();
        }
        return null;
    }

    public int getTrialWatchingTipContentType() {
        // Reads the trial data twice; 0 is returned when there is none.
        if (getTrialWatchingData() != null) {
            return getTrialWatchingData().getTipContentType();
        }
        return 0;
    }

    /**
     * 获取当前正在播放videoView的大小
     */
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        // Null before init.
        return mQYMediaPlayer != null ? mQYMediaPlayer.getVideoSizePair() : null;
    }

    public long getCurrentPosition() {
        return mQYMediaPlayer != null ? mQYMediaPlayer.getCurrentPosition() : 0;
    }

    public int getSurfaceHeight() {
        // Returns the controller's getDisplayStatus value, or 0 before init.
        return mQYMediaPlayer != null ? mQYMediaPlayer.getDisplayStatus() : 0;
    }

    public int getSurfaceWidth() {
        // Returns the controller's getVideoScaleMode value, or 0 before init.
        return mQYMediaPlayer != null ? mQYMediaPlayer.getVideoScaleMode() : 0;
    }

    public ViewGroup.LayoutParams getSurfaceLayoutParams() {
        return mQYMediaPlayer != null ? mQYMediaPlayer.getLayoutParams() : null;
    }

    public PlayerView getRenderView() {
        return mQYMediaPlayer != null ? mQYMediaPlayer.getPlayerInternalView() : null;
    }

    public QYVideoInfo getVideoInfo() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getVideoInfo();
        }
        return null;
    }

    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        return mQYMediaPlayer != null ? mQYMediaPlayer.getVideoWaterMarkInfo() : null;
    }

    public TitleTailInfo getTitleTailInfo() {
        if (mQYMediaPlayer == null) {
            return null;
        }
        return mQYMediaPlayer.getTitleTailInfo();
    }

    public String getTitleTailJson() {
        if (mQYMediaPlayer != null) {
            return mQYMediaPlayer.getTitleTailJson();
        }
        return null;
    }

    /**
     * 获取当前播放内核类型，播放器未创建时返回5
     *
     * @return int
     */
    public int getCurrentCoreType() {
        return mQYMediaPlayer != null ? mQYMediaPlayer.getCoreType() : 5;
    }

    public void setKeepVideoRatio(boolean isKeepVideoRatio) {
        if (mQYMediaPlayer != null) {
            // Forwards the flag to setMediaFlagSecondary.
            mQYMediaPlayer.setMediaFlagSecondary(isKeepVideoRatio);
        }
    }

    public String invokeQYPlayerCommand(int syncCode, String obj) {
        // Command 4123 is sent without the debug log line; every other command is logged with its
        // JSON.
        if (syncCode != 4123) {
            PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --invokeQYPlayerCommand--, command=", syncCode, ", json =", obj);
        }

        // Before init an empty string is returned rather than null.
        return mQYMediaPlayer != null ? mQYMediaPlayer.getPlayerStringForKey(syncCode, obj) : "";
    }

    public String invokeQYPlayerAdCommand(int syncCode, String obj) {
        // Same empty-string default as invokeQYPlayerCommand, but without logging.
        return mQYMediaPlayer != null ? mQYMediaPlayer.getPlayerStringByCode(syncCode, obj) : "";
    }

    /**
     * 设置Activity stop时是否移除Surface
     */
    public void setRemoveSurfaceOnActivityStop(boolean isRemoveSurface) {
        if (mQYMediaPlayer != null) {
            // Forwards to setPlayerFlag; not stored for a later controller.
            mQYMediaPlayer.setPlayerFlag(isRemoveSurface);
        }
    }

    public void useSameSurfaceTexture(boolean isSameSurfaceTexture) {
        // Changes only the control config through the shared manager, so it works before init and
        // applies to the controller that shares the manager.
        final QYPlayerControlConfig newConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mConfigManager.getConfig().getControlConfig())
                .useSameSurfaceTexture(isSameSurfaceTexture).build();
        mConfigManager.updateControlConfig(newConfig);
    }

    public void backstagePlay(boolean isBackstagePlay) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --backstagePlay-- ", isBackstagePlay);
        // Same copy-and-rebuild of the control config, with only the backstage flag changed.
        final QYPlayerControlConfig newConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mConfigManager.getConfig().getControlConfig())
                .backstagePlay(isBackstagePlay).build();
        mConfigManager.updateControlConfig(newConfig);
    }

    public void changeAudioTrack(AudioTrack audioTrack) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAudioTrack(audioTrack);
        }
    }

    public void updateStatistics(int key, long value) {
        if (mQYMediaPlayer != null) {
            // The long overload goes to setPlayerLongValue and the String overload below to
            // setPlayerAttribute.
            mQYMediaPlayer.setPlayerLongValue(key, value);
        }
    }

    public void updateStatistics(int key, String value) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerAttribute(key, value);
        }
    }

    /**
     * 空实现
     */
    @Deprecated
    public void updateStartStatistics(String qiyi290, Long time) {
    }

    public void showOrHideWatermark(boolean isShow) {
        if (mQYMediaPlayer != null) {
            // Forwards the flag to setMediaOverlay.
            mQYMediaPlayer.setMediaOverlay(isShow);
        }
    }

    public void setVideoViewBackgroundColor(int color) {
        // Acts on the parent view directly, so it works before init once the anchor is set.
        if (mParentView != null) {
            mParentView.setBackgroundColor(color);
        }
    }

    public void setSurfaceFrameRate(float frameRate) {
        if (mQYMediaPlayer != null) {
            // The frame rate is passed to setPlayerVolume unchanged.
            mQYMediaPlayer.setPlayerVolume(frameRate);
        }
    }

    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> integerIntegerPair) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setIntegerPairObject(integerIntegerPair);
        }
    }

    public void setNextPlayerListener(PlayerDefaultListener playerListener) {
        // Also serves as the fallback capture listener; unlike setPlayerListener, a null value is
        // not forwarded and no content-buy object is created.
        this.mPlayerDefaultListener = playerListener;
        if (mPlayerDefaultListener != null && mQYMediaPlayer != null) {
            mQYMediaPlayer.setAllListeners(playerListener);
        }
    }

    public void setDegradeGpu(boolean isDegradeGpu) {
        if (mQYMediaPlayer != null) {
            // Forwards to setPlayerBooleanFlag.
            mQYMediaPlayer.setPlayerBooleanFlag(isDegradeGpu);
        }
    }

    public void cancelSetNextMovie() {
        if (mQYMediaPlayer != null) {
            // Forwards to releasePlayer on the controller.
            mQYMediaPlayer.releasePlayer();
        }
    }

    public void setIWaterMarkController(IWaterMarkController iWaterMarkController) {
        // Replayed in init through setWaterMarkController.
        this.mWaterMarkController = iWaterMarkController;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setWaterMarkController(mWaterMarkController);
        }
    }

    public void setSubTitleBottomOffset(int bottomOffset) {
        if (mQYMediaPlayer != null) {
            // The offset is forwarded to setPlayerIntParam.
            mQYMediaPlayer.setPlayerIntParam(bottomOffset);
        }
    }

    public void setForceSoftWare() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --setForceSoftWare--.");
        // Sets the codec type in the control config to 0; like the other control-config changes it
        // works before init.
        final QYPlayerControlConfig newConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mConfigManager.getConfig().getControlConfig())
                .codecType(0).build();
        mConfigManager.updateControlConfig(newConfig);
    }

    public void setStopMovieTime(long endTime) {
        if (mQYMediaPlayer != null) {
            // Builds {"current_end_time": endTime}, for example {"current_end_time":60000}, calls
            // onPlayerDetach and then sends command 21; both calls sit in the try, so a JSON
            // failure skips them.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("current_end_time", endTime);
                mQYMediaPlayer.onPlayerDetach();
                mQYMediaPlayer.getPlayerStringForKey(21, jsonObject.toString());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setOperatingInZoomMode(boolean operatingInZoomMode) {
        if (mQYMediaPlayer != null) {
            // Forwards to setMediaFlag.
            mQYMediaPlayer.setMediaFlag(operatingInZoomMode);
        }
    }

    /**
     * 切换杜比音轨
     */
    public void switchDolby(boolean enable) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --switchDolby--, isOpenDolby=", enable);

        AudioTrackInfo audioTrackInfo = getNullableAudioTrackInfo();
        if (audioTrackInfo != null) {
            // The helper looks up a track among all tracks using the current one, -1, and 1 to
            // enable or 0 to disable; whatever it returns is passed to changeAudioTrack, and
            // without track info nothing happens.
            changeAudioTrack(AudioTrackUtils.findTrackByType(audioTrackInfo.getAllAudioTracks(), audioTrackInfo.getCurrentAudioTrack(), -1, enable ? 1 : 0));
        }
    }

    /**
     * 是否是hdcp的受限模式
     */
    public boolean isHdcpLimit() {
        // Returns the controller's isAudioTrackSwitchable result, or false before init.
        return mQYMediaPlayer != null && mQYMediaPlayer.isAudioTrackSwitchable();
    }

    public boolean isImaxDts() {
        return mQYMediaPlayer != null && mQYMediaPlayer.isImaxDts();
    }

    public boolean isRenderStartCallBack() {
        return mQYMediaPlayer != null && mQYMediaPlayer.isRenderStartCalled();
    }

    public boolean isSupportAutoRate() {
        return mQYMediaPlayer != null && mQYMediaPlayer.isSupportAutoRate();
    }

    public boolean isSurpportAudioMode() {
        return mQYMediaPlayer != null && mQYMediaPlayer.isSupportAudioMode();
    }

    public boolean isForceIgnoreFlow() {
        // Answered by the business listener rather than the controller, so it works before init.
        if (mIBusinessLogicListener != null) {
            return mIBusinessLogicListener.isForceIgnoreFlow();
        }
        return false;
    }

    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        // Returns the controller's getVideoSizeRatio pair, or null before init.
        return mQYMediaPlayer != null ? mQYMediaPlayer.getVideoSizeRatio() : null;
    }

    public void setPlayBackgroundInAdvance(boolean playBackground) {
        if (mQYMediaPlayer != null) {
            // Forwards to setPlayerVisible; setPlayBackground below forwards to setPlayerMuted.
            mQYMediaPlayer.setPlayerVisible(playBackground);
        }
    }

    public void setPlayBackground(boolean isPlayBackground) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerMuted(isPlayBackground);
        }
    }

    public String getMovieJson() {
        String versionString = null;
        if (mQYMediaPlayer != null) {
            versionString = mQYMediaPlayer.getMovieJson();
        }
        return versionString;
    }

    public MovieJsonEntity getMovieJsonEntity() {
        return mQYMediaPlayer != null ? mQYMediaPlayer.getMovieJsonEntity() : null;
    }

    public void Zoom(int state, String value) {
        if (mQYMediaPlayer != null) {
            // Both arguments are forwarded to setPlayerIntString.
            mQYMediaPlayer.setPlayerIntString(state, value);
        }
    }

    public void reset() {
        if (mQYMediaPlayer != null) {
            // Forwards to onPlayerAttach, then releases the mask layer manager while keeping its
            // instance for reuse.
            mQYMediaPlayer.onPlayerAttach();
        }

        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.release();
        }
        // The intercepted flag stays as it is, but getNullablePlayerInfo requires both, so
        // clearing the info is enough.
        mOriginalPlayerInfo = null;
    }

    public void removeAllHangUpMessages() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.removeAllHangUpMessages();
        }
    }

    public int getSupportDolbyStatus() {
        // Combines the audio track info and the player info, either of which may be null.
        return AudioTrackUtils.resolveDolbySupport(getNullableAudioTrackInfo(), getNullablePlayerInfo());
    }

    public List<PlayerRate> getRestrictedRates() {
        return mQYMediaPlayer != null ? mQYMediaPlayer.getRestrictedRates() : null;
    }

    public QYPlayerConfig getPlayerConfig() {
        // After doPlay this can include the per-play VV and record overrides written into the
        // shared config.
        return mConfigManager.getConfig();
    }

    public QYVideoView setPlayerRatePlayAdapter(LegacyMarker playerRateAdapter) {
        mPlayerRateAdapter = playerRateAdapter;
        return this;
    }

    public QYVideoView setPlayerRecordAdapter(PlayRecordManager playerRecordAdapter) {
        // Replayed in init through setAdapterCallback.
        mPlayerRecordAdapter = playerRecordAdapter;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdapterCallback(playerRecordAdapter);
        }
        return this;
    }

    public void setPreLogicWithVideoSizeChange(PlayerView.PreLogicCallback mPreLogicCallback) {
        // Not stored; before init the callback is dropped.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setCoreViewCallback(mPreLogicCallback);
        }
    }

    @Deprecated
    public void showOrHideAdView(int adState, boolean isShow) {
        if (mQYMediaPlayer != null) {
            // Forwards to setPlayerBoolState.
            mQYMediaPlayer.setPlayerBoolState(adState, isShow);
        }
    }

    public void setStatisticsListener(BigCorePingbackListener qyStatisticsListener) {
        // init replays this listener only when it is non-null.
        mStatisticsListener = qyStatisticsListener;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setStatisticsCallback(qyStatisticsListener);
        }
    }

    public QYVideoView setStatisticsBizInjector(ControlListener statisticBizInjector) {
        this.mStatisticBizInjector = statisticBizInjector;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setStatisticsBizInjector(mStatisticBizInjector);
        }
        return this;
    }

    @Deprecated
    public void updateViewPointAdLocation(int isOpenViewPoint) {
        if (mQYMediaPlayer != null) {
            // Forwards to setPlayerIntValue.
            mQYMediaPlayer.setPlayerIntValue(isOpenViewPoint);
        }
    }

    public void updateStatistics2NewData(String key, String bizVal) {
        if (mQYMediaPlayer != null) {
            // Each of the four statistics updaters maps to a different controller method:
            // setPlayerStringPair here, then updateStatistics, updateStatistics2BizData and
            // updateStatistics2.
            mQYMediaPlayer.setPlayerStringPair(key, bizVal);
        }
    }

    public void updateStatistics2BizNewData(String key, String vlVal) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics(key, vlVal);
        }
    }

    public void updateStatistics2BizData(String object, String vlVal) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics2BizData(object, vlVal);
        }
    }

    public void updateStatistics2(String key, String vlVal) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateStatistics2(key, vlVal);
        }
    }

    @NonNull
    public String retrieveStatisticsBiz2(String key) {
        // Starts from an empty string so callers get a non-null value before init.
        String result = "";
        if (mQYMediaPlayer != null) {
            result = mQYMediaPlayer.getPlayerStringByKey(key);
        }
        return result;
    }

    public String retrieveStatistics2(String key) {
        String result = "";
        if (mQYMediaPlayer != null) {
            result = mQYMediaPlayer.getPlayerStringByName(key);
        }

        return result;
    }

    /**
     * Same empty-string default, looked up by numeric code through getPlayerStringForCode.
     */
    public String retrieveStatistics(int syncCode) {
        String result = "";
        if (mQYMediaPlayer != null) {
            result = mQYMediaPlayer.getPlayerStringForCode(syncCode);
        }

        return result;
    }

    public PlayStyleInfo retrievePlayVVSource() {
        // Returns the controller's getVideoStatistics value, not the mPlayVVSource field set by
        // setPlayVVSource.
        return mQYMediaPlayer != null ? mQYMediaPlayer.getVideoStatistics() : null;
    }

    public int retrievePlayDuration() {
        // Returns the controller's getPlayerStatus value, or 0 before init.
        return mQYMediaPlayer != null ? mQYMediaPlayer.getPlayerStatus() : 0;
    }

    public void seekTo(long playTime) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --seekTo-- " + playTime);
        if (mQYMediaPlayer != null) {
            // The target time is handed to checkPlaybackProgress; it is logged even before init,
            // when nothing else happens.
            mQYMediaPlayer.checkPlaybackProgress(playTime);
        }
    }

    public void setPlayVVSource(PlayStyleInfo playVVSource) {
        // Forwarded through setPingbackCallback; init replays it only when it is non-null.
        mPlayVVSource = playVVSource;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPingbackCallback(playVVSource);
        }
    }

    public QYVideoView setVVCollector(VvParamProvider vvCollector) {
        this.mVVCollector = vvCollector;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setVVCollector(mVVCollector);
        }
        return this;
    }

    public static void setIsDebug(boolean isDebug) {
        // Static, so it affects debug logging for all instances.
        DebugLog.setIsDebug(isDebug);
    }

    public void setVideoViewOffset(Integer videoViewXOffset, Integer videoViewYOffset) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setIntegerPair(videoViewXOffset, videoViewYOffset);
        }
    }

    public void setMute(boolean isMute) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --setMute--, isMute=", isMute);
        if (mQYMediaPlayer != null) {
            // Maps true to mute type 3 and false to 0.
            mQYMediaPlayer.setMuteType(isMute ? 3 : 0);
        }
    }

    public boolean isOnTrailWatchingEndState() {
        // Returns the controller's isFlatPlayback result, or false before init.
        return mQYMediaPlayer != null && mQYMediaPlayer.isFlatPlayback();
    }

    @Deprecated
    public void setAdMute(boolean mute, boolean isUser) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --setAdMute--, isMute=", mute, " isFromUser:", isUser);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAdMuteState(mute, isUser);
        }
    }

    public void onTrySeeCompletion() {
        if (mQYMediaPlayer != null) {
            // Forwards to stopAdsDeprecated on the controller.
            mQYMediaPlayer.stopAdsDeprecated();
        }
    }

    public PlayData getOriginPlaydata() {
        // In the deferred doPlay path this is the data handed over by updateOriginPlayData.
        return mQYMediaPlayer != null ? mQYMediaPlayer.getOriginPlayData() : null;
    }

    public String getErrorMsgByErrCode(String errorCode, Bundle bundleData) {
        // A static lookup that needs no controller.
        return PlayErrorMessageMgr.getInstance().getErrorMessage(errorCode, bundleData);
    }

    public void loopPlay(boolean looping) {
        DebugLog.d(TAG, new Object[] {", set loopPlay = ", looping});

        // 保存配置状态。
        final QYPlayerControlConfig newConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mConfigManager.getConfig().getControlConfig())
                .loopPlay(looping).build();
        // Saved in the config so later plays keep the setting.
        mConfigManager.updateControlConfig(newConfig);

        // PLAY_CONFIG 设置生效。
        invokeQYPlayerCommand(19,
                looping ? "{\"loopplay\":1}" : "{\"loopplay\":0}");
    }

    public AudioTrack switchAudioMode(int audioMode, int saveAudioMode) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --switchAudioMode--, mode = " + audioMode, "state = " + saveAudioMode);

        // The audio-only setting is saved in the control config even before init; the track lookup
        // below needs the controller.
        final QYPlayerControlConfig newConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mConfigManager.getConfig().getControlConfig())
                .onlyPlayAudio(audioMode).build();
        mConfigManager.updateControlConfig(newConfig);

        return mQYMediaPlayer != null ? mQYMediaPlayer.getAudioTrackByIndex(audioMode, saveAudioMode) : null;

    }

    public AudioTrack switchAudioMode(int switchAudioMode) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --switchAudioMode--, mode = " + switchAudioMode);

        final QYPlayerControlConfig newConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mConfigManager.getConfig().getControlConfig())
                .onlyPlayAudio(switchAudioMode).build();
        mConfigManager.updateControlConfig(newConfig);

        // Same as the two-argument version with a saveAudioMode of 0.
        return mQYMediaPlayer != null ? mQYMediaPlayer.getAudioTrackByIndex(switchAudioMode, 0) : null;
    }

    public void saveRc() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.saveRc();
        }
    }

    public void setMaskLayerDataSource(MaskLayerDataSource maskLayerDataSource) {
        // A default source is created in the constructors, so getMaskLayerDataSource stays
        // non-null unless null is set here.
        this.mMaskLayerDataSource = maskLayerDataSource;
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setMaskLayerDataSource(mMaskLayerDataSource);
        }
    }

    public MaskLayerDataSource getMaskLayerDataSource() {
        return mMaskLayerDataSource;
    }

    public QYVideoView setMaskLayerInvoker(MaskLayerInvoker maskLayerInvoker) {
        // Used as the last fallback in getNullablePlayerInfo, cleared by stopPlayback and read by
        // getUgcCircle.
        this.mMaskLayerInvoker = maskLayerInvoker;
        return this;
    }

    public int getCurrentVvId() {
        // Returns the controller's getBufferedPercent value, or 0 before init.
        return mQYMediaPlayer != null ? mQYMediaPlayer.getBufferedPercent() : 0;
    }

    @NonNull
    public String getInstanceId() {
        return mInstanceId;
    }

    /**
     * 显示或隐藏遮罩层。
     *
     * @param type          要显示的类型参考PlayerMaskLayerType
     * @param layerLayout   相应布局view
     * @param animationShow 是否显示
     * @param listener      事件监听器
     */
    public void showPlayerMaskLayer(int type,
                                    ViewGroup layerLayout,
                                    boolean animationShow,
                                    MaskLayerCallback maskLayerCallback,
                                    MaskLayerListener listener) {
        // Defaults needCache to true.
        showPlayerMaskLayer(type, layerLayout, animationShow, maskLayerCallback, listener, true);
    }

    /**
     * 显示或隐藏遮罩层。
     *
     * @param type          要显示的类型参考PlayerMaskLayerType
     * @param layerLayout   相应布局view
     * @param animationShow 是否显示
     * @param needCache     是否需要缓存
     * @param listener      事件监听器
     */
    public void showPlayerMaskLayer(int type,
                                    ViewGroup layerLayout,
                                    boolean animationShow,
                                    MaskLayerCallback maskLayerCallback,
                                    MaskLayerListener listener,
                                    boolean needCache) {
        // Only a show request creates the manager; hiding with no manager does nothing.
        if (animationShow) {
            initMaskLayerManager();
        }

        PlayerLog.logDebugFormatted(TAG, ", showPlayerMaskLayer is called, mPlayerMaskLayerManager", mPlayerMaskLayerManager, ", isShow = " + animationShow);

        if (mPlayerMaskLayerManager != null) {
            if (!animationShow && (mPlayerMaskLayerManager.getCurrentMaskLayerType() == 0)) { //如果当前层次已经初始化为0了，可能正在切小窗口或者正在释放播放器,其他类型的控件不予理睬
                return;
            }

            // For example hiding type 22 while the current type is 5 is ignored, while hiding type
            // 22 while the current type is 22 goes through.
            if (!animationShow && type == 22 && 22 != mPlayerMaskLayerManager.getCurrentMaskLayerType()) {//如果隐藏标题，只能标题类型隐藏
                return;
            }

            mPlayerMaskLayerManager.showPlayerMaskLayer(type, layerLayout, animationShow, maskLayerCallback, listener, needCache);
        }

    }

    /**
     * The hide, update and reset calls that follow never create the manager.
     */
    public void hidePlayerMaskLayer() {
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.hidePlayerMaskLayer();
        }
    }

    public void hidePlayerMaskLayer(int type) {
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.hidePlayerMaskLayer(type);
        }
    }

    public void updatePlayerMaskLayer(int type) {
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.updatePlayerMaskLayer(type);
        }
    }

    public void resetLayerTypeList() {
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.resetLayerTypeList();
        }
    }

    public void addCustomView(int layoutIndex, View customView, RelativeLayout.LayoutParams layoutReferenceIds) {
        if (mQYMediaPlayer != null) {
            // Forwards the index, view and layout params to setPlayerViewLayoutIndexed; before
            // init the view is dropped.
            mQYMediaPlayer.setPlayerViewLayoutIndexed(layoutIndex, customView, layoutReferenceIds);
        }
    }

    public void configureMaskLayer(QYPlayerMaskLayerConfig config) {
        // Creates the manager if needed, so configuration can be applied before any layer is
        // shown.
        initMaskLayerManager();
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.configureMaskLayer(config);
        }
    }

    private void initMaskLayerManager() {
        // Created by reflection from a fixed class name through a constructor taking (Context,
        // QYVideoView), with this object passed so the manager can call back; any of the five
        // caught reflection failures leaves the field null, and the next caller tries again.
        if (mPlayerMaskLayerManager == null) {
            // 通过反射实例化 PlayerMaskLayerManager
            try {
                Class<?> clazz = Class.forName("com.iqiyi.video.qyplayersdk.view.masklayer.PlayerMaskLayerManager");
                Constructor<?> constructor = clazz.getConstructor(Context.class, QYVideoView.class);
                mPlayerMaskLayerManager = (IPlayerMaskLayerManager) constructor.newInstance(mContext, this);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isMakerLayerShow() {
        // False whenever the manager has not been created.
        return mPlayerMaskLayerManager != null && mPlayerMaskLayerManager.isMaskLayerShowing();
    }

    public void showOrHiddenVipLayer(boolean isLocalPlay, int constVclosemask, ViewGroup vs) {
    }

    public int getCurrentMaskLayerType() {
        // 0 when no manager exists; showPlayerMaskLayer treats 0 as the state in which hide
        // requests are ignored.
        return mPlayerMaskLayerManager != null ? mPlayerMaskLayerManager.getCurrentMaskLayerType() : 0;
    }

    public UgcCircle getUgcCircle() {
        // Read from the mask layer invoker, not the controller; null when no invoker is set.
        return mMaskLayerInvoker != null ? mMaskLayerInvoker.getUgcCircle() : null;
    }

    public void setKeepScreenOn(boolean isScreenOn) {
        // Sets the flag on the parent view; start, pause, onActivityDestroyed and
        // doAfterConfirmCoreType call this when the control config asks to keep the screen on.
        if (mParentView != null) {
            PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --setKeepScreenOn-- ", isScreenOn);
            mParentView.setKeepScreenOn(isScreenOn);
        }
    }

    public void onActivityNewIntent(Intent intent) {
    }

    /**
     * The lifecycle forwards below reach the controller only after init; the paused, stop and
     * destroy calls still record their events before init.
     */
    public void onActivityStart() {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onActivityStart();
        }
    }

    public void onActivityResumed(boolean isNeedReplay) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --onActivityResumed--, isNeedReplay=", isNeedReplay);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onActivityResumed(isNeedReplay);
        }
    }

    public void onActivityPaused() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --onActivityPaused--.");
        mPlayerEventRecorder.appendEvent(new Event2("API_activity_paused"));
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onActivityPaused();
        }
    }

    public void onActivityStop() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --onActivityStop--.");
        mPlayerEventRecorder.appendEvent(new Event2("API_activity_stop"));
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onActivityStop();
        }
    }

    public void onActivityDestroyed() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --onActivityDestroyed--.");
        mPlayerEventRecorder.appendEvent(new Event2("API_activity_destroy"));
        // The keep-screen flag is dropped only when the control config enabled it.
        if (mConfigManager.getConfig().getControlConfig().isKeepScreenOn()) {
            setKeepScreenOn(false);
        }
        // Undoes what init registered: network listeners, the headset receiver and the pending
        // network job are removed before the controller is told about the destruction.
        unRegisterNetWorkListener();
        unRegisterHeadSetListener();
        if (mAsyncJob != null) {
            mAsyncJob.cancel();
        }
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.onActivityDestroyed();
        }
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.release();
        }
        // Affects only later replays; a controller that already received these listeners keeps its
        // own references.
        mAdBusinessListener = null;
        mAdStateListener = null;
        // Unregistered so the registry stops holding this instance, and cleared so a later init
        // registers a new callback.
        if (mQoeCallback != null) {
            QoeCallbackRegistry.unregister(mQoeCallback);
            mQoeCallback = null;
        }
    }

    public void pause() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --pause--.");
        mPlayerEventRecorder.appendEvent(new Event2("API_pause"));
        if (mQYMediaPlayer != null) {
            // The recorder check runs before the pause is forwarded, and only when a controller
            // exists.
            mPlayerEventRecorder.checkPauseBeforePlaying();
            mQYMediaPlayer.pausePlayback();
            if (mConfigManager.getConfig().getControlConfig().isKeepScreenOn()) {
                setKeepScreenOn(false);
            }
        }
    }

    public void start() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --start--.");
        mPlayerEventRecorder.appendEvent(new Event2("API_start"));
        if (mQYMediaPlayer != null) {
            // The screen is kept on after the start request, and only when the control config
            // enables it.
            mQYMediaPlayer.startPlayerImpl();

            if (mConfigManager.getConfig().getControlConfig().isKeepScreenOn()) {
                setKeepScreenOn(true);
            }
        }
    }

    public void skipSlide(boolean skipHead) {
        // Applies the same choice to both the head and the tail.
        skipSlide(skipHead, skipHead);
    }

    public void skipSlide(boolean skipHead, boolean skipTail) {
        // Saved in the control config for later plays and also forwarded to a running controller.
        final QYPlayerControlConfig newConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(mConfigManager.getConfig().getControlConfig())
                .isAutoSkipTitle(skipHead).isAutoSkipTrailer(skipTail).build();
        mConfigManager.updateControlConfig(newConfig);
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setSkipSlide(skipHead, skipTail);
        }
    }

    public void doChangeVideoSize(int width, int height, int orientation, int scaleType) {
        // The shorter overloads default to no animator and a subtitle height ratio of -1.
        doChangeVideoSize(width, height, orientation, scaleType, false, -1);
    }

    public void doChangeVideoSize(int width, int height, int orientation, int scaleType, boolean needAnimator) {
        doChangeVideoSize(width, height, orientation, scaleType, needAnimator, -1);
    }

    public void doChangeVideoSize(int width, int height, int orientation, int scaleType, boolean needAnimator, int subTitleHeightRadio) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --doChangeVideoSize--, width = " + width,
                ", height = " + height, ", orientation = " + orientation, ", scaleType = " + scaleType,
                ", needAnimator =", needAnimator, ", subTitleHeightRadio =", subTitleHeightRadio);
        // The size request is recorded with appendEvent, unlike setFixedSize, which uses
        // recordEvent.
        Event2 event2 = new Event2("API_change_video_size");
        event2.putExtra("width", width + "");
        event2.putExtra("height", height + "");
        event2.putExtra("orientation", orientation + "");
        event2.putExtra("scaletype", scaleType + "");
        mPlayerEventRecorder.appendEvent(event2);

        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.changeVideoSize(width, height, orientation, scaleType, needAnimator, subTitleHeightRadio);
            // The orientation is also given to CupidAdTool's static setter, but only when a
            // controller exists.
            CupidAdTool.setScreenOrientation(orientation);
        }
        if (mPlayerMaskLayerManager != null) {
            // The mask layer manager gets whether the orientation equals 2, plus the new size.
            mPlayerMaskLayerManager.onVideoSizeChanged(orientation == 2, width, height);
        }
    }

    public void setFixedSize(int width, int height) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --setFixedSize--, width = " + width, ", height = " + height);
        Event2 event2 = new Event2("API_set_fixed_size");
        event2.putExtra("width", width + "");
        event2.putExtra("height", height + "");
        // Recorded even before init, when the size is not applied anywhere.
        mPlayerEventRecorder.recordEvent(event2);

        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setPlayerDimension(width, height);
        }
    }

    /**
     * 更新播放中的配置状态
     */
    public void updatePlayerConfig(QYPlayerConfig config) {
        // Same effect as setQYPlayerConfig, without returning this.
        mConfigManager.updateConfig(config);
    }

    @Deprecated
    public void openOrCloseAutoRateMode(boolean isOpen) {
        if (mQYMediaPlayer != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Sends {"set_abs_open":1} or 0 as command 18, then sets the controller's auto
                // mode flag.
                jsonObject.put("set_abs_open", isOpen ? 1 : 0);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String vrsEntityString = jsonObject.toString();
            PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --openOrCloseAutoRateMode--, isopen = ", isOpen);
            if (!StringUtils.isEmpty(vrsEntityString)) {
                mQYMediaPlayer.getPlayerStringForKey(18, vrsEntityString);
            }
            mQYMediaPlayer.setAutoModeOpen(isOpen);
        }
    }

    public void openAutoRateMode(boolean isOpen, boolean isNet) {
        if (mQYMediaPlayer != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Adds set_abs_open_mode, 2 when isNet is true and 1 otherwise; for example (true,
                // false) gives set_abs_open 1 and set_abs_open_mode 1.
                jsonObject.put("set_abs_open", isOpen ? 1 : 0);
                jsonObject.put("set_abs_open_mode", isNet ? 2 : 1);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String vrsEntityString = jsonObject.toString();
            PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " --openAutoRateMode--, isopen = ", isOpen, " isAuto = ", isNet);

            if (!StringUtils.isEmpty(vrsEntityString)) {
                mQYMediaPlayer.getPlayerStringForKey(18, vrsEntityString);
                // Opening also sets statistic 82 to "1"; closing does not touch it.
                if (isOpen) {
                    updateStatistics(82, "1");
                }
            }
            mQYMediaPlayer.setAutoModeOpen(isOpen);
        }
    }

    public void setAutoRateRange(int minIndex, int maxIndex) {
        // Both indexes are first mapped through RATE_TO_BID, then nested as
        // {"set_bid_range":{"min_bid":..,"max_bid":..}} and sent as command 18.
        int maxIndexBid = BitRateConstants.RATE_TO_BID.get(maxIndex);
        int minIndexBid = BitRateConstants.RATE_TO_BID.get(minIndex);
        JSONObject jsonObject = new JSONObject();
        JSONObject rangeJsonObject = new JSONObject();
        try {
            rangeJsonObject.put("min_bid", minIndexBid);
            rangeJsonObject.put("max_bid", maxIndexBid);
            jsonObject.put("set_bid_range", rangeJsonObject);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String vrsEntityString = jsonObject.toString();
        PlayerLog.logInfoFormatted("PLAY_SDK", TAG, "auto rate range = ", vrsEntityString);

        if (!StringUtils.isEmpty(vrsEntityString)) {
            mQYMediaPlayer.getPlayerStringForKey(18, vrsEntityString);
        }
    }

    public void onIQHimeroModeChanged(boolean isHimeroModeOn) {
        if (mQYMediaPlayer != null) {
            // Forwards to setPlayerSecondaryFlag.
            mQYMediaPlayer.setPlayerSecondaryFlag(isHimeroModeOn);
        }
    }

    public void onPipModeChanged(boolean isInPipMode) {
        // Unlike the three-argument overload, this one forwards the mode to setMediaMuted instead
        // of setPlayerSizeState.
        initMaskLayerManager();
        if (mPlayerMaskLayerManager != null) {
            mPlayerMaskLayerManager.onPipModeChanged(isInPipMode);
        }

        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setMediaMuted(isInPipMode);
        }
    }

    @Deprecated
    public void postEvent(int type, int what, Bundle msg) {
        if (mQYMediaPlayer != null) {
            // Forwards to setPlayerBundle.
            mQYMediaPlayer.setPlayerBundle(type, what, msg);
        }
    }

    public static void setPlayerState(final JSONObject playerInfo) {
        // Static; the JSON is turned into a string before it reaches PumaPlayerDecorator, so a
        // null argument throws here.
        PumaPlayerDecorator.setPlayerState(playerInfo.toString());
    }

    public static String getMctoPlayerInfo(String syncCode) {
        return PumaPlayerDecorator.queryPlayerInfo(syncCode);
    }

    public static String getPlayerLog() {
        return PumaPlayer.GetMctoPlayerLog();
    }

    private void init(PlayData playData) {
        // Checks that setParentAnchor was called before the controller is built.
        Preconditions.requireNonNull(mParentView, " mParentView== null; you should setParentAnchor() first.");

        TraceUtils.beginSection("QYVideoView." + "init");

        // Falls back to the shared passport adapter only when none was given to the constructor.
        if (mPassportAdapter == null) {
            mPassportAdapter = PlayerPassportUtils.getPassportAdapter();
        }

        // An ad object is created only when none was set and the client type is not on the stored
        // block list.
        if (mAd == null && canInitAdsController()) {
            mAd = getQYAdInstanceByReflect();
        }

        // The controller receives the current interceptors, the shared config manager, recorder
        // and id, and the play data, which is null for tryInit.
        mQYMediaPlayer = new QYPlayerController(mContext, mParentView, mAdParentContainer, mPlayerEventRecorder,
                mPassportAdapter, mDoPlayInterceptor, mBigcoreVPlayInterceptor, mSystemCoreVplayInterceptor,
                mAudioTrackInterceptor, mConfigManager, mContentBuy, playData, mAd, mInstanceId);

        // Pushes the container again through the setter, which also logs it.
        if (mAdParentContainer != null) {
            setAdParentContainer(mAdParentContainer);
        }

        // Only a non-null content-buy object is forwarded; a null one stays null here, because
        // this does not start the reflective creation.
        if (mContentBuy != null) {
            setContentBuy(mContentBuy);
        }

        // The checks here and below only replay values set earlier, so calls made after init go
        // through the setters instead.
        if (mPlayVVSource != null && mQYMediaPlayer != null) {
            mQYMediaPlayer.setPingbackCallback(mPlayVVSource);
        }

        if (mBigCoreBizEventInvoker != null) {
            mQYMediaPlayer.setPlayerCoreRef(mBigCoreBizEventInvoker);
        }

        // 设置播放器兼容层监听器
        setMediaPlayerLisener();

        // 注册网络监听
        registerNetWorkListener();
        // 注册插拔头耳机监听
        registerHeadsetListener();

        // Guarded so each instance registers one callback until onActivityDestroyed clears it.
        if (mQoeCallback == null) {
            mQoeCallback = new QoeCallback(this);
            QoeCallbackRegistry.register(mQoeCallback);
        }

        // Runs after the controller exists, since the HDR command is sent through it.
        checkIfNeedConfigureHDR();

        TraceUtils.endSection();
    }

    private void checkIfNeedConfigureHDR() {
        // The text is cached on the shared codec runtime status; when empty it is loaded from the
        // hdr_configure preference and written back, so later calls skip the read.
        CodecRuntimeStatus codecRuntimeStatus = DLController.getInstance().getCodecRuntimeStatus();
        if (codecRuntimeStatus == null) {
            return;
        }
        if (TextUtils.isEmpty(codecRuntimeStatus.mHDRConfigureText)) {
            codecRuntimeStatus.mHDRConfigureText = SharedPreferencesFactory.get(QyContext.getAppContext(),
                    "hdr_configure", "");
        }
        if (!TextUtils.isEmpty(codecRuntimeStatus.mHDRConfigureText)) {
            // Sent as command 20002 only when the text is non-empty.
            invokeQYPlayerCommand(20002, codecRuntimeStatus.mHDRConfigureText);
            DebugLog.i("PLAY_SDK_API", TAG, "codecRuntimeStatus.mHDRConfigureText = ",
                    codecRuntimeStatus.mHDRConfigureText);
        }
    }

    private boolean canInitAdsController() {
        List<Integer> disableClient = new ArrayList<Integer>();
        // The block list is a comma-separated preference; an empty value blocks nothing.
        String disableClientList = SharedPreferencesFactory.get(QyContext.getAppContext(), "adBlockList", "");
        if (!StringUtils.isEmpty(disableClientList)) {
            String[] disableClients = disableClientList.split(",");
            PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " canInitAdsController blockNames = ", Arrays.toString(disableClients));
            for (String aDisableClient : disableClients) {
                // Entries that StringParser cannot read become 0, so a malformed entry blocks a
                // client type whose value is 0.
                int clientId = StringParser.toInt(aDisableClient, 0);
                disableClient.add(clientId);
            }
        }
        IQIYIClientType clientType = PlayerStrategy.getInstance().getIQIYIClientType();
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " canInitAdsController clientType = ", clientType.getValue());
        boolean clientSupport = true;
        // For example a list "3,7" and a client type value of 7 gives false, so no ad object is
        // created.
        for (int i = 0; i < disableClient.size(); i++) {
            if (disableClient.get(i) == clientType.getValue()) {
                clientSupport = false;
                break;
            }
        }
        return clientSupport;
    }

    private IQYAd getQYAdInstanceByReflect() {
        // Null after any of the caught reflection failures; since init runs once per instance, the
        // controller then has no ad unless setQyAd is called later.
        IQYAd ads = null;
        try {
            Class<?> clazz = Class.forName("com.iqiyi.video.qyplayersdk.cupid.AdsController");
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            ads = (IQYAd) constructor.newInstance(mContext);

        } catch (ClassNotFoundException ex1) {
            ex1.printStackTrace();
        } catch (NoSuchMethodException ex1) {
            ex1.printStackTrace();
        } catch (IllegalAccessException ex1) {
            ex1.printStackTrace();
        } catch (InstantiationException ex1) {
            ex1.printStackTrace();
        } catch (InvocationTargetException ex1) {
            ex1.printStackTrace();
        }

        return ads;
    }

    private void setMediaPlayerLisener() {
        // Pushes every stored listener, nulls included, except the feed preload listener,
        // statistics listener, biz injector and default listener, which are pushed only when
        // non-null.
        if (mQYMediaPlayer == null) {
            return;
        }

        mQYMediaPlayer.setErrorListener(mOnErrorListener);
        mQYMediaPlayer.setInitListener(mOnInitListener);
        mQYMediaPlayer.setPreparedListener(mOnPreparedListener);
        mQYMediaPlayer.setSeekListener(mSeekListener);
        mQYMediaPlayer.setBufferingListener(mOnBufferingUpdateListener);
        mQYMediaPlayer.setVideoSizeListener(mOnVideoSizeChangedListener);
        mQYMediaPlayer.setCompletionListener(mOnCompletionListener);
        mQYMediaPlayer.setPlayStateListener(mPlayStateListener);
        mQYMediaPlayer.setLiveListener(mLiveListener);
        mQYMediaPlayer.setAdStateListener(mAdStateListener);
        mQYMediaPlayer.setCupidAdStateListener(mCupidAdStateListener);
        mQYMediaPlayer.setAdBusinessListenerDeprecated(mAdBusinessListener);
        mQYMediaPlayer.setTrialWatchingListener(mFreeTrialWatchingListener);
        mQYMediaPlayer.setTrackInfoListener(mTrackInfoListener);
        mQYMediaPlayer.setPreloadSuccessListener(mPreloadSuccessListener);
        mQYMediaPlayer.setVideoProgressListener(mProgressChangeListener);
        mQYMediaPlayer.setContentBuyListener(mContentBuyListener);
        mQYMediaPlayer.setBusinessLogicListener(mIBusinessLogicListener);
        mQYMediaPlayer.setAdapterCallback(mPlayerRecordAdapter);
        mQYMediaPlayer.setPlayerInfoChangeListener(mPlayerInfoChangeListener);
        if (mFeedPreLoadListener != null) {
            mQYMediaPlayer.setFeedPreloadListener(mFeedPreLoadListener);
        }
        mQYMediaPlayer.setFetchPlayInfoCallback(mFetchPlayInfoCallback);
        mQYMediaPlayer.setVVCollector(mVVCollector);

        mQYMediaPlayer.setMaskLayerDataSource(mMaskLayerDataSource);

        mQYMediaPlayer.setPlayDataListener(mPlayDataListener);
        if (mStatisticsListener != null) {
            mQYMediaPlayer.setStatisticsCallback(mStatisticsListener);
        }
        if (mStatisticBizInjector != null) {
            mQYMediaPlayer.setStatisticsBizInjector(mStatisticBizInjector);
        }
        mQYMediaPlayer.setAdCommonFetcherDeprecated(mAdCommonParameterFetcher);
        mQYMediaPlayer.setContentBuyInterceptor(mContentBuyInterceptor);
        mQYMediaPlayer.setInteractAdListenerDeprecated(mIInteractADListener);
        mQYMediaPlayer.setAdClickedListenerDeprecated(mAdClickedListener);
        mQYMediaPlayer.setErrorInterceptor(mOnErrorInterceptor);

        mQYMediaPlayer.setWaterMarkController(mWaterMarkController);
        mQYMediaPlayer.setPlayerHandlerListener(mPlayerHandlerListener);
        mQYMediaPlayer.setSurfaceListener(mSurfaceListener);

        mQYMediaPlayer.setMovieStartListener(mOnMovieStartListener);
        mQYMediaPlayer.setMovieStartParamListener(mOnMovieStartWithParamListener);
        mQYMediaPlayer.setRemoveLoadingListener(mOnRemoveLoadingListener);


        // Applied after all individual listeners.
        if (mPlayerDefaultListener != null) {
            mQYMediaPlayer.setAllListeners(mPlayerDefaultListener);
        }
    }

    private boolean subscribePlayBusinessObservable(IPlayerBusinessEventObserver observer) {
        // Returns whether the observer reached a controller; before init it is not kept for later.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.subscribeBusinessEventObserver(observer);
            return true;
        }
        return false;
    }

    /**
     * Before init there is nothing to unsubscribe, so the call does nothing.
     */
    private void unSubscribePlayBusinessObservable(IPlayerBusinessEventObserver observer) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.unsubscribeBusinessEventObserver(observer);
        }
    }

    private boolean subscribePlayStateObservable(PlayStateListener observer) {
        // Same contract as the business-event subscription: true only when a controller received
        // the observer.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.subscribePlayStateObserver(observer);
            return true;
        }
        return false;
    }

    private void unSubscribePlayStateObservable(PlayStateListener observer) {
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.unsubscribePlayStateObserver(observer);
        }
    }

    private void unRegisterHeadSetListener() {
        if (mHeadsetBroadcastReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that case is logged, and the field stays non-null.
                mContext.unregisterReceiver(mHeadsetBroadcastReceiver);
                mHeadsetBroadcastReceiver = null;
            } catch (IllegalArgumentException ex) {
                ExceptionUtils.printStackTrace(ex);
            }
        }
    }

    private void unRegisterNetWorkListener() {
        if (mSimpleNetWorkListener != null) {
            // Removed with the same hashCode key used at registration; neither field is cleared
            // here.
            mSimpleNetWorkListener.unregisterNetworkListener(hashCode());
        }
        if (mBuyFreeNetDataReceiver != null) {
            mBuyFreeNetDataReceiver.unregister();
        }
    }

    private void initContentBuy() {
        try {
            // A two-step build: the biz controller is constructed with this object and given the
            // stored content-buy listener if there is one, then the content-buy controller wraps
            // it.
            Class<?> buyBizControllerClass = Class.forName("com.iqiyi.video.qyplayersdk.contentbuy.impl.BuyBizController");
            Constructor<?> buyBizControllerConstructor = buyBizControllerClass.getConstructor(QYVideoView.class);
            IBuyBizController buyBizController = (IBuyBizController) buyBizControllerConstructor.newInstance(this);
            if (mContentBuyListener != null) {
                buyBizController.setContentBuyListener(mContentBuyListener);
            }

            Class<?> contentBuyControllerClass = Class.forName("com.iqiyi.video.qyplayersdk.contentbuy.impl.ContentBuyController");
            Constructor<?> contentBuyControllerConstructor = contentBuyControllerClass.getConstructor(IBuyBizController.class);
            // Assigned only after both constructions succeed; on any caught failure mContentBuy
            // keeps its previous value.
            mContentBuy = (IContentBuy) contentBuyControllerConstructor.newInstance(buyBizController);

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void doAfterConfirmCoreType(PlayData playData) {
        // On the direct path this end has no matching begin; on the deferred path it closes the
        // lazyConfirmCore span.
        mPlayerEventRecorder.recordEnd("lazyConfirmCore");

        // Pushes the current doPlay interceptor so the controller uses the same one doPlay just
        // checked.
        updateInterceptor();

        BaseState currentSate = mQYMediaPlayer.getCurrentState();
        // A play that is preparing, prepared or playing is stopped first; from the idle or stopped
        // state the new play starts directly.
        if (currentSate.isOnOrAfterPreparing() && currentSate.isBeforeStopped()) {
            mPlayerEventRecorder.recordBegin("stopBeforePlayback");
            mQYMediaPlayer.stopPlaybackRequest();
            mPlayerEventRecorder.recordEnd("stopBeforePlayback");
        }

        mQYMediaPlayer.playMovie(playData);

        if (mConfigManager.getConfig().getControlConfig().isKeepScreenOn()) {
            // The flag is a View setting, so off the main thread it is posted to the parent view,
            // and skipped if there is none.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                setKeepScreenOn(true);
            } else if (mParentView != null) {
                mParentView.post(new Runnable() {
                    @Override
                    public void run() {
                        setKeepScreenOn(true);
                    }
                });
            }
        }

        // Closes the section opened in doPlay.
        TraceUtils.endSection();
    }

    public static boolean isFlowUser() {
        // Static, reads the flow-parameter flag from the shared core status.
        return DLController.getInstance().getPlayCoreStatus().isSetWoFlowParams;
    }

    private Event2 getOnCreateRecorderEvent(PlayData data) {
        // Stamped with BehaviorPingbackSender.lastEventTime; the doPlay event below uses the
        // default timestamp and the initProcess event uses elapsedTime.
        Event2 event2 = new Event2("onCreate", BehaviorPingbackSender.lastEventTime);
        event2.putExtra("tvid", data.getTvId());
        event2.putExtra("aid", data.getAlbumId());
        event2.putExtra("ctype", String.valueOf(data.getCtype()));
        return event2;
    }

    private Event2 getDoPlayRecorderEvent(PlayData data) {
        Event2 event2 = new Event2("doPlay");
        event2.putExtra("tvid", data.getTvId());
        event2.putExtra("aid", data.getAlbumId());
        event2.putExtra("ctype", String.valueOf(data.getCtype()));
        return event2;
    }

    private Event2 getProcessRecorderEvent(PlayData data) {
        Event2 event2 = new Event2("initProcess", BehaviorPingbackSender.elapsedTime);
        event2.putExtra("tvid", data.getTvId());
        event2.putExtra("aid", data.getAlbumId());
        event2.putExtra("ctype", String.valueOf(data.getCtype()));
        return event2;
    }

    private void updateInterceptor() {
        mQYMediaPlayer.setDoPlayInterceptor(mDoPlayInterceptor);
    }

    private void lazyConfirmPlayCoreType(final Runnable runnable) {
        // With the library already loaded, the core is confirmed and the play continues at once on
        // the calling thread.
        boolean hasloadLibExecuted = DLController.getInstance().hasloadLibExecuted();
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " lazyConfirmPlayCoreType hasloadLibExecuted = ", hasloadLibExecuted);

        if (hasloadLibExecuted) {
            changeCoreTypeAndContinuePlay(runnable);
        } else {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " lazyConfirmPlayCoreType UI Thread ");
                // From the main thread the wait moves to a new thread, so the deferred play,
                // including playMovie, then runs on that thread.
                new Thread("lazyConfirmPlayCoreTypeThread") {
                    @Override
                    public void run() {
                        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " lazyConfirmPlayCoreType in new Thread ");
                        doInWorkerThread(runnable);
                    }
                }.start();
            } else {
                PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " lazyConfirmPlayCoreType worker Thread ");
                doInWorkerThread(runnable);
            }
        }
    }

    private void doInWorkerThread(Runnable runnable) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " runnable doInWorkerThread start");
        // The wait time in seconds comes from preferences, default 5; values above 10 become 10
        // and negative ones become 5, for example 30 gives 10, -1 gives 5 and 0 stays 0.
        int waitTime = SharedPreferencesFactory.get(mContext, "KEY_LAZY_CONFIRM_PLAY_CORE_TYPE_WAIT_TIME", 5);
        if (waitTime > 10) {
            waitTime = 10;
        }
        if (waitTime < 0) {
            waitTime = 5;
        }

        // The load markers are logged only in the main process with start mode 1.
        boolean printTag = QyContext.isMainProcess(mContext)
                && PlayerStrategy.getInstance().getStartMode() == 1;
        boolean lockSuccess = false;
        try {
            if (printTag) {
                BigCoreLoadLogUtil.log("diy_wait_load_lib");
            }
            lockSuccess = DLController.getInstance().tryLockInit(waitTime, TimeUnit.SECONDS);
            if (printTag) {
                BigCoreLoadLogUtil.log("diy_wait_load_lib");
            }
            // The controller exists here because the deferred path starts only when it does; if it
            // has left the idle state, for example because another play began meanwhile, this play
            // is dropped.
            if (mQYMediaPlayer.getCurrentState().isOnIdle()) {
                PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " runnable doInWorkerThread lockSuccess = ", lockSuccess);

                // 只有获取到初始化锁时才等待库加载完成
                if (lockSuccess) {
                    while (true) {
                        if (DLController.getInstance().hasloadLibExecuted()) {
                            break;
                        } else {
                            PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " runnable doPlayConditionWait!");
                            // Each round requests the load again and then waits on the shared
                            // condition until the library reports it has loaded.
                            QYAppFacede.getInstance().getLazyLoder().ensureLoaded(); // 触发库加载任务
                            DLController.getInstance().doPlayConditionWait();
                        }
                    }
                }
                PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " runnable doInWorkerThread doPlayConditionWait finish");

                // Checked again because the wait may be long, and the state may have changed
                // during it.
                if (mQYMediaPlayer.getCurrentState().isOnIdle()) {
                    changeCoreTypeAndContinuePlay(runnable);
                }
            }
        } catch (InterruptedException ex) {
            // An interrupt drops this play; the flag is restored so the thread's owner can see it.
            ExceptionUtils.printStackTrace(ex);
            // 恢复中断信号
            Thread.currentThread().interrupt();
        } finally {
            // The lock is released only if it was acquired, including when an exception ends the
            // wait.
            if (lockSuccess) {
                DLController.getInstance().unLockInit();
            }
        }
    }

    private void changeCoreTypeAndContinuePlay(final Runnable finalRunnable) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, " releaseMediaPlayerAndContinuePlay ");
        // The core type is confirmed before the continuation runs; the continuation runs even
        // without a controller.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.confirmFinalCoreType();
        }
        finalRunnable.run();
    }

    private void registerNetWorkListener() {
        // 网络监听器
        DetailedNetworkListener detailedNetworkListener = new DetailedNetworkListener() {
            @Override
            public void onNetworkChange(NetworkStatus status) {
                // An OFF report is re-read from NetworkHelper2 before being passed on.
                if (status == NetworkStatus.OFF) {
                    status = NetworkHelper2.getNetworkStatus(mContext);
                }
                onNetWorkStatusChange(status);
                // Every network change also sends a traffic action statistic with an empty first
                // argument.
                PlayerTrafficeTool.deliverUserActionTrafficeStatistics("", "pl_network_change");
            }
        };

        // Each registration happens at most once per instance because of the null checks.
        if (mSimpleNetWorkListener == null) {
            mSimpleNetWorkListener = new NetworkListenerHolder();
            mSimpleNetWorkListener.registerNetworkListener(mContext, hashCode(),
                    detailedNetworkListener);
        }

        if (mBuyFreeNetDataReceiver == null) {
            mBuyFreeNetDataReceiver = new BuyFreeNetDataReceiver();
            mBuyFreeNetDataReceiver.register(mContext, detailedNetworkListener);
        }

    }

    private void onNetWorkStatusChange(final NetworkStatus status) {
        // The controller learns of the change at once; the core module update below runs
        // asynchronously.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setNetworkStatus(status);
        }

        // Cancels the previous job so that, when changes come quickly, only the latest status
        // reaches the core module.
        if (mAsyncJob != null) {
            mAsyncJob.cancel();
            mAsyncJob = null;
        }

        mAsyncJob = JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Only the big core and the simplified big core get the status and the ad tool's
                // network and location update.
                if (DLController.getInstance().checkIsBigCore() || DLController.getInstance().checkIsSimplifiedBigCore()) {
                    BigCoreModuleManager.getInstance().setNetworkState(status);
                    BigCoreModuleManager.getInstance().updateFlowNetworkState(false);

                    CupidAdTool.setNetWorkAndGPSStatus(mContext.getApplicationContext());
                }
            }
        }, TAG);
        //注入网络变化pingback参数
        updatePingbackInfo();
    }

    /**
     * 上报pingback
     */
    private void updatePingbackInfo() {
        // An empty type name is sent as "0", giving {"ntwk":"0"}.
        String netWorkType = NetworkHelper2.getNetworkTypeName(mContext);
        if (StringUtils.isEmpty(netWorkType)) {
            netWorkType = "0";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ntwk", netWorkType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateBigCorePingbackInfo(jsonObject.toString());
    }

    public void updateBigCorePingbackInfo(final String jsonData) {
        // Before init the pingback data is dropped.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.updateBigCorePingbackInfo(jsonData);
        }
    }

    /**
     * 注册插拔耳机事件监听。
     */
    private void registerHeadsetListener() {
        // Created once per instance and reused if the receiver is registered again.
        if (mHeadsetStatusListener == null) {
            mHeadsetStatusListener = new IHeadsetStatusListener() {
                @Override
                public void onHeadsetPlugged() {
                    if (mQYMediaPlayer != null) {
                        // Reported only once the player is prepared or later: attribute 73 is set
                        // to "1" and {"epstat":"1"} is sent as pingback data.
                        if (mQYMediaPlayer.getCurrentState().isOnOrAfterPrepared()) {
                            // 通知耳机插入信息
                            mQYMediaPlayer.setPlayerAttribute(73, "1");
                            JSONObject josnObject = new JSONObject();
                            try {
                                josnObject.put("epstat", "1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            updateBigCorePingbackInfo(josnObject.toString());
                        }
                    }
                }
            };
        }

        if (null == mHeadsetBroadcastReceiver) {
            mHeadsetBroadcastReceiver = new HeadsetBroadcastReceiver(mHeadsetStatusListener);
            // Two actions are registered, the wired headset plug action and the Bluetooth A2DP
            // connection-state change, on the context kept at construction.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.HEADSET_PLUG");
            filter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");/*蓝牙连接变化*/
            mContext.registerReceiver(mHeadsetBroadcastReceiver, filter);
        }
    }

    private void registerInnerBussinessListener(final InnerBussinessListener innerBussinessListener) {
        // Before init the listener is not kept.
        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setInnerBusinessListener(innerBussinessListener);
        }
    }

    public PlayerStyle getPlayStyle() {
        // Taken from the business logic listener; null when none is set.
        if (mIBusinessLogicListener != null) {
            return mIBusinessLogicListener.getPlayerStyle();
        }
        return null;
    }

    public long getEPGServerTime() {
        // Returns the controller's getLastPlayedPosition value.
        return mQYMediaPlayer.getLastPlayedPosition();
    }

    /**
     * Static and independent of any instance; the instance path does the same from the
     * network-change job.
     */
    public static void setNetworkState(NetworkStatus state) {
        BigCoreModuleManager.getInstance().setNetworkState(state);
    }

    public static void initPlayerState(Context context) {
        BigCoreModuleManager.getInstance().intPlayerState(context);
    }

    public QYVideoView setPlayerListener(@Nullable PlayerDefaultListener listener) {
        // Unlike setNextPlayerListener, a null listener is forwarded too.
        this.mPlayerDefaultListener = listener;

        if (mQYMediaPlayer != null) {
            mQYMediaPlayer.setAllListeners(listener);
        }

        // A non-null listener also triggers creation of the default content-buy object when none
        // exists, which is forwarded if the controller exists.
        if (mContentBuy == null && listener != null) {
            initContentBuy();
            if (mQYMediaPlayer != null) {
                if (null != mContentBuy) {
                    mQYMediaPlayer.setContentBuy(mContentBuy);
                }
            }
        }

        return this;
    }

    public ViewGroup getCustomAdContainer() {
        // Null before init.
        return mQYMediaPlayer != null ? mQYMediaPlayer.getCustomAdContainer() : null;
    }
}
