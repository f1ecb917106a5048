/*
 * Checks a remote lib-file service for "high_level_model" entries, downloads and unzips each one
 * whose md5 is not already recorded in preferences, verifies the unpacked files against their
 * config.json, and stores the resulting file paths back into preferences. loadHighLevelModel
 * drives everything on a new thread. It calls hasNewVersion, which retries fetchNewVersion to fill
 * pendingDownloads and save the new model info. It then runs downloadHighLevelModelZip,
 * deleteDownloads, localModelIntegrity and fillInModelPath in that order. pendingDownloads and
 * isRunning are shared by these steps, while the highLevelModelDownloading and
 * highLevelModelCached preferences carry progress across runs.
 */
package com.iqiyi.muses.manager.highlevel

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.base.MusesContext
import com.iqiyi.muses.data.entity.HighLevelModel
import com.iqiyi.muses.data.entity.LibFileEntity
import com.iqiyi.muses.data.entity.ModelConfig
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.entity.libFileEntitiesFromJsonString
import com.iqiyi.muses.data.entity.toJsonString
import com.iqiyi.muses.data.local.MusesPreferences
import com.iqiyi.muses.data.local.getBaselineArFilesDir
import com.iqiyi.muses.data.local.getBaselineHighLevelModelFilesDir
import com.iqiyi.muses.data.remote.download.DefaultDownloadCallback
import com.iqiyi.muses.data.remote.download.download
import com.iqiyi.muses.data.remote.requester.LibFileRequester
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.utils.AsyncLauncher
import com.iqiyi.muses.utils.FileNameUtils
import com.iqiyi.muses.utils.Logger
import com.iqiyi.muses.utils.ext.child
import com.iqiyi.muses.utils.ext.deleteOnExist
import com.iqiyi.muses.utils.ext.unzipTo
import java.io.File
import kotlin.concurrent.thread

class LoadHighLevelModelAction {
    companion object {
        private const val TAG = "LoadHighLevelModelAction"
    }

    val requester = LibFileRequester()
    /**
     * Filled by the search callback in fetchNewVersion, then read by downloadHighLevelModelZip and
     * deleteDownloads, and emptied at the end of every run that gets past the start guard.
     */
    var pendingDownloads = mutableListOf<HighLevelModel>()
    /**
     * Volatile so a second caller's thread sees it. Paired with the persisted downloading flag, it
     * separates a run still alive in this instance from one that stopped without clearing the
     * flag.
     */
    @Volatile
    private var isRunning = false

    private fun hasNewVersion(): Boolean {
        // try fetchNewVersion up to 3 times until it yields a result
        var result: Boolean? = null
        var count = 0
        // A null result triggers another attempt, up to 3 in total. For example, null, null, true
        // returns true after the third call, while three nulls return false, so a failed lookup is
        // treated as no new version.
        while (result == null && count < 3) {
            Logger.log(TAG, "fetchInfo, try..." + count)
            result = fetchNewVersion()
            count ++
        }
        return result ?: false
    }

