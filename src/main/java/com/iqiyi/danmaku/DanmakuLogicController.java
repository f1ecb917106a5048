/*
 * Drives bullet-comment danmaku for one player. The host sends player, danmaku and bundle events
 * through the three notifyEvent overloads, and this controller turns them into calls on the
 * rendering view, the show presenter and the business controller. The constructor creates the
 * business controller and posts a task that finds or inflates the danmaku layout, and
 * setDanmakuInvoker must then supply the player data wrapper that later calls read for ids,
 * position and play state. A fetched play detail or a movie start runs initOnPlayDetail once per
 * video, and opening the switch or showing danmaku builds the view and presenter on that layout
 * when they are needed. The switch state (0 closed, 1 open, 2 open with
 * BulletBuildDrawTask.filterEnabled set) lives in switchState and is persisted per channel through
 * DanmakuSettingConfig and per album through DanmakuSPUtils, while per-video extras come from an
 * asynchronous air entity request made on each movie start.
 */
package com.iqiyi.danmaku;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.danmaku.bizcenter.bizbase.BizModel;
import com.iqiyi.danmaku.bizcenter.bizbase.BizModelFilter;
import com.iqiyi.danmaku.cloudcontrol.CloudControlCollection;
import com.iqiyi.danmaku.cloudcontrol.DanmakuCloudControl;
import com.iqiyi.danmaku.cloudcontrol.GlLibConfigParser;
import com.iqiyi.danmaku.config.DanmakuBigDataRecord;
import com.iqiyi.danmaku.config.DanmakuConfigUtils;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.config.DanmakuSettingConfigHelp;
import com.iqiyi.danmaku.config.DanmakuStyleHolder;
import com.iqiyi.danmaku.config.LottieSyncHelper;
import com.iqiyi.danmaku.config.bean.GLLibBean;
import com.iqiyi.danmaku.config.bean.SpoilerBean;
import com.iqiyi.danmaku.contract.DanmakuController;
import com.iqiyi.danmaku.contract.KeyBackConsumer;
import com.iqiyi.danmaku.contract.SendPanelView;
import com.iqiyi.danmaku.contract.job.DanmakuRequestJob;
import com.iqiyi.danmaku.contract.job.DanmakuThreadJob;
import com.iqiyi.danmaku.contract.job.JobSubmitter;
import com.iqiyi.danmaku.contract.job.SendDanmakuJob;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.contract.presenter.DanmakuChatPresenter;
import com.iqiyi.danmaku.contract.presenter.DanmakuShowPresenter;
import com.iqiyi.danmaku.contract.util.DanmakuColors;
import com.iqiyi.danmaku.contract.util.DanmakuSPUtils;
import com.iqiyi.danmaku.contract.view.QiyiDanmakuView;
import com.iqiyi.danmaku.danmaku.custom.DanmakuCustomFilters;
import com.iqiyi.danmaku.danmaku.model.AirEntity;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.iqiyi.danmaku.danmaku.model.RhymeData;
import com.iqiyi.danmaku.deify.BizDataDeifyLoader;
import com.iqiyi.danmaku.deify.DeifyMeta;
import com.iqiyi.danmaku.dynamic.DanmakuChatRoomStarter;
import com.iqiyi.danmaku.resync.ChatRoomAdapt;
import com.iqiyi.danmaku.resync.ChatRoomResBean;
import com.iqiyi.danmaku.resync.ResSyncTask;
import com.iqiyi.danmaku.resync.StarAtReplyAdapt;
import com.iqiyi.danmaku.resync.StarAtReplyResConfigBean;
import com.iqiyi.danmaku.rhyme.RhymeConfigManager;
import com.iqiyi.danmaku.sideview.filterkeyword.FilterKeywordAddPanel;
import com.iqiyi.danmaku.sideview.filterkeyword.FilterKeywordPresenter;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.DanmakuConfigUtils2;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.FileDeleterKt;
import com.iqiyi.danmaku.util.FingerPrintUtils;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.danmaku.util.PlayerUtils;
import com.iqiyi.danmaku.vplay.VPlayEnableChecker;
import com.iqiyi.danmaku.zloader.CDNFileLoader;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.util.FoldScreenUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.app.ResourceFinder;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.danmaku.controller.BulletBuildDrawTask;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.Canvas2;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.util.BitmapUtil;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.toolbox.NetworkUtils;
import org.velreren.video.module.danmaku.exbean.player.model.AdStateChangedEvent;
import org.velreren.video.module.danmaku.exbean.player.model.DanmakuStateEvent;
import org.velreren.video.module.danmaku.exbean.player.model.PlayerEvent;
import org.velreren.video.module.danmaku.exbean.player.model.PlayerSeekEvent;
import org.velreren.video.module.danmaku.exbean.player.model.PortraitViewEvent;
import org.velreren.video.module.danmaku.exbean.player.model.RightPanelCloseEvent;
import org.velreren.video.module.danmaku.exbean.player.model.RightPanelShowingEvent;
import org.velreren.video.module.danmaku.exbean.player.model.ScreamNightMultiViewEvent;
import org.velreren.video.module.danmaku.exbean.player.model.ShowPromptEvent;
import org.velreren.video.module.danmaku.exbean.player.model.SpeedChangedEvent;
import org.velreren.video.module.danmaku.exbean.player.model.SurfaceEvent;
import org.velreren.video.module.danmaku.exbean.player.model.VideoProgressChangedEvent;
import org.velreren.video.module.danmaku.external.ICaptureCallback;
import org.velreren.video.module.danmaku.external.IDanmakuController;
import org.velreren.video.module.danmaku.external.IDanmakuHalfPlayerController;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;
import org.velreren.video.module.danmaku.external.PanelType;
import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuInitChatRoomEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuInitEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuItem;
import org.velreren.video.module.danmaku.external.model.DanmakuOpenChatRoomEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuPanelEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuRateChangeEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuSeekEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuSendEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuSendPanelShowEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuShowEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuViewSizeChangeEvent;

public class DanmakuLogicController implements DanmakuPanelView, IDanmakuController {
    /**
     * Nulled first by release; initOnPlayDetail, isOpenDanmaku, the container task and the
     * cloud-control and air-entity success callbacks check it for null, so work that arrives after
     * release stops there.
     */
    private Activity activity;
    private DanmakuBizController bizController;
    private DanmakuController danmakuView;
    private DanmakuShowPresenter presenter;
    private RelativeLayout danmakuLayout;
    /**
     * Guards initOnPlayDetail so it runs once per video; clearDanmakuData resets it so the next
     * play detail or movie start initialises again.
     */
    private boolean initialized = false;
    /**
     * Set by release; handleAction then ignores actions that are not deferred.
     */
    private boolean released = false;
    /**
     * Set by the pause operator event and cleared by the resume operator event; a seek operator
     * event pauses the presenter again after seeking while it is set.
     */
    private boolean paused = false;
    /**
     * Tracks control panel visibility so repeated show or hide control panel events act once per
     * change.
     */
    private boolean controlPanelShowing = false;
    /**
     * Limits the star prompt to one per movie start; onMovieStart resets it.
     */
    private boolean starPromptShown = false;
    /**
     * Last value passed to setLayoutVisible while the layout existed; showStarPrompt shows its
     * prompt only while this is false.
     */
    private boolean layoutVisible = false;
    /**
     * True between an activity pause and the next resume; progress updates are dropped and
     * handleAction defers its work while it is set.
     */
    private boolean suspended = false;
    /**
     * -1 until a state is known, then 0 closed, 1 open, 2 open with
     * BulletBuildDrawTask.filterEnabled set; getDanmakuSwitchState recomputes it from
     * VPlayEnableChecker and that flag.
     */
    private int switchState = -1;
    /**
     * View type and margin flag come from a DanmakuInitEvent and are passed to QiyiDanmakuView
     * only when it is first built, so they have no effect on an existing view.
     */
    private int danmakuViewType;
    private boolean ignoreAdjustMargin;
    /**
     * Wrapper built by setDanmakuInvoker around the host's invoker; it supplies ids, play position
     * and play state, and carries events back to the host through postEvent.
     */
    @NonNull
    private DanmakuInvokerWrapper danmakuData;
    private DanmakuUserEnum userEnum;
    /**
     * Debug chat panel, created in initDebugPanel only when DebugLog.isDebug() is true and null
     * otherwise, which is why callers check it.
     */
    private SendPanelView danmakuPanel;
    /**
     * Registered with the DanmakuModule singleton in the constructor and unregistered in release;
     * it forwards keyword setting changes to applyShowSetting.
     */
    private FilterKeywordCallback keywordListener;
    /**
     * Built on first use by initFilterKeyword once the send container view exists.
     */
    private FilterKeywordPresenter filterKeywordPresenter;
    /**
     * new Handler() binds to the looper of the thread that constructs this controller, so every
     * task posted below runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Weak references to controllers of non-cut videos, added in setDanmakuInvoker, so a released
     * controller can still be garbage collected; a controller given several invokers is added once
     * per call.
     */
    private static List<WeakReference<DanmakuLogicController>> instances = new ArrayList<>();

    /**
     * Replays deferred action tags 2000 ms after an activity resume; cancelled on suspend and on
     * clearDanmakuData.
     */
    private Runnable restoreTask;
    /**
     * Layout lookup posted from the constructor; release removes it if the looper has not run it
     * yet.
     */
    private Runnable containerInitTask;
    /**
     * One runnable reused for delayed show requests so stopDanmaku can cancel a show still
     * waiting.
     */
    private Runnable showDanmakuTask;
    /**
     * Star moments in whole seconds of playback, parsed from the air entity's star list and
     * cleared on each movie start.
     */
    private List<Integer> starTimes = new ArrayList<>();
    /**
     * Action tags received while suspended, replayed by restoreTask after resume and then cleared.
     */
    private Map<String, String> pendingActionParams;
    @Nullable
    private View hostView;
    /**
     * ViewStub id from a DanmakuInitEvent; 0 makes the container task look up the resource named
     * viewstub_danmakus instead.
     */
    private int viewStubId;

    /**
     * Wall-clock start handed to the presenter; set on each movie start, or at first presenter
     * creation if still 0.
     */
    private long startTimeMs;

    /**
     * Static, so it is shared by all controllers in the process: the largest spoiler count seen,
     * which requestAirEntity applies to responses with lower counts.
     */
    private static int maxSpoilerCount = 0;

    /**
     * Looks views up in the activity rather than in a host view.
     */
    public DanmakuLogicController(Activity activity, DanmakuUserEnum userEnum) {
        this(activity, userEnum, null);
    }

