/*
 * A RecyclerView that redoes the touch-slop check in onInterceptTouchEvent, so it takes a move
 * only when the drag passes the slop along an axis its layout manager can scroll. For a list that
 * scrolls on one axis only, a drag mostly along the other axis is not intercepted and stays with
 * the children. It tracks the origin point and the active pointer id across down, pointer-down and
 * pointer-up events. mTouchSlop is kept in step with setScrollingTouchSlop. Once the state is
 * dragging, every decision goes to RecyclerView.
 */
package com.iqiyi.acg.comicphotobrowser;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomRecyclerView extends RecyclerView {

    private int mInitialTouchX;
    private int mInitialTouchY;
    /**
     * The value -1 means no pointer is tracked yet. findPointerIndex then returns a negative
     * index, so moves are not intercepted.
     */
    private int mScrollPointerId = -1;
    private int mTouchSlop;

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        // super runs first, so RecyclerView's own slop changes as well. A constant other than the
        // two handled leaves mTouchSlop unchanged.
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                mTouchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = MotionEventCompat.getPointerId(e, 0);
                // Adding 0.5f before truncating rounds non-negative coordinates to the nearest
                // pixel, so 10.6 becomes 11.
                mInitialTouchX = (int) (e.getX() + 0.5f);
                mInitialTouchY = (int) (e.getY() + 0.5f);
                // Every non-move case still goes to super, so RecyclerView keeps its own pointer
                // tracking in step.
                return super.onInterceptTouchEvent(e);

            case MotionEventCompat.ACTION_POINTER_DOWN:
                // A newly landed finger becomes the tracked pointer, and dx and dy are then
                // measured from where it touched down.
                mScrollPointerId = MotionEventCompat.getPointerId(e, actionIndex);
                mInitialTouchX = (int) (MotionEventCompat.getX(e, actionIndex) + 0.5f);
                mInitialTouchY = (int) (MotionEventCompat.getY(e, actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(e);

            case MotionEventCompat.ACTION_POINTER_UP:
                // When the tracked pointer lifts, a remaining pointer becomes the tracked one.
                if (MotionEventCompat.getPointerId(e, actionIndex) == mScrollPointerId) {
                    // Takes index 1 if the lifted pointer was at index 0, and index 0 otherwise.
                    // For example, lifting the pointer at index 2 picks index 0.
                    final int newIndex = actionIndex == 0 ? 1 : 0;
                    mScrollPointerId = MotionEventCompat.getPointerId(e, newIndex);
                    mInitialTouchX = (int) (MotionEventCompat.getX(e, newIndex) + 0.5f);
                    mInitialTouchY = (int) (MotionEventCompat.getY(e, newIndex) + 0.5f);
                }
                return super.onInterceptTouchEvent(e);

            case MotionEvent.ACTION_MOVE: {
                final int index = MotionEventCompat.findPointerIndex(e, mScrollPointerId);
                // The tracked pointer is not in this event, so the move is not intercepted.
                if (index < 0) {
                    return false;
                }

                final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
                // Example with a horizontal-only manager and a slop of 8. With dx=10 and dy=20, dx
                // passes the slop but is smaller than dy, and the vertical test needs vertical
                // scrolling, so nothing is intercepted. With dx=20 and dy=10, scrolling starts. If
                // both axes can scroll, passing the slop on either axis is enough.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - mInitialTouchX;
                    final int dy = y - mInitialTouchY;
                    boolean startScroll = false;
                    // A layout manager must be set before touches arrive, because it is
                    // dereferenced here without a check.
                    final boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    final boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    if (canScrollHorizontally && Math.abs(dx) > mTouchSlop && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }
                    if (canScrollVertically && Math.abs(dy) > mTouchSlop && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }
                    // Even when this check passes, super must also agree, so RecyclerView's own
                    // slop handling still applies.
                    return startScroll && super.onInterceptTouchEvent(e);
                }
                return super.onInterceptTouchEvent(e);
            }
        }

        return super.onInterceptTouchEvent(e);
    }
}
