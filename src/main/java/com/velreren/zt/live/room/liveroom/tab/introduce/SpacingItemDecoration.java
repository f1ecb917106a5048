package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A list's rows inset by the left and right spacing, each with the top spacing above it. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int leftSpacing;
    private final int topSpacing;
    private final int rightSpacing;

    public SpacingItemDecoration(int leftSpacing, int topSpacing, int rightSpacing) {
        this.leftSpacing = leftSpacing;
        this.topSpacing = topSpacing;
        this.rightSpacing = rightSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        rect.left = leftSpacing;
        rect.top = topSpacing;
        rect.right = rightSpacing;
    }
}
