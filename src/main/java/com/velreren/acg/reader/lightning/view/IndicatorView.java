/*
 * Draws its image, then erases a pie-shaped sector so that only a clockwise wedge starting at
 * twelve o'clock stays visible, in proportion to a 0–100 progress value. setProgress is
 * synchronized and uses postInvalidate, so it can be called off the UI thread.
 */
package com.velreren.acg.reader.lightning.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends AppCompatImageView {

    private Paint clearPaint;

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int mProgress = 0;

    public synchronized void setProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }


    private void init() {
        // A hardware layer gives this view its own buffer, so the CLEAR transfer mode erases only
        // the view's own pixels.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        drawProgressArc(canvas);
        canvas.restore();
    }

    // Clears the part of the image not yet covered by the progress
    private synchronized void drawProgressArc(Canvas canvas) {
        RectF rectF = new RectF(0, 0, getWidth() - 1, getHeight() - 1);
        // Example: progress 25 gives angle 90, so the cleared arc starts at 0 degrees (three
        // o'clock) and sweeps 270 degrees, leaving the top-right quarter. Progress 100 sweeps 0
        // degrees and clears nothing.
        int angle = 360 * mProgress / 100;
        canvas.drawArc(rectF, angle - 90, 360 - angle, true, clearPaint);
    }


}
