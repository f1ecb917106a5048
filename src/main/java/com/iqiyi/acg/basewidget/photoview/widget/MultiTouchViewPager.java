/*
 * A ViewPager that lets touch interception fail quietly: when the base class throws
 * IllegalArgumentException while deciding whether to intercept, the error is logged and the event
 * is not intercepted, so child views such as zoomable images still receive it.
 */
package com.iqiyi.acg.basewidget.photoview.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.velreren.basecore.utils.ExceptionUtils;

public class MultiTouchViewPager extends ViewPager {


    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Starting from false means a failed check passes the event on to the child instead of
        // claiming it for paging.
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return result;
    }
}
