/*
 * Connects a danmaku rendering presenter to the player's container view and drives it from player
 * lifecycle calls. A constructor picks an engine type, builds the DanmakuContext and renderer in
 * initRenderer, and applies the saved display settings in applyConfig. The renderer then reports
 * back through rendererListener: it routes per-danmaku pingbacks, adjusts gravity and styles, and,
 * in onEnd, marks the view ready, restores the container size, flushes queued danmakus and starts
 * display at the player position. Until onEnd runs, addDanmaku only queues input and resume does
 * nothing; after release the renderer and context are null, and the guarded calls become no-ops.
 * The lock field serialises renderer callbacks against release, and two handlers run the periodic
 * performance report and the ten-minute block-pingback cycle.
 */
package com.iqiyi.danmaku.contract.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import app.danmaku.player.DanmakuManager;
import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuPlayerAdapter;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.DanmakuPreloadRequest;
import com.iqiyi.danmaku.DanmakuRequest;
import com.iqiyi.danmaku.DanmakuUserEnum;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.cloudcontrol.CloudControlCollection;
import com.iqiyi.danmaku.cloudcontrol.DanmakuCloudControl;
import com.iqiyi.danmaku.config.DanmakuConfigUtils;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.config.bean.GLLibBean;
import com.iqiyi.danmaku.contract.DanmakuController;
import com.iqiyi.danmaku.contract.DanmakuPlayer;
import com.iqiyi.danmaku.contract.SendPanelView;
import com.iqiyi.danmaku.contract.ViewTypeListener;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.contract.util.DanmakuColors;
import com.iqiyi.danmaku.contract.util.DanmakuSPUtils;
import com.iqiyi.danmaku.contract.view.inputpanel.emoticon.EmoticonItem;
import com.iqiyi.danmaku.contract.view.inputpanel.emoticon.EmoticonSyncHelper;
import com.iqiyi.danmaku.contract.view.ui.DanmakuHorizontalTipsView;
import com.iqiyi.danmaku.danmaku.custom.DanmakuCustomFilters;
import com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig.LocalTrackHeight;
import com.iqiyi.danmaku.danmaku.custom.MultiViewTrackHeight;
import com.iqiyi.danmaku.danmaku.custom.TextStyleRegistry;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.iqiyi.danmaku.danmaku.model.ExtendedDanmakuInfo;
import com.iqiyi.danmaku.danmaku.spannable.DanmakuSpannables;
import com.iqiyi.danmaku.deify.DeifyMeta;
import com.iqiyi.danmaku.like.DanmakuLikeController;
import com.iqiyi.danmaku.mask.DanmakuMaskManager;
import com.iqiyi.danmaku.renderstatistics.RenderStatisicsController;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackHelper;
import com.iqiyi.danmaku.systemdanmaku.SystemDanmakuPresenter;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.danmaku.widget.SnackbarHelper;
import com.velreren.baselib.immersion.ImmersionUtils;
import com.velreren.baselib.utils.BaseCollectionUtils;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourceFinder;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.danmaku.bullet.style.BulletClickableSpan;
import com.velreren.danmaku.contract.contants.BulletTypes;
import com.velreren.danmaku.contract.contants.IDanmakuMask;
import com.velreren.danmaku.contract.contants.IDanmakuPathListener;
import com.velreren.danmaku.controller.DanmakuPerformanceMonitor;
import com.velreren.danmaku.controller.BulletBuildDrawTask;
import com.velreren.danmaku.controller.DanmakuView2;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.DanmakuProperties;
import com.velreren.danmaku.danmaku.model.ExtendedDanmaku;
import com.velreren.danmaku.danmaku.model.TextFormat;
import com.velreren.danmaku.danmaku.model.TextStyle;
import com.velreren.danmaku.danmaku.model.TimeTracker;
import com.velreren.danmaku.danmaku.model.TimedItem;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.android.Danmakus;
import com.velreren.danmaku.danmaku.model.android.ParserConfig;
import com.velreren.danmaku.danmaku.util.CollisionUtils;
import com.velreren.danmaku.danmaku.util.DanmakuLogger;
import com.velreren.danmaku.danmaku.util.GuideUtils;
import com.velreren.multilink.turbo.LogUtil2;
import com.velreren.danmaku.ui.widget.CaptureCallback;
import com.velreren.qyapm.agent.android.monitor.FPSMonitor;
import com.renberia.sdk.displayconfig.DanmakuStyleStrategy;
import com.renberia.sdk.libproxy.DanmakuEventListener;
import com.renberia.sdk.libproxy.DanmakuPresenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.danmaku.exbean.player.model.RightPanelShowingEvent;
import org.velreren.video.module.danmaku.external.ICaptureCallback;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;
import org.velreren.video.module.danmaku.external.PanelType;
import org.velreren.video.module.danmaku.external.model.DanmakuReadyEvent;
import org.velreren.video.nativelib.core.LibraryManager;

/**
 * Implements DanmakuController mostly by forwarding to danmakuRenderer; many methods check it for
 * null first because release sets it to null while callers may still hold this object.
 */
public class QiyiDanmakuView implements DanmakuController {
    private static final String TAG = "[danmaku][danmakuView]";

    /**
     * Static, so it is shared by every instance: each five-argument constructor overwrites it, and
     * StyleProvider2 reads whatever the most recent one wrote. The four-argument constructor never
     * touches it.
     */
    private static boolean isVerticalSmallVideo = false;

    /**
     * Becomes true once startDisplay has started the renderer at the player position, and false
     * again in prepareRenderer and release; resume uses it to choose between resuming and a first
     * start.
     */
    private boolean displayStarted;
    /**
     * True only from prepareRenderer (called in onEnd) until release. While it is false,
     * addDanmaku queues into pendingDanmakus, resume returns early and seekTo skips the renderer
     * seek.
     */
    private boolean isReady = false;
    /**
     * Last container width the layout listener acted on; comparing against it lets a width change
     * that did not show up between the old and new bounds still trigger an update.
     */
    private int playerWidth;

    private DanmakuPresenter danmakuRenderer;

    private DanmakuRequest danmakuRequest;
    private DanmakuContext danmakuContext;
    /**
     * Layout-param size of the container taken before initView shrinks it with setRange(1, 1);
     * prepareRenderer posts setRange with these values to restore it once the renderer is
     * prepared.
     */
    private int originalWidth;
    private int originalHeight;
    private View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Keeps showTips from stacking tips; it is set when a tip is shown and cleared by hideTipsTask
     * three seconds later.
     */
    private boolean tipsShowing;

    private DanmakuPlayerInfo invoker;

    private DanmakuLikeController danmakuEventHandler;

    /**
     * Starts at 1, is set by the five-argument constructor, and initRenderer changes it to 5 when
     * the native engine library is usable. reportPerformance maps 4 and 5 to their own tags and
     * any other value to "danmu".
     */
    private int viewType = 1;
    /**
     * Mode that every scroll speed factor is applied with; set through setSpeedType, so it only
     * affects later speed changes.
     */
    private int scrollSpeedMode;

    private DanmakuMaskManager danmakuMaskManager;
    private SendPanelView chatPanel;
    private DanmakuPlayer danmakuPlayer;
    private ViewTypeListener viewTypeListener;

    private ViewGroup container;
    private boolean touchEnabled = true;

    private RenderStatisicsController renderStatistics;

    /**
     * Set only when the lag-ratio cloud switch supplies a lagThreshhold value; it gates the lag
     * pingback and lag error report in reportPerformance.
     */
    private boolean lagReported = false;

    /**
     * Every danmaku built by createSystemDanmaku is appended here so that seekTo can reset their
     * display status and let them appear again after a seek.
     */
    private List<ExtendedDanmaku> systemDanmakus = new LinkedList<>();

    private DanmakuBizController bizController;
    /**
     * Set from the waterfall cloud switch in initRenderer; when it is false, onDanmakuAdded turns
     * subtype 10 into 0, so the waterfall handling elsewhere skips those items.
     */
    private boolean waterfallEnabled = false;
    /**
     * Becomes true after sizeTask has pushed the measured container size to the renderer; the
     * layout listener forwards new sizes only after that.
     */
    private boolean playerSizeSet = false;

    /**
     * Latest list handed over by onDanmakusAdded, written under the lock; the follow click in
     * addSendSysDanmaku searches it for waterfall items.
     */
    private DanmakuList danmakuCollection;

    private DanmakuUserEnum userType;

    /**
     * Guards danmakuContext, danmakuCollection, blockDanmakuIds and the teardown in release, so a
     * renderer callback cannot use the context halfway through release.
     */
    private final Object lock = new Object();
    /**
     * Constructed without a looper argument, so it posts to the looper of the thread that built
     * this object; monitorTask runs there.
     */
    private Handler monitorHandler = new Handler();
    private boolean liveFlag = false;

    private SystemDanmakuPresenter systemDanmakuPresenter;

    /**
     * 避免重复的弹幕上报
     */
    private Set<String> blockDanmakuIds = new HashSet<>();

    /**
     * Bound to the main looper; runs displayTask for the periodic block pingback.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily by addDanmaku before the view is ready; onEnd converts each entry with
     * createDanmaku, adds it, and clears the list 200 ms later.
     */
    private List<DanmakuInfo> pendingDanmakus;
    private DanmakuHorizontalTipsView horizontalTipsView;

    /**
     * Whole seconds whose high-attitude guide has already been added, so each second's guide shows
     * once per session; cleared by disableDanmaku and release.
     */
    private Set<Integer> guidedAttitudes = new HashSet<>();
    /**
     * Last whole playback second checked by updatePosition, with -1 meaning none yet; it limits
     * the attitude lookup to once per second instead of once per position update.
     */
    private int lastSecond = -1;
    /**
     * Set after the spoiler guide danmaku is added, so start adds it at most once until
     * disableDanmaku resets the flag.
     */
    private boolean spoilerGuideShown = false;

    /**
     * The four filters are created only in applyConfig, and only when a show config exists;
     * setMaskEnabled, applyLightMode, showBlockLevelTips and onShowSettingChanged call setData on
     * them afterwards.
     */
    private DanmakuCustomFilters.DanmakuHotFilter hotFilter;
    private DanmakuCustomFilters.SpoilerDanmakuFilter spoilerFilter;
    private DanmakuCustomFilters.ThemeDanmakuFilter themeFilter;
    private DanmakuCustomFilters.GrossDanmakuFilter grossFilter;

    /**
     * Created in setDanmakuMask and posted to the container; release removes it in case it has not
     * run yet.
     */
    private Runnable sizeTask;

    /**
     * Builds the emoticon lookup that initRenderer passes to setFilterMap, keyed by each item's
     * style name with its local path as font name. An item without a bean gets only the font path;
     * when two items share a style name, the later one replaces the earlier; a null list gives an
     * empty map.
     */
    private Map<String, TextFormat> buildEmoticonMap() {
        List<EmoticonItem> list = EmoticonSyncHelper.getInstance().getConfigBeans();
        Map<String, TextFormat> map = new HashMap<>();
        if (list != null) {
            for (EmoticonItem item : list) {
                TextFormat textFormat = new TextFormat();
                textFormat.setFontName(item.getLocalPath());
                if (item.getBean() != null) {
                    textFormat.setStyleName(item.getBean().getName());
                    textFormat.setPlaceholder(item.getBean().getPreviewName());
                }

                map.put(textFormat.getStyleName(), textFormat);
            }
        }

        return map;
    }

    /**
     * Removing any pending run first keeps a single monitor chain alive; the post runs the first
     * check right away instead of after a delay.
     */
    private void startMonitor() {
        monitorHandler.removeCallbacks(monitorTask);
        monitorHandler.post(monitorTask);
    }

    /**
     * Cancels the chain and, when renderer, invoker and monitor exist, reports and resets the
     * current window, so pause, hide, stop or clear closes a measurement window instead of
     * dropping it.
     */
    private void stopMonitor() {
        monitorHandler.removeCallbacks(monitorTask);
        if (danmakuRenderer != null) {
            if (invoker != null) {
                DanmakuPerformanceMonitor v = danmakuRenderer.getPerformanceMonitor();
                if (v != null) {
                    reportPerformance(v);
                    v.reset();
                }
            }
        }
    }

    /**
     * Uses engine type 3 and applies config immediately through the four-argument constructor;
     * userType stays null, so initRenderer builds a plain DanmakuRequest.
     */
    public static QiyiDanmakuView create(@NonNull RelativeLayout parent, DanmakuPlayerInfo invoker) {
        return new QiyiDanmakuView(parent, invoker, 3, true);
    }


