/*
 * Static factory that builds a FinitePool from a manager and a size limit, and returns it as the
 * Pool interface.
 */
package com.velreren.danmaku.danmaku.model.objectpool;

/**
 * 对象池工厂
 */
public class PoolFactory2 {

    /**
     * Creates a {@link FinitePool}.
     */
    public static <T extends Poolable<T>> Pool<T> createFinitePool(
            final PoolableManager<T> manager, final int max) {
        return new FinitePool<T>(manager, max);
    }
}
