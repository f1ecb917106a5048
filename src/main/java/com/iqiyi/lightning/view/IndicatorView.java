/*
 * Draws its image with a pie wedge kept and the rest erased. The wedge grows clockwise from twelve
 * o'clock as progress goes from 0 to 100. setProgress stores the value and posts a redraw, so it
 * can be called off the UI thread, and onDraw clears the remaining sector after the image is
 * drawn.
 */
package com.iqiyi.lightning.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class IndicatorView extends AppCompatImageView {

    private Paint paint;
    private int progress = 0;

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    private void initPaint() {
        // A hardware layer gives the view its own buffer, so the CLEAR paint erases only this
        // view's pixels.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        drawProgress(canvas);
        canvas.restore();
    }

    private synchronized void drawProgress(Canvas canvas) {
        RectF rectF = new RectF(0, 0, getWidth() - 1, getHeight() - 1);
        // Progress 25 gives a sweep of 90, so the cleared arc starts at 0° (three o'clock) and
        // runs 270° round to twelve, leaving the twelve-to-three quarter; 100 clears nothing.
        int sweepAngle = 360 * progress / 100;
        canvas.drawArc(rectF, sweepAngle - 90, 360 - sweepAngle, true, paint);
    }

}
