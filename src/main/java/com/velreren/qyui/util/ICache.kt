package com.velreren.qyui.util

/**
 * A keyed cache; every call may give null when the key is absent.
 */
interface ICache<K, V> {
    fun get(key: K): V?

    fun putCache(key: K, value: V): V?

    fun removeCache(key: K): V?

    fun clear()
}
