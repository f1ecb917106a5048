/*
 * Shows its child views one at a time and, on a fixed repeating delay, slides the shown child up
 * and out while the next one slides up into its place. startEffect arms a java.util.Timer whose
 * LocalTask, on the timer thread, posts an out message and then an in message to AutoScrollHandler
 * on the main looper. The handler hides the child at mIndex, advances mIndex with wrap-around and
 * shows the next child. runFlag is the shared switch: stopEffect clears it and cancels the timer,
 * and each handler step checks it before touching views. Attaching to a window resumes cycling if
 * startEffect was called earlier, and detaching stops it.
 */
package org.velreren.basecard.common.widget;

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

import org.velreren.basecore.exception.utils.QYExceptionReportUtils;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;

/**
 * 支持多个View自动roll的效果
 */
public class AutoLoopRollView extends FrameLayout {
    private static final String TAG = "AutoLoopRollView";
    private static final int MSG_ANIM_OUT = 0;
    private static final int MSG_ANIM_IN = 1;
    /**
     * Milliseconds used both as the first delay and as the period of the timer: 8000 when
     * CardContext.isLowDevice() is true, otherwise 4000.
     */
    private long mDelayTile = CardContext.isLowDevice() ? 8 * 1000 : 4 * 1000;
    /**
     * Index of the child currently shown; onAnimationOut hides this child, and onAnimationIn then
     * advances the index.
     */
    private int mIndex;
    private Timer mTimer;
    private LocalTask mTimerTask;
    /**
     * Bound to the main looper, so messages posted from the timer thread run all view and animator
     * work on the UI thread.
     */
    private AutoScrollHandler mHandler = new AutoScrollHandler(this);
    /**
     * Reused on every tick; each tick points them at the child being moved.
     */
    private Animator animIn;
    private Animator animOut;
    /**
     * True while cycling is active; LocalTask reads it on the timer thread and the handler reads
     * it before each step, dropping pending messages once it is false.
     */
    private boolean runFlag;
    private IItemSelectedCallback callback;
    private IItemAnimatorListener itemAnimatorListener;
    /**
     * Set by startEffect and not cleared by stopEffect, so a later attach to a window starts
     * cycling again.
     */
    private boolean startedFlag = false;
    /**
     * Scheduling needs this to be true; while it is false startEffectInternal only sets child
     * visibility.
     */
    private boolean isAttachedToWindow;

    public AutoLoopRollView(Context context) {
        super(context);
        init();
    }

    public AutoLoopRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from both constructors: drops any children, resets the index to 0 and installs the
     * default translationY animators.
     */
    public void init() {
        removeAllViews();
        setCurrentIndex(0);
        initAnimation();
    }

    /**
     * Both animators move translationY for 500 ms; their start and end values are filled in on
     * each tick by the handler's item animator builder from the view height.
     */
    public void initAnimation() {
        animIn = new ObjectAnimator();
        animIn.setDuration(500);
        ((ObjectAnimator) animIn).setPropertyName("translationY");

        animOut = new ObjectAnimator();
        animOut.setDuration(500);
        ((ObjectAnimator) animOut).setPropertyName("translationY");
    }

    /**
     * The default builder only sets values on ObjectAnimator instances, so other Animator types
     * keep their own setup; durations set earlier by setAnimationDuration don't carry over to the
     * new animators.
     */
    public void customAnimation(@NonNull Animator animIn, @NonNull Animator animOut) {
        this.animIn = animIn;
        this.animOut = animOut;
    }

    /**
     * Applies to whichever animators are current, so it must come after customAnimation to affect
     * custom ones.
     */
    public void setAnimationDuration(int duration) {
        animIn.setDuration(duration);
        animOut.setDuration(duration);
    }

