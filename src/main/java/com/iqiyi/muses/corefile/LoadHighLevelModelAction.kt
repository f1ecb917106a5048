/*
 * Checks a remote service for "high_level_model" resources, downloads and unzips the models whose
 * md5 is not yet in the saved model info, checks recorded models against the checksums in their
 * config.json, and stores the outcome in MusesPreferences. loadHighLevelModel drives the flow on a
 * new thread: hasNewVersion fills pendingDownloads and saves the new info,
 * downloadHighLevelModelZip fetches and unzips the zips, localModelIntegrity verifies the files,
 * and fillInModelPath writes file paths back into the saved info. pendingDownloads is shared
 * between the search callback and the download step, so the search must finish before downloading
 * starts. The persisted flags highLevelModelDownloading and highLevelModelCached, together with
 * the in-memory isRunning, record whether a download is under way and whether models are usable.
 */
package com.iqiyi.muses.corefile

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.base.MusesContext
import com.iqiyi.muses.corefile.data.entity.HighLevelModel
import com.iqiyi.muses.corefile.data.entity.ModelConfig
import com.iqiyi.muses.corefile.data.entity.ResourceEntity
import com.iqiyi.muses.corefile.data.entity.libFileEntitiesFromJsonString
import com.iqiyi.muses.corefile.data.entity.toJsonString
import com.iqiyi.muses.corefile.data.remote.requester.LibFileRequester
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.local.MusesPreferences
import com.iqiyi.muses.data.local.getBaselineArFilesDir
import com.iqiyi.muses.data.local.getBaselineHighLevelModelFilesDir
import com.iqiyi.muses.data.remote.download.DefaultDownloadCallback
import com.iqiyi.muses.data.remote.download.download
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.utils.AsyncLauncher
import com.iqiyi.muses.utils.FileNameUtils
import com.iqiyi.muses.utils.Logger
import com.iqiyi.muses.utils.ext.child
import com.iqiyi.muses.utils.ext.deleteOnExist
import com.iqiyi.muses.utils.ext.unzipTo
import java.io.File
import kotlin.concurrent.thread

internal class LoadHighLevelModelAction {

    /**
     * True only while a loadHighLevelModel thread of this instance is between its start checks and
     * its end; it is volatile because each call runs on its own thread.
     */
    @Volatile
    private var isRunning = false
    private val requester = LibFileRequester()
    /**
     * Models from the latest search that are absent from the saved info; filled by
     * fetchNewVersion, read by downloadHighLevelModelZip and deleteDownloads, and cleared at the
     * end of each run.
     */
    private var pendingDownloads = mutableListOf<HighLevelModel>()

    /**
     * Removes only the downloaded zip archives; the unzipped folders in the model directory stay.
     */
    private fun deleteDownloads(context: Context) {
        val downloadsDir = context.getBaselineArFilesDir()
        pendingDownloads.forEach {
            downloadsDir.child("${it.md5}.zip").deleteOnExist()
        }
        pendingDownloads.clear()
    }

    private fun downloadHighLevelModelZip(
            context: Context,
            pendingDownloads: List<HighLevelModel>
    ): Boolean {
        val downloadsDir = context.getBaselineArFilesDir()
        val pendantDir = context.getBaselineHighLevelModelFilesDir()
        var result = true
        // The result is true only if every launch yields data equal to true, so a null result
        // counts as a failure; outcomes true, false, true give false.
        pendingDownloads.forEach { highLevelModel ->
            val file = downloadsDir.child("${highLevelModel.md5}.zip")
            // every model is downloaded, even after an earlier one failed
            result = AsyncLauncher.launch<Boolean> { latch ->
                file.deleteOnExist()
                file.download(context, highLevelModel.modelUrl,
                        callback = object : DefaultDownloadCallback() {
                            override fun onComplete(file: File) {
                                // Each model unzips into a folder named by its md5, which is where
                                // isModelReady and fillInModelPath later look.
                                val pendantModelPath = "${pendantDir.absolutePath}${File.separator}${highLevelModel.md5}"
                                Logger.d(TAG, "pendantModelPath: $pendantModelPath, file name: ${file.canonicalPath}")
                                // The unzip result becomes the launch's data, so a download that
                                // succeeds but fails to unzip still makes the whole step fail.
                                latch.resume(file.unzipTo(pendantModelPath))
                            }

                            override fun onError(file: File, exception: Throwable) {
                                latch.resumeWithException(exception)
                            }
                        })
            }.data == true && result
        }
        return result
    }

