/*
 * A rounded-rectangle background with a gradient fill and a drop shadow beneath it. Callers set
 * the colors, corner radius, shadow and direction, then call initPaints so the shadow layer picks
 * up the shadow values. The rectangles and the gradient shader are computed lazily on the first
 * draw after a bounds change. draw paints the shadow-casting rect first and the gradient body over
 * it.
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

import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.api.PayManager;

public class RoundRectShadowDrawable extends Drawable {

    private Paint shadowPaint;
    private final RectF bodyRect = new RectF();

    private Paint fillPaint;
    private final RectF fillRect = new RectF();

    private int shadowColor = 0;
    private int shadowDy;
    private float cornerRadius = 0;
    private float shadowRadius;
    /**
     * Set by onBoundsChange. While it is false, draw reuses the last rectangles and shader, so
     * gradient values changed afterwards wait for the next bounds change.
     */
    private boolean boundsDirty;
    private ColorFilter colorFilter;

    private int startColor = 0;
    private int endColor = 0;
    private int gradientDirection = 0;

    public RoundRectShadowDrawable(){
        shadowPaint = new Paint();

        fillPaint = new Paint();
    }


    /**
     * 渐变色背景
     *
     * @param startColor  起始颜色
     * @param endColor    结束颜色
     * @param cornerRadius   圆角大小
     */
    public void setGradientColors(int startColor, int endColor, int cornerRadius) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.cornerRadius = cornerRadius;

    }

    /**
     * 阴影
     *
     * @param shadowColor  阴影颜色
     * @param shadowDy     投影深度--Y外扩值
     * @param shadowRadius 阴影半径
     */
    public void setShadow(int shadowColor, int shadowDy, int shadowRadius) {
        this.shadowDy =shadowDy;
        this.shadowRadius =shadowRadius;

        this.shadowColor = shadowColor;
    }

    /**
     * 背景图形绘制
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        // Drawing is skipped when the inset body is empty, for example when the bounds are
        // narrower than twice the shadow radius.
        if (!updateShape()) {
            return;
        }

        // The shadow pass goes first so its shadow layer sits under the gradient body drawn next.
        canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, shadowPaint);
        canvas.drawRoundRect(bodyRect, cornerRadius, cornerRadius, fillPaint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        shadowPaint.setColorFilter(colorFilter);
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the shadow and the rounded corners leave partly
        // transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Nullable
    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        boundsDirty = true;
    }

    /**
     * The shadow radius, dy and color are read only when this method is called, so setShadow must
     * come before it for the shadow layer to use them.
     */
    public void initPaints() {
        shadowPaint.setAntiAlias(true);
        shadowPaint.setDither(true);
        shadowPaint.setStrokeWidth(0);
        shadowPaint.setShadowLayer(shadowRadius, 0, shadowDy, shadowColor);

        fillPaint.setAntiAlias(true);//抗锯齿
        fillPaint.setDither(true);
        fillPaint.setStrokeWidth(0);

    }

    /**
     * @param direction 1：纵向渐变，其他：对角渐变
     */
    public void setGradientDirection(int direction) {
        this.gradientDirection = direction;
    }

    /**
     * @return 绘制区域是否非空
     */
    private boolean updateShape() {
        if (!boundsDirty) {
            return !bodyRect.isEmpty();
        }
        boundsDirty = false;

        final Rect bounds = getBounds();

        // Insets the bounds by shadowRadius on every side and lifts the rectangle by shadowDy,
        // leaving room for the shadow below. Bounds 0..100 by 0..60 with radius 8 and dy 4 give
        // left 8, right 92, top 4 and bottom 48.
        final float edgeLeft = bounds.left + shadowRadius;
        final float edgeRight = bounds.right - shadowRadius;
        final float edgeTop = bounds.top + shadowRadius - shadowDy;
        final float edgeBottom = bounds.bottom - shadowRadius - shadowDy;

        bodyRect.set(edgeLeft, edgeTop, edgeRight, edgeBottom);

        final int amt = StringUtils2.dipToPx(PayManager.getInstance().context, 0);
        // fillRect, which the shadow pass draws, is bodyRect inset by amt on each side.
        fillRect.set(edgeLeft + amt, edgeTop + amt, edgeRight - amt, edgeBottom - amt);

        // The shader is rebuilt only here, after a bounds change, from the current colors and
        // direction.
        if (gradientDirection == 1) {
            fillPaint.setShader(new LinearGradient(edgeLeft, edgeTop, edgeLeft, edgeBottom,
                    startColor,
                    endColor,
                    Shader.TileMode.CLAMP));
        } else {
            fillPaint.setShader(new LinearGradient(edgeLeft, edgeTop, edgeRight, edgeBottom,
                    startColor,
                    endColor,
                    Shader.TileMode.CLAMP)); }
        return !bodyRect.isEmpty();
    }


    /**
     * 设置背景颜色
     */
    public void setPaintColor(int color) {
        // Gives both paints the same color. The shadow paint uses it for the rectangle that casts
        // the shadow.
        fillPaint.setColor(color);
        shadowPaint.setColor(color);
    }
}
