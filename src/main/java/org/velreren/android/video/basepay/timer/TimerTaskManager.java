package org.velreren.android.video.basepay.timer;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * All state is static, so only one countdown is tracked. Starting again cancels the previous task.
 */
public class TimerTaskManager {

    public static final int ACTION_UNDATE_TIMER = 0x1000;

    private static int recLen = 0; // 记录倒计时
    private static TimerTask mTimerTask = null;
    private static Timer mTimer = null;

    /**
     * 开始Timer
     *
     * @param delay  多少时间后开始执行
     * @param period 多长时间执行一次
     * @param recordLen 记录倒计时
     * @param handler 需要Handler发活动消息
     */
    public static synchronized void startTimer(int delay, int period, int recordLen, final Handler handler) {
        recLen = recordLen;

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Decrements before sending, so recordLen 60 gives 59 in the first message. The
                // count goes below 0 unless stopTimer() is called.
                int remaining;
                synchronized (TimerTaskManager.class) {
                    // A tick of a task already stopped or replaced leaves the count alone.
                    if (mTimerTask != this) {
                        return;
                    }
                    remaining = --recLen;
                }
                Message message = new Message();
                message.what = ACTION_UNDATE_TIMER;
                message.obj = remaining;
                handler.sendMessage(message);
            }
        };
        // A new Timer is made on every start; the previous one is cancelled above.
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, delay, period);
    }

    /**
     * 停止Timer，注销TimerTask并重置倒计时
     */
    public static synchronized void stopTimer() {

        try {
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
                // recLen is reset only when a task was active.
                recLen = 0;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
