/*
 * Cycles through this frame's child views one at a time, sliding the current one out and the next
 * one in on a fixed interval. A java.util.Timer fires on a background thread, and each tick posts
 * message 0 (out) and then message 1 (in) to a main-looper handler, which runs the animators. The
 * running flag is the state shared by the view, the timer task and the handler, and every step
 * checks it before acting. The loop needs start() to have been called, more than one child, and
 * the view attached to a window. Detaching stops it, and attaching again restarts it.
 */
package com.iqiyi.vipcashier.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AutoLoopRollView extends FrameLayout {
    private Timer timer;
    /**
     * The field initializer calls isLargeScreen, which as shown always returns false, so the
     * default interval is 4000 ms unless setDelayTile changes it.
     */
    private long delayTime = isLargeScreen(getContext()) ? 8000 : 4000;
    private int currentIndex;
    private Animator inAnimator;
    private Animator outAnimator;
    /**
     * The handler holds this view only through a weak reference, so queued messages do not keep a
     * detached view alive.
     */
    private RollHandler handler = new RollHandler(this);
    private RollTimerTask timerTask;
    private boolean running;
    private boolean attached;
    /**
     * Records that start() was called, so that onAttachedToWindow can resume the loop after a
     * detach and reattach.
     */
    private boolean started = false;

    private static boolean sInitialized;
    private static boolean sLargeScreen;

    public AutoLoopRollView(Context context) {
        super(context);
        init();
    }

    public AutoLoopRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Clears all children, resets the index to 0 and replaces any custom animators with the
     * default ones, so children and setAnimators calls must come after this runs.
     */
    public void init() {
        removeAllViews();
        this.setCurrentIndex(0);
        initAnimators();
    }

    /**
     * The static flags are set once per process: the first call marks the check done and fixes the
     * result at false, and every later call returns that value.
     */
    public static boolean isLargeScreen(Context context) {
        if (!sInitialized) {
            sInitialized = true;
            sLargeScreen = false;
        }
        return sLargeScreen;
    }

    /**
     * Lets a caller supply the starting index when the loop starts, and be told whenever an item
     * becomes shown or hidden.
     */
    public interface ItemShowCallBack {
        void onItemSelected(int index, boolean show);

        int getCurrentIndex();
    }

    /**
     * Reports the out animation's start and end, and the moment an in animation begins, each with
     * the child's index.
     */
    public interface ItemAnimatorListener {
        void onAnimationOutStart(int index);

        void onAnimationOutEnd(int index);

        void onAnimationIn(int index);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public long getDelayTile() {
        return delayTime;
    }

    /**
     * Resumes rolling only if start() was requested earlier; attaching alone never starts it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (started) {
            startLoop();
        }
    }

    /**
     * Clears attached before stopping, so a startLoop call while detached only updates child
     * visibility and schedules nothing.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        stopLoop();
    }

    /**
     * Changes only the animators held at this moment; a later setAnimators or init call replaces
     * them and the duration is lost.
     */
    public void setAnimationDuration(int animationDuration) {
        inAnimator.setDuration(animationDuration);
        outAnimator.setDuration(animationDuration);
    }

    public void setAnimators(@NonNull Animator inAnimator, @NonNull Animator outAnimator) {
        this.inAnimator = inAnimator;
        this.outAnimator = outAnimator;
    }

    /**
     * Both default animators move translationY over 500 ms, but they have no start or end values
     * yet. The handler's ItemAnimatorBuilder fills these in from the view height before each run.
     */
    public void initAnimators() {
        inAnimator = new ObjectAnimator();
        inAnimator.setDuration(500);
        ((ObjectAnimator) inAnimator).setPropertyName("translationY");

        outAnimator = new ObjectAnimator();
        outAnimator.setDuration(500);
        ((ObjectAnimator) outAnimator).setPropertyName("translationY");
    }

    public void setChildViewVisible(int childIndex, boolean show) {
        View child = getChildAt(childIndex);
        if (child != null) {
            child.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Negative indexes are ignored; the upper bound is not checked here, and performInAnim wraps
     * an index that has run past the last child.
     */
    public void setCurrentIndex(int currentIndex) {
        if (currentIndex >= 0) {
            this.currentIndex = currentIndex;
        }
    }

    /**
     * Zero or negative delays are ignored. A new delay applies only the next time startLoop
     * schedules the timer.
     */
    public void setDelayTile(long delayTile) {
        if (delayTile > 0) {
            this.delayTime = delayTile;
        }
    }

    /**
     * Replaces the builder that sets the animators' values before each run. Passing null leaves
     * the animators with whatever values they already hold.
     */
    public void setItemAnimatorBuilder(ItemAnimatorBuilder animatorBuilder) {
        if (handler != null) {
            handler.setAnimatorBuilder(animatorBuilder);
        }
    }

    public void setItemAnimatorListener(ItemAnimatorListener itemAnimatorListener) {
        if (itemAnimatorListener != null) {
            this.itemAnimatorListener = itemAnimatorListener;
        }
    }

    public void setItemShowCallBack(ItemShowCallBack itemShowCallBack) {
        if (itemShowCallBack != null) {
            this.itemShowCallBack = itemShowCallBack;
        }
    }

    /**
     * The guards run in this order: the child count first, then running, so a single child or a
     * loop already in progress returns before the index is synced and visibility is reset.
     */
    private void startLoop() {
        if (this.getChildCount() <= 1) {
            return;
        }

        if (running) {
            return;
        }

        // The callback's index overrides the current one unless it is negative, which
        // setCurrentIndex ignores.
        if (itemShowCallBack != null) {
            setCurrentIndex(itemShowCallBack.getCurrentIndex());
        }

        // Leaves exactly the current child visible and hides all the others. This happens even
        // when detached, so the frame shows the right item before the loop begins.
        for (int i = 0; i < this.getChildCount(); i++) {
            setChildViewVisible(i, i == currentIndex);
        }

        if (!attached) {
            return;
        }

        // 停止已有计时器任务
        stopLoop();
        // Running is set after stopLoop because stopLoop clears it. After that call both timer and
        // timerTask are null, so a fresh Timer and task are created, since a cancelled TimerTask
        // cannot be scheduled again.
        running = true;
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new RollTimerTask(this);
        }

        try {
            // The first tick comes after one full delay and then repeats every delay. With the
            // default of 4000 ms, the first roll happens 4 s after starting and again every 4 s
            // after that.
            timer.schedule(timerTask, delayTime, delayTime);
        } catch (Exception e) {
            // Intended empty
        }
    }

    /**
     * Marks the loop as wanted and tries to start it now. If the view is not attached yet, the
     * flag lets onAttachedToWindow start it later.
     */
    public void start() {
        started = true;
        startLoop();
    }

    public void stopLoop() {
        // With zero or one child and no timer this returns without touching running.
        if (getChildCount() <= 1 && timer == null) {
            return;
        }

        // Pending out and in messages are dropped, so a tick already posted does nothing after
        // stopping.
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
        running = false;
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        } catch (Exception e) {
            // Intended no-op
        }
    }

    // Timer
    private static class RollTimerTask extends TimerTask {

        /**
         * A weak reference, so the timer thread does not keep the view from being collected.
         */
        private WeakReference<AutoLoopRollView> viewRef;

        RollTimerTask(AutoLoopRollView view) {
            this.viewRef = new WeakReference<>(view);
        }

        /**
         * Runs on the Timer's thread and never touches views itself. It only posts to the
         * main-thread handler, and posting 0 before 1 makes the out animation start before the in
         * animation of the same tick.
         */
        @Override
        public void run() {
            AutoLoopRollView view = viewRef != null ? viewRef.get() : null;
            if (view == null) {
                return;
            }

            if (!view.running) {
                view.handler.removeMessages(0);
                view.handler.removeMessages(1);
            } else {
                view.handler.sendEmptyMessage(0);
                view.handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Bound to the main looper, so every animation and visibility change runs on the UI thread
     * whatever thread posts the message.
     */
    static class RollHandler extends Handler {

        private WeakReference<AutoLoopRollView> viewRef;
        /**
         * The default values slide items upward. For a view 120 px high, the incoming child moves
         * from 120 to 0 and the outgoing one from 0 to -120, so the new item rises from below as
         * the old one leaves at the top.
         */
        private ItemAnimatorBuilder animatorBuilder = new ItemAnimatorBuilder() {
            @Override
            public void setInAnim(Animator animator) {
                final AutoLoopRollView view = viewRef.get();
                if (view != null && animator instanceof ObjectAnimator) {
                    ((ObjectAnimator) animator).setFloatValues(view.getHeight(), 0.0f);
                }
            }

            @Override
            public void setOutAnim(Animator animator) {
                final AutoLoopRollView view = viewRef.get();
                if (view != null && animator instanceof ObjectAnimator) {
                    ((ObjectAnimator) animator).setFloatValues(0.0f, -view.getHeight());
                }
            }
        };

        RollHandler(AutoLoopRollView view) {
            super(Looper.getMainLooper());
            this.viewRef = new WeakReference<>(view);
        }

        public void setAnimatorBuilder(ItemAnimatorBuilder animatorBuilder) {
            this.animatorBuilder = animatorBuilder;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            AutoLoopRollView view = viewRef.get();
            // This check is repeated because running can turn false between the timer posting and
            // the handler running; then anything still queued is dropped.
            if(view == null || !view.running) {
                removeMessages(0);
                removeMessages(1);
                return;
            }

            switch (msg.what) {
                case 0:
                    performOutAnim(view);
                    break;
                case 1:
                    performInAnim(view);
                    break;
            }
        }

        /**
         * Moves to the next child with wraparound and then slides it in. With three children and
         * index 2, the index becomes 3, which equals the count, so it wraps to 0.
         */
        void performInAnim(AutoLoopRollView view) {
            if(view == null || !view.running) {
                return;
            }
            if (view.currentIndex < view.getChildCount()) {
                view.currentIndex = view.currentIndex + 1;
                if (view.currentIndex == view.getChildCount()) { // 已到最后
                    view.currentIndex = 0;
                }
            } else {
                view.currentIndex = 0;
            }
            final View child = view.getChildAt(view.currentIndex);
            if (child == null) {
                return;
            }
            // The selection callback and visibility change happen before the animator starts, so
            // the child is visible while it slides in from below.
            if (view.itemShowCallBack != null) {
                view.itemShowCallBack.onItemSelected(view.currentIndex, true);
            }
            view.setChildViewVisible(view.currentIndex, true);
            if (view.itemAnimatorListener != null) {
                view.itemAnimatorListener.onAnimationIn(view.currentIndex);
            }
            // The shared in animator is retargeted on each tick, and the builder sets its values
            // for the current height just before it starts.
            view.inAnimator.setTarget(child);
            if (this.animatorBuilder != null) {
                this.animatorBuilder.setInAnim(view.inAnimator);
            }
            view.inAnimator.start();
        }

        /**
         * Hides the current child. It animates when the view has a height and hides at once when
         * it does not, and reports the change through both the callback and the listener.
         */
        void performOutAnim(final AutoLoopRollView view) {
            if(view == null || !view.running) {
                return;
            }
            if (view.getChildCount() > view.currentIndex) {
                final View child = view.getChildAt(view.currentIndex);
                if (child == null) {
                    return;
                }
                final int index = view.currentIndex;
                // The same out animator is reused on every tick, so old listeners are cleared
                // first. Otherwise each earlier tick's listener would also fire and hide its own
                // stale index.
                view.outAnimator.removeAllListeners();
                // With no measured height there is no distance to slide, so the child is hidden at
                // once. In this path onAnimationOutStart is never called, only
                // onItemSelected(false) and onAnimationOutEnd.
                if (view.getHeight() <= 0) {
                    view.setChildViewVisible(index, false);
                    if (view.itemShowCallBack != null) {
                        view.itemShowCallBack.onItemSelected(index, false);
                    }
                    if (view.itemAnimatorListener != null) {
                        view.itemAnimatorListener.onAnimationOutEnd(index);
                    }
                } else {
                    view.outAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (view.itemAnimatorListener != null) {
                                view.itemAnimatorListener.onAnimationOutStart(index);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setChildViewVisible(index, false);
                            // Resets the offset left by the slide so the child starts from its
                            // rest position the next time it is shown.
                            child.setTranslationY(0);
                            if (view.itemShowCallBack != null) {
                                view.itemShowCallBack.onItemSelected(index, false);
                            }
                            if (view.itemAnimatorListener != null) {
                                view.itemAnimatorListener.onAnimationOutEnd(index);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // empty
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            // empty
                        }
                    });
                    view.outAnimator.setTarget(child);
                    if (this.animatorBuilder != null) {
                        this.animatorBuilder.setOutAnim(view.outAnimator);
                    }
                    view.outAnimator.start();
                }
            }
        }
    }

    /**
     * Sets the from and to values on an animator before each run. RollHandler passes it the in or
     * out animator already targeted at the child.
     */
    public interface ItemAnimatorBuilder {
        void setInAnim(Animator animator);

        void setOutAnim(Animator animator);
    }

    /**
     * Both stay null until set, and every use checks for null, so the view rolls with or without
     * them.
     */
    private ItemShowCallBack itemShowCallBack;
    private ItemAnimatorListener itemAnimatorListener;
}
