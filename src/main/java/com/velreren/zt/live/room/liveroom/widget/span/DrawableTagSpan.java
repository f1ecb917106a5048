package com.velreren.zt.live.room.liveroom.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * A tag in a line of text: its text drawn centred on the drawable (at the drawable's own size),
 * followed by a gap in pixels; the tag is centred on the line.
 */
public class DrawableTagSpan extends ReplacementSpan {
    private final Drawable drawable;
    private final int marginRight;
    private float textSize;
    private int textColor;

    public DrawableTagSpan(Drawable drawable, int marginRight) {
        this.drawable = drawable;
        this.marginRight = marginRight;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return drawable.getIntrinsicWidth() + marginRight;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        int tagTop = top + (bottom - top - height) / 2;
        drawable.setBounds((int) x, tagTop, (int) x + width, tagTop + height);
        drawable.draw(canvas);

        Paint tagPaint = new Paint(paint);
        tagPaint.setColor(textColor);
        if (textSize > 0) {
            tagPaint.setTextSize(textSize);
        }
        tagPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = tagPaint.getFontMetrics();
        float baseline = tagTop + height / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, start, end, x + width / 2f, baseline, tagPaint);
    }
}
