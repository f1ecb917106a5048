/*
 * Paints a bar dividerHeight tall, using dividerPaint, directly below each visible child except
 * the last, inset by dividerInset from both padded edges. It draws in onDrawOver, so bars are
 * painted on top of item content.
 */
package com.iqiyi.acg.classifycomponent;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ClassifyDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint = new Paint();
    private int dividerHeight;
    private int dividerInset;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        final int count = parent.getChildCount();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // Stopping at count - 1 skips the last visible child; with zero or one child nothing is
        // drawn.
        for (int i = 0; i < count - 1; i++) {
            final View child = parent.getChildAt(i);
            float top = child.getBottom();
            float bottom = child.getBottom() + dividerHeight;
            c.drawRect(left + dividerInset, top, right - dividerInset, bottom, dividerPaint);
        }
    }

}
