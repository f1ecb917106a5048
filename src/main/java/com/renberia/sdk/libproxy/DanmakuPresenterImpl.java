/*
 * Implements DanmakuPresenter around one DanmakuView2 and one DanmakuFetcher. attachContext must
 * run first: it stores the DanmakuContext and draw callback, finds or builds the view in the
 * container, applies default display settings, then creates a CacheFetchHandler when prefetch is
 * enabled and a DanmakuFetchHandler otherwise, handing either this presenter. Most later calls
 * forward to the view, while show, showAt, resume, seekTo and setVisible route through syncState
 * to the fetcher. release nulls the view and context; capture, isShowing, invalidateDanmaku, stop
 * and release check for that.
 */
package com.renberia.sdk.libproxy;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renberia.sdk.displayconfig.DanmakuDisplaySettings;
import com.renberia.sdk.displayconfig.DanmakuStyleManager;
import com.renberia.sdk.displayconfig.DanmakuStyleStrategy;
import com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig.LocalTrackHeight;
import com.example.sdklibrary.R;
import com.velreren.danmaku.contract.contants.BulletTypes;
import com.velreren.danmaku.contract.contants.IDanmakuMask;
import com.velreren.danmaku.contract.contants.IDanmakuPathListener;
import com.velreren.danmaku.controller.DanmakuPerformanceMonitor;
import com.velreren.danmaku.controller.DanmakuView2;
import com.velreren.danmaku.controller.DrawHandler;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.parser.BaseDanmakuParser;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.velreren.danmaku.log.DanmakuFlags;
import com.velreren.danmaku.ui.widget.BulletGLSurfaceView;
import com.velreren.danmaku.ui.widget.CaptureCallback;
import com.velreren.danmaku.ui.widget.DanmakuGLSurfaceView;
import com.velreren.danmaku.ui.widget.DanmakuSurfaceView;
import com.velreren.danmaku.ui.widget.DanmakuTextureView;
import com.velreren.danmaku.ui.widget.DanmakuView;

import app.danmaku.player.VideoInfo;
import app.danmaku.fetch.CacheFetchHandler;
import app.danmaku.fetch.DanmakuFetchHandler;
import app.danmaku.fetch.DanmakuFetcher;
import app.danmaku.fetch.FetchConfig;

import java.util.HashMap;
import java.util.List;

public class DanmakuPresenterImpl implements DanmakuPresenter {
    /**
     * Set by attachContext and nulled by release; the runnable posted by updateTrackLimit checks
     * it because it may run after release.
     */
    private DanmakuContext danmakuContext;
    private DrawHandler.DrawCallback drawCallback;
    private VideoInfo playerInfo;
    private boolean belowStateBar;
    /**
     * Created at the end of attachContext; hide, hideWithoutClear, seekTo, syncState and
     * hasDanmakuAt use it unchecked, so they need attachContext to have run.
     */
    private DanmakuFetcher syncTask;
    private DanmakuView2 danmakuView;
    /**
     * invalidateDanmaku, stop and release synchronize on this, so release cannot null the view
     * between invalidateDanmaku's null check and its call.
     */
    private final Object lock = new Object();
    /**
     * Picks the view class in initView: 1 surface view, 2 texture view, 4 GL surface view, 5
     * bullet GL surface view, anything else the plain view.
     */
    private int viewType;
    private ViewGroup container;
    private int speedLevel;
    private FetchConfig capabilityProvider;
    private boolean multiWindowMode;
    private int renderFlag;


