/* Stand-in for the danmaku renderer's displayer base (the native/GL danmaku engine is not rebuilt): it keeps the drawing settings the danmaku context hands it and leaves measuring and drawing to AndroidDisplayer. */
package com.velreren.danmaku.danmaku.model;

import android.graphics.Typeface;

import com.velreren.danmaku.danmaku.model.android.CacheStuffer;

public abstract class AbsDisplayer implements Canvas2 {
    protected int width;
    protected int height;
    protected float density = 1f;
    protected float scaledDensity = 1f;
    protected int displayerAlpha = Defaults.defaultAlpha;
    protected int transparency = Defaults.defaultAlpha;
    protected float textSize;
    protected float trackHeight = 1f;
    protected Typeface typeface;
    protected int danmakuStyle;
    protected float[] danmakuStyleParams;
    protected CacheStuffer cacheStuffer;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDensities(float density, float scaledDensity) {
        this.density = density;
        this.scaledDensity = scaledDensity;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public float getDensity() {
        return density;
    }

    @Override
    public float getScaledDensity() {
        return scaledDensity;
    }

    public int getDisplayerAlpha() {
        return displayerAlpha;
    }

    public void setDisplayerAlpha(int alpha) {
        this.displayerAlpha = alpha;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTrackHeight() {
        return trackHeight;
    }

    /** The height of one danmaku track, in pixels (never 0). */
    public void setTrackHeight(float trackHeight) {
        if (trackHeight > 0) {
            this.trackHeight = trackHeight;
        }
    }

    public void setTypeFace(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setDanmakuStyle(int style, float[] params) {
        this.danmakuStyle = style;
        this.danmakuStyleParams = params;
    }

    public void setCacheStuffer(CacheStuffer cacheStuffer) {
        this.cacheStuffer = cacheStuffer;
    }
}
