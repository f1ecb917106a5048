/*
 * Wires a danmaku view into a reader page and gates it with three flags: enabled, active and
 * paused. The constructor builds a DanmakuContext sized from the minimum track height. It then
 * creates the view, whose draw-handler and cache-stuffer callbacks all forward into one listener.
 * That listener sets ready, which pause, resume and updateRenderState need before they touch the
 * view. Segment requests are dropped rather than queued while paused, disabled or inactive.
 */
package com.iqiyi.acg.comic.creader.barrage.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.comic.creader.barrage.BarrageParams;
import com.iqiyi.acg.comic.creader.barrage.BarrageSource;
import com.iqiyi.acg.comic.creader.barrage.loader.SegmentKey;
import com.iqiyi.acg.comic.creader.danmaku.business.job.DanmakuRequest;
import com.iqiyi.acg.comic.creader.danmaku.controller.DanmakuDrawerView;
import com.iqiyi.acg.comic.creader.danmaku.controller.DrawHandler.DrawHandlerCallback;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.custom.CacheSizeFilter;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.model.android.CacheStuffer.DrawListener;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.model.DanmakuEvent2;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig.DanmakuDisplaySettings;
import com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig.LocalTrackHeight;
import com.iqiyi.acg.comic.creader.danmaku.sdk.fetch.parser.XmlDanmakuParser;
import com.iqiyi.acg.comic.creader.danmaku.sdk.libproxy.DanmakuControl;
import com.iqiyi.acg.comic.creader.danmaku.sdk.libproxy.DanmakuListener;
import com.iqiyi.acg.comic.creader.danmaku.sdk.libproxy.DanmakuViewImpl;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.apis.ComicApi;

import java.util.List;

public class BarrageController {
    /**
     * Static, so every controller shares the minimum track height.
     */
    private static final int trackHeight = LocalTrackHeight.HEIGHT_MIN.size;
    /**
     * Set only by the view's ready callback and cleared by release. Until then, flag changes are
     * recorded but not applied to the view.
     */
    private boolean ready = false;

    private boolean enabled = true;
    private boolean active = true;
    private boolean paused;

    private DanmakuControl danmakuView;
    private DanmakuContext danmakuContext;

