/*
 * A ViewPager whose touch and intercept handlers catch IllegalArgumentException thrown by the base
 * ViewPager, print its stack trace and report the event as not handled or not intercepted.
 */
package com.iqiyi.acg.biz.cartoon.imagepicker.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixed extends ViewPager {


    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Returning false after a caught exception leaves the event unconsumed, so it can go on to
        // other handlers.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // False here means the pager does not take the gesture away from its children.
        return false;
    }
}
