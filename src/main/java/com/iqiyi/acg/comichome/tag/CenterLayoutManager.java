/*
 * Makes smooth scrolls end with the target item centred in the RecyclerView. It does not stop once
 * the item is merely visible. Each smoothScrollToPosition call builds a new CenterSmoothScroller,
 * gives it the target position and starts it. The scroller returns the distance between the item's
 * centre and the parent's centre, and sets its speed from a fixed time per inch.
 */
package com.iqiyi.acg.comichome.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {
    /**
     * Time in milliseconds to scroll one inch. At 480 dpi this gives 150 / 480 = 0.3125 ms per
     * pixel.
     */
    private static final float MILLISECONDS_PER_INCH = 150f;

    /**
     * The instance built in the constructors is replaced on every smoothScrollToPosition call.
     */
    private RecyclerView.SmoothScroller smoothScroller;

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        smoothScroller = new CenterSmoothScroller(context);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        smoothScroller = new CenterSmoothScroller(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A fresh scroller instance is created for every call, since a scroller is single-use.
        smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Ignores snapPreference and uses integer halves. With a box of 0..1000 (centre 500)
            // and a view of 700..900 (centre 800), it returns 500 - 800 = -300, which moves the
            // view 300 px towards the start so the centres meet.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // 滑动速度调整
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
        }
    }
}
