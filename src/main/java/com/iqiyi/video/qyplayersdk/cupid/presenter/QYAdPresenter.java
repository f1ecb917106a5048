/*
 * Builds and drives the player's ad layer. It inflates one shared ad layout into the player's
 * container, creates each kind of ad view manager by reflection the first time it is needed, and
 * forwards player lifecycle, surface, orientation, picture-in-picture and ad-data events to
 * whichever managers exist. The constructor posts the inflation onto the player's handler, so
 * allAdUiView stays null until that task runs, and the init and create paths that pass it check
 * for it first. Raw ad data and callbacks go to an AdDataProxyHandler that is given this
 * presenter. A self-reposting runnable drives the roll and mraid countdown once per second. After
 * release() the context, player and handler are null, and most entry points bail out on a null
 * context, a null manager or isReleased.
 */
package com.iqiyi.video.qyplayersdk.cupid.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.iqiyi.video.player.adcore.R;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.AdsController;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdListener;
import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.QYAdType;
import com.iqiyi.video.qyplayersdk.cupid.ViewPointType;
import com.iqiyi.video.qyplayersdk.cupid.util.ActionParser;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.stat.AdController;
import com.iqiyi.video.qyplayersdk.cupid.cooperate.AdCooperateManager;
import com.iqiyi.video.qyplayersdk.cupid.data.AdViewWrapper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonPauseAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ContentAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.WholeCornerAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.listener.AdListenerManager;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.PlayerCupidAdController;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.view.factory.AdViewFactory;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.BaseCollectionUtils;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 广告视图层控制器，控制各类广告view的创建、显示与隐藏
 */
public class QYAdPresenter implements CupidAdListener, IQYAdContract.IQYAdPresenter {

    /**
     * Log tags passed as the first two arguments to most PlayerLog calls in this class.
     */
    private static final String AD_TAG = "PLAY_SDK_AD_MAIN";

    private static final String TAG = "{QYAdPresenter}";

    /**
     * The player's handler, taken from the player in the constructor. The deferred inflation, the
     * re-parenting task and the countdown runnable all run on it. It is nulled in release(), after
     * which countdown start and stop and updateAdParentContainer do nothing.
     */
    private PlayerHandler playerTaskScheduler;
    private Context context;
    /**
     * Remembered so that managers created later start in picture-in-picture mode: the init and
     * update paths call switchToPip(true) right after creation when this is set.
     */
    private boolean isPip = false;
    /**
     * Read once in the constructor from the "player_roll_optimization" preference, defaulting to
     * true. It picks both the layout that is inflated and the V2 class names that createRollAdView
     * and createContentAdView load.
     */
    private boolean isOptimizationEnabled;

    /**
     * Set first thing in release(). The pending inflation task, onContentAdModel,
     * updateCommonOverlayAd, onAdDataUpdate and onScreenSizeChanged check it, so calls that arrive
     * late do nothing.
     */
    private boolean isReleased = false;

    /**
     * Controller handed to every manager's constructor and asked for ad type, hide reason and play
     * state. Nulled in release().
     */
    private PlayerCupidAdController player;
    /**
     * Created here and shared with the data proxy and the view point manager. Its isPreAdPlaying
     * and isAdClickBlocked flags gate resume, config changes, clicks and pause handling.
     */
    private AdController adStatManager;
    /**
     * Receives the raw ad data, callbacks and ready notices, and holds the current roll ad that
     * isAdPlaying, hasPreAd and canSwitchToPop2 read. onMovieStart sends it message 0.
     */
    private AdDataProxyHandler dataProxyHandler;
    /**
     * Replaced by updateAdParentContainer only after the ad layer has actually been moved into the
     * new parent.
     */
    private ViewGroup adParentContainer;

    /**
     * The embedded view and its params are cached so that roll and mraid managers created later
     * still get the view. Both are cleared by release(), and clearEmbeddedView clears only the
     * view.
     */
    private RelativeLayout.LayoutParams embeddedLayoutParams;
    private View embeddedView;
    /**
     * Custom views keyed by the caller's type; a second add of the same type replaces the first.
     * The attach paths in this class read only key 4.
     */
    private HashMap<Integer, AdViewWrapper> customViewMap = new HashMap<>();
    /**
     * Container data per ad type for containers given an explicit size; an entry is removed when
     * that type returns to its default size.
     */
    private Map<Integer, AdContainerData> adContainerDataMap = new HashMap<>();

    /**
     * Last content ad model passed to onContentAdModel, stored even when no content manager could
     * be created. onStop and release clear it.
     */
    private CupidAD<ContentAdData> currentAd;

    // 竖屏广告容器数据
    private AdContainerData portraitContainerData;

    // 广告监听
    private AdListenerManager adListener;
    // 广告层UI
    private View allAdUiView;
    // 广告区域初始宽度
    private int initWidth;

    // 自定义广告容器
    private RelativeLayout adCustomContainer;

    /**
     * Passed to the roll manager when it is created and again on every setExtraData.
     */
    private HashMap<String, String> extraData;

    // 广告区域初始高度
    private int initHeight;

    // 播放状态
    private int playState;

    // 广告交互对象
    private IQYAdContract.IQYRollAdView rollAdView;
    private IQYAdContract.IQYMraidAdView mraidAdView;
    private IQYAdContract.IQYPauseAdView pauseAdView;
    private IQYAdContract.IQYCommonAd commonAdView;
    private IQYAdContract.IQYCornerAdView cornerAdView;
    private IQYAdContract.IQYSlotTipView slotTipAdView;
    private IQYAdContract.IQYContentAd contentAdView;
    private IQYAdContract.IQYViewPointAdView viewPointAdView;
    private IQYAdContract.IQYWholeCornerAdView wholeCornerAdView;
    private IQYAdContract.IQYCommonOverlayAdView commonOverlayAdView;
    // 广告时长
    private int adDuration;
    /**
     * Latest surface size from onSurfaceChanged. It is used for the portrait container data, the
     * roll manager's initial setup and top-margin updates.
     */
    private int surfaceHeight;
    private int surfaceWidth;
    /**
     * Set by setVideoResourceMode or by event code 8. Handed to roll and mraid managers when they
     * are created.
     */
    private int videoResourceMode = 0;

    /**
     * Starts from the device orientation and is updated by onScreenSizeChanged. Managers receive
     * the value current at their creation, and later changes reach them through changeVideoSize.
     */
    private boolean isLandscape = false;

    /**
     * 播放屏幕模式：1 默认，2 全屏（key_viewport 为 3 或 4 时），详见 updatePlayScreenMode()
     */
    private int playScreenMode = 1;

    /**
     * Mirrors the player's pause flag from setAdPaused. It is passed to changeVideoSize and to the
     * overlay's updateAdModel.
     */
    private boolean adPaused = false;

    private int adMode;

    /**
     * 广告层的上边距百分比
     */
    private float topMarginPercentage;

    /**
     * 广告配置
     */
    private QYPlayerADConfig playerAdConfig;

