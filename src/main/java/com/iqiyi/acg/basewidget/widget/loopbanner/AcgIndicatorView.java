package com.iqiyi.acg.basewidget.widget.loopbanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A row of dots under a banner, one a card: the current card's dot in the theme's lime, the others
 * grey.
 */
public class AcgIndicatorView extends View {

    private static final int COLOR_SELECTED = 0xFFA3CC00;
    private static final int COLOR_NORMAL = 0x4D000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int itemCount;
    private int currentItem;

    public AcgIndicatorView(Context context) {
        this(context, null);
    }

    public AcgIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 6 * density;
    }

    public void setItemCount(int count) {
        itemCount = Math.max(0, count);
        if (currentItem >= itemCount) {
            currentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int position) {
        if (position >= 0 && position < itemCount) {
            currentItem = position;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (itemCount * 2 * radius + Math.max(0, itemCount - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = itemCount * 2 * radius + Math.max(0, itemCount - 1) * spacing;
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(i == currentItem ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
