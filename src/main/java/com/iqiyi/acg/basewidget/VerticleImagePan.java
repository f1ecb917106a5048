/*
 * An ImageSpan that draws its image centred vertically on the text's glyphs rather than resting on
 * the baseline.
 */
package com.iqiyi.acg.basewidget;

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
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Takes the glyph midpoint (the average of y plus ascent and y plus descent) and subtracts
        // half the drawable's bounds bottom. With y 40, ascent -30, descent 8 and bounds bottom
        // 20, the midpoint is 29 and transY is 19, so the image spans 19 to 39.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        // save and restore keep this translation from shifting whatever the canvas draws next.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
