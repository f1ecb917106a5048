/*
 * Drives a danmaku drawing view inside a container. It finds or creates a drawer view of the
 * requested kind, applies a default display configuration, and then shows scrolling comments one
 * segment at a time. show checks a per-segment load state. Segments that are not yet loaded go
 * through loadDanmaku, whose callback converts the results, spreads them over five tracks with
 * computed start times and passes the list to showDanmakuList. Once a list is shown, a timer seeks
 * the drawer back to zero after the latest start time plus nine seconds, so the list replays in a
 * loop; pause, hide, clearDanmakus and release cancel that timer. The drawer and context are
 * shared with the timer thread, so seekTo, setScreenFeeder and release touch them only while
 * holding the lock.
 */
package com.iqiyi.acg.comic.creader.danmaku.sdk.libproxy;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.bullet.core.util.DanmakuFilter;
import com.iqiyi.acg.comic.creader.barrage.BarrageParams;
import com.iqiyi.acg.comic.creader.barrage.BarrageSource;
import com.iqiyi.acg.comic.creader.barrage.loader.BarrageLoadCallback;
import com.iqiyi.acg.comic.creader.barrage.loader.SegmentKey;
import com.iqiyi.acg.comic.creader.barrage.loader.SegmentLoadState;
import com.iqiyi.acg.comic.creader.bullet.log.AppLogger;
import com.iqiyi.acg.comic.creader.danmaku.business.job.DanmakuRequest;
import com.iqiyi.acg.comic.creader.danmaku.controller.DanmakuDrawerView;
import com.iqiyi.acg.comic.creader.danmaku.controller.DanmakuSource;
import com.iqiyi.acg.comic.creader.danmaku.controller.DrawHandler;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.model.DanmakuDuration;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.model.android.Danmakus;
import com.velreren.danmaku.danmaku.parser.BaseDanmakuParser;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.util.DanmakuTextUtils;
import com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig.DanmakuDisplaySettings;
import com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig.LocalTrackHeight;
import com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig.TextStyleManager;
import com.iqiyi.acg.comic.creader.danmaku.ui.widget.BulletGLSurfaceView;
import com.iqiyi.acg.comic.creader.danmaku.ui.widget.DanmakuGLSurfaceView;
import com.iqiyi.acg.comic.creader.danmaku.ui.widget.DanmakuSurfaceView;
import com.iqiyi.acg.comic.creader.danmaku.ui.widget.DanmakuTextureView;
import com.iqiyi.acg.comic.creader.danmaku.ui.widget.DanmakuView;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.dataloader.beans.comicbarrage.ComicBarrage;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Only one instance is built per container and drawer; the fields below carry state between show,
 * the load callback and the rewind timer.
 */
public class DanmakuViewImpl implements DanmakuControl {
    private DanmakuDrawerView drawer;
    /**
     * Length of one replay cycle in milliseconds: the latest start time in the shown list plus
     * 9000. It stays zero until a non-empty list is shown, and then seekTo and resume stop
     * scheduling rewinds.
     */
    private long maxTimeMs = 0;
    /**
     * Load state per segment, keyed by SegmentKey.hashCode(), so two segments with equal hash
     * codes share one entry. release clears it, and the callback removes an entry when handling
     * throws.
     */
    private Map<Integer, SegmentLoadState> segmentStates = new ConcurrentHashMap<>();
    /**
     * The segment that loadDanmaku last started a request for.
     */
    private SegmentKey currentSegment;
    /**
     * Its getKey() must equal a state's url for loaded results to be drawn. release sets it to
     * null, so a callback arriving afterwards stores nothing on screen.
     */
    private BarrageSource viewHost;
    /**
     * The pending rewind timer. scheduleSeek disposes the previous one before starting another,
     * and pause, hide, clearDanmakus and release cancel it.
     */
    private Disposable disposable;
    /**
     * Selects the drawer class in ensureDrawView.
     */
    private int viewType;
    private DanmakuContext context;
    private ViewGroup container;
    private DanmakuRequest request;
    /**
     * Guards drawer and context between the timer thread that calls seekTo and the callers of
     * setScreenFeeder and release.
     */
    private final Object lock = new Object();

