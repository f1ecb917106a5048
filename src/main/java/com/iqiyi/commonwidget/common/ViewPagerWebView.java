/*
 * Toggles interception on the nearest enclosing ViewPager for each touch phase: it is blocked on
 * down, kept blocked on move until the page reports horizontal clamping at an edge, and released
 * on any other action.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

/**
 * 在WebView内部上下滑动的时候，不影响外部ViewPager切换
 */
public class ViewPagerWebView extends WebView {

    private boolean isClampedX;

    public ViewPagerWebView(Context context) {
        super(context);
    }

    public ViewPagerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Climbs the parent chain and stops at the first ViewPager; if none is found before a parent
     * that is not a View, nothing changes.
     */
    private void setParentsDisallowIntercept(View view, boolean disallow) {
        if (view instanceof ViewPager) {
            ((ViewPager) view).requestDisallowInterceptTouchEvent(disallow);
            return;
        }
        if (view.getParent() instanceof View) {
            setParentsDisallowIntercept((View) view.getParent(), disallow);
        }
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Kept for the next move event, which hands the gesture to the ViewPager once horizontal
        // scrolling hits an edge.
        isClampedX = clampedX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset so that a clamp left over from the previous gesture cannot release the
                // pager early.
                isClampedX = false;
                setParentsDisallowIntercept(this, true);
                break;
            case MotionEvent.ACTION_MOVE:
                setParentsDisallowIntercept(this, !isClampedX);
                break;
            default:
                setParentsDisallowIntercept(this, false);
                break;
        }
        return super.onTouchEvent(ev);
    }

}
