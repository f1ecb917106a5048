/*
 * Lets a linear layout manager refuse scrolling on demand: each direction needs both the flag and
 * the parent's own answer, so the flag can only remove scrolling, never add it.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;

/**
 * 通过scrollEnabled字段启用或禁止左右滑动和上下滑动
 */
public class ScrollableLayoutManager extends LinearLayoutManagerWorkaround {

    /**
     * Starts false, so a new instance cannot scroll until setScrollEnabled(true) is called.
     */
    private boolean scrollEnabled;

    public ScrollableLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollableLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean isEnabled) {
        this.scrollEnabled = isEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
