/*
 * Wraps an audio requester so callers get every result through MusesCallback, mapping each
 * request's success, failure and error outcomes onto onSuccess or onFailure. Server failures pass
 * their own code and message, while thrown errors pass the exception's simple class name as the
 * code. List, search and detail results have local paths filled in before delivery. Downloads
 * start from a ready MusesAudio, from an id whose detail is fetched first on a new thread, or from
 * a bare URL cached by file name.
 */
package com.iqiyi.muses.resource

import android.content.Context
import com.iqiyi.muses.data.remote.download.DownloadCallback
import com.iqiyi.muses.data.remote.download.download
import com.iqiyi.muses.resource.audio.MusesAudio
import com.iqiyi.muses.resource.audio.MusesAudioCheckResult
import com.iqiyi.muses.resource.audio.http.AudioRequester
import com.iqiyi.muses.resource.dirs.MusesCacheDirs
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.utils.MusesCallback
import com.iqiyi.muses.resource.utils.loadResource
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.AsyncLauncher
import com.iqiyi.muses.utils.FileNameUtils
import com.iqiyi.muses.utils.ext.child
import kotlin.concurrent.thread

/**
 * 音频资源 API
 */
object MusesAudioManager {

    /**
     * One requester instance serves every call, since this object is a singleton.
     */
    private val requester = AudioRequester()

    /**
     * Fills the local path of each audio in the page; a null list leaves nothing to fill and
     * raises no error.
     */
    internal fun MusesResPagedList<MusesAudio>.fillLocalPath(context: Context) {
        list?.forEach { audio ->
            audio.fillLocalPath(context)
        }
    }


    /**
     * 音频可用性校验
     */
    fun checkAvailable(audioId: Long, callback: MusesCallback<Boolean>) {
        requester.checkAvailable(listOf(audioId)) {
            onSuccess {
                // Reduces the batch check to a Boolean for one id: true only if the returned list
                // contains it, and null rather than false when data or its list is missing.
                callback.onSuccess(it.data?.list?.contains(audioId))
            }

            onFailure {
                callback.onFailure(it.code, it.msg)
            }

            onError {
                // Errors have no server code, so the exception's simple class name stands in as
                // the code string.
                callback.onFailure(it.javaClass.simpleName, it.message)
            }
        }
    }

    /**
     * 根据分类拉取音频列表。
     */
    fun getAudioList(
        context: Context,
        categoryId: Long,
        from: Int,
        size: Int,
        callback: MusesCallback<MusesResPagedList<MusesAudio>>
    ) {
        requester.getList(categoryId, from, size) {
            onSuccess {
                // Paths are filled only when data exists; the callback still receives null data on
                // success.
                it.data?.let {
                    it.fillLocalPath(context)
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

    /**
     * 获取音频分类列表
     */
    fun getCategories(callback: MusesCallback<MusesResCategoryList>) {
        requester.getCategories(null) {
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
     * 根据音频id获取详情
     */
    fun getDetail(context: Context, audioId: Long, callback: MusesCallback<MusesAudio>) {
        requester.getDetail(audioId) {
            onSuccess {
                // Same pattern as the list calls: the detail gets its local path before the caller
                // sees it.
                it.data?.let {
                    it.fillLocalPath(context)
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

    /**
     * 搜索
     */
    fun search(
        context: Context,
        keyword: String,
        from: Int,
        size: Int,
        callback: MusesCallback<MusesResPagedList<MusesAudio>>
    ) {
        requester.search(keyword, from, size) {
            onSuccess {
                it.data?.let {
                    it.fillLocalPath(context)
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

    /**
     * 音频可用性校验
     *
     * @param audioIdList id列表
     */
    fun checkAvailable(
        audioIdList: List<Long>,
        callback: MusesCallback<MusesAudioCheckResult>
    ) {
        // Unlike the single-id overload, this passes the raw check result through unchanged.
        requester.checkAvailable(audioIdList) {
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
     * 下载音频资源
     *
     * 先在新线程中获取音频详情，再下载资源
     */
    fun loadAudio(context: Context, audioId: Long, callback: DownloadCallback) {
        // The cache dir is resolved on the caller's thread and reused for both download and error
        // reporting.
        val dir = MusesCacheDirs.audioCacheDir(context)
        thread {
            // Turns the callback-based getDetail into a returned result: failures resume the latch
            // with an exception whose message reads like "(code) msg".
            val result = AsyncLauncher.launch<MusesAudio> { latch ->
                getDetail(context, audioId, object : MusesCallback<MusesAudio> {
                    override fun onFailure(code: String, msg: String?) {
                        latch.resumeWithException(RuntimeException("($code) $msg"))
                    }

                    override fun onSuccess(data: MusesAudio?) {
                        // A successful response with null data is converted to a failure, so the
                        // branch below always has an audio to load on success.
                        if (data != null) {
                            latch.resume(data)
                        } else {
                            latch.resumeWithException(RuntimeException("data is null."))
                        }
                    }
                })
            }

            when {
                // Loads the fetched audio into the cache dir using its own file type; this path
                // calls loadResource directly, so no load statistic is sent, unlike the MusesAudio
                // overload.
                result.isSuccess() && result.data != null -> {
                    loadResource(
                        context,
                        result.data!!,
                        dir,
                        result.data!!.audioFileType,
                        callback
                    )
                }

                else -> {
                    // Every other outcome reports the launcher's exception against the cache dir.
                    callback.onError(dir, result.exception!!)
                }
            }
        }
    }

    /**
     * 下载音频资源
     */
    fun loadAudio(context: Context, audio: MusesAudio, callback: DownloadCallback) {
        // Records a load statistic for the audio id before the download begins.
        MusesStats.resStats.sendOnLoad(ResType.AUDIO, audio.audioId.toString())
        loadResource(context, audio, MusesCacheDirs.audioCacheDir(context), audio.audioFileType, callback)
    }

    @Deprecated("audioUrl 使用 MusesAudio 参数替代")
    fun loadAudio(context: Context, audioUrl: String, callback: DownloadCallback) {
        // The cached file is named from the URL, so a later call with the same URL finds the same
        // file.
        val name = FileNameUtils.getFileName(audioUrl)
        val file = MusesCacheDirs.audioCacheDir(context).child(name)
        // An existing file counts as already downloaded and completes immediately without a
        // network request.
        if (file.exists()) {
            callback.onComplete(file)
        } else {
            file.download(context, audioUrl, false, callback)
        }
    }
}
