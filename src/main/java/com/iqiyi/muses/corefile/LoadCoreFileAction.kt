/*
 * Checks, fetches and installs the basic native libraries and the VideoAR model as one stage of a
 * load machine. checkSum trusts local files only if the stored version marker matches and the
 * cached resource JSON parses. hasNewVersion asks the server for the current entries and queues
 * each one whose md5 differs from the cache into pendingDownloads. download then fetches and
 * unzips the queued zips, copies bundled assets and only then persists the new JSON and version
 * marker. Failures are recorded through setLoadError into the LoadResult exposed by getLoadData.
 */
package com.iqiyi.muses.corefile

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.base.MusesContext
import com.iqiyi.muses.corefile.data.entity.ResourceEntity
import com.iqiyi.muses.corefile.data.remote.requester.LibFileRequester
import com.iqiyi.muses.corefile.utils.checkModelConfig
import com.iqiyi.muses.corefile.utils.copyAnalysisLicence
import com.iqiyi.muses.corefile.utils.copyMusesEffect
import com.iqiyi.muses.corefile.utils.copyNleModel
import com.iqiyi.muses.corefile.utils.copySoFiles
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.local.MusesPreferences
import com.iqiyi.muses.data.local.getBaselineArFilesDir
import com.iqiyi.muses.data.local.getBaselineArModelFilesDir
import com.iqiyi.muses.data.local.getBaselineBasicSoFilesDir
import com.iqiyi.muses.data.local.getBaselineNleFilesDir
import com.iqiyi.muses.data.remote.download.DefaultDownloadCallback
import com.iqiyi.muses.data.remote.download.download
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.utils.AsyncLauncher
import com.iqiyi.muses.utils.Logger
import com.iqiyi.muses.utils.ext.child
import com.iqiyi.muses.utils.ext.deleteOnExist
import com.iqiyi.muses.utils.ext.unzipTo
import java.io.File

/**
 * 加载基础库文件状态，继承[LoadMachine.LoadAction]。
 */
