/*
 * Key-value store for in-memory objects. put and putValue are default aliases that delegate to
 * set, so implementations only need to provide set.
 */
package com.iqiyi.acg.api;

public interface IMemory {
    /**
     * 根据key查询之前保存的内存对象，不存在则返回null
     */
    <T> T get(String key);

    /**
     * 保存对象到内存中
     */
    <T> void set(String key, T object);

    /**
     * 清除对应的key
     */
    void remove(String key);

    void clear();

    default <T> void put(String key, T object) {
        set(key, object);
    }

    default <T> void putValue(String key, T object) {
        set(key, object);
    }
}
