/*
 * Adds a left inset to items of a grid RecyclerView, taking each position's offset in 750-unit
 * design width from an ItemOffsetProvider and scaling it to screen pixels. Other layout managers
 * keep the default offsets.
 */
package com.iqiyi.acg.comichome.smart;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class CssItemDecoration extends RecyclerView.ItemDecoration {
    private ItemOffsetProvider offsetProvider;
    private int screenWidth;

    public CssItemDecoration(ItemOffsetProvider offsetProvider) {
        this.offsetProvider = offsetProvider;
        screenWidth = ScreenUtils.getScreenWidth();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int currentPos = parent.getChildAdapterPosition(view);
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            if (offsetProvider != null) {
                // The scaled offset is capped at the screen width read at construction; e.g. 20 on
                // a 1080-pixel screen gives 28.
                outRect.left = Math.min((int)ScaleUtils.scaleByScreen(offsetProvider.getLeft(currentPos)), screenWidth);
            } else {
                outRect.left = 0;
            }
        }
    }
}
