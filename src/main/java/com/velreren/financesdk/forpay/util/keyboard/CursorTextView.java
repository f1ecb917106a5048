package com.velreren.financesdk.forpay.util.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A password box that can show a blinking cursor (the box the next digit goes in): a short
 * vertical line in its middle, on and off every half second while blinking.
 */
public class CursorTextView extends AppCompatTextView {

    private static final long BLINK_MS = 500;

    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean blinking;
    private boolean cursorShown;

    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            cursorShown = !cursorShown;
            invalidate();
            postDelayed(this, BLINK_MS);
        }
    };

    public CursorTextView(Context context) {
        this(context, null);
    }

    public CursorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cursorPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void startCursorBling() {
        if (blinking) {
            return;
        }
        blinking = true;
        cursorShown = true;
        invalidate();
        postDelayed(blink, BLINK_MS);
    }

    public void stopCursorBling() {
        blinking = false;
        cursorShown = false;
        removeCallbacks(blink);
        invalidate();
    }

    public boolean isCursorShown() {
        return cursorShown;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCursorBling();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cursorShown) {
            cursorPaint.setColor(getCurrentTextColor());
            float x = getWidth() / 2f;
            float half = getHeight() / 4f;
            canvas.drawLine(x, getHeight() / 2f - half, x, getHeight() / 2f + half, cursorPaint);
        }
    }
}
