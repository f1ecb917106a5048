/*
 * Serves transition resources, with one TransitionRequester making all network calls and a cache
 * directory holding downloaded files. Each request maps the requester's three outcomes onto a
 * MusesCallback. On success, the payload is returned after its list items get local paths in the
 * transition cache directory. A failure response passes on its code and message, and a thrown
 * error passes on the exception's simple class name and message. loadResource records a load
 * statistic and then starts the download into that same directory.
 */
package com.iqiyi.muses.resource

import android.content.Context
import com.iqiyi.muses.data.remote.download.DownloadCallback
import com.iqiyi.muses.resource.dirs.MusesCacheDirs
import com.iqiyi.muses.resource.data.entity.BatchList
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.transition.MusesTransition2
import com.iqiyi.muses.resource.transition.http.TransitionRequester
import com.iqiyi.muses.resource.utils.MusesCallback
import com.iqiyi.muses.resource.utils.fillLocalPath
import com.iqiyi.muses.resource.utils.getCachedFileName
import com.iqiyi.muses.resource.utils.loadResource
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType

object MusesTransitionManager {
    private val requester = TransitionRequester()

    /**
     * Both fillLocalPath and loadResource pass this suffix, so path lookup and download use the
     * same one.
     */
    private const val EXTENSION = "zip"

// 本地缓存

    private fun fillLocalPath(list: List<MusesTransition2>, context: Context) =
        list.forEach {
            val cachedFileName = it.getCachedFileName()
            // Items with no cached file name are skipped.
            if (cachedFileName != null) {
                it.fillLocalPath(MusesCacheDirs.transitionCacheDir(context), cachedFileName, EXTENSION)
            }
        }

// 网络请求

    fun getBatch(context: Context, itemIds: List<Int>, callback: MusesCallback<BatchList<MusesTransition2>>) {
        requester.getListByIds(itemIds) {
            onSuccess {
                val data = it.data
                // Paths are filled before the callback runs, so the caller gets items with local
                // paths already set; a null data or list skips this, and null is passed through.
                data?.list?.let { list -> fillLocalPath(list, context) }
                callback.onSuccess(data)
            }
            onFailure {
                callback.onFailure(it.code, it.msg)
            }
            onError {
                // A thrown error has no server code, so the exception's class name is used as the
                // code.
                callback.onFailure(it.javaClass.simpleName, it.message)
            }
        }
    }

    fun getCategories(subType: String, callback: MusesCallback<MusesResCategoryList>) {
        requester.getCategoryList(subType) {
            onSuccess {
                callback.onSuccess(it.data)
            }
            onFailure {
                callback.onFailure(it.code, it.msg)
            }
            onError {
                callback.onFailure(it.javaClass.simpleName, it.message)
            }
        }
    }

    /**
     * The paging values from and size go to the requester unchanged.
     */
    fun getList(context: Context, subType: String, categoryId: Long, from: Int, size: Int, callback: MusesCallback<MusesResPagedList<MusesTransition2>>) {
        requester.getList(subType, categoryId, from, size) {
            onSuccess {
                val data = it.data
                data?.list?.let { list -> fillLocalPath(list, context) }
                callback.onSuccess(data)
            }
            onFailure {
                callback.onFailure(it.code, it.msg)
            }
            onError {
                callback.onFailure(it.javaClass.simpleName, it.message)
            }
        }
    }

// 本地缓存

    fun loadResource(context: Context, res: MusesTransition2, callback: DownloadCallback) {
        // The statistic is sent before the download begins, so it is recorded whatever the
        // download's outcome.
        MusesStats.resStats.sendOnLoad(ResType.TRANSITION, res.resId.toString())
        loadResource(context, res, MusesCacheDirs.transitionCacheDir(context), EXTENSION, callback)
    }
}
