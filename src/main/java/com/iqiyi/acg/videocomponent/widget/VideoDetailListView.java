/*
 * A ListView that passes vertical drags to its host Context, which it expects to implement
 * VideoPanelHost and CaptureCallback, so that the host can move a panel up or down. It also asks a
 * LoadMoreListener Context for more rows when the last item scrolls into view.
 * onInterceptTouchEvent records the touch-down point. A vertical move while the list is at its top
 * and inner scrolling is not blocked is then claimed, so onTouchEvent sees the rest of the
 * gesture. onTouchEvent decides the direction and calls onSwipeUp or onSwipeDown. Those calls
 * reset the start point to -1, so at most one swipe is reported before the next touch-down.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.iqiyi.acg.videocomponent.iface.CaptureCallback;
import com.iqiyi.acg.videocomponent.iface.VideoPanelHost;

public class VideoDetailListView extends ListView {

    /**
     * Start X of the current gesture, or -1 when unset; the move checks need it above 0. Only
     * onInterceptTouchEvent sets it on touch-down.
     */
    float touchStartX = -1;
    float touchStartY;

    public VideoDetailListView(Context context) {
        this(context, null);
    }

    public VideoDetailListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void onSwipeUp() {
        // Clearing the start point makes the touchStartX > 0 checks fail for the rest of this
        // gesture, so later moves do not call the host again.
        touchStartY = touchStartX = -1;
        if (getContext() == null || !(getContext() instanceof VideoPanelHost)) {
            return;
        }
        VideoPanelHost panelHost = (VideoPanelHost)getContext();
        panelHost.onDetailSwipeUp();
    }

    void onSwipeDown() {
        touchStartY = touchStartX = -1;
        if (getContext() == null || !(getContext() instanceof VideoPanelHost)) {
            return;
        }
        VideoPanelHost panelHost = (VideoPanelHost)getContext();
        panelHost.onDetailSwipeDown();
    }

    boolean isPanelExpanded() {
        if (getContext() == null || !(getContext() instanceof VideoPanelHost)) {
            return false;
        }
        VideoPanelHost panelHost = (VideoPanelHost)getContext();
        return panelHost.isPanelExpanded();
    }

    /**
     * With no children the list counts as at the top. Otherwise the first item must be at position
     * 0 with its top edge flush at 0.
     */
    boolean isAtTop() {
        View child = getChildAt(0);
        if (child == null) return true;
        return getFirstVisiblePosition() == 0 && child.getTop() == 0;
    }

    boolean isInnerScrollBlocked() {
        // With no CaptureCallback host this returns blocked, which turns off swipe handling.
        if (getContext() == null || !(getContext() instanceof CaptureCallback)) return true;
        CaptureCallback callback = (CaptureCallback)getContext();
        return callback.isInnerScrollBlocked();
    }

    boolean isPanelAtBottom() {
        // With no host the panel counts as at the bottom, so only an upward swipe can be tried,
        // and onSwipeUp then does nothing.
        if (getContext() == null || !(getContext() instanceof VideoPanelHost)) return true;
        VideoPanelHost panelHost = (VideoPanelHost)getContext();
        return panelHost.isPanelAtBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = ev.getRawY();
            touchStartX = ev.getRawX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && isAtTop() && touchStartX > 0 && !isInnerScrollBlocked()
                && Math.abs(ev.getRawY() - touchStartY) > Math.abs(ev.getRawX() - touchStartX)) {
            // A mostly vertical move, for example dy 40 against dx 10, is claimed so the swipe
            // logic in onTouchEvent gets the following events.
            return true;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            // A failure in the ListView's own intercept is treated as claiming the event.
            return true;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The last visible index must be above count minus 2, so it must be the last row: with 10
        // rows, index 9 is above 8 and fires. The not-at-top check keeps a list that starts on
        // screen from firing at once.
        if (!isAtTop() && getAdapter() != null
                && (getLastVisiblePosition() > getAdapter().getCount() - 2 )
                && getContext() != null && getContext() instanceof LoadMoreListener) {
            ((LoadMoreListener) getContext()).loadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean needOverride = false;
        // While the panel is expanded, every event is consumed here and the ListView never
        // scrolls.
        if (isPanelExpanded()) needOverride = true;
        else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchStartX > 0 && isAtTop() && !isInnerScrollBlocked()
                    && Math.abs(ev.getRawY() - touchStartY) > Math.abs(ev.getRawX() - touchStartX)) {
                // A positive raw Y change means the finger moved down. This collapses the panel
                // only if it is not already at the bottom. An upward move raises it only from the
                // bottom.
                if (ev.getRawY() - touchStartY > 0) {
                    if (!isPanelAtBottom()) {
                        onSwipeDown();
                        needOverride = true;
                    }
                } else if (ev.getRawY() - touchStartY < 0) {
                    if (isPanelAtBottom()) {
                        onSwipeUp();
                        needOverride = true;
                    }
                }
            }
        }

        if (!needOverride) {
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                return true;
            }
        } else {
            return true;
        }
    }

    public interface LoadMoreListener {
        void loadMore();
    }
}
