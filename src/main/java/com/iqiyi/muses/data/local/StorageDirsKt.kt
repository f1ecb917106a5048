/*
 * Builds the directory tree the muses code uses for its files, AR models, NLE resources and native
 * libraries. Fixed paths hang off the context's filesDir, and each getter calls its parent getter,
 * so the whole chain is resolved and passed through makeExist on every call. Paths that may sit in
 * either of two roots go through findExistingDir instead. It asks StorageCheckor for a
 * storage-files location first and a data-files location second, and returns null when neither
 * exists, so every getter built on it is nullable and chains with safe calls.
 */
@file:JvmName("StorageDirsKt")

package com.iqiyi.muses.data.local

import android.content.Context
import com.iqiyi.muses.scrap.StorageCheckor
import com.iqiyi.muses.utils.Logger
import com.iqiyi.muses.utils.ext.child
import com.iqiyi.muses.utils.ext.makeExist
import java.io.File

private fun getInternalStorageDir(
    context: Context,
    dir: String
): File {
    return StorageCheckor.getInternalStorageFilesDir(context, dir)
}

private fun getInternalDataDir(
    context: Context,
    dir: String
): File {
    return StorageCheckor.getInternalDataFilesDir(context, dir)
}

/**
 * 先查找内部存储目录，不存在时再查找内部数据目录；均不存在时返回null
 */
private fun findExistingDir(
    context: Context,
    dir: String
): File? {
    // A blank name returns null before either location is queried, so nothing is logged for it.
    if (dir.isBlank()) {
        return null
    }

    // The storage-files location wins when both exist; the data-files location is only tried when
    // this one is missing.
    val internalStorageDir = getInternalStorageDir(context, dir)
    if (internalStorageDir.exists()) {
        return internalStorageDir
    }

    val internalDataDir = getInternalDataDir(context, dir)
    if (internalDataDir.exists()) {
        return internalDataDir
    }

    // Only the data-files path appears in the log, as it was the last one tried.
    Logger.e("MusesStorage", "getFilePath error: $internalDataDir")
    return null
}

/**
 * filesDir/muses
 */
fun Context.getMusesFilesDir(): File {
    return File(filesDir, "muses").makeExist()
}

fun Context.getMusesExternalDir(): File? {
    return findExistingDir(this, "muses")
}

fun Context.getMusesExternalLogDir(): File? {
    // Null from getMusesExternalDir propagates, so no logs directory is made when no muses
    // directory was found.
    return getMusesExternalDir()?.child("logs")?.makeExist()
}

/**
 * nle文件管理目录下的muses-nle-material
 */
fun Context.getMusesResMaterialDir(): File {
    return File(getBaselineNleFileManagerDir(), "muses-nle-material").makeExist()
}

/**
 * 自定义镜头目录
 */
fun Context.getMusesCameraItemCacheDir(): File {
    return File(getMusesResMaterialDir(), "camera-item").makeExist()
}

/**
 * 自定义镜头文件存储目录
 */
fun Context.getMusesCameraItemResFileDir(): File {
    return File(getMusesCameraItemCacheDir(), "res-file").makeExist()
}

fun Context.getMusesArFilesDir(): File {
    return File(getMusesFilesDir(), "qyar").makeExist()
}

fun Context.getMusesArOcrFilesDir(): File {
    return File(getMusesArFilesDir(), "ocr").makeExist()
}

fun Context.getMusesArOcrModelFilesDir(): File {
    return File(getMusesArOcrFilesDir(), "model").makeExist()
}

fun Context.getMusesArOcrSoFilesDir(): File {
    return File(getMusesArOcrFilesDir(), "so").makeExist()
}

/**
 * app基础存储目录：filesDir/app/download
 */
fun Context.getBaselineDownloadFilesDir(): File {
    // The path is formed by string template, putting two levels, app and download, below filesDir
    // in one step.
    return File("$filesDir/app/download").makeExist()
}

fun Context.getBaselineArFilesDir(): File {
    return File(getBaselineDownloadFilesDir(), "qyar").makeExist()
}

fun Context.getBaselineArModelFilesDir(): File {
    return File(getBaselineArFilesDir(), "model").makeExist()
}

fun Context.getBaselineArLicenceFile(): File {
    // Only the path is returned and it is not passed through makeExist; its parent directories go
    // through makeExist via getBaselineArModelFilesDir.
    return File(getBaselineArModelFilesDir(), "licence.file")
}

fun Context.getBaselineHighLevelModelFilesDir(): File {
    return File(getBaselineArFilesDir(), "high-level-model").makeExist()
}

fun Context.getBaselineNleFilesDir(): File {
    return File(getBaselineDownloadFilesDir(), "nle").makeExist()
}

fun Context.getBaselineExternalNleDir(): File? {
    return findExistingDir(this, "nle")
}

fun Context.getBaselineNleEffectResourceDir(): File? {
    return getBaselineExternalNleDir()?.child("resources")?.makeExist()
}

fun Context.getBaselineNleSdkFileRootDir(): File? {
    return getBaselineExternalNleDir()?.child("sdkfile")?.makeExist()
}

/**
 * nle material WorkSpace目录：material/BLFragmentCategory
 */
fun Context.getBaselineNleFileManagerDir(): File? {
    // Unlike the muses and nle lookups, the found directory here is also passed through makeExist
    // before it is returned.
    return findExistingDir(this, "material/BLFragmentCategory")?.makeExist()
}

fun Context.getOverlayNleFileManagerDir(): File? {
    return getBaselineNleFileManagerDir()?.child("overlay")?.makeExist()
}

fun Context.getBaselineBasicSoFilesDir(): File {
    return File(getBaselineNleFilesDir(), "so").makeExist()
}
