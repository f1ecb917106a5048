/*
 * Wraps a horizontal scroll view so that a listener hears every scroll offset change and a
 * three-value scroll state: idle, touch scroll or fling. ACTION_DOWN, seen from both the intercept
 * and the touch path, sets isTouched. Scroll changes while it is set report touch scroll, and
 * changes without it report fling. Lifting the finger, or any untouched scroll change, queues a
 * delayed check on the main-thread handler. That check keeps polling getScrollX until two reads
 * match with no finger down, then reports idle. State callbacks fire only on transitions, while
 * onScrolled fires for every change.
 */
package com.iqiyi.acg.feedpublishcomponent.twowaylist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ObservableScrollView extends HorizontalScrollView {

    /**
     * 滚动状态监听
     */
    public interface OnScrollListener {
        /**
         * @param isUserScrolled 是否为触摸滚动
         * @param l              当前l值
         * @param t              当前t值
         * @param oldl           滚动前l值
         * @param oldt           滚动前t值
         */
        void onScrolled(ObservableScrollView sv, boolean isUserScrolled, int l, int t, int oldl, int oldt);

        /**
         * @param newState 0 空闲, 1 触摸滚动, 2 惯性滚动
         */
        void onScrollStateChanged(ObservableScrollView sv, int newState);
    }

    private OnScrollListener scrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These codes match the newState values documented on OnScrollListener, and setScrollState
     * stores and reports them.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    private static final int SCROLL_STATE_FLING = 2;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL reaches onTouchEvent; it decides
     * whether a scroll change counts as touch scroll or fling.
     */
    private boolean isTouched = false;
    /**
     * 是否有滚动行为
     */
    public boolean isScrollActive = false;
    /**
     * Public and writable, but writing it directly skips the listener; setScrollState is the path
     * that reports changes.
     */
    public int scrollState = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Catching ACTION_DOWN here records the press even when a child view goes on to consume
        // the gesture; the intercept decision itself is left to the superclass.
        onTouchDown(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        log(String.format("onScrollChanged, isTouched = %s, l: %d --> %d, t: %d --> %d", isTouched, oldl, l, oldt, t));
        //根据是否为触摸状态设置滚动状态
        if (isTouched) {
            setScrollState(SCROLL_STATE_TOUCH_SCROLL);
        } else {
            setScrollState(SCROLL_STATE_FLING);
            // Each further movement re-arms the check, so polling starts only once movement pauses
            // for 80 ms.
            scheduleScrollCheck();
        }

        if (null != scrollListener) {
            scrollListener.onScrolled(this, isTouched, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        onTouchDown(ev);
        // Release is only handled here, so isTouched clears only when the UP or CANCEL event is
        // delivered to this method.
        onTouchReleased(ev);
        return super.onTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Repeated calls with the same state are ignored, so a drag reports touch scroll once, not
     * once per pixel.
     */
    public void setScrollState(int scrollState) {
        if (this.scrollState != scrollState) {
            log(String.format("---- onScrollStateChanged, state: %d --> %d", this.scrollState, scrollState));
            this.scrollState = scrollState;
            if (scrollState == SCROLL_STATE_IDLE) {
                isScrollActive = false;
            }
            if (null != scrollListener) {
                scrollListener.onScrollStateChanged(this, scrollState);
            }
        }
    }

    private void onTouchReleased(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                log("handleEvent, action = " + ev.getAction());
                isTouched = false;
                // Needed because a release with no fling produces no further onScrollChanged. The
                // first check only records the offset against the sentinel, so idle arrives about
                // 160 ms after release at the earliest.
                scheduleScrollCheck();
                break;
            default:
                break;
        }
    }

    private static final int CHECK_SCROLL_INTERVAL = 80;
    private static final int MSG_CHECK_SCROLL_STATE = 1;
    /**
     * Runs on the main looper. lastY survives between checks, so idle needs no finger and two
     * consecutive reads of getScrollX 80 ms apart that match.
     */
    private final Handler scrollHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Integer.MIN_VALUE cannot match the first real read. Resetting it after idle makes every
        // cycle need two reads.
        private int lastY = Integer.MIN_VALUE;

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_SCROLL_STATE) {
                int y = getScrollX();
                log("handleMessage, lastY = " + lastY + ", y = " + y);
                // While a finger is down the check never settles and keeps rescheduling itself
                // every 80 ms.
                if (!isTouched && lastY == y) {
                    lastY = Integer.MIN_VALUE;
                    //无触摸/手动滚动，无fling，
                    setScrollState(SCROLL_STATE_IDLE);
                } else {
                    lastY = y;
                    scheduleScrollCheck();
                }
                return true;
            }
            return false;
        }
    });

    private void scheduleScrollCheck() {
        // Removing the pending message first keeps at most one check queued.
        scrollHandler.removeMessages(MSG_CHECK_SCROLL_STATE);
        scrollHandler.sendEmptyMessageDelayed(MSG_CHECK_SCROLL_STATE, CHECK_SCROLL_INTERVAL);
    }

    private void onTouchDown(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                log("handleEvent, action = " + ev.getAction());
                isTouched = true;
                isScrollActive = true;
                break;
            default:
                break;
        }
    }

    private void log(String msg) {
    }
}
