/*
 * Rotates two child views through a list of items, sliding one out and the next in, with an
 * INotifyCallBack filling a view for each index. A timer thread started by startEffect sleeps 3.5
 * s per round and calls showNext, which flips mFlag and posts MSG_ANIM_OUT to a main-looper
 * handler. The handler plays anim_out on the current view and, as that starts, advances mIndex and
 * plays anim_in on the other view. Both views, init, both animations, the callback and
 * setDataParmas must be set before attachment, because attaching calls startEffect. In manual mode
 * no thread runs and the caller drives showNext.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.utils.CardLog;

/**
 * 自定义轮播TextView
 */
public class AutoScrollTextView extends LinearLayout {
    private final static String TAG = "AutoScrollTextView";
    //轮播间隔时间 毫秒
    private static long mDelayTile = 3500;
    //轮播的View的下标 index
    private int mIndex;
    //轮播个数，至少需要2个，才可以轮播
    private int mSize;
    //轮播动画
    private Animation anim_in, anim_out;
    //是否正在轮播标志
    private boolean runFlag;
    /**
     * False while mFirstView holds the current item and true while mNextView does; showNext flips
     * it before each switch.
     */
    private boolean mFlag;
    //轮播触发线程
    private Thread mThread;
    //轮播的第一个View
    private View mFirstView;
    //轮播的第二个View
    private View mNextView;
    /**
     * Must be set before startEffect, setView or any animation runs, since each of them calls it
     * directly.
     */
    private INotifyCallBack mINotifyCallBack;
    //播出控制
    private static final int MSG_ANIM_OUT = 0;
    //手动触发轮播
    private Boolean mTrigerManual = false;

    /**
     * Tracks attachment so that startEffect does nothing until the view is in a window.
     */
    private boolean isAttachedToWindow;

    public Boolean getTrigerManual() {
        return mTrigerManual;
    }

    /**
     * Runs on the main looper, so animations and visibility changes happen on the UI thread even
     * though showNext is called from the timer thread; the view is held weakly, so queued messages
     * do not keep it reachable.
     */
    static class AutoScrollHandler extends Handler {

        WeakReference<AutoScrollTextView> targetViewRef;

        public AutoScrollHandler(AutoScrollTextView target) {
            super(Looper.getMainLooper());
            this.targetViewRef = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AutoScrollTextView target = targetViewRef.get();
            if (target == null) {
                return;
            }
            if (target.runFlag) {
                switch (msg.what) {
                    case MSG_ANIM_OUT:
                        onAnimationOut(target);
                        break;
                    default:
                        break;
                }
            } else {
                // Once runFlag is cleared, any queued switch is dropped instead of played.
                removeMessages(0);
            }
        }

