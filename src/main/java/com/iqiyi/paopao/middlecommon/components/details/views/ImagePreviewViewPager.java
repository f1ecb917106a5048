/*
 * A ViewPager that, besides paging, reports two extra gestures. On each move it checks whether the
 * finger is pulling past the first or last page and tells the swipe-out listener. When a drag
 * listener is set and a move is mostly vertical beyond the paging slop, it takes the gesture over
 * and sends the deltas to that listener instead of paging. onInterceptTouchEvent passes events to
 * handleDrag, which sets the shared dragging flag and touch baseline; onTouchEvent reads that flag
 * to send events either to the drag listener or to normal paging.
 */
package com.iqiyi.paopao.middlecommon.components.details.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.paopao.tool.debug.PPLog;


public class ImagePreviewViewPager extends ViewPager {

    /**
     * Baseline for drag deltas: first the DOWN point, then the point where dragging began, then
     * each later event while dragging.
     */
    private float lastTouchX;
    private float lastTouchY;
    private int touchSlop;
    /**
     * Set by handleDrag and cleared only when handleDrag sees the next DOWN; onTouchEvent uses it
     * to choose between drag reporting and paging.
     */
    private boolean dragging = false;

    private DragListener dragListener;
    /**
     * X of the last DOWN seen during interception, compared with each MOVE to tell which way the
     * finger is going.
     */
    float lastInterceptX;

    SwipeOutListener swipeOutListener;

    public ImagePreviewViewPager(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public ImagePreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            float currentX = ev.getX();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastInterceptX = currentX;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // A finger moving right on page 0 (DOWN at x=100, then MOVE at x=140) is
                    // pulling past the first page; this fires on every such MOVE, not once per
                    // gesture.
                    if (lastInterceptX < currentX && getCurrentItem() == 0) {
                        if(swipeOutListener != null)
                        swipeOutListener.onFirstPageSwipe();
                    } else if(lastInterceptX > currentX && getCurrentItem() == getAdapter().getCount() - 1){
                        if(swipeOutListener != null)
                        swipeOutListener.onLastPageSwipe();
                    }
                }
            }
            // If the pager itself intercepts, handleDrag is skipped for that event; any exception
            // in this method is swallowed and the event is not intercepted.
            return super.onInterceptTouchEvent(ev) || handleDrag(ev);
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging) {
            if (dragListener != null) {
                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    // The delta is measured from the previous event: last at (50,200) and now at
                    // (52,260) gives onDrag(2, 60).
                    dragListener.onDrag(ev.getX() - lastTouchX, ev.getY() - lastTouchY, ev);
                } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    dragListener.onDragEnd(ev);
                }
            }
            lastTouchX = ev.getX();
            lastTouchY = ev.getY();
            return true;
        } else {
            try{
                return super.onTouchEvent(ev);
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
                //try一下Android系统bug:java.lang.IllegalArgumentException: pointerIndex out of range pointerIndex=-1 pointerCount=1
                PPLog.e(" try一下Android系统bug:java.lang.IllegalArgumentException: pointerIndex out of range pointerIndex=-1 pointerCount=1");
            }
            return false;
        }
    }

    // 纵向移动超过阈值且以纵向为主时进入拖拽状态
    private boolean handleDrag(MotionEvent ev) {
        if (dragListener == null) {
            return false;
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && dragging) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - lastTouchX);
                float dy = Math.abs(ev.getY() - lastTouchY);
                // Distances are measured from the DOWN point. With slop 16, dx 10 and dy 30 start
                // a drag (30 > 16 and 15 > 10), but dx 20 does not.
                if (dy > touchSlop && (dy * 0.5F) > dx) {
                    lastTouchX = ev.getX();
                    lastTouchY = ev.getY();
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public interface DragListener {
        void onDrag(float dx, float dy, MotionEvent event);

        void onDragEnd(MotionEvent event);
    }

    public void setOnSwipeOutListener(SwipeOutListener swipeOutListener) {
        this.swipeOutListener = swipeOutListener;
    }

    public interface SwipeOutListener {
        void onFirstPageSwipe();

        void onLastPageSwipe();
    }

}
