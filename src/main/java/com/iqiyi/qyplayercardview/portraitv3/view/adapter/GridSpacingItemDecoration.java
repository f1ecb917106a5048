/*
 * Gives grid items even gaps between columns, and also along the outer edges when includeEdge is
 * set. Each column's left and right insets are taken from its index, so every column is offset by
 * the same total. An optional header at position 0 gets no offset and is left out of the column
 * count.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public static int defaultSpanCount = 5;
    public static int defaultSpacing = 14;
    public static boolean defaultIncludeEdge = true;

    protected int spanCount; //列数
    protected int spacing;//间隔
    protected boolean includeEdge;//是否包含边缘

    protected boolean hasHeader;

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position

        if (hasHeader && position == 0) {
            return;
        }

        // With a header, items are counted from the first item after it, so that item lands in
        // column 0.
        if (hasHeader)
            position -= 1;

        int column = position % spanCount; // item column

        if (includeEdge) {
            // Example with 5 columns and spacing 14, column 2: left = 14 - 28/5 = 9 and right =
            // 42/5 = 8. Column 1's right inset is 28/5 = 5, so the gap between columns 1 and 2 is
            // 5 + 9 = 14.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets a top gap. Every row gets a bottom gap, so rows are spacing
            // apart.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            // Example with 5 columns and spacing 14, column 2: left = 28/5 = 5 and right = 14 -
            // 42/5 = 6. The outer edges stay at 0.
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
