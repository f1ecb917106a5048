package com.iqiyi.basefinance.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A card background: a rounded rectangle inset by the shadow's edge distance, filled top to bottom
 * from the start colour to the end colour, with a blurred shadow of the given colour offset down
 * by the elevation. Set the colours and shadow, then initPaint() before it draws (the shadow
 * blur needs a software layer).
 */
public class ShadowDrawable extends Drawable {

    private int startColor;
    private int endColor;
    private int elevation;
    private int shadowColor;
    private int cornerRadius;
    private int edgeDistance;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public void setFillColors(int startColor, int endColor, int elevation) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.elevation = elevation;
    }

    public void setShadow(int shadowColor, int cornerRadius, int edgeDistance) {
        this.shadowColor = shadowColor;
        this.cornerRadius = cornerRadius;
        this.edgeDistance = edgeDistance;
    }

    public void initPaint() {
        shadowPaint.setColor(startColor);
        shadowPaint.setShadowLayer(edgeDistance / 2f, 0, elevation, shadowColor);
        fillPaint.setColor(startColor);
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds().left + edgeDistance, getBounds().top + edgeDistance,
                getBounds().right - edgeDistance, getBounds().bottom - edgeDistance);
        if (rect.height() > 0) {
            fillPaint.setShader(new LinearGradient(0, rect.top, 0, rect.bottom, startColor, endColor, Shader.TileMode.CLAMP));
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
