/*
 * Spaces a three-column grid by giving every item mPadding on its left and top, and giving only
 * the third column mPadding on its right.
 */
package com.iqiyi.acg.biz.cartoon.community.publish;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class PublishImageGridDecoration extends RecyclerView.ItemDecoration {
    private int mPadding;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = mPadding;
        outRect.top = mPadding;
        // Position % 3 == 2 is the last column, so the grid gets equal gaps between columns and at
        // both outer edges.
        if(parent.getChildLayoutPosition(view) % 3 == 2) {
            outRect.right = mPadding;
        } else {
            outRect.right = 0;
        }
    }
}
