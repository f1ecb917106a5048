/*
 * Looks up camera items and their categories through a shared requester, and downloads each item
 * with its audio, filter and AI resources into local cache directories. The query methods turn
 * requester outcomes into MusesCallback calls. Success passes the response data, after local paths
 * are filled for any items in it. A failure passes the server code and message, and an error
 * passes the exception's class simple name and message. Loading an item runs its downloads one
 * after another on MusesResourceExecutor and reports one combined progress value from 0 to 100.
 * The final result or exception is posted back through MusesRequester.mainHandler.
 */
package com.iqiyi.muses.resource

import android.content.Context
import com.iqiyi.muses.data.remote.download.DownloadCallback
import com.iqiyi.muses.data.remote.download.download
import com.iqiyi.muses.data.remote.requester.MusesRequester
import com.iqiyi.muses.resource.cameraitem.http.CameraItemRequester
import com.iqiyi.muses.resource.dirs.MusesCacheDirs
import com.iqiyi.muses.resource.data.entity.MusesCacheData
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.effect.config.AlgorithmConfig
import com.iqiyi.muses.resource.effect.config.MusesCameraItem
import com.iqiyi.muses.resource.utils.MusesCallback
import com.iqiyi.muses.resource.utils.MusesResourceExecutor
import com.iqiyi.muses.resource.utils.ResourceLog
import com.iqiyi.muses.resource.utils.downloadExtraModels
import com.iqiyi.muses.resource.utils.downloadLocalAiResFiles
import com.iqiyi.muses.resource.utils.downloadSoLibs
import com.iqiyi.muses.resource.utils.fillAiResLocalPath
import com.iqiyi.muses.resource.utils.fillLocalPath
import com.iqiyi.muses.resource.utils.getCachedFileName
import com.iqiyi.muses.resource.utils.parseAiConfig
import com.iqiyi.muses.resource.utils.syncLoadResource
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.AsyncLauncher
import com.iqiyi.muses.utils.FileNameUtils
import com.iqiyi.muses.utils.ext.child
import java.io.File

object MusesCameraItemManager {
    /**
     * Extension used for the item, filter and AI zip cache files; audio uses its own audioFileType
     * instead.
     */
    private const val EXTENSION = "zip"
    private const val TAG = "MusesCameraItemManager"
    /**
     * One requester instance is shared by every query method of this singleton.
     */
    private val requester = CameraItemRequester()


    /**
     * Skips items whose getCachedFileName() is null, so their local paths stay unset; a null list
     * does nothing.
     */
    private fun fillLocalPath(
        resources: MusesResPagedList<MusesCameraItem>,
        context: Context
    ) {
        resources.list?.forEach { item ->
            item.getCachedFileName()?.let {
                item.fillLocalPath(
                    MusesCacheDirs.cameraItemCacheDir(context), it, EXTENSION
                )
                // Called only for items that have a cached file name, so AI resource paths stay
                // unset for the others.
                item.fillAiResLocalPath(MusesCacheDirs.cameraItemCacheDir(context), EXTENSION)
            }
        }
    }

    /**
     * 获取道具分类
     */
    fun getCategories(callback: MusesCallback<MusesResCategoryList>) {
        requester.getCategories(null) {
            onSuccess {
                callback.onSuccess(it.data)
            }
            onFailure {
                callback.onFailure(it.code, it.msg)
            }
            // Thrown errors have no server code, so the exception class simple name stands in as
            // the failure code.
            onError {
                callback.onFailure(
                    it.javaClass.simpleName,
                    it.message
                )
            }
        }
    }

    /**
     * 批量获取道具
     */
    fun getItemBatch(
        context: Context,
        itemIds: List<Int>,
        callback: MusesCallback<MusesResPagedList<MusesCameraItem>>
    ) {
        requester.getListByIds(itemIds) {
            onSuccess { response ->
                val data = response.data
                // Paths are filled before the callback so the receiver sees cache locations; a
                // null payload is still passed on as null.
                data?.let { fillLocalPath(it, context) }
                callback.onSuccess(data)
            }
            onFailure {
                callback.onFailure(it.code, it.msg)
            }
            onError {
                callback.onFailure(
                    it.javaClass.simpleName,
                    it.message
                )
            }
        }
    }

    /**
     * 获取道具列表
     */
    fun getItemList(
        context: Context,
        categoryId: Long,
        from: Int,
        size: Int,
        callback: MusesCallback<MusesResPagedList<MusesCameraItem>>
    ) {
        requester.getList(categoryId, from, size) {
            onSuccess { response ->
                val data = response.data
                // Works the same way as getItemBatch, only paged by from and size within
                // categoryId.
                data?.let { fillLocalPath(it, context) }
                callback.onSuccess(data)
            }
            onFailure {
                callback.onFailure(it.code, it.msg)
            }
            onError {
                callback.onFailure(
                    it.javaClass.simpleName,
                    it.message
                )
            }
        }
    }