    /**
     * container must be non-null, because ensureDrawView dereferences it at once. The drawer is
     * attached first, then the default settings are pushed into context, which also queues the
     * per-type count limits on the container.
     */
    public DanmakuViewImpl(int viewType, ViewGroup danmakuContainer, DanmakuRequest request, BarrageSource viewSource,
                           DanmakuContext context, DrawHandler.DrawHandlerCallback callback) {
        this.viewType = viewType;
        this.viewHost = viewSource;
        this.container = danmakuContainer;
        this.request = request;
        this.context = context;

        ensureDrawView(viewType, callback);
        applyDefaultConfig();
    }

    /**
     * Caps the number of danmaku per type through the context. Returns silently once release has
     * cleared the container.
     */
    private void configureDanmakuCounts() {
        if (container == null) {
            return;
        }

        // The work is posted to the container's thread and runs after messages already queued.
        // context is checked again inside, because release may null it before the runnable runs.
        container.post(() -> {
            if (context == null) {
                return;
            }
            context.getDisplayer().getHeight();

            DanmakuContext danmakuContext = context;
            HashMap<Integer, Integer> maxDanmakuCount = new HashMap<>();
            // A fresh map is filled and handed over on each call, so earlier limits are replaced
            // as a whole.
            maxDanmakusTypes(maxDanmakuCount);
            danmakuContext.setMaxDanmakuCount(maxDanmakuCount);
        });
    }

    // Delay after which the current danmaku may start on the same line without catching up with the previous one
    private long computeTimeGap(BaseDanmaku previous, BaseDanmaku current) {
        // Measuring fills in each item's paint width from the current displayer before the widths
        // are read.
        context.getDisplayer().measure(previous, false);
        float screenWidth = context.getDisplayer().getWidth();
        float previousWidth = previous.getPaintWidth();
        float previousCost = previous.getDuration() * previousWidth;
        float previousDistance = previousWidth + screenWidth;

        context.getDisplayer().measure(current, false);
        float currentWidth = current.getPaintWidth();

        // The second term is the time the previous item needs to move its own width, since it
        // covers width plus screen in its duration. The first term adds time only when the current
        // item is wider and therefore faster. Example: screen 1000, previous 200 wide, current 400
        // wide, both 8000 ms: 166.67*8000/1400 = 952.38, plus 1600000/1200 = 1333.33, so the cast
        // gives 2285.
        return (long) (Math.max(0.0f, (currentWidth - previousWidth) * screenWidth / previousDistance)
                * current.getDuration() / (currentWidth + screenWidth) + previousCost / previousDistance);
    }

    /**
     * Puts a limit of 5 for each of the type keys 1, 5 and 4. Other types get no entry in the map.
     */
    private void maxDanmakusTypes(HashMap<Integer, Integer> maxDanmakusTypes) {
        maxDanmakusTypes.put(1, 5);
        maxDanmakusTypes.put(5, 5);
        maxDanmakusTypes.put(4, 5);
    }

