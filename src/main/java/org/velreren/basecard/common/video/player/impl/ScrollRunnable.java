/*
 * Smooth-scrolls the list in the view group to the next video's postion value. Equality and hash
 * use all three fields, so two runnables built from equal data and the same view group compare
 * equal.
 */
package org.velreren.basecard.common.video.player.impl;

import android.view.ViewGroup;

import org.velreren.basecard.common.utils.ScrollTansfromUtils;
import org.velreren.basecard.common.video.model.CardVideoData;

public class ScrollRunnable implements IScrollInterruptRunnable {
    private static final String TAG = "ScrollRunnable";
    CardVideoData mCurrentCardVideoData;
    CardVideoData mNextCardVideoData;
    ViewGroup mViewGroup;


    public ScrollRunnable(ViewGroup viewGroup, CardVideoData currentCardVideoData, CardVideoData nextCardVideoData) {
        this.mCurrentCardVideoData = currentCardVideoData;
        this.mNextCardVideoData = nextCardVideoData;
        this.mViewGroup = viewGroup;
    }

    @Override
    public void run() {
        // The next video data must be non-null here, or this throws NullPointerException.
        int offsetTop = mNextCardVideoData.postion;
        ScrollTansfromUtils.smoothScrollToTop(mViewGroup, offsetTop);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScrollRunnable that = (ScrollRunnable) o;
        if (mCurrentCardVideoData != null ? !mCurrentCardVideoData.equals(that.mCurrentCardVideoData) : that.mCurrentCardVideoData != null)
            return false;

        if (mNextCardVideoData != null ? !mNextCardVideoData.equals(that.mNextCardVideoData) : that.mNextCardVideoData != null)
            return false;

        return mViewGroup != null ? mViewGroup.equals(that.mViewGroup) : that.mViewGroup == null;

    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, and the 31-multiplier mix covers the same fields equals
        // compares, keeping the two consistent.
        int result = mCurrentCardVideoData != null ? mCurrentCardVideoData.hashCode() : 0;
        result = 31 * result + (mNextCardVideoData != null ? mNextCardVideoData.hashCode() : 0);
        result = 31 * result + (mViewGroup != null ? mViewGroup.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads only the current video's title, so the current video data must be non-null.
        StringBuilder builder = new StringBuilder()
                .append("ScrollRunnable")
                .append(" title:")
                .append(mCurrentCardVideoData.getVideoTitle());
        return builder.toString();
    }
}