    /**
     * 获取最新道具
     */
    fun getLatestItem(context: Context, callback: MusesCallback<MusesCameraItem>) {
        requester.getLatestItem {
            onSuccess { response ->
                val data = response.data
                // Unlike the list methods, the file name comes from itemUrl. If the URL or the
                // derived name is null, neither path is filled, but the item is still delivered.
                data?.itemUrl
                    ?.let { url -> FileNameUtils.fromUrl(url) }
                    ?.let { filename ->
                        data?.let { item ->
                            item.fillLocalPath(
                                MusesCacheDirs.cameraItemCacheDir(context),
                                filename,
                                EXTENSION
                            )
                            item.fillAiResLocalPath(
                                MusesCacheDirs.cameraItemCacheDir(context),
                                extension = EXTENSION
                            )
                        }
                    }
                callback.onSuccess(data)
            }
            onFailure {
                callback.onFailure(it.code, it.msg)
            }
            onError {
                callback.onFailure(
                    it.javaClass.simpleName,
                    it.message
                )
            }
        }
    }

    /**
     * 音频等数据为null或者空判断
     */
    fun MusesCacheData?.isNullOrInvalid(): Boolean {
        // A resUrl that is null, empty or only whitespace, such as "  ", counts as invalid, and so
        // does a null receiver.
        return this == null || this.resUrl.isNullOrBlank()
    }

    /**
     * @param itemUrl 道具下载地址
     * @deprecated itemUrl 使用 MusesCameraItem 参数替代
     */
    @Deprecated("itemUrl \u4f7f\u7528 MusesCameraItem \u53c2\u6570\u66ff\u4ee3")
    fun loadCameraItem(context: Context, itemUrl: String, callback: DownloadCallback) {
        // The cache file is named from the URL alone. If a file already exists there it is
        // returned at once; otherwise it is downloaded to that path.
        val filename = FileNameUtils.fromUrl(itemUrl)
        val target = MusesCacheDirs.cameraItemCacheDir(context).child(filename)
        if (target.exists()) {
            callback.onComplete(target)
            return
        }
        target.download(context, itemUrl, callback = callback)
    }

