/*
 * Keeps a loading footer pinned just below the last item of the half-screen video detail recycler
 * in a CoordinatorLayout. The footer depends on that recycler, so both its layout changes and its
 * vertical nested scrolls go to updateChildPosition. That method moves the footer with
 * translationY instead of a new layout.
 */
package com.iqiyi.acg.videocomponent.widget.expandable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.iqiyi.acg.videocomponent.widget.CommunityHalfVideoDetailRecycler;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;

public class CommunityHalfVideoLoadMoreBehavior extends CoordinatorLayout.Behavior<CommonLoadingWeakView> {

    public CommunityHalfVideoLoadMoreBehavior() {
        super();
    }

    public CommunityHalfVideoLoadMoreBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Only the CommunityHalfVideoDetailRecycler drives this footer, which is what makes the cast
     * in onDependentViewChanged hold.
     */
    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull CommonLoadingWeakView child, @NonNull View dependency) {
        return dependency instanceof CommunityHalfVideoDetailRecycler;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull CommonLoadingWeakView child, @NonNull View dependency) {
        // Reports a change only when the footer actually moved; otherwise the base class result is
        // returned.
        if (updateChildPosition(child, (CommunityHalfVideoDetailRecycler) dependency)) {
            return true;
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull CommonLoadingWeakView child, @NonNull View target,
            int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // The nested-scroll target is cast without a check, so it must be the detail recycler.
        updateChildPosition(child, (CommunityHalfVideoDetailRecycler) target);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull CommonLoadingWeakView child, @NonNull View directTargetChild,
            @NonNull View target, int nestedScrollAxes, int type) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    /**
     * Aligns the footer's top with the bottom of the rect from getLastViewHolderBottom. With
     * rect.bottom 900 and a child top of 1000, the translation is -100, lifting the footer by 100
     * px. A null rect leaves the footer in place.
     */
    private boolean updateChildPosition(@NonNull CommonLoadingWeakView child, CommunityHalfVideoDetailRecycler target) {
        Rect rect = target.getLastViewHolderBottom();
        if (rect != null){
            float targetTranslationY = rect.bottom - child.getTop();
            if (child.getTranslationY() != targetTranslationY) {
                child.setTranslationY(targetTranslationY);
                return true;
            }
        }
        return false;
    }
}
