/*
 * Adds a fixed top margin to items in a grid's first row, on top of the left inset from
 * CssItemDecoration.
 */
package com.iqiyi.acg.comichome.smart;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.adapter.BaseHomeCardViewAdapter;

public class SubTextItemDecoration extends CssItemDecoration {
    private int topMargin = 0;
    public SubTextItemDecoration(ItemOffsetProvider itemOffsetProvider, int topMargin) {
        super(itemOffsetProvider);
        this.topMargin = topMargin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        GridLayoutManager.LayoutParams oldLayoutParams = (GridLayoutManager.LayoutParams)view.getLayoutParams();
        int currentPos = oldLayoutParams.getViewLayoutPosition();
        int spanCount = getSpanCount2(parent);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof BaseHomeCardViewAdapter)) {
            return;
        }

        // check current pos is in the first row.
        float currentSize = (int) ScaleUtils.scaleByScreen(((BaseHomeCardViewAdapter) adapter).getSpanCount(currentPos));
        if (currentSize == 0) {
            return;
        }
        // Items per row is the grid span count divided by the scaled size: spanCount 1080 with a
        // scaled size of 540 gives 2, so positions 0 and 1 get topMargin. A non-grid layout makes
        // the span count -1, so no position qualifies.
        if (currentPos < (int)(spanCount / currentSize)) {
            outRect.top = topMargin;
        }
    }

    private int getSpanCount2(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }

        return -1;
    }
}
