/*
 * A pull-to-refresh layout that steps aside unless the referer's app bar is fully expanded and the
 * gesture is mostly vertical. Each touch event first reads the app bar offset from the referer's
 * AppBarLayout.Behavior. A sideways drag past the touch slop is left to child views until the next
 * down or cancel. When refresh is turned off, a vertical lift of 20 px or more is reported to
 * SwipeDisabledListener.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;

public class PersonalCenterSwipeRefreshLayout extends SwipeRefreshOverScrollLayout {
    private float downY;
    private float downX;
    /**
     * The system touch slop in pixels, scaled for screen density. Smaller moves are not treated as
     * horizontal swipes.
     */
    private final int touchSlop;
    private boolean isHorizontalSwipe;
    private SwipeDisabledListener swipeDisabledListener;

    /**
     * Must be set and laid out with CoordinatorLayout.LayoutParams, otherwise the cast throws.
     * Without it, or without an AppBarLayout.Behavior, the offset stays -1 and no event is
     * intercepted.
     */
    private View referer;

    public PersonalCenterSwipeRefreshLayout(Context context) {
        super(context);
        swipeDisabledListener = null;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PersonalCenterSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeDisabledListener = null;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int offset = -1;
        if (referer != null) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) referer.getLayoutParams())
                    .getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                offset = ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset();
            }
        }
        // A negative offset means the app bar is partly scrolled away, so refresh only starts when
        // the offset is 0.
        if (offset < 0) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                isHorizontalSwipe = false;
                break;
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                isHorizontalSwipe = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is marked horizontal it stays so until the next ACTION_DOWN or
                // ACTION_CANCEL.
                if (isHorizontalSwipe) {
                    return false;
                }
                float y = ev.getY();
                float x = ev.getX();
                float dx = Math.abs(x - downX);
                float dy = Math.abs(y - downY);
                if (dx > touchSlop && dx > dy) {
                    isHorizontalSwipe = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                y = ev.getY();
                x = ev.getX();
                dx = Math.abs(x - downX);
                dy = Math.abs(y - downY);
                if (dx > touchSlop && dx > dy) {
                    isHorizontalSwipe = true;
                    return false;
                } else if (!isEnabled() && dy >= 20 && swipeDisabledListener != null) {
                    swipeDisabledListener.swipeWhenRefreshDisabled(dy, (int) y - (int) downY);
                    downY = y;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setOnSwipWhenRefreshDisabledListener(SwipeDisabledListener listener) {
        swipeDisabledListener = listener;
    }

    public void setReferer(View referer) {
        this.referer = referer;
    }

    public interface SwipeDisabledListener {
        void swipeWhenRefreshDisabled(float distance, int realDy);
    }
}
