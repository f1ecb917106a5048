/*
 * Pull-to-refresh recycler view that decides when a downward drag may start a refresh, with an
 * opt-in flag that also allows pulling while the content is empty. canPullDown combines the
 * enableRefresh switch, the indicator's start position and isFirstItemAtTop, which checks that the
 * first child is adapter position 0 and is not scrolled above the top.
 */
package com.iqiyi.acg.runtime.basewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleRecyclerView;

public class CommonPtrRecyclerView extends PtrSimpleRecyclerView {

    /**
     * Off by default and read only when emptyContentView() is true.
     */
    private boolean canPullDownAtEmptyView;

    public CommonPtrRecyclerView(Context context) {
        super(context);
    }

    public CommonPtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonPtrRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanPullDownAtEmptyView(boolean canPullDownAtEmptyView) {
        this.canPullDownAtEmptyView = canPullDownAtEmptyView;
    }

    public boolean isFirstItemAtTop() {
        boolean hasFirst = false;
        if (mContentView != null) {
            View firstItem = mContentView.getChildAt(0);
            // Needs the first attached child to be position 0 with its top edge at or below the
            // list's top; a top of -12 means it is partly scrolled off, so no pull.
            if (firstItem != null && getFirstVisiblePosition() == 0 && firstItem.getTop() >= 0) {
                hasFirst = true;
            }
        }
        return hasFirst;
    }

    /**
     * overwrited for insert pull event when empty view showing
     */
    @Override
    protected boolean canPullDown() {
        boolean canDown = false;
        // If either view is null, neither branch runs and the result stays false.
        if (mContentView != null && mRefreshView != null && !emptyContentView()) {
            if (mPtrIndicator.isInStartPosition()) {
                //在初始位置时才允许下拉
                boolean isRefreshViewTopLessThanContentViewPaddingTop = mRefreshView.getTop() <= mContentView.getTop();
                canDown = enableRefresh && isFirstItemAtTop() && isRefreshViewTopLessThanContentViewPaddingTop;
            } else {
                //1如果位移>0，说明有滑动过,直接允许下拉；
                //2如果位移=0，要区分是否在起始滑动时被用户直接拉下
                //3水平移动时，应该禁止下拉刷新---abandon
                canDown = true;
            }
        } else if (mContentView != null && mRefreshView != null && emptyContentView()) {
            //在adapter为null的时候也允许下啦
            canDown = canPullDownAtEmptyView && enableRefresh;
        }
        return canDown;
    }

}
