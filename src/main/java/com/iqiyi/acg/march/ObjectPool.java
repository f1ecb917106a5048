package com.iqiyi.acg.march;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Reuses objects by key: get hands out a pooled one (inited with the key) or a new one, put resets
 * an object and keeps it for the next get with its key.
 */
abstract class ObjectPool<T extends ObjectPool.Resettable & ObjectPool.Initable<K>, K> {
    private static final int MAX_PER_KEY = 4;
    private final Map<K, ArrayDeque<T>> pool = new HashMap<>();
    private final Map<T, K> keys = new HashMap<>();

    interface Resettable {
        void reset();
    }

    interface Initable<K> {
        void init(K key);
    }

    protected abstract T newInstance(K key);

    synchronized T get(K key) {
        ArrayDeque<T> free = pool.get(key);
        T t = free == null ? null : free.poll();
        if (t == null) {
            t = newInstance(key);
        } else {
            t.init(key);
        }
        keys.put(t, key);
        return t;
    }

    synchronized void put(T t) {
        K key = keys.remove(t);
        t.reset();
        if (key == null) {
            return;
        }
        ArrayDeque<T> free = pool.get(key);
        if (free == null) {
            free = new ArrayDeque<>();
            pool.put(key, free);
        }
        if (free.size() < MAX_PER_KEY) {
            free.add(t);
        }
    }
}
