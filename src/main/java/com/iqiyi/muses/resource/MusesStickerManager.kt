/*
 * Serves sticker resources through one shared StickerRequester, turning its success, failure and
 * error branches into MusesCallback calls. Paged lists get local paths filled under the sticker
 * cache dir. A sticker with a frameSequenceUrl is treated as a zip file and any other as its
 * coverFileType, both when paths are filled and when it is loaded. The URL-based loadSticker skips
 * stats and downloads straight into a file named from the URL unless that file already exists.
 */
package com.iqiyi.muses.resource

import android.content.Context
import com.iqiyi.muses.data.remote.download.DownloadCallback
import com.iqiyi.muses.data.remote.download.download
import com.iqiyi.muses.resource.dirs.MusesCacheDirs
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.sticker.StickerItem
import com.iqiyi.muses.resource.sticker.http.StickerRequester
import com.iqiyi.muses.resource.utils.MusesCallback
import com.iqiyi.muses.resource.utils.fillLocalPath
import com.iqiyi.muses.resource.utils.getCachedFileName
import com.iqiyi.muses.resource.utils.loadResource
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.FileNameUtils
import com.iqiyi.muses.utils.ext.child

object MusesStickerManager {

    private val requester = StickerRequester()

    private fun fillLocalPath(list: MusesResPagedList<StickerItem>, context: Context) {
        list.list?.forEach {
            // A null cached file name skips the item, so it gets no local path.
            val file = it.getCachedFileName() ?: return@forEach
            // Stickers with a frame sequence are cached as zip archives
            val fileType = if (it.frameSequenceUrl != null) "zip" else it.coverFileType
            it.fillLocalPath(
                MusesCacheDirs.stickerCacheDir(context),
                file,
                fileType
            )
        }
    }

    fun getCategories(callback: MusesCallback<MusesResCategoryList>) {
        requester.getCategories(null) {
            onSuccess { callback.onSuccess(it.data) }
            onFailure { callback.onFailure(it.code, it.msg) }
            // The exception's simple class name stands in for the missing server code.
            onError { callback.onFailure(it.javaClass.simpleName, it.message) }
        }
    }

    fun getStickerList(
        context: Context,
        categoryId: Long,
        from: Int,
        size: Int,
        callback: MusesCallback<MusesResPagedList<StickerItem>>
    ) {
        requester.getList(categoryId, from, size) {
            onSuccess {
                it.data?.let { fillLocalPath(it, context) }
                callback.onSuccess(it.data)
            }
            onFailure { callback.onFailure(it.code, it.msg) }
            onError { callback.onFailure(it.javaClass.simpleName, it.message) }
        }
    }

    @Deprecated("stickerUrl 使用 MusesSticker 参数替代")
    fun loadSticker(context: Context, stickerUrl: String, callback: DownloadCallback) {
        // The cache file name comes from FileNameUtils.getFileName of the URL, placed in the
        // sticker cache dir.
        val fileName = FileNameUtils.getFileName(stickerUrl)
        val file = MusesCacheDirs.stickerCacheDir(context).child(fileName)

        // An existing file completes at once without downloading or checking its contents; this
        // overload sends no load statistic.
        if (file.exists()) {
            callback.onComplete(file)
            return
        }

        // Otherwise the URL is downloaded into that same file, and progress and results go to the
        // given callback.
        file.download(
            appContext = context,
            url = stickerUrl,
            callback = callback
        )
    }

    fun loadSticker(context: Context, sticker: StickerItem, callback: DownloadCallback) {
        // Sent on every call before loading, keyed by stickerId as text.
        MusesStats.resStats.sendOnLoad(ResType.STICKER, sticker.stickerId.toString())
        // Stickers with a frame sequence are downloaded as zip archives
        val fileType = if (sticker.frameSequenceUrl != null) "zip" else sticker.coverFileType
        // The zip-or-cover rule matches fillLocalPath, so a sticker with a frameSequenceUrl loads
        // as "zip" and one without uses coverFileType.
        loadResource(
            context,
            sticker,
            MusesCacheDirs.stickerCacheDir(context),
            fileType,
            callback
        )
    }
}
