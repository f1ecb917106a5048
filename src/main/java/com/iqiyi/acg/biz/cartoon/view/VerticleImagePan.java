/*
 * Draws an inline image span centered on the midpoint of the text's ascent-to-descent band rather
 * than on its baseline.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticleImagePan extends ImageSpan {


    public VerticleImagePan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // This value is twice the band's midpoint. For example, y 40, ascent -30 and descent 8
        // give 58, so the midpoint is 29, and a drawable 20 px high gets a transY of 19.
        int fontHeight = fmPaint.descent + (y) + (y)+fmPaint.ascent;
        int drHeight = d.getBounds().bottom;
        int transY = fontHeight/2 - drHeight/2;
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
