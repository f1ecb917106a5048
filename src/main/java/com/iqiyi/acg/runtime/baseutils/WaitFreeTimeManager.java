/*
 * Runs one interval of one-second ticks for the whole process and calls onTick on every registered
 * observer at each tick. The interval starts from getInstance, and getInstance starts a new one
 * whenever the stored subscription is missing or disposed. The first tick comes at once because
 * the initial delay is 0. Observers are held by key in a ConcurrentHashMap, so they can be added
 * or removed while a tick iterates. Registering an existing key replaces its observer. Nothing
 * here disposes the subscription.
 */
package com.iqiyi.acg.runtime.baseutils;

import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 用于视见倒计时。
 */
public class WaitFreeTimeManager {
    private Disposable tickSubscription;
    private Map<String, TickObserver> observers = new ConcurrentHashMap<>();

    private static WaitFreeTimeManager instance;
    private WaitFreeTimeManager() {

    }

    private void startTicking() {
        tickSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(RxUtils.asyncTransformer())
                .subscribe(num -> {
                    // Observers are called in the map's order, which is not the order of
                    // registration.
                    for (TickObserver observer : observers.values()) {
                        observer.onTick();
                    }
                });
    }

    /**
     * Unlike the typeface helper, this accessor is not synchronized.
     */
    public static WaitFreeTimeManager getInstance() {
        if (instance == null) {
            instance = new WaitFreeTimeManager();
        }
        if (!RxUtils.isNotDisposed(instance.tickSubscription)) {
            instance.startTicking();
        }
        return instance;
    }

    public void registerObserver(String key, TickObserver observer) {
        AcgLog2.warn("timerdev", "WaitFreeTimeManager.registerObserver(), key = " + key);
        observers.put(key, observer);
    }

    /** Same as {@link #registerObserver(String, TickObserver)}. */
    public void addObserver(String key, TickObserver observer) {
        registerObserver(key, observer);
    }

    public void removeObserver(String key) {
        AcgLog2.warn("timerdev", "WaitFreeTimeManager.removeObserver(), key = " + key);
        // Removing a key that is not present does nothing.
        observers.remove(key);
    }

    public interface TickObserver {
        void onTick();
    }

}
