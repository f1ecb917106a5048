/*
 * Gives each RecyclerView child a top inset only, chosen from its adapter position and view type,
 * and keeps left, right and bottom at zero. The first item gets 8 dp for view type 318, nothing
 * for type 2, and 20 dp for anything else. Later items get 8 dp for type 318, 16 dp for type 322,
 * and 10 dp for any other type or when there is no adapter.
 */
package com.iqiyi.acg.comichome.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class PGCSpaceItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter;
        int itemPosition;
        int itemViewType = -1;
        // A view that is being removed or is not yet laid out reports NO_POSITION, and returning
        // early leaves outRect untouched.
        itemPosition = parent.getChildLayoutPosition(view);
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }
        adapter = parent.getAdapter();
        if (null != adapter) {
            itemViewType = adapter.getItemViewType(itemPosition);
        }
        if (itemPosition == 0) {
            if (318 == itemViewType) {
                outRect.set(0, DisplayUtils.dpToPxSafe(parent.getContext(), 8), 0, 0);
            } else if (2 == itemViewType) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, DisplayUtils.dpToPxSafe(parent.getContext(), 20), 0, 0);
            }
            return;
        }
        // -1 is the starting value and stays only when the adapter is null.
        if (itemViewType == -1) {
            outRect.set(0, DisplayUtils.dpToPxSafe(parent.getContext(), 10), 0, 0);
        } else if (318 == itemViewType) {
            outRect.set(0, DisplayUtils.dpToPxSafe(parent.getContext(), 8), 0, 0);
        } else if (322 == itemViewType) {
            outRect.set(0, DisplayUtils.dpToPxSafe(parent.getContext(), 16), 0, 0);
        } else {
            outRect.set(0, DisplayUtils.dpToPxSafe(parent.getContext(), 10), 0, 0);
        }
    }
}
