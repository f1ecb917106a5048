package com.iqiyi.acg.feedpublishcomponent.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The editor's time ruler: a tick each second (a long one each five) under a fixed centre line.
 * Dragging it sideways moves the time under the line, which goes to the listener in milliseconds.
 */
public class TimeRuleView extends View {

    public interface OnTimeChangedListener {
        void onTimeChanged(int time);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pxPerSecond;
    private OnTimeChangedListener listener;
    private float offsetPx;
    private float lastX;

    public TimeRuleView(Context context) {
        this(context, null);
    }

    public TimeRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        pxPerSecond = 40 * density;
        paint.setStrokeWidth(density);
        paint.setColor(Color.WHITE);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getWidth() / 2f;
        int height = getHeight();
        int first = (int) Math.max(0, Math.floor((offsetPx - center) / pxPerSecond));
        for (int second = first; ; second++) {
            float x = center + second * pxPerSecond - offsetPx;
            if (x > getWidth()) {
                break;
            }
            float tick = second % 5 == 0 ? height / 2f : height / 4f;
            canvas.drawLine(x, height - tick, x, height, paint);
        }
        canvas.drawLine(center, 0, center, height, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetPx = Math.max(0, offsetPx + lastX - event.getX());
                lastX = event.getX();
                invalidate();
                if (listener != null) {
                    listener.onTimeChanged((int) (offsetPx / pxPerSecond * 1000));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