    /**
     * Callbacks from the renderer created in initRenderer; onEnd is where preparation finishes and
     * the view becomes ready.
     */
    private DanmakuEventListener rendererListener = new DanmakuEventListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onDanmakuParsed(TimeTracker timeTracker) {
        }

        @Override
        public void onDanmakusAdded(DanmakuList collection) {
            // Checked under the lock: after release has nulled the context, a late list is dropped
            // instead of being stored or passed to the player.
            synchronized (lock) {
                if (danmakuContext == null) {
                    return;
                }
                danmakuCollection = collection;
                if (danmakuPlayer != null) {
                    danmakuPlayer.setConfig(collection);
                }

            }
        }

        @Override
        public void onDanmakuState(boolean state, DanmakuList list) {
            // Forwards the renderer's visibility state and list to the panel controller when both
            // exist.
            if (bizController != null && bizController.getPanelController() != null) {
                bizController.getPanelController().postVisibility(state, list);
            }
        }

        @Override
        public void onDanmakuShown(BaseDanmaku data) {
            // Subtype 10 items shown with gravity 1 are reset to gravity 0 before statistics and
            // pingbacks see them.
            if (data.getSubType() == 10 && data.gravity == 1) {
                data.gravity = 0;
            }

            if (renderStatistics != null) {
                renderStatistics.onDanmakuDisplayed(data);
            }
            // At most one category pingback is sent, and the first matching branch wins; for
            // example, a danmaku that is a system danmaku and also of a top type is reported only
            // as system. The properties pingback and label recording below run for every shown
            // danmaku.
            if (CollisionUtils.isSystemDanmaku(data)) {
                if (systemDanmakuPresenter != null) {
                    systemDanmakuPresenter.onDanmakuShow((ExtendedDanmaku) data);
                }
            } else if (CollisionUtils.isDeifyDanmaku(data)) {
                // Sends the label for deify danmaku; the cast assumes userData holds a DeifyMeta
                // whenever isDeifyDanmaku matches.
                DeifyMeta deifyMeta = (DeifyMeta) data.userData;
                DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(invoker), "block-goddanmu", null, data.getLabel(), "" + invoker.getCid(),
                        invoker.getAlbumId(), invoker.getTvId());
            } else if (DanmakuProperties.hasTimestamp(data)) {
                // Timestamped danmaku report their property timestamp instead of the label, and
                // only when the attachment really is DanmakuProperties.
                if (data.getAttachment() != null && data.getAttachment() instanceof DanmakuProperties) {
                    DanmakuProperties properties = (DanmakuProperties) data.getAttachment();
                    DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(invoker), "netafestival_dm", null,
                            properties.getTimestamp() + "", invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());
                }
            } else if (!TextUtils.isEmpty(data.getAvatarUrl()) && !TextUtils.isEmpty(data.getBackgroundUrl())) {
                DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(invoker), "block_connectvideo", null,
                        data.getBackgroundUrl(), invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());
            } else if (BulletTypes.isTopType(data.getType())) {
                DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(invoker), "star_show", "", "",
                        invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());
            } else if (BulletTypes.isLowPriorityType(data.getType())) {
                DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(invoker), "block_officialdm", "", "",
                        invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());
            } else if (data.getSubType() == 5) {
                DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(invoker), "block_themedanmu", "", data.getLabel(),
                        invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());
            } else if (data.getSubType() == 80) {
                DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(invoker), "block-rhyme_danmu", "", data.getLabel(),
                        invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());
            } else if (data.getSubType() == 81) {
                // Subtype 81 sends two pingbacks, one with the parent's label and one with its
                // own; without a parent it sends none.
                BaseDanmaku parent = data.getParent();
                if (parent != null) {
                    DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(invoker), "block-rhyme_danmu", "", parent.getLabel(),
                            invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());
                    DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(invoker), "block-rhymeson_danmu", "", data.getLabel(),
                            invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());
                }
            } else if (data.getSubType() == 25) {
                DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(invoker), "dm_music", "", data.getLabel(),
                        invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());
            } else if (data.getSubType() == 70) {
                DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(invoker), "kuakuadm_block", "", data.getLabel(),invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());
            } else if(data.getSubType() == 100) {
                DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(invoker), "block-starreply", "", data.getLabel(),
                        invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());
            } else if (data.getAttachment() instanceof DanmakuProperties && ((DanmakuProperties)data.getAttachment()).isIgnored()) {
                // When danmaku is enabled the like power count is reported instead of the danmaku label.
                if (QiyiDanmakuView.this.isDanmakuEnabled()) {
                    DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(invoker), "morelike_dm", "", getUserId(),
                            invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());
                }else{
                    DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(invoker), "morelike_dm", "", data.getLabel(),
                            invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());
                }
            }

            // Runs after the category pingback whatever branch matched. The label then goes into
            // blockDanmakuIds, which sendBlockPingback drains in a single batch.
            reportPropertiesPingback(data);
            synchronized (lock) {
                blockDanmakuIds.add(data.getLabel());
            }
        }

        // First match wins: a base-layer item reports "recommend", a border item "dmwaterfall",
        // and an extended-layer item "autowrite_zcdm" with its background URL; items without
        // DanmakuProperties report nothing.
        private void reportPropertiesPingback(BaseDanmaku data) {
            if (data.getAttachment() != null && data.getAttachment() instanceof DanmakuProperties) {
                DanmakuProperties properties = (DanmakuProperties) data.getAttachment();
                String playSourceTag = DanmakuPingbackHelper.getPlaySourceTag(invoker);
                if (properties.getLayer() == DanmakuProperties.DanmakuTypes.MODE_BASE) {
                    DanmakuPingbackHelper.sendPlayFullPingback(playSourceTag, "recommend", "", "", invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());
                } else if (properties.isBorder()) {
                    DanmakuPingbackHelper.sendPlayFullPingback(playSourceTag, "dmwaterfall", "", "", invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());
                } else if (properties.getLayer() == DanmakuProperties.DanmakuTypes.MODE_BASE){
                    DanmakuPingbackHelper.sendPlayFullPingbackExt(DanmakuPingbackHelper.getPlaySourceTag(invoker), "manualwrite_zcdm", "",
                            data.getLabel(), "" + invoker.getCid(), invoker.getAlbumId(), invoker.getTvId(), data.getBackgroundUrl());
                } else if (properties.getLayer() == DanmakuProperties.DanmakuTypes.MODE_EXTENDED) {
                    DanmakuPingbackHelper.sendPlayFullPingbackExt(DanmakuPingbackHelper.getPlaySourceTag(invoker), "autowrite_zcdm", "",
                            data.getLabel(), "" + invoker.getCid(), invoker.getAlbumId(), invoker.getTvId(), data.getBackgroundUrl());
                }
            }
        }

        @Override
        public void onDanmakuAdded(BaseDanmaku danmaku) {
            // With waterfall turned off, subtype 10 is cleared to 0 so the item is treated as an
            // ordinary danmaku from then on.
            if (danmaku.getSubType() == 10 && !waterfallEnabled) {
                DanmakuLog.info(TAG, "disable waterfall danmaku");
                danmaku.setSubType(0);
            }
            // Top, bottom and star handling each only raise gravity to 1, so their order does not
            // change the result; only applyTopStyle also replaces a text style.
            BaseDanmaku parent = danmaku.getParent();
            applyTopStyle(danmaku, parent);
            applyBottomStyle(danmaku, parent);
            markStarReply(danmaku, parent);

            // Frozen items get a follow-up system danmaku; it is built under the lock because
            // addSendSysDanmaku reads danmakuCollection and the renderer.
            if (container != null && danmaku.getAttachment() instanceof DanmakuProperties && ((DanmakuProperties)danmaku.getAttachment()).isFrozen()) {
                synchronized (lock) {
                    addSendSysDanmaku(danmaku);
                }
            }
        }

        // Subtype 100 marks a star danmaku; the star and any reply to it, together with that
        // reply's parent, get gravity 1.
        private void markStarReply(BaseDanmaku danmaku, BaseDanmaku parent) {
            final boolean isStar = danmaku.getSubType() == 100;
            final boolean isStarReply = parent != null && parent.getSubType() == 100;
            if (isStar) {
                danmaku.gravity = 1;
            }

            if (isStarReply) {
                danmaku.gravity = 1;
                parent.gravity = 1;
            }
        }

        // Top-type items and replies to them get gravity 1. The white-on-black style goes on
        // whichever of the two is the top type: the item itself, or, for a reply, its parent,
        // which also gets gravity 1.
        private void applyTopStyle(BaseDanmaku danmaku, BaseDanmaku parent) {
            final boolean isTopType = BulletTypes.isTopType(danmaku.type);
            final boolean isParentTopType = parent != null && BulletTypes.isTopType(parent.type);
            if (isTopType || isParentTopType) {
                danmaku.gravity = 1;
            }

            if (isTopType) {
                danmaku.setTextStyle(new TextStyle(Color.WHITE, Color.BLACK));
            } else if (isParentTopType) {
                parent.gravity = 1;
                parent.setTextStyle(new TextStyle(Color.WHITE, Color.BLACK));
            }
        }

        // Same gravity rule as applyTopStyle for low-priority types, without any style change.
        private void applyBottomStyle(BaseDanmaku danmaku, BaseDanmaku parent) {
            final boolean isBottomType = BulletTypes.isLowPriorityType(danmaku.type);
            final boolean isParentBottomType = parent != null && BulletTypes.isLowPriorityType(parent.type);
            if (isBottomType) {
                danmaku.gravity = 1;
            }

            if (isParentBottomType) {
                danmaku.gravity = 1;
                parent.gravity = 1;
            }
        }

        @Override
        public void onDanmakuInvalidated(BaseDanmaku danmaku, boolean highlight) {
            // Invalidations that arrive after release has nulled the context are ignored.
            synchronized (lock) {
                if (danmakuContext == null) {
                    return;
                }
                // Track normalisation runs before the like controller applies its style, so the
                // style sees the final type.
                normalizeTrack(danmaku);
                danmakuEventHandler.applyStyle(danmaku);

                // Border items are waterfall items: in landscape they are spread over horizontal
                // groups, and in portrait they get group -1.
                if (danmaku.getAttachment() instanceof DanmakuProperties && ((DanmakuProperties) danmaku.getAttachment()).isBorder()) {
                    if (DeviceUtils.isLandscape(QyContext.getAppContext())) {

                        final float trackHeight = danmakuContext.getDisplayer().getTrackHeight();
                        final int layoutHeight = danmakuContext.getDisplayer().getHeight();
                        // Group 3 stays as the fallback when track height or layout height is not
                        // known yet.
                        danmaku.groupId = 3;
                        if (trackHeight > 0 && layoutHeight > 0) {
                            // Example: a layout height of 720 and a track height of 60 give 12
                            // tracks; a waterfall index of 25 gives group 25 % 12 = 1, so
                            // successive items cycle through the tracks.
                            int tracks = (int) Math.floor(layoutHeight / trackHeight);
                            int index = danmakuContext.nextWaterfallIndex();

                            if (tracks > 0) {
                                danmaku.groupId = index % tracks;
                            }
                        }
                    } else {
                        danmaku.groupId = -1;
                    }
                }

                // Items whose text is a Spanned (emoji content) get a fixed rotation value and are
                // invalidated again so the renderer redraws them with it.
                if (danmaku.displayText instanceof Spanned) {
                    danmaku.rotation = 0x99FF0000;
                    if (danmakuRenderer != null) {
                        danmakuRenderer.invalidateDanmaku(danmaku, false);
                    }

                    DanmakuLog.info(TAG, "emotion danmaku, text:%s, color:%s,, shadowColor:%s", danmaku.displayText, Integer.toHexString(danmaku.getTextStyle().getTextColor()), Integer.toHexString(danmaku.rotation));
                }
            }
        }

        @Override
        public void onEnd() {
            // The delayed runnable below fires 200 ms after the synchronous block further down has
            // set isReady, so danmakus arriving in between go straight to the renderer and the
            // queued ones follow.
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "DanmakuView init success");
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    invoker.postEvent(new DanmakuReadyEvent());

                    // Queued DanmakuInfo objects are converted only now because createDanmaku
                    // needs a live context and renderer; the list is cleared so a second onEnd
                    // cannot add them again.
                    if (pendingDanmakus != null && danmakuRenderer != null) {
                        for (DanmakuInfo item : pendingDanmakus) {
                            BaseDanmaku danmaku = createDanmaku(item);
                            if (danmaku != null) {
                                danmakuRenderer.addDanmaku(danmaku);
                            }
                        }
                        pendingDanmakus.clear();
                    }
                }
            }, 200L);

            // Posted to the container, so row counts are computed on the UI thread once track
            // height and display height are known.
            updateRowCounts();

            synchronized (lock) {
                // Release may have run between preparation and this callback; in that case nothing
                // is started.
                if (danmakuRenderer == null) {
                    return;
                }
                // Order matters: prepareRenderer sets isReady and posts the size restore before
                // the renderer is made visible, pending system danmakus are shown, and display
                // starts at the player position.
                prepareRenderer();
                danmakuRenderer.setVisible(true);
                if (systemDanmakuPresenter != null) {
                    systemDanmakuPresenter.showPendingDanmakus();
                }

                startDisplay();

                DanmakuPerformanceMonitor v = danmakuRenderer.getPerformanceMonitor();
                if (v != null) {
                    // Frame time is 17 ms with a default lag threshold of 30; a cloud value is
                    // raised to at least 17, so 10 becomes 17 while 40 stays 40.
                    v.setFrameTime(17.0F);
                    v.setLagThreshold(30.0F);

                    DanmakuCloudControl.SwitchStatesEnum lagRatioState = CloudControlCollection.LAG_RATIO.getState();
                    if (lagRatioState == DanmakuCloudControl.SwitchStatesEnum.OPEN) {
                        JsonObject extraParams = lagRatioState.getControlItem().getExtraParams();
                        if (extraParams != null && extraParams.get("lagThreshhold") != null) {
                            lagReported = true;
                            int lagThresh = extraParams.get("lagThreshhold").getAsInt();
                            if (lagThresh < 17) {
                                lagThresh = 17;
                            }
                            DanmakuLog.warn(TAG, "lagTreshold %d", lagThresh);

                            v.setLagThreshold(lagThresh);
                        }
                    }
                }

                // If the player is not playing when preparation ends, the renderer is paused so
                // danmaku do not scroll over a still picture.
                boolean isPlaying = invoker.isPlaying();
                DanmakuLogReporter.keepLogToFeedBackFile(TAG, "danmaku's preparing is finished. isPlaying:%b", isPlaying);
                if(!isPlaying) {
                    pause();
                }

                if (bizController != null) {
                    bizController.notifyPlayerTap();
                }
            }
        }

        @Override
        public void onDanmakuRefreshed(BaseDanmaku danmaku) {
        }
    };

    /**
     * Retries every 2 s until renderer, monitor and invoker all exist, then reports and resets the
     * window and schedules the next run one minute later; stopMonitor or release ends the chain.
     */
    private Runnable monitorTask = new Runnable() {
        @Override
        public void run() {
            if (danmakuRenderer == null) {
                monitorHandler.postDelayed(this, 2000L);
                return;
            }
            DanmakuPerformanceMonitor monitor = danmakuRenderer.getPerformanceMonitor();
            if (monitor == null) {
                monitorHandler.postDelayed(this, 2000L);
                return;
            }
            if (invoker == null) {
                monitorHandler.postDelayed(this, 2000L);
                return;
            }
            reportPerformance(monitor);
            monitor.reset();
            monitorHandler.postDelayed(this, TimeUnit.MINUTES.toMillis(1L));
        }
    };

    /**
     * Caps lines for overlap keys 1, 5 and 4: one line each while
     * BulletBuildDrawTask.filterEnabled is set, otherwise the config's row count derived from
     * track height and display height. It skips silently when context or invoker is missing at run
     * time.
     */
    private void updateRowCounts() {
        if (container != null) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    if (danmakuContext != null && invoker != null) {
                        if (BulletBuildDrawTask.filterEnabled) {
                            HashMap<Integer, Integer> overlappings = new HashMap<>();
                            overlappings.put(1, 1);
                            overlappings.put(5, 1);
                            overlappings.put(4, 1);
                            danmakuContext.setMaxLines(overlappings);
                        } else {
                            int rowCounts = DanmakuSettingConfig.getInstance().getShowConfigByCid(invoker.getCid())
                                    .getRowCounts(danmakuContext.getDisplayer().getTrackHeight(),
                                            danmakuContext.getDisplayer().getHeight(), invoker);
                            HashMap<Integer, Integer> overlappings = new HashMap<>();
                            overlappings.put(1, rowCounts);
                            overlappings.put(5, rowCounts);
                            overlappings.put(4, rowCounts);
                            danmakuContext.setMaxLines(overlappings);
                        }
                    }
                }
            });
        }
    }

    /**
     * Marks the view ready, turns on FPS display when logging is enabled and enables drawing
     * cache; displayStarted is reset so the next resume goes through startDisplay.
     */
    private void prepareRenderer() {
        if (danmakuRenderer == null) {
            return;
        }

        displayStarted = false;
        danmakuRenderer.showFPS(DanmakuLog.isEnabled());
        danmakuRenderer.enableDanmakuDrawingCache(true);

        isReady = true;
        // Posted so it runs after the current layout pass; it undoes the 1x1 size set by initView.
        container.post(new Runnable() {
            @Override
            public void run() {
                setRange(originalWidth, originalHeight);
            }
        });
    }

    /**
     * Clears only the flag; the tips view stays attached until the next showTips replaces it.
     */
    private Runnable hideTipsTask = new Runnable() {
        @Override
        public void run() {
            tipsShowing = false;
        }
    };

    /**
     * Landscape tip shown for auto-opened danmaku; tapping it opens the settings panel and sends a
     * click pingback.
     */
    private void showDefaultSwitchTips() {
        showTips(container.getContext().getString(R.string.danmaku_default_open_swtich_tips), container.getContext().getString(R.string.danmaku_setting_tips_high_light), new DanmakuHorizontalTipsView.OnTipClickListener() {
            @Override
            public void onClick() {
                if (invoker != null) {
                    RightPanelShowingEvent event = new RightPanelShowingEvent(PanelType.SHOW_SETTING);
                    invoker.postEvent(event);
                    DanmakuPingbackHelper.sendMcntDetailPingback("full_ply", "autodisplaytip", "go2set", "" , invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());
                }
            }
        });
    }

    /**
     * The cast assumes an Activity context, which showAutoOpenTips checks before calling; the undo
     * action calls prepare on the danmaku player.
     */
    private void showFullScreenTip() {
        SnackbarHelper.showAutoOpenTip((Activity) container.getContext(), new SnackbarHelper.OnUndoClickListener() {
            @Override
            public void onClick() {
                if (danmakuPlayer != null) {
                    danmakuPlayer.prepare();
                }
            }
        });
    }

    /**
     * Hot attitudes keyed by whole playback second, as addHighAttitudeSystemGuide uses them; an
     * empty map when no attitude controller exists.
     */
    private Map<Integer, Map<Integer, Long>> getAttitudeMap() {
        if (bizController != null && bizController.getAttitudeController() != null) {
            return bizController.getAttitudeController().getHotAttitudes();
        }

        return Collections.emptyMap();
    }

    /**
     * Returns the potent handler's count as a string, or "" without one; the "morelike_dm"
     * pingback reports it.
     */
    private String getUserId() {
        if (bizController != null && bizController.getPotentHandler() != null) {
            return bizController.getPotentHandler().getPotentCount() + "";
        }

        return "";
    }

    private String getHighAttitudeText(int attitude) {
        if (bizController != null && bizController.getAttitudeController() != null) {
            return bizController.getAttitudeController().getAttitudeContent(attitude);
        }
        return "";
    }

    /**
     * Drains the block ids and calls rebuild, which posts this task again ten minutes later, so it
     * repeats until release removes it.
     */
    private Runnable displayTask = new Runnable() {
        @Override
        public void run() {
            sendBlockPingback();
            rebuild();
        }
    };

    /**
     * Reports only windows longer than 10 s with more than 100 drawn frames. Example: 600 frames
     * over 12000 ms gives 600 * 1000 / 12000 = 50 fps.
     */
    private void reportPerformance(DanmakuPerformanceMonitor monitor) {
        if (monitor.getElapsedTime() > 10000L && monitor.getDrawnFrames() > 100) {
            float fps = (monitor.getDrawnFrames() * 1000) / monitor.getElapsedTime();
            DanmakuLog.debug(TAG, "time %d draw %d drop  %d fps %.1f", monitor.getElapsedTime(), monitor.getDrawnFrames(), monitor.getDroppedFrames(), fps);

            String tag = viewType == 4 ? "gldanmu" :
                    (viewType == 5 ? "glbullet" : "danmu");

            FPSMonitor.send(tag, invoker.getTvId(), monitor.getElapsedTime(), monitor.getDrawnFrames(), monitor.getDroppedFrames());

            if (lagReported) {
                DanmakuPingbackHelper.sendTechPingback("lag_count", invoker, monitor.getLagCount() + "," + monitor.getDrawnFrames() + "," + viewType + "," + fps);
                // The lag error report fires when more than half of the drawn frames lagged, for
                // example 400 lags out of 600 frames.
                if (monitor.getLagCount() > monitor.getDrawnFrames() * 0.5) {
                    String lagMessage = String.format("danmaku lagCount:%d, drawedFrames: %d", monitor.getLagCount(), monitor.getDrawnFrames());
                    DanmakuLogReporter.reportBizError(new Exception(lagMessage), TAG);
                }
            }
        }
    }

    /**
     * Needs invoker set beforehand, which both constructors do. It builds the context, installs
     * the shared log bridge, chooses the engine, creates the request and the renderer, and applies
     * cloud-switch flags to both.
     */
    private void initRenderer(int engineType) {
        danmakuEventHandler = new DanmakuLikeController(this, invoker);

        DanmakuManager manager = new DanmakuManager();
        danmakuContext = manager.initContext();

        // The logger is process-wide through LogUtil2; release sets it back to null. Priority 6
        // messages are also reported as business errors.
        LogUtil2.setLogger(new DanmakuLogger() {
            @Override
            public void log(int priority, String tag, String msg, Object... args) {
                if (priority == 6) {
                    DanmakuLogReporter.reportBizError(new Throwable(), tag, String.format(msg, args));
                }

                DanmakuLogReporter.keepLogToFeedBackFile(tag, msg, args);
            }
        });

        // the system font is used unless "gl_system_font_off" is open
        boolean systemFont;
        if (CloudControlCollection.GL_SYSTEM_FONT_OFF.getState() != DanmakuCloudControl.SwitchStatesEnum.OPEN) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "gl render use system font");
            systemFont = true;
        } else {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "gl render use downloaded font");
            systemFont = false;
        }

        // glSwitchState is fixed at OPEN here, so downloadImages is always true; the else branch
        // runs only when engineType is not 1 or the device is blocked, and then records libResult
        // 5.
        DanmakuCloudControl.SwitchStatesEnum glSwitchState = DanmakuCloudControl.SwitchStatesEnum.OPEN;
        boolean downloadImages = glSwitchState == DanmakuCloudControl.SwitchStatesEnum.OPEN;
        int libResult;
        if (downloadImages && engineType == 1 && !isBlockedDevice()) {
            GLLibBean record = DanmakuConfigUtils.getBigDataRecord().getGLLibBean();
            libResult = checkRenderLibrary(record, glSwitchState, systemFont);
            // Only a result of 0 (library and, unless the system font is used, the font file
            // present) switches both the view type and the engine type to 5 with a parser config
            // pointing at those paths.
            if (libResult == 0) {
                String fontPath = systemFont ? "" : record.getFontPath();

                String soPath = LibraryManager.getInstance().getLibraryPath("com.velreren.danmaku.bullet", "libbullet_engine.so");
                if (!TextUtils.isEmpty(soPath)) {
                    DanmakuLog.info(TAG, "libPath = " + soPath);
                }
                danmakuContext.setParserConfig(new ParserConfig(soPath, fontPath));

                viewType = 5;
                engineType = 5;
            }
        } else {
            libResult = glSwitchState == DanmakuCloudControl.SwitchStatesEnum.CLOSE ? 1 : 5;
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "gl_render switch off, viewType %d", engineType);
        }

        // Long-video users get the preloading request type; every other userType, including null,
        // gets the plain request. Both share the render statistics controller.
        renderStatistics = new RenderStatisicsController(invoker, userType);
        if (userType == DanmakuUserEnum.LONG) {
            danmakuRequest = new DanmakuPreloadRequest(invoker, renderStatistics);
        } else {
            danmakuRequest = new DanmakuRequest(invoker, renderStatistics);
        }
        danmakuRenderer = manager.createPlayer(QyContext.getAppContext(), engineType, container,
                danmakuRequest, new DanmakuPlayerAdapter(invoker), rendererListener, liveFlag);

        danmakuRenderer.setStyleStrategy(new StyleProvider2());

        DanmakuLogReporter.keepLogToFeedBackFile(TAG, "show danmaku with defaultType %d", engineType);
        // Reports "engineType,libResult", for example "5,0" when the native engine was selected.
        DanmakuPingbackHelper.sendDmsysSeatPingback("danmu_tech", "view_type", null, engineType + "," + libResult, null, null, null);

        // CLOSE disables and OPEN enables hardware acceleration; any other state leaves the
        // renderer's default in place.
        DanmakuCloudControl.SwitchStatesEnum hardwareSwitchState = CloudControlCollection.HW_SWITCH.getState();
        if (hardwareSwitchState == DanmakuCloudControl.SwitchStatesEnum.CLOSE) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "disable hwui");
            danmakuRenderer.enableHardwareAccelerated(false);
            DanmakuPingbackHelper.sendDmsysSeatPingback("danmu_tech", "hw_acc", null, "0", null, null, null);
        } else if (hardwareSwitchState == DanmakuCloudControl.SwitchStatesEnum.OPEN) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "enable hwui");
            danmakuRenderer.enableHardwareAccelerated(true);
            DanmakuPingbackHelper.sendDmsysSeatPingback("danmu_tech", "hw_acc", null, "1", null, null, null);
        }

        if (CloudControlCollection.BMP_NATIVE.getState() == DanmakuCloudControl.SwitchStatesEnum.OPEN) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "enable native bitmap");
            danmakuRenderer.enableNativeBitmap(true);
        } else {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "disable native bitmap");
            danmakuRenderer.enableNativeBitmap(false);
        }

        // Gives the context a live view of the player: type 2 while playing and 1 otherwise, with
        // the current position as start time.
        danmakuContext.setDanmakuList(new TimedItem() {
            @Override
            public int getType() {
                return invoker.isPlaying() ? 2 : 1;
            }

            @Override
            public long getStartTime() {
                return invoker.getCurrentPosition();
            }
        });

        if (CloudControlCollection.WATERFALL_DANMAKU.getState() == DanmakuCloudControl.SwitchStatesEnum.OPEN) {
            waterfallEnabled = true;
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "enable waterfall danmaku");
        }

        if (CloudControlCollection.GL_SYSTEM_TRANSPARENT_BUG.getState() == DanmakuCloudControl.SwitchStatesEnum.OPEN) {
            danmakuContext.setBlockGuest(true);
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "fix_gl_system_transparent_bug open");
        }

        // Dynamic emoji blocking, the emoticon map and font size come from stored preferences, not
        // from the per-cid show config.
        danmakuContext.setBlockSpecial(DanmakuSPUtils.isDynamicEmojiOn());
        danmakuContext.setFilterMap(buildEmoticonMap());
        danmakuContext.setDisplayMode(DanmakuSPUtils.getFontSize());
    }

    /**
     * Three device models are kept off the native engine by exact string comparison with the
     * device model.
     */
    private boolean isBlockedDevice() {
        String deviceName = DeviceUtil.getDeviceModel();
        if ("koobee Y3".equals(deviceName) || "V21(X21S)".equals(deviceName) || "K-Touch\u00a0X11S".equals(deviceName)) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "skip gl render for %s", deviceName);
            return true;
        }

        return false;
    }

    /**
     * Result codes: 1 when the switch is null or CLOSE, 0 when the needed files exist, 4 when
     * files are missing and there is no record, and 2 when files are missing but a record exists.
     * With the system font only the library must exist, so a null record with the library present
     * still gives 0.
     */
    private int checkRenderLibrary(GLLibBean record, DanmakuCloudControl.SwitchStatesEnum stateEnum, boolean systemFont) {
        if (stateEnum == null || stateEnum == DanmakuCloudControl.SwitchStatesEnum.CLOSE) {
            return 1;
        }

        String libPath = LibraryManager.getInstance().getLibraryPath("com.velreren.danmaku.bullet", "libbullet_engine.so");
        if (systemFont ? !FileUtils.isFileExist(libPath) : (record == null || !FileUtils.isFileExist(record.getFontPath()) || !FileUtils.isFileExist(libPath))) {
            if (record == null) {
                DanmakuLogReporter.keepLogToFeedBackFile(TAG, "local record is null");
                return 4;
            }

            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "font %s or lib %s not exist", record.getFontPath(), libPath);
            return 2;
        }

        return 0;
    }

    /**
     * Spoiler blocking is possible only once the contract controller reports it is prepared; false
     * without one.
     */
    private boolean isSpoilerBlocked() {
        if (bizController != null && bizController.getContractController() != null) {
            return bizController.getContractController().isPrepared();
        }
        return false;
    }

    /**
     * The track id doubles as the spoiler guide's text; "" without a controller, which makes start
     * skip the guide.
     */
    private String getSpoilerKey() {
        if (bizController != null && bizController.getContractController() != null) {
            return bizController.getContractController().getTrackId();
        }

        return "";
    }

    /**
     * Requires danmakuContext and danmakuRenderer from initRenderer. Overlapping for keys 1, 5 and
     * 4, style, merging and the layout listener are set even when no show config exists;
     * everything inside the config check, the filters included, is skipped in that case.
     */
    private void applyConfig() {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "init danmaku lib config");
        int scrollSpeeds = 4;
        HashMap<Integer, Boolean> overlappings = new HashMap<>();
        overlappings.put(1, true);
        overlappings.put(5, true);
        overlappings.put(4, true);
        DanmakuShowConfig config = DanmakuSettingConfig.getInstance().getShowConfigByCid(invoker.getCid());
        if (config != null) {
            int defaultTextSize = config.getFont();

            // Font sizes are clamped to 16..26 before the track height lookup.
            defaultTextSize = clampFont(defaultTextSize);
            // Transparency is stored as a percentage, so 80 becomes 0.8.
            danmakuContext.setTransparency(config.getTransparency() / 100.0f);


            // Multi-view mode takes font size and track height from its own table; otherwise the
            // configured font size is used with the local height table.
            if (invoker.isInScreamNightMultiViewMode()) {
                danmakuContext.setTextSize(MultiViewTrackHeight.findFontSize(defaultTextSize), (float) MultiViewTrackHeight.findHeight(defaultTextSize));
            } else {
                danmakuContext.setTextSize(defaultTextSize, (float) LocalTrackHeight.findHeight(defaultTextSize));
            }

            // Speed is divided by four levels, so speed 2 gives 0.5 and speed 4 gives 1.0.
            float defaultScrollFactor = config.getSpeed() * 1.f / scrollSpeeds;
            danmakuContext.setScrollSpeedFactor(defaultScrollFactor, scrollSpeedMode);

            // Blocking colours keeps only the value -1 in the whitelist; otherwise the whitelist
            // is empty.
            if (config.isBlockColours()) {
                danmakuContext.setColorWhiteList(new Integer[]{-1});
            } else {
                danmakuContext.setColorWhiteList(new Integer[0]);
            }

            danmakuContext.setBlockTop(config.isBlockTop());
            danmakuContext.setBlockBottom(config.isBlockBottom());
            danmakuContext.setBlockImageEmoji(config.isBlockImageEmojis());
            danmakuContext.setBlockSystem(config.isBlockSystemDanmaku());
            // Keyword filtering is applied only when the user is auto-logged-in.
            if (PassportUtils.isAutoLogin()) {
                danmakuContext.setKeywords(config.getFilterKeywords());
            }

            danmakuContext.blockPantsEmoji();
            danmakuRenderer.setSubtitleAreaBlocked(config.isBlockDanmakuInSubtitleArea());

            // New filter instances are created on every call; the spoiler filter is active only
            // when the contract controller is prepared and the setting asks for it.
            hotFilter = new DanmakuCustomFilters.DanmakuHotFilter();
            hotFilter.setData(config.getHotLevel());
            spoilerFilter = new DanmakuCustomFilters.SpoilerDanmakuFilter();
            spoilerFilter.setData(isSpoilerBlocked() && config.isBlockSpoilerDanmaku());
            themeFilter = new DanmakuCustomFilters.ThemeDanmakuFilter();
            themeFilter.setData(config.isBlockTheme());
            grossFilter = new DanmakuCustomFilters.GrossDanmakuFilter();
            grossFilter.setData(invoker.getDanmakuSource());

            danmakuContext.registerFilter("gross_filter", grossFilter);
            danmakuContext.registerFilter("hot_filter", hotFilter);
            danmakuContext.registerFilter("spoiler_filter", spoilerFilter);
            danmakuContext.registerFilter("theme_filter", themeFilter);
        }

        danmakuContext.setDanmakuStyle(2, new float[]{3f});
        danmakuContext.setDuplicateMerging(false);

        danmakuContext.setOverlappingEnabled(overlappings);

        if (container != null) {
            // Android passes new left, top, right, bottom and then the old four, so each size is
            // the difference of the matching edges, for example 1920 - 0 = 1920 for width.
            layoutChangeListener = new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View view, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) {
                    final int oldWidth = Math.abs(arg7 - arg5);
                    final int oldHeight = Math.abs(arg8 - arg6);
                    final int newWidth = Math.abs(arg3 - arg1);
                    final int newHeight = Math.abs(arg4 - arg2);
                    // Fires on any width or height change, or when the width differs from
                    // playerWidth; the renderer gets the new size only once sizeTask has run, and
                    // nothing happens without a biz controller.
                    if (oldWidth != newWidth || oldHeight != newHeight || playerWidth != newWidth) {
                        playerWidth = newWidth;
                        if (bizController != null) {
                            bizController.notifyPlayerResumed();
                            if(playerSizeSet) {
                                danmakuRenderer.setPlayerSize(newHeight, newWidth);
                            }
                        }
                    }
                }
            };

            container.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    /**
     * Builds a clickable system danmaku shown 100 ms after the frozen danmaku; tapping it sends a
     * follow danmaku whose text is taken from a nearby waterfall item.
     */
    private void addSendSysDanmaku(BaseDanmaku baseDanmaku) {
        String sendText = container.getContext().getString(R.string.danmaku_send_sys);
        String sendTail = container.getContext().getString(R.string.danmaku_send_sys_tail);
        ExtendedDanmakuInfo info = new ExtendedDanmakuInfo();
        info.setSystemFlag(true);
        info.setAvatarUrl("");
        info.setTag(sendText);
        info.setBackground("#7F000000");
        info.setContent("#FFFFFF");
        SpannableString text = DanmakuSpannables.buildWaterfallText(sendText, sendTail);
        // The follow search window is the ten seconds from the frozen danmaku's start time.
        final long startTime = baseDanmaku.getStartTime();
        final long endTime = startTime + 10000L;
        final String originText = String.valueOf(baseDanmaku.displayText);
        text.setSpan(new BulletClickableSpan() {
            private long lastClickTime;

            @Override
            public void onClick(@NonNull View view) {
                // Measured from the previous tap; the first tap sees a lastClickTime of 0, so the
                // interval is huge and the danmaku goes to the send presenter.
                long interval = System.currentTimeMillis() - lastClickTime;
                if (bizController != null && bizController.getSendPresenter() != null) {
                    String content = originText;
                    // follow a random waterfall danmaku shown in the next ten seconds
                    if (danmakuCollection instanceof Danmakus && danmakuCollection.size() > 0) {
                        DanmakuList subList = danmakuCollection.subList(startTime, endTime);
                        List<BaseDanmaku> waterfalls = new ArrayList<>();
                        if (subList != null && subList.size() > 0) {
                            DanmakuIterator iterator = subList.iterator();
                            while (iterator.hasNext()) {
                                BaseDanmaku item = iterator.next();
                                if (item.getSubType() == 10) {
                                    waterfalls.add(item);
                                }
                            }
                        }
                        if (waterfalls.size() > 0) {
                            Collections.shuffle(waterfalls);
                            BaseDanmaku picked = waterfalls.get(0);
                            // The original text is preferred over the display text when present.
                            content = TextUtils.isEmpty(picked.originalText) ? picked.displayText.toString() : picked.originalText;
                        }
                    }
                    lastClickTime = System.currentTimeMillis();
                    DanmakuInfo sendInfo = new DanmakuInfo();
                    sendInfo.setReserved(0);
                    // The fields map onto createDanmaku: content is parsed as a hex colour, state
                    // becomes the type, count 10 becomes subtype 10 (waterfall) and rank 3 the
                    // line count.
                    int fontSize = DanmakuColors.getFallbackIndex();
                    sendInfo.setContent(DanmakuColors.getSelectedHex());
                    sendInfo.setState(0);
                    sendInfo.setIndex(fontSize);
                    sendInfo.setTag(content);
                    sendInfo.setCount(10);
                    sendInfo.setRank(3);
                    // repeated taps within two seconds are only shown locally
                    if (interval < 2000L) {
                        addDanmaku(sendInfo);
                    } else {
                        bizController.getSendPresenter().requestSendDanmaku(sendInfo);
                    }
                    String playSourceTag = DanmakuPingbackHelper.getPlaySourceTag(invoker);
                    DanmakuPingbackHelper.sendMcntDetailPingback(playSourceTag, "dmwaterfall", "dmwaterfall_follow", "",
                            "" + invoker.getCid(), invoker.getAlbumId(), invoker.getTvId());
                    PingbackHelper.sendClickPingback(playSourceTag, "dmwaterfall", "dmwaterfall_follow", "barrage_send",
                            invoker.getTvId());
                    // A 100 ms vibration confirms the tap when the vibrator service is available.
                    if (container != null) {
                        Vibrator vibrator = (Vibrator) container.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator != null) {
                            vibrator.vibrate(100L);
                        }
                    }
                }
            }
        }, 0, text.length(), 17);
        info.setSpannableContent(text);
        // ExtendedDanmakuInfo makes createDanmaku build a system danmaku; decorateDanmaku sets a
        // start time first, so the start time is overwritten afterwards, not before.
        BaseDanmaku sysDanmaku = createDanmaku(info);
        if (sysDanmaku != null && danmakuRenderer != null) {
            decorateDanmaku(sysDanmaku);
            sysDanmaku.setStartTime(baseDanmaku.getStartTime() + 100L);
            danmakuRenderer.addDanmaku(sysDanmaku);
        }
    }

    /**
     * For fixed-property items, and only while the potent feature is showing, it calls the
     * position variant of addSendSysDanmaku; the empty text means no guide is shown.
     */
    private void handleDanmakuShown(BaseDanmaku item) {
        if (item.getAttachment() != null && item.getAttachment() instanceof DanmakuProperties) {
            DanmakuProperties properties = (DanmakuProperties) item.getAttachment();
            if (properties == null || !isDanmakuEnabled()) {
                return;
            }

            if (properties.isFixed()) {
                addSendSysDanmaku(0, 0, true, "");
            }
        }
    }

    /**
     * Starts and then seeks the renderer to the same player position, so the display begins at the
     * current point in the video; with the exposure switch on, it also starts the ten-minute
     * block-pingback cycle.
     */
    private void startDisplay() {
        if (danmakuRenderer == null) {
            return;
        }

        final long playPositon = invoker.getCurrentPosition();
        DanmakuLog.info(TAG, "begin to show danmaku, position:%s", StringUtils.formatTime((int) playPositon));
        danmakuRenderer.start(playPositon);
        danmakuRenderer.seekTo(playPositon);

        displayStarted = true;

        if (DanmakuSPUtils.isSwitchExposureOn()) {
            rebuild();
        }
    }

    /**
     * Needs an Activity context, a danmaku player for the tips style and no tip already showing;
     * the flag clears after 3 s.
     */
    private void showTips(String tip, String tailTip, DanmakuHorizontalTipsView.OnTipClickListener onTipClickListener) {
        if (container != null && danmakuPlayer != null && container.getContext() instanceof Activity && !tipsShowing) {
            tipsShowing = true;
            container.postDelayed(hideTipsTask, 3000L);
            RelativeLayout layout = (RelativeLayout) ((Activity) container.getContext())
                    .findViewById(ResourceFinder.getResourceIdForID("danmaku_biz_container"));
            if (layout != null) {
                // The previous tips view is removed before a new one is added, so at most one
                // created here is attached.
                if (layout.indexOfChild(horizontalTipsView) >= 0) {
                    layout.removeView(horizontalTipsView);
                }
                horizontalTipsView = new DanmakuHorizontalTipsView(container.getContext());
                horizontalTipsView.setTips(tip, tailTip, danmakuPlayer.getTipsStyle());
                horizontalTipsView.setClickCallBack(onTipClickListener);
                layout.addView(horizontalTipsView);
            }
        }
    }

    @Override
    public void addDanmakuItem(BaseDanmaku item) {
        if (danmakuRenderer != null) {
            danmakuRenderer.addDanmaku(item);
        }
    }

    /**
     * 设置弹幕显示区域范围
     *
     * @param width  宽
     * @param height 高
     */
    @Override
    public void setRange(int width, int height) {
        // Non-positive sizes become -1 (MATCH_PARENT), so setRange(1, 1) makes a 1x1 area while an
        // original WRAP_CONTENT (-2) comes back as -1.
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.width = width > 0 ? width : -1;
        lp.height = height > 0 ? height : -1;

        container.setLayoutParams(lp);
        container.requestLayout();
    }

    /**
     * Binds the item to the current Activity through the danmaku player; it is skipped without an
     * Activity context or a player.
     */
    @Override
    public void updateDanmaku(BaseDanmaku item) {
        if (container != null && container.getContext() instanceof Activity) {
            if (danmakuPlayer != null) {
                danmakuPlayer.bindActivity((Activity) container.getContext(), item);
            }
        }
    }

    /**
     * Resets guide bookkeeping so attitude and spoiler guides can show again in the next session.
     */
    @Override
    public void disableDanmaku() {
        if (!BaseCollectionUtils.isEmpty(guidedAttitudes)) {
            guidedAttitudes.clear();
        }

        lastSecond = -1;
        spoilerGuideShown = false;
    }

    /**
     * Clears on-screen items, closes the monitor window, resets statistics, cancels the pending
     * request and resets the chat panel.
     */
    @Override
    public void clear() {
        DanmakuLogReporter.keepLogToFeedBackFile(TAG, "clear danmaku");
        clearDanmakusOnScreen();
        stopMonitor();
        if (renderStatistics != null) {
            renderStatistics.reset();
        }
        if (danmakuRequest != null) {
            danmakuRequest.cancel();
        }
        if (chatPanel != null) {
            chatPanel.reset();
        }
    }

    @Override
    public void setChatPresenter(SendPanelView chatPanel) {
        this.chatPanel = chatPanel;
    }

    @Override
    public void clearDanmakusOnScreen() {
        DanmakuLogReporter.keepLogToFeedBackFile(TAG, "clear danmaku on screen");
        if (danmakuRenderer != null) {
            danmakuRenderer.clear();
        }
        stopMonitor();
    }

    /**
     * 暂停所有
     */
    @Override
    public void pause() {
        DanmakuLogReporter.keepLogToFeedBackFile(TAG, "pause");
        if (danmakuRenderer != null) {
            danmakuRenderer.pause();
            stopMonitor();
        }
    }

    /**
     * 重新开始
     */
    @Override
    public void resume() {
        // Does nothing before onEnd has prepared the renderer; the first resume after preparation
        // starts display instead of resuming.
        DanmakuLogReporter.keepLogToFeedBackFile(TAG, "resume");
        if (danmakuRenderer != null) {
            if (!isReady) {
                return;
            }

            if (displayStarted) {
                danmakuRenderer.resume(invoker.getCurrentPosition());
            } else {
                startDisplay();
            }

            startMonitor();
        }
    }

    /**
     * positionMs may be null; only the log line is guarded against it, and the value itself is
     * passed to the renderer.
     */
    @Override
    public void show(Long positionMs) {
        DanmakuLogReporter.keepLogToFeedBackFile(TAG, "show positionMs %d", positionMs);
        if (danmakuRenderer != null) {
            danmakuRenderer.show(positionMs);
            if (positionMs != null) {
                DanmakuLog.info(TAG, "show, position:%s", StringUtils.formatDuration(positionMs.longValue()));
            }

            startMonitor();
        }

        if (renderStatistics != null) {
            renderStatistics.enable();
        }
    }

    /**
     * 隐藏所有
     */
    @Override
    public void hide() {

        if (danmakuRenderer != null) {
            danmakuRenderer.hide();
            stopMonitor();
        }
        if (renderStatistics != null) {
            renderStatistics.disable();
        }
    }

    @Override
    public void stop() {
        if (danmakuRenderer != null) {
            danmakuRenderer.stop();
            stopMonitor();
        }
        if (renderStatistics != null) {
            renderStatistics.disable();
        }
    }

    /**
     * Needs danmakuContext and the hot filter from applyConfig. Passing false sets two lines for
     * each key; true uses the config's row count; the block flags, speed, transparency and hot
     * level are then re-applied from the config.
     */
    @Override
    public void setMaskEnabled(boolean enable) {
        if (invoker == null) {
            return;
        }

        DanmakuShowConfig config = DanmakuSettingConfig.getInstance().getShowConfigByCid(invoker.getCid());
        if (config != null) {
            int row = config.getRowCounts(danmakuContext.getDisplayer().getTrackHeight(), danmakuContext.getDisplayer().getHeight(), invoker);
            final boolean isLight = !enable;
            if (isLight) {
                row = 2;
            }

            HashMap<Integer, Integer> overlappings = new HashMap<>();
            overlappings.put(1, row);
            overlappings.put(5, row);
            overlappings.put(4, row);
            danmakuContext.setMaxLines(overlappings);

            danmakuContext.setBlockBottom(config.isBlockBottom());
            danmakuContext.setBlockTop(config.isBlockTop());

            int scrollSpeeds = 4;
            float defaultScrollFactor = config.getSpeed() * 1.f / scrollSpeeds;
            danmakuContext.setScrollSpeedFactor(defaultScrollFactor, scrollSpeedMode);

            float transparency = config.getTransparency() / 100.0f;
            danmakuContext.setTransparency(transparency);

            hotFilter.setData(config.getHotLevel());
        }
    }

    /**
     * Light mode: one line per key, top and bottom blocked, speed factor 3.0, half transparency
     * and hot level 2; it needs the hot filter from applyConfig.
     */
    @Override
    public void applyLightMode() {
        HashMap<Integer, Integer> overlappings = new HashMap<>();
        overlappings.put(1, 1);
        overlappings.put(5, 1);
        overlappings.put(4, 1);
        danmakuContext.setMaxLines(overlappings);
        danmakuContext.setBlockBottom(true);
        danmakuContext.setBlockTop(true);
        danmakuContext.setScrollSpeedFactor(3.0F, scrollSpeedMode);
        danmakuContext.setTransparency(0.5F);
        hotFilter.setData(2);
    }

    /**
     * touchEnabled is what onTouchEvent checks; the renderer's own touch flag is set to false
     * whatever the argument.
     */
    @Override
    public void setTouchable(boolean touchable) {
        this.touchEnabled = touchable;

        if (danmakuRenderer != null) {
            danmakuRenderer.setTouchFlag(false);
        }
    }

    /**
     * Shows the mask tip; tapping it opens the settings panel and sends a click pingback.
     */
    @Override
    public void onAttach() {
        if (container != null && container.getContext() instanceof Activity) {
            showTips(this.container.getContext().getString(R.string.danmaku_default_open_mask_tips), container.getContext().getString(R.string.danmaku_setting_tips_high_light), new DanmakuHorizontalTipsView.OnTipClickListener() {
                @Override
                public void onClick() {
                    if (invoker != null) {
                        RightPanelShowingEvent event = new RightPanelShowingEvent(PanelType.SHOW_SETTING);
                        invoker.postEvent(event);
                        DanmakuPingbackHelper.sendMcntDetailPingback("full_ply", "mask_tip", "mask_tip_set", "", invoker.getCid() + "", invoker.getAlbumId(), invoker.getTvId());

                    }
                }
            });
        }
    }

    /**
     * Counts one more simple-mode hint and shows it without a click action.
     */
    @Override
    public void onDetach() {
        if (container != null && container.getContext() instanceof Activity) {
            DanmakuSPUtils.addSimpleHintCount();
            showTips(this.container.getContext().getResources().getString(R.string.danmaku_simple_bottom_hint), "", null);
        }
    }

    /**
     * Portrait shows the snackbar with an undo action; landscape shows the horizontal tip.
     */
    @Override
    public void showAutoOpenTips() {
        if (container != null && container.getContext() instanceof Activity) {
            if (ViewUtils.isPortrait(container.getContext())) {
                showFullScreenTip();
            } else {
                showDefaultSwitchTips();
            }
        }
    }

    /**
     * Offers raising the hot level only while it is below 2 and the preference still allows the
     * hint.
     */
    @Override
    public void showBlockLevelTips() {
        if (container != null && invoker != null && container.getContext() instanceof Activity) {
            final DanmakuShowConfig config = DanmakuSettingConfig.getInstance().getShowConfigByCid(invoker.getCid());
            if (config != null && DanmakuSPUtils.shouldShowBlockLevelHint()) {
                if (config.getHotLevel() < 2) {
                    String tip = container.getContext().getString(R.string.danmaku_block_level_tips);
                    String highlight = container.getContext().getString(R.string.danmaku_block_level_tips_highlight);
                    invoker.isDownLoadVideo();
                    showTips(tip, highlight, new DanmakuHorizontalTipsView.OnTipClickListener() {
                        @Override
                        public void onClick() {
                            // The level is read from the config at tap time, so 0 becomes 1 and 1
                            // becomes 2; it is applied to the filter and saved as "hot_level".
                            int level = config.getHotLevel() + 1;
                            hotFilter.setData(level);
                            DanmakuSettingConfig.getInstance().saveIntSetting(container.getContext(), "hot_level", level);
                            String changed = container.getContext().getString(R.string.danmaku_block_level_changed);
                            showTips(changed, "", null);
                            DanmakuPingbackHelper.sendMcntDetailPingback(DanmakuPingbackHelper.getPlaySourceTag(invoker),
                                    "popfilter_toast", "popfilter_toastclick", "" + level,
                                    "" + invoker.getCid(), invoker.getAlbumId(), invoker.getTvId());
                        }
                    });
                    DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(invoker), "popfilter_toast", "",
                            "" + config.getHotLevel(), "" + invoker.getCid(), invoker.getAlbumId(), invoker.getTvId());
                }
                // Marked as shown even when the level was already 2 or higher, so the hint is used
                // up either way.
                DanmakuSPUtils.markBlockLevelHintShown();
            }
        }
    }

    /**
     * 释放所有资源
     */
    @Override
    public void release() {
        // Everything runs under the lock, so renderer callbacks see either a live context or a
        // null one. The renderer and context are nulled, which turns the guarded methods into
        // no-ops; with the exposure switch on, the last block ids are sent and the cycle is
        // stopped.
        DebugLog.logLifeCycle("QiyiDanmakuView", "release danmaku view");
        synchronized (lock) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "release danmaku view");

            monitorHandler.removeCallbacks(monitorTask);
            danmakuPlayer = null;
            if (danmakuRenderer != null) {
                danmakuRenderer.release();
                danmakuRenderer = null;
            }
            if (danmakuContext != null) {
                danmakuContext.resetFilters();
                danmakuContext = null;
            }

            displayStarted = false;
            isReady = false;
            tipsShowing = false;
            container.removeCallbacks(sizeTask);
            container.removeCallbacks(hideTipsTask);

            if (layoutChangeListener != null) {
                container.removeOnLayoutChangeListener(layoutChangeListener);
            }

            // Removes the process-wide logger installed in initRenderer.
            LogUtil2.setLogger(null);

            if (DanmakuSPUtils.isSwitchExposureOn()) {
                sendBlockPingback();
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(displayTask);
                }
            }

            guidedAttitudes.clear();
            lastSecond = -1;
        }
    }

    @Override
    public IDanmakuInvoker getInvoker() {
        return invoker;
    }

    @Override
    public boolean isLoaded() {
        // Reports isReady, which is true only after the renderer's onEnd and before release.
        return isReady;
    }

    /**
     * @param listener 处理点击事件
     */
    @Override
    public void setOnDanmakuClickListener(DanmakuView2.OnDanmakuClickListener listener) {
        if (danmakuRenderer != null) {
            danmakuRenderer.setOnDanmakuClickListener(listener);
        }
    }

    @Override
    public boolean isDanmakuEnabled() {
        if (bizController != null && bizController.getPotentHandler() != null) {
            return bizController.getPotentHandler().isShowing();
        }

        return false;
    }

    /**
     * While the potent feature is showing, it passes the position to the potent handler; when it
     * is not showing and text is non-empty, a guide is shown, but only in a viewport mode other
     * than 0.
     */
    @Override
    public void addSendSysDanmaku(int type, int textSize, boolean isFirstAdd, String text) {
        if (bizController != null && bizController.getPotentHandler() != null && isDanmakuEnabled()) {
            bizController.getPotentHandler().setPosition(type, textSize, isFirstAdd);
        }
        if (!TextUtils.isEmpty(text) && !isDanmakuEnabled()) {
            if (bizController != null && bizController.getGuideController() != null && invoker.getPlayViewportMode() != 0) {
                bizController.getGuideController().showGuide(0, text);
            }
        }
    }

    public boolean isPaused() {
        // False after release, because the renderer is null.
        return danmakuRenderer != null && danmakuRenderer.isPaused();
    }

    /** Draws the danmaku now rather than at its time (used while the renderer is paused). */
    public void drawDanmakuImmediately(BaseDanmaku danmaku) {
        if (danmakuRenderer != null) {
            danmakuRenderer.addDanmakuImmediately(danmaku);
        }
    }

    @Override
    public void syncPosition() {
        // Moves the renderer to the player's current position; it needs a live renderer.
        danmakuRenderer.showAt(invoker.getCurrentPosition());
    }

    /**
     * Keeps the container at its current size and records it first, sets invoker, then builds the
     * renderer with the given type unchanged; viewType stays 1 and userType stays null here.
     * Config is applied only when init is true.
     */
    public QiyiDanmakuView(@NonNull RelativeLayout parent, DanmakuPlayerInfo invoker, int defaultType, boolean init) {
        DanmakuLogReporter.keepLogToFeedBackFile(TAG, "onCreate with 4 params");

        container = parent.findViewById(R.id.danmaku_show_container);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        originalWidth = lp.width;
        originalHeight = lp.height;

        this.invoker = invoker;

        initRenderer(defaultType);

        if (init) {
            applyConfig();
        }
    }

    public QiyiDanmakuView(@NonNull RelativeLayout parent, DanmakuPlayerInfo invoker, int defaultType, DanmakuUserEnum userType, boolean liveFlag) {
        this.userType = userType;
        this.liveFlag = liveFlag;
        // The static flag changes StyleProvider2's result for every instance, not just this one.
        isVerticalSmallVideo = userType != null && userType == DanmakuUserEnum.VERTICAL_SMALL_VIDEO;
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "onCreate with 3 params");

        // Out-of-range types fall back to 1, for example 7 becomes 1; immersion mode then forces
        // 3, and an open GL switch turns 1 into 4.
        if(defaultType < 1 || defaultType > 4) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "input danmukaViewType is " + defaultType);
            defaultType = 1;
        }

        if(ImmersionUtils.isEnabled(QyContext.getAppContext())) {
            DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "change danmukaViewType to  T_NORMAL");
            defaultType = 3;
        }

        DanmakuCloudControl.SwitchStatesEnum switchStatesEnum = CloudControlCollection.GL_SWITCH.getState();
        if (switchStatesEnum == DanmakuCloudControl.SwitchStatesEnum.OPEN
                && defaultType == 1) {
            defaultType = 4;
        }

        viewType = defaultType;
        initView(parent, invoker, defaultType);
    }

    /**
     * The sizes are recorded after applyConfig, and the container is then shrunk to 1x1 until
     * onEnd's prepareRenderer restores them.
     */
    private void initView(@NonNull RelativeLayout parent, DanmakuPlayerInfo invoker, int defaultType) {
        DanmakuLogReporter.keepLogToFeedBackFile("[danmaku][init]", "init danmaku render lib with type:%d", defaultType);

        container = parent.findViewById(R.id.danmaku_show_container);

        this.invoker = invoker;

        initRenderer(defaultType);

        applyConfig();

        ViewGroup.LayoutParams lp = container.getLayoutParams();
        originalWidth = lp.width;
        originalHeight = lp.height;

        setRange(1, 1);
    }

    @Override
    public void removeDanmakuClickListener() {
        DanmakuLogReporter.keepLogToFeedBackFile(TAG, "removeDanmakuClickListener");
        if (danmakuRenderer != null) {
            danmakuRenderer.removeDanmakuClickListener();
        }
    }

    /**
     * Keeps a DanmakuMaskManager for the outline-area setting, then posts sizeTask so the measured
     * size is read after layout.
     */
    @Override
    public void setDanmakuMask(IDanmakuMask mask) {
        if (mask instanceof DanmakuMaskManager) {
            this.danmakuMaskManager = (DanmakuMaskManager) mask;
        }
        danmakuRenderer.setDanmakuMask(mask);

        sizeTask = new Runnable() {
            @Override
            public void run() {
                if (danmakuRenderer != null) {
                    playerWidth = container.getMeasuredWidth();
                    // Note the renderer takes height before width.
                    danmakuRenderer.setPlayerSize(container.getMeasuredHeight(), container.getMeasuredWidth());
                    playerSizeSet = true;
                }
            }
        };

        container.post(sizeTask);
    }

    @Override
    public void setDanmakuPathListener(IDanmakuPathListener listener) {
        danmakuRenderer.setDanmakuPathListener(listener);
    }

    /**
     * @return 当前的弹幕数据
     */
    @Override
    public DanmakuList getDanmakuModel() {
        // Null until the renderer's first onDanmakusAdded callback.
        return danmakuCollection;
    }

    @Override
    public DanmakuContext getDanmakuContext() {
        return danmakuContext;
    }

    /**
     * The context's display mode and the screen size that it lays the danmaku out in, until the
     * renderer measures the view.
     */
    public void setDisplayParams(int displayMode, int screenWidth, int screenHeight) {
        danmakuContext.setDisplayMode(displayMode);
        danmakuContext.setScreenSize(screenWidth, screenHeight);
    }

    private void resetDanmakuTimes() {
        // Display status 0 lets each recorded system danmaku be shown again after a seek.
        for (ExtendedDanmaku systemDanmaku : systemDanmakus) {
            systemDanmaku.setDisplayStatus(0);
        }
    }

    private BaseDanmaku createDanmakuFromModel(ExtendedDanmakuInfo info) {
        return createSystemDanmaku(info);
    }

    /**
     * ExtendedDanmakuInfo goes to the system builder. Otherwise a theme wins over an avatar, count
     * 70 picks the styled builder and anything else the coloured one; the builders return null on
     * empty text or after release.
     */
    @Nullable
    private BaseDanmaku createDanmaku(DanmakuInfo info) {
        if (info instanceof ExtendedDanmakuInfo) {
            return createDanmakuFromModel((ExtendedDanmakuInfo) info);
        }

        BaseDanmaku danmaku;

        if (info.getTheme() != null) {
            // Theme items are forced to count 5, so their subtype becomes 5, which onDanmakuShown
            // reports as a theme danmaku; spannable content is dropped.
            info.setCount(5);
            info.setSpannableContent(null);
            String head = info.getTheme().getHead();
            String color = info.getTheme().getMiddle();
            String tail = info.getTheme().getTail();
            danmaku = createThemeDanmaku(info.getTag(), info.getState(), info.getContent(), head, color, tail);
        } else if (info.getAvatar() != null) {
            danmaku = createAvatarDanmaku(info.getTag(), info.getIndex(), info.getContent(), info.getAvatar().getPic(), info.getAvatar().getName(),
                    info.getState());
        } else if (info.getCount() == 70) {
            // Count 70 uses the styled builder, which sets no border.
            danmaku = createStyledDanmaku(info.getTag(), info.getContent(), info.getState());

        } else {
            danmaku = createColoredDanmaku(info.getTag(), info.getIndex(), info.getContent(), info.getState());
        }

        if (danmaku != null) {
            // Rank becomes the line count and count becomes the subtype, so the count decides
            // which pingback branch the item falls into later.
            danmaku.setLineCount(info.getRank());
            danmaku.setSubType(info.getCount());
            if (!TextUtils.isEmpty(info.getLinkUrl())) {
                danmaku.setUserName(info.getLinkUrl());
            }

            if (!TextUtils.isEmpty(info.getNickname())) {
                danmaku.setSummary(info.getNickname());
            }

            if (info.getExtra() != null) {
                danmaku.setUserData(info.getExtra());
            }

            danmaku.setLinkUrl(info.getExtraInfo());
            // An empty danmaku id is filled with the passport avatar value.
            if (TextUtils.isEmpty(danmaku.getDanmakuId())) {
                danmaku.setDanmakuId(PassportUtils.getPassportAvatar());
            }

            danmaku.isAnimating = true;
            danmaku.setSpannableText(info.getSpannableContent());
            // isCached, copied from the info's selected flag, makes addDanmaku use the immediate
            // add path.
            danmaku.isCached = info.isSelected();
        }

        return danmaku;
    }

    /**
     * Pins the item with gravity 1 and starts it 200 ms after the later of player and renderer
     * time. Text size is density times 16, so density 3 gives 48, and a bordered item then gets
     * padding 48 / 8 = 6. A null auth cookie is stored as "".
     */
    private BaseDanmaku decorateDanmaku(BaseDanmaku danmaku) {
        danmaku.gravity = 1;
        danmaku.setStartTime(Math.max(invoker.getCurrentPosition(), danmakuRenderer.getCurrentTime()) + 200L);
        danmaku.textSize = danmakuContext.getDisplayer().getDensity() * 16f;

        if (danmaku.borderWidth != 0) {
            danmaku.padding = (int) (danmaku.getTextSize() / 8.0f);
        }

        danmaku.rotation = 0x99000000;
        String cookie = PassportUtils.getPassportAuthCookie();
        danmaku.authCookie = cookie == null ? "" : cookie;
        return danmaku;
    }

    /**
     * Replies of top or low-priority type fall back to type 0 so they use ordinary tracks; the
     * pinning is carried by gravity, set in onDanmakuAdded.
     */
    private void normalizeTrack(BaseDanmaku danmaku) {
        if (danmaku.getParent() != null && (BulletTypes.isTopType(danmaku.type) || BulletTypes.isLowPriorityType(danmaku.type))) {
            danmaku.setType(0);
        }
    }

    /**
     * Joins the collected labels with commas and drops the trailing comma, so "a" and "b" send
     * "a,b" in the set's own order; the set is cleared under the lock. Without labels or an
     * invoker, only a debug line is logged.
     */
    @Override
    public void sendBlockPingback() {
        if (!BaseCollectionUtils.isEmpty(blockDanmakuIds)) {
            IDanmakuInvoker currentInvoker = invoker;
            if (currentInvoker != null) {
                String playSourceTag = currentInvoker.isDownLoadVideo() ? "dlplay" : "full_ply";
                synchronized (lock) {
                    StringBuilder builder = new StringBuilder();
                    for (String id : blockDanmakuIds) {
                        builder.append(id);
                        builder.append(",");
                    }
                    blockDanmakuIds.clear();
                    if (builder.length() > 0) {
                        DanmakuPingbackHelper.sendPlayFullPingback(playSourceTag, "block-danmu", "",
                                builder.substring(0, builder.length() - 1), "" + invoker.getCid(), invoker.getAlbumId(),
                                invoker.getTvId());
                    }
                    return;
                }
            }
        }
        DanmakuLog.debug(TAG, "mDanmakuIds is empty");
    }

    @Override
    public void rebuild() {
        DanmakuLog.debug(TAG, "startDanmakuDisplayTask start");
        if (mainHandler != null) {
            mainHandler.removeCallbacks(displayTask);
            mainHandler.postDelayed(displayTask, 600000L);
        }
    }

    @Override
    public void setPlayerSize(int height, int width) {
        if (danmakuRenderer != null) {
            danmakuRenderer.setPlayerSize(height, width);
        }
    }

    @Override
    public void setMultiWindowMode(boolean multiWinMode) {
        danmakuRenderer.setMultiWindowMode(multiWinMode);
    }

    public void sendDanmakuEvent(@NonNull BaseDanmaku danmaku) {
        if (bizController != null && bizController.getPanelController() != null) {
            bizController.getPanelController().addDanmakuItem(danmaku);

        }
    }

    /**
     * Forwards time to renderer and statistics; with guides enabled it checks attitudes once per
     * whole second, so 12345 ms and 12900 ms both map to second 12 and only the first triggers a
     * check.
     */
    @Override
    public void updatePosition(int position) {
        if (danmakuRenderer != null) {
            danmakuRenderer.updateTime(Long.valueOf(position));
        }
        if (renderStatistics != null) {
            renderStatistics.updatePosition(position);
        }
        if (GuideUtils.isGuideEnabled(QyContext.getAppContext())) {
            int second = position / 1000;
            if (lastSecond != second) {
                lastSecond = second;
                addHighAttitudeSystemGuide(second, (long) position);
            }
        }
    }

    /**
     * A null position does nothing. A paused renderer is resumed first; the spoiler guide is added
     * once when a spoiler key exists, then the renderer starts and monitoring resumes.
     */
    @Override
    public void start(Long position) {
        DanmakuLogReporter.keepLogToFeedBackFile(TAG, "start position %d", position);
        if (position != null) {
            if (danmakuRenderer != null) {
                if (danmakuRenderer.isPaused()) {
                    DanmakuLog.info(TAG, " current danmaku paused, reusme and start.");
                    danmakuRenderer.resume(position);
                }
                DanmakuLog.info(TAG, "start, position:%s", StringUtils.formatTime((int) position.longValue()));
                if (!spoilerGuideShown && !TextUtils.isEmpty(getSpoilerKey())) {
                    addSpoilerSystemGuide(getSpoilerKey(), position.longValue());
                }
                danmakuRenderer.start(position);
                startMonitor();
            }
        }
    }

    /**
     * A paused renderer is resumed even before the view is ready; the system danmaku reset and
     * renderer seek run only once ready, while statistics are told of every seek.
     */
    @Override
    public void seekTo(Long positionMs) {
        DanmakuLogReporter.keepLogToFeedBackFile(TAG, "seek to position %d", positionMs);
        if (danmakuRenderer != null && danmakuRenderer.isPaused()) {
            DanmakuLog.info(TAG, " current danmaku paused, reusme and start.");
            danmakuRenderer.resume(positionMs);
        }

        if (isReady) {
            DanmakuLog.info(TAG, "seekTo, position:%s", StringUtils.formatTime((int) (long) positionMs));
            resetDanmakuTimes();

            danmakuRenderer.seekTo(positionMs);
        }

        if (renderStatistics != null) {
            renderStatistics.onSeek();
        }
    }

    @Override
    public void refreshDanmaku(BaseDanmaku danmaku) {
        if (danmakuRenderer != null) {
            danmakuRenderer.refreshDanmaku(danmaku);
        }
    }

    @Override
    public void updateSize(int height) {
        danmakuRenderer.updateSize(height);
    }

    @Override
    public boolean isShowing() {
        return danmakuRenderer != null && danmakuRenderer.isShowing();
    }

    /**
     * The panel controller hears about every built item. Before onEnd the raw info is queued and
     * converted later; once ready, items are decorated and added, immediately when isCached is
     * set, and a null result is reported as an error.
     */
    @Override
    public void addDanmaku(DanmakuInfo info) {
        if (danmakuRenderer != null && info != null) {
            BaseDanmaku danmaku = createDanmaku(info);
            if (danmaku != null) {
                sendDanmakuEvent(danmaku);
            }
            if (isReady) {
                if (danmaku != null) {
                    decorateDanmaku(danmaku);
                    if (danmaku.isCached) {
                        danmakuRenderer.addDanmakuImmediately(danmaku);
                    } else {
                        danmakuRenderer.addDanmaku(danmaku);
                    }
                } else {
                    DanmakuLogReporter.reportBizError(new NullPointerException("create danmaku error"),
                            String.format(Locale.CHINA, "danmu config %d, %s", info.getState(), info.getTag()));
                }
            } else {
                if (pendingDanmakus == null) {
                    pendingDanmakus = new ArrayList<>();
                }
                pendingDanmakus.add(info);
            }
        }
    }

    @Override
    public void setTipsState(boolean state) {
        if (horizontalTipsView != null) {
            horizontalTipsView.update(state);
        }
    }

    /**
     * The colour string is read as hex with full alpha forced, so "FF0000" becomes 0xFFFF0000; an
     * invalid string makes parseInt throw. The category comes from the type, and null is returned
     * when the factory gives none or the renderer is released.
     */
    @Nullable
    private BaseDanmaku createColoredDanmaku(String text, int index, String color, int type) {
        DanmakuLog.info(TAG, "add a danmaku , content:%s", text);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        BaseDanmaku danmaku = danmakuContext.config.createDanmaku(BulletTypes.getCategory(type), danmakuContext);
        if (danmaku != null && danmakuRenderer != null) {
            danmaku.type = type;
            danmaku.displayText = text;
            danmaku.setTextStyle(TextStyleRegistry.getInstance().getStyle(Integer.parseInt(color, 16) | 0xff000000));
            danmaku.setBorder(danmaku.getTextStyle().getTextColor(), 2, 1426063360);
            danmaku.setPriority(50);
            danmaku.setPriority(50);
            decorateDanmaku(danmaku);
            return danmaku;
        }
        return null;
    }

    /**
     * Same as the coloured builder but without a border.
     */
    @Nullable
    private BaseDanmaku createStyledDanmaku(String text, String color, int type) {
        DanmakuLog.info(TAG, "add a danmaku , content:%s", text);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        BaseDanmaku danmaku = danmakuContext.config.createDanmaku(BulletTypes.getCategory(type), danmakuContext);
        if (danmaku != null && danmakuRenderer != null) {
            danmaku.type = type;
            danmaku.displayText = text;
            danmaku.setTextStyle(TextStyleRegistry.getInstance().getStyle(Integer.parseInt(color, 16) | 0xff000000));
            danmaku.setPriority(50);
            danmaku.setPriority(50);
            decorateDanmaku(danmaku);
            return danmaku;
        }
        return null;
    }

    /**
     * The display text is a fixed prefix followed by the name, a colon and the text; the plain
     * text is also set separately, and the name and picture are stored for the renderer.
     */
    @Nullable
    private BaseDanmaku createAvatarDanmaku(String text, int index, String color, String pic, String name, int type) {
        DanmakuLog.info("[danmaku][avatar]", "add avatar danmaku , content:%s", text);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        BaseDanmaku danmaku = danmakuContext.config.createDanmaku(BulletTypes.getCategory(type), danmakuContext);
        if (danmaku != null && danmakuRenderer != null) {
            danmaku.type = type;
            String displayText = "\u5934\u50cf " + name + ":" + text;
            SpannableString spannable = new SpannableString(displayText);
            danmaku.setUserName(name);
            danmaku.setAvatarUrl(pic);
            danmaku.displayText = spannable;
            danmaku.setTextStyle(TextStyleRegistry.getInstance().getStyle(Integer.parseInt(color, 16) | 0xff000000));
            danmaku.setPriority(50);
            danmaku.setBorder(danmaku.getTextStyle().getTextColor(), 2, 419430400);
            danmaku.setText(text);
            decorateDanmaku(danmaku);
            return danmaku;
        }
        return null;
    }

    /**
     * The three theme parts go into a DanmakuProperties attachment as text, hint and tip; the
     * caller passes the info's state as the type.
     */
    @Nullable
    private BaseDanmaku createThemeDanmaku(String text, int type, String color, String head, String middle, String tail) {
        DanmakuLog.info("[danmaku][avatar]", "add theme danmaku , content:%s", text);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        BaseDanmaku danmaku = danmakuContext.config.createDanmaku(BulletTypes.getCategory(type), danmakuContext);
        if (danmaku != null && danmakuRenderer != null) {
            danmaku.type = type;
            DanmakuProperties properties = new DanmakuProperties();
            properties.setText(head);
            properties.setHint(middle);
            properties.setTip(tail);
            danmaku.setAttachment(properties);
            danmaku.displayText = text;
            danmaku.setTextStyle(TextStyleRegistry.getInstance().getStyle(Integer.parseInt(color, 16) | 0xff000000));
            danmaku.setText(text);
            danmaku.setPriority(50);
            danmaku.setPriority(50);
            decorateDanmaku(danmaku);
            return danmaku;
        }
        return null;
    }

    /**
     * Creates category 8 and casts it to ExtendedDanmaku, with a sender id of "bot_" plus the
     * current time in milliseconds; each one is recorded in systemDanmakus. Empty text, a null
     * context or a released renderer give null.
     */
    @Nullable
    private BaseDanmaku createSystemDanmaku(ExtendedDanmakuInfo info) {
        DanmakuLog.info("[danmaku][system]", "add a system danmaku , content:%s", info.getTag());
        if (!TextUtils.isEmpty(info.getTag())) {
            DanmakuContext context = danmakuContext;
            if (context != null) {
                ExtendedDanmaku danmaku = (ExtendedDanmaku) context.config.createDanmaku(8, context);
                if (danmaku != null && danmakuRenderer != null) {
                    danmaku.isCached = info.isSelected();
                    danmaku.setSenderId("bot_" + System.currentTimeMillis());
                    danmaku.displayText = info.getTag();
                    danmaku.textColor = info.getContent();
                    // The renderer's bubble fields: background colour, icon image, the button's text
                    // before a tap and the page its tap opens (a rank danmaku's button: author, color).
                    danmaku.subtitle2 = info.getBackground();
                    danmaku.imageUrl = info.getAvatarUrl();
                    danmaku.setDefaultText(info.getAuthor());
                    danmaku.title4 = info.getColor();
                    danmaku.userData = info.getExtra();
                    danmaku.setSpannableText(info.getSpannableContent());
                    danmaku.setDisplayStatus(0);
                    systemDanmakus.add(danmaku);
                    DanmakuLog.debug("[danmaku][system]", "add system %s", danmaku.displayText);
                    return danmaku;
                }
            }
        }
        return null;
    }

    /** The scroll speed mode the next speed setting is applied with. */
    public void setSpeedType(int speedType) {
        scrollSpeedMode = speedType;
    }

    @Override
    public void setRenderFlag(int flag) {
        if (danmakuRenderer != null) {
            danmakuRenderer.setRenderFlag(flag);
        }
    }

    /**
     * Each flag is tested independently, so one setting can change several properties at once; the
     * pants-emoji block is re-applied on every call.
     */
    @Override
    public void onShowSettingChanged(DanmakuShowSetting setting) {
        if (setting != null && danmakuContext != null) {
            if (setting.containType(1)) {
                float transparency = setting.getTransparency() / 100.0F;
                DanmakuLog.info(TAG, "onShowSettingChanged >> TYPE_TRANSPARENCY, percent:%f", transparency);
                danmakuContext.setTransparency(transparency);
            }
            if (setting.containType(2)) {
                // Font changes are clamped the same way as in applyConfig and refresh row counts,
                // because track height depends on the font.
                int textSize = clampFont(setting.getFont());
                DanmakuLogReporter.keepLogToFeedBackFile(TAG,
                        "onShowSettingChanged >> TYPE_FONT,isMultiView:%s, font:%s", String.valueOf(invoker.isInScreamNightMultiViewMode()),
                        String.valueOf(setting.getFont()));
                if (invoker.isInScreamNightMultiViewMode()) {
                    danmakuContext.setTextSize(MultiViewTrackHeight.findFontSize(textSize), (float) MultiViewTrackHeight.findHeight(textSize));
                } else {
                    danmakuContext.setTextSize(textSize, (float) LocalTrackHeight.findHeight(textSize));
                }
                updateRowCounts();
            }
            if (setting.containType(4)) {
                // Same division by four levels as applyConfig, so speed 3 gives 0.75.
                float scrollFactor = setting.getSpeed() * 1.0F / 4.0F;
                DanmakuLog.info(TAG, "onShowSettingChanged >> TYPE_SPEED, speed:%s",
                        String.valueOf(setting.getSpeed()));
                danmakuContext.setScrollSpeedFactor(scrollFactor, scrollSpeedMode);
            }
            if (setting.containType(8)) {
                updateRowCounts();
            }
            if (setting.containType(32768)) {
                hotFilter.setData(setting.getHotLevel());
            }
            if (setting.containType(32)) {
                boolean blockColours = setting.isBlockColours();
                DanmakuLog.info(TAG, "onShowSettingChanged >> TYPE_COLOURS, blockColours:%b", blockColours);
                if (blockColours) {
                    danmakuContext.setColorWhiteList(new Integer[]{-1});
                } else {
                    danmakuContext.setColorWhiteList(new Integer[0]);
                }
            }
            if (setting.containType(64)) {
                boolean blockSpoilerDanmaku = setting.isBlockSpoilerDanmaku();
                DanmakuLog.info(TAG, "onShowSettingChanged >> TYPE_SPOILER, blockSpoiler:%b", blockSpoilerDanmaku);
                spoilerFilter.setData(blockSpoilerDanmaku);
            }
            if (setting.containType(8192)) {
                themeFilter.setData(setting.isBlockTheme());
            }
            if (setting.containType(128)) {
                List<String> keywords = setting.getKeywords();
                // A null keyword list leaves the current keywords unchanged.
                if (keywords != null) {
                    StringBuilder builder = new StringBuilder();
                    for (String keyword : keywords) {
                        builder.append(keyword);
                    }
                    DanmakuLog.info(TAG, "onShowSettingChanged >> TYPE_KEYWORDS, blockKeywords:%s", builder);
                    danmakuContext.setKeywords(keywords);
                }
            }
            if (setting.containType(1024)) {
                boolean blockTopDanmaku = setting.isBlockTopDanmaku();
                danmakuContext.setBlockTop(blockTopDanmaku);
            }
            if (setting.containType(2048)) {
                boolean blockBottomDanmaku = setting.isBlockBottomDanmaku();
                danmakuContext.setBlockBottom(blockBottomDanmaku);
            }
            danmakuContext.blockPantsEmoji();
            if (setting.containType(16)) {
                boolean blockDanmakuInSubtitleArea = setting.isBlockDanmakuInSubtitleArea();
                DanmakuLog.info(TAG, "onShowSettingChanged >> TYPE_BLOCK_DANMAKU_IN_SUTITLE_AREA, block:%b",
                        blockDanmakuInSubtitleArea);
                // Blocking the subtitle area changes the usable height, so row counts are
                // recomputed afterwards.
                danmakuRenderer.setSubtitleAreaBlocked(blockDanmakuInSubtitleArea);
                updateRowCounts();
            }
            if (setting.containType(4096)) {
                boolean blockDanmakuInOutlineArea = setting.isBlockDanmakuInOutlineArea();
                // Applied only when setDanmakuMask received a DanmakuMaskManager.
                if (danmakuMaskManager != null) {
                    danmakuMaskManager.setMaskEnabled(blockDanmakuInOutlineArea);
                }
            }
            if (setting.containType(512)) {
                boolean blockSystemDanmaku = setting.isBlockSystemDanmaku();
                DanmakuLog.info(TAG, "onShowSettingChanged >> TYPE_SYSTEM, blockSystem:%b", blockSystemDanmaku);
                danmakuContext.setBlockSystem(blockSystemDanmaku);
            }
        }
    }

    @Override
    public void setDanmakuPlayer(DanmakuPlayer danmakuPlayer) {
        this.danmakuPlayer = danmakuPlayer;
    }

    @Override
    public void setInvoker(DanmakuPlayerInfo invoker) {
        this.invoker = invoker;
    }

    @Override
    public void setBizController(DanmakuBizController bizController) {
        this.bizController = bizController;
    }

    @Override
    public void setSystemDanmakuPresenter(SystemDanmakuPresenter presenter) {
        this.systemDanmakuPresenter = presenter;
    }

    @Override
    public void setFilterTypes(int... types) {
        if (danmakuRenderer != null) {
            danmakuRenderer.setTypeFilter(types);
        }
    }

    @Override
    public void setViewTypeListener(ViewTypeListener listener) {
        // The listener is told the current view type immediately on registration.
        viewTypeListener = listener;
        if (listener != null) {
            listener.onViewTypeChanged(viewType);
        }
    }

    @Override
    public void applyDanmakuStyle(BaseDanmaku danmaku) {
        danmakuEventHandler.applyStyle(danmaku);
        refreshDanmaku(danmaku);
        handleDanmakuShown(danmaku);
    }

    /**
     * Forwards the renderer's capture result; a null callback makes both outcomes a no-op.
     */
    @Override
    public void capture(final ICaptureCallback callback) {
        danmakuRenderer.capture(new CaptureCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (callback != null) {
                    callback.onSuccess(bitmap);
                }
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        });
    }

    @Override
    public boolean isTimeLoaded(long time) {
        if (danmakuRenderer == null) {
            return false;
        }
        return danmakuRenderer.hasDanmakuAt(time);
    }

    /**
     * Uses the second both as the map key and as the attitude passed for the text; a guide is
     * added and a show pingback sent only when text exists and that second was not guided before.
     */
    private void addHighAttitudeSystemGuide(int second, long position) {
        if (BaseCollectionUtils.isEmpty(getAttitudeMap())) {
            return;
        }
        Map<Integer, Map<Integer, Long>> attitudeMap = getAttitudeMap();
        if (attitudeMap.containsKey(second) && !guidedAttitudes.contains(second)) {
            DanmakuLog.debug(TAG, "addHighAttitudeSystemGuide start");
            String text = getHighAttitudeText(second);
            if (!TextUtils.isEmpty(text)) {
                addHighAttitudeDanmaku(text, position, attitudeMap.get(second));
                guidedAttitudes.add(second);
                IDanmakuInvoker currentInvoker = invoker;
                if (currentInvoker != null) {
                    PingbackHelper.sendBlockShowPingback(currentInvoker.isDownLoadVideo() ? "dlplay" : "full_ply", "dmt_expression", "",
                            invoker.getTvId());
                }
            }
        }
    }

    /**
     * System type 18 with the second's time map; decorateDanmaku runs before the start time is
     * overwritten with position plus 100 ms.
     */
    private void addHighAttitudeDanmaku(String text, long position, Map<Integer, Long> attitudeTimes) {
        ExtendedDanmakuInfo info = new ExtendedDanmakuInfo();
        info.setSystemFlag(true);
        info.setAvatarUrl("");
        info.setTag(text);
        info.setBackground("#7F000000");
        info.setContent("#FFFFFF");
        info.setSpannableContent(DanmakuSpannables.buildAttitudeText(text));
        ExtendedDanmaku danmaku = (ExtendedDanmaku) createDanmaku(info);
        if (danmaku != null && danmakuRenderer != null) {
            danmaku.setSystemType(18);
            danmaku.setTimeMap(attitudeTimes);
            danmaku.setInteractive(true);
            decorateDanmaku(danmaku);
            danmaku.setStartTime(position + 100L);
            danmakuRenderer.addDanmaku(danmaku);
        }
    }

    /**
     * The spoiler key is the shown text; the item is non-interactive, has system type 101 and
     * starts 100 ms after the given position, and the flag is set only once it is added.
     */
    private void addSpoilerSystemGuide(String spoilerKey, long position) {
        DanmakuLog.info(TAG, "addSpoilerSystemGuide start");
        ExtendedDanmakuInfo info = new ExtendedDanmakuInfo();
        info.setSystemFlag(true);
        info.setAvatarUrl("");
        info.setTag(spoilerKey);
        info.setBackground("#7F000000");
        info.setContent("#FFFFFF");
        BaseDanmaku danmaku = (ExtendedDanmaku) createDanmaku(info);
        if (danmaku != null && danmakuRenderer != null) {
            danmaku.setInteractive(false);
            decorateDanmaku(danmaku);
            ExtendedDanmaku systemDanmaku = (ExtendedDanmaku) danmaku;
            systemDanmaku.setSystemType(101);
            systemDanmaku.setSenderId("bot_spolier");
            systemDanmaku.setStartTime(position + 100L);
            danmakuRenderer.addDanmaku(systemDanmaku);
            spoilerGuideShown = true;
            DanmakuLog.info(TAG, "addSpoilerSystemGuide end, %s", systemDanmaku.toString());
        }
    }

    /**
     * Limits font size to 16..26: 12 becomes 16, 30 becomes 26 and 20 stays 20.
     */
    private int clampFont(int font) {
        if (font < 16) {
            return 16;
        }
        if (font > 26) {
            return 26;
        }
        return font;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // With touch disabled it returns false without consulting the renderer.
        return !touchEnabled ? touchEnabled : danmakuRenderer.onTouchEvent(e);
    }

    /**
     * Style strategy set on the renderer in initRenderer; while the static vertical-small-video
     * flag is set, every colour maps to the style for -1.
     */
    public static class StyleProvider2 implements DanmakuStyleStrategy {
        @Override
        public TextStyle getTextStyle(int color) {
            if (QiyiDanmakuView.isVerticalSmallVideo) {
                return TextStyleRegistry.getInstance().getStyle(-1);
            }
            return TextStyleRegistry.getInstance().getStyle(color);
        }
    }

    /**
     * Source-retention marker annotation with no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DANMAKU_VIEW_TYPE {}

}