    /**
     * Gives true when the server lists models missing from the saved info and false when it lists
     * none; it gives null when the launch yields no data, e.g. after onFailure, and hasNewVersion
     * retries only on null.
     */
    private fun fetchNewVersion(): Boolean? {
        val resources = mutableListOf("high_level_model")
        return AsyncLauncher.launch<Boolean> { latch ->
            requester.search(resources, object : MusesApiCallback<List<ResourceEntity>> {
                override fun onFailure(error: Throwable) {
                    latch.resumeWithException(error)
                }

                override fun onSuccess(response: MusesResponse<List<ResourceEntity>>) {
                    Logger.d(TAG, "fetchNewVersion: ${
                        response.data?.joinToString {
                            it.id.toString()
                        }
                    }")

                    // Clearing first keeps a retried search from adding the same models twice.
                    pendingDownloads.clear()
                    // md5 values of models already recorded, skipping blank ones, used to tell
                    // which server models are new.
                    val originalModelIds = libFileEntitiesFromJsonString(MusesPreferences.highLevelModelInfo)
                            .filter { it.resource == "high_level_model" && it.modelList != null }
                            .flatMap { item -> item.modelList!! }
                            .filter { it.md5.isNullOrBlank().not() }
                            .map { it.md5!! }
                            .asSequence()

                    // Saved md5s {a, b} and server md5s {b, c} leave only model c pending.
                    response.data?.run {
                        filter { it.resource == "high_level_model" && it.modelList != null }
                                .flatMap { item -> item.modelList!! }
                                .filter { it.md5.isNullOrBlank().not() }
                                .filter { it.md5 !in originalModelIds }
                    }?.forEach {
                        pendingDownloads.add(it)
                    }

                    latch.resume(pendingDownloads.isNotEmpty().apply {
                        if (this) {
                            // The info is saved before any download; if the download then fails,
                            // the catch in loadHighLevelModel clears it, so the next run treats
                            // every server model as new.
                            MusesPreferences.highLevelModelInfo = response.data?.toJsonString() ?: ""
                        }
                    })
                }
            })
        }.data
    }

    /**
     * Returns absolute paths of the files listed in config.json, or null when the folder or config
     * is missing or the config can't be read or parsed.
     */
    private fun filePathsFromConfig(dir: File): List<String>? {
        val config = dir.child("config.json")
        return if (dir.isDirectory && config.exists()) {
            kotlin.runCatching {
                Gson().fromJson<ModelConfig>(
                        config.readText(),
                        object : TypeToken<ModelConfig>() {}.type
                ).fileConfigs.map { item ->
                    dir.child(item.name).absolutePath
                }
            }.getOrNull()
        } else {
            null
        }
    }

    private fun fillInModelPath(context: Context) {
        val pendantDir = context.getBaselineHighLevelModelFilesDir()
        libFileEntitiesFromJsonString(MusesPreferences.highLevelModelInfo).apply {
            forEach { item ->
                item.modelList?.forEach { pendantModel ->
                    val pendantModelDir = pendantDir.child(pendantModel.md5 ?: "")
                    // A model without a usable config gets a null path list.
                    pendantModel.modelPath = filePathsFromConfig(pendantModelDir)
                }
            }
        }.also { value ->
            MusesPreferences.highLevelModelInfo = value.toJsonString()
        }
    }

    /**
     * Makes up to three attempts; three failed searches are treated as no new version.
     */
    private fun hasNewVersion(): Boolean {
        var retryCount = 0
        var hasNewVersion: Boolean? = null
        while (hasNewVersion == null && retryCount < 3) {
            Logger.d(TAG, "fetchInfo, try...$retryCount")
            hasNewVersion = fetchNewVersion()
            retryCount++
        }
        return hasNewVersion ?: false
    }

