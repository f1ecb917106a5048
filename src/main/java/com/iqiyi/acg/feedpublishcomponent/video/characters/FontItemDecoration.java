/*
 * Spaces the font grid cells: spacing px on the left and right, none on top and twice spacing
 * below, so neighbouring cells sit 2×spacing apart horizontally.
 */
package com.iqiyi.acg.feedpublishcomponent.video.characters;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FontItemDecoration extends RecyclerView.ItemDecoration{
    private int spacing;
    public FontItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.top = 0;
        outRect.bottom = spacing * 2;
    }
}
