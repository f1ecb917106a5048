package com.velreren.zt.live.room.chat.ui.utils.badge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A picture in a chat line, drawn at the size set (or its own), centred on the text's line, with a
 * gap after it.
 */
public class CustomImageSpan extends ImageSpan {
    private final int marginEnd;

    public CustomImageSpan(Context context, Bitmap bitmap, int marginEnd) {
        super(context, bitmap);
        this.marginEnd = marginEnd;
    }

    public CustomImageSpan(Drawable drawable, int marginEnd) {
        super(drawable);
        this.marginEnd = marginEnd;
    }

    public void setSize(int width, int height) {
        getDrawable().setBounds(0, 0, width, height);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return getDrawable().getBounds().right + marginEnd;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        int transY = top + (bottom - top - drawable.getBounds().bottom) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
