/*
 * Base for danmaku renderers. It holds the displayer and timer passed to the constructor. Its draw
 * only prepares the paint, setting the danmaku's text size and turning on anti-aliasing, for
 * subclasses to build on.
 */
package com.velreren.danmaku.danmaku.model;

import android.graphics.Paint;

import com.velreren.danmaku.danmaku.model.android.AndroidDisplayer;

public abstract class AbsDanmakuUI {
    protected AbsDisplayer mDisplayer;
    protected DanmakuTimer mDanmakuTimer;

    public AbsDanmakuUI(AbsDisplayer mDisplayer, DanmakuTimer mDanmakuTimer) {
        this.mDisplayer = mDisplayer;
        this.mDanmakuTimer = mDanmakuTimer;
    }

    protected void draw(BaseDanmaku danmaku, ICanvas<?> canvas, Paint paint, boolean requestRender, AndroidDisplayer.DisplayerConfig displayerConfig) {
        paint.setTextSize(danmaku.getTextSize());
        paint.setAntiAlias(true);
    }
}
