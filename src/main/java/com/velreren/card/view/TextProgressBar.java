/*
 * A TextView that paints a rounded progress fill behind its text, filling a width proportional to
 * progress over max in a set color.
 */
package com.velreren.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextProgressBar extends TextView {

    /**
     * Progress is clamped to this when set; the large default keeps the fill nearly empty until
     * setMax is called.
     */
    protected float mMaxValue = Integer.MAX_VALUE;
    protected float mProgressValue = 0;
    /**
     * A color of 0 means no fill is drawn at all.
     */
    protected int mProgressColor = 0;

    protected Paint mProgressPaint;

    public TextProgressBar(Context context) {
        super(context);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Paint createPaint(int color) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        return p;
    }

    public void setProgressColor(int progressColor) {
        mProgressColor = progressColor;
        if (mProgressPaint != null) {
            mProgressPaint.setColor(progressColor);
        }
        invalidate();
    }

    public void setMax(float maxValue) {
        mMaxValue = maxValue;
    }

    public void setProgress(float progress) {
        // Changes under 1e-4 are ignored to skip needless redraws. Values above max are clamped,
        // while negative values are stored and simply draw nothing.
        if (Math.abs(progress - mProgressValue) > 1e-4f) {
            mProgressValue = progress;
            if (mProgressValue > mMaxValue) {
                mProgressValue = mMaxValue;
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgressValue > 0 && (mProgressColor != 0)) {
            int clipW = getWidth();
            if (mProgressValue < mMaxValue) {
                // E.g. progress 30 of max 100 on a 200px-wide view gives a 60px fill.
                clipW = (int)(mProgressValue / mMaxValue * getWidth());
            }
            // The paint is created at the first draw with the current color.
            if (mProgressPaint == null) {
                mProgressPaint = createPaint(mProgressColor);
            }
            int h = getHeight();
            // The clip limits drawing to the filled width while the rounded rect spans the full
            // width, so the fill's left end is a half-height round cap and its right end is cut
            // straight at the progress point.
            rectF.set(0, 0, clipW, h);
            canvas.save();
            canvas.clipRect(rectF, Region.Op.INTERSECT);
            rectF.set(0, 0, getWidth(), h);
            canvas.drawRoundRect(rectF, 1.0f * h / 2, 1.0f * h / 2, mProgressPaint);
            canvas.restore();
        }
        // Called after the fill so the text is drawn on top of it.
        super.onDraw(canvas);
    }

    private RectF rectF = new RectF();
}
