/*
 * Gives items of adapter view type 41 a negative top offset of topOffset, pulling them up over the
 * item before them. Other items, and views without a layout position, get no offset.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class IPChannelItemDecoration extends RecyclerView.ItemDecoration {

    private int topOffset;
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int type = -1;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if(adapter!=null){
            type = adapter.getItemViewType(position);
        }

        if (type == 41) {
            outRect.set(0, -topOffset, 0, 0);
        }
    }
}
