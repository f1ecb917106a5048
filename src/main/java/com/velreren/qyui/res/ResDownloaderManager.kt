/*
 * Keeps an in-memory cache of resources keyed by id and runs at most one tracked downloader per
 * id, queuing request callbacks until a result arrives. request answers from the cache when it
 * can; otherwise it parks the callback in downloaderCallBacks and starts or replaces a
 * ResDownloader. When that downloader reports, the result is posted to the main thread, where
 * onCallbacks drains and invokes every queued callback for the id. putCache only accepts non-null
 * values newer than the cached entry, and request, getCache(res) and putCache all lock on the
 * manager.
 */
package com.velreren.qyui.res

import android.os.Handler
import android.os.Looper
import com.velreren.qyui.util.RequestCallBack
import com.velreren.qyui.util.TaskPoster
import com.velreren.qyui.util.dispatch.ExecutorHolder
import com.norvabex.unionsdk.util.LogUtils2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ResDownloaderManager<V> : IResCache<V> {
    val downloads: ConcurrentHashMap<String, ResDownloader<V>> = ConcurrentHashMap()
    private val downloaderCallBacks = ConcurrentHashMap<String, CopyOnWriteArrayList<RequestCallBack<V>>>()
    private val cacheInternal = ConcurrentHashMap<String, Res<V>>()

    /**
     * The completion callback removes the id from downloads at once on the reporting thread, while
     * the queued callbacks run later on the main thread.
     */
    private fun createNewResDownloader(res: Res<V>): ResDownloader<V> {
        return ResDownloader(res, object : RequestCallBack<V> {
            override fun onResult(exception: Exception?, t: V?) {
                uiHandler.post { onCallbacks(exception, t, res) }
                downloads.remove(res.id)
            }
        }, this)
    }

    @Synchronized
    override fun getCache(res: Res<V>): Res<V>? {
        return cacheInternal[res.id]
    }

    fun onCallbacks(exception: Exception?, t: V?, res: Res<V>) {
        // The list is detached under the lock, so a callback registered afterwards goes into a
        // fresh list for the next result instead of being fired twice or dropped.
        val callBacks = synchronized(this) { downloaderCallBacks.remove(res.id) }
        callBacks?.let {
            for (callBack in it) {
                callBack.onResult(exception, t)
            }
        }
        callBacks?.clear()
    }

    @Synchronized
    override fun putCache(res: Res<V>, v: V?): V? {
        if (v != null) {
            res.result = v
            val cache = cacheInternal[res.id]
            // If the cached entry's version is equal or higher, the old entry stays and null is
            // returned, although res.result has already been set to v.
            if (cache == null || cache.resVersion < res.resVersion) {
                cacheInternal[res.id] = res
                return v
            }
        }
        return null
    }

    override fun removeCache(res: Res<V>): V? {
        return cacheInternal.remove(res.id)?.result
    }

    @Synchronized
    fun request(res: Res<V>, callBack: RequestCallBack<V>?) {
        val cache = cacheInternal[res.id]

        callBack?.let {
            if (cache != null) {
                callBack.onResult(null, cache.result)
                LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "hint cache", cache)
                // A cache hit also flushes, with the cached result, any callbacks still queued for
                // this id.
                onCallbacks(null, cache.result, res)
            } else {
                var callbacks = downloaderCallBacks[res.id]
                if (callbacks == null) {
                    callbacks = CopyOnWriteArrayList()
                    downloaderCallBacks[res.id] = callbacks
                }
                callbacks.add(it)
            }
        }

        // Download only when nothing is cached or the cached version is older
        if (cache == null || cache.resVersion < res.resVersion) {
            // When the cached entry is older, the caller has already received that cached result
            // above, and a download still runs to refresh the cache.
            downloads[res.id].let { downloader ->
                if (downloader != null) {
                    // An in-flight download is cancelled and replaced only when this request asks
                    // for a strictly higher version; otherwise the running download keeps serving
                    // the queued callbacks.
                    if (res.resVersion > downloader.res.resVersion) {
                        downloader.cancel()
                        val newDownloader = createNewResDownloader(res)
                        downloads[res.id] = newDownloader
                        newDownloader.start()
                        LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "start download ", res)
                    }
                } else {
                    val newDownloader = createNewResDownloader(res)
                    downloads[res.id] = newDownloader
                    newDownloader.start()
                    LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "start download ", res)
                }
            }
        }

    }

    fun getCache(id: String): Res<V>? {
        return cacheInternal[id]
    }


    companion object {
        var uiHandler: Handler = Handler(Looper.getMainLooper())
            private set

        /**
         * This property is nullable, so callers of taskPoster must handle a missing poster.
         */
        var workerHandler: TaskPoster? = ExecutorHolder.getCustomTaskPoster("ResDownloaderManager")
            private set

        /**
         * The worker that downloads and parses resources.
         */
        fun taskPoster(): TaskPoster? = workerHandler

        const val TAG = "ResDownloaderManager"
        const val CARD_FRAMEWORK_TAG = "CARD_FRAMEWORK"
    }
}
