/*
 * Serves short-video resources to callers: category lists, paged lists, lookups by id, and
 * downloads. Every query goes through one shared ShortVideoRequester and maps its three outcomes
 * onto a MusesCallback. Server failures pass on their code and message, while thrown errors pass
 * on the exception's simple class name and message. Listed items get a local path in the
 * short-video cache directory before the callback runs, and downloads use that same directory.
 */
package com.iqiyi.muses.resource

import android.content.Context
import com.iqiyi.muses.data.remote.download.DownloadCallback
import com.iqiyi.muses.resource.data.entity.BatchList
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.dirs.MusesCacheDirs
import com.iqiyi.muses.resource.shortvideo.MusesShortVideo
import com.iqiyi.muses.resource.shortvideo.http.ShortVideoRequester
import com.iqiyi.muses.resource.utils.MusesCallback
import com.iqiyi.muses.resource.utils.fillLocalPath
import com.iqiyi.muses.resource.utils.getCachedFileName
import com.iqiyi.muses.resource.utils.loadResource
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType

object MusesShortVideoManager {
    private const val TAG = "MusesShortVideoManager"

    /**
     * One requester instance serves every call made on this object.
     */
    private val requester = ShortVideoRequester()

    fun getCategories(subType: String, callback: MusesCallback<MusesResCategoryList>) {
        requester.getCategoryList(subType) {
            onSuccess {
                callback.onSuccess(it.data)
            }
            onFailure {
                callback.onFailure(it.code, it.msg)
            }
            onError {
                // A thrown error has no server code, so the exception's simple class name is
                // passed as the failure code.
                callback.onFailure(it.javaClass.simpleName, it.message)
            }
        }
    }

    fun getList(
        context: Context,
        subType: String,
        categoryId: Long,
        from: Int,
        size: Int,
        callback: MusesCallback<MusesResPagedList<MusesShortVideo>>
    ) {
        requester.getList(subType, categoryId, from, size) {
            onSuccess {
                val batchList = it.data
                // A null body or null list skips path filling, and the callback still receives the
                // possibly null result.
                batchList?.list?.let { list ->
                    fillLocalPath(list, context)
                }
                callback.onSuccess(batchList)
            }
            onFailure {
                callback.onFailure(it.code, it.msg)
            }
            onError {
                callback.onFailure(it.javaClass.simpleName, it.message)
            }
        }
    }

    fun getBatch(
        context: Context,
        itemIds: List<Int>,
        callback: MusesCallback<BatchList<MusesShortVideo>>
    ) {
        requester.getListByIds(itemIds) {
            onSuccess {
                val batchList = it.data
                // Items from an id lookup get the same path filling as getList, so both kinds of
                // result carry local paths.
                batchList?.list?.let { list ->
                    fillLocalPath(list, context)
                }
                callback.onSuccess(batchList)
            }
            onFailure {
                callback.onFailure(it.code, it.msg)
            }
            onError {
                callback.onFailure(it.javaClass.simpleName, it.message)
            }
        }
    }

    fun loadResource(context: Context, res: MusesShortVideo, callback: DownloadCallback) {
        // Only the canvas subtype is reported to stats, as a CANVAS load keyed by resId, and the
        // download still runs for every subtype.
        if (res.getMaterialSubtype() == "shortVideoCanvas") {
            // Report the canvas resource load
            MusesStats.resStats.sendOnLoad(ResType.CANVAS, res.resId.toString())
        }
        // This calls the imported utility loadResource, not this method, passing the short-video
        // cache directory and the item's file type.
        loadResource(context, res, MusesCacheDirs.shortVideoCacheDir(context), res.getFileType(), callback)
    }

    private fun fillLocalPath(list: List<MusesShortVideo>, context: Context) {
        list.forEach { item ->
            item.getCachedFileName()?.let { fileName ->
                item.fillLocalPath(MusesCacheDirs.shortVideoCacheDir(context), fileName, item.getFileType())
            }
        }
    }
}
