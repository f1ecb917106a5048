package org.velreren.basecard.common.objpools;

/**
 * A pool of at most a fixed number of instances, for reuse instead of allocation. acquire gives
 * null when the pool is empty; release refuses an instance that the pool holds already or when it
 * is full.
 */
public class SimplePool<T> {

    private final Object[] mPool;
    private int mPoolSize;

    public SimplePool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        mPool = new Object[maxPoolSize];
    }

    @SuppressWarnings("unchecked")
    public T acquire() {
        if (mPoolSize > 0) {
            int lastIndex = mPoolSize - 1;
            T instance = (T) mPool[lastIndex];
            mPool[lastIndex] = null;
            mPoolSize--;
            return instance;
        }
        return null;
    }

    public boolean release(T instance) {
        if (instance == null || isPoolFull() || isInPool(instance)) {
            return false;
        }
        mPool[mPoolSize++] = instance;
        return true;
    }

    public boolean isPoolFull() {
        return mPoolSize >= mPool.length;
    }

    public int getPoolSize() {
        return mPoolSize;
    }

    public int getMaxPoolSize() {
        return mPool.length;
    }

    public void clear() {
        for (int i = 0; i < mPoolSize; i++) {
            mPool[i] = null;
        }
        mPoolSize = 0;
    }

    private boolean isInPool(T instance) {
        for (int i = 0; i < mPoolSize; i++) {
            if (mPool[i] == instance) {
                return true;
            }
        }
        return false;
    }
}
