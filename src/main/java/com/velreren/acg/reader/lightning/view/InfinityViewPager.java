/*
 * Pager subclass that creates and installs its adapter during construction and opens at the
 * adapter's middle item, leaving room to page in both directions. Page content comes through the
 * PageRequester set by the caller, whose fillPage receives a PageContainer and an index.
 */
package com.velreren.acg.reader.lightning.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.velreren.acg.reader.lightning.util.PageContainerHelper;

public abstract class InfinityViewPager extends ExViewPager {
    protected PageRequester itemRequester;
    private Canvas drawCanvas = new Canvas();
    private int pendingIndex = -1;
    private InfinityPagerAdapter pagerAdapter = new InfinityPagerAdapter(this);

    public InfinityViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Field initializers run after the ExViewPager constructor but before this line, so the
        // adapter already exists here.
        setAdapter(pagerAdapter);
        // For example, a count of 1000 opens item 500.
        setCurrentItem(pagerAdapter.getCount() / 2);
    }

    // 给自身和所有子页面设置背景
    public void setItemsBg() {
        PageContainerHelper.applyBackground(this);
        // Only pages attached as children right now get the background; pages attached later need
        // another call.
        for (int i = 0; i < getChildCount(); i++) {
            PageContainerHelper.applyBackground(getChildAt(i));
        }
    }

    public void setItemRequester(PageRequester pageRequester) {
        this.itemRequester = pageRequester;
    }


    public interface PageRequester {
        void fillPage(PageContainer pageContainer, int index);
    }

}
