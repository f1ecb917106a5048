/*
 * Keeps an ascending list of wall-clock delivery times for delayed pingbacks and keeps one alarm
 * message pending on a private background looper. add merges a new time with a head or tail entry
 * within five seconds of it and then re-arms the alarm. stripAndReset and findMaxToDelete drop
 * times already served. When the alarm fires, DelayHandler passes its time to the default manager
 * if the network is up. add and stripAndReset synchronize on this object because callers share the
 * list.
 */
package org.velreren.android.pingback;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;

/**
 * Delay控制
 */
@SuppressWarnings("CanBeFinal")
class DelayManager {
    private static final String TAG = "PingbackManager.DelayManager";
    private static final int MSG_TIME_UP = 1;
    /**
     * 相近执行时间的合并间隔
     */
    private static final long MIN_INTERVAL = 5 * 1000L;

    private LinkedList<Long> mTargetTimeList = new LinkedList<>();
    private Handler mHandler;

    DelayManager() {
        // The thread must be started before getLooper, which waits for the looper to exist; every
        // alarm then runs on this thread at priority 10, Android's background priority.
        HandlerThread handlerThread = new HandlerThread("pb-delay-handler", 10);
        handlerThread.start();
        mHandler = new DelayHandler(handlerThread.getLooper());
    }

    /**
     * 取消当前的所有等待
     */
    void cancelAll() {
        // Clears only the pending alarm; the recorded times stay, so a later add or stripAndReset
        // arms an alarm for them again.
        cancel();
    }

    /**
     * 取消当前等待
     */
    private void cancel() {
        if (PingbackLog.isEnableDetailLog()) {
            PingbackLog.v(TAG, "Removing previous messages...");
        }
        mHandler.removeMessages(MSG_TIME_UP);
    }

