package com.velreren.qyui.res

/**
 * 加载本地资源
 * @param id 资源id
 */
interface ICacheResLoader<V> {
    /**
     * 加载资源
     * @return 加载到的资源,可能为null
     */
    fun load(id: String, resVersion: String, res: Res<*>): V?
}
