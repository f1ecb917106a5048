/*
 * Builds a danmaku presenter in a given container and routes its drawing and cache events to one
 * DanmakuEventListener. createPlayer passes the context stored by initContext, which stays null
 * until initContext runs. createPlayer then sizes text from the normal track height, installs a
 * spanned cache stuffer and prepares the presenter with an XML parser. The listener is set only in
 * createPlayer, and both inner callbacks forward each event to it unchanged.
 */
package app.danmaku.player;

import android.content.Context;
import android.view.ViewGroup;

import app.danmaku.fetch.FetchConfig;

import com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig.LocalTrackHeight;
import com.renberia.sdk.fetch.parser.DanmakuXmlParser;
import com.renberia.sdk.libproxy.DanmakuEventListener;
import com.renberia.sdk.libproxy.DanmakuPresenter;
import com.renberia.sdk.libproxy.DanmakuPresenterImpl;
import com.velreren.danmaku.controller.DrawHandler;
import com.velreren.danmaku.danmaku.custom.CustomSpannedCacheStuffer;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.TimeTracker;
import com.velreren.danmaku.danmaku.model.android.CacheStuffer;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

public class DanmakuManager {
    /**
     * Shared by all instances and read once when the class loads.
     */
    private static final int normalTrackHeight = LocalTrackHeight.HEIGHT_NORMAL.size;
    private DanmakuContext context;
    /**
     * Forwards each drawing event from the presenter to the listener without filtering.
     */
    private DrawHandler.DrawCallback handlerCallback = new DrawHandler.DrawCallback() {
        @Override // com.velreren.danmaku.controller.DrawHandler.DrawCallback
        public void onStart() {
            DanmakuManager.this.listener.onStart();
        }

        @Override // com.velreren.danmaku.controller.DrawHandler.DrawCallback
        public void onDanmakusAdded(com.velreren.danmaku.danmaku.model.DanmakuList danmakuList) {
            DanmakuManager.this.listener.onDanmakusAdded(danmakuList);
        }

        @Override // com.velreren.danmaku.controller.DrawHandler.DrawCallback
        public void onEnd() {
            DanmakuManager.this.listener.onEnd();
        }

        @Override // com.velreren.danmaku.controller.DrawHandler.DrawCallback
        public void onDanmakuParsed(TimeTracker timeTracker) {
            DanmakuManager.this.listener.onDanmakuParsed(timeTracker);
        }

        @Override // com.velreren.danmaku.controller.DrawHandler.DrawCallback
        public void onDanmakuAdded(BaseDanmaku baseDanmaku) {
            DanmakuManager.this.listener.onDanmakuAdded(baseDanmaku);
        }

        @Override // com.velreren.danmaku.controller.DrawHandler.DrawCallback
        public void onDanmakuRemoved(BaseDanmaku baseDanmaku) {
            DanmakuManager.this.listener.onDanmakuRemoved(baseDanmaku);
        }

        @Override // com.velreren.danmaku.controller.DrawHandler.DrawCallback
        public void onDanmakuState(boolean success, com.velreren.danmaku.danmaku.model.DanmakuList danmakuList) {
            DanmakuManager.this.listener.onDanmakuState(success, danmakuList);
        }
    };
    private DanmakuEventListener listener;
    DanmakuPresenterImpl playerView;
    /**
     * Forwards refresh and invalidate events from the cache stuffer to the listener.
     */
    private CacheStuffer.CacheStufferAdapter dataCallback = new CacheStuffer.CacheStufferAdapter() {
        @Override
        public void onDanmakuRefreshed(BaseDanmaku baseDanmaku) {
            DanmakuManager.this.listener.onDanmakuRefreshed(baseDanmaku);
        }

        @Override
        public void onDanmakuInvalidated(BaseDanmaku baseDanmaku, boolean requestRender) {
            DanmakuManager.this.listener.onDanmakuInvalidated(baseDanmaku, requestRender);
        }
    };

    public DanmakuContext initContext() {
        this.context = DanmakuContext.create();
        return this.context;
    }

    public DanmakuPresenter createPlayer(Context context, int playerId, ViewGroup container, FetchConfig fetchconfig, VideoInfo videoInfo, DanmakuEventListener listener, boolean isBelowStateBar) {
        this.listener = listener;
        this.playerView = new DanmakuPresenterImpl(context, playerId, container, fetchconfig, videoInfo, isBelowStateBar);
        this.playerView.attachContext(this.context, this.handlerCallback);
        // Derived from the normal track height and the container's context; the same value sets
        // the text size and sizes the stuffer.
        float cacheHeight = LocalTrackHeight.getCacheHeight(container.getContext(), normalTrackHeight);
        this.playerView.getDanmakuContext().setTextSize(normalTrackHeight, cacheHeight);
        CustomSpannedCacheStuffer cacheStuffer = new CustomSpannedCacheStuffer(cacheHeight);
        this.playerView.getDanmakuContext().setCacheStuffer(cacheStuffer, this.dataCallback);
        // prepare runs only after the text size and cache stuffer are set on the presenter's
        // context.
        this.playerView.prepare(new DanmakuXmlParser(), this.playerView.getDanmakuContext());
        return this.playerView;
    }
}
