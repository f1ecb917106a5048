/*
 * Item decoration for a StaggeredGridLayoutManager list that keeps the PGCWaterItemDecoration base
 * but draws no vertical or header separators and sets each item's top spacing from its position
 * and view type, leaving footers to the base grid offsets.
 */
package com.iqiyi.acg.comichome.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class PGCFunWaterItemDecoration extends PGCWaterItemDecoration {

    public PGCFunWaterItemDecoration(Context context) {
        super(context);
    }

    @Override
    protected void drawVerticalSeparators(RecyclerView parent, Canvas canvas) {

    }

    @Override
    protected void drawHeaderSeparator(RecyclerView parent, Canvas canvas) {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildLayoutPosition(view);
        // Views not yet bound to a position keep the rect they came in with.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }

        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemViewType;
        if(adapter != null) {
            itemViewType = adapter.getItemViewType(itemPosition);
        } else {
            // -1 stands for no adapter; once past the first two checks it gives a 10 dp top gap.
            itemViewType = -1;
        }

        // The cast requires a StaggeredGridLayoutManager; spanCount is refreshed from it on every
        // call.
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
        spanCount = layoutManager.getSpanCount();

        // First match wins: position 0 that is not a footer has no spacing, position 1 of view
        // type 2051 has none either, view type 318 gets 8 dp, and every remaining non-footer item
        // gets 10 dp on top.
        if (itemPosition == 0 && !isFooterPosition(adapter, itemPosition)) {
            outRect.set(0, 0, 0, 0);
        } else if(itemPosition == 1 && itemViewType == 2051) {
            outRect.set(0, DisplayUtils.dpToPxSafe(parent.getContext(), 0.f), 0, 0);
        } else if(itemViewType == -1) {
            outRect.set(0, DisplayUtils.dpToPxSafe(parent.getContext(), 10.f), 0, 0);
        } else if(itemViewType == 318) {
            outRect.set(0, DisplayUtils.dpToPxSafe(parent.getContext(), 8.f), 0, 0);
        } else if(itemViewType == 322) {
            outRect.set(0, DisplayUtils.dpToPxSafe(parent.getContext(), 10.f), 0, 0);
        } else if (isFooterPosition(adapter, itemPosition)) {
            applyGridOffsets(outRect, parent, view);
        } else if(adapter.getItemViewType(itemPosition - 1) == 318) {
            outRect.set(0, DisplayUtils.dpToPxSafe(parent.getContext(), 10.f), 0, 0);
        } else {
            outRect.set(0, DisplayUtils.dpToPxSafe(parent.getContext(), 10.f), 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
