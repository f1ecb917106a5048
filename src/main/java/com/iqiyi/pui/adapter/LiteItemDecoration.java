/*
 * Adds a right-side gap after every RecyclerView item except the last. The gap defaults to 25 dp
 * converted to pixels, unless the constructor or setSpacing supplies a pixel value.
 */
package com.iqiyi.pui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.psdk.base.utils.StringUtils2;

public class LiteItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = StringUtils2.dpToPx(25.0F);

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public LiteItemDecoration(int spacing){
        this.spacing = spacing;
    }

    public LiteItemDecoration() {
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = 0;
        if (parent.getAdapter() != null) {
            count = parent.getAdapter().getItemCount();
        }
        // The last position gets no offset. With 4 items, positions 0–2 get the gap and position 3
        // is skipped. With no adapter, count stays 0, so only a view with position -1 is skipped.
        if (position == count - 1) {
            return;
        }
        outRect.right = spacing;
    }
}
