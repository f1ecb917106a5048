/*
 * Draws a battery-style gauge: the view's background is painted first, then a solid rectangle in
 * the chosen fill color whose width follows the fill fraction, anchored at the right edge inside a
 * 2-pixel margin.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BatteryView extends ImageView {
    private float mPercent = 0;
    private Paint paint = new Paint();
    private RectF mBounds = new RectF();
    private int mFillColor = Color.WHITE;

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setFillPercent(float percent) {
        mPercent = percent;
    }

    public void setFillColor(int color) {
        this.mFillColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getBackground().draw(canvas);
        int width = getWidth();
        float insetLeft = width * 3 / 25.0F;
        float totalLen = width - 2 - insetLeft;
        // The fill grows leftward from the right edge; with width 100 and fraction 0.5, insetLeft
        // is 12 and totalLen 86, so left is 55 and right 98.
        mBounds.left = insetLeft + (1 - mPercent) * totalLen;
        mBounds.right = width - 2.0F;
        mBounds.top = 2.0F;
        mBounds.bottom = getHeight() - 2.0F;
        paint.setAlpha(0xFE);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mFillColor);
        canvas.drawRect(mBounds, paint);
    }
}