        /**
         * animation out
         */
        void onAnimationOut(final AutoScrollTextView target) {
            // After showNext has set mFlag to true, the first view leaves and the next view
            // enters; otherwise the roles are reversed. The shared anim_out gets a new listener
            // each time, replacing the previous one.
            if (target.mFlag) {
                target.anim_out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The incoming view starts as soon as the outgoing one does, so both move
                        // together.
                        onAnimationIn(target);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The outgoing view is hidden only once its animation has finished.
                        target.mFirstView.setVisibility(GONE);
                    }
                });
                target.mFirstView.startAnimation(target.anim_out);
            } else {
                target.anim_out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        onAnimationIn(target);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        target.mNextView.setVisibility(GONE);
                    }
                });
                target.mNextView.startAnimation(target.anim_out);
            }
        }


        /**
         * animation in
         */
        void onAnimationIn(AutoScrollTextView target) {
            // Advances the index with wrap-around: with mSize 3, index 2 becomes 3 and then 0. An
            // index already at or past mSize, as after the size shrinks, restarts at 0.
            if (target.mIndex < target.mSize) {
                target.mIndex = target.mIndex + 1;
                if (target.mIndex == target.mSize) {
                    target.mIndex = 0;
                }
            } else {
                target.mIndex = 0;
            }

            // Delays the incoming animation by 150 ms after it is started.
            target.anim_in.setStartOffset(150);
            if (target.mFlag) {
                target.mINotifyCallBack.onPrepareItem(target.mIndex, target.mNextView);
                target.mNextView.setVisibility(VISIBLE);
                target.mNextView.startAnimation(target.anim_in);
            } else {
                target.mINotifyCallBack.onPrepareItem(target.mIndex, target.mFirstView);
                target.mFirstView.setVisibility(VISIBLE);
                target.mFirstView.startAnimation(target.anim_in);
            }
        }
    }

    public AutoScrollTextView(Context context) {
        super(context);
    }


    private Handler mHandler = new AutoScrollHandler(this);

    /**
     * 初始化数据
     */
    public void init() {
        // Requires setFirstView and setNextView to have run. Puts both views into the layout, each
        // filling it, shows only the first view and resets mFlag so that the first view is treated
        // as current.
        mFlag = false;
        removeAllViews();
        addView(mFirstView);
        addView(mNextView);
        mFirstView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mNextView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mNextView.setVisibility(GONE);
    }

    /**
     * onAttachedToWindow
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        startEffect();
    }

    /**
     * onDetachedFromWindow
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        stopEffect();
    }

    /**
     * 设置动画；设置显示动画；设置退出动画
     */
    public void setAnim_in(Animation anim_in) {
        if (anim_in != null) {
            this.anim_in = anim_in;
        }
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setAnim_out(Animation anim_out) {
        if (anim_out != null) {
            this.anim_out = anim_out;
        }
    }

    /**
     * 数据个数，index
     */
    public void setDataParmas(int size) {
        // Resets the index and marks rotation as stopped without interrupting the thread; the
        // timer loop exits at its next check of runFlag, and a later startEffect can begin again.
        this.mSize = size;
        mIndex = 0;
        runFlag = false;
    }

    /**
     * 第一个View
     */
    public void setFirstView(View mFirstView) {
        this.mFirstView = mFirstView;
    }

    /**
     * 第二个View
     */
    public void setNextView(View mNextView) {
        this.mNextView = mNextView;
    }

    /**
     * 设置回调接口
     */
    public void setNotifyCallBack(INotifyCallBack mINotifyCallBack) {
        if (mINotifyCallBack != null) {
            this.mINotifyCallBack = mINotifyCallBack;
        }
    }


    public void setTrigerManual(Boolean trigerManual) {
        mTrigerManual = trigerManual;
    }

    /**
     * set views
     */
    public void setView() {
        // Binds the current index into whichever view mFlag marks as current, shows only that
        // view, then drops any pending switch.
        if (mFlag) {
            mINotifyCallBack.onPrepareItem(mIndex, mNextView);
            mFirstView.setVisibility(GONE);
            mNextView.setVisibility(VISIBLE);
        } else {
            mINotifyCallBack.onPrepareItem(mIndex, mFirstView);
            mNextView.setVisibility(GONE);
            mFirstView.setVisibility(VISIBLE);
        }

        if (mHandler != null) {
            mHandler.removeMessages(MSG_ANIM_OUT);
        }
    }

    /**
     * 开始显示
     */
    public void showNext() {
        // Called from the timer thread, or by the caller in manual mode; the flag flips at once,
        // while the animation waits for the main-thread handler.
        mFlag = !mFlag;
        mHandler.sendEmptyMessage(MSG_ANIM_OUT);
    }

    /**
     * 开启动画
     */
    public void startEffect() {
        // Nothing happens with no items, while already running, or before attachment;
        // onAttachedToWindow calls this again.
        if (mSize <= 0 || runFlag || !isAttachedToWindow) {
            return;
        }
        // A single item is only bound into the current view; no rotation or thread starts, and
        // runFlag stays false.
        if (mSize == 1) {
            if (!mFlag) {
                mINotifyCallBack.onPrepareItem(0, mFirstView);
            } else {
                mINotifyCallBack.onPrepareItem(0, mNextView);
            }
            return;
        }

        if (mHandler != null) {
            mHandler.removeMessages(MSG_ANIM_OUT);
        }
        runFlag = true;
        setView();

        // A new timer thread starts only when none exists or the last one has ended, and never in
        // manual mode.
        if ((null == mThread || mThread.getState() == Thread.State.TERMINATED) && !mTrigerManual) {
            mThread = new Thread(new LocalRunnable(this), TAG);
            mThread.start();
        }

    }

    /**
     * 关闭动画
     */
    public void stopEffect() {
        // Only a running multi-item rotation needs stopping. Clearing runFlag stops both the
        // handler and the loop; the interrupt wakes the thread from its sleep, so it exits without
        // making one more switch.
        if (mSize > 1 && runFlag) {
            runFlag = false;
            if (mThread != null && !mTrigerManual) {
                try {
                    mThread.interrupt();
                } catch (Exception e) {
                    CardLog.e(TAG, e);
                }
                mThread = null;
            }
        }
    }

    private static class LocalRunnable implements Runnable {
        private WeakReference<AutoScrollTextView> mRef;

        public LocalRunnable(AutoScrollTextView textView) {
            mRef = new WeakReference<>(textView);
        }

        @Override
        public void run() {
            AutoScrollTextView textView = null;
            if (mRef != null) {
                textView = mRef.get();
            }
            if (textView != null) {
                // Loops until interrupted or until runFlag is cleared, switching once every
                // mDelayTile milliseconds.
                while (!Thread.currentThread().isInterrupted() && textView.runFlag) {
                    try {
                        Thread.sleep(mDelayTile);
                        textView.showNext();
                    } catch (InterruptedException e) {
                        CardLog.e(TAG, e);
                        // Restores the interrupt status that the exception cleared, so the loop
                        // condition ends the thread.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    /**
     * CallBack interface
     */
    public interface INotifyCallBack {
        /**
         * 赋值
         */
        void onPrepareItem(int index, View nextView);
    }
}
