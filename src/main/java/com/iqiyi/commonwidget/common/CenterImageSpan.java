package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in a line of text, centred on the text's height (the line is made tall enough for it).
 */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        int height = drawable.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt font = paint.getFontMetricsInt();
            int textHeight = font.descent - font.ascent;
            int center = font.ascent + textHeight / 2;
            int half = Math.max(height, textHeight) / 2;
            fm.ascent = fm.top = center - half;
            fm.descent = fm.bottom = center + half;
        }
        return drawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt font = paint.getFontMetricsInt();
        int center = y + (font.descent + font.ascent) / 2;
        canvas.save();
        canvas.translate(x, center - drawable.getBounds().height() / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
