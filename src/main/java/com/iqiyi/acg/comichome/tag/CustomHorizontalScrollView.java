package com.iqiyi.acg.comichome.tag;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class CustomHorizontalScrollView extends HorizontalScrollView {


    private List<ScrollListener> scrollListeners;
    private int scrollState = SCROLL_STATE_IDLE;
    public static int SCROLL_STATE_IDLE = 0;
    public static int SCROLL_STATE_DRAGGING = 1;
    public static int SCROLL_STATE_SETTLING = 2;
    /**
     * Every scroll change cancels and restarts this 100 ms timer. IDLE is reported only after 100
     * ms pass with no further scroll change. onTick is left empty on purpose.
     */
    private CountDownTimer idleTimer = new CountDownTimer(100, 1) {
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            CustomHorizontalScrollView.this.setScrollState(SCROLL_STATE_IDLE);
        }
    };
    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * A callback interface that can be registered for notifications about scroll events.
     */
    public interface ScrollListener {
        /**
         * Called whenever the scroll position of the view changes.
         *
         * @param scrollView The view which scrolled.
         * @param l    Current horizontal scroll origin.
         * @param t    Current vertical scroll origin.
         * @param oldl Previous horizontal scroll origin.
         * @param oldt Previous vertical scroll origin.
         */
        void onScrolled(HorizontalScrollView scrollView, int l, int t, int oldl, int oldt);

        /**
         * Called when the scroll state of the view changes.
         *
         * @param scrollView The view whose scroll state has changed.
         * @param newState   The updated scroll state. One of {@link #SCROLL_STATE_IDLE},
         *                   {@link #SCROLL_STATE_DRAGGING} or {@link #SCROLL_STATE_SETTLING}.
         */
        void onScrollStateChanged(HorizontalScrollView scrollView, int newState);
    }
    /**
     * Listeners get state changes in reverse order of registration, while onScrolled goes to them
     * in forward order.
     */
    void dispatchScrollState(int state) {

        if (scrollListeners != null) {
            for (int i = scrollListeners.size() - 1; i >= 0; i--) {
                scrollListeners.get(i).onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The timer is cancelled before listeners run and restarted after them, so the idle delay
        // counts from the latest scroll change.
        idleTimer.cancel();

        if (scrollListeners != null) {
            for (int i = 0; i < scrollListeners.size(); i++) {
                scrollListeners.get(i).onScrolled(this, l, t, oldl, oldt);
            }
        }

        idleTimer.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // DOWN and MOVE mean DRAGGING, while UP and CANCEL mean SETTLING. Reaching IDLE is left to
        // the idle timer, which a scroll change starts. The event is always passed on to the
        // superclass.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                setScrollState(SCROLL_STATE_DRAGGING);
            } break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN: {
            } break;
            case MotionEvent.ACTION_CANCEL: {
                setScrollState(SCROLL_STATE_SETTLING);
            } break;
            case MotionEvent.ACTION_UP: {
                setScrollState(SCROLL_STATE_SETTLING);
            } break;
            case MotionEvent.ACTION_MOVE: {
                setScrollState(SCROLL_STATE_DRAGGING);
            } break;
        }
        return super.onTouchEvent(ev);
    }
    /**
     * The list is created on first use. Duplicates are not filtered, so a listener added twice is
     * called twice.
     */
    public void addScrollListener(@NonNull ScrollListener listener) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        scrollListeners.add(listener);
    }
    /**
     * A repeated state is dropped, so listeners only see real transitions.
     */
    void setScrollState(int state) {
        if (state == scrollState) {
            return;
        }
        scrollState = state;

        dispatchScrollState(state);
    }

}
