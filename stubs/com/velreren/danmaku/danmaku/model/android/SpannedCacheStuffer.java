/* Stand-in for the danmaku engine's spanned-text cache stuffer (the engine and its drawing caches are not rebuilt): it measures a danmaku's display text (its spans' images included, through StaticLayout) and draws it as plain text; it keeps no drawing cache, so drawCache draws nothing and answers false. */
package com.velreren.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.ICanvas;

public class SpannedCacheStuffer extends BaseCacheStuffer {

    public SpannedCacheStuffer(float textSize) {
        super(textSize);
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        CharSequence text = danmaku.displayText == null ? "" : danmaku.displayText;
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        StaticLayout layout = new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = layout.getHeight() + 2 * danmaku.padding;
    }

    @Override
    public boolean drawCache(BaseDanmaku danmaku, ICanvas<Canvas> canvas, float left, float top, Paint paint, TextPaint textPaint) {
        return false;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, ICanvas<Canvas> canvas, float left, float top, boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig config) {
        TextPaint paint = config.getPaint(danmaku, fromWorkerThread);
        config.applyPaintConfig(danmaku, paint, left, top, false);
        drawText(danmaku, canvas, left, top, paint, fromWorkerThread, false, config);
    }

    public void drawText(BaseDanmaku danmaku, ICanvas<Canvas> canvas, float left, float top, TextPaint paint, boolean fromWorkerThread, boolean borderFill, AndroidDisplayer.DisplayerConfig config) {
        CharSequence text = danmaku.displayText == null ? "" : danmaku.displayText;
        canvas.drawText(text, 0, text.length(), left + danmaku.padding, top + danmaku.padding - paint.ascent(), paint);
    }
}
