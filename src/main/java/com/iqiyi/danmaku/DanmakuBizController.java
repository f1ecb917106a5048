/*
 * Owns the optional danmaku features of one player screen and fans player lifecycle and UI events
 * out to them. Each feature is an IDanmakuBizEventListener stored under an integer key in one map.
 * The init methods create a feature only when its key is absent and, for most features, only when
 * the matching DanmakuFeatureSwitch flag is on. The getters cast whatever sits under a key back to
 * its type. The notify, lifecycle and setter methods mostly reduce to dispatchBizEvent, which
 * posts a numeric event code and its arguments to the UI thread and hands them to every registered
 * listener. The constructor builds the display timer, biz center and half player; setModel must
 * supply the player wrapper before onDanmakuInit and onMovieStart read it and create the remaining
 * features.
 */
package com.iqiyi.danmaku;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.danmaku.bizcenter.BizActionInputGuide;
import com.iqiyi.danmaku.bizcenter.BizCenterController;
import com.iqiyi.danmaku.bizcenter.BizMetaInputGuide;
import com.iqiyi.danmaku.bizcenter.auxiliary.BizCallback;
import com.iqiyi.danmaku.bizcenter.bizbase.BizModel;
import com.iqiyi.danmaku.bizcenter.bizbase.ZFileBizFilterLoader;
import com.iqiyi.danmaku.comment.CommentPageView;
import com.iqiyi.danmaku.comment.CommentPresenter;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.config.LottieSyncHelper;
import com.iqiyi.danmaku.config.bean.PotentBean;
import com.iqiyi.danmaku.config.bean.RoundPathBean;
import com.iqiyi.danmaku.contract.ISendDanmakuContract;
import com.iqiyi.danmaku.contract.KeyBackConsumer;
import com.iqiyi.danmaku.contract.DanmakuController;
import com.iqiyi.danmaku.contract.DanmakuPlayer;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.contract.model.bean.PunchlineBean;
import com.iqiyi.danmaku.contract.presenter.LongVideoDanmakuStrategy;
import com.iqiyi.danmaku.contract.presenter.SendDanmakuPresenter;
import com.iqiyi.danmaku.contract.view.danmakuclick.DanmakuClickPresenter;
import com.iqiyi.danmaku.contract.view.ui.callback.SettingCallback;
import com.iqiyi.danmaku.controller2.HalfPlayerDanmakuController;
import com.iqiyi.danmaku.danmaku.custom.DanmakuTimeGear;
import com.iqiyi.danmaku.deify.BizActionDeifyPresenter;
import com.iqiyi.danmaku.floatview.FloatViewManager;
import com.iqiyi.danmaku.attitude.AttitudeController;
import com.iqiyi.danmaku.lottie.LottieOverlayView;
import com.iqiyi.danmaku.mask.DanmakuMaskManager;
import com.iqiyi.danmaku.path.DanmakuPathManager;
import com.iqiyi.danmaku.potent.PotentController;
import com.iqiyi.danmaku.potent.PotentDanmakuView;
import com.iqiyi.danmaku.rank.IRankPresenter;
import com.iqiyi.danmaku.rank.RankPresenter;
import com.iqiyi.danmaku.rank.RankViewController;
import com.iqiyi.danmaku.redpacket.contract.presenter.RedPacketPresenter;
import com.iqiyi.danmaku.redpacket.ui.RedPacketPresenter2;
import com.iqiyi.danmaku.redpacket.ui.RedPacketView;
import com.iqiyi.danmaku.redpacketcontroller.RedPacketViewController;
import com.iqiyi.danmaku.sideview.DanmakuRightPanelPresenter;
import com.iqiyi.danmaku.sideview.SideViewController;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.systemdanmaku.SystemDanmakuPresenter;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.PlayerUtils;
import com.iqiyi.danmaku.zloader.BaseResponse;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.velreren.baselib.utils.app.ResourceFinder;
import com.velreren.danmaku.log.DanmakuFlags;
import com.velreren.danmaku.controller.DanmakuView2;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.util.CollisionUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.module.danmaku.external.PanelType;
import org.velreren.video.module.danmaku.external.model.BundleEvent;

/**
 * Implements DanmakuComponentProvider so features can reach each other through the getters here,
 * and BizCallback, whose onReady and onFinish become event codes 100 and 101.
 */
public class DanmakuBizController implements DanmakuComponentProvider, BizCallback {


    /**
     * Keys for bizEventMap; only their distinctness matters. A map holds one value per key, and
     * the init methods check containsKey so that a second call does not replace a feature that
     * already exists.
     */
    public static int KEY_BIZ_CENTER = 511;
    public static int KEY_DEIFY = 512;
    public static int KEY_DISPLAY_TIME = 513;
    // 垂直视频弹幕展示策略
    public static int KEY_VERTICAL_SHOW = 515;
    public static int KEY_POTENT = 516;
    public static int KEY_HALF_PLAYER = 517;
    public static int KEY_PATH = 518;
    public static int KEY_ATTITUDE = 519;
    public static int KEY_FLOAT = 520;


    /**
     * These keys share one key space with the group above. KEY_DANMAKU_VIEW holds the logic
     * controller's danmaku presenter, so it receives the same events as the features.
     */
    public static int KEY_DANMAKU_VIEW = 500;
    public static int KEY_LOTTIE = 501;
    public static int KEY_RED_PACKET = 502;
    public static int KEY_RIGHT_PANEL = 503;
    public static int KEY_COMMENT = 504;
    public static int KEY_SEND = 506;
    public static int KEY_SYSTEM = 508;
    public static int KEY_RANK = 509;
    public static int KEY_MASK = 510;


