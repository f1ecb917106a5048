/*
 * Gives every grid cell the same padding on all four sides, so the gap between neighbouring cells
 * is twice the value passed in.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji.pagelist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmojiPageListItemDecoration extends RecyclerView.ItemDecoration {
    //列间距一半像素
    private int horizontalSpacing;
    //行间距一半像素
    private int verticalSpacing;

    public EmojiPageListItemDecoration(int horizontalSpacingPixelsHalf, int verticalSpacingPixelsHalf) {
        this.horizontalSpacing = horizontalSpacingPixelsHalf;
        this.verticalSpacing = verticalSpacingPixelsHalf;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With the fragment's 8 dp, columns end up 16 dp apart and the outermost cells get 8 dp at
        // the edges.
        outRect.left = horizontalSpacing;
        outRect.right = horizontalSpacing;
        outRect.top = verticalSpacing;
        outRect.bottom = verticalSpacing;
    }
}