    /**
     * initDanmakuContainer only posts the layout lookup, so danmakuLayout stays null until the
     * looper runs that task, and initDanmaku returns false before then. A null activity is logged
     * and reported, but construction continues and later callers check activity for null.
     */
    public DanmakuLogicController(Activity activity, DanmakuUserEnum userEnum, @Nullable View host) {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "onCreate");
        this.activity = activity;
        this.hostView = host;
        if (activity == null) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "mActivity is null, danma function can't be used");
            DanmakuLogReporter.reportBizError(null, "[danmaku][logicController]", "mActivity is null, danma function can't be used");
        }
        this.userEnum = userEnum;
        this.bizController = new DanmakuBizController(this.activity, host, this.userEnum, buildBizConfig(this.userEnum), this);
        DanmakuSettingConfig.getInstance().setUserId(DanmakuConfigUtils2.toUserEnumCode(this.userEnum));
        keywordListener = new FilterKeywordCallback(this);
        DanmakuModule.getInstance().registerKeywordsChangeListener(keywordListener);
        DanmakuSettingConfig.getInstance().init(this.activity);

        initDanmakuContainer();

        VPlayEnableChecker.setDanmakuEnabled(danmakuData, false);
    }

    /**
     * LONG switches on all features through setAllEnable(true); VERTICAL_SMALL_VIDEO and HOT set
     * only the time-stt flag and pass 0 to setIntValues; other user types get a fresh
     * DanmakuFeatureSwitch with its defaults.
     */
    private DanmakuFeatureSwitch buildBizConfig(DanmakuUserEnum userEnum) {
        DanmakuFeatureSwitch config = new DanmakuFeatureSwitch();
        if (userEnum == DanmakuUserEnum.LONG) {
            config.setAllEnable(true);
        } else if (userEnum == DanmakuUserEnum.VERTICAL_SMALL_VIDEO) {
            config.setTimeSttEnable(true);
            config.setIntValues(0);
        } else if (userEnum == DanmakuUserEnum.HOT) {
            config.setTimeSttEnable(true);
            config.setIntValues(0);
        }
        return config;
    }

    /**
     * The lookup runs later on the handler's looper, so a stub id from a DanmakuInitEvent
     * delivered before that run is the one used.
     */
    private void initDanmakuContainer() {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "initDanmakuContainer");
        containerInitTask = new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "mActivity is null");
                    return;
                }
                // The host view, when given, scopes the search; otherwise the activity's whole
                // hierarchy is searched.
                if (null != hostView) {
                    danmakuLayout = hostView.findViewById(R.id.danmakuLayout);
                } else {
                    danmakuLayout = activity.findViewById(R.id.danmakuLayout);
                }
                // No inflated layout yet, so the stub is inflated with the danmaku layout. If the
                // stub is missing too, danmakuLayout stays null and initDanmaku keeps returning
                // false.
                if (null == danmakuLayout) {
                    if (viewStubId == 0) {
                        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "viewStubId is 0");
                        viewStubId = ResourceFinder.getId("viewstub_danmakus");
                    }
                    ViewStub danmakuStub = null;
                    if (null != hostView) {
                        danmakuStub = hostView.findViewById(viewStubId);
                    } else {
                        danmakuStub = (ViewStub) activity.findViewById(viewStubId);
                    }
                    if (danmakuStub == null) {
                        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "viewStubId is not correct");
                        return;
                    }
                    danmakuStub.setLayoutResource(R.layout.player_module_danmaku_ly);
                    danmakuLayout = (RelativeLayout) danmakuStub.inflate();
                }
            }
        };
        handler.post(containerInitTask);
    }

    /**
     * Makes sure the show container exists at child index 0, so it draws below the layout's other
     * children. It then builds the view and presenter once, and on later calls only rebinds them
     * to the current danmakuData.
     */
    private void setupDanmakuView() {
        if (danmakuLayout != null && danmakuLayout.findViewById(R.id.danmaku_show_container) == null) {
            View container = new RelativeLayout(activity);
            RelativeLayout.LayoutParams contrainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            container.setId(R.id.danmaku_show_container);
            danmakuLayout.addView(container, 0, contrainerParams);

            DanmakuLogReporter.reportBizError((Throwable) null, "danmaku_show_container is null");
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "danmaku_show_container is null");
        }

        if (danmakuView == null) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "start init danmaku render lib");
            // The first build passes the view type and margin flag stored from the init event; a
            // rebuilt invoker is handed over with setInvoker instead.
            danmakuView = new QiyiDanmakuView(danmakuLayout, danmakuData, danmakuViewType, userEnum, ignoreAdjustMargin);
        } else {
            danmakuView.setInvoker(danmakuData);
        }
        danmakuView.setBizController(bizController);
        if (presenter == null) {
            // startTimeMs is normally set by onMovieStart; it is filled here only when the
            // presenter is built before any movie start.
            if (startTimeMs == 0) {
                startTimeMs = System.currentTimeMillis();
            }
            presenter = new DanmakuShowPresenter(danmakuView, danmakuData, this, userEnum, startTimeMs);
        } else {
            presenter.setVideoInfo(danmakuData);
        }
    }

    /**
     * Debug builds only; the panel is created once and handed to the view as its chat presenter.
     */
    private void initDebugPanel() {
        if (!DebugLog.isDebug()) {
            return;
        }
        if (null == danmakuPanel) {
            DanmakuChatPresenter panel = new DanmakuChatPresenter(activity, hostView, danmakuData, this);
            danmakuPanel = panel;
            danmakuView.setChatPresenter(panel);
        }
    }

    /**
     * Runs its setup once; if danmaku_send_container is not in the hierarchy yet, nothing is built
     * and the next dismissPanel or setHintText call tries again.
     */
    private void initFilterKeyword() {
        if (filterKeywordPresenter != null) return;

        RelativeLayout danmakuSendPanel;
        if (hostView != null) {
            danmakuSendPanel = hostView.findViewById(R.id.danmaku_send_container);
        } else {
            danmakuSendPanel = activity.findViewById(R.id.danmaku_send_container);
        }

        if (danmakuSendPanel == null) return;

        FilterKeywordAddPanel viewHolder = new FilterKeywordAddPanel(activity, danmakuData, danmakuSendPanel, danmakuData.getCid());
        filterKeywordPresenter = new FilterKeywordPresenter(viewHolder, danmakuData.getCid(), keywordListener);
    }

    /**
     * Builds view and presenter only while no presenter exists; returns true only when that build
     * happened, which switchDanmaku uses to decide whether an existing presenter needs resyncing.
     */
    private boolean initDanmakuOnOpenSwitch() {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "initDanmakuIfNecessaryWhenOpenSwitch");
        boolean result = false;
        if (presenter == null) {
            result = initDanmaku();
        }
        return result;
    }

    /**
     * Unlike initDanmakuOnOpenSwitch, this runs initDanmaku even with an existing presenter,
     * rebinding it to the current video data and calling bizController.onDanmakuInit again.
     */
    private boolean initDanmakuOnNewVideo() {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "initDanmakuIfNecessaryWhenPlayNewVideo");
        boolean result = false;
        result = initDanmaku();
        return result;
    }

    /**
     * Returns false while danmakuLayout is null, that is before the posted container task runs or
     * when neither layout nor stub was found.
     */
    private boolean initDanmaku() {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "initDanmaku");
        if (danmakuLayout == null) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "null container");
            return false;
        }
        setupDanmakuView();
        initDebugPanel();

        bizController.onDanmakuInit();
        return true;
    }


    /**
     * The business controller hears the new time even when no presenter exists yet.
     */
    private void seekTo(long targetPosition) {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "seekTo positionMs %d", targetPosition);
        if (presenter != null) {
            presenter.seekTo(targetPosition);
        }
        bizController.notifyPlayerTimeChanged(targetPosition);
    }

    /**
     * Broadcasts the open state as the boolean extra isopen only on devices whose model string
     * contains PCCM00; runtime exceptions thrown here are printed and swallowed so the switch
     * logic that calls it carries on.
     */
    private void broadcastDanmakuState(boolean enable) {
        try {
            if (DeviceUtil.getDeviceModel().contains("PCCM00")) {
                Intent intent = new Intent("com.velreren.video.danmakustate");
                intent.putExtra("isopen", enable);
                activity.getApplicationContext().sendBroadcast(intent);
                DanmakuLog.debug("[danmaku][normal]", "broadcast danmaku status %b", enable);
            }
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Resets per-video state: clears view and presenter, marks the module disabled, empties the
     * bucket, resets cloud control and cancels a pending action replay. Setting initialized to
     * false lets the next play detail or movie start run initOnPlayDetail again.
     */
    public void clearDanmakuData() {
        if (danmakuView != null) {
            danmakuView.clear();
        }
        if (presenter != null) {
            presenter.clear();
        }
        DanmakuModule.getInstance().resetDanmakuInputHint();

        initialized = false;
        VPlayEnableChecker.setDanmakuEnabled(danmakuData, false);
        danmakuData.setBucket("");
        if (danmakuView != null) {
            danmakuView.clearDanmakusOnScreen();
        }
        DanmakuCloudControl.reset();
        bizController.notifyDanmakuSeek();
        if (restoreTask != null) handler.removeCallbacks(restoreTask);
    }

    /**
     * Public entry to plain open state 1, which also clears the filter flag set by full mode.
     */
    public void activateDanmaku() {
        enableDanmaku();
    }

    // waits until the danmaku canvas is almost as wide as the screen before starting
    private Runnable waitForLayoutTask = new Runnable() {
        @Override
        public void run() {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            Canvas2 canvas = danmakuView.getDanmakuContext().getDisplayer();
            // Keeps polling while the canvas is narrower than 90% of the screen; on a 1080 px wide
            // screen it retries every 200 ms until the canvas is at least 972 px wide.
            if ((double) (0.1f * metrics.widthPixels) + canvas.getWidth() < metrics.widthPixels) {
                handler.postDelayed(this, 200);
            } else {
                startOrPauseDanmaku();
            }
        }
    };

    /**
     * Callers reach this only with a non-null presenter: showDanmaku checks it, and
     * waitForLayoutTask is posted only from there. A playing player moves the presenter to the
     * current position, a paused one pauses it, and setStartTime(null) is applied either way.
     */
    private void startOrPauseDanmaku() {
        if (isHalfPlayerDanmakuShowing()) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][half_player]", "isHalfPlayerDanmakuShow : true====>startOrPauseDanmaku  return");
            return;
        }
        if (!isOpenDanmaku()) {
            DanmakuLog.debug("[danmaku][logicController]", "danmaku is closed");
            return;
        }
        if (danmakuData.isPlaying()) {
            presenter.updatePosition(danmakuData.getCurrentPosition());
            DanmakuLog.debug("[danmaku][logicController]", "start");
        } else {
            presenter.pause();
            DanmakuLog.debug("[danmaku][logicController]", "pause");
        }
        presenter.setStartTime((Long) null);
        DanmakuLog.debug("[danmaku][logicController]", "showDanmakus");

    }

    /**
     * 点击输入框上报
     */
    private void reportInputIconClick() {
        String cid = danmakuData.getCid() + "";
        String tvid = danmakuData.getTvId() + "";
        String albumId = danmakuData.getAlbumId() + "";
        DanmakuPingbackHelper.sendSeatAliasPingback(DanmakuPingbackHelper.getPlaySourceTag(danmakuData), "block-tucaou", "608241_inputicon_click", cid, tvid, albumId);

    }

    /**
     * Goes through initOnPlayDetail, which does nothing while initialized is still true for this
     * video.
     */
    private void reinitDanmaku() {
        initOnPlayDetail();
    }

    /**
     * Does nothing, leaving layoutVisible unchanged, while the layout has not been found; only
     * GONE and VISIBLE are swapped, so an INVISIBLE layout is left as it is.
     */
    public void setLayoutVisible(boolean visible) {
        if (danmakuLayout == null) return;
        layoutVisible = visible;
        if (visible) {
            if (danmakuLayout.getVisibility() == View.GONE) {
                danmakuLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (danmakuLayout.getVisibility() == View.VISIBLE) {
                danmakuLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showOrHideDanmakus(boolean show) {
        // Showing waits for layout instead of starting at once; hiding asks the presenter to hide
        // items rather than clearing them from the screen.
        if (show) {
            showDanmaku(false);
        } else {
            stopDanmaku(false);
        }
    }

    @Override
    public boolean isCommentPageShowing() {
        return bizController.isCommentPageShowing2();
    }

    /**
     * Hides and resets the debug panel, dismisses the keyword panel, then tells the business
     * controller.
     */
    private void hideAllPanels() {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "hideAllDanmakuPanel");
        if (danmakuPanel != null) {
            danmakuPanel.hidePanel();
            danmakuPanel.reset();
        }
        if (filterKeywordPresenter != null) {
            filterKeywordPresenter.onDismiss();
        }
        bizController.notifyFullScreenChanged();
    }

    /**
     * 弹幕开关的点击事件。
     */
    @Override
    public int onDanmakuSwitchClick() {
        // Click cycle: 0 goes to 1; 1 goes to 2 only for a LONG user in landscape with the
        // close-button preference set, otherwise to 0; 2, or the initial -1, goes to 0 with the
        // filter cleared. A LONG user in landscape with that preference clicks through 0, 1, 2, 0.
        // The new state is returned after the broadcast.
        if (switchState == 0) {
            switchState = 1;
            activateDanmaku();
            // A manual open, so switchDanmaku removes this album from the closed list and runs the
            // open path.
            switchDanmaku(true, true);
        } else if (switchState == 1) {
            if (DanmakuSPUtils.isSwitchCloseButton() && userEnum == DanmakuUserEnum.LONG && DeviceUtils.isLandscape(activity)) {
                switchState = 2;
                enableFullMode(true);
            } else {
                switchState = 0;
                switchDanmaku(false, true);
            }
        } else {
            // Clearing BulletBuildDrawTask.filterEnabled leaves full mode before the manual close.
            switchState = 0;
            BulletBuildDrawTask.filterEnabled = false;
            switchDanmaku(false, true);
            String cid = danmakuData.getCid() + "";
            String aid = danmakuData.getAlbumId();
            String tvid = danmakuData.getTvId();
            DanmakuPingbackHelper.sendMcntDetailPingback(DanmakuPingbackHelper.getPlaySourceTag(danmakuData), "block-tucaou", "140742_simple_cls", "", cid, aid, tvid);
        }
        // Any state other than 0 counts as open for the broadcast.
        broadcastDanmakuState(switchState != 0);
        DanmakuLogReporter.keepLogToFeedBackFile("DanmakuLogicController", "onDanmakuSwitchClick state:%d", switchState);
        return switchState;
    }

    /**
     * Posts a DanmakuStateEvent carrying the given state to the host; onConfigChange uses it with
     * 1 or 2.
     */
    private void postDanmakuState(int state) {
        DanmakuStateEvent event = new DanmakuStateEvent();
        event.setState(state);
        danmakuData.postEvent(event);
    }

    /**
     * Enters state 2 by setting BulletBuildDrawTask.filterEnabled, applying light mode on the view
     * and persisting the channel as open. With showGuide and the simple-hint preference both set,
     * the view's onDetach is called first.
     */
    private void enableFullMode(boolean showGuide) {
        if (DanmakuSPUtils.shouldShowSimpleHint() && showGuide) {
            if (danmakuView != null) {
                danmakuView.onDetach();
            }
        }
        switchState = 2;
        BulletBuildDrawTask.filterEnabled = true;
        if (danmakuView != null) {
            danmakuView.applyLightMode();
        }
        DanmakuSettingConfig.getInstance().setDanmakuOpen(activity, danmakuData.getCid(), true);
        String cid = danmakuData.getCid() + "";
        String aid = danmakuData.getAlbumId();
        String tvid = danmakuData.getTvId();
        DanmakuPingbackHelper.sendMcntDetailPingback(DanmakuPingbackHelper.getPlaySourceTag(danmakuData), "block-tucaou", "140743_simple_opn", "", cid, aid, tvid);
    }

    /**
     * immediately=true starts or pauses the presenter at once; false waits 500 ms and then polls
     * waitForLayoutTask. While the half-player danmaku is showing nothing is shown, and a
     * downloaded video is hidden as well.
     */
    private void showDanmaku(boolean immediately) {
        if (isHalfPlayerDanmakuShowing()) {
            if (danmakuData.isDownLoadVideo()) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][half_player]", "isHalfPlayerDanmakuShow : true====>isDownLoadVideo  hideDanmaku");
                hideDanmaku();
            }
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][half_player]", "isHalfPlayerDanmakuShow : true====>showDanmaku  return");
            return;
        }
        // Only the init depends on isOpenDanmaku; the layout is made visible and touch enabled
        // even when closed, and startOrPauseDanmaku later returns early in that case.
        final boolean isDanmakuOpen = isOpenDanmaku();
        broadcastDanmakuState(isDanmakuOpen);
        DanmakuLog.info("[danmaku][init]", "isOpenDanmaku=%b,immediately=%b", isDanmakuOpen, immediately);
        if (isDanmakuOpen) {
            initDanmakuOnNewVideo();
        }
        setLayoutVisible(true);
        if (presenter != null) {
            if (immediately) {
                // Cancels a layout wait already queued so the presenter is not started twice.
                handler.removeCallbacks(waitForLayoutTask);
                startOrPauseDanmaku();
            } else {
                handler.postDelayed(waitForLayoutTask, 500);
            }
        }
        if (DebugLog.isDebug() && danmakuPanel != null) {
            danmakuPanel.onPanelShown();
        }
        setTouchEnabled(true);
        bizController.notifyPanelVisibilityChanged();
    }

    /**
     * Touch on the view and the send entry in the business controller are switched together.
     */
    private void setTouchEnabled(boolean enabled) {
        if (danmakuView != null) {
            danmakuView.setTouchable(enabled);
        }
        bizController.setSendEnabled(enabled);
    }

    @Override
    public void applyShowSetting(DanmakuShowSetting data) {
        // The presenter gets the setting only once it exists; the business controller gets it
        // every time, including changes forwarded by the keyword callback.
        if (presenter != null) {
            presenter.applyShowSetting(data);
        }
        bizController.notifyShowSettingChanged(data);
    }

    /**
     * Skipped while the module is disabled; a downloaded video reports the source tag dlplay
     * instead of its play source.
     */
    private void reportDanmakuState() {
        if (!VPlayEnableChecker.isDanmakuEnable(danmakuData)) {
            return;
        }
        String aid = danmakuData.getAlbumId();
        String tvid = danmakuData.getTvId();
        String cid = danmakuData.getCid() + "";
        String sourceFrom = DanmakuPingbackHelper.getPlaySourceTag(danmakuData);
        String rseat = isOpenDanmaku() ? "608241_opn_default" : "608241_cls_default";
        DanmakuPingbackHelper.sendTucaouFullPingback(danmakuData.isDownLoadVideo() ? "dlplay" : sourceFrom, "block-tucaou", rseat, cid, tvid, aid, "");
    }

    @Override
    public void addDanmakuItem(DanmakuList danmakus) {
        // Feeds only the debug panel, so outside debug builds, where the panel stays null, nothing
        // happens.
        if (danmakuPanel != null) {
            danmakuPanel.setDanmakuData(danmakus);
        }
    }

    @Override
    public void addDanmaku(DanmakuInfo danmaku) {
        // Inserts a locally built danmaku through the presenter; dropped if no presenter exists
        // yet.
        if (presenter != null) {
            presenter.addFakeDanmaku(danmaku);
        }
    }

    @Override
    public void setDanmakuInvoker(IDanmakuInvoker data) {

        // The wrapper adds the user type to the host's invoker, and the business controller works
        // on the same wrapper; cut videos are not added to the static instances list.
        danmakuData = new DanmakuInvokerWrapper(data, userEnum);
        bizController.setModel(danmakuData);

        if (!danmakuData.isCutVideo()) {
            instances.add(new WeakReference<>(this));
        }

        DanmakuLog.debug("[danmaku][logicController]", "setDanmakuInvoker");
        DanmakuLog.debug("[danmaku][logicController]", "danmaku open state is %b", isOpenDanmaku());
    }

    @Override
    public void setDanmakuState(int state) {
        // Equal state returns at once. 0 closes automatically. 1 from 0 goes through an automatic
        // open, which proceeds only if the stored preference is already open; 1 from any other
        // state drops to plain open. Other values open if closed and enter full mode without the
        // guide. switchState is assigned last, overwriting what the inner calls set.
        if (switchState == state) {
            return;
        }
        if (state == 0) {
            switchDanmaku(false, false);
        } else if (state == 1) {
            if (switchState == 0) {
                switchDanmaku(true, false);
            } else {
                activateDanmaku();
            }
        } else {
            if (switchState == 0)
                switchDanmaku(true, false);
            enableFullMode(false);
        }
        switchState = state;

        DanmakuLogReporter.keepLogToFeedBackFile("DanmakuLogicController", "setDanmakuState state:%d", state);

        broadcastDanmakuState(switchState != 0);
    }

    private void onAdStateChanged(AdBreakInfo state) {
        // Wraps the ad state for the business controller.
        bizController.setMovieInfo(state);
    }

    private void onPlayingChanged(boolean isPlaying) {
        // While the half-player danmaku is showing, resume is ignored but pause still goes
        // through.
        if (isHalfPlayerDanmakuShowing() && isPlaying) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][half_player]", "isHalfPlayerDanmakuShow : true====>playOrPauseDanmaku  return");
            return;
        }
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "isPlaying %b", isPlaying);
        if (isPlaying) {
            if (presenter != null) {
                presenter.resume();
            }
            bizController.notifyPlayerReady();
        } else {
            if (presenter != null) {
                presenter.pause();
            }
            bizController.notifySeekDone();
        }
    }

    @Override
    public boolean onKeyBackEvent() {
        // The send presenter gets the first chance at the back key, then the debug panel; false
        // means neither consumed it.
        if (bizController.getSendPresenter() != null && bizController.getSendPresenter().isConsumeKeyBackEvent()) {
            return true;
        }
        return null != danmakuPanel && danmakuPanel.isConsumeKeyBackEvent();
    }

    /**
     * Loads top-bullet data from the given URL, filtered by platform, channel, album and tv id,
     * and adds each loaded item to the view; items without meta are skipped and failures are only
     * logged.
     */
    private void loadDeifyData(final String listDataUrl) {
        BizDataDeifyLoader deifyLoader = new BizDataDeifyLoader(listDataUrl);
        //设置过滤条件
        BizModelFilter configFilter = (BizModelFilter) deifyLoader.getConfigFilter();
        configFilter.setCurPlatform(PlayerUtils.getPlatformCode());
        configFilter.setCurChannelId(danmakuData.getCid());
        configFilter.setCurAlbumId(danmakuData.getAlbumId());
        configFilter.setCurTvId(danmakuData.getTvId());

        deifyLoader.loadFile(new CDNFileLoader.IOnLoadedListener<List<BizModel<DeifyMeta>>>() {

            @Override
            public void onLoaded(List<BizModel<DeifyMeta>> bizDataList) {
                for (BizModel<DeifyMeta> bizData : bizDataList) {
                    DeifyMeta deifyMeta = bizData.getMeta();
                    if (deifyMeta == null) {
                        continue;
                    }
                    BaseDanmaku baseDanmaku = deifyMeta.toDanmaku(danmakuView.getDanmakuContext());
                    danmakuView.addDanmakuItem(baseDanmaku);
                }
            }

            @Override
            public void onFailed(int errorType, Object entity) {
                DanmakuLog.debug("[danmaku][DEIFY]", "onFailed code:%d, msg:%s", errorType, entity);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // When a vertical presenter exists and its consumeKeyBack returns false, the touch is
        // reported as unhandled without reaching the view.
        KeyBackConsumer verticalPresenter = bizController.getVerticalPresenter();
        if (verticalPresenter != null && !bizController.getVerticalPresenter().consumeKeyBack()) {
            return false;
        }
        return danmakuView != null && danmakuView.onTouchEvent(motionEvent);
    }

    @Override
    public boolean isPanelShowing() {
        return controlPanelShowing;
    }

    @Override
    public int getDanmakuSwitchState() {
        // Open with the filter on gives 2, open without it 1, closed 0. In portrait a 2 is
        // reported as 1 while the field keeps 2 and the log line is skipped.
        boolean danmakuOpen = VPlayEnableChecker.isDanmakuOpen(danmakuData);
        switchState = danmakuOpen ? (BulletBuildDrawTask.filterEnabled ? 2 : 1) : 0;
        boolean isFullScreen = DeviceUtils.isLandscape(activity);
        if (switchState == 2 && !isFullScreen) {
            return 1;
        }

        DanmakuLogReporter.keepLogToFeedBackFile("DanmakuLogicController", "getDanmakuSwitchState state:%d", switchState);
        return switchState;
    }

    @Override
    public boolean isShowDanmakuSendIcon() {
        return VPlayEnableChecker.isDanmakuSendEnable(danmakuData);
    }

    @Override
    public boolean isOpenDanmaku() {
        // A released controller, whose activity is null, reports closed.
        if (activity == null) return false;
        return VPlayEnableChecker.isDanmakuOpen(danmakuData);
    }

    @Override
    public boolean isEnableDanmakuModule() {
        DebugLog.d("DanmakuLogicController", "DanmakuLogicController isEnableDanmakuEnable = " + VPlayEnableChecker.isDanmakuEnable(danmakuData));
        return VPlayEnableChecker.isDanmakuEnable(danmakuData);
    }

    @Override
    public boolean isEnableDanmakuSettingView() {
        // In full mode in landscape this opens a non-cancelable dialog and returns false: the
        // negative button only dismisses, the positive one returns to plain open through
        // activateDanmaku. Otherwise it returns true.
        if (BulletBuildDrawTask.filterEnabled && DeviceUtils.isLandscape(activity)) {
            String cid = danmakuData.getCid() + "";
            String aid = danmakuData.getAlbumId();
            String tvid = danmakuData.getTvId();
            DanmakuPingbackHelper.sendMcntDetailPingback(DanmakuPingbackHelper.getPlaySourceTag(danmakuData), "more2", "full_ply_simple_dmsz", "", cid, aid, tvid);
            final Dialog dialog = new Dialog(activity, R.style.confirmDialog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_simple_hint);
            dialog.findViewById(R.id.tv_negative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    DanmakuPingbackHelper.sendMcntDetailPingback(DanmakuPingbackHelper.getPlaySourceTag(danmakuData), "simpledmsz-win", "608241_tocancel", "", cid, aid, tvid);
                }
            });
            dialog.findViewById(R.id.tv_positive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activateDanmaku();
                    dialog.dismiss();
                    DanmakuPingbackHelper.sendMcntDetailPingback(DanmakuPingbackHelper.getPlaySourceTag(danmakuData), "simpledmsz-win", "608241_tonormal", "", cid, aid, tvid);
                }
            });
            dialog.show();
            return false;
        }
        return true;
    }

    @Override
    public boolean isShowVoiceIcon() {
        return DanmakuSPUtils.isVoiceSwitchOn();
    }

    @Override
    public void toggleDebugPanel() {
        // The debug panel's open state is stored in shared preferences under debugDanmaku and
        // flipped on each call.
        boolean state = SharedPreferencesFactory.get(activity, "debugDanmaku", false);
        if (state) {
            danmakuPanel.hidePanel();
        } else {
            danmakuPanel.onPanelShown();
        }
        SharedPreferencesFactory.set(activity, "debugDanmaku", !state);
    }

    /** The send presenter's debug icon: toggles the debug danmaku panel. */
    @Override
    public void showPanel() {
        toggleDebugPanel();
    }

    /** The send presenter's voice panel closed: the host learns it as the send panel hiding. */
    @Override
    public void hidePanel() {
        onSendDanmakuPanelHide();
    }

    /** The send presenter switches the danmaku back on (not by the user) before its echo. */
    @Override
    public void updateSendState(boolean open, boolean triggeredBySelf) {
        switchDanmaku(open, triggeredBySelf);
    }

    @Override
    public void showSharePanel() {
        // Posts a panel event with code 105 to the host; nothing happens without data.
        if (danmakuData != null) {
            DanmakuPanelEvent event = new DanmakuPanelEvent(105);
            danmakuData.postEvent(event);
        }
    }

    @Override
    public View getDanmakuRootView() {
        return danmakuLayout;
    }

    @Override
    public int getTodayDMOpenDuration() {
        return bizController.refreshDisplayTime();
    }

    @Override
    public void onSendDanmakuPanelHide() {
        // Posts a panel event with code 102 to the host; nothing happens without data.
        if (danmakuData != null) {
            DanmakuPanelEvent event = new DanmakuPanelEvent(102);
            danmakuData.postEvent(event);
        }
    }

    public DanmakuController getDanmakuView() {
        return danmakuView;
    }

    public DanmakuShowPresenter getDanmakuPresenter() {
        return presenter;
    }

    @Override
    public View getDanmakuRightPanel(PanelType panelType) {
        return bizController.getPanelView(panelType);
    }

    @Override
    public IDanmakuHalfPlayerController getDanmakuHalfPlayerController() {
        return bizController.getPanelController();
    }

    private void onRightPanelShowing(PanelType panelType) {
        // Danmaku touch and sending are disabled while a right panel covers the player and enabled
        // again when it closes.
        setTouchEnabled(false);
        bizController.showPanel(panelType);
    }

    private void onRightPanelHidden(PanelType panelType) {
        setTouchEnabled(true);
        bizController.hidePanel(panelType);
    }

    @Override
    public void getDanmakuCapture(ICaptureCallback callback) {
        // No callback is made while the view does not exist.
        if (danmakuView != null) {
            danmakuView.capture(callback);
        }
    }

    @Override
    public void release() {
        // Activity is nulled first, so callbacks arriving afterwards see null and stop.
        // clearDanmakuData runs before the view and presenter are released because it calls into
        // them.
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "release");
        activity = null;
        released = true;
        DanmakuColors.resetAll();
        clearDanmakuData();
        // The pending layout wait and container lookup are removed so they do not run after
        // release.
        handler.removeCallbacks(waitForLayoutTask);
        handler.removeCallbacks(containerInitTask);
        if (danmakuView != null) {
            danmakuView.removeDanmakuClickListener();
            danmakuView.release();
            danmakuView = null;
        }
        if (danmakuPanel != null) {
            danmakuPanel.release();
            danmakuPanel = null;
        }
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        // Deletes downloaded chat-room and star-reply resources through ResSyncTask adapters whose
        // onBeforeDownload does the deletion.
        clearChatRoomResources();
        clearStarAtReplyResources();
        DanmakuModule.getInstance().unRegisterKeywordsChangeListener();
        // Drops the listener's back reference so the module singleton no longer reaches this
        // controller.
        if (keywordListener != null) {
            keywordListener.clearController();
            keywordListener = null;
        }
        VPlayEnableChecker.setDanmakuEnabled(danmakuData, false);
        bizController.release2();
        DanmakuSettingConfig.getInstance().resetInitState();
        RhymeConfigManager.getInstance().release();
    }

    /**
     * Returns the live static list rather than a copy; weak entries may already have been cleared
     * by garbage collection.
     */
    public static List<WeakReference<DanmakuLogicController>> getInstances() {
        return instances;
    }

    @Override
    public void notifyEvent(PlayerEvent playerEvent) {
        // Dispatches by the event's type checks, and null is ignored; positions from progress and
        // seek events go through toAbsolutePosition before use.
        if (playerEvent == null) return;

        if (playerEvent.isMovieStartEvent()) {
            onMovieStart();
            DanmakuStyleHolder.getStyleBean();

            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "on MovieStartEvent");
        } else if (playerEvent.isFetchPlayDetailSuccessEvent()) {
            initOnPlayDetail();

            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "on FetchPlayDetailSuccessEvent");

            // Marked enabled after the init, so isEnableDanmakuModule reports true from here until
            // the next clear or release.
            VPlayEnableChecker.setDanmakuEnabled(danmakuData, true);
        } else if (playerEvent.isVideoProgressChangedEvent()) {
            VideoProgressChangedEvent event = ((VideoProgressChangedEvent) playerEvent);
            onProgressChanged(danmakuData.toAbsolutePosition((int) event.getPosition()));
        } else if (playerEvent.isAdStateChangedEvent()) {
            AdStateChangedEvent event = ((AdStateChangedEvent) playerEvent);
            AdBreakInfo adBreakInfo = new AdBreakInfo.Builder().setAdType(event.getAdType()).
                    setAdState(event.getAdState()).build();
            onAdStateChanged(adBreakInfo);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "on AdStateChangedEvent ,CupidAdState %s", adBreakInfo);
        } else if (playerEvent.isSpeedChangedEvent()) {
            SpeedChangedEvent event = ((SpeedChangedEvent) playerEvent);
            int speed = event.getSpeed();
            // Player speed is capped for danmaku: above 200 becomes 150, 126 to 200 becomes 125,
            // lower values pass through, so 300 gives 150, 150 gives 125 and 75 stays 75.
            if (speed > 200) {
                speed = 150;
            } else if (speed > 125) {
                speed = 125;
            }
            setDanmakuSpeed(speed);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "on SpeedChangedEvent,speed %d", speed);
        } else if (playerEvent.isActivityResumeEvent()) {
            resumeDanmaku();
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "on ActivityResumeEvent");
        } else if (playerEvent.isActivityPauseEvent()) {
            suspendDanmaku();
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "on ActivityPauseEvent");
        } else if (playerEvent.isShowingRightPanelEvent()) {
            RightPanelShowingEvent event = (RightPanelShowingEvent) playerEvent;
            onRightPanelShowing(event.getPanelType());
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "on ShowingRightPanelEvent, type is %s", event);
        } else if (playerEvent.isRightPanelCloseEvent()) {
            RightPanelCloseEvent event = (RightPanelCloseEvent) playerEvent;
            if (event.getPanelType() == PanelType.SHOW_SETTING) {
                if (event.getCloseType() == 1) {
                    DanmakuPingbackHelper.sendPlayFullPingback("full_ply", "block-tucaou", "clickpackup", "", "", "", "");
                }
            }
            // A closing right panel hands null as its type to the business controller.
            onRightPanelHidden(null);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "on HidingRightPanelEvent");
        } else if (playerEvent.isPreloadSuccessEvent()) {
            // A preloaded next video and a stopped playback both reset per-video state.
            clearDanmakuData();
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "on PreloadSuccessEvent");
        } else if (playerEvent.isStopPlaybackEvent()) {
            clearDanmakuData();
            if (bizController != null) {
                bizController.notifyPlayerStop();
            }
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "on StopPlaybackEvent");
        } else if (playerEvent.isShowControlPanelEvent()) {
            // Returns when the panel is already shown; the flag is set before the presenter check,
            // so it flips even without a presenter.
            if (controlPanelShowing) return;
            controlPanelShowing = true;

            if (presenter == null) return;
            presenter.setDanmakuEnabled(true);
            presenter.setSpeed(1);
            bizController.setDanmakuVisible(true);

            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "on ShowControlPanelEvent");
        } else if (playerEvent.isHideContrlPanelEvent()) {
            if (!controlPanelShowing) return;
            controlPanelShowing = false;

            if (presenter == null) return;
            presenter.setDanmakuEnabled(false);
            presenter.setOpacity(1);
            bizController.setDanmakuVisible(false);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "on HideControlPanelEvent");
        } else if (playerEvent.isConfigurationChanged()) {
            onConfigChange();
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "on ConfigurationChanged");
        } else if (playerEvent.isSurfaceEvent()) {
            // Surface size becomes the presenter's range; ignored until the presenter exists.
            if (presenter != null) {
                SurfaceEvent event = (SurfaceEvent) playerEvent;
                presenter.setRange(event.getWidth(), event.getHeight());
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "video surface changed : " + event.getHeight() + " | " + event.getWidth());
            }
        } else if (playerEvent.isPortraitViewEvent()) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "portrait player mode changed");
            onPortraitViewChanged((PortraitViewEvent) playerEvent);
        } else if (playerEvent.isMultiViewEvent()) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "multi angle player mode changed");
            onMultiViewChanged((ScreamNightMultiViewEvent) playerEvent);
        } else if (playerEvent.isPauseEvent()) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "onPlayerPausePlay");
            bizController.notifyPlayerBuffering();
        } else if (playerEvent.isResumeEvent()) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "onPlayerResumePlay");
            bizController.notifyPlayerResumed();
        } else if (playerEvent.isSeekEvent()) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "onPlayerSeek");
            if (danmakuData != null) {
                PlayerSeekEvent seekEvent = (PlayerSeekEvent) playerEvent;
                // The seek position goes to the business controller only; the presenter is moved
                // by the seek operator event instead.
                bizController.notifyProgressChanged(danmakuData.toAbsolutePosition((Long) seekEvent.getPosition()));
            }
        }
    }

    /**
     * Event types 1 and 2 map to two business notifications; other types are ignored.
     */
    private void onMultiViewChanged(ScreamNightMultiViewEvent event) {
        if (event.getEventType() == 1) {
            bizController.notifyEvent62();
        }
        if (event.getEventType() == 2) {
            bizController.notifyLayoutChanged();
        }
    }

    private void onPortraitViewChanged(PortraitViewEvent event) {
        // Only the height reaches the presenter. Type 2 switches to landscape and resets opacity
        // to 1; type 1 switches to portrait.
        int width = event.getWidth();
        int height = event.getHeight();
        if (presenter != null) {
            presenter.updateSize(height);
        }
        if (event.getEventType() == 2) {
            bizController.switchToLandscape();
            if (presenter != null) {
                presenter.setOpacity(1);
            }
        }
        if (event.getEventType() == 1) {
            bizController.switchToPortrait();
        }
    }

    private void onProgressChanged(int currentMillis) {
        // Progress between an activity pause and resume is dropped; otherwise it moves the
        // presenter, checks the star prompt and informs the business controller.
        if (suspended) return;
        if (presenter != null) {
            presenter.updateProgress(currentMillis);
        }
        showStarPrompt(currentMillis);
        bizController.notifyPlayProgress(currentMillis);
    }

    @Override
    public void notifyEvent(BundleEvent bundleEvent) {
        bizController.onBundleEvent(bundleEvent);
    }

    @Override
    public void notifyEvent(DanmakuEvent danmakuEvent) {
        if (danmakuEvent == null) return;
        // Stores layout parameters for the container task and the first view build; a view already
        // built keeps its old type.
        if (danmakuEvent.isDanmakuInitEvent()) {
            DanmakuInitEvent event = (DanmakuInitEvent) danmakuEvent;
            viewStubId = event.getViewStubId();
            danmakuViewType = event.getDanmukaViewType();
            ignoreAdjustMargin = event.isIgnoreAdjustMargin();
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "on DanmakuInitEvent(viewStubId %d;danmukaViewType %d)", viewStubId, danmakuViewType);
        } else if (danmakuEvent.isManualEnableOperatorEvent()) {
            switchDanmaku(true, true);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "manual open danmaku");
        } else if (danmakuEvent.isManualDisableOperatorEvent()) {
            switchDanmaku(false, true);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "manual close danmaku");
        } else if (danmakuEvent.isAutoEnableOperatorEvent()) {
            switchDanmaku(true, false);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "auto open danmaku");
        } else if (danmakuEvent.isAutoDisableOperatorEvent()) {
            switchDanmaku(false, false);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "auto close danmaku");
        } else if (danmakuEvent.isResumeOperatorEvent()) {
            paused = false;
            onPlayingChanged(true);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "resume danmaku");
        } else if (danmakuEvent.isPauseOperatorEvent()) {
            paused = true;
            onPlayingChanged(false);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "pause danmaku");
        } else if (danmakuEvent.isShowOperatorEvent()) {
            // One runnable is created on the first show event and reposted 200 ms later for each
            // show, so stopDanmaku can remove a show still waiting.
            if (showDanmakuTask == null) {
                showDanmakuTask = new Runnable() {
                    @Override
                    public void run() {
                        DanmakuShowEvent event = (DanmakuShowEvent) danmakuEvent;
                        showDanmaku(event.isImmediately());
                    }
                };
            }
            handler.postDelayed(showDanmakuTask, 200);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "show danmaku");
        } else if (danmakuEvent.isHideOperatorEvent()) {
            hideDanmaku();
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "hide danmaku");
        } else if (danmakuEvent.isSeekOperatorEvent()) {
            DanmakuSeekEvent event = (DanmakuSeekEvent) danmakuEvent;
            // The target goes through toAbsolutePosition and, if a pause operator event came last,
            // the presenter is paused again after seeking.
            seekTo(danmakuData.toAbsolutePosition((Long) event.getTargetPosition()));
            if (paused) onPlayingChanged(false);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "seek danmaku");
        } else if (danmakuEvent.isEnableTouchEvent()) {
            setTouchEnabled(true);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "enable danmaku click");
        } else if (danmakuEvent.isDisableTouchEvent()) {
            setTouchEnabled(false);
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "disable danmaku click");
        } else if (danmakuEvent.isShowSendPanelEvent()) {
            reportInputIconClick();
            DanmakuSendPanelShowEvent event = (DanmakuSendPanelShowEvent) danmakuEvent;
            // The send-enabled check is passed on as the fake-write flag, with the event's
            // prefilled text and tab.
            showSendDanmakuPanel(VPlayEnableChecker.isDanmakuSendEnable(danmakuData), event.getInputContent(), event.getTabType());
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "show send panel");
        } else if (danmakuEvent.isShowVoicePanelEvent()) {
            showVoiceSendPanel(VPlayEnableChecker.isDanmakuSendEnable(danmakuData));
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "show voice panel");
        } else if (danmakuEvent.isHideAllPanelEvent()) {
            hideAllPanels();
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "hide all panel");
        } else if (danmakuEvent.isSendEvent()) {
            DanmakuSendEvent event = (DanmakuSendEvent) danmakuEvent;
            // Items with empty content are dropped later in sendDanmakuItem. Cut videos stamp the
            // item with their video info first. VERTICAL_SMALL_VIDEO uses the event's own
            // addToShow flag, and other user types insert locally only when sending is enabled.
            if (event.getDanmakuItem() == null) return;
            if (danmakuData != null && danmakuData.isCutVideo()) {
                danmakuData.applyVideoInfo(event.getDanmakuItem());
            }
            if (userEnum == DanmakuUserEnum.VERTICAL_SMALL_VIDEO) {
                sendDanmakuItem(event.getDanmakuItem(), event.isAddToShow());
            } else {
                sendDanmakuItem(event.getDanmakuItem(), VPlayEnableChecker.isDanmakuSendEnable(danmakuData));
            }

            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "send danma event");
        } else if (danmakuEvent.isViewSizeChangeEvent()) {
            DanmakuViewSizeChangeEvent event = (DanmakuViewSizeChangeEvent) danmakuEvent;
            // The render flag reaches the view only once the presenter exists; the alpha update
            // reaches the business controller either way.
            if (presenter != null) {
                danmakuView.setRenderFlag(event.getSizeType());
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "player view size change event,size type: %d", event.getSizeType());
            }
            bizController.setDanmakuAlpha(event.getSizeType());
        } else if (danmakuEvent.isClearDanmakuEvent()) {
            clearDanmakuData();
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "clear danmaku data");
        } else if (danmakuEvent.isInitChatRoomEvent()) {
            onInitChatRoom((DanmakuInitChatRoomEvent) danmakuEvent);
        } else if (danmakuEvent.isOpenChatRoomEvent()) {
            DanmakuOpenChatRoomEvent event = (DanmakuOpenChatRoomEvent) danmakuEvent;
            if (danmakuData != null) {
                // Opens the chat room with the event's tv id and title at the player's current
                // position.
                DanmakuChatRoomStarter.startChatRoom(activity, danmakuData.getCid() + "", danmakuData.getAlbumId(), event.getTvId(),
                    event.getVideoTitle(), danmakuData.getCurrentPosition(), false, null);
            }
        } else if (danmakuEvent instanceof DanmakuRateChangeEvent) {
            if (bizController != null) {
                // Bit rate changes reach the business controller as a screen mode.
                int currentRate = ((DanmakuRateChangeEvent) danmakuEvent).getCurrentBitRate();
                bizController.notifyScreenMode(currentRate);
            }
        }
    }

    public void handleAction(Map<String, String> tags) {
        // While suspended, the vote and gift picture URLs are URL-decoded and preloaded, and the
        // tags are kept for restoreTask to replay after resume. Missing keys decode as empty
        // strings, and a decode failure keeps whatever was decoded before it.
        if (suspended) {
            String votePictureUrl = "";
            String giftPictureUrl = "";
            if (tags.get("votePicture") != null) {
                votePictureUrl = tags.get("votePicture");
            }
            if (tags.get("giftPicture") != null) {
                giftPictureUrl = tags.get("giftPicture");
            }
            try {
                votePictureUrl = URLDecoder.decode(votePictureUrl, "UTF-8");
                giftPictureUrl = URLDecoder.decode(giftPictureUrl, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }

            BitmapUtil.loadBitmapAsync(votePictureUrl, true, 0);
            BitmapUtil.loadBitmap(giftPictureUrl);
            pendingActionParams = tags;
        } else {
            DanmakuLog.debug("DanmakuLogicController", "sendDanmakuFromAction %b", released);
            if (released) return;

            if (!tags.containsKey("aid")) return;
            String aid = tags.get("aid");
            String currentAid = danmakuData.getAlbumId();
            String currentTvid = danmakuData.getTvId();
            // Proceeds only when aid is non-empty and equals the current album id or tv id; aid
            // 123 with album 123 proceeds, while with album 456 and tv 789 it returns.
            if (TextUtils.isEmpty(aid) || !aid.equals(currentAid) && !aid.equals(currentTvid)) {
                return;
            }

            // Builds view and presenter if absent before the send presenter sends the action's
            // danmaku.
            initDanmakuOnOpenSwitch();
            if (bizController != null && bizController.getSendPresenter() != null) {
                bizController.getSendPresenter().sendDanmakuFromAction(tags);
            }
        }
    }

    @Override
    public void showHotAttitudeView(Map<Integer, Long> danmakuHotInfos, boolean attitudeViewShowing) {
        // Updates attitudes with the given counts or hides them when the attitude controller
        // exists; otherwise it only logs.
        if (this.bizController != null && this.bizController.getAttitudeController() != null) {
            if (attitudeViewShowing) {
                DanmakuLog.debug("[danmaku][logicController]", "AttitudeViewController show is %s", attitudeViewShowing);
                this.bizController.getAttitudeController().updateAttitudes(danmakuHotInfos);
            } else {
                DanmakuLog.debug("[danmaku][logicController]", "AttitudeViewController show is %s", attitudeViewShowing);
                this.bizController.getAttitudeController().hideAttitude();
            }
        } else {
            DanmakuLog.debug("[danmaku][logicController]", "Controller is null");
        }
    }

    private void showSendDanmakuPanel(boolean isEnableFakeWrite, String inputContent, int tabType) {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "showSendDanmakuPanel(isEnableFakeWrite %b,inputContent %s,tabType %s)", isEnableFakeWrite, inputContent, tabType);
        // Forwards the fake-write flag, prefilled text and tab to
        // bizController.notifySendCompleted.
        bizController.notifySendCompleted(isEnableFakeWrite, inputContent, tabType);
    }

    private void showVoiceSendPanel(boolean isEnableFakeWrite) {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "showVoiceSendPanel(isEnableFakeWrite %b)", isEnableFakeWrite);
        bizController.setSendPanelVisible(isEnableFakeWrite);
    }

    private void sendDanmakuItem(DanmakuItem item, boolean insertDanmaku) {
        // Empty content ends here. With insertDanmaku a local copy is shown at once with state 0
        // and the font size as index; the send job is requested in both cases with content type 0
        // and no avatar.
        if (item == null || TextUtils.isEmpty(item.getContent())) return;

        if (insertDanmaku) {
            DanmakuInfo danmaku = new DanmakuInfo();
            // The info's content is the colour and its tag the text (QiyiDanmakuView.createDanmaku).
            danmaku.setContent(item.getColor());
            danmaku.setTag(item.getContent());
            danmaku.setIndex(item.getFontSize());
            danmaku.setState(0);
            addDanmaku(danmaku);
        }

        SendDanmakuJob.SendDanmakuBuilder builder = new SendDanmakuJob.SendDanmakuBuilder();
        builder.fromDanmakuItem(item);
        builder.setContentType(0);
        builder.setAvatar(null);
        SendDanmakuJob job = builder.build();
        job.requestDanmaku();
    }

    private void showStarPrompt(int currTime) {
        // Runs only when no prompt has been shown yet this movie, star times are known, the
        // danmaku layout is hidden and the device is landscape. A star at 120 s fires during
        // second 105, from 105000 to 105999 ms, because currTime / 1000 must equal time - 15; the
        // first match posts a 5000 ms prompt.
        if (!starPromptShown && starTimes.size() != 0
                && !layoutVisible && DeviceUtils.isLandscape(QyContext.getAppContext())) {
            int currSecond = currTime / 1000;
            for (int time : starTimes) {
                // 提前15秒提示
                if (currSecond == time - 15) {
                    String cid = danmakuData.getCid() + "";
                    String aid = danmakuData.getAlbumId();
                    String tvid = danmakuData.getTvId();
                    final String sourceTag = DanmakuPingbackHelper.getPlaySourceTag(danmakuData);
                    DanmakuPingbackHelper.sendPlayFullPingback(sourceTag, "stardm_dmtip", "", "", cid, aid, tvid);

                    starPromptShown = true;
                    ShowPromptEvent promptEvent = new ShowPromptEvent(2);
                    promptEvent.setContent(activity.getResources().getString(R.string.danmaku_star_open_hint));
                    promptEvent.setButtonText(activity.getResources().getString(R.string.danmaku_star_open_button));
                    promptEvent.setDuration(5000);
                    promptEvent.setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DanmakuPingbackHelper.sendMcntDetailPingback(sourceTag, "stardm_dmtip", "stardm_dmtip_click", "", cid, aid, tvid);
                            // The button opens danmaku manually, posts player event 230 and
                            // removes the album, or the tv id when the album id is empty, from the
                            // closed list.
                            switchDanmaku(true, true);
                            danmakuData.postEvent(new PlayerEvent(230));
                            DanmakuSPUtils.removeClosedAid(!TextUtils.isEmpty(aid) ? aid : tvid);
                        }
                    });
                    //发送播放器调出弹幕气泡提示条
                    danmakuData.postEvent(promptEvent);
                    break;
                }
            }
        }
    }

    /**
     * Static, so it holds no hidden reference to the controller; release drops the explicit one
     * through clearController, after which setting changes are ignored.
     */
    private static class FilterKeywordCallback implements FilterKeywordPresenter.SettingListener {
        private DanmakuLogicController controller;

        FilterKeywordCallback(DanmakuLogicController controller) {
            this.controller = controller;
        }

        @Override
        public void onSettingChanged(DanmakuShowSetting data) {
            if (controller != null) {
                controller.applyShowSetting(data);
            }
        }

        public void clearController() {
            controller = null;
        }
    }

    @Override
    public void switchDanmaku(boolean isOpen, final boolean triggeredBySelf) {
        // Shared by manual (triggeredBySelf) and automatic switching. updateSwitchPreference can
        // veto an automatic open, and an open is also ignored while the half-player danmaku shows,
        // while a close still proceeds.
        if (!updateSwitchPreference(isOpen, triggeredBySelf)) {
            return;
        }
        if (isHalfPlayerDanmakuShowing()) {
            if (isOpen) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][half_player]", "isHalfPlayerDanmakuShow : true====>openOrCloseDanmaku  return");
                return;
            }
        }
        // 广播消息，标记是否开启弹幕
        broadcastDanmakuState(isOpen);
        if (isOpen) {
            // Open path: initialise per-video state if needed and build view and presenter if
            // absent. If they already existed, the presenter is moved to the player position and
            // paused when the player is not playing; then the state is marked open and reported.
            reinitDanmaku();

            // 判断当前视频初始化弹幕状态，手动打开关闭弹幕时每次都需要判断
            if (!initDanmakuOnOpenSwitch()) {
                //获取播放器当前播放位置
                long seekingTimeMills = danmakuData.getCurrentPosition();
                boolean isPlayerStart = danmakuData.isPlaying();
                if (presenter != null) {
                    presenter.updatePosition(seekingTimeMills);
                    presenter.setStartTime((Long) null);
                    if (!isPlayerStart) {
                        presenter.pause();
                    }
                }
            }
            enableDanmaku();
            reportPlaybackEvent("140743_opn");
        } else {
            // With a presenter the on-screen items are cleared before the state is marked closed.
            if (presenter != null) {
                danmakuView.clearDanmakusOnScreen();
                disableDanmaku();
            } else {
                disableDanmaku();
            }
        }
    }

    /**
     * 更新开关偏好
     *
     * @param isOpen          是否开启
     * @param triggeredBySelf 是否手动触发
     * @return 是否继续执行开关逻辑
     */
    private boolean updateSwitchPreference(boolean isOpen, boolean triggeredBySelf) {
        String aid;
        // The key is the album id, the tv id when that is empty, or the empty string without data.
        if (danmakuData != null) {
            if (!TextUtils.isEmpty(danmakuData.getAlbumId())) {
                aid = danmakuData.getAlbumId();
            } else {
                aid = danmakuData.getTvId();
            }
        } else {
            aid = "";
        }

        if (triggeredBySelf) {//手动点击，记录开关状态
            if (isOpen) {
                DanmakuSPUtils.removeClosedAid(aid);
            } else {//关闭
                DanmakuSPUtils.addClosedAid(aid);
            }
        } else {//其他触发逻辑
            //判断状态如果已经开启，允许触发逻辑。否则不允许
            if (isOpen && !isOpenDanmaku()) {
                return false;
            }
        }
        return true;
    }

    private void setDanmakuSpeed(int speed) {
        // Scroll speed is the percent over 100, so 125 gives 1.25f, and it is set only once the
        // presenter exists; the business controller gets the raw percent.
        if (presenter != null) {
            danmakuView.getDanmakuContext().setScrollSpeed(speed / 100.0f);
        }
        bizController.setDanmakuSpeed(speed);
    }

    private void onInitChatRoom(DanmakuInitChatRoomEvent event) {
        // Needs both an animation URL and a tv id, then syncs the chat-room transition resources
        // in a ResSyncTask.
        if (TextUtils.isEmpty(event.getTransitionAnimUrl()) || TextUtils.isEmpty(event.getTvId()))
            return;
        DanmakuLog.debug("[danmaku][normal]", "chatroom lottie url: %s", event.getTransitionAnimUrl());
        ResSyncTask task = new ResSyncTask(QyContext.getAppContext(), new ChatRoomAdapt(event.getTransitionAnimUrl(), event.getTvId()));
        task.start();
    }

    private void clearChatRoomResources() {
        // The adapter gets empty arguments; its onBeforeDownload deletes each recorded chat-room
        // file and clears the record while holding the shared record's lock, so other code
        // synchronising on it does not see a half-cleared list.
        ResSyncTask task = new ResSyncTask(QyContext.getAppContext(), new ChatRoomAdapt("", "") {
            @Override
            public void onBeforeDownload() {
                DanmakuBigDataRecord config = DanmakuConfigUtils.getBigDataRecord();
                synchronized (config) {
                    for (ChatRoomResBean bean : config.getChatRoomResBeans()) {
                        FileDeleterKt.deleteFile(new File(bean.getLocalPath()));
                        DanmakuLog.error("[danmaku][normal]", "deleteRecursively");
                    }
                    DanmakuConfigUtils.getBigDataRecord().clearChatRoomResBean();
                }
            }
        });
        task.start();
    }

    private void clearStarAtReplyResources() {
        ResSyncTask task = new ResSyncTask(QyContext.getAppContext(), new StarAtReplyAdapt("", "") {
            @Override
            public void onBeforeDownload() {
                // Deletes each recorded star-reply file, empties the list in place and writes the
                // same list back to the record.
                List<StarAtReplyResConfigBean> resConfigBeans = DanmakuConfigUtils.getBigDataRecord().getStarAtReplyResConfigBeans();
                List<StarAtReplyResConfigBean> beans = resConfigBeans;
                for (StarAtReplyResConfigBean bean : beans) {
                    FileDeleterKt.deleteFile(new File(bean.getLocalPath()));
                }
                beans.clear();
                DanmakuConfigUtils.getBigDataRecord().setStarAtReplyResConfigBeans(resConfigBeans);
            }
        });
        task.start();
    }

    private void onConfigChange() {
        // Reports state, reattaches the activity and hides danmaku when the half player shows it.
        // In state 2 it tells the host 2 in landscape and 1 in portrait, matching
        // getDanmakuSwitchState, which shows full mode only in landscape.
        reportDanmakuState();
        bizController.onActivityAttached(activity);
        if (isHalfPlayerDanmakuShowing()) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][half_player]", "isHalfPlayerDanmakuShow : true====>onActivityConfigChange  hideDanmaku()");
            hideDanmaku();
        }
        boolean isFullScreen = DeviceUtils.isLandscape(activity);
        if (isFullScreen && switchState == 2) {
            postDanmakuState(2);
        } else if (switchState == 2) {
            postDanmakuState(1);
        }
    }

    private void disableDanmaku() {
        // Marks closed: state 0, layout hidden, channel persisted closed, business controller
        // notified, and a close pingback with the current second.
        switchState = 0;
        setLayoutVisible(false);
        DanmakuSettingConfig.getInstance().setDanmakuOpen(activity, danmakuData.getCid(), false);
        bizController.notifyAdStateChanged();
        reportPlaybackEvent("140742_cls");
    }

    private void enableDanmaku() {
        // Marks plain open: state 1, layout visible, filter cleared, mask enabled only in
        // landscape, channel persisted open.
        switchState = 1;
        setLayoutVisible(true);
        BulletBuildDrawTask.filterEnabled = false;
        if (danmakuView != null) {
            danmakuView.setMaskEnabled(DeviceUtils.isLandscape(activity));
        }

        DanmakuSettingConfig.getInstance().setDanmakuOpen(activity, danmakuData.getCid(), true);
        bizController.notifyPlayerSeeking();
    }

    public void hideDanmaku() {
        stopDanmaku(true);
    }

    public void stopDanmaku(boolean clearDanmakuSholdNotShow) {
        // Cancels pending show and layout-wait tasks and pauses the presenter. true clears
        // on-screen items, false asks the presenter to hide them; touch and sending are then
        // disabled.
        if (showDanmakuTask != null) handler.removeCallbacks(showDanmakuTask);
        handler.removeCallbacks(waitForLayoutTask);
        if (presenter != null) {
            presenter.pause();
            if (clearDanmakuSholdNotShow) {
                danmakuView.clearDanmakusOnScreen();
            } else {
                presenter.hideDanmaku();
            }
        }
        if (danmakuPanel != null) danmakuPanel.hidePanel();
        setLayoutVisible(false);

        setTouchEnabled(false);
        bizController.notifyVideoSizeChanged();
    }


    @Override
    public void dismissPanel() {
        // Creates the keyword panel on first use, then cancels it.
        initFilterKeyword();
        if (filterKeywordPresenter != null) {
            filterKeywordPresenter.onCancel();
        }
    }

    @Override
    public void setHintText(String text) {
        initFilterKeyword();
        if (filterKeywordPresenter != null) {
            filterKeywordPresenter.onTextChanged(text);
        }
    }

    /**
     * Runs per movie start: refreshes the switch state, resets per-movie fields, runs the
     * play-detail init when full info is already present, schedules the offline pingback as a
     * worker job, sets up the half-player tab, and finally requests the air entity that refills
     * star times and extras.
     */
    private void onMovieStart() {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "onMovieStart");
        getDanmakuSwitchState();
        if (switchState == 2) {
            String aid = danmakuData.getAlbumId();
            String tvid = danmakuData.getTvId();
            String cid = danmakuData.getCid() + "";
            DanmakuPingbackHelper.sendMcntDetailPingback("full_ply", "block-tucaou", "608241_simple_opn_default", "", cid, aid, tvid);
        }
        DanmakuSettingConfigHelp.applyStyleForPlayer(danmakuData);
        DanmakuColors.resetFallbackIndex();
        startTimeMs = System.currentTimeMillis();

        suspended = false;
        starTimes.clear();
        starPromptShown = false;
        if (danmakuData.isFullInfo()) {//防止有时候直接发的起播事件，没有onFetchCurrentPlayDetailSuccess
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "Manual trigger onFetchCurrentPlayDetailSuccess");
            initOnPlayDetail();
        }

        //上报离线视频状态
        if (DanmakuSettingConfig.getInstance().isModuleSupported(danmakuData.getCid()) && isOpenDanmaku() && danmakuData.isDownLoadVideo()) {
            JobSubmitter.submit(new DanmakuThreadJob() {
                @Override
                public Object onRun(Object[] args) throws Throwable {
                    // Sends 1 when no local file exists for the downloaded video and 0 otherwise,
                    // from a DanmakuThreadJob because it checks files.
                    int localFileExist = DanmakuConfigUtils2.noLocalFileExists(danmakuData) ? 1 : 0;
                    DanmakuPingbackHelper.sendTechPingback("offline_video_all_z_state", danmakuData, localFileExist + "");
                    return null;
                }
            });
        }

        //半屏播放器上下切换的初始化
        if (isHalfPlayerDanmakuEnabled()) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][half_player]", "isHalfPlayerDanmakuEnable()===>true \u9700\u8981\u521d\u59cb\u5316danmaku");
            initDanmakuOnOpenSwitch();
            bizController.getPanelController().initController(danmakuView);
        }

        reportDanmakuState();
        // danmakuData must also be a DanmakuPlayerInfo, or this cast throws ClassCastException.
        bizController.onMovieStart((DanmakuPlayerInfo) danmakuData);

        requestAirEntity();
    }

    /**
     * Synchronized and guarded by initialized, so only the first caller per video runs it, whether
     * that is the play-detail event, onMovieStart or reinitDanmaku. It tags the page with the tv
     * id, loads switch config and cloud control, reports the render state, resets a cut video's
     * view and logs.
     */
    private synchronized void initOnPlayDetail() {
        if (initialized || activity == null) return;
        initialized = true;

        danmakuData.setPageTag(danmakuData.getTvId());
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "onFetchCurrentPlayDetailSuccess");
        //初始化弹幕开关
        DanmakuSettingConfig.getInstance().initConfigWithCallback(activity.getApplicationContext(), danmakuData, DanmakuConfigUtils2.toUserEnumCode(userEnum));

        //初始化弹幕云控
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "start init cloud control");
        DanmakuCloudControl.setCloudControlMap(DanmakuConfigUtils.getBigDataRecord().getCloudControl());
        DanmakuCloudControl.setPlayInfo(danmakuData.getTvId(), danmakuData.getAlbumId(), danmakuData.getCid());
        new DanmakuCloudControl(activity.getApplicationContext()).loadCloudControl(new DanmakuCloudControl.CloudControlListener() {
            @Override
            public void onFailure() {
                DanmakuPingbackHelper.sendLoadPingback("13");
            }

            @Override
            public void onSuccess() {
                //全局开关获取成功
                if (activity == null) {
                    return;
                }

                DanmakuCloudControl.SwitchStatesEnum switchState = CloudControlCollection.GL_SYSTEM_FONT_OFF.getState();
                // A downloaded video off Wi-Fi with GL_SYSTEM_FONT_OFF open skips the GL library
                // download; otherwise it syncs a bean built from the GL_RENDER state when that is
                // open, or an empty bean.
                if (NetworkUtils.getNetworkStatus(activity) != NetworkUtils.NetworkStatus.WIFI
                        && danmakuData.isDownLoadVideo()
                        && switchState == DanmakuCloudControl.SwitchStatesEnum.OPEN) {
                    DanmakuPingbackHelper.sendLoadPingback("12");
                    DanmakuLog.debug("[danmaku][init]", "skip download GL so");
                } else {
                    DanmakuCloudControl.SwitchStatesEnum glRenderState = CloudControlCollection.GL_RENDER.getState();
                    GLLibBean glLibBean = new GLLibBean();
                    if (DanmakuCloudControl.SwitchStatesEnum.OPEN == glRenderState) {
                        glLibBean = GlLibConfigParser.createGlLibBean(glRenderState);
                        DanmakuPingbackHelper.sendLoadPingback("10");
                    } else {
                        DanmakuPingbackHelper.sendLoadPingback("11");
                    }
                    LottieSyncHelper syncHelper = new LottieSyncHelper(activity.getApplicationContext());
                    DanmakuLog.debug("[danmaku][init]", "start download GL so");
                    syncHelper.syncGLLib(glLibBean);
                }
            }
        });

        // Picks one of four load pingback codes from whether DanmakuConfigUtils is initialised and
        // the GL_RENDER state.
        if (DanmakuConfigUtils.isInitialized()) {
            DanmakuCloudControl.SwitchStatesEnum glRenderState = CloudControlCollection.GL_RENDER.getState();
            if (DanmakuCloudControl.SwitchStatesEnum.OPEN == glRenderState) {
                DanmakuPingbackHelper.sendLoadPingback("01");
            } else if (DanmakuCloudControl.SwitchStatesEnum.CLOSE == glRenderState) {
                DanmakuPingbackHelper.sendLoadPingback("02");
            } else {
                DanmakuPingbackHelper.sendLoadPingback("03");
            }
        } else {
            DanmakuPingbackHelper.sendLoadPingback("00");
        }

        // Cut videos get their view reset here, once per video.
        resetCutVideoView();

        //记录日志
        logInitInfo();

        bizController.notifyPlayerTap();
    }

    /**
     * A JSONException stops the filling of later keys, but the partly filled object is still
     * logged.
     */
    private void logInitInfo() {
        if (danmakuData != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("tvid", danmakuData.getTvId());
                jsonObject.put("cid", danmakuData.getCid());
                jsonObject.put("aid", danmakuData.getAlbumId());
                jsonObject.put("DanmakuUserEnum", userEnum);
                jsonObject.put("isCutVideo", danmakuData.isCutVideo());
                jsonObject.put("videoPublishTime", danmakuData.getVideoPublishTime());
                jsonObject.put("isDownloaded", danmakuData.isDownLoadVideo());
                jsonObject.put("danmakuTotalSize", danmakuData.getVideoTotalDanmakuNum());
                jsonObject.put("defaultStatus", DanmakuSettingConfig.getInstance().isModuleSupported(danmakuData.getCid()));
                if (danmakuData.getDisplayControl() != null) {
                    jsonObject.put("vplayStatus", danmakuData.getDisplayControl().isShowDanmakuConent());
                    jsonObject.put("sendStatus", danmakuData.getDisplayControl().isShowSendIcon());
                }
                jsonObject.put("isDanmakuFakeWriteEnable", VPlayEnableChecker.isDanmakuSendEnable(danmakuData));
                jsonObject.put("vplayFallbackSetting", VPlayEnableChecker.isVPlayFallback());
                jsonObject.put("isEnableHalfPlayer", isHalfPlayerDanmakuEnabled());
            } catch (JSONException e) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "printDanmakuInitInfo error:%s", e);
            }
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "\u5f39\u5e55\u5f00\u64ad\u65e5\u5fd7\uff1a" + jsonObject);
        }
    }

    private void resumeDanmaku() {
        // Applies styles and clears suspended so progress flows again; an action stored while
        // suspended is replayed 2000 ms later through restoreTask.
        DanmakuSettingConfigHelp.applyStyleForPlayer(danmakuData);
        bizController.pause();
        suspended = false;

        if (pendingActionParams != null) {
            if (restoreTask == null) {
                restoreTask = new Runnable() {
                    @Override
                    public void run() {
                        if (pendingActionParams != null) {
                            handleAction(pendingActionParams);
                        }
                        pendingActionParams = null;
                    }
                };
            }
            handler.postDelayed(restoreTask, 2000);
        }
    }

    private void suspendDanmaku() {
        // Marks suspended and clears the view; restoreTask is removed so no action replays while
        // the activity is paused.
        suspended = true;

        if (danmakuView != null) {
            danmakuView.clear();
        }
        bizController.resume();
        if (restoreTask != null) handler.removeCallbacks(restoreTask);
    }

    private boolean isHalfPlayerDanmakuEnabled() {
        // Both half-player checks return false without a panel controller.
        if (bizController != null && bizController.getPanelController() != null) {
            return bizController.getPanelController().isEnableDanmakuTab();
        }
        return false;
    }

    private boolean isHalfPlayerDanmakuShowing() {
        if (bizController != null && bizController.getPanelController() != null) {
            return bizController.getPanelController().isHalfPlayerDanmakuAvailable();
        }
        return false;
    }

    private void reportPlaybackEvent(String eventName) {
        // Reports the position in whole seconds, so 65432 ms gives 65.
        long time = danmakuData.getCurrentPosition() / 1000;
        String cid = danmakuData.getCid() + "";
        String aid = danmakuData.getAlbumId();
        String tvid = danmakuData.getTvId();
        DanmakuPingbackHelper.sendFullDetailPingback(DanmakuPingbackHelper.getPlaySourceTag(danmakuData), "block-tucaou", eventName, "", cid, aid, tvid, time + "");
    }

    private void requestAirEntity() {
        // Per-video fields are reset before the request so values from the previous video do not
        // remain if it fails; the success callback fills them again.
        danmakuData.setDanmakuSize(1L);
        danmakuData.setHasQuickBullet(false);
        danmakuData.setDanmakuSource("");
        danmakuData.setRoundPaths(new ArrayList<>());
        danmakuData.setRhymeEnabled(false);
        danmakuData.setHasMask(false);
        if (bizController != null) {
            bizController.removePotent();
            bizController.removePath();
        }

        DanmakuRequestJob.Builder builder = new DanmakuRequestJob.Builder();
        builder.setUrl("https://api.danmaku.example/myna-api/air/getAirEntity");
        builder.putString("qyid", QyContext.getQiyiId(activity));
        builder.putString("tvid", danmakuData.getTvId());
        builder.putString("uid", PassportUtils.getPassportAuthCookie());
        builder.putInt("channelid", danmakuData.getCid());
        builder.putString("albumid", danmakuData.getAlbumId());
        builder.putString("dfp", FingerPrintUtils.getFingerPrint());
        builder.setCallback(new BaseRequestCallback<AirEntity>() {
            @Override
            protected void onError(String code, String errMsg) {
                // Error and failure both still load the style controller's events, so they are
                // loaded even when the request does not succeed.
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "getAirEntity onError,errMsg is " + errMsg);
                if (bizController != null && bizController.getBizView() != null) {
                    bizController.getStyleController().dismiss(); // the presenter's dismiss loads the rounds
                    DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "load red packets events");
                }
            }

            @Override
            public void onFail(int code, Object errMsg) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "getAirEntity onFail");
                if (bizController != null && bizController.getBizView() != null) {
                    bizController.getStyleController().dismiss(); // the presenter's dismiss loads the rounds
                    DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "load red packets events");
                }
            }

            @Override
            protected void onSuccess(String code, AirEntity data) {
                // A null body or a released controller stops here without applying anything.
                if (data == null) {
                    DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "getAirEntity Success,data==null");
                    return;
                }
                if (activity == null) {
                    DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "getAirEntity Success,mActivity==null");
                    return;
                }

                if (!TextUtils.isEmpty(data.getBucket())) {
                    danmakuData.setBucket(data.getBucket());
                    DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "getAirEntity Success,Bucket is" + data.getBucket());
                } else {
                    DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "getAirEntity Success,bucket is empty");
                }

                // rhyme is active only inside its time window
                if (data.getRhyme() != null) {
                    RhymeData rhyme = data.getRhyme();
                    long startTs = rhyme.startTime;
                    long endTs = rhyme.endTime;
                    long now = System.currentTimeMillis();
                    // -1 in either bound keeps it off; the bounds are compared inclusively with
                    // System.currentTimeMillis, so start 1000 and end 2000 enable it at now 1500.
                    if (startTs != -1 && endTs != -1 && now >= startTs && now <= endTs) {
                        danmakuData.setRhymeEnabled(true);
                    }
                }

                danmakuData.setDanmakuSource(data.getType());
                // The gross filter reads the source just stored and is registered only once the
                // view and its context exist.
                if (danmakuView != null && danmakuView.getDanmakuContext() != null) {
                    DanmakuCustomFilters.GrossDanmakuFilter grossFilter = new DanmakuCustomFilters.GrossDanmakuFilter();
                    grossFilter.setData(danmakuData.getDanmakuSource());
                    danmakuView.getDanmakuContext().registerFilter("gross_filter", grossFilter);
                }
                danmakuData.setDanmakuSize(data.getDanmakuSize());

                boolean hasQuickBullet = data.isHasQuickBullet();
                danmakuData.setHasQuickBullet(hasQuickBullet);

                if (data.isHasGift()) {
                    if (bizController != null && bizController.getBizView() != null) {
                        bizController.getStyleController().dismiss(); // the presenter's dismiss loads the rounds
                        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "load red packets events");
                    }
                }

                // "30,95" adds 30 and 95 seconds; a bad entry stops the loop and keeps the entries
                // parsed before it.
                if (!TextUtils.isEmpty(data.getStarList())) {
                    String[] times = data.getStarList().split(",");
                    if (times.length > 0) {
                        try {
                            for (String time : times) {
                                starTimes.add(Integer.parseInt(time));
                            }
                        } catch (NumberFormatException e) {
                            DanmakuLog.debug("DanmakuLogicController", "starTime parse error");
                            e.printStackTrace();
                        }
                    }
                }
                if (data.getLottieBeans() != null && data.getLottieBeans().size() > 0) {

                    // Reuses the business controller's Lottie helper when available, otherwise
                    // creates one on the application context.
                    LottieSyncHelper lottieHelper = bizController != null && bizController.getLottieHelper() != null ?
                            bizController.getLottieHelper() : new LottieSyncHelper(activity.getApplicationContext());
                    DanmakuLog.debug("[danmaku][init]", "start download activity lotties");
                    lottieHelper.syncLottieList(data.getLottieBeans());
                }

                //初始化弹幕气泡管理类
                if (data.getPotentBeans() != null && data.getPotentBeans().size() > 0 && bizController != null) {
                    bizController.initPotent(data.getPotentBeans());
                }

                //置顶模型
                if (!TextUtils.isEmpty(data.getTopBulletUrl())) {
                    loadDeifyData(data.getTopBulletUrl());
                }

                if (data.getRoundPathBeans() != null && data.getRoundPathBeans().size() > 0 && bizController != null) {
                    bizController.initPathManager(data.getRoundPathBeans());
                    danmakuData.setRoundPaths(data.getRoundPathBeans());
                }

                // The float view is set up only for videos with a non-zero danmaku count, using
                // the cached album and tv ids.
                if (danmakuData.getTotalDanmakuNum() != 0 && null != bizController) {
                    bizController.initFloatView(danmakuData.getCachedAlbumId(), danmakuData.getCachedTvId());
                }

                // Skipped on fold screens and when no mask manager exists, in which case hasMask
                // stays false from the reset above.
                if (null != bizController && null != bizController.getMaskManager() && !FoldScreenUtils.isFoldScreen(activity)) {
                    boolean hasMask = data.isHasMask();
                    danmakuData.setHasMask(hasMask);
                    bizController.getMaskManager().setMaskEnabled(hasMask);
                    DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][logicController]", "load mask info events");
                }

                if (!CollectionUtils.isEmpty(data.getHotAttitudes()) && bizController != null) {
                    DanmakuLog.info("[danmaku][attitude]", "init hotAttude data");
                    bizController.updateAttitude(data.getHotAttitudes());
                }

                // Spoiler counts only rise across requests: with a stored maximum of 5, a count of
                // 3 becomes 5, while 8 raises the maximum to 8. A null bean still reaches the
                // presenter.
                if (presenter != null) {
                    SpoilerBean spoilerBean = data.getSpoilerBean();
                    if (spoilerBean != null) {
                        if (spoilerBean.getCount() < maxSpoilerCount) {
                            spoilerBean.setCount(maxSpoilerCount);
                        } else {
                            maxSpoilerCount = spoilerBean.getCount();
                        }
                    }
                    presenter.setSpoilerBean(spoilerBean);
                }

            }
        });
        DanmakuRequestJob job = builder.build();
        job.requestDanmaku();
    }

    private void resetCutVideoView() {
        // Cut videos only: filter type 0, clear the screen, seek to the player position, drop the
        // click listener, and pause if the player is not playing.
        if (danmakuData.isCutVideo()) {
            if (danmakuView != null) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "cut video reset DanmakuView");
                danmakuView.setFilterTypes(new int[]{0});
                danmakuView.clearDanmakusOnScreen();
                danmakuView.seekTo(danmakuData.getCurrentPosition());
                danmakuView.setOnDanmakuClickListener(null);
                if (!danmakuData.isPlaying()) {
                    danmakuView.pause();
                }
            } else {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "mDanmakuView is null ,can't reset DanmakuView");
            }
        }
    }

    @Override
    public boolean isShowing() {
        // false until a presenter exists.
        return presenter != null ? presenter.isViewShowing() : false;
    }

}