    /**
     * A model is ready only if its config parses and every listed file exists with a matching md5;
     * any exception while reading gives false.
     */
    private fun isModelReady(dir: File): Boolean {
        val config = dir.child("config.json")
        return if (dir.isDirectory && config.exists()) {
            val isReady = kotlin.runCatching {
                var result = true
                Gson().fromJson<ModelConfig>(
                        config.readText(),
                        object : TypeToken<ModelConfig>() {}.type
                ).fileConfigs.forEach {
                    result =
                            result && dir.child(it.name).exists() &&
                                    FileNameUtils.md5(dir.child(it.name)) == it.md5
                }
                result
            }.getOrNull()
            isReady ?: false
        } else {
            false
        }
    }

    /**
     * Fails on the first model with a blank md5 or an incomplete folder; with no recorded models
     * nothing is checked and the result is true.
     */
    private fun localModelIntegrity(context: Context): Boolean {
        val localModelDir = context.getBaselineHighLevelModelFilesDir()
        var isModelIntact = true
        libFileEntitiesFromJsonString(MusesPreferences.highLevelModelInfo).filter {
            it.resource == "high_level_model" && it.modelList != null
        }.flatMap { it.modelList!! }.forEach {
            val localModelFile = localModelDir.child(it.md5 ?: "")
            isModelIntact = isModelIntact && it.md5.isNullOrBlank().not() && isModelReady(localModelFile)
        }
        return isModelIntact
    }

    fun loadHighLevelModel() {
        thread {
            // Assumes the app context is already set; otherwise the !! throws on this thread.
            val context = MusesContext.getAppContext()!!

            // A persisted downloading flag with no live run here is treated as left over from an
            // interrupted run and cleared; with a live run the new call just returns.
            if (MusesPreferences.highLevelModelDownloading) {
                if (isRunning) {
                    return@thread
                }
                MusesPreferences.highLevelModelDownloading = false
            }
            isRunning = true

            // When nothing is new but the recorded models are damaged, clearing the saved info
            // makes the next search see every server model as new and download it again.
            if (hasNewVersion().not()) {
                if (!localModelIntegrity(context)) {
                    MusesPreferences.highLevelModelCached = false
                    MusesPreferences.highLevelModelInfo = ""
                    Logger.d(TAG, "No local models")
                }
                Logger.d(TAG, "No new version")
                isRunning = false
                return@thread
            }

            Logger.d(TAG, "New version found, start download")
            // cached models count as unavailable until the new download is verified
            MusesPreferences.highLevelModelCached = false
            MusesPreferences.highLevelModelDownloading = true
            try {
                // pendingDownloads was filled by hasNewVersion just above.
                if (!downloadHighLevelModelZip(context, pendingDownloads)) {
                    // error throws an IllegalStateException, handled by the catch below like any
                    // download exception.
                    error("download high level model")
                }
                deleteDownloads(context)
                Logger.d(TAG, "Download high level model success")
                if (!localModelIntegrity(context)) {
                    error("downloaded but local model still not complete")
                } else {
                    Logger.d(TAG, "Check high level model success")
                    // Paths are written only after every recorded model has passed the checksum
                    // check.
                    fillInModelPath(context)
                    MusesPreferences.highLevelModelCached = true
                    MusesPreferences.highLevelModelDownloading = false
                }
            } catch (t: Throwable) {
                MusesPreferences.highLevelModelDownloading = false
                // Clearing the info means the next run downloads every model again.
                MusesPreferences.highLevelModelInfo = ""
                Logger.e(TAG, t.message ?: "")
            }
            // Runs after both success and failure, so the next run starts with no pending models.
            pendingDownloads.clear()
            isRunning = false
            Logger.d(TAG, "Load high level model finish")
        }
    }

    companion object {
        private const val TAG = "LoadHighLevelModelAction"
    }
}
