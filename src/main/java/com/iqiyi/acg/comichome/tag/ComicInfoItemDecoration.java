/*
 * Adds spacing around items that sit three to a row. The adapter position modulo 3 picks the
 * column. The left and right columns get sideSpacing on their outer edge only, the middle column
 * gets columnSpacing on both sides, and every item gets the same top and bottom spacing.
 */
package com.iqiyi.acg.comichome.tag;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ComicInfoItemDecoration extends RecyclerView.ItemDecoration {
    private int topSpacing;
    private int bottomSpacing;
    private int columnSpacing;
    private int sideSpacing;

    public ComicInfoItemDecoration(int topSpacing, int bottomSpacing, int columnSpacing, int sideSpacing) {
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
        this.columnSpacing = columnSpacing;
        this.sideSpacing = sideSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Position 7 gives column 1, the middle. Java's % keeps the sign, so a position of -1
        // gives -1 and falls to the else branch.
        int column = parent.getChildAdapterPosition(view) % 3;

        if (column == 0) {
            outRect.left = sideSpacing;
        } else if (column == 1) {
            outRect.left = outRect.right = columnSpacing;
        } else {
            outRect.right = sideSpacing;
        }

        outRect.top = topSpacing;
        outRect.bottom = bottomSpacing;
    }
}
