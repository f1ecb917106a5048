/*
 * Runs two independent countdowns, first and second, each with its own Timer thread and static
 * state, so each group exists at most once per process. A start call stores the count, cancels any
 * earlier task of that group and schedules a repeating task. Every tick decrements the count and
 * sends it to the given Handler; once the count is below zero, the next tick stops the Timer. The
 * stop calls cancel the task, and its overridden cancel also stops its Timer thread.
 */
package com.iqiyi.basepay.util;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.basepay.log.Log2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 两组独立的倒计时：每个周期把剩余值减一并通过 handler 发送 (what = 4096)，
 * 剩余值小于 0 时停止计时器。
 */
public class CountdownTimer {

    private static TimerTask firstTask;

    private static TimerTask secondTask;

    private static int firstCountdown;

    private static int secondCountdown;

    /**
     * Cancelling the task stops further ticks and its timer; the remaining value is reset to 0 so a later
     * read does not see a stale count.
     */
    public static void stopFirstCountdown(){
        try {
            if (null != firstTask) {
                firstTask.cancel();
                firstTask = null;
                firstCountdown = 0;
            }
        }catch (Exception e) {
            Log2.logException(e);
        }
    }

    public static void stopSecondCountdown(){
        try {
            if (null != secondTask) {
                secondTask.cancel();
                secondTask = null;
                secondCountdown = 0;
            }
        }catch (Exception e) {
            Log2.logException(e);
        }
    }

    /**
     * For example, countDownSecond 3 sends 2, 1, 0 and -1 on four ticks, and the fifth tick stops
     * the timer without sending anything.
     */
    public static void startFirstCountdown(final int delay, final int period, int countDownSecond, final Handler handler){
        // Timer.schedule rejects a non-positive period; returning early leaves any running first
        // countdown untouched.
        if (period <= 0) {
            return;
        }
        firstCountdown = countDownSecond;
        if (null != firstTask) {
            firstTask.cancel();
            firstTask = null;
        }
        final Timer timer = new Timer();
        firstTask = new TimerTask(){
            @Override
            public boolean cancel() {
                // Cancelling the task also ends its Timer thread, so a stop call or a restart
                // leaves no idle thread behind.
                timer.cancel();
                return super.cancel();
            }

            @Override
            public void run() {
                if (firstCountdown < 0) {
                    timer.cancel();
                    return;
                }
                firstCountdown--;
                Message message = new Message();
                // Both groups send what 4096, so one Handler that receives both cannot tell them
                // apart by what alone.
                message.what = 4096;
                message.obj = firstCountdown;
                // The message is sent from the timer thread, and the Handler delivers it on its
                // own Looper.
                handler.sendMessage(message);
            }
        };

        timer.schedule(firstTask, delay, period);
    }

    public static void startSecondCountdown(final int delay, final int period, int countDownSecond, final Handler handler){
        if (period <= 0) {
            return;
        }
        // Same flow as startFirstCountdown, but kept in the separate second slot.
        secondCountdown = countDownSecond;
        if (null != secondTask) {
            secondTask.cancel();
            secondTask = null;
        }
        final Timer timer = new Timer();
        secondTask = new TimerTask() {
            @Override
            public boolean cancel() {
                timer.cancel();
                return super.cancel();
            }

            @Override
            public void run() {
                if (secondCountdown < 0) {
                    timer.cancel();
                    return;
                }
                secondCountdown--;
                Message message = new Message();
                message.what = 4096;
                message.obj = secondCountdown;
                handler.sendMessage(message);
            }
        };

        timer.schedule(secondTask, delay, period);
    }

}
