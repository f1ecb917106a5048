/*
 * Builds the on-disk folders for cached resources. Material kinds sit under muses-nle-material in
 * the baseline file-manager dir, and effect kinds sit under muses-nle-effect in the baseline
 * effect-resource dir. Every call resolves its path afresh and runs makeExist on the root before
 * the subfolder, so nothing is kept between calls. MusesCacheDirs forwards to these internal
 * extensions so that code outside the module can reach them.
 */
package com.iqiyi.muses.resource.dirs

import android.content.Context
import com.iqiyi.muses.data.local.getBaselineNleEffectResourceDir
import com.iqiyi.muses.data.local.getBaselineNleFileManagerDir
import com.iqiyi.muses.utils.ext.makeExist
import java.io.File

/**
 * Resource
 */

internal fun Context.musesResMaterialDir() = File(getBaselineNleFileManagerDir(), "muses-nle-material")
    .makeExist()

internal fun Context.musesFontCacheDir() = File(musesResMaterialDir(), "font")
    .makeExist()

internal fun Context.musesAudioCacheDir() = File(musesResMaterialDir(), "audio")
    .makeExist()

internal fun Context.musesDubCacheDir() = File(musesResMaterialDir(), "dub")
    .makeExist()

internal fun Context.musesCameraItemCacheDir() = File(musesResMaterialDir(), "camera-item")
    .makeExist()

internal fun Context.musesCustomFileDir() = File(musesResMaterialDir(), "custom")
    .makeExist()

internal fun Context.musesShortVideoCacheDir() = File(musesResMaterialDir(), "short-video")
    .makeExist()

internal fun Context.musesStickerCacheDir() = File(musesResMaterialDir(), "sticker")
    .makeExist()

internal fun Context.musesTemplateCacheDir() = File(musesResMaterialDir(), "template")
    .makeExist()

internal fun Context.musesTransitionCacheDir() = File(musesResMaterialDir(), "transition")
    .makeExist()



/**
 * Effect
 */

internal fun Context.musesResEffectDir() = File(getBaselineNleEffectResourceDir(), "muses-nle-effect")
    .makeExist()

/**
 * The effect and filter folders hang off the separate effect root, not the material root.
 */
internal fun Context.musesEffectCacheDir() = File(musesResEffectDir(), "effect")
    .makeExist()

internal fun Context.musesFilterFilesDir() = File(musesResEffectDir(), "filter")
    .makeExist()

/**
 * The cache folders above, for callers that name them through one object.
 */
object MusesCacheDirs {
    // The extensions are internal to the module; this public object is how other modules get the
    // same paths, and each call builds fresh File objects.
    fun fontCacheDir(context: Context) = context.musesFontCacheDir()
    fun audioCacheDir(context: Context) = context.musesAudioCacheDir()
    fun dubCacheDir(context: Context) = context.musesDubCacheDir()
    fun cameraItemCacheDir(context: Context) = context.musesCameraItemCacheDir()
    fun customFileDir(context: Context) = context.musesCustomFileDir()
    fun shortVideoCacheDir(context: Context) = context.musesShortVideoCacheDir()
    fun stickerCacheDir(context: Context) = context.musesStickerCacheDir()
    fun templateCacheDir(context: Context) = context.musesTemplateCacheDir()
    fun transitionCacheDir(context: Context) = context.musesTransitionCacheDir()
    fun effectCacheDir(context: Context) = context.musesEffectCacheDir()
    fun filterFilesDir(context: Context) = context.musesFilterFilesDir()
}
