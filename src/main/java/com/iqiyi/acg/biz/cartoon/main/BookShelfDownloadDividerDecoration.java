/*
 * Draws a horizontal band under each visible child of the RecyclerView except the last one,
 * spanning the list's width inside its left and right padding; drawing in onDrawOver puts the band
 * on top of the item views.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class BookShelfDownloadDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint = new Paint();
    private int dividerHeight;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        int paddingLeft = parent.getPaddingLeft();
        int rightMargin = parent.getWidth() - parent.getPaddingRight();
        // Stopping at childCount - 1 leaves the last visible child without a band, so nothing is
        // drawn when zero or one child is attached.
        for (int i = 0; i < childCount - 1; i ++) {
            View child = parent.getChildAt(i);
            c.drawRect(paddingLeft, child.getBottom(), rightMargin, child.getBottom() + dividerHeight, dividerPaint);
        }
    }
}
