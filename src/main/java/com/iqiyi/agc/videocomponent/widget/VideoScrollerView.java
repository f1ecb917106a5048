/*
 * Turns a vertical drag into a request to collapse or expand the video above it. This happens only
 * while the video is paused, intercept is off and the content is scrolled to its top.
 * onInterceptTouchEvent records where each gesture went down, and onTouchEvent compares later
 * events with that point before calling requestState on the StatusListener. While locked, either
 * by its own 1000 ms animator or by setLocked from the listener, every touch is consumed. When the
 * animator finishes, the view unlocks and calls onLockReleased.
 */
package com.iqiyi.agc.videocomponent.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VideoScrollerView extends NestedScrollView {

    //1 视频窗口展开，0 视频窗口收起
    private int currentState = 1;
    private StatusListener statusListener;

    private boolean intercept;
    private boolean isVideoPause;

    //处理滑动冲突和回调用
    public interface StatusListener{
        void onLockReleased();
        void requestState(int state);
    }

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Unlocks only when the animator reached its end value of 1000, so a cancelled run
            // leaves the view locked.
            if((int)mValueAnimator.getAnimatedValue() >= animation.getDuration()){
                locked = false;
                statusListener.onLockReleased();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * -1 means no gesture is recorded, so a move with no recorded down compares against -1 and
     * reads as a downward drag.
     */
    private float lastTouchY = -1;
    private boolean dragUpPending = false;
    private boolean locked = false;
    private ValueAnimator mValueAnimator;

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public int getCurrentState() {
        return currentState;
    }

    public VideoScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofInt(0, 1000);
            mValueAnimator.setDuration(1000);
            mValueAnimator.addListener(animatorListener);
        }
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setVideoPause(boolean videoPause) {
        isVideoPause = videoPause;
    }

    public void setStatuListener(StatusListener statuListener) {
        this.statusListener = statuListener;
    }

    public VideoScrollerView(Context context) {
        this(context,null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down position is taken here rather than in onTouchEvent because this method sees
            // the down even when a child later handles it.
            lastTouchY = ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setLocked(boolean locked){
        this.locked = locked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        // While a transition runs, every event is swallowed and never reaches normal scrolling.
        if(locked) {
            consumed = true;
        }else {
            locked = false;
            // Down events always go to normal scrolling. Direction is judged against the down
            // position, not the previous move: a down at 500 and a move at 480 give -20, which
            // counts as an upward drag.
            if (ev.getAction() != MotionEvent.ACTION_DOWN) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    lastTouchY = -1;
                    dragUpPending = false;
                } else if (intercept) {

                } else {
                    if(isVideoPause) {
                        if (getScrollY() == 0) {
                            if (ev.getRawY() - lastTouchY > 0) { //手指下拉
                                if (statusListener != null && currentState != 1) {
                                    mValueAnimator.start();
                                    statusListener.requestState(1);
                                }
                                // A downward drag at the top is consumed even when the video is
                                // already expanded, so it never reaches normal scrolling.
                                consumed = true;
                            } else if (ev.getRawY() - lastTouchY < 0) { //手指上拉
                                if (currentState != 0 && statusListener != null) {
                                    mValueAnimator.start();
                                    statusListener.requestState(0);
                                    dragUpPending = true;
                                    consumed = true;
                                } else {
                                    // The view is already collapsed, and locked is false on this
                                    // path, so the event falls through to normal scrolling.
                                    consumed = locked;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!consumed) {
            try {
                consumed = super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                consumed = true;
            }
        }
        return consumed;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofInt(0, 1000);
            mValueAnimator.setDuration(1000);
            mValueAnimator.addListener(animatorListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mValueAnimator!=null){
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
    }
}
