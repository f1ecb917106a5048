/*
 * Lets a CoordinatorLayout hand vertical nested scrolls to a CommunityExpandableLayout before and
 * after the scrolling view. An upward scroll first shrinks the layout; a downward scroll the view
 * could not use grows it. Each consumed amount also shifts the view's translationY, so the list
 * follows the layout's edge.
 */
package com.iqiyi.acg.videocomponent.widget.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class CommunityHalfVideoBehavior extends CoordinatorLayout.Behavior<CommunityExpandableLayout> {

    public CommunityHalfVideoBehavior() {
        super();
    }

    public CommunityHalfVideoBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull CommunityExpandableLayout child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Only vertical scrolls are accepted; horizontal ones never reach consumeScroll.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull CommunityExpandableLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (dy > 0) {
            // The layout takes upward movement before the target does, and consumed[1] tells the
            // target how much is gone. Example: 100 consumed moves the target up 100 px.
            consumed[1] = child.consumeScroll(dy);
            if (consumed[1] != 0) {
                target.setTranslationY(target.getTranslationY() - consumed[1]);
            }
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull CommunityExpandableLayout child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Only leftover downward scroll grows the layout. The negative consumed value shifts the
        // target down by the same amount.
        if (dyUnconsumed < 0) {
            int consumed = child.consumeScroll(dyUnconsumed);
            if (consumed != 0) {
                target.setTranslationY(target.getTranslationY() - consumed);
            }
        }
    }
}
