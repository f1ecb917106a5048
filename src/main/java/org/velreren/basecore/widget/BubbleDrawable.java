package org.velreren.basecore.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * The cards' bubble label background: a pill filled with a left-to-right gradient (start to end
 * colour) and a small tail at its lower left, with an optional shadow (which needs a software
 * layer on the view). With "draw rect" the tail's corner of the pill is square instead of round.
 */
public class BubbleDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private int mStartColor = 0xFFFFA941;
    private int mEndColor = 0xFFFF701A;
    private int mShadowColor;
    private float mShadowRadius;
    private float mShadowX;
    private float mShadowY;
    private boolean mShouldDrawRect = true;

    public void setStartColor(int color) {
        mStartColor = color;
        invalidateSelf();
    }

    public void setEndColor(int color) {
        mEndColor = color;
        invalidateSelf();
    }

    public void setShadowColor(int color, float radius, float dx, float dy) {
        mShadowColor = color;
        mShadowRadius = radius;
        mShadowX = dx;
        mShadowY = dy;
        invalidateSelf();
    }

    public void setShadowRadius(float radius) {
        mShadowRadius = radius;
        invalidateSelf();
    }

    public void setShadowY(float dy) {
        mShadowY = dy;
        invalidateSelf();
    }

    public void setShouldDrawRect(boolean shouldDrawRect) {
        mShouldDrawRect = shouldDrawRect;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        float inset = mShadowRadius + Math.max(Math.abs(mShadowX), Math.abs(mShadowY));
        float tail = bounds.height() / 6f;
        mRect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset - tail);
        float radius = mRect.height() / 2f;
        mPaint.setShader(new LinearGradient(mRect.left, 0, mRect.right, 0, mStartColor, mEndColor, Shader.TileMode.CLAMP));
        if (mShadowColor != 0 && mShadowRadius > 0) {
            mPaint.setShadowLayer(mShadowRadius, mShadowX, mShadowY, mShadowColor);
        } else {
            mPaint.clearShadowLayer();
        }
        mPath.reset();
        float bottomLeft = mShouldDrawRect ? 0 : radius;
        mPath.addRoundRect(mRect, new float[]{radius, radius, radius, radius, radius, radius, bottomLeft, bottomLeft},
                Path.Direction.CW);
        // The tail under the left end.
        mPath.moveTo(mRect.left + radius / 2f, mRect.bottom - 1);
        mPath.lineTo(mRect.left + radius / 2f, mRect.bottom + tail);
        mPath.lineTo(mRect.left + radius / 2f + tail * 1.5f, mRect.bottom - 1);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
