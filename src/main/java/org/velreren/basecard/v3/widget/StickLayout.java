/*
 * A vertical layout that scrolls itself before its nested-scrolling child moves, so the content
 * above the child hides on upward drags and returns on downward ones once the child is back at its
 * top. The hide distance comes from IScrollListener and is read into maxScrollY on every
 * pre-scroll. scrollTo clamps every scroll, from a drag or a fling, to the range 0 to maxScrollY.
 * Flings run on an OverScroller that computeScroll advances frame by frame.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 把列表中的某个item作为吸顶item
 */

public class StickLayout extends LinearLayout implements NestedScrollingParent {

    private OverScroller mScroller;
    /**
     * Stays 0 until a pre-scroll reads the listener, which pins scrollTo at 0 until then; flings
     * reuse the last value read.
     */
    private int maxScrollY;

    /**
     * Only the first non-null listener is kept; once one is set, later calls are ignored.
     */
    public void setIScrollListener(IScrollListener mScrollListener) {
        if (this.mScrollListener == null) {
            this.mScrollListener = mScrollListener;
        }
    }

    private IScrollListener mScrollListener;

    public StickLayout(Context context) {
        super(context);
        init();
    }

    public StickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mScroller = new OverScroller(getContext());
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts every nested scroll, on either axis, from any descendant.
        return true;
    }

    @Override
    public void onStopNestedScroll(View child) {
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {

    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    /**
     * 子view滑动之前的处理
     * @param target 处理嵌套滑动的子view
     * @param dx 水平方向滑动距离
     * @param dy 竖直方向滑动距离
     * @param consumed 长度为2的数组，写入本view消费掉的距离，子view则不再滑动这部分距离
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if(mScrollListener != null){
            maxScrollY = mScrollListener.getScrollDistance();
            boolean hiddenTop = dy > 0 && getScrollY() < maxScrollY;
            // A downward move is taken by this layout only when the child can scroll no further
            // up, so the child's own content is restored first.
            boolean showTop = dy < 0 && getScrollY() > 0 && !ViewCompat.canScrollVertically(target, -1);
            if (hiddenTop || showTop) {
                // For example, with scrollY 80, maxScrollY 100 and dy 50, scrollTo clamps to 100
                // and consumed[1] is 20, which leaves 30 for the child.
                int oldScrollY = getScrollY();
                scrollBy(0, dy);
                // Only the distance actually moved is reported consumed, since scrollTo may clamp
                // the move; the child scrolls the rest.
                consumed[1] = getScrollY() - oldScrollY;
            }
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityY_unused, float velocityY) {
        // The third argument carries the vertical velocity. Returning true stops the child from
        // flinging, so this layout takes the whole fling toward maxScrollY or 0.
        if (velocityY > 0 && getScrollY() < maxScrollY) {
            fling((int) velocityY, maxScrollY);
            return true;
        } else if (velocityY < 0 && getScrollY() > 0 && !ViewCompat.canScrollVertically(target, -1)) {
            fling((int) velocityY, 0);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }


    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > maxScrollY) {
            y = maxScrollY;
        }
        // The superclass is called only on a real change of offset.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            // Invalidating schedules another computeScroll, so the fling keeps advancing until the
            // scroller reports that it is finished.
            invalidate();
        }
    }

    public void fling(int velocityY, int maxY) {
        // The fling starts at the current offset, bounds y between 0 and maxY, and has no
        // horizontal range.
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxY);
        invalidate();
    }

    public interface IScrollListener {
        int getScrollDistance();
    }
}
