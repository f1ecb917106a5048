/*
 * Serves sound-effect resources through one shared SoundEffectRequester, turning its success,
 * failure and error branches into MusesCallback calls. List results get each item's local path
 * filled under the effect cache dir before the callback sees them. loadEffect records a load
 * statistic, then passes the item to loadResource with that same dir and the item's file type.
 */
package com.iqiyi.muses.resource

import android.content.Context
import com.iqiyi.muses.data.remote.download.DownloadCallback
import com.iqiyi.muses.resource.dirs.MusesCacheDirs
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.sound.MusesSoundEffect
import com.iqiyi.muses.resource.soundeffect.http.SoundEffectRequester
import com.iqiyi.muses.resource.utils.MusesCallback
import com.iqiyi.muses.resource.utils.fillLocalPath
import com.iqiyi.muses.resource.utils.getCachedFileName
import com.iqiyi.muses.resource.utils.loadResource
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType

object MusesSoundEffectManager {

    private val requester = SoundEffectRequester()

    /**
     * Items whose getCachedFileName returns null are skipped through return@forEach; a null list
     * does nothing.
     */
    private fun fillLocalPath(list: MusesResPagedList<MusesSoundEffect>, context: Context) {
        list.list?.forEach {
            val file = it.getCachedFileName() ?: return@forEach
            it.fillLocalPath(
                MusesCacheDirs.effectCacheDir(context),
                file,
                it.fileType
            )
        }
    }

    fun getCategories(callback: MusesCallback<MusesResCategoryList>) {
        // Null goes to the requester; on success the callback receives it.data, which may itself
        // be null.
        requester.getCategories(null) {
            onSuccess { callback.onSuccess(it.data) }
            onFailure { callback.onFailure(it.code, it.msg) }
            // Errors carry no server code, so the exception's simple class name fills the code
            // slot and its message, possibly null, the message slot.
            onError { callback.onFailure(it.javaClass.simpleName, it.message) }
        }
    }

    fun getSoundEffectBatch(
        context: Context,
        itemIds: List<Int>,
        callback: MusesCallback<MusesResPagedList<MusesSoundEffect>>
    ) {
        requester.getListByIds(itemIds) {
            onSuccess {
                // Paths are filled before onSuccess runs so the caller receives them; null data
                // passes through unchanged.
                it.data?.let { fillLocalPath(it, context) }
                callback.onSuccess(it.data)
            }
            onFailure { callback.onFailure(it.code, it.msg) }
            onError { callback.onFailure(it.javaClass.simpleName, it.message) }
        }
    }

    fun getSoundEffectList(
        context: Context,
        categoryId: Long,
        from: Int,
        size: Int,
        callback: MusesCallback<MusesResPagedList<MusesSoundEffect>>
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

    fun loadEffect(context: Context, effect: MusesSoundEffect, callback: DownloadCallback) {
        // Sent on every call, before loading, keyed by itemId as text.
        MusesStats.resStats.sendOnLoad(ResType.AUDIO_EFFECT, effect.itemId.toString())
        loadResource(
            context,
            effect,
            MusesCacheDirs.effectCacheDir(context),
            effect.fileType,
            callback
        )
    }
}
