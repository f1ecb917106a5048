package com.velreren.danmaku.danmaku.model.objectpool;

/**
 * Makes a pool's new objects and hears when one is taken out and when one comes back.
 */
public interface PoolableManager<T extends Poolable<T>> {

    T newInstance();

    void onAcquired(T element);

    void onReleased(T element);
}
