/*
 * Sets horizontal gaps for items laid out by a GridLayoutManager, using 8 dp on one side and 4 dp
 * on the other; vertical offsets are always zero.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class RecommendAlbumItemDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpacing;
    private int innerSpacing;

    public RecommendAlbumItemDecoration(Context context) {
        edgeSpacing = DisplayUtils.dpToPxSafe(context, 8.0F);
        innerSpacing = DisplayUtils.dpToPxSafe(context, 4.0F);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The cast expects a GridLayoutManager; with another layout manager it throws.
        GridLayoutManager mManager = (GridLayoutManager) parent.getLayoutManager();
        int mSpan = mManager.getSpanCount();
        // Position modulo span count picks which side gets the edge gap. Example with span 2:
        // position 0 gets 8 dp left and 4 dp right, position 1 gets 4 dp left and 8 dp right, so
        // the two columns share an 8 dp gap between them.
        boolean isFirstRow = parent.getChildLayoutPosition(view) % mSpan == 0;

        outRect.set(isFirstRow ? edgeSpacing : innerSpacing,
                0,
                isFirstRow ? innerSpacing : edgeSpacing,
                0);
    }
}
