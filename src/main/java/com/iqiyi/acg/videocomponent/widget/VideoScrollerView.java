/*
 * Turns vertical drags made at the top of this NestedScrollView into expand or collapse requests
 * for its StatusListener, and reports reaching the top or bottom edge to the hosting context. With
 * intercept off, the video paused and the content at scrollY 0, a downward drag requests
 * STATE_EXPAND and an upward one STATE_COLLAPSE. While locked, every touch is consumed. The
 * listener applies the change and writes it back through setCurrentState. The lock is set by the
 * listener and cleared by the listener or by this view's one-second animator.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VideoScrollerView extends NestedScrollView {
    public static final int STATE_COLLAPSE = 0;
    public static final int STATE_EXPAND = 1;
    /**
     * Changed only through setCurrentState; the touch code reads it so it does not request the
     * state already in place.
     */
    private int state = STATE_EXPAND;
    /**
     * Used both as the animator's end value and as its duration in milliseconds.
     */
    final int maxProgress = 1000;
    private StatusListener statusListener;
    private boolean intercept;
    private boolean isVideoPause;

    public void setCurrentState(int state) {
        this.state = state;
    }

    public int getCurrentState() {
        return state;
    }

    public VideoScrollerView(Context context) {
        this(context, null);
    }

    public VideoScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Created here and again in onAttachedToWindow, because onDetachedFromWindow cancels the
        // animator and drops it.
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofInt(0, maxProgress);
            mValueAnimator.setDuration(maxProgress);
            mValueAnimator.addListener(animatorListener);
        }
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setVideoPause(boolean videoPause) {
        isVideoPause = videoPause;
    }

    public void setStatuListener(StatusListener listener) {
        this.statusListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Records where the gesture started; onTouchEvent compares later positions with this point
        // and does not update it during a move.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getRawY();
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    private ValueAnimator mValueAnimator;

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Clears the lock only when the animator reached its end value 1000, so a cancel from
            // onDetachedFromWindow leaves the view locked.
            if ((int)mValueAnimator.getAnimatedValue() >= animator.getDuration()) {
                locked = false;
                statusListener.onScrollAnimationEnd();
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * -1 means no gesture is in progress; it is reset on ACTION_UP.
     */
    private float lastTouchY = -1;
    private boolean expandTriggered = false;
    private boolean locked = false;
    private boolean atTop = true;
    private boolean atBottom = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean stopEvent = false;
        if (locked) {
            stopEvent = true;
        } else {
            locked = false;
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                lastTouchY = -1;
                expandTriggered = false;
            } else if (!intercept && isVideoPause && getScrollY() == 0) {
                if (ev.getRawY() - lastTouchY > 0) {
                    if (statusListener != null && state != STATE_EXPAND) {
                        // The animator starts before the listener call, and the listener then
                        // locks this view through setLocked.
                        mValueAnimator.start();
                        statusListener.changeState(STATE_EXPAND);
                    }
                    stopEvent = true;
                } else if (ev.getRawY() - lastTouchY < 0) {
                    if (state != STATE_COLLAPSE && statusListener != null) {
                        mValueAnimator.start();
                        statusListener.changeState(STATE_COLLAPSE);
                        expandTriggered = true;
                        stopEvent = true;
                    }
                }
            }
        }

        // Events not claimed by the drag logic go to normal nested scrolling.
        if (!stopEvent) {
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                // 异常时视为已消费该事件
            }
        }

        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofInt(0, maxProgress);
            mValueAnimator.setDuration(maxProgress);
            mValueAnimator.addListener(animatorListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
    }

    /**
     * Implemented by VideoScrollerContainer, which applies the state and manages the lock.
     */
    public interface StatusListener {
        void changeState(int state);

        void onScrollAnimationEnd();
    }

    /**
     * Never registered directly: notifyScrollEdge calls it only when getContext() implements it.
     */
    public interface ScrollEdgeListener{
        void onReachTop();
        void onReachBottom();
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // At scrollY 0 a clamped overscroll means the top was hit; at any other position it means
        // the bottom.
        if(scrollY == 0){
            atTop = clampedY;


            atBottom = false;
        }else{
            atTop = false;


            atBottom = clampedY;
        }

        notifyScrollEdge();
    }

    long lastTopEventTime = 0;
    long lastBottomEventTime = 0;
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Runs only below API 9 and derives the edges from the scroll position: with height 1000,
        // no padding and a 3000 px child, the bottom is detected at scrollY 2000.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD){
            if(getScrollY() == 0 ){
                atTop = true;



                atBottom = false;
            }else if((getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getHeight())){
                atBottom = true;


                atTop = false;
            }else{
                atTop = false;


                atBottom = false;
            }

            notifyScrollEdge();
        }
    }

    /**
     * Each edge is reported at most once per second, with separate timestamps; top wins when both
     * flags are set.
     */
    private void notifyScrollEdge() {
        long nowTime = System.currentTimeMillis();
        if(atTop){
            if(nowTime - lastTopEventTime > 1000){
                lastTopEventTime = nowTime;
                if(getContext() != null && getContext() instanceof ScrollEdgeListener){
                    ((ScrollEdgeListener) getContext()).onReachTop();
                }
            }
        }else if(atBottom){
            if(nowTime - lastBottomEventTime > 1000){
                lastBottomEventTime = nowTime;
                if(getContext() != null && getContext() instanceof ScrollEdgeListener){
                    ((ScrollEdgeListener) getContext()).onReachBottom();
                }
            }
        }
    }
}
