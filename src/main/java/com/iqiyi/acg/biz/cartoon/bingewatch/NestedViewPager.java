package com.iqiyi.acg.biz.cartoon.bingewatch;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
/**
 * comic}里 ViewPager 和Fragemnt里又有 RecyclerView，会产生滑动冲突，
 * 事件优先下发到 NestedViewPager 处理
 */
public class NestedViewPager extends MultiTouchViewPager {
    PointF downPoint = new PointF();
    PointF currentPoint = new PointF();

    public NestedViewPager(Context context) {
        super(context);
    }

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The pager's own rule takes only a horizontal drag, leaving taps and inner scrolls
        // to the child views in its pages.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        currentPoint.x = event.getX();
        currentPoint.y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = event.getX();
            downPoint.y = event.getY();
            // Asking ancestors not to intercept, on down and on every move, keeps an outer pager
            // from taking the swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

}