internal class LoadCoreFileAction(
    private val config: MusesCoreFileManager.LoadSettings
) : LoadMachine.LoadAction {

    /**
     * Filled by fetchNewVersion and consumed by download. It is cleared on each successful server
     * reply and when a download fails, so stale entries are not retried blindly.
     */
    private var pendingDownloads: MutableList<ResourceEntity> = mutableListOf()

    private val requester = LibFileRequester()

    private var isRunning = false

    private val libSo = LibSpec(LibType.BASIC_SO)

    private val libModel = LibSpec(LibType.BASIC_MODEL)

    /**
     * Shared result object handed out by getLoadData. It holds the two LibSpec instances, so later
     * field updates on libSo and libModel show through it.
     */
    private val innerLoadData: LoadResult = LoadResult(arrayListOf(libSo, libModel))

    /**
     * Counts completed hasNewVersion calls so that, after CHECK_VERSION_TRIES of them, the next
     * call returns null and starts over.
     */
    private var checkVersionCount = 0

    private var loadError: LibError? = null

    /**
     * JSON map of the latest server entries keyed by resource. It is only written to preferences
     * after download succeeds, so a half-finished update never replaces the cached map.
     */
    private var remoteBasicLibInfo: String = ""

    private val soList = mutableListOf(
        "libChangeVoice.so",
        "libeditengine.so",
        "libffmpeg-armv7-neon-nle.so",
        "libqyar_human_analysis.so",
        "libvideo_ar_sdk.so",
        "libvideoar_render.so",
        "libvideoar_render_algorithm.so",
        "libvideoar_render_render3d.so",
    )

    fun isRunning(): Boolean = isRunning

    /**
     * Any throw in this block, including the version-marker mismatch, an unparsable cache JSON or
     * a failing directory check, lands in the catch. That resets the cached JSON and both cached
     * flags, which forces a fresh check and download next time.
     */
    private fun checkMd5Sum(context: Context): Boolean {
        return try {
            // The marker is written only at the end of a successful download, so a new install or
            // SDK upgrade always fails this check first.
            if (MusesPreferences.lastMusesInitVersion != "2.6.5.11") {
                throw IllegalStateException("sdk upgrade to 2.6.5.11")
            }

            val json = MusesPreferences.libBasicJson
            val map: Map<String, ResourceEntity> =
                Gson().fromJson(json, object : TypeToken<Map<String, ResourceEntity>>() {}.type)
                    ?: throw IllegalArgumentException("invalid ocr cache info.")

            if (config.allowDownloadSoFiles) {
                val soRootFile = context.getBaselineBasicSoFilesDir()
                soRootFile.checkModelConfig()

                MusesPreferences.libBasicSoCached = true

                // Entries are keyed by resource name; the so entry uses the arch key, for example
                // "NLE_64" on 64-bit.
                libSo.name = map[getExpectSoArch()]?.md5
                libSo.md5 = soRootFile.absolutePath
                libSo.version = map[getExpectSoArch()]?.materialVersion
            }

            if (config.allowDownloadModelFiles) {
                val modelRootFile = context.getBaselineArModelFilesDir()
                modelRootFile.checkModelConfig()
                MusesPreferences.videoArFaceModelCached = true

                libModel.name = map["VideoAR_model"]?.md5
                libModel.md5 = modelRootFile.absolutePath
                libModel.version = map["VideoAR_model"]?.materialVersion
            }

            true
        } catch (e: Throwable) {
            Logger.log(TAG, "checkMd5Sum", e)
            MusesPreferences.libBasicJson = ""
            MusesPreferences.libBasicSoCached = false
            MusesPreferences.videoArFaceModelCached = false
            false
        }
    }

    /**
     * Deletes the old model directory and zip, downloads the zip, unzips it into the model
     * directory and deletes the zip. A download error is recorded as LibError 10002. The method
     * returns false when no true value came back through the latch.
     */
    private fun downloadModelZip(context: Context, url: String): Boolean {
        val modelZipFile = context.getBaselineArFilesDir().child("model.zip")
        val modelRootFile = context.getBaselineArModelFilesDir()
        val result = AsyncLauncher.launch<Boolean> { latch ->
            MusesPreferences.videoArFaceModelCached = false
            modelRootFile.deleteOnExist()
            modelZipFile.deleteOnExist()
            modelZipFile.download(context, url, false, object : DefaultDownloadCallback() {

                override fun onComplete(file: File) {
                    try {
                        val modelPath = modelRootFile.absolutePath
                        Logger.log(TAG, "downloadModelZip, pendantModelPath: $modelPath")
                        file.unzipTo(modelPath)
                        file.delete()
                    } catch (e: Throwable) {
                        onError(file, e)
                        return
                    }
                    latch.resume(true)
                }

                override fun onError(file: File, exception: Throwable) {
                    latch.resumeWithException(exception)
                }
            })
        }
        if (result.exception != null) {
            setLoadError(LibError(10002, result.exception?.message))
        }
        return result.data ?: false
    }

    /**
     * Same flow as downloadModelZip, but for the so zip under the NLE root, unzipped into the
     * basic so directory. Failures also record LibError 10002.
     */
    private fun downloadSoZip(context: Context, url: String): Boolean {
        val nleRoot = context.getBaselineNleFilesDir()
        val soRootFile = context.getBaselineBasicSoFilesDir()
        val soZipFile = nleRoot.child("so.zip")
        val result = AsyncLauncher.launch<Boolean> { latch ->
            soRootFile.deleteOnExist()
            soZipFile.deleteOnExist()
            MusesPreferences.libBasicSoCached = false
            soZipFile.download(context, url, false, object : DefaultDownloadCallback() {

                override fun onComplete(file: File) {
                    try {
                        Logger.log(TAG, "downloadSoZip, pendantSoPath: $soRootFile")
                        file.unzipTo(soRootFile.absolutePath)
                        file.delete()
                    } catch (e: Throwable) {
                        onError(file, e)
                        return
                    }
                    latch.resume(true)
                }

                override fun onError(file: File, exception: Throwable) {
                    latch.resumeWithException(exception)
                }
            })
        }
        if (result.exception != null) {
            setLoadError(LibError(10002, result.exception?.message))
        }
        return result.data ?: false
    }

    /**
     * Returns true when at least one server entry differs from the cache and false when none
     * differ. It returns null when the request fails or the reply is empty; in that case LibError
     * 10001 is recorded.
     */
    private fun fetchNewVersion(): Boolean? {
        val libMaterial = mutableListOf("VideoAR_model", getExpectSoArch())
        val result = AsyncLauncher.launch<Boolean> { latch ->
            requester.search(
                libMaterial,
                object : MusesApiCallback<List<ResourceEntity>> {

                    override fun onFailure(error: Throwable) {
                        latch.resumeWithException(error)
                    }

                    override fun onSuccess(response: MusesResponse<out List<ResourceEntity>>) {
                        val result = response.data
                        pendingDownloads.clear()
                        Logger.log(TAG, "fetchNewVersion: ${result?.joinToString { it.resource ?: "" }}")
                        if (result.isNullOrEmpty()) {
                            // An empty reply is treated as a failure, so the result is null and
                            // hasNewVersion retries.
                            onFailure(RuntimeException("response.data is null or empty."))
                            return
                        }

                        val json = MusesPreferences.libBasicJson
                        val cacheInfo: Map<String, ResourceEntity>? =
                            Gson().fromJson(
                                json,
                                object : TypeToken<Map<String, ResourceEntity>>() {}.type
                            )

                        // An entry is queued when the cache has no entry with the same md5. If no
                        // cache map was parsed, every returned entry is queued.
                        result.filter { cacheInfo?.get(it.resource)?.md5 != it.md5 }
                            .forEach(pendingDownloads::add)

                        var needUpdate = false
                        if (pendingDownloads.isNotEmpty()) {
                            Logger.log(
                                TAG, "fetchNewVersion pendingDownloads: " + pendingDownloads.map {
                                    it.resource
                                }.joinToString()
                            )

                            // The whole reply is stored, not only the changed entries, so the
                            // persisted map stays complete.
                            val newCacheInfo = result.associateBy { it.resource }
                            remoteBasicLibInfo = Gson().toJson(newCacheInfo)
                            needUpdate = true
                        }

                        latch.resume(needUpdate)
                    }
                }
            )
        }

        if (result.exception != null) {
            setLoadError(LibError(10001, result.exception?.message))
        }

        return result.data
    }

    private fun getAppContext(): Context = MusesContext.getAppContext() ?: throw NullPointerException()

    private fun getExpectSoArch(): String {
        // Yields "NLE_64" when arm64 libs are used or forced, otherwise "NLE_32". It is used both
        // as the request key and as the match in download.
        return MODEL_ARCH_PREFIX + if (getUseArm64Libs()) "64" else "32"
    }

    private fun getUseArm64Libs(): Boolean = MusesPreferences.useArm64So || config.forceUseArm64Libs

    private fun setLoadError(loadError: LibError) {
        innerLoadData.error = loadError
        this.loadError = loadError
    }

    override fun checkSum(): Boolean {
        return checkMd5Sum(getAppContext())
    }

    /**
     * Entries whose resource matches neither the model name nor the current arch key are skipped.
     * A disallowed type is skipped without error. A null url throws inside the try and so returns
     * false.
     */
    override fun download(): Boolean {
        val context = getAppContext()
        return try {
            pendingDownloads.forEach { material ->
                when (material.resource) {
                    "VideoAR_model" -> {
                        if (config.allowDownloadModelFiles
                            && !downloadModelZip(context, material.url!!)
                        ) {
                            throw IllegalStateException("download model failed")
                        }
                    }
                    getExpectSoArch() -> {
                        if (config.allowDownloadSoFiles) {
                            if (!downloadSoZip(context, material.url!!)) {
                                throw IllegalStateException("download so failed")
                            }
                        }
                    }
                }
            }

            // Bundled assets are copied even when nothing was queued, before the new state is
            // persisted.
            copyAnalysisLicence(context)
            copyNleModel(context)
            copyMusesEffect(context)

            if (remoteBasicLibInfo.isNotBlank()) {
                MusesPreferences.libBasicJson = remoteBasicLibInfo
            }
            MusesPreferences.lastMusesInitVersion = "2.6.5.11"

            true
        } catch (e: Throwable) {
            Logger.e(TAG, e.message ?: "")
            // Clearing the cached JSON makes the next checkSum fail and the next version check
            // queue every entry again.
            MusesPreferences.libBasicJson = ""
            context.getBaselineBasicSoFilesDir().deleteOnExist()
            pendingDownloads.clear()
            false
        }
    }

    override fun getLoadData(): LoadResult = innerLoadData

    /**
     * Tries fetchNewVersion up to CHECK_VERSION_TRIES times in a row until a non-null answer
     * arrives. After three completed calls, the fourth call returns null without fetching and
     * resets the counter, so the fifth call fetches again.
     */
    override fun hasNewVersion(): Boolean? {
        if (checkVersionCount >= CHECK_VERSION_TRIES) {
            checkVersionCount = 0
            return null
        }

        var hasNewVersion: Boolean? = null
        var tries = 0
        while (hasNewVersion == null && tries < CHECK_VERSION_TRIES) {
            Logger.log(TAG, "fetchInfo, try..." + tries)
            hasNewVersion = fetchNewVersion()
            tries++
        }

        checkVersionCount++

        return hasNewVersion
    }

    /**
     * Always reports success. A failed copy of the app JNI libs is only logged, so loading
     * continues with the downloaded libs.
     */
    override fun initialize(): Boolean {
        try {
            if (config.useAppJniLibs && !copySoFiles(getAppContext())) {
                throw IllegalStateException("copy so failed")
            }
        } catch (e: Throwable) {
            Logger.log(TAG, "initialize copy so failure", e)
        }
        return true
    }

    /**
     * Mirrors the running flag into preferences so the state is also visible outside this
     * instance.
     */
    override fun setRunning(value: Boolean) {
        MusesPreferences.basicLibMachineRunning = value
        isRunning = value
    }

    companion object {

        private const val TAG = "LoadCoreFileAction"

        const val CHECK_VERSION_TRIES = 3

        const val MODEL_ARCH_PREFIX = "NLE_"
    }
}