    /**
     * Reuses a view already in the container with the danmaku_view id. On reuse no setup runs and
     * the given callback is not attached. Otherwise type 1 builds a surface view, 2 a texture
     * view, 4 and 5 two GL variants, and any other value the plain DanmakuView, each on the
     * application context.
     */
    private void ensureDrawView(int viewType, DrawHandler.DrawHandlerCallback callback) {
        drawer = (DanmakuDrawerView) container.findViewById(R.id.danmaku_view);
        if (drawer == null) {
            switch (viewType) {
                case 1:
                    drawer = new DanmakuSurfaceView(container.getContext().getApplicationContext());
                    break;
                case 2:
                    drawer = new DanmakuTextureView(container.getContext().getApplicationContext());
                    break;
                case 4:
                    drawer = new DanmakuGLSurfaceView(container.getContext().getApplicationContext());
                    break;
                case 5:
                    drawer = new BulletGLSurfaceView(container.getContext().getApplicationContext());
                    break;
                default:
                    drawer = new DanmakuView(container.getContext().getApplicationContext());
                    break;
            }
            // Giving the new view this id lets a later instance on the same container find and
            // reuse it.
            drawer.setViewId(R.id.danmaku_view);
            drawer.enableDanmakuDrawingCache(true);
            drawer.setTouchFlag(true);

            drawer.setCallback(callback);

            // The drawer fills the container.
            container.addView((View) drawer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // Runs on both paths, so a container hidden earlier becomes visible again.
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a one-shot timer whose tick calls seekTo(0) on a background scheduler thread. That
     * thread is the reason seekTo takes the lock. Errors from the timer are ignored.
     */
    private void scheduleSeek(long delayMs) {
        RxUtils.dispose(disposable);
        Observable.timer(delayMs, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the handle is what lets pause, hide, clearDanmakus and release
                        // cancel the pending rewind.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        seekTo(0);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Moves the drawer to mils and, while the cycle end still lies ahead, schedules the rewind for
     * the time left. Example: maxTimeMs 21000 and mils 5000 give a rewind in 16000 ms. With mils 0
     * this restarts the full cycle, which keeps the loop going.
     */
    public void seekTo(long mils) {
        synchronized (lock) {
            if (drawer == null) {
                return;
            }
            drawer.seekTo(mils);
            if (maxTimeMs > mils) {
                scheduleSeek(maxTimeMs - mils);
            }
        }
    }

    @Override
    public void show(SegmentKey segment) {
        if (segment == null || drawer == null) {
            return;
        }
        if (segmentStates == null) {
            segmentStates = new HashMap<>();
        }
        drawer.showAndResumeDrawTask(0);
        // The lookup key is the segment's hash code, matching how loadDanmaku and the callback
        // store states.
        SegmentLoadState downloadState = segmentStates.get(segment.hashCode());
        if (downloadState == null || !downloadState.success) {
            loadDanmaku(segment);
        } else {
            drawer.show();
            showDanmakuList(segment, downloadState.barrage);
        }
        AppLogger.debug("DanmakuViewImpl", "show positionMs:" + segment);
    }

    @Override
    public void hide() {
        RxUtils.dispose(disposable);
        if (drawer != null) {
            drawer.pause();
            drawer.hide();
        }
        AppLogger.debug("DanmakuViewImpl", "pause and hide");
    }

    @Override
    public void pause() {
        RxUtils.dispose(disposable);
        if (drawer != null) {
            drawer.pause();
        }
        AppLogger.debug("DanmakuViewImpl", "pause");
    }

    @Override
    public void resume() {
        if (drawer != null) {
            drawer.resume();
            if (maxTimeMs > drawer.getCurrentTime()) {
                scheduleSeek(maxTimeMs - drawer.getCurrentTime());
            }
        }
        AppLogger.debug("DanmakuViewImpl", "resume");
    }

    @Override
    public void release() {
        container = null;
        viewHost = null;
        segmentStates.clear();
        RxUtils.dispose(disposable);
        synchronized (lock) {
            AppLogger.debug("DanmakuViewImpl", "release");
            if (drawer != null) {
                drawer.hideAndPauseDrawTask();
                drawer.release();
                drawer = null;
            }
            if (context != null) {
                context.destroy();
                context = null;
            }
        }
    }

    @Override
    public void setScreenFeeder(DanmakuSource feeder) {
        // Locked like seekTo and release, so the feeder is never set on a drawer that release is
        // tearing down.
        synchronized (lock) {
            if (drawer != null) {
                drawer.setScreenFeeder(feeder);
            }
        }
    }

    @Override
    public void setTouchFlag(boolean setTouchFlag) {
        if (drawer == null) {
            return;
        }
        drawer.setTouchFlag(setTouchFlag);
    }

    @Override
    public void addBarrage(BarrageParams params) {
        if (params == null || TextUtils.isEmpty(params.getBarrageId()) || drawer == null) {
            return;
        }
        String content = params.getBarrageId();
        AppLogger.info("DanmakuViewImpl", "add a danmaku , content = " + content);
        // The type comes from the page index. A null result from the factory ends the call with
        // nothing added.
        BaseDanmaku x = context.danmakuFactory.createDanmaku(DanmakuFilter.byIndex(params.getPageIndex()));
        if (x == null) {
            return;
        }
        x.typeIndex = params.getPageIndex();
        x.text = DanmakuTextUtils.needsSpannable(content) ?
                new SpannableString(content) : content;
        // The title is parsed as hex and ORed with 0xFF000000 to force full alpha, so "FF0000"
        // gives 0xFFFF0000. A title that is not hex text makes parseInt throw a
        // NumberFormatException to the caller.
        x.setTextStyle(TextStyleManager.getInstance().getStyle(0xFF000000 | Integer.parseInt(params.getTitle(), 16)));
        x.setOutline(x.getTextStyle().getTextColor(), 2, 0);
        x.setPaddingHorizontal(50);
        x.setPaddingVertical(50);
        x.setBarrageId(params.getUrl());
        x.setDuration(new DanmakuDuration(8 * 1000L));
        x.lineIndex = params.getMaxLines();
        x.setLayer(9);
        x.origin = 1;
        x.setTime(drawer.getCurrentTime());
        // 16 scaled by screen density, so a density of 3 gives 48 pixels.
        x.textSize = context.getDisplayer().getDensity() * 16;
        if (x.strokeColor != 0) {
            // One eighth of the text size, so 48-pixel text gets a stroke of 6.
            x.strokeWidth = (int) (x.getTextSize() / 8.0f);
        }
        // Set after the style, so this value is the one left in the field.
        x.textColor = 0x99000000;
        String path = params.getPath();
        x.extraInfo = path == null ? "" : path;
        x.setLayer(9);
        addDanmaku(x, params.getDisplayStyle());
    }

    /**
     * Bound to one segment. It looks that segment's state up again on every result, so a state
     * removed in the meantime, for example by release, turns a success into a no-op.
     */
    private class BarrageCallback implements BarrageLoadCallback {
        public SegmentKey segment;

        public BarrageCallback(SegmentKey segment) {
            this.segment = segment;
        }

        @Override
        public void onSuccess(List<ComicBarrage> result) {
            try {
                SegmentLoadState downloadState = segmentStates.get(segment.hashCode());
                if (downloadState == null) {
                    AppLogger.info("DanmakuViewImpl", "downloadState is null");
                    return;
                }
                downloadState.failures = 2;
                downloadState.success = true;
                if (viewHost == null || !TextUtils.equals(downloadState.url, viewHost.getKey())) {
                    AppLogger.info("DanmakuViewImpl", "downloadState's tvid is not match  mViewHost's tvid");
                } else {
                    if (drawer != null) {
                        drawer.show();
                    }
                    DanmakuList danmakuList;
                    downloadState.barrage = danmakuList = convertBarrages(result);
                    showDanmakuList(segment, danmakuList);
                }
            } catch (Exception e) {
                // Dropping the state means the next show or loadDanmaku for this segment starts
                // over with a retry count of 0.
                segmentStates.remove(segment.hashCode());
                AppLogger.info("DanmakuViewImpl", "DanmakusLoaderCallbackImpl onCallback error:%s",
                        e.getMessage());
            }
        }

        @Override
        public void onFail() {
            try {
                SegmentLoadState downloadState = segmentStates.get(segment.hashCode());
                if (downloadState != null) {
                    downloadState.failures = 2;
                }
                if (downloadState == null || downloadState.success) {
                    return;
                }
                AppLogger.info("DanmakuViewImpl", "fetch danmaku fail,progress%d;retryTimes%d", downloadState.progressRangeStart, downloadState.retryTimes);
                loadDanmaku(segment);
            } catch (Exception e) {
                segmentStates.remove(segment.hashCode());
                AppLogger.info("DanmakuViewImpl", "DanmakusLoaderCallbackImpl onFail error:%s",
                        e.getMessage());
            }
        }

        /**
         * Converts every result, keeps those neither filtered nor deleted, then sets tracks and
         * times before copying them into the list. If nothing survives, the list is empty and
         * showDanmakuList only clears the screen.
         */
        private DanmakuList convertBarrages(List<ComicBarrage> list) {
            List<BaseDanmaku> filtered = CollectionUtils.filter(CollectionUtils.map(list, this::toDanmaku), danmaku ->
                !danmaku.filtered && !danmaku.deleted);
            DanmakuList danmakuList = new Danmakus();
            if (CollectionUtils.isEmpty(filtered)) {
                return danmakuList;
            }
            assignTracks(filtered);
            fillDanmakus(filtered, danmakuList);
            return danmakuList;
        }

        /**
         * Every item starts white with an 8-second duration. Only comments whose user id matches
         * the logged-in user get the larger yellow, outlined, padded look.
         */
        private BaseDanmaku toDanmaku(ComicBarrage bytes) {
            BaseDanmaku x = context.danmakuFactory.createDanmaku(DanmakuFilter.byIndex(0), context);
            x.typeIndex = 0;
            x.setContent(bytes.content);
            // Content that needs spans is wrapped and flagged as rich text, and plain content is
            // kept as a string.
            if (DanmakuTextUtils.needsSpannable(bytes.content)) {
                x.text = new SpannableString(bytes.content);
                x.setRichText(true);
            } else {
                x.text = bytes.content;
                x.setRichText(false);
            }
            x.setTextStyle(TextStyleManager.getInstance().getStyle(0xFFFFFFFF));
            x.setBarrageId(bytes.barrageId);
            if(UserInfoModule.isLogin()) {
                if (TextUtils.equals(bytes.userId, UserInfoModule.getUserId())) {//区分自己和别人
                    x.textSize = context.getDisplayer().getDensity() * 16;//自己弹幕字体设置为大号字体
                    x.textColor = 0xFFFFFF00;//自己的弹幕为黄色
                    x.setOutline(0xFFFFFFFF, 2, 0x33000000);
                    x.setPaddingHorizontal(20);
                    x.setPaddingVertical(20);
                }
            }
            x.setDuration(new DanmakuDuration(8 * 1000L));
            return x;
        }

        /**
         * Spreads items round-robin over five tracks by list position and stacks times per track.
         * A null entry is skipped but still uses up its position. Example: seven items land on
         * tracks 0,1,2,3,4,0,1. Each track's first item starts at 0; the next starts at the
         * previous start plus computeTimeGap plus 100 ms, so a gap of 2285 gives 2385.
         */
        private void assignTracks(List<BaseDanmaku> danmakus) {
            Map<Integer, List<BaseDanmaku>> barrageMap = new HashMap<>();
            int danmakuListSize = danmakus.size();
            for (int i = 0; i < danmakuListSize; i++) {
                BaseDanmaku barrage = danmakus.get(i);
                if (barrage == null) {
                    continue;
                }
                barrage.lineIndex = i % 5;
                List<BaseDanmaku> barrages = barrageMap.get(barrage.lineIndex);
                if (barrages == null) {
                    barrages = new ArrayList<>();
                    barrageMap.put(barrage.lineIndex, barrages);
                }
                BaseDanmaku previous = barrages.size() > 0 ? barrages.get(barrages.size() - 1) : null;
                if (previous == null) {
                    barrage.setTime(0L);
                } else {
                    long time = computeTimeGap(previous, barrage) + 100;
                    barrage.setTime(previous.getTime() + time);
                }
                barrages.add(barrage);
            }
        }

        /**
         * Gives non-null items consecutive indexes in list order and copies them into result.
         * Along the way it fills null text with an empty string and raises any text size below 16
         * times density, for example to 32 on a density of 2.
         */
        private void fillDanmakus(List<BaseDanmaku> danmakuList, DanmakuList result) {
            if (CollectionUtils.isEmpty(danmakuList)) {
                return;
            }
            int danmakuListSize = danmakuList.size();
            for (int barrageIdx = 0, queueIndex = 0; barrageIdx < danmakuListSize; barrageIdx++) {
                BaseDanmaku barrage = danmakuList.get(barrageIdx);
                if (barrage == null) {
                    continue;
                }
                barrage.index = queueIndex++;
                if (barrage.text == null) {
                    barrage.text = "";
                }
                float minTextSize = context.getDisplayer().getDensity() * 16;
                if (barrage.getTextSize() < minTextSize) {
                    barrage.textSize = minTextSize;
                }
                if (barrage.emojiInfo != null) {
                    // Only items carrying emoji info get the context's renderer and emoji style.
                    barrage.setEmojiRenderer(context.getEmojiRenderer());
                    barrage.emojiStyle = context.emojiStyle;
                }
                AcgLog2.warn("DanmakuViewImpl", "fillDanmakus :", barrage);
                result.addItem(barrage);
            }
        }
    }

    /**
     * Returns early when the segment already loaded or has a request in flight (failures 1).
     * Otherwise it records the state as in flight and sends the request over the byte range from
     * offset to offset plus length, so offset 100 and length 50 ask for 100 to 150.
     */
    public void loadDanmaku(SegmentKey segment) {
        if (segment == null) {
            return;
        }
        if (segmentStates == null) {
            segmentStates = new HashMap<>();
        }
        RxUtils.dispose(disposable);
        SegmentLoadState downloadState = segmentStates.get(segment.hashCode());
        if (downloadState != null && (downloadState.success || downloadState.failures == 1)) {
            return;
        }
        currentSegment = segment;
        // The view is paused and hidden until the callback draws the new list.
        hide();
        if (downloadState == null) {
            downloadState = new SegmentLoadState();
            downloadState.url = currentSegment.name;
            downloadState.progressRangeStart = currentSegment.offset;
            downloadState.progressRangeSize = currentSegment.length;
            downloadState.retryTimes = 0;
            downloadState.failures = 1;
            segmentStates.put(currentSegment.hashCode(), downloadState);
        } else {
            downloadState.retryTimes++;
            downloadState.failures = 1;
        }
        // A retry count above the request's maximum stops new requests, and failures stays 1.
        if (request != null && request.getMaxRetryCount() >= downloadState.retryTimes) {
            try {
                request.setParams(currentSegment.name, currentSegment.key, currentSegment.offset, currentSegment.offset + currentSegment.length);
                request.execute(new BarrageCallback(currentSegment));
            } catch (Exception ex) {
                // Marks the request finished so a later loadDanmaku can try again.
                downloadState.failures = 2;
                ex.printStackTrace();
            }
        }
    }

    /**
     * Adds the item straight to the drawer at whatever time it carries. Does nothing once release
     * has cleared the drawer.
     */
    public void addDanmaku(BaseDanmaku x, DanmakuDrawerView.DanmakuStyle displayStyle) {
        AppLogger.info("DanmakuViewImpl", "add a danmaku , content = " + x.getContent());
        if (drawer != null) {
            drawer.addDanmaku(x);
        }
    }

    /**
     * Clears the screen, draws every non-null item from time 0 and arms one rewind for the whole
     * cycle. Nothing is drawn or scheduled for a null or empty list.
     */
    public void showDanmakuList(SegmentKey segment, DanmakuList danmakuList) {
        RxUtils.dispose(disposable);
        clearDanmakus();
        if (danmakuList != null && danmakuList.size() > 0) {
            //设置正确的时间
            seekTo(0);
            // seekTo(0) above may have armed a timer with the old cycle length. scheduleSeek below
            // disposes it once the new length is known.
            maxTimeMs = 0;
            DanmakuIterator iterator = danmakuList.iterator();
            while (iterator.hasNext()) {
                BaseDanmaku x = iterator.next();
                if (x == null) {
                    continue;
                }
                if (x.getTime() > maxTimeMs) {
                    maxTimeMs = x.getTime();
                }
                drawer.addDanmaku(x);
            }
            // One second more than the 8-second duration set in toDanmaku. Example: a latest start
            // of 12000 ms gives a cycle of 21000 ms.
            maxTimeMs += 9 * 1000L;

            scheduleSeek(maxTimeMs);
            CReaderPingbacker.sendComicReaderBehaviorPingback(RPageRegistry.blockValue,
                    RPageRegistry.readerMg, "hdbr0101", "arouse_br", segment.name);
        }
    }

    @Override
    public void applyDisplayConfig(DanmakuDisplaySettings config) {
        if (config == null) {
            return;
        }
        if (config.hasFlag(1)) {
            // The default of 86 gives a transparency of 0.86.
            float percent = config.getFontSize() / 100.0f;
            AppLogger.info("DanmakuViewImpl", "onShowSettingChanged >> TYPE_TRANSPARENCY, percent:%f", percent);
            if (context == null) {
                return;
            }
            context.setTransparency(percent);
        }
        if (config.hasFlag(2)) {
            int font = config.getOpacity();
            // Limited to 16 through 28 before the track height is looked up. Because the track
            // height changes, the per-type counts are queued again.
            int trueFont = clampFontSize(font);
            AppLogger.info("DanmakuViewImpl", "onShowSettingChanged >> TYPE_FONT, font:%s", String.valueOf(config.getOpacity()));
            if (context == null) {
                return;
            }
            context.setFontSize(trueFont, LocalTrackHeight.findHeight(trueFont));
            configureDanmakuCounts();
        }
        if (config.hasFlag(4)) {
            // The default of 5 gives a speed factor of 1.25.
            float speed = config.getAlignment() * 1.0f / 4.0f;
            AppLogger.info("DanmakuViewImpl", "onShowSettingChanged >> TYPE_SPEED, speed:%s", String.valueOf(config.getAlignment()));
            if (context == null) {
                return;
            }

            context.setScrollSpeedFactor(speed, 1);
        }
        if (config.hasFlag(8)) {
            configureDanmakuCounts();
        }
        if (config.hasFlag(32)) {
            boolean blockColours = config.isOutlined();
            AppLogger.info("DanmakuViewImpl", "onShowSettingChanged >> TYPE_COLOURS, blockColours:%b", blockColours);
            if (context == null) {
                return;
            }
            if (blockColours) {
                // Passes a filter list holding only -1, opaque white as an ARGB int. The else
                // branch passes an empty list.
                context.setColorFilter(new Integer[]{-1});
            } else {
                //不屏蔽彩色弹幕,要清空
                context.setColorFilter(new Integer[0]);
            }
        }
        if (config.hasFlag(64)) {
            boolean blockImageEmoji = config.isShadowed();
            AppLogger.info("DanmakuViewImpl", "onShowSettingChanged >> TYPE_IMAGE_EMOJI, blockImageEmoji:%b", blockImageEmoji);
            if (context == null) {
                return;
            }
            context.setBlockImageEmoji(blockImageEmoji);
            // Unblocking reloads emojis and refreshes the context so they can render again.
            if (!blockImageEmoji) {
                context.reloadEmojis();
                context.refresh();
            }
        }
        if (config.hasFlag(128)) {
            List<String> blockKeywords = config.getTags();
            if (blockKeywords != null) {
                // The keywords are joined without separators, and only for the log line.
                StringBuilder sb = new StringBuilder();
                for (String keyWord : blockKeywords) {
                    sb.append(keyWord);
                }
                AppLogger.info("DanmakuViewImpl", "onShowSettingChanged >> TYPE_KEYWORDS, blockKeywords:%s", sb);
                if (context == null) {
                    return;
                }
                context.setBlockKeywords(blockKeywords);
            }
        }
        if (config.hasFlag(1024)) {
            boolean italic = config.isItalic();
            if (context == null) {
                return;
            }
            context.setItalic(italic);
        }
        if (config.hasFlag(2048)) {
            boolean title = config.isVisible();
            if (context == null) {
                return;
            }
            context.setTitleVisible(title);
        }
        if (context == null) {
            return;
        }
        // 在更新配置后，再设置屏蔽区域，因为更新配置会影响屏蔽区域
        context.applyChanges();
        // Flags 16 and 512 are handled after applyChanges.
        if (config.hasFlag(16)) {
            boolean blockDanmakuInSubtitleArea = config.isScrolling();
            AppLogger.info("DanmakuViewImpl", "onShowSettingChanged >> TYPE_BLOCK_DANMAKU_IN_SUTITLE_AREA, block:%b", blockDanmakuInSubtitleArea);
            setBlockSubtitleArea(blockDanmakuInSubtitleArea);
        }
        if (config.hasFlag(512)) {
            boolean blockSystem = config.isBold();
            AppLogger.info("DanmakuViewImpl", "onShowSettingChanged >> TYPE_SYSTEM, blockSystem:%b", blockSystem);
            if (context == null) {
                return;
            }
            context.setBlockSystem(blockSystem);
        }
    }

    /**
     * Example: 10 becomes 16, 30 becomes 28, 20 is returned unchanged.
     */
    private int clampFontSize(int font) {
        if (font < 16) {
            font = 16;
        } else if (font > 28) {
            font = 28;
        }
        return font;
    }

    public void setBlockSubtitleArea(boolean enable) {
    }

    /**
     * Also cancels the rewind timer, so a cleared screen is not rewound into a stale cycle.
     */
    public void clearDanmakus() {
        RxUtils.dispose(disposable);
        AppLogger.debug("DanmakuViewImpl", "clear");
        if (drawer != null) {
            drawer.removeAllDanmakus(true);
            drawer.clearDanmakusOnScreen();
        }
    }

    /**
     * Does nothing after release.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext danmakuContext) {
        if (drawer == null) {
            return;
        }
        drawer.prepare(parser, danmakuContext);
    }

    /**
     * Does nothing after release.
     */
    public void setDanmakuClickListener(DanmakuDrawerView.DanmakuStyle danmakuClickStyle) {
        if (drawer == null) {
            return;
        }
        drawer.setOnDanmakuClickListener(danmakuClickStyle);
    }

    /**
     * Run from the constructor, after the drawer exists.
     */
    private void applyDefaultConfig() {
        applyDisplayConfig(createDisplayConfig());
    }

    private DanmakuDisplaySettings createDisplayConfig() {
        // 16383 is 2^14 - 1, so bits 0 through 13 are set and every flag handled in
        // applyDisplayConfig is applied. With the values below that gives transparency 0.86, font
        // 16, speed 1.25, an empty color filter, image emoji unblocked with a reload, and
        // setBlockSubtitleArea(true).
        DanmakuDisplaySettings danmakuConfig = new DanmakuDisplaySettings(16383);
        danmakuConfig.setFontSize(86);
        danmakuConfig.setAlignment(5);
        danmakuConfig.setOpacity(16);
        danmakuConfig.setLegacyFlag(30);
        danmakuConfig.setLegacyToggle(false);
        danmakuConfig.setOutlined(false);
        danmakuConfig.setShadowed(false);
        danmakuConfig.setScrolling(true);
        return danmakuConfig;
    }
}
