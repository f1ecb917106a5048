package com.velreren.danmaku.danmaku.model.objectpool;

/**
 * A pool of reusable objects.
 */
public interface Pool<T extends Poolable<T>> {

    /** A pooled object, or a new one when the pool is empty. */
    T acquire();

    /** Puts the object back (kept only while the pool has room). */
    void release(T element);
}
