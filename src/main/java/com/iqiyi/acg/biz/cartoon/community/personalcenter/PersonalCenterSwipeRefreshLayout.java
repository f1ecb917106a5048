/*
 * Decides, per touch gesture, whether the swipe-refresh layout may take touches, based on where an
 * app bar sits and on the direction the finger moves. The offset comes from the CoordinatorLayout
 * behavior of the view passed to setReferer, so setReferer must be called first. Until then, and
 * whenever that offset is below zero, interception is always refused. Otherwise a gesture whose
 * horizontal travel beats both the touch slop and its vertical travel is left to the children for
 * the rest of that gesture.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import android.content.Context;
import com.google.android.material.appbar.AppBarLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;

public class PersonalCenterSwipeRefreshLayout extends SwipeRefreshOverScrollLayout {
    private static final String TAG = PersonalCenterSwipeRefreshLayout.class.getSimpleName();

    /**
     * Its layout params must be CoordinatorLayout.LayoutParams, or the cast in
     * onInterceptTouchEvent throws.
     */
    private View referer;

    private float startX, startY;
    private final int mTouchSlop;
    /**
     * Set once a gesture is judged horizontal, and cleared on the next down, up or cancel, so
     * later moves of that gesture return false at once.
     */
    private boolean mIsVpDragger;

    public PersonalCenterSwipeRefreshLayout(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

    }

    public PersonalCenterSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configu = ViewConfiguration.get(context);
        mTouchSlop = configu.getScaledTouchSlop();
    }

    public void setReferer(View referer) {
        this.referer = referer;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stays -1 when there is no referer or its behavior is not an AppBarLayout.Behavior, which
        // makes the check below refuse interception.
        int offset = -1;
        if (referer != null) {
            androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior behavior = ((androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams)
                    referer.getLayoutParams()).getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                offset = ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset();
            }
        }
        // if appbar isn't fully expanded, don't intercept events
        if (offset < 0) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                // Each new gesture starts undecided.
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsVpDragger) {
                    return false;
                }
                //获取当前手指位置
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                // Example with a slop of 8: moving 20 across and 5 down counts as horizontal,
                // while moving 20 across and 25 down falls through to the parent's logic.
                float distanceY = Math.abs(endY - startY);
                //X轴方向偏移大于Y轴方向
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    //允许viewPager捕获滑动事件
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;
        }
        // Down events, vertical moves, up and cancel all reach the parent's own refresh
        // interception once the app bar check passes.
        return super.onInterceptTouchEvent(ev);
    }
}
