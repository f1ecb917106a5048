/*
 * Smoothly scrolls a RecyclerView so the target item settles in the middle of the viewport instead
 * of just coming into view. smoothScrollToPosition clamps the requested position against
 * edgeCount, then hands a CenterSmoothScroller2 to startSmoothScroll, and that scroller's
 * calculateDtToFit supplies the centering offset.
 */
package com.iqiyi.acg.videocomponent.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;

public class CenterLayoutManager
    extends LinearLayoutManagerWorkaround {
    /**
     * Number of items at each end that snap to the first or last position; with edgeCount 2 and 10
     * items, position 1 goes to 0 and position 8 goes to 9.
     */
    private int edgeCount = 1;

    public CenterLayoutManager(Context paramContext, int paramInt, boolean paramBoolean) {
        super(paramContext, paramInt, paramBoolean);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setEdgeCount(int count) {
        this.edgeCount = count;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller2(recyclerView.getContext());
        if (position < edgeCount) {
            smoothScroller.setTargetPosition(0);
        } else if (position >= getItemCount() - edgeCount) {
            smoothScroller.setTargetPosition(getItemCount() - 1);
        } else {
            smoothScroller.setTargetPosition(position);
        }
        // With zero items and a position at or past edgeCount, the middle branch yields 0 - 1 =
        // -1, so the target falls back to 0.
        if (smoothScroller.getTargetPosition() == -1) {
            smoothScroller.setTargetPosition(0);
        }
        startSmoothScroll(smoothScroller);
    }


    private class CenterSmoothScroller2
            extends LinearSmoothScroller {
        public CenterSmoothScroller2(final Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(final int viewStart, final int viewEnd, final int boxStart, final int boxEnd, final int snapPreference) {
            // Offset that moves the view's center onto the box's center, ignoring snapPreference:
            // box 0..1000 and view 100..300 give 500 - 200 = 300.
            return boxStart +
                    (boxEnd - boxStart) / 2
                    - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
