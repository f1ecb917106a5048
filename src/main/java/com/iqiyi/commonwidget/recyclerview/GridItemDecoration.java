/*
 * Spaces grid items evenly by splitting each gap between neighbouring columns across their left
 * and right offsets, and adds spacing between rows.
 */
package com.iqiyi.commonwidget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    //边距
    protected int spacing;
    //是否添加边缘
    private boolean includeEdge = true;

    public GridItemDecoration(int space, boolean includeEdge) {
        this.spacing = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Requires a GridLayoutManager. The column is position modulo span count, so each item is
        // assumed to take exactly one span.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = layoutManager.getSpanCount();
        int position = parent.getChildLayoutPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Example with 3 spans and spacing 30: left/right offsets are 30/10, 20/20 and 10/30,
            // so each inner gap adds up to 30 and both outer edges get 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // The same example without edges gives 0/20, 10/10 and 20/0: inner gaps stay at 30 and
            // outer edges get 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
