/*
 * Spaces a fixed-column grid by giving each cell part of the horizontal spacing, so every gap
 * between columns equals the spacing and the outer edges get none. Every row except the first also
 * gets the vertical spacing on top. Row and column are derived from the adapter position, which
 * assumes each item takes one span.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class FixedMarginItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = FixedMarginItemOffsetDecoration.class.getSimpleName();

    private int mColumn;
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public FixedMarginItemOffsetDecoration(int column, int margin, int marginBottom) {
        mColumn = column;
        mHorizontalSpacing = margin;
        mVerticalSpacing = marginBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = layoutParams.getViewAdapterPosition();
        int rowIndex = position / mColumn;
        int columnIndex = position % mColumn;

        if (rowIndex != 0) {
            outRect.top = mVerticalSpacing;
        }

        // With 3 columns and spacing 15, column 0 gets left 0 and right 10, column 1 gets 5 and 5,
        // and column 2 gets 10 and 0. Each inner gap is 10 + 5 = 15, and every cell is inset by 10
        // in total, so all cells are the same width.
        int left = mHorizontalSpacing * columnIndex / mColumn;
        outRect.left = left;

        int right = mHorizontalSpacing - (columnIndex + 1) * mHorizontalSpacing / mColumn;
        outRect.right = right;
    }
}
