/*
 * Draws a rounded rectangle filled with a diagonal linear gradient, with a blurred drop shadow
 * cast by a second rounded rectangle drawn beneath it. Callers set colours and radius with setBack
 * and the shadow with setShade, then call initPaint, which copies the shadow settings into the
 * shadow paint. The drawing rectangles and the gradient shader are rebuilt only when
 * onBoundsChange marks them dirty, and draw rebuilds them lazily. Colours changed after the bounds
 * are set do not reach the shader until the bounds change again.
 */
package com.iqiyi.basepay.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shadow Drawable
 */
public class ShadowDrawable extends Drawable {
    private Paint mShaderPaint; // 背景画笔
    private final RectF mShaderRect = new RectF(); // 背景矩形

    private Paint mPaint; // 渐变画笔
    private final RectF mRect = new RectF(); // 渐变矩形

    private int mStartColor; // 开始颜色
    private int mEndColor; // 结束颜色
    private float mRadius; // 圆角

    private int mShadowColor;// 阴影颜色
    private float mShadowRadius;//阴影范围
    private int mShadowY;//阴影偏移

    private boolean mGradientIsDirty;
    private ColorFilter mColorFilter;


    public ShadowDrawable() {
        mShaderPaint = new Paint();
        mPaint = new Paint();

        mShadowColor = 0;
        mRadius = 0;
        mStartColor = 0;
        mEndColor = 0;
    }

    /**
     * 背景图参数
     */
    public void setBack(int startColor, int endColor, int radius) {
        this.mStartColor = startColor;
        this.mEndColor = endColor;
        this.mRadius = radius;
    }

    /**
     * 阴影参数
     * shadowY参数大于等于shadowRadius 或者等于0
     */
    public void setShade(int shadowColor, int shadowY, int shadowRadius) {
        this.mShadowY = shadowY;
        this.mShadowRadius = shadowRadius;
        this.mShadowColor = shadowColor;
    }

    public void initPaint() {
        mShaderPaint.setAntiAlias(true);
        mShaderPaint.setDither(true);
        mShaderPaint.setStrokeWidth(0);
        // The shadow layer reads mShadowRadius, mShadowY and mShadowColor at this moment, so
        // setShade must come before initPaint or the shadow keeps the old values.
        mShaderPaint.setShadowLayer(mShadowRadius, 0, mShadowY, mShadowColor);

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(0);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!ensureValidRect()) {
            return;
        }

        // The shadow shape is drawn first so the gradient rectangle covers its fill and only the
        // blurred shadow around it stays visible.
        canvas.drawRoundRect(mShaderRect, mRadius, mRadius, mShaderPaint);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Nullable
    public ColorFilter getColorFilter() {
        return mColorFilter;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mColorFilter = colorFilter;
        mShaderPaint.setColorFilter(colorFilter);
        mPaint.setColorFilter(colorFilter);
    }


    private boolean ensureValidRect() {
        // The flag is set only by onBoundsChange, so a drawable whose bounds never change keeps
        // empty rectangles and draws nothing.
        if (mGradientIsDirty) {
            mGradientIsDirty = false;
            //阴影范围
            Rect bounds = getBounds();
            // The gradient rectangle is inset by the shadow radius on each side and shifted up by
            // the shadow offset. For example, bounds 0,0,100,60 with radius 10 and offset 4 give
            // 10,6,90,46, which leaves 14 px of room below for the shadow.
            float left = bounds.left + mShadowRadius;
            float right = bounds.right - mShadowRadius;
            float top = bounds.top + mShadowRadius - mShadowY;
            float bottom = bounds.bottom - mShadowRadius - mShadowY;
            mRect.set(left, top, right, bottom);
            // The shadow shape is 1 px smaller on every side so its own fill stays hidden under
            // the gradient rectangle.
            mShaderRect.set(left + 1, top + 1, right - 1, bottom - 1);

            mPaint.setShader(new LinearGradient(left, top, right, bottom,
                    mStartColor, mEndColor,
                    Shader.TileMode.CLAMP));
        }
        //控制阴影范围
        return !mRect.isEmpty();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mGradientIsDirty = true;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
