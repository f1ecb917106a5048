/*
 * Gives every grid cell the same horizontal gap on both sides and a fixed gap below.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmojiItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int bottomSpacing;

    public EmojiItemDecoration(int horizontalSpacing, int bottomSpacing) {
        // The spacing is halved because the right offset of one cell and the left offset of its
        // neighbour add up. With integer division an odd value loses a pixel: 25 becomes 12 per
        // side, so 24 between cells.
        this.horizontalSpacing = horizontalSpacing / 2;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;
        outRect.top = 0;
        outRect.bottom = bottomSpacing;
    }
}
