package com.velreren.zt.live.player.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The portrait full-screen pager: while its scroll is disabled it neither takes nor swipes on
 * touches, so they go on to the player's controls beneath.
 */
public class DispatchEventViewPager extends ViewPager {
    private boolean scrollDisabled;

    public DispatchEventViewPager(Context context) {
        super(context);
    }

    public DispatchEventViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollDisabled(boolean scrollDisabled) {
        this.scrollDisabled = scrollDisabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !scrollDisabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !scrollDisabled && super.onTouchEvent(ev);
    }
}
