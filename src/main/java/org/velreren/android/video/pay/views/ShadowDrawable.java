/*
 * Paints a rounded rectangle filled with a two-color linear gradient, with a drop shadow drawn by
 * the paint's shadow layer. A bounds change only marks the geometry dirty. The next draw call then
 * rebuilds the inset rectangle and the gradient shader, and draws only if the rectangle is not
 * empty. A corner radius of zero or less is replaced by half the inset height, which gives
 * pill-shaped ends.
 */
package org.velreren.android.video.pay.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class ShadowDrawable extends Drawable {
    private ColorFilter mColorFilter;
    /**
     * Starts false and only onBoundsChange sets it, so nothing is drawn until the bounds have
     * changed at least once.
     */
    private boolean mGradientIsDirty;

    private Paint mPaint ;
    private final RectF mRect ;

    private float mRadius;

    private int mStartColor;
    private int mEndColor;
    private int mShadowColor ;
    private final float mShadowRadius ;
    private final int mShadowY;

    public ShadowDrawable(int startColor, int endColor, int cornerRadius,int shadowColor,int shadowY, int shadowRadius) {
        mPaint=new Paint();
        mRect= new RectF();
        mRadius=0;
        mStartColor=0;
        mEndColor=0;
        mShadowColor=0;
        mShadowY= shadowY;
        mShadowRadius= shadowRadius;

        mShadowColor=shadowColor;
        mStartColor = startColor;
        mEndColor = endColor;
        mRadius = cornerRadius;

        initPaint();
    }

    private void initPaint() {
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(0);
        // The shadow is offset only vertically by mShadowY and blurred by mShadowRadius;
        // ensureValidRect insets the rectangle by these amounts so the shadow fits inside the
        // bounds.
        mPaint.setShadowLayer(mShadowRadius, 0, mShadowY, mShadowColor);
    }

    @Override
    public void draw(Canvas canvas) {
        if (ensureValidRect()) {
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        }
    }


    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public ColorFilter getColorFilter() {
        return mColorFilter;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mColorFilter = colorFilter;
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
    private boolean ensureValidRect() {
        if (mGradientIsDirty) {
            mGradientIsDirty = false;
            Rect bounds = getBounds();
            // Example: bounds 0,0,200,100 with shadow radius 10 and offset 4 give the rectangle
            // 10,14,190,86, and a radius of zero becomes (86-14)/2 = 36.
            float left = bounds.left + mShadowRadius;
            float right = bounds.right - mShadowRadius;
            float top = bounds.top + mShadowRadius + mShadowY;
            float bottom = bounds.bottom - mShadowRadius - mShadowY;

            mRect.set(left, top, right, bottom);
            // The computed radius is stored in mRadius, so later bounds changes keep it instead of
            // recomputing it.
            if(mRadius<=0) {
                mRadius=(bottom-top)/2;
            }

            mPaint.setShader(new LinearGradient(left, top, right, bottom, mStartColor, mEndColor, Shader.TileMode.CLAMP));
        }
        return !mRect.isEmpty();
    }
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        mGradientIsDirty = true;
    }

}
