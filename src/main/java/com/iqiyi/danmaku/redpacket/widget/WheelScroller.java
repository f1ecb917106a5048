/*
 * Turns touch drags, flings and programmatic scrolls into vertical deltas for a ScrollListener.
 * Drags are reported straight from handleTouch. Flings and startScroll run on a Scroller that is
 * stepped by re-posting handler messages, each step reporting the change since lastY. When message
 * 0's stepping finishes, it calls onFlingFinished and posts message 1, which keeps stepping if the
 * Scroller was restarted and otherwise calls endScroll. isScrolling makes onScrollStart and
 * onScrollEnd fire once per scroll.
 */
package com.iqiyi.danmaku.redpacket.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.ref.WeakReference;

public class WheelScroller {

    private Scroller scroller;
    private Context context;

    private boolean isScrolling;
    private int lastY;
    private float lastTouchY;
    private GestureDetector gestureDetector;
    private ScrollListener listener;


    public interface ScrollListener {
        void onScrollStart();

        void onScrolled(int delta);

        void onScrollEnd();

        void onFlingFinished();
    }


    /**
     * Holds this scroller only weakly, so queued step messages do not keep it alive.
     */
    private Handler handler = new ScrollHandler(this);

    private static class ScrollHandler extends Handler {
        WeakReference<WheelScroller> controller;

        public ScrollHandler(WheelScroller controller) {
            this.controller = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            WheelScroller wheelScroller = controller.get();
            if (wheelScroller != null) {
                wheelScroller.handleScrollMessage(msg);
            }
        }
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling starts at 0 with the negated velocity and effectively unbounded limits, so a
            // downward fling yields positive deltas, just like a downward drag.
            lastY = 0;
            scroller.fling(0, lastY,
                    0, (int) -velocityY,
                    0, 0, -2147483647, Integer.MAX_VALUE);
            scheduleMessage(0);
            return true;
        }
    };

    private void clearMessages() {
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    private void onFinished() {
        listener.onFlingFinished();
        scheduleMessage(1);
    }

    private void beginScroll() {
        if (!isScrolling) {
            isScrolling = true;
            listener.onScrollStart();
        }
    }

    public void stop() {
        scroller.forceFinished(true);
    }

    private void handleScrollMessage(Message msg) {
        if (msg == null) {
            return;
        }
        scroller.computeScrollOffset();
        int currY = scroller.getCurrY();
        // Deltas are lastY minus currY, so startScroll(100, d) reports negative steps summing to
        // -100.
        int delta = lastY - currY;
        lastY = currY;
        if (delta != 0) {
            listener.onScrolled(delta);
        }
        // Within 1 px of the target the Scroller is forced to finish, so stepping does not stall
        // on a sub-pixel remainder.
        if (Math.abs(lastY - scroller.getFinalY()) < 1) {
            currY = scroller.getFinalY();
            scroller.forceFinished(true);
        }
        // message 0 is a scroll/fling step, message 1 the step after it finished
        if (!scroller.isFinished()) {
            // Steps are re-posted without delay, running back to back on the handler's looper
            // until the Scroller finishes.
            handler.sendEmptyMessage(msg.what);
        } else if (msg.what == 0) {
            onFinished();
        } else {
            endScroll();
        }
    }

    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        // The context kept by the constructor is needed here to build the replacement Scroller.
        this.scroller = new Scroller(this.context, interpolator);
    }


    public void startScroll(int delta, int duration) {
        scroller.forceFinished(true);
        lastY = 0;
        // A zero duration falls back to 400 ms.
        scroller.startScroll(0, 0, 0, delta, duration != 0 ? duration : 400);
        scheduleMessage(0);
        beginScroll();
    }


    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                scroller.forceFinished(true);
                clearMessages();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // The int cast drops fractions, and lastTouchY moves only once a whole pixel has
                // passed, so small moves add up: from 100.0, a move to 100.6 reports nothing and
                // 101.2 reports 1.
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    beginScroll();
                    listener.onScrolled(delta);
                    lastTouchY = event.getY();
                }
                break;
            default:
                break;

        }
        // An UP that the detector did not take as a fling finishes at once; a fling instead
        // reaches onFinished when its steps end.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            onFinished();
        }
        return true;
    }


    public WheelScroller(Context context, ScrollListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        this.listener = listener;
        this.context = context;
    }

    private void scheduleMessage(int messageType) {
        // Clearing both types first keeps only one step chain running at a time.
        clearMessages();
        handler.sendEmptyMessage(messageType);
    }

    void endScroll() {
        if (isScrolling) {
            listener.onScrollEnd();
            isScrolling = false;
        }
    }

}
