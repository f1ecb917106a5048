/*
 * Pull-to-refresh container whose content is a RecyclerView: it decides when a downward pull may
 * start a refresh and offers a tap listener on the content. canPullDown checks, in order, whether
 * the views exist, the shared indicator's position, the enableRefresh flag and whether the content
 * is empty. It then defers to isContentAtTop for a filled list, or to canPullDownAtEmptyView for
 * an empty one.
 */
package com.iqiyi.commonwidget.ptr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CommonPtrRecyclerView extends PtrSimpleRecyclerViewWorkaround {

    public CommonPtrRecyclerView(Context context) {
        super(context);
    }

    public CommonPtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonPtrRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * True only when the list has a first child, the first visible adapter position is 0 and that
     * child is not shifted above the list's top edge; a list scrolled up by 10 pixels has a first
     * child top of -10 and returns false.
     */
    public boolean isContentAtTop() {
        if(mContentView == null) {
            return false;
        }
        RecyclerView recyclerView = (RecyclerView)mContentView;
        View topView = recyclerView.getChildAt(0);
        return topView != null && this.getFirstVisiblePosition() == 0 && topView.getTop() >= 0;
    }



    /**
     * Lets callers test whether the RecyclerView is inside a layout pass; with no content view it
     * reports false.
     */
    public boolean isContentComputingLayout(){
        if (mContentView == null) {
            return false;
        } else {
            return ((RecyclerView) mContentView).isComputingLayout();
        }
    }

    @Override
    protected boolean canPullDown() {
        if (mContentView == null || mRefreshView == null) {
            return false;
        }

        // Once the indicator has left its start position a pull is already under way, so it stays
        // allowed even when refresh is disabled or the list is no longer at the top.
        if (!mPtrIndicator.isInStartPosition()) {
            return true;
        }
        if(!enableRefresh) {
            return false;
        }
        if (!emptyContentView()) {
            // The refresh view's top must not lie below the content's top, in addition to the list
            // being scrolled to its first item.
            boolean notFuckedByNestedScrollView = mRefreshView.getTop() <= mContentView.getTop();
            return isContentAtTop() && notFuckedByNestedScrollView;
        } else {
            return canPullDownAtEmptyView;
        }
    }

    /**
     * Defaults to false, so an empty content view blocks pulling until this is set.
     */
    private boolean canPullDownAtEmptyView;

    public void setCanPullDownAtEmptyView(boolean canPullDownAtEmptyView) {
        this.canPullDownAtEmptyView = canPullDownAtEmptyView;
    }


    /**
     * 设置点击空白处的监听
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setEmptyClickListener(final OnEmptyClickListener listener) {
        // Replaces any touch listener already on the content view, and needs mContentView to be
        // non-null when called.
        mContentView.setOnTouchListener(new OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // A tap is a release within 5 pixels of the press on each axis: a press at
                    // (100, 200) released at (103, 198) fires the listener, while one released at
                    // (100, 210) does not.
                    if (Math.abs(downX - motionEvent.getX()) <= 5 && Math.abs(downY - motionEvent.getY()) <= 5) {
                        listener.onClick();
                    }
                }
                // Returning false leaves every event to the RecyclerView's own handling, so
                // scrolling and flinging still work.
                return false;
            }
        });
    }

    public interface OnEmptyClickListener {
        void onClick();
    }
}
