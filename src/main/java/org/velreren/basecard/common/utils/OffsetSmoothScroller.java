/*
 * Drives a RecyclerView smooth scroll that stops with the target item's start a fixed number of
 * pixels past the start of the scroll area. When the scroll ends, it notifies an optional
 * listener. The offset is set once in the constructor and used for every distance the scroller
 * computes.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;
import android.graphics.PointF;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class OffsetSmoothScroller extends LinearSmoothScroller {
    /**
     * Pixels between the area start and the target's start when scrolling ends; a negative value
     * places the target before the start.
     */
    private int offset = 0;
    /**
     * May stay null; onStop checks it before calling.
     */
    private CenterSmoothScroller.IScrollerListener mScrollerListener;

    public OffsetSmoothScroller(Context context, int offset) {
        super(context);
        this.offset = offset;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        return (boxStart + offset - viewStart);
    }


    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Nullable
    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return super.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    protected void onStop() {
        // The listener runs only after the base class has finished stopping.
        super.onStop();
        if(mScrollerListener != null){
            mScrollerListener.onStop();
        }
    }

    public void setScrollerListener(CenterSmoothScroller.IScrollerListener scrollerListener) {
        this.mScrollerListener = scrollerListener;
    }

    public interface IScrollerListener{
        void onStop();
    }
}
