/*
 * Draws a bitmap inside a text span at a target height given by scale, fitted into the vertical
 * room that a text line leaves inside a border inset. drawBitmap works out that room from the
 * paint's font metrics and the line top. It then either centers the bitmap at full scaled size or
 * shrinks it to the room while keeping its aspect ratio. getScaledWidth and getScaledHeight supply
 * the sizes it starts from.
 */
package com.iqiyi.acg.comic.creader.danmaku.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ImageSpan;

import com.iqiyi.acg.comic.R;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

public class DanmakuImageSpan extends ImageSpan {
    private Bitmap bitmap;
    private float scale;
    /**
     * Reused by every drawBitmap call, so each draw only resets its bounds instead of allocating a
     * Rect.
     */
    private Rect destRect;
    private int borderWidth = DanmakuContext.appContext.getResources().getInteger(R.integer.fake_border_width);
    public DanmakuImageSpan(Context context, Bitmap bitmap, float scale) {
        super(context, bitmap, ImageSpan.ALIGN_BASELINE);
        this.bitmap = bitmap;
        this.scale = scale;
        this.destRect = new Rect();
    }

    public void drawBitmap(Canvas canvas, float x, int top, Paint paint) {
        // Example: ascent -20, descent 5, top 25 and borderWidth 2 give 25 + 5*2 - 4 = 31 pixels
        // of room.
        int maxHeight = (int) ((paint.descent() - paint.ascent()) + (top + paint.ascent()) * 2 - borderWidth*2);
        float bitmapWidth = getScaledWidth();
        float bitmapHeight = getScaledHeight();
        int rectBottom = 0;
        int rectTop = 0;
        int rectRight = 0;
        // With 31 pixels of room and a scaled height of 30, top is 0 + 2 = 2 and bottom is 32.
        // With a height of 40, the else branch caps the height at 31 and narrows the width by the
        // same ratio.
        if(maxHeight >= bitmapHeight) {
            rectTop = (int) ((maxHeight - bitmapHeight) / 2) + borderWidth;
            rectRight = (int) (bitmapWidth + x);
            rectBottom = (int) (rectTop + bitmapHeight);
        } else {
            rectTop = borderWidth;
            rectBottom = maxHeight + rectTop;
            rectRight = (int) (x + maxHeight * (bitmapWidth / bitmapHeight));
        }

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        destRect.set((int) x, rectTop, rectRight, rectBottom);
        canvas.drawBitmap(bitmap, null, destRect, paint);
    }

    public float getScaledWidth() {
        // Width follows the bitmap's aspect ratio at the target height, so a 200x100 bitmap at
        // scale 30 gives 60. A missing or zero-height bitmap gives 0.
        if (bitmap == null || bitmap.getHeight() == 0) {
            return 0;
        }
        return scale * ((float) bitmap.getWidth() / (float) bitmap.getHeight());
    }

    public float getScaledHeight() {
        return (int) scale;
    }
}
