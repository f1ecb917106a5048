/*
 * Sets grid item offsets, with a vertical gap above every row except the first and horizontal
 * spacing split across columns so that adjacent items are horizontalSpacing apart and the outer
 * edges get none; it assumes items are numbered left to right in rows of mColumn, and mColumn must
 * not be 0 because it is used as a divisor.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class FixedMarginItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "FixedMarginItemOffsetDecoration";

    private int mColumn;

    private int horizontalSpacing;
    private int verticalSpacing;

    public FixedMarginItemOffsetDecoration(int column, int horizontalSpacing, int verticalSpacing) {
        mColumn = column;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        int lineNumber = itemPosition / mColumn;
        int columnNumber = itemPosition % mColumn;
        if (lineNumber != 0) {
            outRect.top = verticalSpacing;
        }
        // Example with 3 columns and spacing 30: column 0 gets left 0 and right 20, column 1 gets
        // 10 and 10, column 2 gets 20 and 0, so each gap between neighbours is 30.
        outRect.left = horizontalSpacing * columnNumber / (mColumn);
        outRect.right = horizontalSpacing - horizontalSpacing * (columnNumber + 1) / (mColumn);
    }
}
