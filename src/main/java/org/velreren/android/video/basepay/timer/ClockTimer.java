/*
 * Counts down from an initial duration in milliseconds, ticking once a second on a java.util.Timer
 * thread and delivering each tick to a listener on the main thread through a Handler. startTimer()
 * resets the remaining time and does nothing while the timer is already running. Each tick posts
 * the remaining time while it is above zero, then a timeout message whose handling stops the timer
 * and calls onTimeOut().
 */
package org.velreren.android.video.basepay.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时定时器Timer，从初始时长开始每秒减少1秒并通知监听器
 */
public class ClockTimer {
    private final static int UPDATE_TIME = 1;
    private final static int TIME_OUT = 2;

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Bound to the main looper, so listener callbacks run on the main thread whatever thread the
     * timer ticks on.
     */
    private ClockHandler mHandler = new ClockHandler(this);
    /**
     * Remaining milliseconds, reset from mInitTime at each start and lowered by 1000 on the timer
     * thread after every tick.
     */
    private long mTime;
    private long mInitTime;
    private boolean mIsOnTiming;
    private IClockListener mClockListener;

    /**
     * 构造函数，毫秒单位
     *
     * @param initMillisTime（毫秒）
     */
    public ClockTimer(long initMillisTime) {
        mInitTime = initMillisTime;
    }

    public interface IClockListener {
        void onTimeOut();
        void onTime(long time);
    }

    /**
     * 设置计时器监听器
     *
     * @param clockListener
     */
    public void setClockListener(IClockListener clockListener) {
        mClockListener = clockListener;
    }

    /**
     * 获取定时器是否在运行
     *
     * @return
     */
    public boolean isOnTiming() {
        return mIsOnTiming;
    }

    public void startTimer() {
        if (!mIsOnTiming) {
            mIsOnTiming = true;
            mTime = mInitTime;
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // With an initial 3000 ms, the ticks at 0, 1 and 2 seconds post 3000, 2000 and
                    // 1000, and the tick at 3 seconds posts the timeout; 2500 gives 2500, 1500,
                    // 500, then the timeout.
                    if (mTime > 0) {
                        sendUpdateTimeMsg();
                    } else {
                        sendTimeOutMsg();
                        mIsOnTiming = false;
                    }
                    mTime -= 1000;
                }
            };
            //延迟0秒开始执行，每1秒执行一次
            mTimer.schedule(mTimerTask, 0, 1000);
        }
    }

    /**
     * Stopping first is needed because startTimer() returns without effect while mIsOnTiming is
     * true.
     */
    public void restartTimer() {
        stopTimer();
        startTimer();
    }

    public void stopTimer() {
        mIsOnTiming = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 发送计时器时间更新消息
     */
    private void sendUpdateTimeMsg() {
        mHandler.obtainMessage(UPDATE_TIME, mTime).sendToTarget();
    }

    /**
     * 发送计时器超时事件消息
     */
    private void sendTimeOutMsg() {
        mHandler.obtainMessage(TIME_OUT).sendToTarget();
    }

    /**
     * 通知计时器超时
     */
    private void notifyTimeOut() {
        if (mClockListener != null) {
            mClockListener.onTimeOut();
        }
    }

    /**
     * 通知计时器更新时间
     *
     * @param time
     */
    private void notifyUpdateTime(long time) {
        if (mClockListener != null) {
            mClockListener.onTime(time);
        }
    }

    private static class ClockHandler extends Handler {
        private WeakReference<ClockTimer> mClockTimerRef;

        ClockHandler(ClockTimer clockTimer) {
            super(Looper.getMainLooper());
            // A weak reference lets a ClockTimer be collected while its messages still wait in the
            // main queue; messages for a collected timer are dropped.
            mClockTimerRef = new WeakReference<>(clockTimer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ClockTimer clockTimer = mClockTimerRef.get();
            if (clockTimer != null) {
                switch (msg.what) {
                    case UPDATE_TIME:
                        clockTimer.notifyUpdateTime((Long) msg.obj);
                        break;
                    case TIME_OUT:
                        // Stopping before notifying lets onTimeOut() call startTimer() again
                        // without the new run being cancelled right after.
                        clockTimer.stopTimer();
                        clockTimer.notifyTimeOut();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
