package com.iqiyi.lightning.utils;

import android.content.Context;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ConstrainedScrollBehavior extends AppBarLayout.ScrollingViewBehavior {
    private static final String TAG = ConstrainedScrollBehavior.class.getSimpleName();

    /**
     * Collapsed height of the app bar layout, measured once.
     */
    private int minContentHeight = -1;

    public ConstrainedScrollBehavior() {
        super();
    }

    public ConstrainedScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the first AppBarLayout among the dependencies, or null if there is none.
     */
    protected AppBarLayout findAppBarLayout(List<View> dependencies) {
        for (int i = 0, isize = dependencies.size(); i < isize; i++) {
            final View view = dependencies.get(i);
            if (view instanceof AppBarLayout) {
                return (AppBarLayout) view;
            }
        }
        return null;
    }

    /**
     * Walks the children top-down and stops at the first one without the scroll flag, because
     * later children cannot scroll. Returns the first exit-until-collapsed child, or null.
     */
    protected View findScrollableChild(AppBarLayout appBarLayout) {
        for (int i = 0, n = appBarLayout.getChildCount(); i < n; i++) {
            final View child = appBarLayout.getChildAt(i);
            final AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) child.getLayoutParams();
            final int flags = lp.getScrollFlags();
            if ((flags & AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL) == 0) {
                break;
            } else if ((flags & AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) != 0) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // A MATCH_PARENT child gets its height constrained against the app bar layout
        if (child.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            AppBarLayout appBarLayout = findAppBarLayout(parent.r(child));
            if (appBarLayout != null) {
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
                if (behavior.br() == 0) {
                    // No offset applied yet
                    behavior.n(-1);
                }

                // Measure the collapsed app bar height only once
                if (minContentHeight == -1) {
                    // Cached for the behavior's lifetime, so later app bar changes are not picked
                    // up. For example, a measured height of 300px with a 200px scroll range gives
                    // 100px.
                    minContentHeight = appBarLayout.getMeasuredHeight() - appBarLayout.getTotalScrollRange();
                }

                if (ViewCompat.getFitsSystemWindows(appBarLayout) && !ViewCompat.getFitsSystemWindows(child)) {
                    // The app bar layout handles system window insets but the child does not yet,
                    // so tell the child to fit them as well
                    ViewCompat.setFitsSystemWindows(child, true);
                    if (ViewCompat.getFitsSystemWindows(child)) {
                        // If it now does, request another layout pass
                        child.requestLayout();
                        // Returns true without measuring, so the child keeps its previous
                        // measurement for this pass.
                        return true;
                    }
                }

                int parentHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                // The size is 0, for example, when the spec is UNSPECIFIED.
                if (parentHeight == 0) {
                    // Fall back to the parent's current height
                    parentHeight = parent.getHeight();
                }

                // Height left for the content view below the app bar layout
                int availableHeight = parentHeight - appBarLayout.getMeasuredHeight();

                // This pass with unbounded height yields the child's natural content height.
                parent.onMeasureChild(child,
                        parentWidthMeasureSpec,
                        widthUsed,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        heightUsed);

                final int defaultChildHeight = child.getMeasuredHeight();
                // Example with a 1000px parent and a 300px app bar: available is 700. A natural
                // height of 500 becomes 700. A natural height of 1200 is clamped to 1000 below.
                final int newChildHeight = Math.max(availableHeight, defaultChildHeight);

                // Never exceed the parent height
                final int finalChildHeight = Math.min(newChildHeight, parentHeight);

                // Measure with the final child height, but constrained to the available height
                int childSpec = View.MeasureSpec.makeMeasureSpec(finalChildHeight,
                        View.MeasureSpec.EXACTLY);
                // The second measure is skipped when the natural height already fits, for example
                // a natural 800 with 700 available.
                if (finalChildHeight != defaultChildHeight) {
                    parent.onMeasureChild(child,
                            parentWidthMeasureSpec,
                            widthUsed,
                            childSpec,
                            heightUsed);
                }

                // Adjust the minimum height of the app bar child that collapses
                if (newChildHeight != parentHeight) {
                    final View scrollableChild = findScrollableChild(appBarLayout);
                    // The collapsing child's minimum height sets how far the bar collapses, so the
                    // bar stops once content and bar fill the parent. A final height of 800 in a
                    // 1000px parent gives max(100, 200) = 200. Content shorter than the available
                    // space gives the full bar height, so the bar cannot collapse. Clamped content
                    // gets 0.
                    final int contentHeight = Math.max(minContentHeight,
                            parentHeight - finalChildHeight);
                    if (scrollableChild != null) {
                        scrollableChild.setMinimumHeight(newChildHeight != finalChildHeight ? 0 : contentHeight);
                    }
                }
                // Measurement is complete here, so the default behavior is skipped.
                return true;
            }
        }
        // Children that are not MATCH_PARENT, or that have no app bar dependency, use the default
        // measurement.
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

}
