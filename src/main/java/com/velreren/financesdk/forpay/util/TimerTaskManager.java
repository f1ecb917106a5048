package com.velreren.financesdk.forpay.util;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.basepay.log.DbLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps at most one periodic countdown. All state is static, so every caller shares the same task
 * and recLen.
 */
public class TimerTaskManager {
    private static TimerTask mPeriodTimerTask = null;
    private static Timer mTimer = null;
    private static int recLen = 0;

    /**
     * 定时器
     * @param startTimer 开始时间
     * @param spanTimer 间隔时间
     * @param handler 回调handler
     * @param recLenParam 总时长
     */
    public static synchronized void startTimer(int startTimer, int spanTimer, int recLenParam, final Handler handler) {
        // Timer.schedule throws on a period of zero or less, so such a call returns early and
        // leaves any running task untouched.
        if (spanTimer <= 0) {
            return;
        }
        recLen = recLenParam;
        // The previous task is cancelled first so two tasks never decrement the shared recLen at
        // once.
        if (mPeriodTimerTask != null) {
            mPeriodTimerTask.cancel();
            mPeriodTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        mPeriodTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The count is decremented before it is sent. With recLenParam 60 the messages
                // carry 59, 58, and so on, and the count keeps falling past zero until
                // stopPeriodTimer is called.
                int remaining;
                synchronized (TimerTaskManager.class) {
                    // A tick of a task already stopped or replaced leaves the count alone.
                    if (mPeriodTimerTask != this) {
                        return;
                    }
                    remaining = --recLen;
                }
                Message message = new Message();
                message.what = 4096;
                message.obj = remaining;
                handler.sendMessage(message);
            }
        };
        // Each call creates a new Timer; the previous one is cancelled above so its thread ends.
        mTimer = new Timer();
        mTimer.schedule(mPeriodTimerTask, startTimer, spanTimer);
    }

    /**
     * 是否定时中
     */
    public static boolean isSchedule() {
        return mPeriodTimerTask != null;
    }

    /**
     *
     * 停止定时器
     */
    public static synchronized void stopPeriodTimer() {
        try {
            if (mPeriodTimerTask != null) {
                mPeriodTimerTask.cancel();
                mPeriodTimerTask = null;
                recLen = 0;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            DbLog.e(e);
        }
    }
}
