/*
 * An image span that centers its bitmap vertically in the line and can shift it sideways by
 * offsetX. getSize reports the drawable's width and rewrites the line's font metrics around the
 * image height. draw moves the canvas to the centered spot before painting.
 */
package com.iqiyi.basepay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class OffsetImageSpan extends ImageSpan {
    private int offsetX = 0;
    private int offsetY = 0;
    public OffsetImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b != null) {
            canvas.save();
            // The line height minus the drawable height, halved and added to top. A 40 px line
            // with a 20 px image gives top + 10.
            int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
            canvas.translate(x + offsetX, transY + offsetY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (d != null) {
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                int fmPTop = pfm.bottom - pfm.top;
                int drHeight = rect.bottom - rect.top;
                // Centers the line on the image, raised by a quarter of the font height. An image
                // of 40 and a font of 16 give top -24 and bottom 16.
                fm.top = -drHeight/2 -fmPTop/4;
                fm.ascent = fm.top;
                fm.bottom = drHeight/2 -fmPTop/4;
                fm.descent = fm.bottom;
            }
            // The returned width is the drawable's right bound, so the bounds are assumed to start
            // at 0.
            return rect.right;
        }

        return 0;
    }
}
