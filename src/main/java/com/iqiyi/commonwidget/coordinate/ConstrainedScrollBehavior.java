/*
 * Scrolling-view behavior that measures a match_parent child laid out under an AppBarLayout. The
 * child's height is kept between the parent height minus the app bar height and the full parent
 * height. The behavior finds the app bar among the child's dependencies and first measures the
 * child unconstrained. It then clamps that natural height and measures again with EXACTLY if the
 * clamp changed it. When the unclamped height is short of the parent, it sets a minimum height on
 * the app bar's first scrolling, exit-until-collapsed child. Other children, and cases with no app
 * bar, fall back to the default measurement.
 */
package com.iqiyi.commonwidget.coordinate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

public class ConstrainedScrollBehavior extends AppBarLayout.ScrollingViewBehavior {
    private int collapsedHeightOffset = -1;

    public ConstrainedScrollBehavior() {
    }

    public ConstrainedScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // -1 is MATCH_PARENT; only such children get the custom measurement.
        if (child.getLayoutParams().height == -1) {

            AppBarLayout appBarLayout = this.findAppBarLayout(parent.getDependencies(child));
            if (appBarLayout != null) {
                // The cast requires the app bar's behavior to be an AppBarLayout.Behavior; an app
                // bar at offset 0 is set to -1.
                AppBarLayout.Behavior flingBehavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                if (flingBehavior.getTopAndBottomOffset() == 0) {
                    flingBehavior.setTopAndBottomOffset(-1);
                }

                if (this.collapsedHeightOffset == -1) {
                    // Computed once, with -1 as the unset marker: a 400 px app bar with a 300 px
                    // scroll range stores 100.
                    this.collapsedHeightOffset = appBarLayout.getMeasuredHeight() - appBarLayout.getTotalScrollRange();
                }

                if (ViewCompat.getFitsSystemWindows(appBarLayout) && !ViewCompat.getFitsSystemWindows(child)) {
                    ViewCompat.setFitsSystemWindows(child, true);

                    if (ViewCompat.getFitsSystemWindows(child)) {
                        child.requestLayout();
                        // Returning right after requesting layout skips measuring in this pass,
                        // because the next pass measures with the new window insets.
                        return true;
                    }
                }

                int i = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                if (i == 0) {
                    // A spec size of 0 falls back to the parent's current height.
                    i = parent.getHeight();
                }

                int targetViewHeight = i - appBarLayout.getMeasuredHeight();
                int measureSpecNo = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                // Measured with an UNSPECIFIED height to get the child's natural height.
                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, measureSpecNo, heightUsed);
                int measuredHeight = child.getMeasuredHeight();
                int unionHeight = Math.max(targetViewHeight, measuredHeight);
                // With a parent of 1000 and an app bar of 400 the target is 600: a natural height
                // of 500 gives 600, and a natural height of 1200 is capped to 1000.
                int unionHeight2 = Math.min(unionHeight, i);
                int measureSpec3 = View.MeasureSpec.makeMeasureSpec(unionHeight2, View.MeasureSpec.EXACTLY);
                if (unionHeight2 != measuredHeight) {
                    parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, measureSpec3, heightUsed);
                }

                if (unionHeight != i) {
                    View scrollChild = this.findScrollableChild(appBarLayout);
                    if (scrollChild != null) {
                        int minHeight = 0;
                        if (unionHeight == unionHeight2) {
                            // In the 500 px case the scroll child gets a minimum height of 1000 -
                            // 600 = 400; in the 1200 px case the heights differ and it gets 0.
                            minHeight = i - unionHeight2;
                        }

                        scrollChild.setMinimumHeight(minHeight);
                    }
                }

                // Returning true tells CoordinatorLayout the child is already measured.
                return true;
            }
        }

        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    /**
     * Returns the first AppBarLayout in the list, or null when there is none.
     */
    protected AppBarLayout findAppBarLayout(List<View> views) {
        int count = views.size();

        for (int i = 0; i < count; ++i) {
            View view = views.get(i);
            if (view instanceof AppBarLayout) {
                return (AppBarLayout) view;
            }
        }

        return null;
    }

    protected View findScrollableChild(AppBarLayout appBarLayout) {
        int i = 0;

        for (int childCount = appBarLayout.getChildCount(); i < childCount; ++i) {
            View view = appBarLayout.getChildAt(i);
            int flags = ((AppBarLayout.LayoutParams) view.getLayoutParams()).getScrollFlags();
            // Flag 1 is SCROLL_FLAG_SCROLL; the search stops at the first child without it.
            if ((flags & 1) == 0) {
                break;
            }

            // Flag 2 is SCROLL_FLAG_EXIT_UNTIL_COLLAPSED; the first scrolling child that has it is
            // returned.
            if ((flags & 2) != 0) {
                return view;
            }
        }

        return null;
    }


}
