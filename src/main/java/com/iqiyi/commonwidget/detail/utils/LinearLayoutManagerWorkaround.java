/*
 * A LinearLayoutManager whose layout pass and adjacent-prefetch step catch exceptions that
 * RecyclerView throws from inside them, so the list keeps running instead of crashing. Layout
 * catches only index errors and logs a fixed warning; prefetch catches any Exception and prints
 * its trace.
 */
package com.iqiyi.commonwidget.detail.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;

/**
 * Purpose: a solution to fix crash caused by:
 *  Inconsistency detected. Invalid view holder adapter positionViewHolder
 */
public class LinearLayoutManagerWorkaround extends LinearLayoutManager {
    public LinearLayoutManagerWorkaround(Context context) {
        super(context);
    }

    public LinearLayoutManagerWorkaround(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerWorkaround(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Any Exception while collecting prefetch positions is printed and dropped, so that prefetch
     * step simply ends early.
     */
    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only IndexOutOfBoundsException is caught here, so that layout pass ends without rethrowing;
     * other exceptions still propagate, unlogged.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            AcgLog2.warn(getClass().getSimpleName(), "Inconsistency detected. Invalid view holder adapter positionViewHolder");
        }
    }
}
