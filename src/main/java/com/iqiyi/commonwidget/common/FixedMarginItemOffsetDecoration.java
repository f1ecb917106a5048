/*
 * Grid item decoration that keeps a fixed gap between columns and a fixed gap between rows,
 * computed from each item's adapter position and the column count.
 */
package com.iqiyi.commonwidget.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 间隔总是固定的，而不是根据行数来的
 */
public class FixedMarginItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private int verticalSpacing;

    /**
     *
     * @param count         列数
     * @param spacing       列间距（px）
     * @param verticalSpace 行间距（px）
     */
    public FixedMarginItemOffsetDecoration(int count, int spacing, int verticalSpace) {
        spanCount = count;
        this.spacing = spacing;
        this.verticalSpacing = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int position = ((RecyclerView.LayoutParams) view.getLayoutParams())
                .getViewAdapterPosition();
        // Example with 3 columns and spacing 30: columns 0, 1, 2 get left 0, 10, 20 and right 20,
        // 10, 0, so every item gives up 20 px and neighbours end up 30 apart.
        final int line = position / spanCount;
        final int col = position % spanCount;
        if (line != 0) {   //第一行不需要间距
            outRect.top = verticalSpacing;
        }
        outRect.left = col * spacing / spanCount;
        outRect.right = spacing - ((col + 1) * spacing / spanCount);
    }
}
