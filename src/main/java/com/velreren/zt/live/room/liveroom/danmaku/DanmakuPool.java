/*
 * Buffers incoming chat messages in a queue bounded at 200 and releases them in timed batches.
 * addDanmu evicts the oldest entries to make room. getDanmuObservable ticks every 100 ms, emits a
 * batch of up to batchSize messages every danmuSendInterval ticks and delivers it on the Android
 * main thread. The two settings are volatile because the timer thread reads them while the setters
 * write them from elsewhere.
 */
package com.velreren.zt.live.room.liveroom.danmaku;

import com.velreren.zt.live.room.chat.MsgInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DanmakuPool {
    private final ArrayBlockingQueue<MsgInfo> danmuPool;
    private volatile int danmuSendInterval = 10;
    private volatile int batchSize = 10;

    public DanmakuPool() {
        danmuPool = new ArrayBlockingQueue<>(200);
    }

    private void ensureCapacity(int neededCount) {
        // Evicts the oldest entries until the incoming list fits or the queue is empty, e.g. 190
        // queued and 20 arriving removes 10; a list over 200 empties the queue, and offer then
        // rejects the overflow.
        while (danmuPool.remainingCapacity() < neededCount && danmuPool.size() > 0) {
            danmuPool.poll();
        }
    }

    public void addDanmu(List<MsgInfo> danmuList) {
        if (danmuList == null || danmuList.size() == 0) return;

        ensureCapacity(danmuList.size());
        for (MsgInfo info : danmuList) {
            danmuPool.offer(info);
        }
    }

    public void drain() {
        danmuPool.clear();
    }

    public Observable<List<MsgInfo>> getDanmuObservable() {
        return Observable.interval(100, TimeUnit.MILLISECONDS)
                .filter(new Predicate<Long>() {
                    // Tick counter for this observable; with interval 6 the filter passes ticks 6,
                    // 12, 18 and so on.
                    int count = 0;

                    @Override
                    public boolean test(Long aLong) throws Exception {
                        if (++count >= danmuSendInterval) {
                            count = 0;
                            return true;
                        }

                        return false;
                    }
                })
                .map(new Function<Long, List<MsgInfo>>() {
                    @Override
                    public List<MsgInfo> apply(Long aLong) throws Exception {
                        // A batch is empty when the queue is empty; the controller's consumer
                        // ignores empty lists.
                        List<MsgInfo> batchList = new ArrayList<>(batchSize);

                        while (batchList.size() < batchSize && !danmuPool.isEmpty()) {
                            batchList.add(danmuPool.poll());
                        }

                        return batchList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());


    }

    public void setDanmuSendInterval(int interval) {
        // Clamped to at least 1, which at most releases a batch on every 100 ms tick.
        this.danmuSendInterval = Math.max(1, interval);
    }

    public void setBatchSize(int size) {
        // Clamped to at least 1 so each released batch can take a message, e.g. area 10% gives 10
        // / 25 = 0.
        this.batchSize = Math.max(1, size);
    }
}
