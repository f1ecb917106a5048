/*
 * Offsets every item in a RecyclerView by spaceTop above and spaceLeft on the left, with no right
 * or bottom gap.
 */
package com.velreren.zt.live.room.chat.ui.chatlist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spaceTop = 0;
    private int spaceLeft = 0;

    public SpaceItemDecoration(int spaceTop, int spaceLeft) {
        this.spaceTop = spaceTop;
        this.spaceLeft = spaceLeft;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The position is not checked, so the first item gets the same top and left gap as the
        // rest.
        outRect.set(spaceLeft, spaceTop, 0, 0);
    }
}
