/*
 * Fetches filter resources and their categories from the server through one requester, and
 * resolves each filter to a local zip file in the filter directory, downloading it when it is not
 * already there. The calls without a subtype are shortcuts that pass the "legacyFilter" subtype.
 * Server failures arrive as a code and message. Thrown errors are turned into a code from the
 * exception's class name. Bulk loading downloads every listed filter on a worker thread and
 * delivers the outcome on the main looper. On success it also replaces the shared musesFilters
 * list.
 */
package com.iqiyi.muses.resource

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.iqiyi.passportsdk.model.AppContextHolder
import com.iqiyi.muses.data.remote.download.DefaultDownloadCallback
import com.iqiyi.muses.data.remote.download.DownloadCallback
import com.iqiyi.muses.data.remote.download.download
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.entity.MusesFilter
import com.iqiyi.muses.resource.filter.http.FilterRequester
import com.iqiyi.muses.resource.utils.MusesCallback
import com.iqiyi.muses.resource.utils.ResourceLog
import com.iqiyi.muses.resource.utils.getCachedFileName
import com.iqiyi.muses.resource.utils.loadResourceSync
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.AsyncLauncher
import com.iqiyi.muses.utils.ext.child
import java.io.File
import kotlin.concurrent.thread

/**
 * MUSES 内部滤镜资源管理类
 */
internal object MusesFilterManager {

    /**
     * Log tag used by the download callback adapter for every completion, abort and error line.
     */
    private const val TAG = "MusesFilterManager"

    /**
     * All category and list requests in this object go through this single requester instance.
     */
    private val requester = FilterRequester()

    /**
     * Cleared and refilled only when the bulk load with a subtype succeeds. That success runs
     * inside a main-looper post, so the list is rewritten on the main thread.
     */
    val musesFilters = mutableListOf<MusesFilter>()

    /**
     * Starts a legacy bulk load with no callback. Its only visible effect is the download of the
     * filters and the refresh of musesFilters.
     */
    fun init(appContext: Context) {
        loadAllFilters(appContext, null)
    }

    @Deprecated(
        message = "请使用带有 MusesFilter.SubType 参数的实现",
        replaceWith = ReplaceWith(
            "getAllFilterList(MusesFilter.SubType.LEGACY_FILTER, callback)",
            "com.iqiyi.muses.resource.MusesFilterManager.getAllFilterList",
            "com.iqiyi.muses.resource.entity.MusesFilter"
        )
    )
    fun getAllFilterList(callback: MusesCallback<MusesResPagedList<MusesFilter>>) {
        // Delegates with the "legacyFilter" subtype, so it gives the same result as calling the
        // subtype version with that string.
        getAllFilterList("legacyFilter", callback)
    }

    /**
     * 接口类型为 filter 的所有分类
     */
    fun getCategories(callback: MusesCallback<MusesResCategoryList>) {
        getCategories("legacyFilter", callback)
    }

