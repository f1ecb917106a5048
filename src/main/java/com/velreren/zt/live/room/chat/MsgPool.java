/*
 * Buffers incoming chat messages in a bounded FIFO queue of 200 and releases them in small batches
 * on a 200 ms timer, delivered on the Android main thread. Producers call addMessages, which drops
 * the oldest queued messages when the new ones would not fit. A subscriber to observeMessages
 * drains between one and five messages per tick, scaled to the backlog. clear empties the same
 * shared queue.
 */
package com.velreren.zt.live.room.chat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 聊天消息池
 * 每隔200毫秒批量取出消息，在主线程发出
 */
public class MsgPool {
    /**
     * 聊天消息池
     * FIFO队列
     */
    private ArrayBlockingQueue<MsgInfo> messageQueue = null;

    /**
     * 构造函数
     * 默认size:
     * messageQueue：200
     */
    public MsgPool() {
        messageQueue = new ArrayBlockingQueue<MsgInfo>(200);
    }

    /**
     * 每次取出的条数为队列长度的十分之一，最少1条，最多5条
     */
    public Observable<List<MsgInfo>> observeMessages() {
        return Observable.interval(
                200,
                TimeUnit.MILLISECONDS).map(new Function<Long, List<MsgInfo>>() {
            @Override
            public List<MsgInfo> apply(Long aLong) {
                // The batch grows with the backlog, for example 37 queued gives 3, 80 gives 8
                // capped to 5, and 4 gives 0 raised to 1.
                int count = calcBatchSize(messageQueue.size());
                List<MsgInfo> list = new ArrayList<MsgInfo>(count);
                // Stops early if the queue runs dry, so a tick can emit a shorter or empty list;
                // empty lists are still sent downstream.
                while (list.size() < count && !messageQueue.isEmpty()) {
                    list.add(messageQueue.poll());
                }
                return list;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    public void addMessages(List<MsgInfo> messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }
        // Oldest messages are evicted first so the offers fit; if more than 200 arrive at once the
        // queue is emptied and offer returns false for the overflow, which is then lost.
        makeRoom(messages.size());
        for (MsgInfo msg : messages) {
            messageQueue.offer(msg);
        }
    }

    private int calcBatchSize(int size) {
        int batchSize = (int) size / 10;
        if (batchSize > 5) {
            return 5;
        } else if (batchSize < 1) {
            return 1;
        }
        return batchSize;
    }

    /**
     * 清理聊天消息队列，丢弃最早的消息以腾出空间
     */
    private void makeRoom(int count) {
        // Ends once enough capacity is free or the queue is empty.
        while (messageQueue.remainingCapacity() < count && messageQueue.size() > 0) {
            messageQueue.poll();
        }
    }

    /**
     * 消息清屏
     */
    public void clear() {
        messageQueue.clear();
    }
}
