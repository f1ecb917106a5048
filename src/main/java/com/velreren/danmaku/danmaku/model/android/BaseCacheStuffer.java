/*
 * Abstract base for measuring danmaku and drawing them onto an ICanvas, either from a cache
 * (drawCache) or directly (drawDanmaku). It holds a settable track height in pixels, an optional
 * DanmakuSimpleText and an optional Proxy. Subclasses supply measure and both draw methods.
 * Resource release is forwarded to the proxy.
 */
package com.velreren.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.ICanvas;

public abstract class BaseCacheStuffer extends CacheStuffer {

    /**
     * Hook object whose releaseResource is reached through the outer releaseResource; both methods
     * are left to concrete proxies.
     */
    public static abstract class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    protected Proxy mProxy;
    protected float mTrackHeightPx;
    protected DanmakuSimpleText mDanmakuSimpleText;


    public void setTrackHeightPx(float h) {
        mTrackHeightPx = h;
    }

    public BaseCacheStuffer(float height) {
        mTrackHeightPx = height;
    }


    public void setDanmakuSimpleText(DanmakuSimpleText text) {
        mDanmakuSimpleText = text;
    }

    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    public abstract boolean drawCache(BaseDanmaku danmaku, ICanvas<Canvas> canvas, float left, float top,
                                      Paint paint, TextPaint textPaint);

    public abstract void drawDanmaku(BaseDanmaku danmaku, ICanvas<Canvas> canvas, float left, float top,
                                     boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig config);

    /**
     * Empty by default, so clearing a cache does nothing unless a subclass overrides it.
     */
    public void clearCache(BaseDanmaku danmaku) {

    }


    public void setProxy(Proxy adapter) {
        mProxy = adapter;
    }


    /**
     * With no proxy set, releasing a danmaku is a no-op rather than an error.
     */
    public void releaseResource(BaseDanmaku danmaku) {
        if (mProxy != null) {
            mProxy.releaseResource(danmaku);
        }
    }

}