    /**
     * 添加新的一条执行时间
     */
    public synchronized void add(long targetTime) {

        long toHandleTime;
        if (mTargetTimeList.isEmpty()) {
            mTargetTimeList.addFirst(targetTime);
            toHandleTime = targetTime;
        } else {
            long headMs = mTargetTimeList.getFirst();
            // A time more than 5 s before the head becomes the new head. A later time up to 5 s
            // past the head replaces it, e.g. head 20000 and new 23000 leaves head 23000. A time
            // from 5 s before the head up to the head itself is dropped.
            if (targetTime < headMs - MIN_INTERVAL) {
                mTargetTimeList.addFirst(targetTime);
                toHandleTime = targetTime;
            } else if (targetTime > headMs) {
                if (targetTime <= headMs + MIN_INTERVAL) {
                    //移除当前第一个
                    mTargetTimeList.removeFirst();
                    mTargetTimeList.addFirst(targetTime);
                    toHandleTime = targetTime;
                }  else {
                    // With a single entry the time is appended. Otherwise it is checked against
                    // the tail: with head 10000 and tail 40000, a new 43000 replaces the tail and
                    // 50000 is appended. A new 20000 is inserted and the list re-sorted, while
                    // 37000 is dropped.
                    if (mTargetTimeList.size() == 1) {
                        mTargetTimeList.addLast(targetTime);
                        toHandleTime = -1;
                    } else {
                        long lastTime = mTargetTimeList.getLast();
                        if (targetTime < lastTime - MIN_INTERVAL) {
                            mTargetTimeList.addLast(targetTime);
                            Collections.sort(mTargetTimeList);
                            toHandleTime = -1;
                        } else if (targetTime > lastTime) {
                            if (targetTime <= lastTime + MIN_INTERVAL) {
                                mTargetTimeList.removeLast();
                                mTargetTimeList.addLast(targetTime);
                                toHandleTime = -1;
                            } else {
                                mTargetTimeList.addLast(targetTime);
                                Collections.sort(mTargetTimeList);
                                toHandleTime = -1;
                            }
                        } else {
                            toHandleTime = -1;
                        }
                    }
                    }
                } else {
                    toHandleTime = -1;
                }
            }


        // A time chosen above is the new head, so the old alarm is replaced by one for it.
        if (toHandleTime > 0) {
            if (PingbackLog.isEnableDetailLog()) {
                PingbackLog.v(TAG, "New targetTime added.");
            }
            cancel();
            scheduleNextDeliverAt(toHandleTime);
        } else {
            if (PingbackLog.isEnableDetailLog()) {
                PingbackLog.v(TAG, "No need to update alarm.");
            }
            // The list is non-empty here, so trimToNow returns a positive time and the alarm is
            // re-armed past any expired entries.
            long head = trimToNow();
            if (head > 0) {
                cancel();
                scheduleNextDeliverAt(head);
            }
        }

        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "[AFTER ADD] Current mTargetTimeList: ", String.valueOf(mTargetTimeList));
        }
    }

    /**
     * Drops entries at or before now + 500 ms and returns the first later one. If that empties the
     * list it returns now + 2500 ms, e.g. now 100000 with [99000, 110000] returns 110000, and with
     * [99000] returns 102500.
     */
    private long trimToNow() {
        long now = System.currentTimeMillis();

        long toHandleTime = 0;

        final long DELAY = 500;

        long compareTime = now + DELAY;

        while (!mTargetTimeList.isEmpty()) {
            long targetTime = mTargetTimeList.getFirst();
            if (targetTime > compareTime) {
                toHandleTime = targetTime;
                break;
            }
            mTargetTimeList.removeFirst();

            if (mTargetTimeList.isEmpty()) {
                toHandleTime = compareTime + 2000;
                break;
            }
        }

        return toHandleTime;
    }

    /**
     * Only delayed pingbacks count. The latest of their times goes to stripAndReset, so every
     * queued time up to it counts as served.
     */
    void findMaxToDelete(@NonNull List<Pingback> pingbacks) {
        //找到执行时间最长的投递
        long maxTargetTime = 0;

        for (Pingback pingback : pingbacks) {
            if (pingback.isDelay()) {
                long targetTime = pingback.getSendTargetTimeMillis();
                if (targetTime > maxTargetTime) {
                    maxTargetTime = targetTime;
                }
            }
        }

        if (maxTargetTime > 0) {
            PingbackLog.v(TAG, "Update alarm to match the max targetTime: ", maxTargetTime);

            stripAndReset(maxTargetTime);
        }
    }

    /**
     * 清理小于等于target的记录，并为之后的第一条重新调度
     */
    synchronized void stripAndReset(long toDeliverTimeMs) {
        cancel();

        if (mTargetTimeList.isEmpty()) {
            return;
        }

        long now = System.currentTimeMillis();
        // A past cut-off is raised to now, so entries already due are removed as well.
        if (toDeliverTimeMs < now) {
            toDeliverTimeMs = now;
        }

        Iterator<Long> iterator = mTargetTimeList.iterator();

        // Because the list is ascending, removal stops at the first entry after the cut-off, which
        // gets the alarm; if every entry is removed, no alarm is armed.
        while (iterator.hasNext()) {
            long next = iterator.next();
            if (next > toDeliverTimeMs) {
                //找到了
                scheduleNextDeliverAt(next);

                break;
            } else {
                iterator.remove();
            }

        }

        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "Current queued timestamp: ", String.valueOf(mTargetTimeList));
        }
    }

    private static final class DelayHandler extends Handler {

        private DelayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIME_UP) {
                Long targetTime = (Long)msg.obj;
                if (targetTime == null) {
                    targetTime = System.currentTimeMillis();
                }

                IPingbackManager manager = PingbackManager.getDefault();

                // Passes the time on only when the default manager is the internal implementation
                // and the network is reachable; otherwise the alarm is consumed and this handler
                // arms no other.
                if (manager instanceof PingbackManagerInternal) {
                    if (PingbackNetworkUtils.isNetAvailable(PingbackContextHolder.getContext())) {
                        //网络可用时，处理Schedule
                        ((PingbackManagerInternal) manager).handlePingbackScheduled(targetTime);
                    }
                }
            }
        }
    }

    private void scheduleNextDeliverAt(long atTime) {
        long now = System.currentTimeMillis();
        // Moves the wall-clock offset onto the uptime clock, e.g. 3000 ms ahead fires at uptime +
        // 3000; a past time is delivered as soon as the looper is free.
        long interval = atTime - now;

        if (PingbackLog.isEnableDetailLog()) {
            PingbackLog.v(TAG, "Schedule next alarm: ", atTime, "(", interval, ")");
        }

        mHandler.sendMessageAtTime(mHandler.obtainMessage(MSG_TIME_UP, atTime), SystemClock.uptimeMillis() + interval);
    }

    @NonNull
    public Handler getHandler() {
        return mHandler;
    }
}
