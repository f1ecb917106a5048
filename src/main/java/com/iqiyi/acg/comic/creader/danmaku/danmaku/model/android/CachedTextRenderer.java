/*
 * Renders a danmaku through the bottomLayout inherited from RootHandler, which does both measuring
 * and text drawing. drawDanmaku takes the paints from the PaintConfig after switching it to cache
 * or screen mode. It draws a rounded background for bordered text, then the text. drawCache
 * instead blits a BitmapCache already held by the danmaku.
 */
package com.iqiyi.acg.comic.creader.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.ICanvas;
import com.velreren.danmaku.danmaku.model.IDrawingCache;

public class CachedTextRenderer extends RootHandler {

    public CachedTextRenderer(float f) {
        super(f);
    }

    @Override
    public void measure(BaseDanmaku baseDanmaku, TextPaint textPaint, boolean toCache) {
        if (this.prepareCallback != null) {
            this.prepareCallback.prepareDrawing(baseDanmaku, toCache);
        }
        // Attaches the image picker before bottomLayout measures, so images are available while
        // measuring.
        baseDanmaku.setImagePicker(imagePicker);
        bottomLayout.measure(baseDanmaku, textPaint, toCache);
    }

    /**
     * Subclasses override this hook; here bottomLayout places the text itself from the danmaku and
     * config.
     */
    protected void drawText(BaseDanmaku baseDanmaku, ICanvas<Canvas> iCanvas, float x, float y, TextPaint textPaint, boolean toCache, boolean useCache, AndroidDisplayer.PaintConfig config) {
        bottomLayout.draw(baseDanmaku, iCanvas, textPaint, toCache, config);
    }

    private void drawBackground(BaseDanmaku baseDanmaku, ICanvas<Canvas> iCanvas, Paint paint, boolean toCache, AndroidDisplayer.PaintConfig config) {
        float left = baseDanmaku.getLeft();
        float top = baseDanmaku.getTop();
        float right = baseDanmaku.getRight();
        float bottom = baseDanmaku.getBottom();
        // When drawing into a cache, the box moves to the bitmap origin. Left 100, top 40, right
        // 300, bottom 70 becomes 0, 0, 200, 30.
        if (toCache) {
            right = baseDanmaku.getRight() - baseDanmaku.getLeft();
            bottom = baseDanmaku.getBottom() - baseDanmaku.getTop();
            top = 0.0f;
            left = 0.0f;
        }
        if (baseDanmaku.hasBorder()) {
            Paint paint2 = new Paint(paint);
            paint2.setStyle(Paint.Style.FILL);
            paint2.setColor(baseDanmaku.getBackgroundColor());
            config.applyBackgroundPaint(baseDanmaku, paint2);
            RectF rectF = new RectF(left, top, right, bottom);
            // A radius of half the height gives pill-shaped ends.
            float radius = baseDanmaku.getHeight() / 2.0f;
            iCanvas.drawRoundRect(rectF, radius, radius, paint2);
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setStrokeWidth((float) baseDanmaku.getBorderWidth());
            config.applyBorderPaint(baseDanmaku, paint2);
            // The border is stroked on a rect inset by its width, so it lies inside the filled
            // area.
            rectF.inset((float) baseDanmaku.getBorderWidth(), (float) baseDanmaku.getBorderWidth());
            iCanvas.drawRoundRect(rectF, radius, radius, paint2);
        }
    }

    @Override
    public void drawDanmaku(BaseDanmaku baseDanmaku, ICanvas<Canvas> iCanvas, float left, float top, boolean toCache, AndroidDisplayer.PaintConfig config) {
        // Set before fetching paints so the paints match the target (cache bitmap or screen).
        config.setCaching(toCache);

        Paint paint = config.getBackgroundPaint(baseDanmaku);

        if (!TextUtils.isEmpty(baseDanmaku.text)) {
            drawBackground(baseDanmaku, iCanvas, paint, toCache, config);
        }
        TextPaint textPaint = config.getTextPaint(baseDanmaku, toCache);

        // ascent is negative, so top minus ascent puts the glyph tops at top.
        float baseline = top - textPaint.ascent();
        drawText(baseDanmaku, iCanvas, left, baseline, textPaint, toCache, toCache, config);
    }

    @Override
    public boolean drawCache(BaseDanmaku baseDanmaku, ICanvas<Canvas> iCanvas, float left, float top, Paint paint, TextPaint textPaint) {
        IDrawingCache<?> drawingCache = baseDanmaku.getDrawingCache();
        if (drawingCache != null) {
            BitmapCache bitmapCache = (BitmapCache) drawingCache.get();
            if (bitmapCache != null) {
                return bitmapCache.drawTo(iCanvas, left, top, paint);
            }
        }
        return false;
    }
}
