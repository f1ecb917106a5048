/* Stand-in for the danmaku renderer's cache stuffer base (the native/GL danmaku engine is not rebuilt): it keeps the adapter told of refreshed and invalidated danmaku, and the context's event handler, and tells the adapter when asked. */
package com.velreren.danmaku.danmaku.model.android;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;

public abstract class CacheStuffer {

    public static abstract class CacheStufferAdapter {
        public abstract void onDanmakuRefreshed(BaseDanmaku danmaku);

        public abstract void onDanmakuInvalidated(BaseDanmaku danmaku, boolean remeasure);
    }

    protected CacheStufferAdapter adapter;
    protected DanmakuEventHandler eventHandler;

    public void setCacheStufferAdapter(CacheStufferAdapter adapter) {
        this.adapter = adapter;
    }

    public void setEventHandler(DanmakuEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    protected void notifyRefreshed(BaseDanmaku danmaku) {
        if (adapter != null) {
            adapter.onDanmakuRefreshed(danmaku);
        }
    }

    protected void notifyInvalidated(BaseDanmaku danmaku, boolean remeasure) {
        if (adapter != null) {
            adapter.onDanmakuInvalidated(danmaku, remeasure);
        }
    }
}
