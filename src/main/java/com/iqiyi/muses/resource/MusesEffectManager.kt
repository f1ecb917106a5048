/*
 * Serves effect resources to callers: category, list and batch queries go through one shared
 * EffectRequester, and their outcomes are adapted to MusesCallback. Loading sends a stats event
 * before handing the effect to the shared resource loader. Fetched effects get their local path
 * filled against the effect cache directory with a zip extension before the caller sees them.
 */
package com.iqiyi.muses.resource

import android.content.Context
import com.iqiyi.muses.data.remote.download.DownloadCallback
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.dirs.MusesCacheDirs
import com.iqiyi.muses.resource.effect.MusesEffect
import com.iqiyi.muses.resource.effect.http.EffectRequester
import com.iqiyi.muses.resource.utils.MusesCallback
import com.iqiyi.muses.resource.utils.fillLocalPath
import com.iqiyi.muses.resource.utils.getCachedFileName
import com.iqiyi.muses.resource.utils.loadResource
import com.iqiyi.muses.statistics.MusesResStats
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType

/**
 * Desc: manager of effect
 */
object MusesEffectManager {
    private val requester: EffectRequester = EffectRequester()
    /**
     * The same extension is passed to fillLocalPath and to loadResource, so filled paths and the
     * loader get the same suffix.
     */
    private const val EXTENSION: String = "zip"

    /**
     * Fill the local path field of effect.
     */
    internal fun fillLocalPath(list: MusesResPagedList<MusesEffect>, context: Context) {
        val effects = list.list
        // A null list is skipped, and an effect whose cached file name is null keeps its local
        // path unchanged.
        effects?.forEach { effect ->
            effect.getCachedFileName()?.let {
                effect.fillLocalPath(MusesCacheDirs.effectCacheDir(context), it, EXTENSION)
            }
        }
    }

    /**
     * Get effect categories.
     */
    fun getCategories(callback: MusesCallback<MusesResCategoryList>) {
        requester.getCategories(null) {
            onSuccess {
                callback.onSuccess(it.data)
            }
            onFailure {
                callback.onFailure(it.code, it.msg)
            }
            // Thrown errors go to the same failure callback, with the exception's simple class
            // name in place of a server code.
            onError {
                callback.onFailure(it.javaClass.simpleName, it.message)
            }
        }
    }

    /**
     * Get a batch of effects.
     */
    fun getEffectBatch(
        context: Context,
        itemIds: List<Int>,
        callback: MusesCallback<MusesResPagedList<MusesEffect>>
    ) {
        requester.getListByIds(itemIds) {
            onSuccess {
                val data = it.data
                // Paths are filled in place before the callback, so the caller's list already
                // carries them; a null payload is passed on as null.
                data?.let { list ->
                    fillLocalPath(list, context)
                }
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

    /**
     * Get a list of effects.
     */
    fun getEffectList(
        context: Context,
        categoryId: Long,
        from: Int,
        size: Int,
        callback: MusesCallback<MusesResPagedList<MusesEffect>>
    ) {
        requester.getList(categoryId, from, size) {
            onSuccess {
                val data = it.data
                data?.let { list ->
                    fillLocalPath(list, context)
                }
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

    /**
     * Load the target effect.
     */
    fun loadEffect(context: Context, effect: MusesEffect, callback: DownloadCallback) {
        // The load stat is sent before loading starts, keyed by the effect id as a string.
        MusesStats.resStats.sendOnLoad(ResType.EFFECT, effect.effectId.toString())
        loadResource(context, effect, MusesCacheDirs.effectCacheDir(context), EXTENSION, callback)
    }

}
