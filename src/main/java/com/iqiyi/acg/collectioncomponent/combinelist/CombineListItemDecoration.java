/*
 * Adds a fixed pixel spacing around each item, chosen by the kind of layout manager. Plain linear
 * lists get the spacing only along their scroll axis, while grids and any other manager get it on
 * all four sides.
 */
package com.iqiyi.acg.collectioncomponent.combinelist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CombineListItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public CombineListItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return;
        }
        // GridLayoutManager extends LinearLayoutManager, so it has to be excluded explicitly to
        // reach the all-sides branch.
        if ((parent.getLayoutManager() instanceof LinearLayoutManager) && !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                outRect.set(spacing, 0, spacing, 0);
            } else {
                outRect.set(0, spacing, 0, spacing);
            }
        } else {
            // Each neighbour adds its own spacing, so two adjacent items are separated by twice
            // the spacing; for example, a spacing of 3 px gives a 6 px gap.
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }
}