    @Deprecated(
        level = DeprecationLevel.ERROR,
        message = "中台始终返回所有分类下的滤镜，请使用 getAllFilterList 避免歧义",
        replaceWith = ReplaceWith("getAllFilterList(callback)")
    )
    /**
     * Uses the requester call that takes no subtype. Thrown errors are reported with the
     * exception's simple class name as the code.
     */
    fun getFilterList(
        categoryId: Long,
        from: Int,
        size: Int,
        callback: MusesCallback<MusesResPagedList<MusesFilter>>
    ) {
        requester.getList(categoryId, from, size) {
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

    @Deprecated(
        message = "请使用带有 MusesFilter.SubType 参数的实现",
        replaceWith = ReplaceWith(
            "loadAllFilters(appContext, MusesFilter.SubType.LEGACY_FILTER, callback)",
            "com.iqiyi.muses.resource.MusesFilterManager.loadAllFilters",
            "com.iqiyi.muses.resource.entity.MusesFilter"
        )
    )
    fun loadAllFilters(
        appContext: Context,
        callback: MusesCallback<List<MusesFilter>>?
    ) {
        loadAllFilters(appContext, "legacyFilter", callback)
    }

    @Deprecated(
        level = DeprecationLevel.ERROR,
        message = "请使用带有 MusesFilter 参数的实现",
        replaceWith = ReplaceWith("loadFilter(context, filter, callback)")
    )
    /**
     * The cache key here is the raw filterName with no ".zip" suffix. It therefore does not match
     * files stored by the MusesFilter overload.
     */
    fun loadFilter(
        context: Context,
        filterName: String,
        filterUrl: String,
        callback: DownloadCallback
    ) {
        val localDir = getFilterDir(context)
        val localFile = localDir.child(filterName)
        if (localFile.exists()) {
            callback.onComplete(localFile)
        } else {
            localFile.download(
                context,
                filterUrl,
                callback = callback
            )
        }
    }

    fun getCategories(
        subType: String,
        callback: MusesCallback<MusesResCategoryList>
    ) {
        // Server-side failures pass through with their own code and message. Thrown errors use the
        // exception's simple class name as the code.
        requester.getCategories(subType) {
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

    fun loadFilterList(
        context: Context,
        subType: String,
        categoryId: Long,
        from: Int,
        size: Int,
        callback: MusesCallback<MusesResPagedList<MusesFilter>>
    ) {
        requester.getListByCategory(subType, categoryId, from, size) {
            onSuccess {
                // A success response without a list is reported as a failure with code "-1", and
                // nothing is downloaded.
                val list = it.data?.list
                if (list == null) {
                    callback.onFailure("-1", "data list is null")
                    return@onSuccess
                }
                // Downloads run on a new thread so the request callback is not held while every
                // filter is fetched.
                thread {
                    // Download every filter in turn, stopping at the first failure
                    val result = AsyncLauncher.launch<List<MusesFilter>> { latch ->
                        var shouldStop = false
                        for (filter in list) {
                            if (shouldStop) {
                                break
                            }
                            // Each filter is stored in the filter directory with a "zip"
                            // extension. Only a failure handler is supplied, so a successful
                            // download moves straight on to the next filter.
                            loadResourceSync(
                                context = context,
                                data = filter,
                                dir = getFilterDir(context),
                                extension = "zip",
                                callback = downloadCallback(
                                    onFailure = { th ->
                                        latch.resumeWithException(th)
                                        shouldStop = true
                                    }
                                )
                            )
                        }
                        // Runs after the loop, whether or not a failure was already recorded on
                        // the latch.
                        latch.resume(list)
                    }
                    Handler(Looper.getMainLooper()).post {
                        if (result.isSuccess()) {
                            // Hands back the whole paged response, not the filter list captured by
                            // the launcher.
                            callback.onSuccess(it.data)
                        } else {
                            val ex = result.exception
                            // Here the code is the fully qualified exception class name, not the
                            // simple name used elsewhere. If no exception is available, the code
                            // is an empty string.
                            callback.onFailure(ex?.javaClass?.name ?: "", ex?.message)
                        }
                    }
                }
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
     * Turns download events into the two optional lambdas. An abort becomes a RuntimeException
     * naming the file, so callers see aborts and errors through the same failure path.
     */
    private fun downloadCallback(
        onSuccess: ((File) -> Unit)? = null,
        onFailure: ((Throwable) -> Unit)? = null
    ) = object : DefaultDownloadCallback() {

        override fun onComplete(file: File) {
            ResourceLog.logInfo(TAG, "onComplete, $file")
            onSuccess?.invoke(file)
        }

        override fun onAbort(file: File) {
            ResourceLog.logError(TAG, "onAbort, $file")
            onFailure?.invoke(RuntimeException("$file abort!"))
        }

        override fun onError(file: File, exception: Throwable) {
            ResourceLog.logError(TAG, "onError, $file, ${exception.message}")
            onFailure?.invoke(exception)
        }
    }

    fun getAllFilterList(
        subType: String,
        callback: MusesCallback<MusesResPagedList<MusesFilter>>
    ) {
        // Category 0 with from 0 and size 1000 asks for one page of up to 1000 filters. This call
        // only lists the filters and downloads nothing.
        requester.getListByCategory(subType, 0, 0, 1000) {
            onSuccess {
                // Local paths are filled in only when the holder has an application context.
                // Otherwise the filters are returned without them.
                it.data?.list?.forEach { filter ->
                    AppContextHolder.appContext?.let { context ->
                        filter.fillLocalPath(context)
                    }
                }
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

    fun loadAllFilters(
        appContext: Context,
        subType: String,
        callback: MusesCallback<List<MusesFilter>>?
    ) {
        // Asks for category 0 from 1 with size 1000. Every listed filter is downloaded before the
        // callback below runs.
        loadFilterList(
            appContext,
            subType,
            categoryId = 0,
            from = 1,
            size = 1000,
            callback = object : MusesCallback<MusesResPagedList<MusesFilter>> {
                override fun onFailure(code: String, msg: String?) {
                    callback?.onFailure(code, msg)
                }

                override fun onSuccess(data: MusesResPagedList<MusesFilter>?) {
                    val list = data?.list
                    if (list == null) {
                        callback?.onFailure("-1", "data list is null")
                        return
                    }
                    // The same copied list is placed in musesFilters and passed to the caller.
                    // Because the caller gets the copy, later changes to the response list do not
                    // affect either one.
                    val filters = list.toMutableList()
                    musesFilters.clear()
                    musesFilters.addAll(filters)
                    callback?.onSuccess(filters)
                }
            })
    }

    fun loadFilter(
        context: Context,
        filter: MusesFilter,
        callback: DownloadCallback
    ) {
        // The load statistic is sent before any checks, so it is recorded even when the URL or the
        // cached name is missing.
        MusesStats.resStats.sendOnLoad(ResType.FILTER, filter.filterId.toString())

        val localDir = getFilterDir(context)
        val filterUrl = filter.filterOutUrl
        if (filterUrl == null) {
            // A missing URL is reported through onError, with the filter directory standing as the
            // file argument.
            callback.onError(localDir, NullPointerException("filter url is null"))
        } else {
            val filterName = filter.getCachedFileName()
            if (filterName == null) {
                callback.onError(localDir, NullPointerException("filter name is null"))
            } else {
                // The file name is the cached name plus ".zip", the same extension used by the
                // bulk download. For example, a cached name of "abc" resolves to "abc.zip".
                val localFile = localDir.child("$filterName.zip")
                if (localFile.exists()) {
                    // Only the file's existence is checked. Any existing file is returned at once,
                    // without checking its contents.
                    callback.onComplete(localFile)
                } else {
                    localFile.download(context, filterUrl, callback = callback)
                }
            }
        }
    }

}
