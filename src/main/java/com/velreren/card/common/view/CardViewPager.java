/*
 * A ViewPager that can size its own height through the adapter and can have swiping turned off.
 * When the adapter is a CardViewPagerAdapter, onMeasure asks it for the tallest item height at the
 * current page and measures the pager at exactly that height. The scrollble flag is read by both
 * touch callbacks. While it is false, the pager neither intercepts nor consumes touches, so those
 * touches go to its children or its parents.
 */
package com.velreren.card.common.view;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.velreren.basecore.card.adapter.CardViewPagerAdapter;

public class CardViewPager extends ViewPager {

	/**
	 * Starts as true so paging works. When false, both touch overrides return false without
	 * running any ViewPager logic.
	 */
	private boolean scrollble = true;
	
	public CardViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CardViewPager(Context context) {
		super(context);
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        PagerAdapter pagerAdapter = getAdapter();
        if (pagerAdapter instanceof CardViewPagerAdapter) {
            // The check is on the height mode, but the width is what changes. Under AT_MOST the
            // width spec is pinned to EXACTLY at its offered size, whatever its own mode was. For
            // example, an offered width of 1080 becomes EXACTLY 1080 before the adapter measures
            // items.
            boolean measureFirstChild = View.MeasureSpec.getMode(heightMeasureSpec) ==
                    View.MeasureSpec.AT_MOST;
            // This is the width offered in widthMeasureSpec, not the one stored by the previous
            // measure pass.
            int w = View.MeasureSpec.getSize(widthMeasureSpec);
            if (measureFirstChild) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w,
                        View.MeasureSpec.EXACTLY);
            }

            // The adapter's value becomes an EXACTLY height spec, so the incoming height spec is
            // replaced. Any other adapter reaches super.onMeasure with both specs unchanged.
            int h = ((CardViewPagerAdapter) pagerAdapter)
            		.getMaxItemHeight(this, getCurrentItem(), widthMeasureSpec, heightMeasureSpec);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(scrollble){
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(scrollble){
            return super.onTouchEvent(ev);
        }
        return false;
    }

	public boolean isScrollble() {
		return scrollble;
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}
	
}
