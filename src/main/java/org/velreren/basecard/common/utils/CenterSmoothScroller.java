/*
 * Smooth-scrolls a RecyclerView so the target item's center lines up with the container's center.
 * It tells an optional IScrollerListener when each scroll stops.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;
import android.graphics.PointF;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class CenterSmoothScroller extends LinearSmoothScroller {

    private IScrollerListener mScrollerListener;

    public CenterSmoothScroller(Context context) {
        super(context);
    }

    /**
     * Box 0..1000, view 100..300: 500 − 200 = 300, moving the view's center to 500. snapPreference
     * is ignored.
     */
    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // 将view中心对齐到容器中心
        return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
    }

    @Override
    protected int getVerticalSnapPreference() {
        // SNAP_TO_START
        return -1;
    }

    @Nullable
    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return super.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is called after super.onStop. With no listener set, no callback is made.
        if (mScrollerListener != null) {
            mScrollerListener.onStop();
        }
    }

    public void setScrollerListener(IScrollerListener listener) {
        mScrollerListener = listener;
    }

    public interface IScrollerListener {
        void onStop();
    }

}
