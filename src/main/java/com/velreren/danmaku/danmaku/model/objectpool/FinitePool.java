package com.velreren.danmaku.danmaku.model.objectpool;

/**
 * A pool that keeps at most limit objects, chained through their next element; an object
 * released twice is kept once.
 */
class FinitePool<T extends Poolable<T>> implements Pool<T> {
    private final PoolableManager<T> manager;
    private final int limit;
    private T root;
    private int size;

    FinitePool(PoolableManager<T> manager, int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("The pool limit must be > 0");
        }
        this.manager = manager;
        this.limit = limit;
    }

    @Override
    public T acquire() {
        T element;
        if (root != null) {
            element = root;
            root = element.getNextPoolable();
            size--;
        } else {
            element = manager.newInstance();
        }
        if (element != null) {
            element.setNextPoolable(null);
            element.setPooled(false);
            manager.onAcquired(element);
        }
        return element;
    }

    @Override
    public void release(T element) {
        if (element.isPooled()) {
            return;
        }
        if (size < limit) {
            size++;
            element.setNextPoolable(root);
            element.setPooled(true);
            root = element;
        }
        manager.onReleased(element);
    }
}