    private fun fetchNewVersion(): Boolean? {
        val resourceTypes = mutableListOf<String>(
            "high_level_model"
        )
        // The value passed to cont.resume in the callback is read back from result.data right
        // after the call, so the search result is used as this method's return value.
        val result = AsyncLauncher.launch<Boolean> { cont ->
            requester.search(resourceTypes, object :
                MusesApiCallback<List<LibFileEntity>> {
                override fun onFailure(error: Throwable) {
                    cont.resumeWithException(error)
                }

                override fun onSuccess(response: MusesResponse<List<LibFileEntity>>) {
                    Logger.log(TAG, "fetchNewVersion: " + response.data?.joinToString { it.id.toString() })
                    // Cleared on every attempt so a retry does not add the same models twice.
                    pendingDownloads.clear()
                    // get current models' md5 set
                    val localModelEntities = libFileEntitiesFromJsonString(MusesPreferences.highLevelModelInfo)
                        .filter {
                            it.resourceType == "high_level_model" && it.highLevelModelList != null
                        }
                    val localMd5Set = localModelEntities.flatMap { it.highLevelModelList!! }
                        .filter { !it.md5.isNullOrBlank() }
                        .map { it.md5!! }
                        .asSequence()
                    // if the model is already cached, no need to download
                    response.data
                        ?.filter {
                            it.resourceType == "high_level_model" && it.highLevelModelList != null
                        }
                        ?.flatMap { it.highLevelModelList!! }
                        ?.filter {
                            // Only remote models with a known md5 that no stored entry has are
                            // queued. With local md5s {a, b} and remote {b, c}, only c is
                            // downloaded.
                            !it.md5.isNullOrBlank() && !localMd5Set.contains(it.md5!!)
                        }
                        ?.forEach {
                            pendingDownloads.add(it)
                        }
                    // if there is anything to download, cache the new model info
                    if (pendingDownloads.isNotEmpty()) {
                        MusesPreferences.highLevelModelInfo =
                            response.data?.toJsonString() ?: ""
                        cont.resume(true)
                    } else {
                        cont.resume(false)
                    }
                }
            })
        }
        return result.data
    }

    /**
     * Removes the zip for each pending model after unzipping, then empties the list.
     */
    private fun deleteDownloads(context: Context) {
        val dir = context.getBaselineArFilesDir()
        pendingDownloads.forEach {
            val file = dir.child("${it.md5}.zip")
            file.deleteOnExist()
        }
        pendingDownloads.clear()
    }

    private fun downloadHighLevelModelZip(context: Context, pendingDownloads: List<HighLevelModel>): Boolean {
        val downloadDir = context.getBaselineArFilesDir()
        val highLevelModelDir = context.getBaselineHighLevelModelFilesDir()
        var downloadOk = true
        // Models are fetched one after another. Each zip is named by its md5 in the AR files
        // directory and unzipped into a subdirectory of the same md5.
        pendingDownloads.forEach {
            val downloadedFile = downloadDir.child("${it.md5}.zip")
            val thisDownloadOk = AsyncLauncher.launch<Boolean> { cont ->
                downloadedFile.deleteOnExist()
                downloadedFile.download(
                    context,
                    it.modelUrl,
                    false,
                    object :
                        DefaultDownloadCallback() {
                        override fun onComplete(file: File) {
                            val unzipDir = highLevelModelDir.absolutePath + File.separator + it.md5
                            Logger.log(TAG, "pendantModelPath: $unzipDir, file name: ${file.canonicalPath}")
                            val unzipOk = file.unzipTo(unzipDir)
                            cont.resume(unzipOk)
                        }

                        override fun onError(file: File, exception: Throwable) {
                            cont.resumeWithException(exception)
                        }
                    }
                )
            }
            // The current download runs before this AND, so a failure does not skip later models.
            // A download error, which leaves no data, counts as a failure.
            downloadOk = downloadOk && (thisDownloadOk.data ?: false)
        }
        return downloadOk
    }

    /**
     * Returns true only if every stored high_level_model entry has a non-blank md5 and a ready
     * directory. With no stored entries the loop never runs, so the result is true.
     */
    private fun localModelIntegrity(context: Context): Boolean {
        val modelDir = context.getBaselineHighLevelModelFilesDir()
        var integrity = true
        libFileEntitiesFromJsonString(MusesPreferences.highLevelModelInfo)
            .filter {
                it.resourceType == "high_level_model" && it.highLevelModelList != null
            }
            .flatMap { it.highLevelModelList!! }
            .forEach {
                // A blank md5 short-circuits the check to false before the empty-named child
                // directory is inspected.
                val subDirName = it.md5?:""
                integrity = integrity &&
                        !it.md5.isNullOrBlank() &&
                        modelDir.child(subDirName).isModelReady()
            }
        return integrity
    }

