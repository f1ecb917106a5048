package com.iqiyi.qyplayercardview.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a tag: a rounded rectangle in the background colour, the text in its own
 * colour and size, padded left and right (the mall cards' title tag). Sizes are in pixels.
 */
public class RoundBackgroundSpan extends ReplacementSpan {
    private final int bgColor;
    private final int textColor;
    private final int radius;
    private final int textSize;
    private final int padding;

    public RoundBackgroundSpan(int bgColor, int textColor, int radius, int textSize, int padding) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.radius = radius;
        this.textSize = textSize;
        this.padding = padding;
    }

    private Paint tagPaint(Paint paint) {
        Paint p = new Paint(paint);
        p.setTextSize(textSize);
        return p;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(tagPaint(paint).measureText(text, start, end)) + 2 * padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        Paint p = tagPaint(paint);
        Paint.FontMetrics tagFm = p.getFontMetrics();
        float width = p.measureText(text, start, end) + 2 * padding;
        // The tag is centred on the line's text, whatever the line's own text size.
        float centre = y + (paint.descent() + paint.ascent()) / 2f;
        float half = (tagFm.descent - tagFm.ascent) / 2f;
        p.setColor(bgColor);
        canvas.drawRoundRect(new RectF(x, centre - half, x + width, centre + half), radius, radius, p);
        p.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, centre - (tagFm.descent + tagFm.ascent) / 2f, p);
    }
}
