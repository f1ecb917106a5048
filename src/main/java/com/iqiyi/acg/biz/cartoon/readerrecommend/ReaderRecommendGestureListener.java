package com.iqiyi.acg.biz.cartoon.readerrecommend;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Leaves the reader's end page by a swipe: horizontal, a fling to the right; vertical, a fling
 * down while the page is scrolled to its top. Other gestures are left to the scroll view.
 */
public class ReaderRecommendGestureListener extends GestureDetector.SimpleOnGestureListener {

    /** The page the gesture closes. */
    public interface RecommendViewCallback {
        void finishWithAnimation();
    }

    private static final float MIN_DISTANCE_DP = 80;

    private final View scrollView;
    private final RecommendViewCallback callback;
    private final boolean horizontal;

    public ReaderRecommendGestureListener(View scrollView, RecommendViewCallback callback, boolean horizontal) {
        this.scrollView = scrollView;
        this.callback = callback;
        this.horizontal = horizontal;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float minDistance = MIN_DISTANCE_DP * scrollView.getResources().getDisplayMetrics().density;
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        boolean leave = horizontal
                ? dx > minDistance && Math.abs(dx) > Math.abs(dy)
                : dy > minDistance && Math.abs(dy) > Math.abs(dx) && scrollView.getScrollY() == 0;
        if (leave) {
            callback.finishWithAnimation();
        }
        return leave;
    }
}
