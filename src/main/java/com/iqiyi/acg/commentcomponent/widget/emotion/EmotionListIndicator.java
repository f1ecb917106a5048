package com.iqiyi.acg.commentcomponent.widget.emotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots under an emotion group's grid: size dots, the one at currentPosition highlighted.
 * Nothing is drawn for a single page.
 */
public class EmotionListIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int size;
    private int currentPosition;

    public EmotionListIndicator(Context context) {
        this(context, null);
    }

    public EmotionListIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionListIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = Math.max(size, 0);
        if (currentPosition >= this.size) {
            currentPosition = 0;
        }
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        if (currentPosition < 0 || currentPosition >= size) {
            return;
        }
        this.currentPosition = currentPosition;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (size <= 1) {
            return;
        }
        float width = size * 2 * radius + (size - 1) * gap;
        float x = (getWidth() - width) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < size; i++) {
            paint.setColor(i == currentPosition ? Color.parseColor("#8A61FF") : Color.parseColor("#D8D8D8"));
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
