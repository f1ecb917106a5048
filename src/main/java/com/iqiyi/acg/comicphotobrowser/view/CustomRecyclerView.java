/*
 * Lets child views keep taps and small or cross-axis drags, and takes over a gesture only once a
 * move has gone past the touch slop along an axis the layout manager can scroll.
 * onInterceptTouchEvent follows one active pointer and its start position across down,
 * pointer-down and pointer-up events, then measures each move against that start.
 * setScrollingTouchSlop keeps the local slop in step with the value given to RecyclerView.
 */
package com.iqiyi.acg.comicphotobrowser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    /**
     * Pointer whose movement is measured; it is replaced on each ACTION_DOWN, on each extra finger
     * down, and when the tracked finger lifts.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Start position of the active pointer in whole pixels, rounded by adding 0.5 before the int
     * cast, so 12.6 becomes 13 and 12.4 becomes 12.
     */
    private int initialX;
    private int initialY;
    /**
     * A move must go further than this distance before interception; it starts as the scaled
     * system slop and setScrollingTouchSlop updates it.
     */
    private int touchSlop;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.activePointerId = MotionEventCompat.getPointerId(e, 0);
                this.initialX = (int) (e.getX() + 0.5f);
                this.initialY = (int) (e.getY() + 0.5f);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A newly pressed finger takes over tracking, so later distances are measured from
                // where that finger landed.
                this.activePointerId = MotionEventCompat.getPointerId(e, actionIndex);
                this.initialX = (int) (MotionEventCompat.getX(e, actionIndex) + 0.5f);
                this.initialY = (int) (MotionEventCompat.getY(e, actionIndex) + 0.5f);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the tracked finger lifts, a remaining one becomes the tracked pointer.
                if (MotionEventCompat.getPointerId(e, actionIndex) == activePointerId) {
                    // Picks the other pointer: if index 0 lifted, index 1 takes over, otherwise
                    // index 0 does.
                    final int newIndex = actionIndex == 0 ? 1 : 0;
                    this.activePointerId = MotionEventCompat.getPointerId(e, newIndex);
                    this.initialX = (int) (MotionEventCompat.getX(e, newIndex) + 0.5f);
                    this.initialY = (int) (MotionEventCompat.getY(e, newIndex) + 0.5f);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final int index = MotionEventCompat.findPointerIndex(e, activePointerId);
                // The tracked pointer is not in this event, so the gesture is left to the
                // children.
                if (index < 0) return false;
                final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
                int dx = x - initialX;
                int dy = y - initialY;
                boolean startScroll = false;
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    // Example with slop 8 on a list that scrolls only horizontally: dx 10 and dy
                    // 20 passes the slop, but 10 < 20 and there is no vertical scrolling, so a
                    // mostly vertical swipe stays with the children. If the list scrolls both
                    // ways, the ratio check is dropped.
                    if (canScrollHorizontally && Math.abs(dx) > touchSlop && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }
                    if (canScrollVertically && Math.abs(dy) > touchSlop && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }
                    // Only intercept once the move has passed the slop in a scrollable direction
                    return startScroll && super.onInterceptTouchEvent(e);
                } else {
                    // Once a drag is under way, the slop test is skipped and RecyclerView's own
                    // logic decides.
                    return super.onInterceptTouchEvent(e);
                }
            default:
                return super.onInterceptTouchEvent(e);
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Constants other than the two handled below still reach RecyclerView but leave touchSlop
     * unchanged.
     */
    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = viewConfiguration.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfiguration);
                break;
        }
    }
}