    /**
     * Passing null means no values are written into the animators before each start.
     */
    public void setItemAnimatorBuilder(IItemAnimatorBuilder itemAnimatorBuilder) {
        if (mHandler != null) {
            mHandler.setItemAnimatorBuilder(itemAnimatorBuilder);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        if (startedFlag) {
            startEffectInternal();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        stopEffect();
    }

    /**
     * Non-positive values are ignored, as Timer.schedule rejects a non-positive period; the new
     * delay applies from the next start, not to a timer already scheduled.
     */
    public void setDelayTile(long mDelayTile) {
        if (mDelayTile > 0) {
            this.mDelayTile = mDelayTile;
        }
    }

    public long getDelayTile() {
        return mDelayTile;
    }

    /**
     * Negative indices are ignored, so a callback returning -1 keeps the previous index.
     */
    public void setCurrentIndex(int newIndex) {
        if (newIndex >= 0) {
            mIndex = newIndex;
        }
    }

    public int getCurrentIndex() {
        return mIndex;
    }

    /**
     * Records the request even when cycling cannot begin yet (fewer than two children, or not
     * attached).
     */
    public void startEffect() {
        startedFlag = true;
        startEffectInternal();
    }

    /**
     * Needs at least two children and no running cycle. Shows only the child at mIndex (taken from
     * the callback when one is set) and hides the rest, even while detached; once attached it
     * restarts the timer with mDelayTile as delay and period.
     */
    private void startEffectInternal() {
        if (getChildCount() > 1 && !runFlag) {
            if (callback != null) {
                setCurrentIndex(callback.getCurrentIndex());
            }
            for (int i = 0; i < getChildCount(); i++) {
                setChildViewVisible(i, i == mIndex);
            }
            if (!isAttachedToWindow) {
                return;
            }
            // stopEffect cancels and nulls the old Timer and LocalTask, so the checks below create
            // fresh ones; a cancelled Timer or TimerTask cannot be scheduled again.
            stopEffect();
            runFlag = true;

            if (mTimer == null) {
                mTimer = new Timer();
            }
            if (mTimerTask == null) {
                mTimerTask = new LocalTask(this);
            }
            // A scheduling failure is rethrown in debug builds and only reported otherwise.
            try {
                mTimer.schedule(mTimerTask, mDelayTile, mDelayTile);
            } catch (Exception ex) {
                if (DebugLog.isDebug()) {
                    throw ex;
                } else {
                    QYExceptionReportUtils.report("card_v3", ex);
                }
            }
        }
    }

    public void stopEffect() {
        // Returns early with one or no child when no timer is running.
        if (getChildCount() <= 1 && mTimer == null) {
            return;
        }
        // Removing queued out and in messages and clearing runFlag turns any tick already in
        // flight into a no-op before the timer is cancelled.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_ANIM_OUT);
            mHandler.removeMessages(MSG_ANIM_IN);
        }
        runFlag = false;
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        } catch (Exception ex) {
            CardLog.e(TAG, ex);
        }
    }

