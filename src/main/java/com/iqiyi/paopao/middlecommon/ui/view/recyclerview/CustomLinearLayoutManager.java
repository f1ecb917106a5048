package com.iqiyi.paopao.middlecommon.ui.view.recyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    private float speedPerPixel;
    /**
     * Starts false, so the list does not scroll vertically until it is set.
     */
    private boolean scrollEnabled;

    protected CustomLinearLayoutManager() {
        super((Context) null);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerview, RecyclerView.State state, final int position){

        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerview.getContext()) {

            //This controls the direction in which smoothScroll looks for your view
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Direction comes from this manager, so its orientation and reverse layout are
                // respected.
                return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            //This returns the milliseconds it takes to scroll one pixel.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel. For example, 0.5 makes a 1000 px scroll take about 500
                // ms.
                return speedPerPixel > 0 ? speedPerPixel : super.calculateSpeedPerPixel(displayMetrics);
            }
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }


    /**
     * Only Exception is caught; an Error still propagates.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception ex) {
            // layout errors are only logged, not rethrown
            ex.printStackTrace();
        }
    }
}
