package com.velreren.danmaku.danmaku.model;

import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * The drawing target a danmaku draws itself on (its icons, arrows and text), wrapping the
 * renderer's own canvas of type T.
 */
public interface ICanvas<T> {
    int save();

    void restore();

    void translate(float dx, float dy);

    void drawBitmap(Bitmap bitmap, float left, float top, Paint paint);

    void drawText(CharSequence text, int start, int end, float x, float y, Paint paint);

    void drawLine(float startX, float startY, float stopX, float stopY, Paint paint);

    int getWidth();

    int getHeight();
}
