/*
 * Changes how an AppBarLayout reacts to nested scrolling from its scrolling sibling. It never
 * intercepts touches, it can refuse nested scrolls entirely, and it can either freeze the bar or
 * let it collapse only down to a chosen visible height. onNestedScrollAccepted records the bar's
 * visible height at the start of each gesture, and onNestedPreScroll then trims or zeroes dy
 * before passing it to the stock behavior. The setters only change fields that later callbacks
 * read.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class BadaVideoAppbarLayoutBehavior extends AppBarLayout.Behavior{

    /**
     * When false, onStartNestedScroll declines every nested scroll, so the bar does not move for
     * that gesture.
     */
    private boolean scrollEnabled = true;
    private boolean headerLimited = true;
    private boolean pinEnabled;
    /**
     * Smallest visible height, in pixels, that the bar may collapse to while pinning and
     * headerLimited are both on.
     */
    private int minOffset = 0;
    /**
     * Visible height tracked during the current gesture. It is reset in onNestedScrollAccepted and
     * adjusted by each pinned pre-scroll.
     */
    private int scrollOffset = 0;

    public BadaVideoAppbarLayoutBehavior() {
    }

    public BadaVideoAppbarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull MotionEvent ev) {
        // Never intercepts touch events, so the bar does not take gestures away from its children
        // through interception.
        return false;
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setHeaderLimited(boolean headerLimited) {
        this.headerLimited = headerLimited;
    }

    public void setPinEnabled(boolean pinEnabled) {
        if(this.pinEnabled == pinEnabled){
            return;
        }
        this.pinEnabled = pinEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // Traced with pinning and headerLimited on, minOffset 300 and scrollOffset 500: a
        // pre-scroll of dy 250 would leave 250, which is at or below 300. So over is 50,
        // scrollOffset is clamped to 300, and only dy 200 reaches the stock behavior. After that,
        // every later pre-scroll of the gesture takes the branch that passes dy 0.
        if(pinEnabled){
            if(headerLimited) {
                if(scrollOffset !=minOffset) {
                    // A positive dy lowers the tracked visible height and a negative dy raises it,
                    // with no upper clamp.
                    scrollOffset += -dy;
                    if(scrollOffset<=minOffset){
                        int over = minOffset - scrollOffset;
                        scrollOffset = minOffset;
                        dy = dy - over;
                    }
                } else {
                    // 滚动区域钉住
                    dy = 0;
                }
            }
        } else {
            // Without pinning, headerLimited freezes the bar completely. With headerLimited off,
            // dy passes through unchanged in both branches.
            if(headerLimited){
                dy = 0;
            }
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
        if(scrollEnabled) {
            return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
        }
        return false;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes, type);
        // getTopAndBottomOffset is 0 when the bar is fully expanded and negative as it collapses.
        // For a 600px bar at offset -100 this stores 500, the height still visible.
        scrollOffset = getTopAndBottomOffset() + child.getMeasuredHeight();
    }
}
