/*
 * Hides its first child while a nested-scrolling descendant scrolls with positive dy, and shows it
 * again on zero or negative dy. It accepts every nested scroll and consumes none of the scroll or
 * fling distance. NestedScrollingParentHelper only records the accepted axes.
 */
package com.iqiyi.commonwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;

public class PopularNestingScrollView extends FrameLayout implements NestedScrollingParent {
    private View header;
    private NestedScrollingParentHelper scrollHelper;


    public PopularNestingScrollView(Context context) {
        this(context, null);
    }

    public PopularNestingScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopularNestingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollHelper = new NestedScrollingParentHelper(this);
    }




    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation needs at least three children, since the third child's layout params are read
        // here.
        header = getChildAt(0);
        LayoutParams lp = (LayoutParams) getChildAt(2).getLayoutParams();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        scrollHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View child) {
        scrollHelper.onStopNestedScroll(child);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // consumed is left untouched, so the descendant still scrolls by the full dy; the header
        // only changes visibility, it is not offset.
        header.setVisibility(dy > 0 ? GONE : VISIBLE);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Returning false leaves flings to the descendant.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return scrollHelper.getNestedScrollAxes();
    }
}
