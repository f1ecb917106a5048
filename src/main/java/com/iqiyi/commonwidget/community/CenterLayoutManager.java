/*
 * A LinearLayoutManager whose smooth scrolls bring the target item to the middle of the
 * RecyclerView rather than just into view. smoothScrollToPosition builds a CenterSmoothScroller2,
 * gives it the position and starts it. The scroller then asks calculateDtToFit for the distance to
 * move and calculateSpeedPerPixel for the pace.
 */
package com.iqiyi.commonwidget.community;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {
    private RecyclerView.SmoothScroller smoothScroller;

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        smoothScroller = new CenterSmoothScroller2(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A fresh scroller instance is created for every call, since a scroller is single-use.
        smoothScroller = new CenterSmoothScroller2(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CenterSmoothScroller2 extends LinearSmoothScroller {

        public CenterSmoothScroller2(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel fall as screen density rises: at 480 dpi each pixel takes
            // 150/480 ≈ 0.31 ms, so a 1000 px scroll lasts about 312 ms.
            return 150f/displayMetrics.densityDpi;
        }

        // Scrolls so that the center of the view lines up with the center of the box
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the box center minus the view center. A box of 0..1000 and a view of
            // 100..300 give 500 - 200 = 300. The halves use integer division, so odd widths round
            // down, and snapPreference is ignored.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        smoothScroller = new CenterSmoothScroller2(context);
    }
}
