/*
 * Rotates through its child views on a repeating delay, showing one at a time and sliding the
 * current child up and out while the next slides up into view, inside a RelativeLayout.
 * startEffect schedules a java.util.Timer whose LocalTask posts an out message followed by an in
 * message from the timer thread to AutoScrollHandler on the main looper. The handler hides the
 * child at mIndex, moves mIndex on with wrap-around and animates the next child in. runFlag ties
 * these together: stopEffect clears it and cancels the timer, and every handler step checks it
 * first. Window attach resumes cycling if startEffect was called before, and detach stops it.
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
import android.widget.RelativeLayout;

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
public class AutoLoopScrollView extends RelativeLayout {
    private static final String TAG = "AutoLoopRollView";
    private static final int MSG_ANIM_OUT = 0;
    private static final int MSG_ANIM_IN = 1;
    /**
     * Milliseconds serving as both the initial delay and the period of the timer: 8000 when
     * CardContext.isLowDevice() is true, else 4000.
     */
    private long mDelayTile = CardContext.isLowDevice() ? 8 * 1000 : 4 * 1000;
    /**
     * Position of the visible child; the out step hides this child and the in step then advances
     * it.
     */
    private int mIndex;
    private Timer mTimer;
    private LocalTask mTimerTask;
    /**
     * Tied to the main looper so that work posted from the timer thread touches views and
     * animators only on the UI thread.
     */
    private AutoScrollHandler mHandler = new AutoScrollHandler(this);
    /**
     * Shared across ticks; each tick retargets them at the child being moved.
     */
    private Animator animIn;
    private Animator animOut;
    /**
     * Cycling switch read by LocalTask on the timer thread and by the handler before each step;
     * once false, pending messages are discarded.
     */
    private boolean runFlag;
    private IItemSelectedCallback callback;
    private IItemAnimatorListener itemAnimatorListener;
    /**
     * Set by startEffect and left set by stopEffect, which lets a later attach restart cycling.
     */
    private boolean startedFlag = false;
    /**
     * The timer is only scheduled while this is true; before that startEffectInternal just sets
     * child visibility.
     */
    private boolean isAttachedToWindow;

    public AutoLoopScrollView(Context context) {
        super(context);
        init();
    }

    public AutoLoopScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called by both constructors: removes children, resets the index to 0 and creates the default
     * translationY animators.
     */
    public void init() {
        removeAllViews();
        setCurrentIndex(0);
        initAnimation();
    }

    /**
     * Default animators move translationY over 500 ms; start and end values are supplied on each
     * tick by the handler's item animator builder from the view height.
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
     * The default builder only writes values into ObjectAnimator instances, so other Animator
     * types keep their own configuration; an earlier setAnimationDuration call does not apply to
     * these new animators.
     */
    public void customAnimation(@NonNull Animator animIn, @NonNull Animator animOut) {
        this.animIn = animIn;
        this.animOut = animOut;
    }

    /**
     * Affects the animators current at the time of the call, so call it after customAnimation to
     * change custom ones.
     */
    public void setAnimationDuration(int duration) {
        animIn.setDuration(duration);
        animOut.setDuration(duration);
    }

    /**
     * With null, nothing writes values into the animators before they start.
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
     * Values of zero or less are ignored because Timer.schedule rejects a non-positive period; a
     * changed delay takes effect on the next start.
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
     * Negative values are ignored, so a callback answering -1 leaves the index unchanged.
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
     * Records the request even when cycling can't begin yet (fewer than two children, or not
     * attached).
     */
    public void startEffect() {
        startedFlag = true;
        startEffectInternal();
    }

    /**
     * Requires at least two children and no active cycle. Makes only the child at mIndex visible
     * (index taken from the callback when set), even while detached; once attached it reschedules
     * the timer using mDelayTile as delay and period.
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
            // stopEffect cancels and clears the previous Timer and LocalTask, so the null checks
            // below build new ones; a cancelled Timer or TimerTask cannot be scheduled again.
            stopEffect();
            runFlag = true;

            if (mTimer == null) {
                mTimer = new Timer();
            }
            if (mTimerTask == null) {
                mTimerTask = new LocalTask(this);
            }
            // Debug builds rethrow a scheduling failure; other builds report it and carry on.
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
        // With one or no child and no timer this returns without touching the timer or runFlag.
        if (getChildCount() <= 1 && mTimer == null && !runFlag) {
            return;
        }
        // Dropping queued messages and clearing runFlag makes any tick already on its way a no-op
        // before the timer itself is cancelled.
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
     * Hidden children are GONE and take no layout space; an out-of-range index is ignored because
     * getChildAt returns null.
     */
    public void setChildViewVisible(int index, boolean visible) {
        View view = getChildAt(index);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adding a child does not start cycling; call startEffect once two or more children are
     * present.
     */
    public void addChildView(View view) {
        this.addView(view);
    }

    /**
     * Null is ignored, so a callback cannot be cleared through this method once set.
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
     * Sets an animator's values right before it starts; the handler's default slides in from the
     * view height to 0 and out from 0 to minus the height.
     */
    public interface IItemAnimatorBuilder {
        void setInAnim(Animator animator);

        void setOutAnim(Animator animator);
    }


    /**
     * onAnimationIn fires before the in animator starts, onAnimationOutStart when the out animator
     * starts, onAnimationOutEnd once the child is hidden; with zero view height only
     * onAnimationOutEnd fires for the outgoing child.
     */
    public interface IItemAnimatorListener {
        void onAnimationIn(int index);

        void onAnimationOutStart(int index);

        void onAnimationOutEnd(int index);
    }

    /**
     * Executes on the Timer's thread and only posts messages; holding the view weakly lets it be
     * collected while the timer still exists.
     */
    private static class LocalTask extends TimerTask {
        private WeakReference<AutoLoopScrollView> mRef;

        LocalTask(AutoLoopScrollView cover) {
            mRef = new WeakReference<>(cover);
        }

        @Override
        public void run() {
            AutoLoopScrollView cover = mRef != null ? mRef.get() : null;
            if (cover == null) {
                return;
            }

            // The handler processes out before in, in posting order, so the child at the current
            // index is hidden before the index advances.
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
        WeakReference<AutoLoopScrollView> targetViewRef;

        /**
         * Example: for a view 80 px tall the incoming child animates translationY from 80 to 0,
         * rising from below, and the outgoing child from 0 to -80, exiting upward.
         */
        private IItemAnimatorBuilder itemAnimatorBuilder = new IItemAnimatorBuilder() {
            @Override
            public void setInAnim(Animator animator) {
                AutoLoopScrollView targetView = targetViewRef.get();
                if (targetView != null && animator instanceof ObjectAnimator) {
                    ((ObjectAnimator) animator).setFloatValues(targetView.getHeight(), 0.0f);
                }
            }

            @Override
            public void setOutAnim(Animator animator) {
                AutoLoopScrollView targetView = targetViewRef.get();
                if (targetView != null && animator instanceof ObjectAnimator) {
                    ((ObjectAnimator) animator).setFloatValues(0.0F, -targetView.getHeight());
                }
            }
        };


        AutoScrollHandler(AutoLoopScrollView targetView) {
            super(Looper.getMainLooper());
            targetViewRef = new WeakReference<>(targetView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AutoLoopScrollView targetView = targetViewRef.get();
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

        void onAnimationIn(AutoLoopScrollView targetView) {
            if (targetView == null || !targetView.runFlag) {
                return;
            }
            // Wrap-around: with 4 children an mIndex of 3 becomes 4, equals the count and resets
            // to 0; an index already at or beyond the count after children were removed also
            // resets to 0.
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
            // The callback is told the item is shown before it becomes visible and animates in.
            if (targetView.callback != null) {
                targetView.callback.onItemSelected(targetView.mIndex, true);
            }
            targetView.setChildViewVisible(targetView.mIndex, true);
            if (targetView.itemAnimatorListener != null) {
                targetView.itemAnimatorListener.onAnimationIn(targetView.mIndex);
            }
            targetView.animIn.setTarget(target);
            // Runs after setTarget and before start, so the values it writes apply to this run.
            if (itemAnimatorBuilder != null) {
                itemAnimatorBuilder.setInAnim(targetView.animIn);
            }
            targetView.animIn.start();
            DebugLog.d(TAG, "AutoLoopRollView in:" + targetView.mIndex);
        }

        void onAnimationOut(AutoLoopScrollView targetView) {
            if (targetView == null || !targetView.runFlag) {
                return;
            }
            // If children were removed and the index is past the end, nothing is hidden; the in
            // step that follows resets the index to 0.
            if (targetView.getChildCount() <= targetView.mIndex) {
                return;
            }
            final View target = targetView.getChildAt(targetView.mIndex);
            if (target == null) {
                return;
            }
            final int index = targetView.mIndex;
            // animOut is shared across ticks, so earlier listeners must be removed or every stale
            // end listener would run again and hide older children.
            targetView.animOut.removeAllListeners();
            // When the view has no measured height the slide would cover no distance, so the child
            // is hidden immediately and listeners are notified without onAnimationOutStart.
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
                        // Resets the minus-height offset so the child is in place the next time it
                        // is made visible.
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
