/*
 * An ImageSpan that adds fixed left and right margins around its drawable and draws it centred
 * vertically on the text line.
 */
package com.iqiyi.danmaku.halfplayer.tab.floatView;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MarginImageSpan extends ImageSpan {
    private final int leftMargin;
    private final int rightMargin;

    public MarginImageSpan(Drawable d, int leftMargin, int rightMargin) {
        super(d);
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom,
                     @NonNull Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        // The drawable is shifted right by leftMargin; rightMargin only widens the space reserved
        // in getSize.
        x += leftMargin;
        // Centres the drawable on the midpoint between ascent and descent. For example, with y
        // 100, ascent -40, descent 10 and bounds bottom 21: (100+10+100-40)/2 - 21/2 = 85 - 10 =
        // 75.
        y = (y + metricsInt.descent + y + metricsInt.ascent) / 2
                - d.getBounds().bottom / 2;
        int transY = y;

        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The reserved width is the image width plus both margins.
        int size = super.getSize(paint, text, start, end, fm);
        return leftMargin + size + rightMargin;
    }
}
