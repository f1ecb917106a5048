/*
 * An ImageSpan that draws its bitmap through a BitmapShader into a rounded square with a thin
 * white outline. The square's side is the requested image height minus a border padding on each
 * side. getSize and draw both use getDrawableSize, so the width reserved in the text matches the
 * shape drawn.
 */
package com.velreren.danmaku.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ImageSpan;

import com.velreren.danmaku.R;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

public class RoundedImageSpan extends ImageSpan {

    private Bitmap mBitmap;
    private float mImageHeightPX;
    private int mPaddingPx;

    public RoundedImageSpan(Context context, Bitmap b, float imageHeight) {
        super(context, b);

        // Padding is read from the fake_border_width integer resource through
        // DanmakuContext.appContext, not the passed context, so that context must be set before
        // construction.
        mPaddingPx = DanmakuContext.appContext.getResources().getInteger(R.integer.fake_border_width);
        mBitmap = b;
        mImageHeightPX = imageHeight;
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
            int start, int end,
            Paint.FontMetricsInt fm) {
        return getDrawableSize();
    }

    private int getDrawableSize(){
        return (int) (this.mImageHeightPX - 2 * mPaddingPx);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start,
            int end, float x, int top, int y, int bottom, Paint paint) {
        int dt = getDrawableSize();

        canvas.save();
        // Vertical centring uses the bitmap's own height rather than dt, and the padding then
        // shifts the origin further right and down.
        int transY = ((bottom - top) - mBitmap.getHeight()) / 2 + top;
        canvas.translate(x + mPaddingPx, transY + mPaddingPx);

        int width = 0;
        // When half the bitmap width exceeds dt, the square is offset by the difference. Because
        // the shader is anchored at the translated origin, this moves both where the shape sits
        // and which bitmap pixels fill it. For example, width 100 and dt 30 give an offset of 20.
        if(mBitmap.getWidth() / 2 - dt > 0){
            width = mBitmap.getWidth() / 2 - dt;
        }

        RectF rect = new RectF(width, width, width + dt, width + dt);
        float lrInset = mPaddingPx;
        rect.inset(lrInset, lrInset);

        Paint imgPaint = new Paint();
        imgPaint.setAntiAlias(true);
        imgPaint.setStyle(Paint.Style.FILL);
        final Shader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imgPaint.setShader(shader);

        canvas.drawRoundRect(rect, dt/2, dt/2, imgPaint);

        Paint framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);

        canvas.drawRoundRect(rect, dt/2, dt/2, framePaint);

        canvas.restore();
    }
}
