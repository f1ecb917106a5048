/*
 * Adds a fixed spacing around each RecyclerView item, chosen by layout type. A plain horizontal
 * linear list gets left and right padding, a vertical one gets top and bottom, and a grid or any
 * other layout manager gets all four sides.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VideoChoiceItemDecoration extends RecyclerView.ItemDecoration{
    private int spacing;

    public VideoChoiceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With no layout manager attached, outRect is left as it came in.
        if (parent.getLayoutManager() != null) {
            // GridLayoutManager extends LinearLayoutManager, so it has to be excluded here to
            // reach the all-sides branch.
            if (parent.getLayoutManager() instanceof LinearLayoutManager && !(parent.getLayoutManager() instanceof GridLayoutManager)) {
                int orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    outRect.set(spacing, 0, spacing, 0);
                } else {
                    outRect.set(0, spacing, 0, spacing);
                }
            } else {
                outRect.set(spacing, spacing, spacing, spacing);
            }
        }
    }
}
