/*
 * Fetches dub lists and categories through one shared DubRequester, and downloads a dub's five
 * media files into the dub cache directory. Results from getBatch and getList pass through
 * fillDub, which records which media are already cached, so callers see local paths without
 * downloading. loadResource runs its downloads one after another on MusesResourceExecutor, adds up
 * progress in five equal shares, and posts the final success or error to the main handler. Every
 * request method reports failures to MusesCallback.onFailure the same way: server failures keep
 * their code and message, and thrown errors use the exception's simple class name as the code.
 */
package com.iqiyi.muses.resource

import android.content.Context
import com.iqiyi.muses.data.remote.download.DownloadCallback
import com.iqiyi.muses.data.remote.requester.MusesRequester
import com.iqiyi.muses.resource.dirs.MusesCacheDirs
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.dub.DubItem
import com.iqiyi.muses.resource.dub.http.DubRequester
import com.iqiyi.muses.resource.utils.MusesCallback
import com.iqiyi.muses.resource.utils.MusesResourceExecutor
import com.iqiyi.muses.resource.utils.getCachedFileName
import com.iqiyi.muses.resource.utils.ResourceLog.logInfo
import com.iqiyi.muses.resource.utils.syncLoadResource
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.ext.child

/**
 * 配音资源管理器。
 */
internal object MusesDubManager {

    /**
     * Log tag for the progress lines that loadResource writes after each step.
     */
    private const val TAG = "MusesDubManager"

    /**
     * A single requester instance serves getBatch, getCategories and getList, because this object
     * is a singleton.
     */
    private val requester = DubRequester()

