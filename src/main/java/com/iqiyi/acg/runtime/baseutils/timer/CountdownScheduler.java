/*
 * Drives any number of countdown tasks from one Handler. Tasks sit in a priority queue ordered by
 * next trigger time, and a pending message with what = 1 wakes the handler when the earliest
 * unpaused task is due. Each tick takes all due tasks out of the queue, calls onTick or onFinish
 * on them and re-queues the unfinished ones with their next trigger. It then posts the next
 * message for the new earliest task, or stops when only paused tasks, or none, remain. The Handler
 * uses the looper of the thread that first calls getInstance, so that thread decides where
 * callbacks run.
 */
package com.iqiyi.acg.runtime.baseutils.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

/**
 * 倒计时定时器分发中心,统一使用主线程定时器模式
 */
public class CountdownScheduler {
    /**
     * The instance, and with it the Handler, is created on the first getInstance call.
     */
    private static class Holder {
        private final static CountdownScheduler INSTANCE = new CountdownScheduler();
    }

    /**
     * Starts true so the first schedule call posts the first tick; onTick does nothing while it is
     * set.
     */
    private boolean stopped = true;
    private final Queue<CountdownTask> queue = new PriorityQueue<>(5, (t1, t2) -> Long.compare(t1.nextTrigger, t2.nextTrigger));
    /**
     * Scratch list shared by collectDueTasks, dispatchDueTasks and rebuildQueue within one tick.
     */
    private final List<CountdownTask> ready = new ArrayList<>();

    public static CountdownScheduler getInstance() {
        return Holder.INSTANCE;
    }

    private CountdownScheduler() {

    }

    /**
     * 开始
     */
    void start() {
        stopped = false;
        // Posts an immediate tick; rebuildQueue then works out the real delay to the head task.
        handler.sendMessage(handler.obtainMessage(1));
    }

    /**
     * 调度指定延迟后回调的定时任务
     */
    public synchronized CountdownHandle schedule(long total, long interval, long delay, TimerListener callback) {
        final CountdownTask task = new CountdownTask(total, interval, delay, callback);
        final CountdownTask head = queue.peek();
        // A new earliest task, or the first one, must not wait for the tick already posted for a
        // later head: stop removes that message and start posts an immediate one. Example: head
        // due in 5 s and new task due in 1 s, so the 5 s message is dropped and the next tick is
        // set for 1 s.
        if (head == null || task.nextTrigger < head.nextTrigger) {
            stop();
        }
        queue.offer(task);
        if (stopped) {
            start();
        }
        return task;
    }

    /**
     * 停止
     */
    public void stop() {
        stopped = true;
        handler.removeMessages(1);
    }

    /**
     * 移除定时任务
     */
    synchronized void remove(CountdownHandle task) {
        queue.remove(task);
        // With nothing left, the pending tick is dropped rather than firing on an empty queue.
        if (queue.size() == 0) {
            stop();
        }
    }

    private Handler handler = new Handler(Looper.myLooper()) {
        private synchronized void onTick() {
            if (stopped) {
                return;
            }
            // 检索备选任务
            collectDueTasks();
            //分发
            dispatchDueTasks();
            //重构队列
            rebuildQueue();
        }

        private void dispatchDueTasks() {
            if (ready.isEmpty()) {
                return;
            }
            for (CountdownTask task : ready) {
                // A paused task goes back with its trigger unchanged and gets no callback.
                if (task.isPaused()) {
                    queue.offer(task);
                } else if (task.isCancelled()) {
                    remove(task);
                } else {
                    long remaining = task.endTime - SystemClock.elapsedRealtime();
                    // An interval of 0 means no periodic ticks, so the task finishes on its first
                    // dispatch.
                    if (remaining <= 0 || task.interval == 0) {
                        if (task.listener != null) {
                            task.listener.onFinish();
                        }
                        task.cancel();
                    } else {
                        if (task.listener != null) {
                            // Rounds up to a whole number of intervals: interval 1000 with 2300 ms
                            // left reports 3000.
                            if (remaining % task.interval != 0) {
                                remaining = (remaining / task.interval + 1) * task.interval;
                            }
                            task.listener.onTick(remaining);
                        }
                        // Skips triggers missed while the thread was busy: trigger 10000, interval
                        // 1000 and now 12500 step through 11000 and 12000 to 13000.
                        do {
                            task.nextTrigger += task.interval;
                        } while (task.nextTrigger < SystemClock.elapsedRealtime());
                        queue.offer(task);
                    }
                }
            }
        }

        // Pops tasks until it finds an unpaused one, whose trigger sets the delay, clamped to 0
        // when already late; paused tasks popped on the way wait in ready, and all of them are put
        // back.
        private void rebuildQueue() {
            ready.clear();
            long delay = 0;
            boolean available = false;
            while (!queue.isEmpty()) {
                CountdownTask task = queue.poll();
                if (task == null) {
                    continue;
                }
                ready.add(task);
                if (task.isPaused()) {
                    continue;
                }
                available = true;
                delay = task.nextTrigger - SystemClock.elapsedRealtime();
                delay = delay < 0 ? 0 : delay;
                break;
            }
            if (!ready.isEmpty()) {
                queue.addAll(ready);
                ready.clear();
            }
            if (available) {
                // A task that finished during dispatch may have stopped the scheduler while the
                // others were out of the queue, so the posted tick must find it running.
                stopped = false;
                sendMessageDelayed(obtainMessage(1), delay);
            } else {
                stop();
            }
        }

        private void collectDueTasks() {
            ready.clear();
            while (!queue.isEmpty()) {
                CountdownTask task = queue.poll();
                if (task == null) {
                    continue;
                }
                // The queue is ordered, so the first task not yet due ends the scan and goes back.
                if (task.nextTrigger > SystemClock.elapsedRealtime()) {
                    queue.offer(task);
                    break;
                } else {
                    ready.add(task);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                onTick();
            } else {
                super.handleMessage(msg);
            }
        }
    };

}
