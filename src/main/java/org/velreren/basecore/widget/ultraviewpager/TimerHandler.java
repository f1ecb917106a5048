/*
 * Handler that drives carousel auto-paging through two self-rescheduling message loops. One loop
 * calls callBack every interval. The other calls callBackPerSecond once a second with a counter
 * that restarts at 1 after each page switch. trigger starts both loops only when stopped. stop
 * clears every pending message and drops the listener, so setListener is needed again before the
 * next trigger, or the loops run with no callbacks.
 */
package org.velreren.basecore.widget.ultraviewpager;

import android.os.Handler;
import android.os.Message;

/**
 * 轮播自动切换页面Handler
 */
public class TimerHandler extends Handler {
    private static final int MSG_TIMER_ID = 1000;
    private static final int MSG_TIMER_ID_PER_SECOND = 1001;
    private ITimerCallback listener;
    private long interval;
    /**
     * Delay of each per-second message, in milliseconds.
     */
    private long INTERVAL_PER_SECOND = 1000;
    /**
     * Set by the page tick and consumed by the next per-second tick to reset the counter.
     */
    private boolean scrollNextPage;
    /**
     * Starts true so the first trigger() call is not ignored.
     */
    private boolean isStopped = true;

    TimerHandler(ITimerCallback listener, long interval) {
        this.listener = listener;
        this.interval = interval;
    }

    private void sendEmptyMessagePerSecond(int i) {
        Message message = Message.obtain();
        message.what = MSG_TIMER_ID_PER_SECOND;
        message.arg1 = i;
        sendMessageDelayed(message, INTERVAL_PER_SECOND);
    }

    @Override
    public void handleMessage(Message msg) {
        if (MSG_TIMER_ID == msg.what) {
            if (listener != null) {
                // 每个 interval 回调一次，并标记已切换页面
                listener.callBack();
                scrollNextPage = true;
            }
            // Rescheduled even with no listener, so the loop keeps going until stop().
            sendEmptyMessageDelayed(MSG_TIMER_ID, interval);
        } else if (MSG_TIMER_ID_PER_SECOND == msg.what) {
            if (listener != null) {
                listener.callBackPerSecond(msg.arg1);
            }
            // 切换页面后计数从 1 重新开始
            int nextTime = scrollNextPage ? 1 : msg.arg1 + 1;
            sendEmptyMessagePerSecond(nextTime);
            if (scrollNextPage) {
                scrollNextPage = false;
            }
        }
    }


    /**
     * The pending page message keeps its old delay. The new value applies from the next
     * reschedule.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setListener(ITimerCallback listener) {
        this.listener = listener;
    }

    public void stop() {
        if (isStopped) {
            return;
        }
        // A null token removes every callback and message of both loops.
        removeCallbacksAndMessages(null);
        listener = null;
        isStopped = true;
    }

    public void trigger() {
        if (!isStopped) {
            return;
        }
        // Clears leftovers so the two loops are never queued twice.
        removeCallbacksAndMessages(null);
        sendEmptyMessageDelayed(MSG_TIMER_ID, interval);
        sendEmptyMessagePerSecond(1);
        isStopped = false;
    }

    public interface ITimerCallback {
        void callBack();

        void callBackPerSecond(int time);
    }

}