    /**
     * Sets each item's localPath to the dub cache directory. For each media URL, it sets the
     * matching local path field to the cached file's absolute path if that file exists, or to null
     * if not. The file name comes from getCachedFileName with the URL and resId, plus .mp4 for the
     * video and record file, .mp3 for music and voice, and .png for the cover. The checks are
     * nested in the order sample video, record file, background music, human voice, cover, so a
     * null URL or a null cached name leaves every later field as it was.
     */
    private fun List<DubItem>.fillDub(context: Context) {
        forEach { dub ->
            dub.localPath = MusesCacheDirs.dubCacheDir(context).absolutePath

            // 填充试学路径。
            dub.sampleVideoUrl?.also { url ->
                url.getCachedFileName(dub.resId)?.also { fileName ->
                    val file = MusesCacheDirs.dubCacheDir(context).child("${fileName}.mp4")
                    // A path is only kept if the file exists now, so a cached file that has since
                    // been deleted resets the field to null.
                    dub.sampleVideoLocalPath = if (file.exists()) file.absolutePath else null

                    dub.recordFileUrl?.also { url ->
                        url.getCachedFileName(dub.resId)?.also { fileName ->
                            val file = MusesCacheDirs.dubCacheDir(context).child("${fileName}.mp4")
                            dub.recordFileLocalPath = if (file.exists()) file.absolutePath else null

                            dub.bgMusicUrl?.also { url ->
                                url.getCachedFileName(dub.resId)?.also { fileName ->
                                    val file = MusesCacheDirs.dubCacheDir(context).child("${fileName}.mp3")
                                    dub.bgMusicLocalPath = if (file.exists()) file.absolutePath else null

                                    dub.humanVoiceUrl?.also { url ->
                                        url.getCachedFileName(dub.resId)?.also { fileName ->
                                            val file = MusesCacheDirs.dubCacheDir(context).child("${fileName}.mp3")
                                            dub.humanVoiceLocalPath = if (file.exists()) file.absolutePath else null

                                            dub.coverUrl?.also { url ->
                                                url.getCachedFileName(dub.resId)?.also { fileName ->
                                                    val file = MusesCacheDirs.dubCacheDir(context).child("${fileName}.png")
                                                    dub.coverLocalPath = if (file.exists()) file.absolutePath else null
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches dubs by item id, fills their cached local paths, and then passes the page on. If the
     * response data or its list is null, fillDub is skipped and the callback still receives
     * onSuccess, possibly with null.
     */
    fun getBatch(
        context: Context,
        itemIds: List<Int>,
        callback: MusesCallback<MusesResPagedList<DubItem>>
    ) {
        requester.getListByIds(itemIds) {
            onSuccess { response ->
                val resData = response.data
                resData?.list?.also { list -> list.fillDub(context) }
                callback.onSuccess(resData)
            }
            onFailure {
                callback.onFailure(it.code, it.msg)
            }
            // Thrown errors carry no server code, so the exception's simple class name is passed
            // as the code and its message as the text.
            onError {
                callback.onFailure(it.javaClass.simpleName, it.message)
            }
        }
    }

    /**
     * Unlike the list methods, this passes the response data to the callback without running
     * fillDub.
     */
    fun getCategories(callback: MusesCallback<MusesResCategoryList>) {
        requester.getCategoryList(null) {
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
     * Fetches one page of a category, passing categoryId, from and size to the requester
     * unchanged, and then fills cached local paths as getBatch does.
     */
    fun getList(
        context: Context,
        categoryId: Long,
        from: Int,
        size: Int,
        callback: MusesCallback<MusesResPagedList<DubItem>>
    ) {
        requester.getList(categoryId, from, size) {
            onSuccess { response ->
                val resData = response.data
                resData?.list?.also { list -> list.fillDub(context) }
                callback.onSuccess(resData)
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
     * Downloads the sample video, record file, background music, human voice and cover, in that
     * fixed order, and stores each resulting local path on dub. A failed check throws inside
     * runCatching and stops the remaining steps, while paths set by earlier steps stay on dub. The
     * load statistic is sent before the work is queued, so it is sent even when a download later
     * fails.
     */
    fun loadResource(context: Context, dub: DubItem, callback: DownloadCallback) {
        MusesStats.resStats.sendOnLoad(ResType.DUB, dub.itemId.toString())

        MusesResourceExecutor.submit {
            runCatching<Unit> {
                var current = 0f
                var stepLoadedSize: Float
                // Each of the five files gets an equal one-fifth share of the overall progress.
                val pendingDownloadCount = 5

                val cacheDir = MusesCacheDirs.dubCacheDir(context)

                // 下载视频文件。
                run {
                    // A temporary DubItem carries the URL to download in recordFileUrl, which is
                    // how every step hands its URL to syncLoadResource. The step then reads the
                    // resulting localPath back from that item.
                    val videoItem = DubItem(itemId = dub.itemId, subtitleList = dub.subtitleList).apply {
                        recordFileUrl = dub.sampleVideoUrl
                    }

                    // In the first step, overall progress is the step's own progress divided by
                    // five; for example, 0.5 becomes 0.1.
                    val progressCallback = { progress: Float ->
                        current = progress / pendingDownloadCount
                        callback.onDownloading(current)
                    }
                    val ret = syncLoadResource(context, videoItem, cacheDir, "mp4", progressCallback)

                    // Only this step also requires non-null result data; the other steps check
                    // isSuccess alone.
                    check(ret.isSuccess())
                    checkNotNull(ret.data)
                    dub.sampleVideoLocalPath = videoItem.localPath
                }
                logInfo(TAG, "loadDub, step video, $current")
                // stepLoadedSize keeps the total reached so far, and each later step adds its own
                // share on top. If every step ends at 1, the total is 0.4 after two steps, and a
                // third step reporting 0.5 gives 0.4 + 0.1 = 0.5.
                stepLoadedSize = current

                // 下载录制文件。
                run {
                    val recordFileItem = DubItem(itemId = dub.itemId, subtitleList = dub.subtitleList).apply {
                        recordFileUrl = dub.recordFileUrl
                    }

                    // Progress callbacks call onDownloading directly rather than through
                    // mainHandler, unlike onComplete and onError.
                    val progressCallback = { progress: Float ->
                        current = stepLoadedSize + progress / pendingDownloadCount
                        callback.onDownloading(current)
                    }
                    check(
                        syncLoadResource(
                            context,
                            recordFileItem,
                            cacheDir,
                            "mp4",
                            progressCallback
                        ).isSuccess()
                    )

                    dub.recordFileLocalPath = recordFileItem.localPath
                }
                logInfo(TAG, "loadDub, step record file, $current")
                stepLoadedSize = current

                // 下载背景音。
                run {
                    val bgMusicItem = DubItem(itemId = dub.itemId, subtitleList = dub.subtitleList).apply {
                        recordFileUrl = dub.bgMusicUrl
                    }

                    val progressCallback = { progress: Float ->
                        current = stepLoadedSize + progress / pendingDownloadCount
                        callback.onDownloading(current)
                    }
                    check(syncLoadResource(context, bgMusicItem, cacheDir, "mp3", progressCallback).isSuccess())

                    dub.bgMusicLocalPath = bgMusicItem.localPath
                }
                logInfo(TAG, "loadDub, step bg music, $current")
                stepLoadedSize = current

                // 下载配音。
                run {
                    val humanVoiceItem = DubItem(itemId = dub.itemId, subtitleList = dub.subtitleList).apply {
                        recordFileUrl = dub.humanVoiceUrl
                    }

                    val progressCallback = { progress: Float ->
                        current = stepLoadedSize + progress / pendingDownloadCount
                        callback.onDownloading(current)
                    }
                    check(syncLoadResource(context, humanVoiceItem, cacheDir, "mp3", progressCallback).isSuccess())

                    dub.humanVoiceLocalPath = humanVoiceItem.localPath
                }
                logInfo(TAG, "loadDub, step human voice, $current")
                stepLoadedSize = current

                // 下载封面。
                run {
                    val coverItem = DubItem(itemId = dub.itemId, subtitleList = dub.subtitleList).apply {
                        recordFileUrl = dub.coverUrl
                    }

                    val progressCallback = { progress: Float ->
                        current = stepLoadedSize + progress / pendingDownloadCount
                        callback.onDownloading(current)
                    }
                    check(syncLoadResource(context, coverItem, cacheDir, "png", progressCallback).isSuccess())

                    dub.coverLocalPath = coverItem.localPath
                }
                logInfo(TAG, "loadDub, step cover, $current")
            }.also {
                // The outcome is posted to the main handler: success calls onComplete and any
                // thrown error calls onError, both with the dub cache directory.
                MusesRequester.mainHandler.post {
                    it.onSuccess {
                        callback.onComplete(MusesCacheDirs.dubCacheDir(context))
                    }
                    // exceptionOrNull is non-null only on failure, so exactly one of onComplete
                    // and onError fires for each load.
                    it.exceptionOrNull()?.also { error ->
                        callback.onError(MusesCacheDirs.dubCacheDir(context), error)
                    }
                }
            }
        }
    }
}
