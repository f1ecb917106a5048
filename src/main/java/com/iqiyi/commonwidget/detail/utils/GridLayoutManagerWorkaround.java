package com.iqiyi.commonwidget.detail.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;

/**
 * GridLayoutManager that swallows index inconsistencies thrown by RecyclerView during layout.
 */
public class GridLayoutManagerWorkaround extends GridLayoutManager {

    public GridLayoutManagerWorkaround(Context context, int spanCount) {
        super(context, spanCount);
    }

    public GridLayoutManagerWorkaround(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public GridLayoutManagerWorkaround(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs the normal grid layout. An index mismatch logs a fixed warning and ends the layout pass;
     * anything else is logged with its stack trace and rethrown.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            AcgLog2.warn(GridLayoutManagerWorkaround.class.getSimpleName(), "Inconsistency detected. Invalid view holder adapter positionViewHolder");
        } catch (Throwable e) {
            AcgLog2.logThrowable(GridLayoutManagerWorkaround.class.getSimpleName(), e);
            throw e;
        }
    }
}