    /**
     * Funnel for events from both the cache stuffer and the draw handler; onReady is the only one
     * with a body.
     */
    private final DanmakuListener feederCallbacks = new DanmakuListener() {
        @Override
        public void onReady() {
            // Setting ready here lets the next setActive or setEnabled call reach the view.
            ready = true;

            final DanmakuDisplaySettings config = new DanmakuDisplaySettings(8);
            config.setLegacyFlag(100);
            danmakuView.applyDisplayConfig(config);
        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onDanmakuDisplayed(BaseDanmaku danmaku, boolean hasMore) {

        }

        @Override
        public void onDanmakuRemoved(BaseDanmaku danmaku) {

        }

        @Override
        public void onDanmakuAdded(BaseDanmaku danmaku) {

        }

        @Override
        public void onDanmakuList(DanmakuList danmakuList) {

        }

        @Override
        public List<BaseDanmaku> getDanmakus(long deadline) {
            return null;
        }

        @Override
        public void onDanmakuEvent(DanmakuEvent2 event) {
        }
    };

    public BarrageController(ViewGroup rootView, BarrageSource source, DanmakuDrawerView.DanmakuStyle style) {
        // The application context is static on DanmakuContext and is assigned before create() is
        // called.
        DanmakuContext.appContext = AppGlobals.appContext;
        this.danmakuContext = DanmakuContext.create();
        // One ratio, taken from the root view's context and the minimum track height, feeds both
        // the track height and CacheSizeFilter, so the two agree.
        final float cacheSizeRatio = LocalTrackHeight.getCacheHeight(rootView.getContext(), trackHeight);
        this.danmakuContext.setTrackHeight(trackHeight, cacheSizeRatio);
        this.danmakuContext.setCacheStuffer(new CacheSizeFilter(cacheSizeRatio), new DrawListener() {
            @Override
            public void onDanmakuDisplayed(BaseDanmaku baseDanmaku, boolean more) {
                feederCallbacks.onDanmakuDisplayed(baseDanmaku, more);
            }

            @Override
            public void onDanmakuRemoved(BaseDanmaku baseDanmaku) {
                feederCallbacks.onDanmakuRemoved(baseDanmaku);
            }
        });

        // The view is built last because it takes the already configured context.
        this.danmakuView = createDanmakuView(
                rootView,
                this.danmakuContext,
                new DrawHandlerCallback() {
                    @Override
                    public void onDanmakuList(DanmakuList list) {
                        feederCallbacks.onDanmakuList(list);
                    }

                    @Override
                    public void onPrepared() {
                        feederCallbacks.onPrepared();
                    }

                    @Override
                    public void onDanmakuAdded(BaseDanmaku danmaku) {
                        feederCallbacks.onDanmakuAdded(danmaku);
                    }

                    @Override
                    public void onReady() {
                        feederCallbacks.onReady();
                        // Screen feeding is wired only once the view has reported ready.
                        danmakuView.setScreenFeeder(feederCallbacks::getDanmakus);
                    }

                    @Override
                    public void onDanmakuEvent(DanmakuEvent2 event) {
                        feederCallbacks.onDanmakuEvent(event);
                    }
                },
                source, style);
    }

    @NonNull
    private DanmakuViewImpl createDanmakuView(
            ViewGroup rootView,
            DanmakuContext danmakuContext,
            DrawHandlerCallback drawHandlerCallback,
            BarrageSource source, DanmakuDrawerView.DanmakuStyle style) {
        // The API instance is keyed by the current player core id.
        final ComicApi api = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
        final DanmakuViewImpl view = new DanmakuViewImpl(
                3, rootView, new DanmakuRequest(api), source,
                danmakuContext, drawHandlerCallback
        );
        // The style is set before prepare, which gets an XML parser and the same context.
        view.setDanmakuStyle(style);
        view.prepare(new XmlDanmakuParser(), danmakuContext);
        return view;

    }

    /**
     * Passes the params straight through, regardless of ready, paused, enabled or active.
     */
    public void setDataSource(BarrageParams barrageParams) {
        this.danmakuView.addBarrage(barrageParams);
    }

    /**
     * A null key or any paused, disabled or inactive state returns silently with nothing queued,
     * so callers must request the segment again after resume.
     */
    public void requestSegment(SegmentKey key) {
        if (null == key || paused || !enabled || !active) return;
        this.danmakuView.loadDanmaku(key);
    }

    public void resetFilter() {
        this.requestSegment(null);
    }

    /**
     * Before ready this does nothing. For example, setEnabled(false) followed by setEnabled(true)
     * after ready runs pause and hide, then resume and resetFilter.
     */
    private void updateRenderState() {
        if (!ready) return;
        if (active && enabled) {
            resume();
            resetFilter();
        } else {
            pause();
            hide();
        }
    }


    /**
     * paused is cleared even when the view is not resumed because it is not ready, not enabled or
     * not active.
     */
    public void resume() {
        if (!paused) return;
        paused = false;
        if (ready && enabled && active) {
            this.danmakuView.resume();
        }
    }

    /**
     * 隐藏弹幕
     * - 不影响其他状态
     */
    public void hide() {
        if (null != this.danmakuView) {
            this.danmakuView.hide();
        }
    }

    /**
     * paused is set even before ready, so requestSegment refuses keys until resume is called.
     */
    public void pause() {
        if (paused) return;
        paused = true;
        if (ready){
            this.danmakuView.pause();
        }
    }

    public void release() {
        // Clearing ready first makes later pause, resume and updateRenderState calls skip the
        // released view.
        ready = false;
        this.danmakuView.release();
    }

    public void setActive(boolean active) {
        this.active = active;
        updateRenderState();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateRenderState();
    }

    public void setTouchEnabled(boolean enabled) {
        this.danmakuView.setTouchFlag(enabled);
    }
}
