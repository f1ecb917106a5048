/*
 * Extends the AppBarLayout behavior so that fling-driven (non-touch) nested scrolling stops once
 * the bar reaches either end of its range. Both nested-scroll hooks first let the base behavior
 * move the bar and then check the new offset; the pre-scroll hook passes the requested dy and the
 * post-scroll hook passes the unconsumed dy.
 */
package com.iqiyi.acg.comic.cpreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 在AppBarLayout到达上下边界时停止非触摸（惯性）嵌套滑动
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        stopNestedScrollAtBounds(dy, abl, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        stopNestedScrollAtBounds(dyUnconsumed, abl, target, type);
    }

    private void stopNestedScrollAtBounds(int dy, AppBarLayout abl, View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int topBottomOffset = super.getTopAndBottomOffset();

            // Offset 0 means fully expanded and -totalScrollRange means fully collapsed; e.g. with
            // range 300, offset -300 and dy > 0, the fling is stopped. Touch scrolling is never
            // stopped here.
            if ((dy < 0 && topBottomOffset == 0) ||
                    (dy > 0 && topBottomOffset == -abl.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