    /**
     * GONE means hidden children take no layout space; an index outside the child range does
     * nothing because getChildAt returns null.
     */
    public void setChildViewVisible(int index, boolean visible) {
        View view = getChildAt(index);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adding a child does not start cycling; startEffect has to be called once there are at least
     * two children.
     */
    public void addChildView(View view) {
        this.addView(view);
    }

    /**
     * Null is ignored, so a callback once set cannot be removed through this method.
     */
    public void setItemShowCallBack(IItemSelectedCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    public void setItemAnimatorListener(IItemAnimatorListener listener) {
        if (listener != null) {
            itemAnimatorListener = listener;
        }
    }

    /**
     * Fills an animator's values just before it starts; the handler's default slides in from the
     * view height to 0 and out from 0 to minus the height.
     */
    public interface IItemAnimatorBuilder {
        void setInAnim(Animator animator);

        void setOutAnim(Animator animator);
    }


    /**
     * onAnimationIn fires just before the in animator starts, onAnimationOutStart when the out
     * animator starts and onAnimationOutEnd once the child is hidden; when the view has no height
     * only onAnimationOutEnd fires for the outgoing child.
     */
    public interface IItemAnimatorListener {
        void onAnimationIn(int index);

        void onAnimationOutStart(int index);

        void onAnimationOutEnd(int index);
    }

    /**
     * Runs on the Timer's own thread and only posts messages; the weak reference lets the view be
     * collected while the timer is still alive.
     */
    private static class LocalTask extends TimerTask {
        private WeakReference<AutoLoopRollView> mRef;

        LocalTask(AutoLoopRollView cover) {
            mRef = new WeakReference<>(cover);
        }

        @Override
        public void run() {
            AutoLoopRollView cover = mRef != null ? mRef.get() : null;
            if (cover == null) {
                return;
            }

            // Out is posted before in and the handler runs them in that order, so the child at the
            // current mIndex is hidden before mIndex moves on.
            if (cover.runFlag) {
                cover.mHandler.sendEmptyMessage(MSG_ANIM_OUT);
                cover.mHandler.sendEmptyMessage(MSG_ANIM_IN);
            } else {
                cover.mHandler.removeMessages(MSG_ANIM_OUT);
                cover.mHandler.removeMessages(MSG_ANIM_IN);
            }
        }
    }

    static class AutoScrollHandler extends Handler {
        WeakReference<AutoLoopRollView> targetViewRef;

        /**
         * Example: with a view height of 120 px the incoming child moves from translationY 120 to
         * 0, coming up from below, while the outgoing one moves from 0 to -120, leaving through
         * the top.
         */
        private IItemAnimatorBuilder itemAnimatorBuilder = new IItemAnimatorBuilder() {
            @Override
            public void setInAnim(Animator animator) {
                AutoLoopRollView targetView = targetViewRef.get();
                if (targetView != null && animator instanceof ObjectAnimator) {
                    ((ObjectAnimator) animator).setFloatValues(targetView.getHeight(), 0.0f);
                }
            }

            @Override
            public void setOutAnim(Animator animator) {
                AutoLoopRollView targetView = targetViewRef.get();
                if (targetView != null && animator instanceof ObjectAnimator) {
                    ((ObjectAnimator) animator).setFloatValues(0.0F, -targetView.getHeight());
                }
            }
        };


        AutoScrollHandler(AutoLoopRollView targetView) {
            super(Looper.getMainLooper());
            targetViewRef = new WeakReference<>(targetView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AutoLoopRollView targetView = targetViewRef.get();
            if (null == targetView || !targetView.runFlag) {
                removeMessages(MSG_ANIM_OUT);
                removeMessages(MSG_ANIM_IN);
                return;
            }
            switch (msg.what) {
                case MSG_ANIM_IN:
                    onAnimationIn(targetView);
                    break;
                case MSG_ANIM_OUT:
                    onAnimationOut(targetView);
                    break;
                default:
                    break;
            }
        }

        void onAnimationIn(AutoLoopRollView targetView) {
            if (targetView == null || !targetView.runFlag) {
                return;
            }
            // Wrap-around: with 3 children an mIndex of 2 becomes 3, equals the count and resets
            // to 0; an mIndex already at or past the count after children were removed also resets
            // to 0.
            if (targetView.mIndex < targetView.getChildCount()) {
                targetView.mIndex++;
                if (targetView.mIndex == targetView.getChildCount()) {
                    targetView.mIndex = 0;
                }
            } else {
                targetView.mIndex = 0;
            }
            View target = targetView.getChildAt(targetView.mIndex);
            if (target == null) {
                return;
            }
            // The callback hears that the item is shown before it becomes visible and starts
            // animating.
            if (targetView.callback != null) {
                targetView.callback.onItemSelected(targetView.mIndex, true);
            }
            targetView.setChildViewVisible(targetView.mIndex, true);
            if (targetView.itemAnimatorListener != null) {
                targetView.itemAnimatorListener.onAnimationIn(targetView.mIndex);
            }
            targetView.animIn.setTarget(target);
            // The builder runs after setTarget and before start, so its values apply to this run.
            if (itemAnimatorBuilder != null) {
                itemAnimatorBuilder.setInAnim(targetView.animIn);
            }
            targetView.animIn.start();
            DebugLog.d(TAG, "AutoLoopRollView in:" + targetView.mIndex);
        }

        void onAnimationOut(AutoLoopRollView targetView) {
            if (targetView == null || !targetView.runFlag) {
                return;
            }
            // An index past the child count skips hiding; the following in step resets the index
            // to 0.
            if (targetView.getChildCount() <= targetView.mIndex) {
                return;
            }
            final View target = targetView.getChildAt(targetView.mIndex);
            if (target == null) {
                return;
            }
            final int index = targetView.mIndex;
            // The same animOut is reused on every tick, so its old listeners are removed first;
            // otherwise each earlier end listener would fire again and hide older children.
            targetView.animOut.removeAllListeners();
            // With no measured height a slide would cover no distance, so the child is hidden and
            // listeners are told at once, without onAnimationOutStart.
            if (targetView.getHeight() <= 0) {
                targetView.setChildViewVisible(index, false);
                if (targetView.callback != null) {
                    targetView.callback.onItemSelected(index, false);
                }
                if (targetView.itemAnimatorListener != null) {
                    targetView.itemAnimatorListener.onAnimationOutEnd(index);
                }
            } else {
                targetView.animOut.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (targetView.itemAnimatorListener != null) {
                            targetView.itemAnimatorListener.onAnimationOutStart(index);
                        }
                        DebugLog.d(TAG, "AutoLoopRollView out start:" + index);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        targetView.setChildViewVisible(index, false);
                        // Clears the minus-height offset so the hidden child sits in place when it
                        // is shown again.
                        target.setTranslationY(0);
                        if (targetView.callback != null) {
                            targetView.callback.onItemSelected(index, false);
                        }
                        if (targetView.itemAnimatorListener != null) {
                            targetView.itemAnimatorListener.onAnimationOutEnd(index);
                        }
                        DebugLog.d(TAG, "AutoLoopRollView out end:" + index);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                targetView.animOut.setTarget(target);

                if (itemAnimatorBuilder != null) {
                    itemAnimatorBuilder.setOutAnim(targetView.animOut);
                }
                targetView.animOut.start();
            }
            DebugLog.d(TAG, "AutoLoopRollView out:" + index);
        }

        public void setItemAnimatorBuilder(IItemAnimatorBuilder itemAnimatorBuilder) {
            this.itemAnimatorBuilder = itemAnimatorBuilder;
        }
    }

    public interface IItemSelectedCallback {
        int getCurrentIndex();

        void onItemSelected(int index, boolean show);
    }
}
