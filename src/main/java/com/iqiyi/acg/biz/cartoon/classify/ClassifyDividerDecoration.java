/*
 * Paints a horizontal bar of dividerHeight under the visible children of a RecyclerView, inset by
 * dividerPadding from the parent's inner left and right edges.
 */
package com.iqiyi.acg.biz.cartoon.classify;

import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class ClassifyDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint = new Paint();
    private int dividerHeight;
    private int dividerPadding;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Stops one short of childCount, so the last visible child gets no bar; since no item
        // offsets are reserved, each bar is drawn over whatever lies just below its child.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            float top = child.getBottom();
            float bottom = child.getBottom() + dividerHeight;
            c.drawRect(left + dividerPadding, top, right - dividerPadding, bottom, dividerPaint);
        }
    }
}