    public DanmakuPresenterImpl(Context appContext, int viewType, ViewGroup container,
                                FetchConfig capabilityProvider,
                                VideoInfo playerInfo,
                                boolean belowStateBar) {
        // This is a static field, so every DanmakuContext user sees the context of the most
        // recently built presenter. No view exists until attachContext.
        DanmakuContext.appContext=appContext;
        this.belowStateBar = belowStateBar;
        this.viewType = viewType;
        this.container = container;
        this.capabilityProvider = capabilityProvider;
        this.playerInfo = playerInfo;
    }

    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        danmakuView.addDanmaku(danmaku);
    }

    @Override
    public void addDanmakuImmediately(BaseDanmaku danmaku) {
        danmakuView.addDanmakuImmediately(danmaku);
    }

    @Override
    public void addDanmakus(DanmakuList danmakuList) {
        danmakuView.addDanmakus(danmakuList);
    }

    @Override
    public void setVisible(boolean showDanmaku) {
        // Passes a null position, so the fetcher gets visibility alone.
        syncState(showDanmaku, null);
    }

    @Override
    public void capture(CaptureCallback callback) {
        if (danmakuView != null) {
            danmakuView.capture(callback);
        }
    }

    @Override
    public void clear() {
        // Empties the view's stored and on-screen danmaku before clearing the fetcher; syncTask is
        // checked here, but the view is assumed to exist.
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "clear");
        danmakuView.removeAllDanmakus(true);
        danmakuView.clearDanmakusOnScreen();
        if (syncTask != null) {
            syncTask.clear();
        }
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        danmakuView.enableDanmakuDrawingCache(enable);
    }

    @Override
    public void enableHardwareAccelerated(boolean enable) {
        danmakuView.enableHardwareAccelerated(enable);
    }

    @Override
    public void enableNativeBitmap(boolean enable) {
        danmakuView.enableNativeBitmap(enable);
    }

    @Override
    public long getCurrentTime() {
        return danmakuView.getCurrentTime();
    }

    @Override
    public DanmakuPerformanceMonitor getPerformanceMonitor() {
        return danmakuView.getPerformanceMonitor();
    }

    @Override
    public void hide() {
        // Pausing before hiding stops the draw task first, and cancelling the fetch keeps new data
        // from arriving while hidden.
        danmakuView.pause();
        danmakuView.hide();
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "pause and hide");
        syncTask.cancel();
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku danmaku, boolean requestRender) {
        synchronized (lock) {
            if (danmakuView != null) {
                danmakuView.invalidateDanmaku(danmaku, requestRender);
            }
        }
    }

    @Override
    public boolean isPaused() {
        boolean isPaused=danmakuView.isPaused();
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "isPaused:%b", isPaused);
        return isPaused;
    }

    @Override
    public boolean isShowing() {
        // Returns false instead of throwing once release has nulled the view.
        boolean isShown=danmakuView == null ? false : danmakuView.isShown();
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "isShowing:%b", isShown);
        return isShown;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // False when the view has no touch helper, so the event stays available to other handlers.
        return danmakuView.getTouchHelper() != null &&
                danmakuView.getTouchHelper().onTouchEvent(event);
    }

    @Override
    public void pause() {
        // Keeps the view visible, unlike hide, but still cancels any fetch.
        danmakuView.pause();
        if (syncTask != null) {
            syncTask.cancel();
        }
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "pause");
    }

    /**
     * Stops drawing and fetching but keeps the view and context, unlike release.
     */
    @Override
    public void stop() {
        // Shares the lock with release, so stop never sees a view that release is tearing down.
        synchronized (lock) {
            if (danmakuView != null) {
                danmakuView.hideAndPauseDrawTask();
            }
            if (syncTask != null) {
                syncTask.cancel();
            }
        }
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "stop");
    }

    @Override
    public void setMultiWindowMode(boolean multiWindowMode) {
        this.multiWindowMode = multiWindowMode;
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "setMultiWindowMode %b", multiWindowMode);
    }

    @Override
    public void setRenderFlag(int flag) {
        this.renderFlag = flag;
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "setRenderFlag %d", flag);
    }

    @Override
    public void refreshDanmaku(BaseDanmaku danmaku) {
        danmakuView.refreshDanmaku(danmaku);
    }

    @Override
    public void release() {
        // Draw task is stopped before the view is released, and filters are reset before the
        // context reference is dropped. syncTask is cancelled but kept, so a later updateTime
        // still reaches it.
        synchronized (lock) {
            DanmakuFlags.debug("DanmakuSdkPresenterImpl", "release");
            if (danmakuView != null) {
                danmakuView.hideAndPauseDrawTask();
                danmakuView.release();
                danmakuView = null;
            }
            if (danmakuContext != null) {
                danmakuContext.resetFilters();
                danmakuContext = null;
            }
            if (syncTask != null) {
                syncTask.cancel();
            }
        }
    }

    @Override
    public void removeDanmakuClickListener() {
        danmakuView.removeDanmakuClickListener();
    }

    @Override
    public void seekTo(Long positionMs) {
        // When the fetcher lacks data for the position, for example seekTo(60000L) into an
        // unloaded range, the view is not seeked here and a visible fetch starts instead;
        // otherwise the view jumps directly.
        if (syncTask.needsFetch(positionMs)) {
            syncState(true, positionMs);
        } else {
            danmakuView.seekTo(positionMs);
        }
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "seekTo positionMs:" + positionMs + ";videoInfoTime:" + playerInfo.getCurrentPosition());
    }

    @Override
    public void setDanmakuMask(IDanmakuMask mask) {
        danmakuView.setDanmakuMask(mask);
    }

    @Override
    public void setDanmakuPathListener(IDanmakuPathListener callback) {
        danmakuView.setDanmakuPathListener(callback);
    }

    @Override
    public void setOnDanmakuClickListener(DanmakuView2.OnDanmakuClickListener l) {
        danmakuView.setOnDanmakuClickListener(l);
    }

    @Override
    public void setPlayerSize(int height, int width) {
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "setPlayerSize height:%d;width:%d", height, width);
        // Height comes first in both this signature and the view's.
        danmakuView.setPlayerSize(height, width);
    }

    @Override
    public void setTouchFlag(boolean enable) {
        danmakuView.setTouchFlag(enable);
    }

    @Override
    public void show(Long positionMs) {
        // Null only makes the view visible; a position also resumes the draw task from it. Either
        // way a visible fetch follows.
        if (positionMs == null) {
            danmakuView.show();
        } else {
            danmakuView.showAndResumeDrawTask(positionMs);
        }
        syncState(true, positionMs);
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "show positionMs:" + positionMs);
    }

    @Override
    public void showFPS(boolean show) {
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "showFPS %b", show);
        danmakuView.showFPS(show);
    }

    @Override
    public void updateSize(int newWidth) {
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "setPlayerSize type:%d", newWidth);
        danmakuView.updateSize(newWidth);
    }

    public void attachContext(DanmakuContext danmakuContext, DrawHandler.DrawCallback drawCallback) {
        // The context is stored before initView and applyDefaultSettings because applySettings
        // dereferences it without a check.
        this.danmakuContext = danmakuContext;
        this.drawCallback = drawCallback;
        // The view must exist before the defaults, since 16383 includes type 16 and
        // setSubtitleAreaBlocked reads the view's layout params.
        initView(this.viewType, drawCallback);
        // 应用默认弹幕展示配置
        applyDefaultSettings();
        // The fetcher is built last; applySettings never touches syncTask, so it being null during
        // the defaults is harmless.
        if (this.capabilityProvider != null && this.capabilityProvider.isPrefetchEnabled()) {
            syncTask = new CacheFetchHandler(danmakuContext, playerInfo, capabilityProvider, this);
        } else {
            syncTask = new DanmakuFetchHandler(danmakuContext,playerInfo,capabilityProvider,this);
        }
    }

    public DanmakuContext getDanmakuContext(){
        return danmakuContext;
    }

    /**
     * Starts the view without a position; start(null) lands here.
     */
    public void startDanmaku(){
        danmakuView.start();
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "start");
    }


    @Override
    public void setSubtitleAreaBlocked(boolean isShow) {
        // Height is taken from the screen, not the container. With blocking on, a 2000 px screen
        // gives 2000 * 8 / 10 = 1600 px; multiplying first keeps integer division exact enough,
        // 1999 gives 1599.
        ViewGroup.LayoutParams layoutParams = ((View) danmakuView).getLayoutParams();
        if (isShow) {
            layoutParams.height = DisplayUtils.getScreenHeight(container.getContext()) * 8 / 10;
        } else {
            layoutParams.height = DisplayUtils.getScreenHeight(container.getContext());
        }
        ((View) danmakuView).setLayoutParams(layoutParams);
        ((View) danmakuView).requestLayout();
    }

    @Override
    public void showAt(Long positionMs) {
        // Unlike show, this touches only the fetcher and leaves the view's visibility and draw
        // task as they are.
        syncState(true, positionMs);
    }

    @Override
    public void updateTime(Long currentTimeMs) {
        // The null check lets position ticks arrive before attachContext without failing.
        if (syncTask != null) {
            syncTask.onPositionChanged(currentTimeMs);
        }
    }

    public void syncState(boolean isVisible, Long currentTimeMs) {
        // Public so callers outside the interface can drive fetching; a null position passes
        // straight to startFetch.
        syncTask.startFetch(isVisible, currentTimeMs);
    }

    private void updateTrackLimit(final DanmakuDisplaySettings displaySettings) {
        // Posted to the container so it runs on the UI thread after pending layout, when the
        // displayer height may be known.
        container.post(new Runnable() {
            @Override
            public void run() {
                // The post may run after release has nulled the context.
                if (danmakuContext == null) {
                    return;
                }
                // 3 is the fallback when view or track height is not positive yet.
                int trackLimit = 3;
                float trackHeight = danmakuContext.getDisplayer().getTrackHeight();
                int viewHeight = danmakuContext.getDisplayer().getHeight();
                // With height 600, track height 40 and area 30, floor(600 * 0.3 / 40) = floor(4.5)
                // gives 4 lines. Percent is capped at 100, so at most a full view of tracks.
                if (viewHeight > 0 && trackHeight > 0) {
                    float f = displaySettings.getAreaPercent();
                    if (f > 100f) {
                        f = 100f;
                    }
                    float percent = f / 100f;
                    trackLimit = (int) Math.floor((viewHeight * percent) / trackHeight);
                }
                // A zero or negative area percent would give 0 or less, so at least one line is
                // always kept.
                if (trackLimit < 1) {
                    trackLimit = 1;
                }
                // The same limit goes to keys 1, 5 and 4 of the max-lines map.
                HashMap<Integer, Integer> limitDefaults = new HashMap<Integer, Integer>();
                limitDefaults.put(1, trackLimit);
                limitDefaults.put(5, trackLimit);
                limitDefaults.put(4, trackLimit);
                danmakuContext.setMaxLines(limitDefaults);
            }
        });
    }

    private DanmakuDisplaySettings createDefaultSettings() {
        // 16383 sets every setting type bit
        DanmakuDisplaySettings settings = new DanmakuDisplaySettings(16383);
        // Through applySettings these become alpha 0.86, scroll factor 5 / 4 = 1.25, font 16 (the
        // clamp minimum) and 30% of the height for tracks.
        settings.setTransparency(86);
        settings.setSpeed(5);
        settings.setFontSize(16);
        settings.setAreaPercent(30);
        settings.setBlockColours(false);
        settings.setBlockImageEmoji(false);
        settings.setBlockSystem(false);
        settings.setBlockInSubtitleArea(true);
        return settings;
    }

    private void applyDefaultSettings() {
        applySettings(createDefaultSettings());
    }


    public void prepare(BaseDanmakuParser parser, DanmakuContext danmakuContext) {
        // Uses the context argument, not the one stored by attachContext.
        danmakuView.prepare(parser,danmakuContext);
    }

    @Override
    public void setTransparency(int transparency) {
        if (danmakuContext != null) {
        	// Maps 0–100 onto 0–1, e.g. 86 gives 0.86. This sets displayer alpha, while
        	// applySettings type 1 calls setTransparency; before attachContext or after release it
        	// does nothing.
        	float percent = transparency / 100f;
            danmakuContext.setDisplayerAlpha(percent);
        }
    }


    private void initView(int viewType, DrawHandler.DrawCallback drawCallback) {
        // An existing view with this id is reused, so attaching again adds no second view and
        // skips the defaults below.
        danmakuView = (DanmakuView2) container.findViewById(R.id.danmaku_view);
        if (danmakuView == null) {
            if (viewType == 1) {
                // Views get the application context, not the container's.
                danmakuView = new DanmakuSurfaceView(container.getContext().getApplicationContext());
            } else if (viewType == 2) {
                danmakuView = new DanmakuTextureView(container.getContext().getApplicationContext());
            } else if (viewType == 4) {
                danmakuView = new DanmakuGLSurfaceView(container.getContext().getApplicationContext());
            } else if (viewType == 5) {
                danmakuView = new BulletGLSurfaceView(container.getContext().getApplicationContext());
            } else {
                danmakuView = new DanmakuView(container.getContext().getApplicationContext());
            }
            danmakuView.setViewId(R.id.danmaku_view);
            danmakuView.enableDanmakuDrawingCache(true);
            danmakuView.setTouchFlag(true);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The new view is wrapped in a proxy container, and both fill their parent.
            DanmakuContainerProxyView danmakuContainerView = new DanmakuContainerProxyView(container.getContext(),playerInfo);
            danmakuContainerView.addView((View) danmakuView, params);
            container.addView(danmakuContainerView,params);

            // setBelowStateBar is applied only when the constructor flag is false.
            if (!belowStateBar) {
                danmakuContainerView.setBelowStateBar(container.getContext(), container.getResources().getConfiguration());
            }


        }
        // Both the reused and new view get the callback, and the container is made visible in both
        // cases.
        danmakuView.setCallback(drawCallback);
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void resume(Long positionMs) {
        // Resumes drawing before the fetcher is synced to the position.
        danmakuView.resume();
        syncState(true, positionMs);
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "resume positionMs:" + positionMs);
    }

    @Override
    public void start(Long positionMs) {
        // Unlike resume and show, start never calls the fetcher.
        if (positionMs == null) {
            startDanmaku();
        } else {
            danmakuView.start(positionMs);
        }
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "start positionMs:" + positionMs);
    }

    @Override
    public void hideWithoutClear() {
        // Same as hide except the view's hideWithoutClear is used.
        danmakuView.pause();
        danmakuView.hideWithoutClear();
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "pause and hide");
        syncTask.cancel();
    }

    private int clampFontSize(int size) {
        // Keeps sizes within 16–28: 12 becomes 16 and 30 becomes 28.
        if (size < 16) {
            return 16;
        }
        if (size > 28) {
            return 28;
        }
        return size;
    }

    public void applySettings(DanmakuDisplaySettings displaySettings) {
        // Each set type bit is applied on its own; a null settings object changes nothing.
        // danmakuContext must be non-null.
        if (displaySettings == null) {
            return;
        }
        if (displaySettings.hasType(1)) {
            float transparencyPercent = displaySettings.getTransparency() / 100f;
            DanmakuFlags.info("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_TRANSPARENCY, percent:%f", transparencyPercent);
            danmakuContext.setTransparency(transparencyPercent);
        }
        if (displaySettings.hasType(2)) {
            // The clamped size sets both text size and track height, while the log shows the
            // unclamped value. Track height changes, so the line limit is recomputed.
            int fontSize = clampFontSize(displaySettings.getFontSize());
            DanmakuFlags.info("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_FONT, font:%s", String.valueOf(displaySettings.getFontSize()));
            danmakuContext.setTextSize(fontSize, LocalTrackHeight.findHeight(fontSize));
            updateTrackLimit(displaySettings);
        }
        if (displaySettings.hasType(4)) {
            // Speed is divided by 4, so 5 gives 1.25 and 4 gives 1.0.
            float speed = displaySettings.getSpeed() * 1f / 4f;
            DanmakuFlags.info("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_SPEED, speed:%s", String.valueOf(displaySettings.getSpeed()));
            danmakuContext.setScrollSpeedFactor(speed, speedLevel);
        }
        if (displaySettings.hasType(8)) {
            // When types 2 and 8 are both set, two posts run and compute the same limit.
            updateTrackLimit(displaySettings);
        }
        if (displaySettings.hasType(32)) {
            boolean isBlocked = displaySettings.isBlockColours();
            DanmakuFlags.info("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_COLOURS, blockColours:%b", isBlocked);
            // Blocking colours leaves a white-only whitelist; an empty array is used when not
            // blocking.
            if (isBlocked) {
                danmakuContext.setColorWhiteList(new Integer[]{Color.WHITE});
            } else {
                danmakuContext.setColorWhiteList(new Integer[0]);
            }
        }
        if (displaySettings.hasType(64)) {
            boolean isBlocked = displaySettings.isBlockImageEmoji();
            DanmakuFlags.info("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_IMAGE_EMOJI, blockImageEmoji:%b", isBlocked);
            danmakuContext.setBlockImageEmoji(isBlocked);
        }
        if (displaySettings.hasType(128)) {
            List<String> blockKeywords = displaySettings.getBlockKeywords();
            // A null list leaves the existing keywords untouched; the log joins them with no
            // separator.
            if (blockKeywords != null) {
                StringBuilder all = new StringBuilder();
                for (String keyWord : blockKeywords) {
                    all.append(keyWord);
                }
                DanmakuFlags.info("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_KEYWORDS, blockKeywords:%s", all);
                danmakuContext.setKeywords(blockKeywords);
            }
        }
        if (displaySettings.hasType(1024)) {
            boolean blockTop = displaySettings.isBlockTopDanmaku();
            danmakuContext.setBlockTop(blockTop);
        }
        if (displaySettings.hasType(2048)) {
            boolean blockBottom = displaySettings.isBlockBottomDanmaku();
            danmakuContext.setBlockBottom(blockBottom);
        }
        if (displaySettings.hasType(512)) {
            boolean blockSystem = displaySettings.isBlockSystem();
            DanmakuFlags.info("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_SYSTEM, blockSystem:%b", blockSystem);
            danmakuContext.setBlockSystem(blockSystem);
        }
        // Sent once after all context changes; the subtitle setting below changes view layout, not
        // the context.
        danmakuContext.notifyConfigChanged();
        if (displaySettings.hasType(16)) {
            boolean block = displaySettings.isBlockInSubtitleArea();
            DanmakuFlags.info("DanmakuSdkPresenterImpl", "onShowSettingChanged >> TYPE_BLOCK_DANMAKU_IN_SUTITLE_AREA, block:%b", block);
            setSubtitleAreaBlocked(block);
        }
    }
    @Override
    public void setTypeFilter(int... visibleTypes) {
        // Sets a static value on BulletTypes, not this presenter's context.
        BulletTypes.setVisibleTypes(visibleTypes);
    }

    @Override
    public void setStyleStrategy(DanmakuStyleStrategy styleStrategy) {
        // Goes to a singleton manager, so every presenter shares the strategy.
        DanmakuStyleManager.getInstance().setStyleStrategy(styleStrategy);
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "setStyleStrategy :" + styleStrategy);
    }

    @Override
    public void setShowNotice(boolean showNotice) {
        DanmakuFlags.debug("DanmakuSdkPresenterImpl", "setShowNoticeDanmaku %b", showNotice);
    }

    @Override
    public void notifyDanmakuState(boolean success, DanmakuList danmakus) {
        // Null before attachContext, when the state is dropped.
        if (drawCallback != null) {
            drawCallback.onDanmakuState(success, danmakus);
        }
    }

    @Override
    public boolean hasDanmakuAt(long positionMs) {
        // Needs syncTask, so it fails if called before attachContext.
        return !syncTask.needsFetch(positionMs);
    }
}