    /**
     * Also gates dispatch: with a null activity, runOnUiThread drops every event, and
     * getGuideController cannot create its controller.
     */
    private Activity activity;
    private DanmakuGuideController guideController;
    @Nullable
    private View rootView;
    /**
     * 用户类型
     */
    private DanmakuUserEnum userType;
    /**
     * Registry of active features, keyed by the KEY_ constants. A ConcurrentHashMap lets init and
     * remove calls run while the UI thread iterates values() in dispatchBizEvent without a
     * ConcurrentModificationException. Its iteration order is not registration order, so listeners
     * must not rely on seeing an event before one another.
     */
    private Map<Integer, IDanmakuBizEventListener> bizEventMap;
    /**
     * 业务配置
     */
    private DanmakuFeatureSwitch initConfig;

    private DanmakuLogicController logicController;
    private AdBreakInfo movieInfo;
    private BizActionInputGuide inputGuide;
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates this controller; the three delayed runnables run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Changed only by switchToLandscape and switchToPortrait, and read once, when
     * LongVideoDanmakuStrategy is created.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Last panel passed to showPanel or hidePanel. panelRunnable reads it when it fires, so only
     * the latest call within 500 ms is dispatched.
     */
    private PanelType panelType;
    /**
     * Set synchronously by resume and pause, and read later by visibilityRunnable.
     */
    private boolean isShown;
    // panelState 0 为隐藏， 1为显示，
    private int panelState;


    /**
     * Player wrapper supplied by setModel and null until then. onDanmakuInit, onMovieStart,
     * onVideoExit and the red packet path dereference it without a null check.
     */
    private DanmakuInvokerWrapper model;


