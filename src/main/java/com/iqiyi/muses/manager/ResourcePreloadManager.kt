/*
 * Counts preload requests per path so NleProxy.preloadResource runs only for the first one, and
 * NleProxy.setResourceDir runs only when the count falls to one or below on clear. All three
 * methods use the same map under one lock. Null or empty paths are ignored by preload and clear
 * and reported as preloaded.
 */
package com.iqiyi.muses.manager

import com.iqiyi.muses.core.callback.ResultCallback
import com.iqiyi.muses.nle.NleProxy

object ResourcePreloadManager {

    /**
     * An empty array that serves only as a monitor guarding the counter map.
     */
    private val lock = ByteArray(0)
    private val preloadedResourcesCounter = LinkedHashMap<String, Int>()

    /**
     * 此处按 path 计数去重，避免重复调用引擎接口带来的 redundant load
     * 另外, clearPreloadedResource() 时只有计数归零才真正释放资源
     */
    fun preloadResource(path: String?, order: Int, decodeNow: Boolean, listener: ResultCallback) {
        if (path.isNullOrEmpty()) {
            return
        }

        synchronized(lock) {
            // A repeat request only increments the count and answers the listener with true at
            // once. The count was set before the first engine call returned, so this holds
            // whatever that call's outcome.
            if ((preloadedResourcesCounter[path] ?: 0) > 0) {
                preloadedResourcesCounter[path] = (preloadedResourcesCounter[path] ?: 0) + 1
                listener.onResult(true, path)
            } else {
                preloadedResourcesCounter[path] = 1
                NleProxy.preloadResource(path, order, decodeNow, listener)
            }
        }
    }

    /**
     * @see preloadResource
     */
    fun clearPreloadedResource(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }

        synchronized(lock) {
            val count = preloadedResourcesCounter[path] ?: 0
            // A count of 0 also takes this branch, so clearing a path that was never preloaded
            // still calls NleProxy.setResourceDir. Example: after two preloads the first clear
            // leaves a count of 1, and the second clear removes the entry and releases it.
            if (count <= 1) {
                preloadedResourcesCounter.remove(path)
                NleProxy.setResourceDir(path)
            } else {
                preloadedResourcesCounter[path] = (preloadedResourcesCounter[path] ?: 1) - 1
            }
        }
    }

    /**
     * 判断 path 是否已经 preload 过，path 为空时返回 true
     */
    fun hasPreloaded(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return true
        }
        synchronized(lock) {
            return (preloadedResourcesCounter[path] ?: 0) > 0
        }
    }

}
