/*
 * Runs two independent timers that post messages to a Handler supplied by the caller. The one-shot
 * slot fires once after a delay. The periodic slot decrements a shared counter on each tick and
 * sends the remaining value. Starting a slot first cancels whatever was running in that slot. All
 * state is static, and every method except stopAllTimer is synchronized on the class, which the
 * periodic task also locks while it updates the counter.
 */
package com.iqiyi.basepay.timer;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.basepay.log.DbLog;

import java.util.Timer;
import java.util.TimerTask;

public class TimerTaskManager {
    /**
     * 一次性的任务
     */
    private static TimerTask mOnceTimerTask;
    private static Timer mOnceTimer;

    /**
     * 周期性的任务
     **/
    private static TimerTask mPeriodTimerTask;
    private static Timer mPeriodTimer;

    /**
     * Remaining count for the periodic timer; it is also reset to 0 when either slot is stopped.
     */
    private static int recLen = 0;

    /**
     * 设定定时器间隔显示，毫秒值
     *
     * @param delay1
     */
    public static synchronized void startTimer(final int delay1, final Handler handler) {
        if (mOnceTimerTask != null) {
            mOnceTimerTask.cancel();
            mOnceTimerTask = null;
        }
        if (mOnceTimer != null) {
            mOnceTimer.cancel();
            mOnceTimer = null;
        }
        mOnceTimerTask = new TimerTask() {
            public void run() {
                Message message = new Message();
                // Uses the same what value as the periodic message but leaves obj null, so a
                // handler can tell the two apart only by obj.
                message.what = 0x1000;
                handler.sendMessage(message);
            }
        };

        mOnceTimer = new Timer();
        mOnceTimer.schedule(mOnceTimerTask, delay1);
    }

    /**
     * 定时器
     */
    public static synchronized void startTimer(final int delay1, int delay2, final int recLen, final Handler handler) {
        // A period of zero or less returns early and leaves any running periodic timer untouched.
        if (delay2 <= 0) {
            return;
        }
        TimerTaskManager.recLen = recLen;
        if (mPeriodTimerTask != null) {
            mPeriodTimerTask.cancel();
            mPeriodTimerTask = null;
        }
        if (mPeriodTimer != null) {
            mPeriodTimer.cancel();
            mPeriodTimer = null;
        }
        mPeriodTimerTask = new TimerTask() {
            public void run() {
                int remaining;
                synchronized (TimerTaskManager.class) {
                    // A tick of a task already stopped or replaced leaves the count alone.
                    if (mPeriodTimerTask != this) {
                        return;
                    }
                    // Example: with recLen 3, delay1 0 and delay2 1000, the ticks send 2, 1, 0 one
                    // second apart, and the count keeps going below zero until the timer is
                    // stopped or replaced.
                    remaining = --TimerTaskManager.recLen;
                }
                Message message = new Message();
                message.what = 0x1000;
                message.obj = remaining;
                handler.sendMessage(message);
            }
        };

        mPeriodTimer = new Timer();
        mPeriodTimer.schedule(mPeriodTimerTask, delay1, delay2);
    }

    /**
     * 停止所有的定时器
     */
    public static void stopAllTimer() {
        stopOnceTimer();
        stopPeriodTimer();
    }

    public static synchronized void stopOnceTimer() {
        try {
            if (mOnceTimerTask != null) {
                mOnceTimerTask.cancel();// 取消定时器
                mOnceTimerTask = null;
                // Because recLen is shared, stopping the one-shot timer also zeroes the periodic
                // countdown.
                recLen = 0;
            }
            if (mOnceTimer != null) {
                mOnceTimer.cancel();
                mOnceTimer = null;
            }
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    public static synchronized void stopPeriodTimer() {
        try {
            if (mPeriodTimerTask != null) {
                mPeriodTimerTask.cancel();// 取消定时器
                mPeriodTimerTask = null;
                recLen = 0;
            }
            if (mPeriodTimer != null) {
                mPeriodTimer.cancel();
                mPeriodTimer = null;
            }
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

}
