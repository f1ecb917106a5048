/*
 * Extends CoordinatorLayout with the three standard constructors. Its onStartNestedScroll override
 * only delegates to the superclass, so nested-scroll acceptance behaves exactly as in
 * CoordinatorLayout.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class PersonalCenterCoordinateLayout extends CoordinatorLayout {
    public PersonalCenterCoordinateLayout(Context context) {
        super(context);
    }

    public PersonalCenterCoordinateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalCenterCoordinateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Returns the superclass decision unchanged.
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }
}