    /**
     * Creates only the features built from the activity and this controller alone: the display
     * timer, the biz center and, for LONG users, the half player. The handler field is initialised
     * before this body runs, so construction must happen on a thread with a Looper.
     */
    public DanmakuBizController(Activity activity, @Nullable View rootView, DanmakuUserEnum danmakuUserEnum, DanmakuFeatureSwitch danmakuInitConfig, DanmakuLogicController controller) {
        this.activity = activity;
        this.rootView = rootView;
        this.userType = danmakuUserEnum;
        this.initConfig = danmakuInitConfig;
        this.logicController = controller;
        this.bizEventMap = new ConcurrentHashMap<>();
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "mDanmakuUserEnum（视频业务类型）:%s", userType);
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "mDanmakuInitConfig:%s", danmakuInitConfig);
        initBizControllers();
    }


    /**
     * 输入提示控制器
     */
    private void initBizCenter() {
        // Also creates inputGuide. initSendPresenter dereferences inputGuide without a null check,
        // so this step must come first; the constructor guarantees that order.
        if (!bizEventMap.containsKey(KEY_BIZ_CENTER)) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "init biz center controller");
            BizCenterController bizCenterController = new BizCenterController();
            //输入提示
            inputGuide = new BizActionInputGuide(activity);
            //z文件下载
            bizCenterController.registerAction(inputGuide, new ZFileBizFilterLoader<BizMetaInputGuide>("http://cmts.example/bullet/bullet_guide.z") {
                @Override
                protected Type getTypeToken() {
                    // The anonymous TypeToken subclass keeps the full generic type at run time, so
                    // Gson can deserialize the response envelope into a list of BizModel entries
                    // carrying BizMetaInputGuide metadata.
                    return new TypeToken<BaseResponse<List<BizModel<BizMetaInputGuide>>>>() {
                    }.getType();
                }
            });
            bizCenterController.updatePlatform(PlayerUtils.getPlatformCode());
            bizEventMap.put(KEY_BIZ_CENTER, bizCenterController);
        }
    }

    /**
     * 评论控制器
     */
    private void initComment() {
        if (initConfig.isCommentEnable()) {
            if (!bizEventMap.containsKey(KEY_COMMENT)) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "init danmaku comment");

                // The right panel is created first when it is missing, so the side view controller
                // is registered before the comment presenter.
                if (getSideViewController() == null) {
                    initRightPanel();
                }
                CommentPresenter commentPresenter = new CommentPresenter(activity, rootView, this);
                bizEventMap.put(KEY_COMMENT, commentPresenter);
            }
        } else {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "not support danmaku comment");
        }

    }

    /**
     * 弹幕展示时间计时器
     */
    private void initDisplayTimer() {
        if (initConfig.isTimeSttEnable()) {
            if (!bizEventMap.containsKey(KEY_DISPLAY_TIME)) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "init DMDisplayTimeMgr");
                DanmakuTimeGear danmakuTimeGear = new DanmakuTimeGear(this);
                bizEventMap.put(KEY_DISPLAY_TIME, danmakuTimeGear);
            }
        } else {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "not support DMDisplayTimeMgr");
        }
    }

    // 垂直视频弹幕展示策略
    private void initVerticalPresenter() {
        if (initConfig.isVerticalDisplayStrategyEnable()) {
            if (!bizEventMap.containsKey(KEY_VERTICAL_SHOW)) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "initVerticalDanmakuShowPresenter");
                // Receives the orientation known at creation time, which is ORIENTATION_UNDEFINED
                // if no switch call has happened yet.
                LongVideoDanmakuStrategy verticalDanmakuShowPresenter = new LongVideoDanmakuStrategy(activity, this, orientation);
                bizEventMap.put(KEY_VERTICAL_SHOW, verticalDanmakuShowPresenter);
            }
        }
    }

    /**
     * 封神弹幕
     */
    private void initDeify() {
        if (initConfig.isDeifyEnable()) {
            if (!bizEventMap.containsKey(KEY_DEIFY)) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "init deify");
                // Needs the logic controller's danmaku view, which is why this runs from
                // onDanmakuInit and not from the constructor.
                BizActionDeifyPresenter bizActionDeifyPresenter = new BizActionDeifyPresenter(logicController.getDanmakuView(), this);
                bizEventMap.put(KEY_DEIFY, bizActionDeifyPresenter);
            }
        } else {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "not support deify danmaku");
        }
    }

    /**
     * half player
     */
    private void initHalfPlayer() {
        // Only the LONG user type gets a half player. For other types, getPanelController returns
        // null and setModel forwards nothing.
        if (!bizEventMap.containsKey(KEY_HALF_PLAYER) && userType == DanmakuUserEnum.LONG) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "init half player");
            HalfPlayerDanmakuController panelController = new HalfPlayerDanmakuController(activity, this);
            bizEventMap.put(KEY_HALF_PLAYER, panelController);
        }
    }


    /**
     * lottie 配置
     */
    private void initLottie() {
        if (!bizEventMap.containsKey(KEY_LOTTIE)) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "init lottie config");
            LottieSyncHelper lottieSyncHelper = new LottieSyncHelper(activity);
            // Configs load once, when the helper is first registered. Later initLottie calls are
            // no-ops, which is why the red packet, potent and send setup can call it freely.
            lottieSyncHelper.loadConfigs();
            bizEventMap.put(KEY_LOTTIE, lottieSyncHelper);
        }
    }

    /**
     * 蒙版弹幕
     */
    private void initMask() {
        if (initConfig.isMaskEnable()) {
            if (!bizEventMap.containsKey(KEY_MASK)) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "init maskManager");
                DanmakuMaskManager maskManager = new DanmakuMaskManager(activity);
                // The mask is attached to the presenter only when a presenter exists, but it is
                // registered either way, so initPathManager still finds it.
                if (logicController.getDanmakuPresenter() != null) {
                    logicController.getDanmakuPresenter().setDanmakuMask(maskManager);
                }
                maskManager.bindPlayer(model);
                bizEventMap.put(KEY_MASK, maskManager);
            }
        } else {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "not support mask danmaku");
        }

    }

    /**
     * 红包雨
     */
    private void initRedPacket() {
        if (initConfig.isRedpacketEnable()) {
            if (!bizEventMap.containsKey(KEY_RED_PACKET)) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "init redPacket");
                // The lottie helper and right panel are created on demand before their getters are
                // passed in, so the view controller never receives null for either.
                RedPacketViewController redPacketViewController = new RedPacketViewController(activity, model);
                redPacketViewController.setInvoker(model);
                if (getLottieHelper() == null) {
                    initLottie();
                }
                redPacketViewController.setLottieSyncHelper(getLottieHelper());
                RedPacketPresenter redPacketPresenter = new RedPacketPresenter(model, this);
                // The interactive flag is the inverse of the per-cid block setting, read once at
                // creation.
                redPacketPresenter.setInteractive(!isRedPacketBlocked());
                redPacketViewController.setPresenter(redPacketPresenter);

                redPacketPresenter.setDanmakuInvoker(model);
                redPacketPresenter.setTitle(model.getTvId());
                if (getSideViewController() == null) {
                    initRightPanel();
                }
                redPacketViewController.setSideView(getSideViewController());
                redPacketViewController.addListener(this);
                bizEventMap.put(KEY_RED_PACKET, redPacketViewController);
            }
        } else {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "not support RedPacket");
        }
    }

    /**
     * 右侧面板展示
     */
    private void initRightPanel() {
        // Called on demand from the comment, red packet, rank and click paths as well as from
        // onDanmakuInit; the containsKey check turns every call after the first into a no-op.
        if (!bizEventMap.containsKey(KEY_RIGHT_PANEL)) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "init RightPanelPresenter");
            DanmakuRightPanelPresenter rightPanelPresenter = new DanmakuRightPanelPresenter(activity, logicController, this);
            bizEventMap.put(KEY_RIGHT_PANEL, rightPanelPresenter);
        }
    }

    /**
     * 发射器
     */
    private void initSendPresenter() {
        if (!bizEventMap.containsKey(KEY_SEND)) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "init send danmaku presenter");
            // Looks for the send container under rootView when one was given, otherwise in the
            // whole activity layout. When it is absent, nothing is registered, getSendPresenter
            // stays null, and the next caller of this method tries again.
            RelativeLayout bottomContainer = null;
            if (rootView != null) {
                bottomContainer = rootView.findViewById(R.id.danmaku_send_container);
            } else {
                bottomContainer = activity.findViewById(R.id.danmaku_send_container);
            }

            if (bottomContainer == null) {
                return;
            }
            SendDanmakuPresenter sendDanmakuPresenter = new SendDanmakuPresenter(activity, bottomContainer, model,
                    logicController, this, logicController.getDanmakuView());

            // Must come before setLottieSyncHelper below, so that getLottieHelper returns a
            // registered helper.
            initLottie();
            ViewGroup rootContainer = null;
            if (rootView != null) {
                rootContainer = rootView.findViewById(ResourceFinder.getId("danmaku_biz_container"));
            } else {
                rootContainer = activity.findViewById(ResourceFinder.getId("danmaku_biz_container"));
            }
            sendDanmakuPresenter.setDanmakuLottieView(new LottieOverlayView(rootContainer, model));

            sendDanmakuPresenter.setLottieSyncHelper(getLottieHelper());
            sendDanmakuPresenter.getThemeData();
            // inputGuide was set by initBizCenter during construction, so it is non-null here.
            inputGuide.setSendDanmakuPresenter(sendDanmakuPresenter);
            bizEventMap.put(KEY_SEND, sendDanmakuPresenter);
        }
    }

    /**
     * 系统弹幕
     */
    private boolean initSystemDanmaku() {
        if (initConfig.isSystemEnable()) {
            if (!bizEventMap.containsKey(KEY_SYSTEM)) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "init system danmaku");
                // The presenter is both attached to the danmaku view and registered as a listener,
                // and then it starts loading its danmaku file.
                SystemDanmakuPresenter systemDanmakuPresenter = new SystemDanmakuPresenter(logicController.getDanmakuView());
                logicController.getDanmakuView().setSystemDanmakuPresenter(systemDanmakuPresenter);
                systemDanmakuPresenter.loadDanmakuFile();
                bizEventMap.put(KEY_SYSTEM, systemDanmakuPresenter);
            }
        } else {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "not support system danmaku");
        }
        return true;
    }

    /**
     * Reads the show config for the video's cid. A missing config counts as not blocked, and so
     * does a null activity, which returns before model is touched.
     */
    private boolean isRedPacketBlocked() {
        //get block redpacket config by cid
        if (activity == null) {
            return false;
        }
        DanmakuShowConfig config = DanmakuSettingConfig.getInstance().getShowConfigByCid(model.getCid());
        if (config != null && config.isBlockRedPacket()) {
            return true;
        }
        return false;
    }

    private void initBizControllers() {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "DanmakuBizController onCreate");
        /**
         * 弹幕展示计时器
         */
        initDisplayTimer();
        /**
         * 业务配置，此处为拉取输入提示Z文件配置
         */
        initBizCenter();

        /**
         * 加载半层播放器
         */
        initHalfPlayer();
    }

    /**
     * Returns false when no comment controller is registered, that is when comments are switched
     * off or when onDanmakuInit has not yet run for a normal video.
     */
    public boolean isCommentPageShowing2() {
        if (getCommentController() != null) {
            return getCommentController().isCommentPageShowing();
        }
        return false;
    }


    /**
     * Code 1 goes out at once, and the visibility code follows 500 ms later. Removing the pending
     * runnable first debounces the calls: resume then pause within 500 ms yields codes 1 and 2 and
     * then a single 4, because visibilityRunnable reads isShown only when it fires.
     */
    public void resume() {
        isShown = true;
        dispatchBizEvent(1);
        handler.removeCallbacks(visibilityRunnable);
        handler.postDelayed(visibilityRunnable, 500);
    }

    public void pause() {
        isShown = false;
        dispatchBizEvent(2);
        handler.removeCallbacks(visibilityRunnable);
        handler.postDelayed(visibilityRunnable, 500);
    }

    public void notifyDanmakuSeek() {
        dispatchBizEvent(18);
    }

    public void notifyPlayerStop() {
        dispatchBizEvent(14);
    }

    public void notifySeekDone() {
        dispatchBizEvent(12);
    }

    /**
     * Second initialisation stage, run once the danmaku view exists; model must already be set.
     * The send presenter and right panel are created for every video. Normal videos also get red
     * packets (through onMovieStart, for LONG users), mask, system, deify, comment and the
     * vertical strategy. Cut videos and vertical small videos instead get restricted filter types
     * and lose the input guide.
     */
    public void onDanmakuInit() {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "DanmakuBizController onDanmakuInit");
        /**
         * 发射器
         */
        initSendPresenter();
        /**
         * 右侧面板展示
         */
        initRightPanel();
        if (!model.isCutVideo() && !model.isVerticalSmallVideo()) {
            if (userType == DanmakuUserEnum.LONG) {
                onMovieStart(model);
            }
            /**
             * 蒙版弹幕
             */
            initMask();
            /**
             * 系统弹幕
             */
            initSystemDanmaku();
            /**
             * 封神弹幕
             */
            initDeify();
            /**
             * 评论控制器
             */
            initComment();

            initVerticalPresenter();
        } else {
            //如果是裁切视频或竖版视频，则只能支持RL_NORMAL
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "cut video ,change support type to TYPE_RL_NORMAL");
            // Uses the switch's int values as filter types when they are given, otherwise the
            // single type 0.
            if (initConfig.getIntValues() != null) {
                logicController.getDanmakuView().setFilterTypes(initConfig.getIntValues());
            } else {
                logicController.getDanmakuView().setFilterTypes(new int[]{0});
            }
            //如果是裁切视频需要去除输入提示功能
            if (getBizCenterController() != null && inputGuide != null) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "cut video disable input guide");
                getBizCenterController().unregisterAction(inputGuide);
            }
        }
        // Registered last, so the danmaku presenter is a listener before code 10 is dispatched. A
        // repeated call replaces the previous presenter.
        bizEventMap.put(KEY_DANMAKU_VIEW, logicController.getDanmakuPresenter());
        dispatchBizEvent(10);
    }

    public void notifyPlayerTap() {
        dispatchBizEvent(23);
    }

    public void notifyPlayerSeeking() {
        dispatchBizEvent(13);
    }

    public void notifyPlayerReady() {
        dispatchBizEvent(15);
    }

    /**
     * Activity.runOnUiThread runs the task immediately when called on the UI thread, so from there
     * every listener gets code 19 before the map is emptied. After clearing, the getters return
     * null and each init method can create its feature again.
     */
    public void release2() {
        dispatchBizEvent(19);
        bizEventMap.clear();
    }

    public void notifyPlayerBuffering() {
        dispatchBizEvent(16);
    }

    public void notifyPlayerLoaded() {
        dispatchBizEvent(11);
    }

    public void notifyPlayerResumed() {
        dispatchBizEvent(24);
    }


    /**
     * For cut videos, releases the red packet, rank, system and mask features and drops their keys
     * before dispatching code 51. Removal is synchronous while dispatch is posted, so the dropped
     * features do not receive 51. The red packet key is removed only when its presenter exists,
     * because the check goes through getStyleController.
     */
    public void onVideoExit() {
        if (model.isCutVideo()) {
            if (getStyleController() != null) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "cut video disable redPacket");
                getStyleController().release();
                removeBizController(KEY_RED_PACKET);
            }
            if (getRankController() != null) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "cut video disable rank");
                getRankController().release();
                removeBizController(KEY_RANK);
            }
            if (getSystemPresenter() != null) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "cut video disable system Danmaku");
                getSystemPresenter().onPause();
                removeBizController(KEY_SYSTEM);
            }
            if (getMaskManager() != null) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "cut video disable mask");
                getMaskManager().clearAll();
                removeBizController(KEY_MASK);
            }
            //如果是裁切视频需要去除输入提示功能
            if (getBizCenterController() != null && inputGuide != null) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "cut video disable input guide");
                getBizCenterController().unregisterAction(inputGuide);
            }
        }
        dispatchBizEvent(51);
    }

    public void notifyFullScreenChanged() {
        dispatchBizEvent(57);
    }

    public void notifyLayoutChanged() {
        dispatchBizEvent(63);
    }

    public void notifyEvent62() {
        dispatchBizEvent(62);
    }

    public void notifyPanelVisibilityChanged() {
        dispatchBizEvent(66);
    }

    public void switchToLandscape() {
        // The new orientation is stored before code 60 is sent, so features created later see it.
        orientation = Configuration.ORIENTATION_LANDSCAPE;
        dispatchBizEvent(60);
    }

    public void switchToPortrait() {
        orientation = Configuration.ORIENTATION_PORTRAIT;
        dispatchBizEvent(59);
    }

    public void notifyVideoSizeChanged() {
        dispatchBizEvent(67);
    }

    public void notifyAdStateChanged() {
        dispatchBizEvent(70);
    }




    /**
     * 获取发射器管控器
     */
    @Override
    public ISendDanmakuContract.IPresenter getSendPresenter() {
        // Casts without a type check; in this class only initSendPresenter stores under KEY_SEND.
        if (bizEventMap.containsKey(KEY_SEND)) {
            return (ISendDanmakuContract.IPresenter) bizEventMap.get(KEY_SEND);
        }
        return null;
    }

    /**
     * 获取评论控制器
     */
    @Override
    public CommentPageView getCommentController() {
        if (bizEventMap.containsKey(KEY_COMMENT)) {
            return (CommentPageView) bizEventMap.get(KEY_COMMENT);
        }
        return null;
    }

    /**
     * 获取浮层管控器
     */
    @Override
    public FloatViewManager getFloatViewController() {
        if (bizEventMap.containsKey(KEY_FLOAT)) {
            return (FloatViewManager) bizEventMap.get(KEY_FLOAT);
        }
        return null;
    }


    /**
     * 获取右侧面板的设置变更监听
     */
    @Override
    public SettingCallback getUiView() {
        // Unlike getSideViewController, checks the type before casting. When the right panel
        // presenter is not a SettingCallback, it logs and returns null.
        if (bizEventMap.containsKey(KEY_RIGHT_PANEL)) {
            if (bizEventMap.get(KEY_RIGHT_PANEL) instanceof SettingCallback) {
                return (SettingCallback) bizEventMap.get(KEY_RIGHT_PANEL);
            }
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "DanmakuRightPanelPresenter is not OnShowSettingChangeListener");
        }
        return null;
    }

    /**
     * 获取排行榜管控器
     */
    @Override
    public IRankPresenter getRankController() {
        if (bizEventMap.containsKey(KEY_RANK)) {
            return (IRankPresenter) bizEventMap.get(KEY_RANK);
        }
        return null;
    }

    /**
     * 获取播放器信息
     */
    @Override
    public DanmakuInvokerWrapper getPlayerInfo() {
        return model;
    }

    /**
     * 获取业务管控器
     */
    @Override
    public BizCenterController getBizCenterController() {
        if (bizEventMap.containsKey(KEY_BIZ_CENTER)) {
            return (BizCenterController) bizEventMap.get(KEY_BIZ_CENTER);
        }
        return null;
    }

    /**
     * 获取右侧面板管控器
     */
    @Override
    public SideViewController getSideViewController() {
        if (bizEventMap.containsKey(KEY_RIGHT_PANEL)) {
            return (SideViewController) bizEventMap.get(KEY_RIGHT_PANEL);
        }
        return null;
    }

    /**
     * 弹幕关闭时的引导
     */
    public DanmakuGuideController getGuideController() {
        // Created lazily and kept outside bizEventMap, so it receives no biz events and is not
        // cleared by release2.
        if (guideController == null && activity != null) {
            guideController = new DanmakuGuideController(activity);
        }
        return guideController;
    }

    /**
     * 获取 potent 弹幕管控器
     */
    @Override
    public PotentDanmakuView getPotentHandler() {
        if (bizEventMap.containsKey(KEY_POTENT)) {
            return (PotentDanmakuView) bizEventMap.get(KEY_POTENT);
        }
        return null;
    }

    /**
     * 获取弹幕数据展示管控器
     */
    @Override
    public DanmakuPlayer getContractController() {
        // Read through the logic controller on every call, so it reflects whatever presenter that
        // controller holds now, whether or not onDanmakuInit has registered it.
        return logicController.getDanmakuPresenter();
    }

    /**
     * Drops the key only and releases nothing; a later initPotent creates a fresh view.
     */
    public void removePotent() {
        bizEventMap.remove(KEY_POTENT);
    }

    public void removePath() {
        bizEventMap.remove(KEY_PATH);
    }

    public DanmakuTimeGear getDisplayTimer() {
        if (bizEventMap.containsKey(KEY_DISPLAY_TIME)) {
            return (DanmakuTimeGear) bizEventMap.get(KEY_DISPLAY_TIME);
        }
        return null;
    }


    public DanmakuMaskManager getMaskManager() {
        if (bizEventMap.containsKey(KEY_MASK)) {
            return (DanmakuMaskManager) bizEventMap.get(KEY_MASK);
        }
        return null;
    }


    public LottieSyncHelper getLottieHelper() {
        if (bizEventMap.containsKey(KEY_LOTTIE)) {
            return (LottieSyncHelper) bizEventMap.get(KEY_LOTTIE);
        }
        return null;
    }

    //垂直视频弹幕展示策略管控对象
    public KeyBackConsumer getVerticalPresenter() {
        if (bizEventMap.containsKey(KEY_VERTICAL_SHOW)) {
            return (KeyBackConsumer) bizEventMap.get(KEY_VERTICAL_SHOW);
        }
        return null;
    }

    public SystemDanmakuPresenter getSystemPresenter() {
        if (bizEventMap.containsKey(KEY_SYSTEM)) {
            return (SystemDanmakuPresenter) bizEventMap.get(KEY_SYSTEM);
        }
        return null;
    }

    /**
     * Narrows the timer's seconds to int, and returns 0 when display timing is switched off.
     */
    public int refreshDisplayTime() {
        if (getDisplayTimer() != null) {
            return (int) getDisplayTimer().getTodayDurationSeconds();
        }
        return 0;
    }


    /**
     * Shown maps to code 64 and hidden maps to code 65.
     */
    public void setDanmakuVisible(boolean visible) {
        if (visible) {
            dispatchBizEvent(64);
        } else {
            dispatchBizEvent(65);
        }
    }


    public void setSendPanelVisible(boolean visible) {
        // Tries to create the send presenter first so that it can receive code 25. If the
        // container is still missing, the event reaches only the features already registered.
        initSendPresenter();
        dispatchBizEvent(25, visible);
    }


    public void setDanmakuAlpha(int progress) {
        dispatchBizEvent(69, progress);
    }

    /**
     * 获取红包雨管控器
     */
    @Override
    public RedPacketView getBizView() {
        if (bizEventMap.containsKey(KEY_RED_PACKET)) {
            return (RedPacketView) bizEventMap.get(KEY_RED_PACKET);
        }
        return null;
    }


    @Override
    public AttitudeController getAttitudeController() {
        if (bizEventMap.containsKey(KEY_ATTITUDE)) {
            return (AttitudeController) bizEventMap.get(KEY_ATTITUDE);
        }
        return null;
    }

    @Override
    public void onFinish() {
        dispatchBizEvent(101);
    }

    /**
     * 获取红包雨 presenter
     */
    @Override
    public RedPacketPresenter2 getStyleController() {
        // Goes through the red packet view, so it returns null both when red packets are off and
        // when the view has no presenter.
        if (getBizView() != null) {
            return getBizView().getPresenter();
        }
        return null;
    }


    /**
     * Stores the wrapper for features created afterwards and forwards it only to the half player
     * controller; no other existing feature receives it here.
     */
    public void setModel(DanmakuInvokerWrapper mode) {
        this.model = mode;
        if (getPanelController() != null) {
            getPanelController().setInvoker(mode);
        }
    }

    @Override
    public void onReady() {
        dispatchBizEvent(100);
    }


    private void removeBizController(int key) {
        bizEventMap.remove(key);
    }

    public void notifyProgressChanged(long currentTime) {
        dispatchBizEvent(68, currentTime);
    }

    public void notifyPlayProgress(int action) {
        dispatchBizEvent(61, action);
    }


    public void notifyScreenMode(int mode) {
        dispatchBizEvent(52, mode);
    }


    /**
     * 弹幕面板展示回调，延迟分发
     */
    public void showPanel(PanelType panelType) {
        // Sets the state and type, then restarts the 500 ms timer. For example, showPanel(A)
        // followed 100 ms later by hidePanel(B) dispatches only code 56 with B.
        panelState = 1;
        this.panelType = panelType;
        handler.removeCallbacks(panelRunnable);
        handler.postDelayed(panelRunnable, 500);
    }

    public void onMovieStart(DanmakuPlayerInfo danmakuPlayerInfo) {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "DanmakuBizController onMovieStart");
        DanmakuLog.debug("[danmaku][GENERAL_DOWNLOAD]", "onMovieStart");
        /**
         * lottie 配置
         */
        initLottie();
        /**
         * 红包
         */
        if (!model.isCutVideo()) {
            initRedPacket();
        } else {
            DanmakuFlags.info("[danmaku][bizinit]", "as this is cut video,so don't init RedPacketPresenter");
        }
        // The posted dispatch runs after initRedPacket has registered its controller, so the new
        // red packet feature also receives code 50.
        dispatchBizEvent(50, danmakuPlayerInfo);
    }


    /**
     * The shown state sends code 55 and clears the comment page's loading flag; the hidden state
     * sends code 56 and sets it, so the comment page is marked loading whenever the panel is
     * hidden.
     */
    Runnable panelRunnable = new Runnable() {
        @Override
        public void run() {
            if (panelState == 1) {
                dispatchBizEvent(55, panelType);
                if (getCommentController() != null) {
                    getCommentController().setLoading(false);
                }
            } else if (panelState == 0) {
                dispatchBizEvent(56, panelType);
                if (getCommentController() != null) {
                    getCommentController().setLoading(true);
                }
            }
        }
    };


    public void hidePanel(PanelType panelType) {
        panelState = 0;
        this.panelType = panelType;
        handler.removeCallbacks(panelRunnable);
        handler.postDelayed(panelRunnable, 500);
    }

    /**
     * 获取半层弹幕管控器
     */
    @Override
    public HalfPlayerDanmakuController getPanelController() {
        if (bizEventMap.containsKey(KEY_HALF_PLAYER)) {
            return (HalfPlayerDanmakuController) bizEventMap.get(KEY_HALF_PLAYER);
        }
        return null;
    }


    /**
     * 获取路径弹幕管控器
     */
    @Override
    public DanmakuPathManager getPathController() {
        if (bizEventMap.containsKey(KEY_PATH)) {
            return (DanmakuPathManager) bizEventMap.get(KEY_PATH);
        }
        return null;
    }


    /**
     * Skipped without a danmaku view because the view's context is needed, and gated by the VIP
     * switch. potentBeans is used only on first creation; later calls with new data do nothing
     * until removePotent drops the key.
     */
    public void initPotent(List<PotentBean> potentBeans) {

        if (logicController == null || logicController.getDanmakuView() == null) {
            return;
        }

        if (initConfig.isVipEnable()) {
            if (!bizEventMap.containsKey(KEY_POTENT)) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "init potent");
                PotentDanmakuView potentDanmakuView = new PotentDanmakuView(activity, model, logicController.getDanmakuView().getDanmakuContext());
                if (getLottieHelper() == null) {
                    initLottie();
                }
                PotentController potentController = new PotentController(this, potentBeans, activity, logicController);
                potentController.setSession(model);
                potentController.setLottieHelper(getLottieHelper());
                potentDanmakuView.setCallback(potentController);
                bizEventMap.put(KEY_POTENT, potentDanmakuView);
            }
        } else {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "not support potent danmaku");
        }
    }


    public void onActivityAttached(Activity activity) {
        dispatchBizEvent(6, activity);
    }

    public void setSendEnabled(boolean enabled) {
        dispatchBizEvent(21, enabled);
    }

    public void notifyPlayerTimeChanged(long currentPosition) {
        // Narrows the position to int, so values beyond Integer.MAX_VALUE wrap.
        dispatchBizEvent(17, (int) currentPosition);
    }

    public void notifyShowSettingChanged(DanmakuShowSetting setting) {
        dispatchBizEvent(20, setting);
    }

    public void notifySendCompleted(boolean b, String s, int i) {
        // Creates the send presenter if possible so that it receives code 22 with the three
        // arguments in the given order.
        initSendPresenter();
        dispatchBizEvent(22, b, s, i);
    }

    /**
     * Reads isShown only when it fires, so it sends the state left by the last resume or pause: 3
     * for shown, 4 for hidden.
     */
    Runnable visibilityRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShown) {
                dispatchBizEvent(3);
            } else {
                dispatchBizEvent(4);
            }
        }
    };

    /**
     * Sends only the latest AdBreakInfo, because setMovieInfo restarts the 500 ms timer; a null
     * field ends the run without dispatching.
     */
    Runnable movieRunnable = new Runnable() {
        @Override
        public void run() {
            if (movieInfo == null) {
                return;
            }
            dispatchBizEvent(53, movieInfo);
        }
    };

    public void setMovieInfo(AdBreakInfo adBreakInfo) {
        // Null input is ignored, so any earlier info stays pending or stays delivered.
        if (adBreakInfo == null) {
            return;
        }
        movieInfo = adBreakInfo;
        handler.removeCallbacks(movieRunnable);
        handler.postDelayed(movieRunnable, 500);
    }

    /**
     * Caps the speed before dispatching code 54: values above 200 become 150, values from 126 to
     * 200 become 125, and anything up to 125, negatives included, passes unchanged. For example,
     * 250 becomes 150, 180 becomes 125 and 100 stays 100.
     */
    public void setDanmakuSpeed(int danmakuSpeed) {
        if (danmakuSpeed > 200) {
            danmakuSpeed = 150;
        } else if (danmakuSpeed > 125) {
            danmakuSpeed = 125;
        }
        dispatchBizEvent(54, danmakuSpeed);
    }

    /**
     * Returns null when no right panel exists; this method does not create one.
     */
    public View getPanelView(PanelType panelType) {
        if (getSideViewController() != null) {
            return getSideViewController().getPanel(panelType);
        }
        return null;
    }

    public void onBundleEvent(BundleEvent event) {
        int action = event.getAction();
        Bundle bundle = event.getBundle();
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][rank]", "receive action %d", event.getAction());
        // Action 1 carries the ad payload under ad_detail and triggers rank setup before the event
        // goes out as code 58. Registration is synchronous, so a rank presenter created here also
        // receives that event.
        if (action == 1) {
            String adDetail = bundle.getString("ad_detail");
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][rank]", "ad init %s", adDetail);
            onAdInit(adDetail);
        }
        dispatchBizEvent(58, event);
    }

    @Override
    public DanmakuUserEnum getUserType() {
        return userType;
    }

    /**
     * Posts rather than calls, so listener code never runs on the caller's thread. args pass
     * through untouched, which means each listener must know the argument layout of each code. Any
     * listener registered before the posted task runs is included.
     */
    private void dispatchBizEvent(int eventType, Object... args) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // values() of a ConcurrentHashMap is weakly consistent, so a feature added or
                // removed during this loop may or may not get the event.
                for (IDanmakuBizEventListener listener : bizEventMap.values()) {
                    listener.onBizEvent(eventType, args);
                }
            }
        });

    }


    private void runOnUiThread(Runnable runnable) {
        // With a null activity, the event is dropped with only a debug log.
        if (activity == null) {
            DanmakuLog.debug("[danmaku][bizinit]", "runOnUiThread， mActivity is null");
            return;
        }

        if (runnable == null) {
            DanmakuLog.debug("[danmaku][bizinit]", "runOnUiThread， runnable is null");
            return;
        }
        activity.runOnUiThread(runnable);
    }

    public void initFloatView(String advertName, String body) {
        if (logicController == null || logicController.getDanmakuView() == null) {
            return;
        }
        // advertName and body are used only on first creation; later calls are ignored while
        // KEY_FLOAT is present.
        if (!bizEventMap.containsKey(KEY_FLOAT)) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "init float");
            FloatViewManager floatView = new FloatViewManager(activity, model, logicController.getDanmakuView().getDanmakuContext(), advertName, body);
            bizEventMap.put(KEY_FLOAT, floatView);
        }
    }

    /**
     * 排行榜
     */
    private void onAdInit(String adDetail) {
        if (initConfig.isRankEnable()) {
            if (!bizEventMap.containsKey(KEY_RANK)) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "init rank");
                ViewGroup rootContainer = null;
                if (rootView != null) {
                    rootContainer = rootView.findViewById(ResourceFinder.getId("danmaku_biz_container"));
                } else {
                    rootContainer = activity.findViewById(ResourceFinder.getId("danmaku_biz_container"));
                }
                RankViewController rankViewController = new RankViewController(rootContainer);
                RankPresenter rankPresenter = new RankPresenter(rankViewController, model, this);
                rankPresenter.setInputGuide(inputGuide);
                rankPresenter.setDanmakuController(logicController);
                bizEventMap.put(KEY_RANK, rankPresenter);
            }
            if (getSideViewController() == null) {
                initRightPanel();
            }
            if (getSendPresenter() == null) {
                initSendPresenter();
            }
            if (getRankController() != null) {
                getRankController().setRankData(adDetail);
            }
        } else {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "not support rank danmaku");
        }
    }

    /**
     * Contract for every value in bizEventMap: one callback that receives an event code and the
     * arguments specific to that code.
     */
    public interface IDanmakuBizEventListener {

        void onBizEvent(@BIZ_EVENT_TYPE int eventType, Object... args);

        /**
         * A source-retention marker with no list of allowed codes, so it documents intent but
         * checks nothing.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface BIZ_EVENT_TYPE {
        }
    }

    /**
     * The first call creates the controller with the data. Later calls only replace the data, and
     * only when the stored value is an AttitudeController.
     */
    public void updateAttitude(Map<Integer, Map<Integer, Long>> hotAttitudes) {
        if (!bizEventMap.containsKey(KEY_ATTITUDE)) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][attitude]", "init HotAttitude Danmaku");
            AttitudeController attitudeController = new AttitudeController(activity, model);
            attitudeController.setHotAttitudes(hotAttitudes);
            bizEventMap.put(KEY_ATTITUDE, attitudeController);
        } else {
            if (bizEventMap.get(KEY_ATTITUDE) instanceof AttitudeController) {
                DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][attitude]", "update HotAttitude data");
                ((AttitudeController) bizEventMap.get(KEY_ATTITUDE)).setHotAttitudes(hotAttitudes);
            }
        }
    }

    /**
     * Installs a new click presenter and listener on each call. Every click first ensures the
     * right panel exists. A click is then forwarded only for system danmaku, which also send a
     * pingback, for danmaku with a non-empty label, or for danmaku whose userData is a
     * PunchlineBean; other clicks stop there.
     */
    public void setDanmakuClickListener(DanmakuController controller) {
        if (initConfig.isClickEnable()) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "init click listener");
            DanmakuClickPresenter clickPresenter = new DanmakuClickPresenter();
            clickPresenter.bind(this);
            controller.setOnDanmakuClickListener(new DanmakuView2.OnDanmakuClickListener() {
                @Override
                public void onDanmakuClick(BaseDanmaku d) {
                    if (getSideViewController() == null) {
                        initRightPanel();
                    }
                    if (d != null) {
                        if (CollisionUtils.isSystemDanmaku(d)) {
                            // The cid is concatenated with an empty string so that it is passed as
                            // text.
                            DanmakuPingbackHelper.sendDmsysPingback("608241_sysclick",
                                    d.getLabel(), model.getCid() + "", model.getAlbumId(), model.getTvId());
                            clickPresenter.onDanmakuClick(activity, d);
                        } else if (!TextUtils.isEmpty(d.getLabel())) {
                            clickPresenter.onDanmakuClick(activity, d);
                        } else if (d.userData != null && d.userData instanceof PunchlineBean) {
                            clickPresenter.onDanmakuClick(activity, d);
                        }

                    }
                }

                // List clicks are ignored.
                @Override
                public void onDanmakuListClick(DanmakuList danmakuList) {

                }
            });
        } else {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "not support danmaku click");

        }

    }

    /**
     * Path danmaku builds on the mask, so nothing happens unless initMask has registered one, and
     * that registered mask manager is handed to the path manager. contentPaths is used only on
     * first creation.
     */
    public void initPathManager(List<RoundPathBean> contentPaths) {
        if (!bizEventMap.containsKey(KEY_MASK)) {
            //蒙版入口是否开启
            return;
        }
        if (!bizEventMap.containsKey(KEY_PATH)) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][bizinit]", "init pathManager");
            DanmakuPathManager pathManager = new DanmakuPathManager(activity, this);
            pathManager.setVideoInfo(model);
            pathManager.setMaskManager((DanmakuMaskManager) bizEventMap.get(KEY_MASK));
            if (logicController.getDanmakuView() != null) {
                pathManager.setPlayerPanel(logicController.getDanmakuView());
            }
            pathManager.setRoundPaths(contentPaths);
            if (logicController.getDanmakuPresenter() != null) {
                logicController.getDanmakuPresenter().setDanmakuPathListener(pathManager);
            }
            bizEventMap.put(KEY_PATH, pathManager);
        }
    }
}
