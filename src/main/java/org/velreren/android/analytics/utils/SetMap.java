/*
 * Maps each key to a HashSet of values, so one key can hold many distinct values. A set is created
 * on the first put for its key. get answers null or missing keys with an immutable empty set.
 * remove drops a key once its set empties, but removeValue leaves emptied sets in place. get,
 * entrySet and values hand out the live internal sets, so changes made through them reach the map.
 */
package org.velreren.android.analytics.utils;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 支持同一Key对应多个Value的Map
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class SetMap<K, V> {

    private HashMap<K, Set<V>> mContents;

    public SetMap() {
        // Default initial capacity is 5.
        this(5);
    }

    public SetMap(int capacity) {
        mContents = new HashMap<>(capacity);
    }

    public void clear() {
        mContents.clear();
    }

    public boolean containsKey(K key) {
        return mContents.containsKey(key);
    }

    public Iterable<Map.Entry<K, Set<V>>> entrySet() {
        return mContents.entrySet();
    }

    /**
     * 根据key获取所有的value
     *
     * @param key 关键字
     * @return 属于key所对应的所有value
     */
    @NonNull
    public Set<V> get(K key) {
        if (key == null) {
            return Collections.emptySet();
        }
        Set<V> ret = mContents.get(key);
        // A missing key returns Collections.emptySet(), which throws on add; use put to add
        // values.
        return ret == null ? Collections.emptySet() : ret;
    }

    /**
     * 新增一个元素到map中
     *
     * @param key   key
     * @param value 待新增的value
     * @return 仅当value以前没有定义过才返回true，否则返回false
     */
    public boolean put(K key, V value) {
        // Null keys or values are refused with false, and a value already present under the key
        // also gives false.
        if (key == null || value == null) {
            return false;
        }

        Set<V> set;
        if (mContents.containsKey(key)) {
            set = mContents.get(key);
        } else {
            set = new HashSet<>();
            mContents.put(key, set);
        }
        return set.add(value);
    }

    /**
     * 移除某个key对应的value
     *
     * @param key   关键字
     * @param value 待移除的value
     */
    public void remove(K key, V value) {
        // A missing key does nothing.
        if (containsKey(key)) {
            Set<V> valSet = mContents.get(key);
            valSet.remove(value);
            if (valSet.isEmpty()) {
                mContents.remove(key);
            }
        }
    }

    /**
     * 移除某个Key所在的所有Value
     *
     * @param key 待移除的关键字
     */
    public void removeKey(K key) {
        if (containsKey(key)) {
            mContents.remove(key);
        }
    }

    /**
     * 从所有key对应的集合中移除特定value
     *
     * @param value 待移除的value
     */
    public void removeValue(V value) {
        Collection<Set<V>> values = mContents.values();
        for (Set<V> set : values) {
            // Keys whose set becomes empty here are kept, so containsKey still returns true for
            // them.
            set.remove(value);
        }
    }

    /**
     * 获取所有value
     *
     * @return 所有value集合
     */
    public Collection<Set<V>> values() {
        return mContents.values();
    }

}