    /**
     * Ready means a directory holding config.json whose listed files all exist and match their
     * md5. A parse or read error gives false, and an empty file list gives true.
     */
    private fun File.isModelReady(): Boolean {
        val file = child("config.json")
        val modelDir = this
        return if (isDirectory && file.exists()) {
            runCatching {
                val modelConfig = Gson().fromJson<ModelConfig>(
                    file.readText(),
                    object : TypeToken<ModelConfig>(){}.type
                )
                modelConfig.fileConfigs.all {
                    modelDir.child(it.name).exists() && FileNameUtils.md5(modelDir.child(it.name)) == it.md5
                }
            }.getOrNull() ?: false
        } else {
            false
        }
    }

    /**
     * Returns the absolute paths of the files listed in config.json, or null when the directory or
     * config is missing or cannot be parsed.
     */
    private fun filePathsFromConfig(modelDir: File): List<String>? {
        val file = modelDir.child("config.json")
        return if (modelDir.isDirectory && file.exists()) {
            val modelConfig = runCatching {
                Gson().fromJson<ModelConfig>(
                    file.readText(),
                    object : TypeToken<ModelConfig>(){}.type
                )
            }.getOrNull()
            modelConfig?.fileConfigs?.map { modelDir.child(it.name).absolutePath }?.toList()
        } else {
            null
        }
    }

    /**
     * Runs only after the integrity check has passed. It rewrites the stored info so that each
     * model carries the paths of its unpacked files.
     */
    private fun fillInModelPath(context: Context) {
        val highLevelModelDir = context.getBaselineHighLevelModelFilesDir()
        val localModelInfo = libFileEntitiesFromJsonString(
            MusesPreferences.highLevelModelInfo
        )
        localModelInfo.forEach {
            it.highLevelModelList?.forEach { model ->
                val unzipDstDir = highLevelModelDir.child(model.md5?:"")
                model.modelPath = filePathsFromConfig(unzipDstDir)
            }
        }
        MusesPreferences.highLevelModelInfo =
            localModelInfo.toJsonString()
    }

    fun loadHighLevelModel() {
        thread {
            val context = MusesContext.getAppContext()!!
            // The flag set with isRunning false means an earlier run ended without resetting it,
            // so the flag is cleared and this run continues.
            if (MusesPreferences.highLevelModelDownloading) {
                if (isRunning) return@thread
                // the last running is dead.
                MusesPreferences.highLevelModelDownloading = false
            }
            isRunning = true

            val newVersion = hasNewVersion()
            if (!newVersion) {
                // With nothing new to fetch, an incomplete local copy clears the cached flag and
                // stored info, so the next run's md5 comparison queues every model again.
                if (!localModelIntegrity(context)) {
                    MusesPreferences.highLevelModelCached = false
                    MusesPreferences.highLevelModelInfo = ""
                    Logger.log(TAG, "No local models")
                }
                Logger.log(TAG, "No new version")
                isRunning = false
                return@thread
            }
            Logger.log(TAG, "New version found, start download")
            MusesPreferences.highLevelModelCached = false
            MusesPreferences.highLevelModelDownloading = true
            try {
                val downloadOk = downloadHighLevelModelZip(context, pendingDownloads)
                // check throws IllegalStateException, which is handled by the catch below together
                // with the later integrity check.
                check(downloadOk) { "download high level model" }

                // Zips are deleted only after every download and unzip has succeeded. On failure
                // they stay until the next attempt overwrites them.
                deleteDownloads(context)
                Logger.log(TAG, "Download high level model success")
                check(localModelIntegrity(context)) {
                    "downloaded but local model still not complete"
                }
                Logger.log(TAG, "Check high level model success")

                fillInModelPath(context)
                MusesPreferences.highLevelModelCached = true
                MusesPreferences.highLevelModelDownloading = false
            } catch (e: Throwable) {
                // Blanking the stored info makes the next run treat every remote model as new.
                MusesPreferences.highLevelModelDownloading = false
                MusesPreferences.highLevelModelInfo = ""
                Logger.logError(TAG, e.message?:"")
            }
            // Runs after both success and failure, so the shared list never carries into the next
            // run.
            pendingDownloads.clear()
            isRunning = false
            Logger.log(TAG, "Load high level model finish")
        }
    }
}
