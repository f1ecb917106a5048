/*
 * Copies native libraries, the analysis licence, the face reshape model and flip effect archives
 * into app-private directories. The native library copy wipes its target first and lets exceptions
 * escape. The other three functions skip a target that already exists with content, and log any
 * failure without rethrowing it.
 */
package com.iqiyi.muses.corefile.utils

import android.content.Context
import com.iqiyi.muses.base.MusesBaseDelegate
import com.iqiyi.muses.corefile.config.allSoList
import com.iqiyi.muses.data.local.getBaselineArModelFilesDir
import com.iqiyi.muses.data.local.getBaselineBasicSoFilesDir
import com.iqiyi.muses.data.local.getBaselineNleEffectResourceDir
import com.iqiyi.muses.utils.Logger
import com.iqiyi.muses.utils.ext.child
import com.iqiyi.muses.utils.ext.copyFile
import java.io.File

private const val TAG = "FileCopy"
private const val SCHEME_ASSETS = "assets:///"

fun copySoFiles(context: Context): Boolean {
    val targetDirectory = context.getBaselineBasicSoFilesDir()
    // Clears earlier copies so that only files from allSoList remain; with an empty list the
    // directory stays deleted and true is still returned.
    targetDirectory.deleteRecursively()
    allSoList.forEach { soBean ->
        val sourcePath = context.applicationInfo.nativeLibraryDir + "/" + soBean.fileName
        Logger.info(TAG, "copySoFiles, so: $sourcePath")
        if (!targetDirectory.exists()) {
            targetDirectory.mkdirs()
        }
        val sourceFile = File(sourcePath)
        val targetFile = File("$targetDirectory/${soBean.fileName}")
        // Overwrites any existing target; a missing source throws out of the function, so true is
        // returned only after every copy succeeded.
        sourceFile.copyTo(targetFile, true)
    }
    return true
}

/**
 * Passes the client version from the info provider as the source path; a missing provider gives
 * null, which the overload rejects.
 */
fun copyAnalysisLicence(context: Context) = copyAnalysisLicence(
    context,
    MusesBaseDelegate.getInfoProvider()?.getClientVersion()
)

fun copyAnalysisLicence(context: Context, srcPath: String?) {
    runCatching {
        if (srcPath.isNullOrBlank()) {
            Logger.error(TAG, "copyAnalysisLicence, sourcePath is null or blank.")
            // runCatching is inline, so this return leaves copyAnalysisLicence itself.
            return
        }
        val targetFile: File =
            context.getBaselineArModelFilesDir().child("licence.file")
        // Only a non-empty regular file counts as present; an empty file or a directory at that
        // path leads to a fresh copy.
        if (targetFile.exists() && (!targetFile.isDirectory && targetFile.length() != 0L)) {
            Logger.info(TAG, "copyAnalysisLicence, licence exists.")
        } else {
            targetFile.parentFile?.mkdirs()
            if (srcPath.startsWith(SCHEME_ASSETS)) {
                // 删除老licence
                targetFile.delete()
                val fileRelativePath: String = srcPath.removePrefix(SCHEME_ASSETS)
                context.assets.copyFile(fileRelativePath, targetFile)
            } else {
                val sourceFile = File(srcPath)
                sourceFile.copyTo(targetFile, true)
            }
            Logger.info(TAG, "copyAnalysisLicence. licence copied, $targetFile")
        }
    }.onFailure {
        // Errors are logged at info level and swallowed, so callers cannot tell a failed copy from
        // a skipped one.
        Logger.info(TAG, "copyAnalysisLicence", it)
    }
}

fun copyNleModel(context: Context) {
    runCatching {
        val fileName = "faceReshape.zip"
        val copyFile = context.getBaselineArModelFilesDir().child(fileName)
        val sourcePath = copyFile.absolutePath
        // The source lives in the AR model directory; if it is absent nothing is copied.
        if (!copyFile.exists()) {
            Logger.error(TAG, "copyNleModel, sourceFile is not exists.")
            return
        }
        val targetDir = context.getBaselineNleEffectResourceDir()
        if (targetDir == null) {
            Logger.error(TAG, "copyNleModel, targetDir is null.")
            return
        }
        val targetFile = targetDir.child(fileName)
        // A non-empty target is kept as is, so a changed source is not recopied.
        if (targetFile.exists() && targetFile.length() != 0L) {
            Logger.info(TAG, "copyNleModel, exists.")
            return
        }
        targetFile.parentFile?.mkdirs()
        val sourceFile = File(sourcePath)
        sourceFile.copyTo(targetFile, true)
        Logger.info(TAG, "copyNleModel, copied, $targetFile")
    }.onFailure {
        Logger.info(TAG, "copyNleModel", it)
    }
}

fun copyMusesEffect(context: Context) {
    runCatching {
        val fileNameList: List<String> = listOf(
            "effect_flip_horizontal.zip",
            "effect_flip_vertical.zip",
        )

        fileNameList.forEach { fileName ->
            val copyFile = context.getBaselineArModelFilesDir().child(fileName)
            val sourcePath = copyFile.absolutePath
            if (!copyFile.exists()) {
                Logger.error(TAG, "copyMusesEffect, $fileName is not exists.")
                // This return leaves the whole function, so if the first archive is missing the
                // second is not copied either.
                return
            }
            val targetDir = context.getBaselineNleEffectResourceDir()
            if (targetDir == null) {
                Logger.error(TAG, "copyMusesEffect, targetDir is null.")
                return
            }
            val targetFile = targetDir.child(fileName)
            if (targetFile.exists() && targetFile.length() != 0L) {
                Logger.info(TAG, "copyMusesEffect, exists.")
                // Unlike the returns above, this only skips the current archive and moves on to
                // the next.
                return@forEach
            }
            targetFile.parentFile?.mkdirs()
            val sourceFile = File(sourcePath)
            sourceFile.copyTo(targetFile, true)
            Logger.info(TAG, "copyMusesEffect, copied, $targetFile")
        }
    }.onFailure {
        Logger.info(TAG, "copyMusesEffect", it)
    }
}
