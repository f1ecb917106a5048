/* Stand-in for the danmaku renderer's Android displayer (the native/GL danmaku engine is not rebuilt): it measures a danmaku's text with a TextPaint and draws it as plain text on the canvas attached to it. */
package com.velreren.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.velreren.danmaku.danmaku.model.AbsDisplayer;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.TextStyle;

public class AndroidDisplayer extends AbsDisplayer {

    /** What a painter draws one danmaku with. */
    public static class DrawParams {
    }

    /** The paints the cache stuffers draw danmaku text with. */
    public class DisplayerConfig {
        public TextPaint getPaint(BaseDanmaku danmaku, boolean fromWorkerThread) {
            return paintFor(danmaku);
        }

        /** Colours the paint with the danmaku's text colour, or its stroke colour for the outline. */
        public void applyPaintConfig(BaseDanmaku danmaku, Paint paint, float left, float top, boolean stroke) {
            TextStyle style = danmaku.getTextStyle();
            if (style != null) {
                paint.setColor(stroke ? style.getStrokeColor() : style.getTextColor());
            }
            paint.setStyle(stroke ? Paint.Style.STROKE : Paint.Style.FILL);
            paint.setAlpha(transparency);
        }
    }

    public final DisplayerConfig config = new DisplayerConfig();
    private Canvas canvas;

    /** The canvas the next frame is drawn on, and its size. */
    public void attach(Canvas canvas) {
        this.canvas = canvas;
        if (canvas != null) {
            setSize(canvas.getWidth(), canvas.getHeight());
        }
    }

    private TextPaint paintFor(BaseDanmaku danmaku) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(danmaku.textSize > 0 ? danmaku.textSize : textSize);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        return paint;
    }

    @Override
    public void measure(BaseDanmaku danmaku, boolean needInitMetrics) {
        TextPaint paint = paintFor(danmaku);
        CharSequence text = danmaku.displayText == null ? "" : danmaku.displayText;
        danmaku.paintWidth = paint.measureText(text, 0, text.length()) + 2 * danmaku.padding;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        danmaku.paintHeight = metrics.descent - metrics.ascent + 2 * danmaku.padding;
    }

    /** Draws the danmaku's text at its laid-out place; answers 1 when something was drawn. */
    @Override
    public int draw(BaseDanmaku danmaku) {
        if (canvas == null || danmaku.displayText == null || danmaku.displayText.length() == 0) {
            return 0;
        }
        TextPaint paint = paintFor(danmaku);
        config.applyPaintConfig(danmaku, paint, 0, 0, false);
        float left = danmaku.getBaseHeight() + danmaku.padding;
        float baseline = danmaku.getMeasuredHeight() + danmaku.padding - paint.getFontMetrics().ascent;
        canvas.drawText(danmaku.displayText, 0, danmaku.displayText.length(), left, baseline, paint);
        return 1;
    }
}
