package com.velreren.qyui.res

/**
 * In-memory cache of loaded resources, keyed by the resource id.
 */
interface IResCache<V> {
    fun getCache(res: Res<V>): Res<V>?

    fun putCache(res: Res<V>, v: V?): V?

    fun removeCache(res: Res<V>): V?
}
