/*
 * Fetches custom resources through a requester, turns each item's referenced materials into typed
 * maps, fills cached local paths, and downloads a resource's files into a cache folder. getBatch
 * and getItemList share one success path: parseRefs on every item, then fillLocalPath, then the
 * caller's callback. A failure response passes its code and message on, while a thrown error
 * passes the exception's simple class name as the code. loadResourceDir works on
 * MusesResourceExecutor and reports download progress from that thread, but posts the final
 * completion or error through the main handler.
 */
package com.iqiyi.muses.resource

import android.content.Context
import com.google.gson.Gson
import com.iqiyi.muses.data.remote.download.DownloadCallback
import com.iqiyi.muses.data.remote.requester.MusesRequester
import com.iqiyi.muses.model.MusesAudioEffect
import com.iqiyi.muses.resource.ai.AiItem
import com.iqiyi.muses.resource.audio.MusesAudio
import com.iqiyi.muses.resource.dirs.MusesCacheDirs
import com.iqiyi.muses.resource.effect.config.MusesCameraItem
import com.iqiyi.muses.resource.custom.entity.MusesCustomRes
import com.iqiyi.muses.resource.custom.http.CustomResRequester
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.effect.MusesEffect
import com.iqiyi.muses.resource.entity.MusesFilter
import com.iqiyi.muses.resource.font.MusesFont
import com.iqiyi.muses.resource.shortvideo.MusesShortVideo
import com.iqiyi.muses.resource.sticker.StickerItem
import com.iqiyi.muses.resource.transition.MusesTransition2
import com.iqiyi.muses.resource.utils.MusesCallback
import com.iqiyi.muses.resource.utils.MusesResourceExecutor
import com.iqiyi.muses.resource.utils.fillLocalPath
import com.iqiyi.muses.resource.utils.getCachedFileName
import com.iqiyi.muses.resource.utils.ResourceLog.logInfo
import com.iqiyi.muses.resource.utils.syncLoadResource
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.md5
import com.iqiyi.muses.utils.ext.child
import com.iqiyi.muses.utils.ext.deleteOnExist
import com.iqiyi.muses.utils.ext.unzipTo

object MusesCustomResManager {

    private const val TAG = "MusesCustomResManager"

    /**
     * One requester instance serves every call made through this object.
     */
    private val requester = CustomResRequester()

    /**
     * Items whose cached file name comes back null are skipped. The others get a local path under
     * the custom file directory.
     */
    private fun fillLocalPath(pagedList: MusesResPagedList<MusesCustomRes>, context: Context) {
        pagedList.list?.forEach {
            val filename = it.getCachedFileName() ?: return@forEach
            it.fillLocalPath(MusesCacheDirs.customFileDir(context), filename, null)
        }
    }

    /**
     * Each refMaterials entry is parsed by its type string into the matching class and stored
     * under the entry's key in the matching map. Unknown types are ignored, and a parse error in
     * one entry is only logged, so the remaining entries are still handled.
     */
    private fun parseRefs(res: MusesCustomRes) {
        val gson = Gson()
        res.refMaterials?.forEach { entry ->
            runCatching {
                // The data is written back to JSON so Gson can rebuild it as the typed class
                // chosen below, whatever form it had after the first parse.
                val data = gson.toJson(entry.value.data)
                when (entry.value.type) {
                    "SPECIAL" -> {
                        // Each map is created only when its first entry arrives, so a type with no
                        // entries leaves its map as it was. A repeated key replaces the earlier
                        // value.
                        val effect = gson.fromJson(data, MusesEffect::class.java)
                        (res.effectMap ?: mutableMapOf<String, MusesEffect>().also { res.effectMap = it })
                            .put(entry.key, effect)
                    }

                    "STICKER" -> {
                        val sticker = gson.fromJson(data, StickerItem::class.java)
                        (res.stickerMap ?: mutableMapOf<String, StickerItem>().also { res.stickerMap = it })
                            .put(entry.key, sticker)
                    }

                    "AI" -> {
                        val ai = gson.fromJson(data, AiItem::class.java)
                        (res.aiMap ?: mutableMapOf<String, AiItem>().also { res.aiMap = it })
                            .put(entry.key, ai)
                    }

                    "FONT" -> {
                        val font = gson.fromJson(data, MusesFont::class.java)
                        (res.fontMap ?: mutableMapOf<String, MusesFont>().also { res.fontMap = it })
                            .put(entry.key, font)
                    }

                    "ITEM" -> {
                        val cameraItem = gson.fromJson(data, MusesCameraItem::class.java)
                        (res.cameraItemMap ?: mutableMapOf<String, MusesCameraItem>().also { res.cameraItemMap = it })
                            .put(entry.key, cameraItem)
                    }

                    "AUDIO" -> {
                        val audio = gson.fromJson(data, MusesAudio::class.java)
                        (res.audioMap ?: mutableMapOf<String, MusesAudio>().also { res.audioMap = it })
                            .put(entry.key, audio)
                    }

                    "SHORT_VIDEO" -> {
                        val canvas = gson.fromJson(data, MusesShortVideo::class.java)
                        (res.canvasMap ?: mutableMapOf<String, MusesShortVideo>().also { res.canvasMap = it })
                            .put(entry.key, canvas)
                    }

                    "TRANSITIONS" -> {
                        val transition = gson.fromJson(data, MusesTransition2::class.java)
                        (res.transitionMap ?: mutableMapOf<String, MusesTransition2>().also { res.transitionMap = it })
                            .put(entry.key, transition)
                    }

                    "SOUND_EFFECTS" -> {
                        val audioEffect = gson.fromJson(data, MusesAudioEffect::class.java)
                        (res.audioEffectMap ?: mutableMapOf<String, MusesAudioEffect>().also { res.audioEffectMap = it })
                            .put(entry.key, audioEffect)
                    }

                    "FILTER" -> {
                        val filter = gson.fromJson(data, MusesFilter::class.java)
                        (res.filterMap ?: mutableMapOf<String, MusesFilter>().also { res.filterMap = it })
                            .put(entry.key, filter)
                    }

                    else -> Unit
                }
            }.onFailure { e ->
                logInfo(TAG, e.toString())
            }
        }
    }

