/*
 * Adds gaps around the items of a two-span grid. Items spanning one column get the edge spacing on
 * their outer side, half the column spacing on their inner side, and top spacing. Full-width items
 * get edge spacing on both sides and top spacing only when their adapter item is type 13; other
 * full-width items get no offset.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int columnSpacing;
    private int edgeSpacing;
    private int topSpacing;

    public GridSpacingItemDecoration(int edgeSpacing, int topSpacing, int columnSpacing) {
        this.columnSpacing = columnSpacing;
        this.edgeSpacing = edgeSpacing;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            if (layoutParams.getSpanSize() == 1) {
                // Span index 0 is treated as the left column and any other index as the right.
                // With edge 15 and column 10, the left item gets 15 and 5, the right item gets 5
                // and 15, so neighbours sit 10 apart.
                if (layoutParams.getSpanIndex() == 0) {
                    rect.left = this.edgeSpacing;
                    rect.right = this.columnSpacing / 2;
                } else {
                    rect.left = this.columnSpacing / 2;
                    rect.right = this.edgeSpacing;
                }
                rect.top = this.topSpacing;
            } else if (layoutParams.getSpanSize() == 2) {
                int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
                IntroduceFragAdapter introduceFragAdapter = (IntroduceFragAdapter) recyclerView.getAdapter();
                if (introduceFragAdapter == null || introduceFragAdapter.getItem(childAdapterPosition).getType() != 13) {
                    return;
                }
                rect.left = this.edgeSpacing;
                rect.right = this.edgeSpacing;
                rect.top = this.topSpacing;
            }
        }
    }
}
