/*
 * An ImageSpan that scales its bitmap to the span's square size and paints it through a
 * BitmapShader as a plain square with no outline. The reserved width and the drawn square both
 * come from getDrawableSize, which is the image height minus twice the border padding.
 */
package com.velreren.danmaku.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ImageSpan;

import com.velreren.danmaku.R;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

public class SquareImageSpan extends ImageSpan {

    private Bitmap mBitmap = null;
    private float mImageHeightPX = -1;
    private int mPaddingPx;

    public SquareImageSpan(Context context, Bitmap b, float imageHeight) {
        super(context, b);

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
        if (mBitmap != null) {
        	// mBitmap is replaced by the scaled copy on every draw, so after the first call it is
        	// already dt by dt and later calls rescale that copy.
        	this.mBitmap = Bitmap.createScaledBitmap(mBitmap, dt, dt, true);
        }

        canvas.save();
        int transY = ((bottom - top) - mBitmap.getHeight()) / 2 + top;
        canvas.translate(x + mPaddingPx, transY + mPaddingPx);

        int width = 0;

        RectF rect = new RectF(width, width, width + dt, width + dt);
        float lrInset = mPaddingPx;
        // With height 40 and padding 2, dt is 36 and the rect becomes (2,2,34,34), so a 2px band
        // of the scaled bitmap on each edge is left unpainted.
        rect.inset(lrInset, lrInset);

        Paint imgPaint = new Paint();
        imgPaint.setAntiAlias(true);
        imgPaint.setStyle(Paint.Style.FILL);
        final Shader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imgPaint.setShader(shader);

        canvas.drawRect(rect, imgPaint);

        canvas.restore();
    }
}
