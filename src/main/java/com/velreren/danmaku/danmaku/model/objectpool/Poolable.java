package com.velreren.danmaku.danmaku.model.objectpool;

/**
 * An object a pool can hold: pooled objects are chained through their next element.
 */
public interface Poolable<T> {

    void setNextPoolable(T element);

    T getNextPoolable();

    boolean isPooled();

    void setPooled(boolean isPooled);
}