    /**
     * Each run refreshes the countdown and re-posts itself one second later through
     * startAdCountDownRefresh. That method removes any queued copy first, so at most one tick is
     * pending. The chain ends when stopAdCountDownRefresh removes it, when the player is null, or
     * when the player's ad type reads negative.
     */
    private final Runnable adCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            refreshAdCountDown();
            startAdCountDownRefresh(1000L);
        }
    };

    /**
     * 是否是多比例视频
     */
    private boolean isMultiProportionVideo = false;

    /**
     * 构造器
     *
     * @param context         Context
     * @param parentContainer 父层视图
     */
    public QYAdPresenter(@NonNull Context context, @NonNull final ViewGroup parentContainer,
                         QYPlayerADConfig qyPlayerADConfig, PlayerCupidAdController player,
                         AdsController organizer, @NonNull AdListenerManager adListener) {
        // Only stores references here. The ad layer itself is built later on the handler, so a
        // caller must not expect allAdUiView or the custom container right after construction.
        this.context = context;
        this.adParentContainer = parentContainer;
        this.playerAdConfig = qyPlayerADConfig;
        this.player = player;
        this.adListener = adListener;

        final AdCooperateManager adCooperateManager = new AdCooperateManager();
        this.adStatManager = new AdController();
        this.dataProxyHandler = new AdDataProxyHandler(this, player, adStatManager);
        // If the player has no handler, the inflation below is never posted, allAdUiView stays
        // null, and no layer-based manager can ever be created.
        this.playerTaskScheduler = this.player.getHandler();

        // Taken once here; onScreenSizeChanged is the only place that updates it afterwards.
        this.isLandscape = DeviceUtils.isLandscape(context);

        // The preference is read before the inflation task is posted, because that task and both
        // V2 factory methods branch on the flag.
        isOptimizationEnabled = SharedPreferencesFactory.get(context, "player_roll_optimization", true);
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " optimization_switch：", isOptimizationEnabled);
        if (playerTaskScheduler != null) {
            // Posted with zero delay so the layout is inflated on the handler's thread after the
            // constructor returns. The isReleased check means a release() that lands first leaves
            // the parent untouched.
            playerTaskScheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isReleased) {
                        return;
                    }
                    int allAdLayoutId = isOptimizationEnabled ? R.layout.qiyi_sdk_player_ad_module_all_v2 :
                            R.layout.qiyi_sdk_player_ad_module_all;
                    // 广告（贴片广告，暂停广告，角标广告等）层布局
                    allAdUiView = AdViewFactory.getInstance().inflate(QYAdPresenter.this.context, allAdLayoutId);

                    // With two or more children, the ad layer is inserted at index 2, above the
                    // first two children and below the rest. With zero or one child it is
                    // appended. For example, children [surface, subtitles, controls] become
                    // [surface, subtitles, ad layer, controls].
                    if (parentContainer.getChildCount() > 0) {
                        if (parentContainer.getChildCount() > 1) {
                            parentContainer.addView(allAdUiView, 2);
                        } else {
                            parentContainer.addView(allAdUiView);
                        }
                    } else {
                        parentContainer.addView(allAdUiView);
                    }

                    // Until this line runs, getCustomContainer returns null.
                    adCustomContainer = (RelativeLayout) allAdUiView.findViewById(R.id.player_module_ad_custom_container);
                }
            }, 0L);
        }
    }

    /**
     * Creates the corner manager once; it needs the inflated layer and a context that release()
     * has not cleared. No config bit gates this type.
     */
    private void initCornerAdView() {
        if (allAdUiView != null && context != null && cornerAdView == null) {
            cornerAdView = createCornerAdView();
            if (cornerAdView != null) {
                cornerAdView.setPresenter(this);
            }
        }
    }

    /**
     * Used after the roll manager gets a new model, and callers first check that rollAdView is
     * non-null. It re-attaches the cached embedded view with its params, and the type-4 custom
     * view only while playScreenMode counts as one for ActionParser.isValueOne. If key 4 is
     * absent, get returns null and a null wrapper is passed on.
     */
    private void attachEmbeddedAndCustomViews() {
        if (embeddedView != null) {
            rollAdView.addEmbeddedView(embeddedView, embeddedLayoutParams);
        }
        if (customViewMap != null && !customViewMap.isEmpty() && ActionParser.isValueOne(playScreenMode)) {
            rollAdView.addCustomView(customViewMap.get(4));
        }
    }

    /**
     * Unlike the roll path, no config switch gates the mraid manager. A failed creation leaves the
     * field null, so the next call tries again.
     */
    private void initMraidAdView() {
        if (allAdUiView != null && context != null && mraidAdView == null) {
            mraidAdView = createMraidAdView();
            if (mraidAdView == null) {
                return;
            }
            mraidAdView.setPresenter(this);
            if (isPip) {
                mraidAdView.switchToPip(true);
            }
        }
    }

    /**
     * Requires the inflated layer, a context and the showSlotRoll config. It also runs at most
     * once while the field is set, so settings that arrive later must be pushed to the existing
     * manager.
     */
    private void initRollAdView() {
        if (allAdUiView != null && context != null) {
            if (playerAdConfig != null && playerAdConfig.showSlotRoll()) {
                if (rollAdView == null) {
                    rollAdView = createRollAdView();
                    if (isPip && rollAdView != null) {
                        rollAdView.switchToPip(true);
                    }
                    if (rollAdView != null) {
                        // The embedded view is added with null params here, while
                        // attachEmbeddedAndCustomViews passes the cached params.
                        if (null != embeddedView) {
                            rollAdView.addEmbeddedView(embeddedView, null);
                        }
                    }

                    if (rollAdView != null && customViewMap != null && !customViewMap.isEmpty()) {
                        // The type-4 custom view is skipped only in landscape with mode one. For
                        // example, portrait with mode 2 adds it, landscape with mode 2 adds it,
                        // and landscape with mode 1 does not.
                        if (!isLandscape || !ActionParser.isValueOne(playScreenMode)) {
                            rollAdView.addCustomView(customViewMap.get(4));
                        }
                    }

                    if (rollAdView != null) {
                        rollAdView.setExtraData(extraData);
                    }
                }
            }
        }
    }

    /**
     * Checks only the context and the isShowSlotTip config, not whether the ad layer has been
     * inflated yet.
     */
    private void initSlotTipAdView() {
        if (slotTipAdView == null && context != null) {
            if (playerAdConfig != null && playerAdConfig.isShowSlotTip()) {
                slotTipAdView = createSlotTipAdView();
            }
        }
    }

    private void initViewPointAdView() {
        if (allAdUiView != null && context != null) {
            // Bit 0x100 of getAddAdUiPolicy enables the view point ad. Other bits used in this
            // class are 0x40 for pause, 0x400 for common overlay, 0x4000 for whole corner and
            // 0x10000 for content. For example, a policy of 0x4140 enables whole corner, view
            // point and pause, but not overlay or content.
            if (playerAdConfig != null && (playerAdConfig.getAddAdUiPolicy() & 0x100) == 0x100) {
                if (viewPointAdView == null) {
                    viewPointAdView = createViewPointAdView();
                    if (viewPointAdView != null) {
                        if (isPip) {
                            viewPointAdView.switchToPip(true);
                        }
                        // The view point manager shares the presenter's stat manager, so it sees
                        // the same pre-roll and click-block state.
                        viewPointAdView.setAdStatManager(adStatManager);
                    }
                }
            }
        }
    }

    /**
     * The create methods here all share one pattern: load the class by name, look up the
     * constructor with the exact parameter types listed, and invoke it. Any reflection failure,
     * including an exception thrown inside the constructor, goes to handleException with
     * closeDebug true. That rethrows in debug builds and otherwise logs and returns null, so
     * callers must handle null.
     */
    private IQYAdContract.IQYCommonOverlayAdView createCommonOverlayAdView() {
        try {
            Class mClass = Class.forName("com.iqiyi.video.qyplayersdk.cupid.view.commonverlay.CommonOverlayAdViewManager");
            Constructor constructor = mClass.getConstructor(Context.class, ViewGroup.class,
                    IAdInvoker.class, IScheduledAsyncTask.class);
            return (IQYAdContract.IQYCommonOverlayAdView) constructor.newInstance(context, allAdUiView, player,
                    player.getScheduledAsyncTask());
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException exception) {
            handleException(exception, true);
        }
        return null;
    }

    private IQYAdContract.IQYRollAdView createRollAdView() {
        try {
            // The same interface is served by two classes, picked by the optimization preference.
            // Both must expose the constructor signature that is looked up next.
            Class mClass = Class.forName(isOptimizationEnabled
                    ? "com.iqiyi.video.adview.roll.optimization.RollAdViewManagerV2"
                    : "com.iqiyi.video.adview.roll.RollAdViewManager");
            Constructor constructor = mClass.getConstructor(Context.class, View.class,
                    PlayerCupidAdController.class, boolean.class);
            // The argument order must match the getConstructor parameter list exactly, or
            // newInstance fails with an argument mismatch.
            IQYAdContract.IQYRollAdView iqyRollAdView = (IQYAdContract.IQYRollAdView) constructor.newInstance(context,
                    allAdUiView, player, isLandscape);
            // The new roll manager immediately gets the presenter's stored margin, surface size,
            // screen mode, resource mode and multi-proportion flag, so settings that arrived
            // before it existed still apply.
            iqyRollAdView.setPresenter(this);
            iqyRollAdView.setDetailTopMargin(topMarginPercentage);
            iqyRollAdView.updateSurfaceHeightAndWidth(surfaceHeight, surfaceWidth);
            iqyRollAdView.setPlayScreenMode(playScreenMode);
            iqyRollAdView.setVideoResourceMode(videoResourceMode);
            iqyRollAdView.isMultiProportionVideo(isMultiProportionVideo);
            return iqyRollAdView;
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException exception) {
            handleException(exception, true);
        }
        return null;
    }

    private IQYAdContract.IQYContentAd createContentAdView() {
        try {
            // As with the roll manager, the preference picks between two class names. This factory
            // sets no presenter; onContentAdModel does that after creation.
            Class mClass = Class.forName(isOptimizationEnabled
                    ? "com.iqiyi.video.adview.content.optimization.ContentAdManagerV2"
                    : "com.iqiyi.video.adview.content.ContentAdManager");
            Constructor constructor = mClass.getConstructor(Context.class, ViewGroup.class, PlayerCupidAdController.class, PlayerHandler.class, boolean.class);
            return (IQYAdContract.IQYContentAd) constructor.newInstance(context, allAdUiView, player,
                    playerTaskScheduler, isLandscape);
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException exception) {
            handleException(exception, true);
        }
        return null;
    }

    private IQYAdContract.IQYMraidAdView createMraidAdView() {
        try {
            Class mClass = Class.forName("com.iqiyi.video.qyplayersdk.cupid.view.mraid.MraidViewManager");
            Constructor constructor = mClass.getConstructor(Context.class, View.class, IAdInvoker.class, boolean.class);
            IQYAdContract.IQYMraidAdView iqyMraidAdView = (IQYAdContract.IQYMraidAdView) constructor.newInstance(context,
                    allAdUiView, player, isLandscape);
            iqyMraidAdView.setPresenter(this);
            // The mraid manager is initialised with the screen and resource modes current at
            // creation time. Later changes to them reach it through postEvent.
            iqyMraidAdView.initView(playScreenMode, videoResourceMode);
            return iqyMraidAdView;
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException exception) {
            handleException(exception, true);
        }
        return null;
    }

    private IQYAdContract.IQYPauseAdView createPauseAdView() {
        try {
            Class mClass = Class.forName("com.iqiyi.video.qyplayersdk.cupid.view.pause.PauseAdViewManger");
            Constructor constructor = mClass.getConstructor(Context.class, ViewGroup.class,
                    IAdInvoker.class, IScheduledAsyncTask.class, boolean.class);
            // The pause manager's constructor takes a ViewGroup parent, while the roll, mraid,
            // view point and corner managers take a plain View.
            return (IQYAdContract.IQYPauseAdView) constructor.newInstance(context, allAdUiView,
                    player, player.getScheduledAsyncTask(), isLandscape);
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException exception) {
            handleException(exception, true);
        }
        return null;
    }

    private IQYAdContract.IQYViewPointAdView createViewPointAdView() {
        try {
            Class mClass = Class.forName("com.iqiyi.video.qyplayersdk.cupid.view.viewpoint.ViewPointAdViewManager");
            Constructor constructor = mClass.getConstructor(Context.class,
                    View.class, IAdInvoker.class,
                    IScheduledAsyncTask.class, IQYAdContract.IQYAdPresenter.class);
            // The presenter is passed through the constructor here instead of through
            // setPresenter.
            return (IQYAdContract.IQYViewPointAdView) constructor.newInstance(context,
                    allAdUiView, player, player.getScheduledAsyncTask(), this);
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException exception) {
            handleException(exception, true);
        }
        return null;
    }

    private IQYAdContract.IQYCornerAdView createCornerAdView() {
        try {
            Class mClass = Class.forName("com.iqiyi.video.qyplayersdk.cupid.view.corner.CornerAdViewManager");
            Constructor constructor = mClass.getConstructor(Context.class,
                    View.class, IAdInvoker.class, IScheduledAsyncTask.class);
            return (IQYAdContract.IQYCornerAdView) constructor.newInstance(context,
                    allAdUiView, player, player.getScheduledAsyncTask());
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException exception) {
            handleException(exception, true);
        }
        return null;
    }

    private IQYAdContract.IQYSlotTipView createSlotTipAdView() {
        try {
            Class mClass = Class.forName("com.iqiyi.video.qyplayersdk.cupid.view.slottip.SlotTipAdViewManager");
            Constructor constructor = mClass.getConstructor(Context.class,
                    ViewGroup.class, IAdInvoker.class, IScheduledAsyncTask.class);
            // allAdUiView is passed as-is; this factory is reachable from initSlotTipAdView, which
            // does not check for it.
            return (IQYAdContract.IQYSlotTipView) constructor.newInstance(context, allAdUiView, player,
                    player.getScheduledAsyncTask());
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException exception) {
            handleException(exception, true);
        }
        return null;
    }

    private IQYAdContract.IQYWholeCornerAdView createWholeCornerAdView() {
        try {
            Class mClass = Class.forName("com.iqiyi.video.qyplayersdk.cupid.view.wholecorner.WholeCornerAdViewManager");
            Constructor constructor = mClass.getConstructor(Context.class, ViewGroup.class,
                    IAdInvoker.class, IScheduledAsyncTask.class, boolean.class);
            return (IQYAdContract.IQYWholeCornerAdView) constructor.newInstance(context, allAdUiView, player,
                    player.getScheduledAsyncTask(), isLandscape);
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException exception) {
            handleException(exception, true);
        }
        return null;
    }

    private IQYAdContract.IQYCommonAd createCommonAdView() {
        try {
            Class mClass = Class.forName("com.iqiyi.video.adview.overlay.OverlayHotView");
            Constructor constructor = mClass.getConstructor(View.class, PlayerCupidAdController.class);
            // The common ad view takes only the layer and the controller. updateCommonAdModel
            // rebuilds it on every new model.
            return (IQYAdContract.IQYCommonAd) constructor.newInstance(allAdUiView, player);
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException exception) {
            handleException(exception, true);
        }
        return null;
    }

    /**
     * 开始刷新广告倒计时，delayMillis 为 0 时立即刷新
     */
    private void startAdCountDownRefresh(long delayMillis) {
        // The handler and the player are copied to locals, so a concurrent release() nulling the
        // fields cannot change them in the middle of this method.
        final PlayerHandler uiHandler = playerTaskScheduler;
        PlayerCupidAdController player = this.player;
        if (player == null) {
            return;
        }
        // The player's ad type is stored into adDuration each time, and a negative value stops the
        // tick chain.
        adDuration = player.getAdType();
        PlayerLog.logInfoFormatted(AD_TAG, TAG, "startAdCountDownRefresh current adDuration:", adDuration, "");
        if (adDuration < 0) {
            return;
        }

        if (uiHandler != null) {
            // Removing the runnable before posting keeps a single pending tick when several paths
            // restart the countdown, for example onRollAdStart2 followed by onPlaying.
            uiHandler.removeCallbacks(adCountDownRunnable);

            // A delay of 0 means an immediate post, used by resume and start paths. The runnable
            // itself passes 1000 ms.
            if (delayMillis == 0) {
                uiHandler.post(adCountDownRunnable);
            } else {
                uiHandler.postDelayed(adCountDownRunnable, delayMillis);
            }
        }
    }

    /**
     * Does nothing once release() has nulled the handler; release() therefore calls this before
     * clearing it.
     */
    private void stopAdCountDownRefresh() {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " stopAdCountDownRefresh");
        if (playerTaskScheduler != null) {
            playerTaskScheduler.removeCallbacks(adCountDownRunnable);
        }
    }

    /**
     * 更新广告倒计时
     */
    private void refreshAdCountDown() {
        // Ticks only the roll and mraid managers; the other ad types have no countdown driven from
        // here.
        if (rollAdView != null) {
            rollAdView.updateAdCountDownTime();
        }
        if (mraidAdView != null) {
            mraidAdView.updateAdCountDownTime();
        }
    }

    /**
     * 释放广告层及所有广告视图
     */
    public void release() {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " release");
        // Set first so that the pending inflation task and late data callbacks see the released
        // state before any field is cleared.
        isReleased = true;

        customViewMap.clear();
        // Must run before the handler is nulled on the next line, because stopping the countdown
        // removes the runnable through that handler.
        stopAdCountDownRefresh();
        playerTaskScheduler = null;
        player = null;

        context = null;
        embeddedView = null;
        embeddedLayoutParams = null;

        // The ad layer is detached from whichever parent holds it, which may be a container set
        // later by updateAdParentContainer.
        if (null != allAdUiView) {
            if (allAdUiView.getParent() != null) {
                ((ViewGroup) allAdUiView.getParent()).removeView(allAdUiView);
            }
        }
        allAdUiView = null;

        // Each manager is released and its field nulled, so no later call reaches a released
        // manager through this presenter.
        if (rollAdView != null) {
            rollAdView.release();
            rollAdView = null;
        }
        if (mraidAdView != null) {
            mraidAdView.release();
            mraidAdView = null;
        }
        if (pauseAdView != null) {
            pauseAdView.release();
            pauseAdView = null;
        }
        if (viewPointAdView != null) {
            viewPointAdView.release();
            viewPointAdView = null;
        }

        if (slotTipAdView != null) {
            slotTipAdView.release();
            slotTipAdView = null;
        }
        if (commonOverlayAdView != null) {
            commonOverlayAdView.release();
            commonOverlayAdView = null;
        }
        if (contentAdView != null) {
            contentAdView.release();
            contentAdView = null;
        }
        // The data proxy is cleared and dropped, so the data and callback entry points that
        // null-check it become no-ops.
        if (dataProxyHandler != null) {
            dataProxyHandler.clear();
            dataProxyHandler = null;
        }

        if (cornerAdView != null) {
            // The corner view has no release; its pause cancels the pending countdown tick.
            cornerAdView.onActivityPause();
            cornerAdView = null;
        }
        if (wholeCornerAdView != null) {
            wholeCornerAdView.release();
            wholeCornerAdView = null;
        }
        if (commonAdView != null) {
            commonAdView.release();
            commonAdView = null;
        }
        // Once adStatManager is null, onActivityResume and onQYPlayerConfigChanged return at their
        // first check.
        adStatManager = null;
        currentAd = null;
    }

    public void showMraidCloseButton() {
        // Creates the mraid manager on demand, so the close button can be shown even before any
        // mraid model arrives.
        initMraidAdView();
        IQYAdContract.IQYMraidAdView iqyMraidView = mraidAdView;
        if (iqyMraidView == null) {
            return;
        }

        iqyMraidView.showCloseAdButton();
    }

    public void showRollAdUi() {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " showRollAdUI() ");
    }

    /**
     * Only the roll, pause and common overlay managers are asked; they are the ones this presenter
     * registers sensors for in registerSensorListeners.
     */
    public void unregisterSensorListeners() {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " unRegisterSensorListenerIfNeed() ");
        if (rollAdView != null) {
            rollAdView.unRegisterSensorListenerIfNeed();
        }

        if (pauseAdView != null) {
            pauseAdView.unRegisterSensorListenerIfNeed();
        }

        if (commonOverlayAdView != null) {
            commonOverlayAdView.unRegisterSensorListenerIfNeed();
        }
    }

    /**
     * The progress value is passed through unchanged to the view point manager.
     */
    public void updateViewPointLocation(int progress) {
        if (viewPointAdView != null) {
            viewPointAdView.updateViewLocation(progress);
        }
    }

    /**
     * Each new model releases the previous common ad view and builds a fresh one, so no state
     * carries over between models. If creation fails, the field becomes null and
     * getCommonAdHotArea returns null.
     */
    public void updateCommonAdModel(CupidAD data) {
        if (commonAdView != null) {
            commonAdView.release();
        }
        commonAdView = createCommonAdView();
        if (commonAdView != null) {
            commonAdView.updateAdModel(data);
        }
    }

    /**
     * Returns null when no common ad view exists, including after a failed creation.
     */
    public View getCommonAdHotArea() {
        if (commonAdView != null) {
            return commonAdView.getHotArea();
        }
        return null;
    }

    public void updateWholeCornerAd(CupidAD<WholeCornerAD> wholeCornerAdData) {
        if (context == null) {
            return;
        }

        // Created on the first model when the 0x4000 policy bit is set and a player exists. In
        // picture-in-picture it starts at position 0,0 through the three-argument overload.
        if ((wholeCornerAdView == null) && player != null && (playerAdConfig.getAddAdUiPolicy() & 0x4000) == 0x4000) {
            wholeCornerAdView = createWholeCornerAdView();
            if (isPip && wholeCornerAdView != null) {
                wholeCornerAdView.switchToPip(true, 0, 0);
            }
        }

        // An existing manager is fed every model, even if the policy has changed since it was
        // created.
        if (wholeCornerAdView != null) {
            wholeCornerAdView.updateAdModel(wholeCornerAdData);
        }
    }

    public int getMode() {
        return adMode;
    }


    public void hideRollAdUi() {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " hideRollAdUI() ");
    }

    /**
     * True only when the data proxy reports an accelerable ad.
     */
    public boolean isAdPlaying() {
        if (dataProxyHandler != null && dataProxyHandler.isAccelerableAd()) {
            return true;
        }
        return false;
    }

    /**
     * Needs a current ad in the data proxy and that ad showing; either missing yields false.
     */
    public boolean hasPreAd() {
        return dataProxyHandler != null && dataProxyHandler.getCurrentAd() != null && dataProxyHandler.isAdShowing();
    }

    public void notifyPauseAdInvisible() {
        if (pauseAdView != null) {
            pauseAdView.notifyPauseAdViewInvisible();
        }
    }

    public void notifyPauseAdVisible() {
        if (pauseAdView != null) {
            pauseAdView.notifyPauseAdViewVisible();
        }
    }

    /**
     * 通知贴片广告被点击
     */
    public void notifyAdClicked2() {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " notifyAdClicked() ");
        if (null != adStatManager && adStatManager.isAdClickBlocked()) {
            return;
        }
        if (rollAdView != null) {
            rollAdView.notifyRollAdClicked();
        }
    }

    @Override
    public void onAdMayBeBlocked(int adType) {
        if (player != null) {
            player.onAdMayBeBlocked(adType);
        }
    }

    @Override
    public void onStop() {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " onStop ");
        stopAdCountDownRefresh();
        if (dataProxyHandler != null) {
            dataProxyHandler.release();
        }
        currentAd = null;
    }

    /**
     * The roll manager is not paused here; onPause handles it.
     */
    public void onActivityPause() {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " onActivityPause");
        if (cornerAdView != null) {
            cornerAdView.onActivityPause();
        }
        if (wholeCornerAdView != null) {
            wholeCornerAdView.onActivityPause();
        }
        if (mraidAdView != null) {
            mraidAdView.onActivityPause();
        }
        if (pauseAdView != null) {
            pauseAdView.onActivityPause();
        }
        if (viewPointAdView != null) {
            viewPointAdView.onActivityPause();
        }
        if (commonOverlayAdView != null) {
            commonOverlayAdView.onActivityPause();
        }
        if (slotTipAdView != null) {
            slotTipAdView.onActivityPause();
        }
        if (contentAdView != null) {
            contentAdView.onActivityPause();
        }
    }

    public void onActivityResume() {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " onActivityResume");
        // Returns before touching any manager once release() has nulled the stat manager.
        AdController manager = adStatManager;
        if (manager == null) {
            return;
        }
        // The countdown restarts immediately only if a pre-roll is playing at resume time.
        if (manager.isPreAdPlaying()) {
            startAdCountDownRefresh(0L);
        }
        if (mraidAdView != null) {
            mraidAdView.onActivityResume();
        }
        if (cornerAdView != null) {
            cornerAdView.onActivityResume();
        }
        // Whole corner and view point ads stay hidden while a pre-roll plays; onPreAdEnd resumes
        // them when it finishes.
        if (wholeCornerAdView != null && !adStatManager.isPreAdPlaying()) {
            wholeCornerAdView.onActivityResume();
        }
        if (pauseAdView != null) {
            pauseAdView.onActivityResume();
        }
        if (viewPointAdView != null && !adStatManager.isPreAdPlaying()) {
            viewPointAdView.onActivityResume();
        }
        // The common overlay resumes only when no pre-roll plays and no pause ad is showing, so it
        // does not appear over either. For example, a paused video with its pause ad visible
        // leaves the overlay hidden.
        boolean isResume = false;
        if (!adStatManager.isPreAdPlaying()) {
            if (pauseAdView == null || !pauseAdView.isShow()) {
                isResume = true;
            }
        }
        if (commonOverlayAdView != null && isResume) {
            commonOverlayAdView.onActivityResume();
        }

        if (contentAdView != null) {
            contentAdView.onActivityResume();
        }
        if (slotTipAdView != null) {
            slotTipAdView.onActivityResume();
        }
    }

    /**
     * Roll and mraid managers are only hidden, while the rest are released. None of the fields are
     * nulled, so the next model for a released type goes to the same instance, because creation
     * happens only when the field is null.
     */
    public void onVideoChanged() {
        //当播放新视频时，隐藏广告的UI。
        if (rollAdView != null) {
            rollAdView.hideAdView();
            rollAdView.onVideoChanged();
        }
        if (mraidAdView != null) {
            mraidAdView.hideAdView();
        }

        if (pauseAdView != null) {
            pauseAdView.release();
        }
        if (commonOverlayAdView != null) {
            commonOverlayAdView.release();
        }
        if (wholeCornerAdView != null) {
            wholeCornerAdView.release();
        }
        if (viewPointAdView != null) {
            viewPointAdView.release();
        }
        if (contentAdView != null) {
            contentAdView.release();
        }
        if (slotTipAdView != null) {
            slotTipAdView.release();
        }
        if (commonAdView != null) {
            commonAdView.release();
        }
    }

    public void onMovieStart() {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " onMovieStart ");
        if (dataProxyHandler != null) {
            // Message what 0 is sent to the data proxy, so the movie-start handling runs on that
            // handler's thread.
            dataProxyHandler.obtainMessage(0).sendToTarget();
        }

    }

    public void onMraidAdEnd() {
        // Creates the mraid manager if needed, so the end notice is not lost when no mraid model
        // has arrived yet.
        initMraidAdView();
        IQYAdContract.IQYMraidAdView mraidAdView2 = mraidAdView;
        if (mraidAdView2 == null) {
            return;
        }

        mraidAdView2.onMraidAdEnd();
    }

    public void onPause() {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " onPause ");
        if (player != null) {
            // With getVerPreLoad() equal to 1 the method returns here, which also skips pausing
            // the roll manager and stopping the countdown.
            if (playerAdConfig != null && playerAdConfig.getVerPreLoad() == 1) {
                return;
            }

            boolean needRequestPauseAds = player.isNeedRequestPauseAds();
            PlayerLog.logInfoFormatted(AD_TAG, TAG, " onPause is need request pause ad = " + needRequestPauseAds);
            // A pause-ad request is sent only when the player asks for one and the player is not
            // in picture-in-picture mode.
            if (needRequestPauseAds && !isPip) {
                CupidAdUtils.sendVvPause(playState);
            }
        }
        if (rollAdView != null) {
            rollAdView.onPause();
        }

        // While clicks are blocked, the countdown keeps ticking through the pause; otherwise it
        // stops.
        if (adStatManager != null && !adStatManager.isAdClickBlocked()) {
            stopAdCountDownRefresh();
        }
    }

    /**
     * 播放器更新当前暂停的状态到广告层的暂停标志
     *
     * @param paused true:暂停， false:播放
     */
    public void setAdPaused(boolean paused) {
        adPaused = paused;
        // Pausing ends the roll, mraid, corner and overlay ads; resuming starts them again. No
        // other manager is told.
        if (adPaused) {
            if (rollAdView != null) {
                rollAdView.onAdEnd();
            }
            if (mraidAdView != null) {
                mraidAdView.onAdEnd();
            }
            if (cornerAdView != null) {
                cornerAdView.onAdEnd();
            }
            if (commonOverlayAdView != null) {
                commonOverlayAdView.onAdEnd();
            }
        } else {
            if (rollAdView != null) {
                rollAdView.onAdStart();
            }
            if (mraidAdView != null) {
                mraidAdView.onAdStart();
            }
            if (cornerAdView != null) {
                cornerAdView.onAdStart();
            }
            if (commonOverlayAdView != null) {
                commonOverlayAdView.onAdStart();
            }
        }
    }

    public CupidAD<ContentAdData> getCurrentAd() {
        return currentAd;
    }

    public ViewGroup getCustomContainer() {
        return adCustomContainer;
    }

    public void updatePauseAdModel(CupidAD<CommonPauseAD> pauseAdData) {
        if (context == null) {
            return;
        }

        // A pause ad that arrives while the player is playing is dropped.
        if (player.getCurrentState().isOnPlaying()) {
            return;
        }

        // Created on the first pause model when policy bit 0x40 is set.
        if ((pauseAdView == null) && playerAdConfig != null && (playerAdConfig.getAddAdUiPolicy() & 0x40) == 0x40) {
            pauseAdView = createPauseAdView();
            if (pauseAdView != null) {
                pauseAdView.setPresenter(this);
            }
        }

        if (pauseAdView != null) {
            // The portrait container data is refreshed first, so the listener has the current
            // surface size before the pause ad lays itself out.
            updatePortraitAdContainerData2(surfaceWidth, surfaceHeight);
            pauseAdView.updateAdModel(pauseAdData, playScreenMode);
        }
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void onPlaying() {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " onPlaying ");
        // The roll and view point managers are resumed, the pause ad is hidden, a resume report is
        // sent, and then the countdown restarts at once.
        if (rollAdView != null) {
            rollAdView.onActivityResume();
        }
        if (viewPointAdView != null) {
            viewPointAdView.onActivityResume();
        }

        //播放器视频层UI为播放状态时，隐藏pauseAd
        if (pauseAdView != null) {
            pauseAdView.hideAdView();
        }

        CupidAdUtils.sendVvResume(playState);
        startAdCountDownRefresh(0L);
    }

    public void onPreAdEnd() {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " onPreAdEnd");
        // Stops the countdown, hides the roll and mraid layers, and resumes the overlay, view
        // point and whole corner ads that were held back while the pre-roll played.
        stopAdCountDownRefresh();
        if (rollAdView != null) {
            rollAdView.hideAdView();
            rollAdView.onPreAdEnd();
        }
        if (mraidAdView != null) {
            mraidAdView.hideAdView();
        }
        if (commonOverlayAdView != null) {
            commonOverlayAdView.onActivityResume();
        }
        if (viewPointAdView != null) {
            viewPointAdView.onActivityResume();
        }
        if (wholeCornerAdView != null) {
            wholeCornerAdView.onActivityResume();
        }
        if (slotTipAdView != null) {
            // Clears the slot-tip interception that onRollAdLoaded set for pre-roll deliver types.
            slotTipAdView.setInterceptor(false);
        }
        if (dataProxyHandler != null) {
            // The data proxy resets its current ad, so hasPreAd and canSwitchToPop2 then see no
            // pre-roll.
            dataProxyHandler.resetAd();
        }
    }

    public void onSeek() {
        if (viewPointAdView != null) {
            viewPointAdView.handleSeek();
        }
    }

    public void onUserAuthCookieChanged() {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " onUserAuthCookieChanged");
        // Member status is updated before the roll and mraid managers are notified, so they read
        // the new status.
        CupidAdUtils.updateMemberStatus();
        if (rollAdView != null) {
            rollAdView.memberStatusChange();
        }
        if (mraidAdView != null) {
            mraidAdView.memberStatusChange();
        }
    }

    public void registerSensorListeners() {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " registerSensorListenerIfNeed() ");
        if (rollAdView != null) {
            rollAdView.registerSensorListenerIfNeed();
        }
        if (pauseAdView != null) {
            pauseAdView.registerSensorListenerIfNeed();
        }
        if (commonOverlayAdView != null) {
            commonOverlayAdView.registerSensorListenerIfNeed();
        }
    }

    private void updateRollAdContainerData(AdContainerData adContainerData) {
        if (rollAdView != null) {
            rollAdView.updateAdContainerData(adContainerData);
        }

    }

    /**
     * The portrait container object is created once, with false passed to its constructor, and
     * then reused. Each call overwrites its parent size and sends the same instance to the
     * listener. For example, a 1080x608 surface gives parentWidth 1080 and parentHeight 608.
     */
    private void updatePortraitAdContainerData2(int surfaceViewWidth, int surfaceViewHeight) {
        if (portraitContainerData == null) {
            portraitContainerData = new AdContainerData(false);
        }

        portraitContainerData.parentHeight = surfaceViewHeight;
        portraitContainerData.parentWidth = surfaceViewWidth;

        PlayerLog.logInfoFormatted(AD_TAG, TAG, ", before updatePortraitAdContainerData()  " +
                "mPortraitAdContainerData:", portraitContainerData.toString());
        notifyPortraitContainerData(portraitContainerData);
        PlayerLog.logInfoFormatted(AD_TAG, TAG, ", after updatePortraitAdContainerData() " +
                "mPortraitAdContainerData:", portraitContainerData.toString());
    }

    public void updateAdParentContainer(final ViewGroup adParentContainer) {
        if (adParentContainer == null) {
            return;
        }
        PlayerLog.logInfoFormatted(AD_TAG, TAG, ", updateAdParentContainer.", adParentContainer, ", mAllAdUiContainer: ", allAdUiView);
        // The move is posted to the handler, so it does nothing after release(), and also if the
        // layer is still missing when the task runs.
        if (playerTaskScheduler != null) {
            playerTaskScheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null == allAdUiView) {
                        return;
                    }

                    ViewGroup p = (ViewGroup) allAdUiView.getParent();
                    if (p != null) {
                        p.removeView(allAdUiView);
                    }
                    // Unlike the constructor's index-2 insert, the layer is appended at the end of
                    // the new parent.
                    adParentContainer.addView(allAdUiView);

                    // The field is updated only after the move, so it always names the container
                    // the layer was last placed in.
                    QYAdPresenter.this.adParentContainer = adParentContainer;
                }
            }, 0L);
        }
    }

    public void onIvgShow(boolean toPad) {
        if (rollAdView != null) {
            rollAdView.onIVGShow(toPad);
        }
    }

    public HashMap<String, String> getPlayerExtraData() {
        // Returns null when no listener is set; updatePlayScreenMode relies on that null to leave
        // the mode unchanged.
        return adListener != null ? adListener.getExtraData() : null;
    }

    public void setPipMode(boolean pipMode) {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, "; switchToPip ", pipMode);
        // The flag is stored before forwarding, so managers created later start in
        // picture-in-picture mode. The corner and common ad views are not told.
        isPip = pipMode;

        if (wholeCornerAdView != null) {
            wholeCornerAdView.switchToPip(isPip);
        }
        if (rollAdView != null) {
            rollAdView.switchToPip(isPip);
        }
        if (mraidAdView != null) {
            mraidAdView.switchToPip(isPip);
        }
        if (pauseAdView != null) {
            pauseAdView.switchToPip(isPip);
        }
        if (commonOverlayAdView != null) {
            commonOverlayAdView.switchToPip(isPip);
        }
        if (viewPointAdView != null) {
            viewPointAdView.switchToPip(isPip);
        }
        if (slotTipAdView != null) {
            slotTipAdView.switchToPip(isPip);
        }
        if (contentAdView != null) {
            contentAdView.switchToPip(isPip);
        }
    }

    public void updateAdContainers(Map<Integer, AdContainerData> adContainerData) {
        // An empty map changes nothing. Otherwise each entry is applied on its own by type.
        if (BaseCollectionUtils.isEmpty(adContainerData)) {
            return;
        }

        for (Map.Entry<Integer, AdContainerData> item : adContainerData.entrySet()) {
            updateAdContainerForType(item.getKey(), item.getValue());
        }
    }

    public void showRollAd2(QYAdDataSource data) {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, "showRollAd()====");
        // Ad type 3 takes the mraid path: the roll layer is hidden and the mraid manager is
        // created, but no model is passed here; showMraidAd does that.
        if (data.getAdType() == 3) {
            if (rollAdView != null) {
                rollAdView.hideAdView();
            }
            if (mraidAdView == null) {
                initMraidAdView();
            }
        } else {
            if (mraidAdView != null) {
                mraidAdView.hideAdView();
            }
            if (rollAdView == null) {
                initRollAdView();
            }
            // The model is passed only when the data object is an ad model; an ad of another shape
            // still leaves the roll manager created but not updated.
            if (rollAdView != null && data.getObject() instanceof CupidAD) {
                CupidAD<PreAD> cupidAD = (CupidAD<PreAD>) data.getObject();
                rollAdView.updateAdModel(cupidAD, true, true);
                attachEmbeddedAndCustomViews();
            }
        }

        // The pauses below happen on both paths, and onPreAdEnd resumes these ads.
        if (commonOverlayAdView != null) {
            //全屏贴片播放时，隐藏overlayAd浮层。
            commonOverlayAdView.onActivityPause();
        }
        if (viewPointAdView != null) {
            //全屏贴片播放时，隐藏看点广告。
            viewPointAdView.onActivityPause();
        }
    }

    private void updateAdContainerForType(int type, AdContainerData adContainerInfo) {
        if (adContainerInfo == null) {
            return;
        }
        PlayerLog.logDebugFormatted(AD_TAG, TAG, " adType:" + type + QYAdType.getAdTypeName(type) + ", "
                + adContainerInfo);

        // Type 0 is the roll ad; its container data goes to the roll manager and no layout is
        // touched here.
        if (type == 0) {
            updateRollAdContainerData(adContainerInfo);
            return;
        }

        // Types 21, 32 and -2 map to the overlay, whole corner and slot-tip containers in the ad
        // layer. Any other type, or a layer not yet inflated, leaves adContainer null, and only
        // the log line runs.
        ViewGroup adContainer = null;
        if (allAdUiView != null) {
            if (type == 21) {
                adContainer = (ViewGroup) allAdUiView.findViewById(R.id.player_module_common_overlay_container);
            } else if (type == 32) {
                adContainer = (ViewGroup) allAdUiView.findViewById(R.id.player_module_whole_corner_container);
            } else if (type == -2) {
                adContainer = (ViewGroup) allAdUiView.findViewById(R.id.player_module_slot_tip_container);
            }
        }
        boolean useDefaultSize = adContainerInfo.useDefaultSize;
        // The container's params must be margin params, since margins are written below; other
        // param types skip the update.
        if (adContainer != null && adContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams adContainerParams = (ViewGroup.MarginLayoutParams) adContainer.getLayoutParams();
            if (useDefaultSize) {
                adContainerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                adContainerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                adContainerParams.leftMargin = 0;
                adContainerParams.topMargin = 0;
            } else {
                adContainerParams.width = Math.round(adContainerInfo.parentWidth);
                adContainerParams.height = Math.round(adContainerInfo.parentHeight);
                adContainerParams.leftMargin = Math.round(adContainerInfo.basePointX);
                adContainerParams.topMargin = Math.round(adContainerInfo.basePointY);
            }
            adContainer.setLayoutParams(adContainerParams);

            // Only containers with an explicit size stay in the map; a return to default size
            // removes the entry.
            if (useDefaultSize) {
                adContainerDataMap.remove(type);
            } else {
                adContainerDataMap.put(type, adContainerInfo);
            }

            int overlayViewHeight;
            if (type == 21 && !useDefaultSize) {
                overlayViewHeight = Math.round(adContainerInfo.safeHeightForOverlayAd);
            }
            //更新广告区域大小
            float newContainerWidth = useDefaultSize ?
                    initWidth :
                    adContainerInfo.parentWidth;
            float newContainerHeight = useDefaultSize ?
                    initHeight :
                    adContainerInfo.parentHeight;
            // Only the overlay and whole corner managers are told the new size; the slot-tip
            // container changes layout only.
            if (type == 21) {
                if (commonOverlayAdView != null) {
                    commonOverlayAdView.updateAdContainerSize(Math.round(newContainerWidth), Math.round(newContainerHeight));
                }
            } else if (type == 32) {
                if (wholeCornerAdView != null) {
                    wholeCornerAdView.updateAdContainerSize(Math.round(newContainerWidth), Math.round(newContainerHeight));
                }
            }
        }
    }

    public void onContentAdModel(CupidAD<ContentAdData> adData) {
        // Ignored after release() and whenever the context is gone.
        if ((context == null) || isReleased) {
            return;
        }

        // Created on the first content model when policy bit 0x10000 is set and a player exists.
        if ((contentAdView == null) && (playerAdConfig.getAddAdUiPolicy() & 0x10000) == 0x10000
                && player != null) {
            contentAdView = createContentAdView();
            if (contentAdView != null) {
                contentAdView.setPresenter(this);
                if (isPip) {
                    contentAdView.switchToPip(true);
                }
            }
        }

        if (contentAdView != null) {
            contentAdView.updateAdModel(isLandscape, adData);
        }
        // Stored even when no content manager exists, so getCurrentAd reflects the last model
        // received.
        currentAd = adData;
    }

    public String getCurrentAdTvId() {
        if (rollAdView != null) {
            return rollAdView.getCurrentAdTvId();
        }
        // Returns null until a roll manager exists.
        return null;
    }

    public void updateSlotTipAd(String content) {
        // Creates the slot-tip manager on demand and then checks the config again before passing
        // content.
        initSlotTipAdView();

        if (slotTipAdView == null) {
            return;
        }

        if (playerAdConfig.isShowSlotTip()) {
            slotTipAdView.updateAdModel(content);
        }
    }

    public void updateCornerAd(CupidAD data) {
        if (context == null) {
            return;
        }
        // Unlike the other ad types, the corner ad has no policy bit; it needs only the layer and
        // a context.
        if (cornerAdView == null) {
            initCornerAdView();
        }

        if (cornerAdView != null) {
            cornerAdView.updateAdModel(data);
        }
    }

    public void setVideoResourceMode(int videoResourceMode) {
        this.videoResourceMode = videoResourceMode;
        // Stored for roll and mraid managers created later, and forwarded to an existing roll
        // manager now.
        if (rollAdView != null) {
            rollAdView.setVideoResourceMode(videoResourceMode);
        }
    }

    public void onSurfaceChanged(int surfaceWidth, int surfaceHeight) {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, ", onSurfaceChanged. surfaceWidth:", surfaceWidth, ", surfaceHeight:", surfaceHeight);
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;

        // 首次获得有效尺寸时记录初始宽高
        if (initWidth == 0 && initHeight == 0 && surfaceWidth > 1 && surfaceHeight > 1) {
            initWidth = surfaceWidth;
            initHeight = surfaceHeight;
        }

        // Width goes first here, matching the parameter order of updatePortraitAdContainerData2.
        updatePortraitAdContainerData2(surfaceWidth, surfaceHeight);

        if (rollAdView != null) {
            rollAdView.onSurfaceChanged(surfaceWidth, surfaceHeight);
        }
    }

    /**
     * 设置广告的静音或非静音
     *
     * @param mute           是否静音
     * @param isLocalControl 是否由用户操作
     */
    public void setAdMute(boolean mute, boolean isLocalControl) {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " setAdMute ", mute, ", isFromUser ", isLocalControl);
        // Only the roll manager takes mute changes from here.
        if (rollAdView != null) {
            rollAdView.setAdMute(mute, isLocalControl);
        }
    }

    /**
     * @param cupidAD 贴片广告数据
     */
    public void onRollAdStart2(CupidAD<PreAD> cupidAD) {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, "onRollAdStart()====");
        // The portrait container data is refreshed before the roll layer is set up, so the
        // listener has the current size at ad start.
        updatePortraitAdContainerData2(surfaceWidth, surfaceHeight);

        if (cupidAD != null) {
            // Template type 6 does not create a roll manager, but one that already exists still
            // gets the model below.
            if (cupidAD.getTemplateType() != 6) {
                initRollAdView();
            }

            if (rollAdView != null) {
                rollAdView.isMultiProportionVideo(isMultiProportionVideo);
                rollAdView.updateAdModel(cupidAD, true, false);
                attachEmbeddedAndCustomViews();
            }

            if (mraidAdView != null) {
                mraidAdView.hideAdView();
            }
        }
        // The countdown starts even when cupidAD is null; startAdCountDownRefresh still stops it
        // if the player's ad type is negative.
        startAdCountDownRefresh(0L);
    }

    public void updateTopMarginPercentage(float percentage) {
        // Stored so that a roll manager created later receives it through setDetailTopMargin.
        this.topMarginPercentage = percentage;
        if (rollAdView != null) {
            rollAdView.updateTopMarginPercentage(percentage, surfaceHeight, surfaceWidth);
        }
    }

    public void setMultiProportionVideo(boolean isMultiProportionVideo) {
        // Stored for later roll managers and forwarded to an existing one now. onRollAdStart2
        // forwards it again before each model.
        this.isMultiProportionVideo = isMultiProportionVideo;
        if (rollAdView != null) {
            rollAdView.isMultiProportionVideo(isMultiProportionVideo);
        }
    }

    public void setExtraData(HashMap<String, String> extraData) {
        // Kept so a roll manager created later receives it during initRollAdView.
        this.extraData = extraData;
        if (rollAdView != null) {
            rollAdView.setExtraData(extraData);
        }
    }

    public Activity getActivity() {
        // Returns null when no listener is set.
        return adListener != null ? adListener.getActivity() : null;
    }

    public void showPreAdGuide(int showType) {
        // Only the roll manager shows the pre-roll guide; nothing happens without one.
        if (rollAdView != null) {
            rollAdView.onAdCallbackShowPreAdGuide(showType);
        }
    }

    public void updateCommonOverlayAd(CupidAD<CommonOverlay> adData) {
        if ((context == null) || isReleased) {
            return;
        }

        // Created on the first overlay model when policy bit 0x400 is set and a player exists.
        if ((commonOverlayAdView == null) && (playerAdConfig.getAddAdUiPolicy() & 0x400) == 0x400
                && player != null) {
            commonOverlayAdView = createCommonOverlayAdView();
            if (commonOverlayAdView != null) {
                commonOverlayAdView.setPresenter(this);
                if (isPip) {
                    commonOverlayAdView.switchToPip(true);
                }
            }
        }

        if (commonOverlayAdView != null) {
            // The overlay receives the pause state, orientation and screen mode along with the
            // model, so it can place itself without waiting for later events.
            commonOverlayAdView.updateAdModel(adPaused, isLandscape, adData, playScreenMode);
        }

    }

    public boolean shouldInterceptGravity(boolean lock) {
        // Both the roll and overlay managers are always asked, without short-circuit, so each sees
        // the lock state. The pause manager is told too, but its answer does not change the
        // result.
        boolean interceptByRollAd = false;
        if (null != rollAdView) {
            interceptByRollAd = rollAdView.needInterceptGravity(lock);
        }

        boolean interceptByOverlay = false;
        if (null != commonOverlayAdView) {
            interceptByOverlay = commonOverlayAdView.needInterceptGravity(lock);
        }

        if (pauseAdView != null) {
            pauseAdView.needInterceptGravity(lock);
        }

        PlayerLog.logInfoFormatted(TAG, "needInterceptGravity interceptByRollAd:", interceptByRollAd,
                "; interceptByOverlay:", interceptByOverlay);

        return interceptByRollAd || interceptByOverlay;
    }

    /**
     * 广告数据回调
     *
     * @param adCallbackType 回调类型
     * @param data           回调数据
     */
    public void onAdsCallBack(int adCallbackType, String data) {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " onAdsCallBack adCallbackType:",
                adCallbackType, ", data:", data);

        // Callbacks are forwarded only while the data proxy exists; after release() they are
        // dropped.
        if (dataProxyHandler != null) {
            dataProxyHandler.onAdCallback(adCallbackType, data);
        }
    }

    public void onBusinessAdCallBack(int adCallbackType, CupidAD cupidAD) {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " onBusinessAdCallBack adCallbackType:",
                adCallbackType, ", data:", cupidAD);

        // Only business callback type 100 is handled; it rebuilds the common ad view with the
        // given model.
        if (adCallbackType == 100) {
            updateCommonAdModel(cupidAD);
        }
    }

    @Override
    public void onAdReady(int adId) {
        PlayerLog.logDebugFormatted(AD_TAG, TAG, "onAdReady. adId:", adId, "");

        // Ready notices go to the data proxy; nothing here creates a view for them.
        if (dataProxyHandler != null) {
            dataProxyHandler.onAdReady(adId);
        }
    }

    public void onRollAdLoaded(QYAdDataSource data) {
        if (null == data) {
            return;
        }

        // Data without an ad object or without a creative is ignored.
        CupidAD<PreAD> adData = (CupidAD<PreAD>) data.getObject();
        if ((adData == null) || (adData.getCreativeObject() == null)) {
            return;
        }
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " onRollADLoaded ");
        initSlotTipAdView();
        // For pre-roll deliver types, the slot tip intercepts until onPreAdEnd clears it.
        if ((slotTipAdView != null) && isPreAdType(adData.getDeliverType())) {
            slotTipAdView.setInterceptor(true);
        }
    }

    private boolean isPreAdType(int adType) {
        // Deliver types 4 and 11 count as pre-roll; any other value does not.
        return (adType == 4) || (adType == 11);
    }

    @Override
    public void onAdDataUpdate(String data) {
        // Data is dropped once released or once the data proxy is gone.
        if (dataProxyHandler != null && !isReleased) {
            dataProxyHandler.dispatchAdData(data);
        }
    }

    /**
     * 更新看点广告数据
     *
     * @param map 看点广告数据
     */
    public void onViewPointAdModel(HashMap map) {
        if (context == null) {
            return;
        }
        // Creates the view point manager on demand under policy bit 0x100 before the model is
        // passed on.
        initViewPointAdView();

        if (viewPointAdView != null) {
            viewPointAdView.updateAdModel(map, playScreenMode);
        }
    }


    public void setPipModeWithPosition(boolean pipMode, int xPos, int yPos) {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, "; switchToPip ", pipMode);
        // Same fan-out as setPipMode, except that the whole corner manager also receives the
        // window position.
        isPip = pipMode;

        if (wholeCornerAdView != null) {
            wholeCornerAdView.switchToPip(isPip, xPos, yPos);
        }
        if (rollAdView != null) {
            rollAdView.switchToPip(isPip);
        }
        if (mraidAdView != null) {
            mraidAdView.switchToPip(isPip);
        }
        if (pauseAdView != null) {
            pauseAdView.switchToPip(isPip);
        }
        if (commonOverlayAdView != null) {
            commonOverlayAdView.switchToPip(isPip);
        }
        if (viewPointAdView != null) {
            viewPointAdView.switchToPip(isPip);
        }
        if (slotTipAdView != null) {
            slotTipAdView.switchToPip(isPip);
        }
        if (contentAdView != null) {
            contentAdView.switchToPip(isPip);
        }
    }

    private void notifyPortraitContainerData(AdContainerData data) {
        //竖屏数据更新给播放页
        if (adListener != null) {
            // Sends the shared portraitContainerData object, so the listener sees the same
            // instance on each update.
            adListener.onPortraitAdContainerDataChanged(portraitContainerData);
        }
    }

    public void showOrHideAdView(int adType, boolean show) {
        // Any nonzero hide reason from the player forces a hide, whatever the caller asked.
        if (player != null && player.getAdHideReason() != 0) {
            show = false;
        }
        // Types map as 17 view point, 32 whole corner, 35 content, 100 common, 21 overlay and 22
        // pause. Other types, including roll, mraid and corner, are ignored.
        if (adType == 17) {
            if (viewPointAdView != null) {
                if (show) {
                    // A shown view point ad uses the paused multiple-view-point layout.
                    viewPointAdView.showView(ViewPointType.PAUSE_MULTIPLE_VIEW_POINT);
                } else {
                    viewPointAdView.hideAdView();
                }
            }
        } else if (adType == 32) {
            if (wholeCornerAdView != null) {
                wholeCornerAdView.showOrHidenAdView(show);
            }
        } else if (adType == 35) {
            if (contentAdView != null) {
                contentAdView.showOrHidenAdView(show);
            }
        } else if (adType == 100) {
            if (commonAdView != null) {
                commonAdView.showOrHidenAdView(show);
            }
        } else if (adType == 21) {
            if (commonOverlayAdView != null) {
                commonOverlayAdView.showOrHidenAdView(show);
            }
        } else if (adType == 22) {
            if (pauseAdView != null) {
                pauseAdView.showOrHidenAdView(show);
            }
        }
    }

    /**
     * 分发播放器事件到各广告视图
     */
    public void postEvent(int code, int action, Bundle extras) {
        // A few codes update presenter state before the event is broadcast. Code 0 goes to
        // cooperation handling, code 8 sets the resource mode, and code 5 sets the screen mode.
        // Since Bundle.getInt returns 0 for a missing key, code 5 without "view_portrait" sets
        // playScreenMode to 0.
        switch (code) {
            case 0:
                handleCooperate(action, extras);
                break;
            case 8:
                videoResourceMode = extras.getInt("video_resource_mode");
                if (rollAdView != null) {
                    rollAdView.setVideoResourceMode(videoResourceMode);
                }
                break;
            case 5:
                playScreenMode = extras.getInt("view_portrait");
                break;
        }
        // Every event then reaches the roll, mraid, overlay, pause, view point, whole corner,
        // slot-tip and content managers that exist; the corner and common ad views are left out.
        if (rollAdView != null) {
            rollAdView.postEvent(code, action, extras);
        }
        if (mraidAdView != null) {
            mraidAdView.postEvent(code, action, extras);
        }
        if (commonOverlayAdView != null) {
            commonOverlayAdView.postEvent(code, action, extras);
        }
        if (pauseAdView != null) {
            pauseAdView.postEvent(code, action, extras);
        }
        if (viewPointAdView != null) {
            viewPointAdView.postEvent(code, action, extras);
        }
        if (wholeCornerAdView != null) {
            wholeCornerAdView.postEvent(code, action, extras);
        }
        if (slotTipAdView != null) {
            slotTipAdView.postEvent(code, action, extras);
        }
        if (contentAdView != null) {
            contentAdView.postEvent(code, action, extras);
        }
    }

    /**
     * The whole corner ad is handed the rectangle another ad takes, with the taking ad's type; all
     * zeros give it back.
     */
    @Override
    public void showOrHidenWholeCornerAdView(int adType, int left, int top, int right, int bottom) {
        if (wholeCornerAdView != null) {
            wholeCornerAdView.showOrHidenWithOtherView(adType, left, top, right, bottom);
        }
    }

    /** While an ad of adType occupies the player, the whole corner ad stays hidden. */
    @Override
    public void cooperationWithOtherAd(int adType, boolean pause) {
        // The whole corner ad never toggles itself. For example, type 21 with pause true hides the
        // whole corner ad, and pause false shows it again unless the player has a hide reason.
        if (adType != 32) {
            showOrHideAdView(32, !pause);
        }
    }

    @Override
    public boolean overlapWithCommonOverlayAd(int adType, int left, int top, int right, int bottom) {
        // False when no overlay manager exists.
        return commonOverlayAdView != null && commonOverlayAdView.overlapWithCommonOverlayAd(adType, left, top, right, bottom);
    }

    private void handleCooperate(int state, Bundle extras) {
        // Only action 32 is handled; it passes the extras to the whole corner manager.
        switch (state) {
            case 32:
                if (wholeCornerAdView != null) {
                    wholeCornerAdView.handleCooperate(extras);
                }
                break;
            default:
                break;
        }
    }

    public boolean interceptAdEvent(int eventType, Map<String, Object> adEventData) {
        boolean result = false;
        // For event types 2, 3, 4, 5, 13 and 14 the player's availability answers, as long as a
        // player exists. Otherwise the listener answers, and false is returned without one. After
        // release() those types also fall through to the listener.
        if (isPlayerInterceptType(eventType) && player != null) {
            result = player.isAdAvailable(eventType);
        } else {
            result = adListener != null ? adListener.interceptAdEvent(eventType, adEventData) : false;
        }
        return result;
    }

    public boolean interceptPlayerAd(int eventType, PlayerCupidAdParams cupidAdParams) {
        // Same split as interceptAdEvent, with the ad params passed to the listener instead of the
        // event map.
        if (isPlayerInterceptType(eventType) && player != null) {
            return player.isAdAvailable(eventType);
        }
        if (adListener != null) {
            return adListener.interceptPlayerAd(eventType, cupidAdParams);
        }
        return false;
    }

    public boolean interceptPlayerAd(PlayerCupidAdParams cupidAdParams) {
        // Without an event type, the decision rests with the listener alone; false without one.
        return adListener != null ? adListener.interceptPlayerAd(cupidAdParams) : false;
    }

    private void handleException(Exception e, boolean closeDebug) {
        if (e == null) {
            return;
        }
        PlayerLog.logErrorFormatted(AD_TAG, TAG, " ", e.getMessage(), "; ", e.getCause());
        // With closeDebug set in a debug build, the error is rethrown as a RuntimeException
        // carrying the message and cause, so reflection failures surface at once. Otherwise it is
        // only logged and printed. The JSON path passes false, so bad callback data is only
        // logged.
        if (closeDebug && PlayerLog.isDebug()) {
            throw new RuntimeException(e.getMessage(), e.getCause());
        }
        e.printStackTrace();
    }

    public void notifyAdListener(String tvId) {
        if (adListener != null) {
            // Passes the tvid to the listener, which onAdCallbackIvg does before the roll manager
            // starts the branch.
            adListener.notifyIvgTvId(tvId);
        }
    }

    public void onClickIvgBranch(String branchType, boolean isInteraction) {
        // Branch clicks go only to the roll manager.
        if (rollAdView != null) {
            rollAdView.onClickIVGBranch(branchType, isInteraction);
        }
    }

    public void onAdCallbackIvg(String adInfo) {
        // An empty string is ignored. The object's "ad_id", "tvid" and "show" are read with the
        // opt methods, so missing keys give an empty string or 0. Show 1 begins a branch and 0
        // ends it. For example, {"ad_id":"a","tvid":"t","show":1} notifies the listener with "t",
        // then starts the branch. A missing "show" reads as 0 and takes the end path.
        if (!StringUtils.isEmpty(adInfo)) {
            try {
                JSONObject object = new JSONObject(adInfo);
                String adId = object.optString("ad_id");
                String tvId = object.optString("tvid");
                int show = object.optInt("show");
                if (show == 1) {
                    notifyAdListener(tvId);
                    if (rollAdView != null) {
                        rollAdView.onAdCallbackIVGBranchBegin(adId, tvId);
                    }
                } else if (show == 0) {
                    if (rollAdView != null) {
                        rollAdView.onAdCallbackIVGBranchEnd(adId, tvId);
                    }
                }
            } catch (JSONException e) {
                handleException(e, false);
            }
        }
    }

    public void preloadIvgVideo(List<String> videoList) {
        // The list is handed unchanged to the roll manager.
        if (rollAdView != null) {
            rollAdView.preloadIVGVideo(videoList);
        }
    }

    public void showMraidAd(CupidAD<PreAD> cupidAD) {
        // The cached embedded view is re-attached with its params first, so it is on the mraid
        // layer before that layer shows.
        if (embeddedView != null) {
            if (mraidAdView != null) {
                mraidAdView.addEmbeddedView(embeddedView, embeddedLayoutParams);
            }
        }
        if (mraidAdView != null) {
            // The ad model must be non-null and carry a creative; its id, URL and duration drive
            // the mraid view.
            mraidAdView.showMraidView(cupidAD.getAdId(), cupidAD.getCreativeObject().getAdUrl(), cupidAD.getDuration());
        }
    }

    /**
     * 清空引用的嵌入view
     */
    public void clearEmbeddedView() {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " clearEmbeddedView ");
        // Only the cache is dropped, so managers created later do not get the view. Managers that
        // already received it keep it, and the cached params stay.
        embeddedView = null;
    }

    public void onOutsideAdData(CupidConstants.OutsideAdType adType, String data) {
        // Outside ad data goes straight to the data proxy.
        dataProxyHandler.handleOutsideAd(adType, data);
    }

    public void addEmbeddedView(View view, RelativeLayout.LayoutParams params) {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " addEmbeddedView ", rollAdView);
        // Applied to existing roll and mraid managers now, and cached so managers created later
        // receive it.
        if (rollAdView != null) {
            rollAdView.addEmbeddedView(view, params);
        }
        embeddedView = view;
        embeddedLayoutParams = params;
        if (mraidAdView != null) {
            mraidAdView.addEmbeddedView(view, params);
        }
    }

    public void addCustomView(int type, View view, RelativeLayout.LayoutParams params) {
        PlayerLog.logInfoFormatted(AD_TAG, TAG, " addCustomView ", rollAdView, ", view: ", view);
        // 先缓存起来
        AdViewWrapper viewWrapper = new AdViewWrapper(type, view, params);
        // Cached by type; a later call with the same type replaces the entry. Existing roll and
        // mraid managers get the view right away.
        customViewMap.put(type, new AdViewWrapper(type, view, params));
        if (rollAdView != null) {
            rollAdView.addCustomView(viewWrapper);
        }
        if (mraidAdView != null) {
            mraidAdView.addCustomView(viewWrapper);
        }
    }


    public void closeOutsideAd(CupidConstants.OutsideAdType viewType) {
        // Only the directed outside video ad is closed, through the overlay manager; other types
        // are ignored.
        if (viewType == CupidConstants.OutsideAdType.OUTSIDE_VIDEO_DIRECTED_AD) {
            if (commonOverlayAdView != null) {
                commonOverlayAdView.closeOutsideAd(viewType);
            }
        }
    }

    private boolean isPlayerInterceptType(int eventType) {
        // Event types answered by the player's ad availability rather than by the listener.
        return eventType == 2
                || eventType == 3
                || eventType == 4
                || eventType == 5
                || eventType == 13
                || eventType == 14;
    }

    public boolean canSwitchToPop2() {
        boolean canSwitch = true;

        // With no current ad in the data proxy, switching is allowed.
        if (dataProxyHandler != null && dataProxyHandler.getCurrentAd() != null) {
            CupidAD<PreAD> ad = dataProxyHandler.getCurrentAd();
            int clickThroughType = ad.getClickThroughType();
            PlayerLog.logInfoFormatted(AD_TAG, TAG, " canSwitchToPop() ", " clickThroughType : ", clickThroughType);
            // Switching is refused when the current ad's click-through type is direct download,
            // deeplink, registration, default or webview, or when the proxy's isPangleAd check is
            // true.
            if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()
                    || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()
                    || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_REGISTRATION.value()
                    || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value()
                    || clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value()
                    || dataProxyHandler.isPangleAd()) {
                canSwitch = false;
            }
            // Template type 39 also refuses switching, whatever the click-through type.
            if (ad.getTemplateType() == 39) {
                canSwitch = false;
            }
        } else {
            canSwitch = true;
        }
        return canSwitch;
    }

    public void onQYPlayerConfigChanged(QYPlayerADConfig qyPlayerADConfig) {
        // The config is stored even after release(), but the managers are told only while the stat
        // manager exists. Later lazy creation reads the stored policy bits.
        this.playerAdConfig = qyPlayerADConfig;
        AdController manager = adStatManager;
        if (manager == null) {
            return;
        }
        if (mraidAdView != null) {
            mraidAdView.onQYPlayerConfigChanged(qyPlayerADConfig);
        }
        if (cornerAdView != null) {
            cornerAdView.onQYPlayerConfigChanged(qyPlayerADConfig);
        }
        // The same pre-roll and pause-ad gating as onActivityResume applies. Whole corner and view
        // point are skipped during a pre-roll, and the overlay is skipped during a pre-roll or
        // while a pause ad shows. The roll manager gets no config update here.
        if (wholeCornerAdView != null && !adStatManager.isPreAdPlaying()) {
            wholeCornerAdView.onQYPlayerConfigChanged(qyPlayerADConfig);
        }
        if (pauseAdView != null) {
            pauseAdView.onQYPlayerConfigChanged(qyPlayerADConfig);
        }
        if (viewPointAdView != null && !adStatManager.isPreAdPlaying()) {
            viewPointAdView.onQYPlayerConfigChanged(qyPlayerADConfig);
        }
        boolean isResume = true;
        if (!adStatManager.isPreAdPlaying()) {
            if (pauseAdView != null && pauseAdView.isShow()) {
                isResume = false;
            }
        } else {
            isResume = false;
        }
        if (commonOverlayAdView != null && isResume) {
            commonOverlayAdView.onQYPlayerConfigChanged(qyPlayerADConfig);
        }
        if (slotTipAdView != null) {
            slotTipAdView.onQYPlayerConfigChanged(qyPlayerADConfig);
        }
        if (contentAdView != null) {
            contentAdView.onQYPlayerConfigChanged(qyPlayerADConfig);
        }
    }

    public void onScreenSizeChanged(boolean isLandscape, int width, int height) {
        if (isReleased) {
            return;
        }

        PlayerLog.logInfoFormatted(AD_TAG, TAG, ", onScreenSizeChanged. width: ", width, ", height: ", height, ", isToLandscape: ", isLandscape);

        // The orientation is stored before updatePlayScreenMode, and both are passed to
        // changeVideoSize calls and to managers created later.
        this.isLandscape = isLandscape;
        updatePlayScreenMode();

        // The new size replaces the initial size, which becomes the default container size in
        // updateAdContainerForType. For example, a rotation to 1920x1080 makes a default-size
        // overlay 1920x1080.
        this.initWidth = width;
        this.initHeight = height;

        if (rollAdView != null) {
            rollAdView.changeVideoSize(adPaused, isLandscape, width, height);
        }
        if (mraidAdView != null) {
            mraidAdView.changeVideoSize(adPaused, isLandscape, width, height);
        }
        if (wholeCornerAdView != null) {
            wholeCornerAdView.changeVideoSize(adPaused, isLandscape, width, height);
        }
        if (pauseAdView != null) {
            pauseAdView.changeVideoSize(adPaused, isLandscape, width, height);
        }
        if (cornerAdView != null) {
            cornerAdView.changeVideoSize(adPaused, isLandscape, width, height);
        }
        if (viewPointAdView != null) {
            viewPointAdView.changeVideoSize(adPaused, isLandscape, width, height);
        }
        if (commonOverlayAdView != null) {
            commonOverlayAdView.changeVideoSize(adPaused, isLandscape, width, height);
        }
        if (slotTipAdView != null) {
            slotTipAdView.changeVideoSize(adPaused, isLandscape, width, height);
        }
        if (contentAdView != null) {
            contentAdView.changeVideoSize(adPaused, isLandscape, width, height);
        }
    }


    /**
     * 根据播放页传递的 key_viewport 更新 playScreenMode
     */
    private void updatePlayScreenMode() {
        // Missing extra data leaves playScreenMode unchanged.
        if (null == getPlayerExtraData()) {
            return;
        }
        HashMap<String, String> playerExtraData = getPlayerExtraData();
        if (null == playerExtraData) {
            return;
        }
        String viewPort = playerExtraData.get("key_viewport");
        // A "key_viewport" of "3" or "4" selects mode 2. Any other value, including a missing key,
        // selects mode 1, since TextUtils.equals accepts null.
        if (!TextUtils.equals(viewPort, "3") && !TextUtils.equals(viewPort, "4")) {
            playScreenMode = 1;
        } else {
            playScreenMode = 2;
        }
        PlayerLog.logDebugFormatted(AD_TAG, TAG, " mPlayScreenMode = ", playScreenMode);
    }

}