    /**
     * Stats are sent on the caller's thread before any download work is queued.
     */
    fun loadCameraItem(context: Context, cameraItem: MusesCameraItem, callback: DownloadCallback) {
        MusesStats.resStats.sendOnLoad(
            ResType.CAMERA_ITEM,
            cameraItem.itemId.toString()
        )
        // The body blocks on each syncLoadResource call, so it runs on the executor rather than
        // the caller's thread.
        MusesResourceExecutor.submit {
            val result = kotlin.runCatching {
                // Counts steps: the item itself is one, plus audio and filter if valid, plus one
                // for all AI zips together. With item, audio and AI present the count is 3, so
                // each step covers about 33.3 of 100.
                var pendingDownloadCount = 1
                if (!cameraItem.filterInfo.isNullOrInvalid()) {
                    pendingDownloadCount++
                }
                if (!cameraItem.audioInfo.isNullOrInvalid()) {
                    pendingDownloadCount++
                }
                val aiResCount = if (cameraItem.aiZipUrlList.isNullOrEmpty()) 0 else 1
                pendingDownloadCount += aiResCount
                // current holds the last combined progress reported, and later steps use it as
                // their starting offset.
                var current = 0F

                // 下载道具
                val itemResult = syncLoadResource(
                    context,
                    cameraItem,
                    MusesCacheDirs.cameraItemCacheDir(context),
                    EXTENSION
                ) { progress ->
                    val realProgress = progress / pendingDownloadCount
                    // Example: at 50% with 3 steps the first step reports 50 / 3 ≈ 16.7.
                    current = realProgress
                    callback.onDownloading(realProgress)
                }
                // error() throws IllegalStateException, which runCatching catches and which ends
                // up in callback.onError.
                if (itemResult.isSuccess().not()) {
                    error("Check failed.")
                }
                // The item path is read again in onComplete, so a null one must fail here.
                checkNotNull(itemResult.data)
                ResourceLog.logInfo(TAG, "loadCameraItem, step item, $current")
                // progress reached before the current step starts
                var stepLoadedSize = current

                // 音乐
                cameraItem.audioInfo
                    ?.takeIf { it.isNullOrInvalid().not() }
                    ?.let {
                        // Audio goes to its own cache directory and keeps its declared file type
                        // as the extension.
                        val audioResult = syncLoadResource(
                            context,
                            it,
                            MusesCacheDirs.audioCacheDir(context),
                            it.audioFileType
                        ) {
                            // Example: with 3 steps and a base of 33.3, audio at 50% reports 16.7
                            // + 33.3 = 50.
                            val realProgress = (it / pendingDownloadCount) + stepLoadedSize
                            current = realProgress
                            callback.onDownloading(realProgress)
                        }
                        if (audioResult.isSuccess().not()) {
                            error("Check failed.")
                        }
                        // The audio's local path is set only after its download succeeds.
                        it.fillLocalPath(context)
                    }
                ResourceLog.logInfo(TAG, "loadCameraItem, step audio, $current")
                // Runs even when audio was skipped; then current is unchanged and the next step
                // starts from the same offset.
                stepLoadedSize = current

                // 滤镜
                cameraItem.filterInfo
                    ?.takeIf { it.isNullOrInvalid().not() }
                    ?.let {
                        // Filter packages go to filterFilesDir with the zip extension.
                        val filterResult = syncLoadResource(
                            context,
                            it,
                            MusesCacheDirs.filterFilesDir(context),
                            EXTENSION
                        ) {
                            val realProgress = (it / pendingDownloadCount) + stepLoadedSize
                            current = realProgress
                            callback.onDownloading(realProgress)
                        }
                        if (filterResult.isSuccess().not()) {
                            error("Check failed.")
                        }
                        it.fillLocalPath(context)
                    }
                stepLoadedSize = current
                // AI zips are fetched only when a list is present and either aiConfigJson is null
                // or aiZipLocalPathList is null or empty. Otherwise the existing config and paths
                // are reused.
                cameraItem.aiZipUrlList?.let { resArray ->
                    if (cameraItem.aiConfigJson == null || cameraItem.aiZipLocalPathList.isNullOrEmpty()) {
                        // Zips download one at a time; the first failure ends the whole load.
                        resArray.forEachIndexed { index, url ->
                            val aiZipFilePath = syncLoadResource(
                                context,
                                url,
                                MusesCacheDirs.cameraItemCacheDir(context),
                                EXTENSION
                            ) {
                                // Splits the AI step evenly among the zips. Example: 2 zips, 3
                                // steps, base 66.7, second zip at 50% gives (100 + 50) / 2 / 3 +
                                // 66.7 = 91.7.
                                val realProgress =
                                    ((index * 100) + it) / cameraItem.aiZipUrlList!!.size / pendingDownloadCount + stepLoadedSize
                                current = realProgress
                                callback.onDownloading(realProgress)
                            }
                            // Success also requires the returned path to point to an existing
                            // file.
                            if (aiZipFilePath.isSuccess() && aiZipFilePath.data?.let { File(it) }
                                    ?.exists() == true) {
                                // Turns the parseAiConfig callback into a result through the
                                // latch: failure resumes with a RuntimeException carrying msg, and
                                // success resumes with the parsed config.
                                val aiConfigResult = AsyncLauncher.launch { latch: AsyncLauncher.AsyncLatch<AlgorithmConfig> ->
                                    parseAiConfig(
                                        aiZipFilePath.data!!,
                                        object : MusesCallback<AlgorithmConfig> {
                                            override fun onFailure(code: String, msg: String?) {
                                                latch.resumeWithException(RuntimeException(msg))
                                            }

                                            override fun onSuccess(data: AlgorithmConfig?) {
                                                latch.resume(data!!)
                                            }
                                        }
                                    )
                                }
                                // Each zip overwrites this field, so after the loop it holds the
                                // string form of the last zip's config.
                                cameraItem.aiConfigJson = aiConfigResult.data.toString()
                                // Native libraries, extra models and local AI files named in the
                                // parsed config must each report true; any false aborts.
                                if (downloadSoLibs(aiConfigResult.data).not()) {
                                    error("Check failed.")
                                }
                                if (downloadExtraModels(aiConfigResult.data).not()) {
                                    error("Check failed.")
                                }
                                // Local AI files are keyed by the item's resId.
                                if (downloadLocalAiResFiles(
                                        aiConfigResult.data,
                                        cameraItem.resId.toString()
                                    ).not()
                                ) {
                                    error("Check failed.")
                                }
                            } else {
                                // A failed download, or a reported path with no file, aborts the
                                // load.
                                error("Check failed.")
                            }
                        }
                    }
                }
                // Runs whether the AI zips were just downloaded or already present.
                cameraItem.fillAiResLocalPath(
                    MusesCacheDirs.cameraItemCacheDir(context),
                    extension = EXTENSION
                )
                // Progress is forced to 100 at the end, whatever the last step reported.
                current = 100.0f
                callback.onDownloading(current)
                ResourceLog.logInfo(TAG, "loadCameraItem, step filter, $current")
                // The item download result is what completion hands over, so the callback gets the
                // item file, not the audio, filter or AI files.
                return@runCatching itemResult
            }
            // Completion and errors are delivered through mainHandler. Any exception from any step
            // is reported along with the camera item cache directory.
            MusesRequester.mainHandler.post {
                result.onSuccess { callback.onComplete(it.data!!) }
                result.exceptionOrNull()?.let {
                    callback.onError(
                        MusesCacheDirs.cameraItemCacheDir(context), it
                    )
                }
            }
        }
    }
}
