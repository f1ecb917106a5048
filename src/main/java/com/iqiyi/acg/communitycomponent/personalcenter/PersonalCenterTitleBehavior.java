/*
 * Moves the title bar with the AppBarLayout in a CoordinatorLayout. Each time the app bar moves,
 * it reads the app bar's offset. When the offset is negative it asks the hosting
 * PersonalCenterActivity to restore its animation, but only if the activity is inflated and not
 * already restoring.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class PersonalCenterTitleBehavior extends CoordinatorLayout.Behavior<LinearLayout>{
    /**
     * Reassigned from the parent's context on every change, so it always refers to the current
     * host.
     */
    private PersonalCenterActivity mPersonalCenterActivity = null;

    public PersonalCenterTitleBehavior(){
    }

    public PersonalCenterTitleBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child,
                                   View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child,
                                          View dependency) {
        int offset = -1;
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams())
                .getBehavior();
        // The CoordinatorLayout must sit in a PersonalCenterActivity, otherwise this cast throws.
        mPersonalCenterActivity = (PersonalCenterActivity) parent.getContext();
        if (behavior instanceof AppBarLayout.Behavior) {
            offset = ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset();
            if (mPersonalCenterActivity != null && offset < 0 && mPersonalCenterActivity.isInflated()
                    && !mPersonalCenterActivity.isRestoring()) {
                mPersonalCenterActivity.restoreAnimation();
            }
        }
        // Returning true on every call tells the coordinator the child may have changed after each
        // app bar move.
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, LinearLayout child, View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, LinearLayout child, MotionEvent ev) {
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, LinearLayout child, int layoutDirection) {
        // Uses the coordinator's default placement, and returning true stops it from laying the
        // child out again.
        parent.onLayoutChild(child, layoutDirection);
        return true;
    }
}
