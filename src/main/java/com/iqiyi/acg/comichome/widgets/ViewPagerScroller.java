/*
 * A Scroller that forces every ViewPager page scroll to last a fixed 1500 ms, whatever duration
 * the pager asks for. attachToViewPager swaps it in by writing the pager's private mScroller field
 * through reflection, and both startScroll overloads then pass the fixed duration to the base
 * Scroller.
 */
package com.iqiyi.acg.comichome.widgets;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {
    /**
     * Fixed duration in milliseconds, applied by both startScroll overloads.
     */
    private int scrollDuration = 1500; //默认1500毫秒

    public ViewPagerScroller(Context context) {
        super(context);
    }

    /**
     * 设置ViewPager间的默认滑动时间
     */
    public void attachToViewPager(ViewPager viewPager){
        try {
            // If the field lookup or write fails, the exception is only printed and the pager
            // keeps its own scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Use fixed duration instead of the default one
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