    /**
     * All ids go in one request. A success with null data still reaches the callback as
     * onSuccess(null).
     */
    fun getBatch(context: Context, itemIds: List<Int>, callback: MusesCallback<MusesResPagedList<MusesCustomRes>>) {
        requester.getListByIds(itemIds) {
            onSuccess {
                val data = it.data
                // Parsing fills the typed maps on each item before the callback receives the list.
                data?.list?.forEach { parseRefs(it) }
                data?.also { fillLocalPath(it, context) }
                callback.onSuccess(data)
            }
            onFailure {
                callback.onFailure(it.code, it.msg)
            }
            onError {
                // Thrown errors carry no response code, so the exception class name stands in as
                // the code, and the message may be null.
                callback.onFailure(it.javaClass.simpleName, it.message)
            }
        }
    }

    /**
     * Category data is passed through as received, with no parsing or path filling.
     */
    fun getCategories(type: String, callback: MusesCallback<MusesResCategoryList>) {
        requester.getCategories(type) {
            onSuccess {
                callback.onSuccess(it.data)
            }
            onFailure {
                logInfo(TAG, "getCategories, onFailure: ${it.code}, $${it.msg}")
                callback.onFailure(it.code, it.msg)
            }
            onError {
                logInfo(TAG, "getCategories, onError: ${it.message}")
                callback.onFailure(it.javaClass.simpleName, it.message)
            }
        }
    }

    /**
     * The paging values from and size are sent unchanged. The success path matches getBatch.
     */
    fun getItemList(
        context: Context,
        type: String,
        categoryId: Long,
        from: Int,
        size: Int,
        callback: MusesCallback<MusesResPagedList<MusesCustomRes>>
    ) {
        requester.getList(
            subType = type,
            categoryId = categoryId,
            from = from,
            size = size
        ) {
            onSuccess {
                val data = it.data
                data?.list?.forEach { parseRefs(it) }
                data?.also { fillLocalPath(it, context) }
                callback.onSuccess(data)
            }
            onFailure {
                logInfo(TAG, "getItemList, onFailure: ${it.code}, $${it.msg}")
                callback.onFailure(it.code, it.msg)
            }
            onError {
                logInfo(TAG, "getItemList, onError: ${it.message}")
                callback.onFailure(it.javaClass.simpleName, it.message)
            }
        }
    }

    fun loadResourceDir(context: Context, customRes: MusesCustomRes, callback: DownloadCallback) {
        // The stats event is sent on the caller's thread, before any download starts.
        MusesStats.resStats.sendOnLoad(ResType.CUSTOM_RES, customRes.id.toString(), customRes.name)
        MusesResourceExecutor.submit {
            // A resource with null files skips downloading and completes with the custom file
            // directory itself.
            val result = runCatching {
                customRes.files?.let { files ->
                    // the target folder name is derived from all file urls
                    val mainFileName = files.joinToString("") { it.url.orEmpty() }.md5()
                    val folder = MusesCacheDirs.customFileDir(context) child mainFileName
                    var value = 0f
                    var stepProgress = 0f
                    // Only files with autoDownload set to true are fetched. If none are, the loop
                    // does nothing and value stays 0.
                    val autoDownloadList = files.filter { it.autoDownload == true }
                    autoDownloadList.forEachIndexed { i, file ->
                        checkNotNull(syncLoadResource(context, file, folder, file.fileType) {
                            // Each file's progress is scaled by the number of downloaded files and
                            // added to the base from the earlier steps. With 4 files and a base of
                            // 50, a report of 40 gives 50 + 40 / 4 = 60.
                            value = stepProgress + (it / autoDownloadList.size)
                            callback.onDownloading(value)
                        }.also {
                            // A failed load, or a successful one with null data, throws here. That
                            // aborts the remaining files and makes the whole result a failure.
                            check(it.isSuccess())
                        }.data).also { realFile ->
                            if (file.autoUnzip == true) {
                                // The archive is extracted next to itself in a directory named
                                // after the file without its extension, and any old directory
                                // there is deleted first. The archive is removed only when unzipTo
                                // returns true.
                                val unzipDir = folder child realFile.nameWithoutExtension
                                unzipDir.deleteOnExist()
                                if (realFile.unzipTo(unzipDir.name)) {
                                    realFile.delete()
                                }
                            }
                        }
                        logInfo(TAG, "loadResource, step [$i], $value%")
                        // The base for the next file is the last value reported, not a fixed
                        // share. A file whose callback stops short therefore lowers every later
                        // value.
                        stepProgress = value
                    }
                    logInfo(TAG, "loadResource, step cover, $value")
                    // The hashed folder is the success result, holding the downloaded and unzipped
                    // files.
                    folder
                } ?: return@runCatching MusesCacheDirs.customFileDir(context)
            }
            // Completion and error callbacks both run on the main thread. On failure, the custom
            // file directory is passed along with the exception.
            MusesRequester.mainHandler.post {
                result.onSuccess {
                    callback.onComplete(it)
                }
                result.exceptionOrNull()?.also {
                    callback.onError(MusesCacheDirs.customFileDir(context), it)
                }
            }
        }
    }
}
