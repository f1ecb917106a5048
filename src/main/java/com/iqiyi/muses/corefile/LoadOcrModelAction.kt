/*
 * Keeps the OCR native library and OCR model files in step with the remote versions. hasNewVersion
 * asks the server for the "OCR_model" entry and the current arch entry, then compares their md5
 * values with the JSON cached in MusesPreferences.libOcrJson. Entries whose md5 differs go into
 * pendingDownloads, and the full response goes into remoteOcrLibInfo. download then walks
 * pendingDownloads, verifies and unzips each archive into the OCR directories, and persists
 * remoteOcrLibInfo only if every step succeeds, so hasNewVersion must run first. checkSum reads
 * that JSON back into libSo and libModel, which getLoadData exposes through innerLoadData.
 */
package com.iqiyi.muses.corefile

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.base.MusesContext
import com.iqiyi.muses.corefile.data.entity.FileConfig
import com.iqiyi.muses.corefile.data.entity.ModelConfig
import com.iqiyi.muses.corefile.data.entity.ResourceEntity
import com.iqiyi.muses.corefile.data.remote.requester.LibFileRequester
import com.iqiyi.muses.corefile.utils.checkModelConfig
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.local.MusesPreferences
import com.iqiyi.muses.data.local.getBaselineBasicSoFilesDir
import com.iqiyi.muses.data.local.getMusesArOcrFilesDir
import com.iqiyi.muses.data.local.getMusesArOcrModelFilesDir
import com.iqiyi.muses.data.local.getMusesArOcrSoFilesDir
import com.iqiyi.muses.data.remote.download.DefaultDownloadCallback
import com.iqiyi.muses.data.remote.download.download
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.utils.AsyncLauncher
import com.iqiyi.muses.utils.FileNameUtils
import com.iqiyi.muses.utils.Logger
import com.iqiyi.muses.utils.ext.child
import com.iqiyi.muses.utils.ext.copyFile
import com.iqiyi.muses.utils.ext.deleteOnExist
import com.iqiyi.muses.utils.ext.unzipTo
import java.io.File

/**
 * 加载OCR模型数据集。
 * */
internal class LoadOcrModelAction(
    private val licencePath: String?, private val config: MusesCoreFileManager.LoadSettings
) : LoadMachine.LoadAction {
    /**
     * Native libraries copied into the OCR so directory, whether from an unzipped archive or from
     * the baseline cache; only the md5 of this one entry is carried into the rewritten
     * config.json.
     */
    private val soList: MutableList<String> = mutableListOf("libqyar_human_analysis.so")
    private val requester = LibFileRequester()

    /**
     * libSo and libModel are the same objects held in innerLoadData's list, so the fields checkSum
     * writes on them show up in getLoadData's result.
     */
    private val libSo = LibSpec(LibType.BASIC_SO)
    private val libModel = LibSpec(LibType.OCR_MODEL)
    private val innerLoadData = LoadResult(listOf(libSo, libModel))
    /**
     * Refilled on each successful search response with entries whose md5 differs from the cache,
     * and cleared when download fails; expectedMd5For also reads it to find the checksum of a URL
     * being downloaded.
     */
    private var pendingDownloads: MutableList<ResourceEntity> = mutableListOf()
    /**
     * JSON map from resource to entity for the latest response; it is set only when something is
     * pending and is never reset, so it stays blank until such a fetch happens.
     */
    private var remoteOcrLibInfo: String = ""

    /**
     * Written together with innerLoadData.error by setLoadError.
     */
    private var loadError: LibError? = null
    private var isRunning = false


    /**
     * Nothing needs preparing; the work happens in hasNewVersion, download and checkSum.
     */
    override fun initialize(): Boolean {
        return true
    }

    override fun checkSum(): Boolean {
        return checkMd5Sum(appContext)
    }

    /** 下载相关资源 */
    override fun download(): Boolean {
        // appContext uses !!, so this throws if MusesContext has no application context, and the
        // catch below turns that into a false result.
        val context = appContext
        // Any failed entry throws out of the loop, so one bad download aborts the whole step and
        // the new JSON is not persisted.
        try {
            for (entity in pendingDownloads) {
                when (entity.resource) {
                    "OCR_model" -> {
                        // A disallowed kind is skipped rather than failed, so the step can still
                        // succeed and persist JSON that lists the skipped entry's new md5.
                        if (!config.allowDownloadOcrModelFiles) continue
                        if (!this.downloadModelZip(context, entity.url.orEmpty())) {
                            throw IllegalStateException("download model failed")
                        }
                    }

                    // This is the arch key, "NLE_64" or "NLE_32", and it is the same key
                    // fetchNewVersion searched for, so so-file entries match here.
                    expectSoArch -> {
                        if (!config.allowDownloadSoFiles) continue
                        val cachedSoOcrDir = context.getBaselineBasicSoFilesDir()
                        // When the baseline so cache is flagged, the files are copied from the
                        // baseline basic so directory and nothing is downloaded; copySoFiles
                        // returns false when that directory's config.json has no md5 for the
                        // analysis library.
                        if (MusesPreferences.libOcrSoCached) {
                            val path = cachedSoOcrDir.absolutePath
                            if (!copySoFiles(context, path)) {
                                throw IllegalStateException("Check failed.")
                            }
                            continue
                        }
                        if (!this.downloadSoZip(context, entity.url.orEmpty())) {
                            throw IllegalStateException("download so failed")
                        }
                    }

                    else -> {}
                }
            }
            // A blank value means no fetch has yet found pending entries, and in that case the
            // stored JSON is left untouched.
            val ocrJsonData = remoteOcrLibInfo.takeIf { it.isNotBlank() }
            ocrJsonData?.let {
                MusesPreferences.libOcrJson = it
            }
            // Runs after the JSON is saved; licence errors are swallowed inside it and never
            // change the return value.
            copyAnalysisLicence(context)
            return true
        } catch (e: Throwable) {
            Logger.e(TAG, e.message.orEmpty())
            // With the cached JSON emptied, the next checkSum parses it to null and fails, and the
            // next fetch compares every entry against no cached md5.
            MusesPreferences.libOcrJson = ""
            pendingDownloads.clear()
            return false
        }
    }

    override fun getLoadData(): LoadResult {
        return innerLoadData
    }

    /**
     * Counts hasNewVersion calls; the call after three counted calls returns null without fetching
     * and resets the count to 0.
     */
    private var checkVersionCount = 0

    /**
     * Each counted call makes up to three fetch attempts and stops at the first non-null result;
     * null means every attempt failed. For example, with counts 0, 1 and 2 the call fetches, and
     * with count 3 it returns null.
     */
    override fun hasNewVersion(): Boolean? {
        if (checkVersionCount >= 3) {
            checkVersionCount = 0
            return null
        }
        var result: Boolean? = null
        for (i in 0..2) {
            if (result != null) {
                break
            }
            Logger.i(TAG, "fetchInfo, try..." + i)
            result = fetchNewVersion()
        }
        checkVersionCount++
        return result
    }

    /**
     * The flag is only stored and read back here; nothing in this class checks it.
     */
    override fun setRunning(isRunning: Boolean) {
        this.isRunning = isRunning
    }

    fun isRunning(): Boolean = isRunning


    /**
     * An empty name list yields true, because all() on an empty sequence is true.
     */
    private fun File.checkFileList(fileNameList: List<String>): Boolean {
        // true only when every listed file exists in this directory
        return fileNameList.asSequence().map { child(it) }.all { it.exists() }
    }

    /**
     * Fills the lib specs from the persisted JSON, but only for the kinds the settings allow to be
     * downloaded. Any exception, including a null map from empty JSON, clears the stored JSON and
     * both cached versions and returns false.
     */
    private fun checkMd5Sum(context: Context): Boolean {
        try {
            val json = MusesPreferences.libOcrJson
            val ocrLibInfoMap = Gson().fromJson<Map<String, ResourceEntity>?>(json, object :
                TypeToken<Map<String, ResourceEntity>?>() {}.type)
            if (ocrLibInfoMap == null) {
                throw IllegalArgumentException("invalid ocr cache info.")
            }

            if (config.allowDownloadSoFiles) {
                val cachedSoOcrDir = context.getMusesArOcrSoFilesDir()
                val configFileMd5 =
                    cachedSoOcrDir.checkModelConfig()

                MusesPreferences.libOcrSoCachedVer = "2.6.5.11"
                // This is the same arch key the search used, so the so entry is found under the
                // name it was saved with.
                val displayName = expectSoArch
                libSo.name = ocrLibInfoMap[displayName]?.md5
                libSo.md5 = cachedSoOcrDir.absolutePath
                libSo.version = ocrLibInfoMap[displayName]?.materialVersion
            }

            if (config.allowDownloadOcrModelFiles) {
                val cachedModelOcrDir = context.getMusesArOcrModelFilesDir()
                val configFileMd5 = cachedModelOcrDir.checkModelConfig()

                MusesPreferences.libOcrModelCachedVer = "2.6.5.11"
                libModel.name = ocrLibInfoMap["OCR_model"]?.md5
                libModel.md5 = cachedModelOcrDir.absolutePath
                libModel.version = ocrLibInfoMap["OCR_model"]?.materialVersion
            }

            return true
        } catch (e: Throwable) {
            // Clearing all three preferences together keeps the stored JSON and the cached-version
            // markers from disagreeing after a failed check.
            Logger.e(TAG, "checkMd5Sum, " + (e.message ?: ""))
            MusesPreferences.libOcrJson = ""
            MusesPreferences.libOcrSoCachedVer = ""
            MusesPreferences.libOcrModelCachedVer = ""
            return false
        }
    }


    private fun copyAnalysisLicence(context: Context) {
        try {
            val sourcePath = licencePath
            if (sourcePath.isNullOrBlank()) {
                Logger.e(TAG, "copyLicence, sourcePath is null or blank.")
                return
            }
            val licenceFile = context.getMusesArOcrFilesDir().child("licence.file")
            if (!licenceFile.exists()) {
                licenceFile.parentFile?.mkdirs()
                if (sourcePath.startsWith("assets:///")) {
                    val assetName = sourcePath.removePrefix("assets:///")
                    context.assets.copyFile(assetName, licenceFile)
                } else {
                    File(sourcePath).copyTo(licenceFile, true)
                }
                Logger.i(TAG, "licence copied, $licenceFile")
            } else {
                Logger.i(TAG, "licence exists.")
            }
        } catch (e: Throwable) {
            // failures while copying the licence are ignored
        }
    }

    /**
     * Rebuilds the OCR so directory from a cache directory. It deletes the old contents, copies
     * each soList file (File.copyTo throws if a source is missing), and rewrites config.json so it
     * holds only the analysis library's md5. Exceptions propagate to download's catch.
     */
    private fun copySoFiles(context: Context, cacheDirPath: String): Boolean {
        val cachedSoOcrDir = context.getMusesArOcrSoFilesDir()
        cachedSoOcrDir.deleteRecursively()
        soList.forEach {
            val soFile = File("$cacheDirPath/$it")
            Logger.i(TAG, "copySoFiles, so: $soFile")
            if (!cachedSoOcrDir.exists()) {
                cachedSoOcrDir.mkdirs()
            }
            soFile.copyTo(File("$cachedSoOcrDir/${it}"), true)
        }
        // readText throws when the cache directory has no config.json.
        val configJson = File("$cacheDirPath/config.json").readText()
        val modelConfig = Gson().fromJson<ModelConfig?>(configJson, object :
            TypeToken<ModelConfig?>() {}.type)
        val configFileMd5 = modelConfig?.fileConfigs?.firstOrNull {
             it.name == "libqyar_human_analysis.so"
        }?.md5
        if (configFileMd5 != null) {
            val modelConfig1 = ModelConfig(listOf(
                FileConfig(name = "libqyar_human_analysis.so", md5 = configFileMd5)
            ))
            val jsonText = Gson().toJson(modelConfig1)
            cachedSoOcrDir.child("config.json").writeText(jsonText)
            return true
        }
        return false
    }

    /**
     * Downloads and unpacks the model archive. The expected md5 is looked up by URL before
     * launching, the callback reports through the latch, and the launcher result carries either
     * data or an exception. On failure it records error 10002 and returns false, because data is
     * null.
     */
    private fun downloadModelZip(context: Context, url: String): Boolean {
        val cacheModelZip = context.getMusesArOcrFilesDir().child("model-ocr.zip")
        val expectedMd5 = expectedMd5For(url)
        val result = AsyncLauncher.launch { latch: AsyncLauncher.AsyncLatch<Boolean> ->
            cacheModelZip.deleteOnExist()
            // The cached-version marker is cleared before downloading, so an interrupted update is
            // never reported as cached.
            MusesPreferences.libOcrModelCachedVer = ""
            cacheModelZip.download(context, url, false, object : DefaultDownloadCallback() {
                override fun onComplete(file: File) {
                    runCatching {
                        // A missing or blank expected md5 also fails this check, and the failure
                        // is routed through onError to resumeWithException.
                        check(file.isMd5Same(expectedMd5)) { "model md5 mismatch." }
                        val outputPath = context.getMusesArOcrModelFilesDir().absolutePath
                        Logger.i(TAG, "ocr model path: $outputPath")
                        file.unzipTo(outputPath)
                        // The zip is removed only after a successful unzip; when a step fails, the
                        // file is left in place.
                        file.delete()
                    }.onSuccess {
                        latch.resume(true)
                    }.onFailure { error ->
                        onError(file, error)
                    }
                }

                override fun onError(file: File, exception: Throwable) {
                    latch.resumeWithException(exception)
                }
            })
        }
        result.exception?.let { setLoadError(LibError(10002, it.message)) }
        return result.data ?: false
    }

    /**
     * Same flow as downloadModelZip, except the archive is unpacked into a staging "so-temp"
     * directory. Only the soList libraries that exist there are copied into the OCR so directory,
     * and the staging directory is deleted afterwards.
     */
    private fun downloadSoZip(context: Context, url: String): Boolean {
        val ocrCacheDir = context.getMusesArOcrFilesDir()
        val cacheSoOcrZip = ocrCacheDir.child("so.zip")
        val expectedMd5 = expectedMd5For(url)
        val result = AsyncLauncher.launch { latch: AsyncLauncher.AsyncLatch<Boolean> ->
            cacheSoOcrZip.deleteOnExist()
            // The previous so directory and any leftover staging directory are removed first, so
            // files from an older version cannot mix with the new ones.
            context.getMusesArOcrSoFilesDir().deleteOnExist()
            ocrCacheDir.child("so-temp").deleteOnExist()
            MusesPreferences.libOcrSoCachedVer = ""
            cacheSoOcrZip.download(context, url, false, object : DefaultDownloadCallback() {
                override fun onComplete(file: File) {
                    runCatching {
                        check(file.isMd5Same(expectedMd5)) { "so md5 mismatch." }
                        val cachedSoOcrZip = ocrCacheDir.child("so-temp")
                        val outputPath = cachedSoOcrZip.absolutePath
                        file.unzipTo(outputPath)
                        file.delete()
                        val cachedSoOcrDir = context.getMusesArOcrSoFilesDir()
                        Logger.i(TAG, "ocr so path: ${cachedSoOcrDir.absolutePath}")
                        // Libraries missing from the archive are skipped silently instead of
                        // failing the step.
                        soList.map { soName -> cachedSoOcrZip.child(soName) }.filter { it.exists() }
                            .forEach { srcFile ->
                                val soName = srcFile.name
                                srcFile.copyTo(cachedSoOcrDir.child(soName), true)
                            }
                        val configJson = cachedSoOcrZip.child("config.json").readText()
                        val modelConfig = Gson().fromJson(configJson, object :
                            TypeToken<ModelConfig?>() {}.type) as ModelConfig?
                        val configFileMd5 = modelConfig?.fileConfigs?.firstOrNull {
                            it.name == "libqyar_human_analysis.so"
                        }
                        // If the archive's config.json has no entry for the analysis library, no
                        // config.json is written here; unlike copySoFiles, this does not fail the
                        // step.
                        configFileMd5?.let {
                            val configModel = ModelConfig(listOf(it))
                            val jsonText = Gson().toJson(configModel)
                            cachedSoOcrDir.child("config.json").writeText(jsonText)
                        }
                        cachedSoOcrZip.deleteRecursively()
                    }.onSuccess {
                        latch.resume(true)
                    }.onFailure { error ->
                        onError(file, error)
                    }
                }

                override fun onError(file: File, exception: Throwable) {
                    latch.resumeWithException(exception)
                }
            })
        }
        result.exception?.let { setLoadError(LibError(10002, it.message)) }
        return result.data ?: false
    }

    /**
     * Searches for both resource names and reports true when any entry needs downloading, false
     * when all md5 values match the cache, and null on error after recording error 10001. For
     * example, with a cache of {OCR_model: a, NLE_64: b} and a response of {OCR_model: a, NLE_64:
     * c}, only NLE_64 becomes pending and the result is true.
     */
    private fun fetchNewVersion(): Boolean? {
        val versionNames = mutableListOf("OCR_model", expectSoArch)
        val result = AsyncLauncher.launch { latch: AsyncLauncher.AsyncLatch<Boolean> ->
            requester.search(
                versionNames, object : MusesApiCallback<List<ResourceEntity>> {
                    override fun onFailure(error: Throwable) {
                        latch.resumeWithException(error)
                    }

                    override fun onSuccess(response: MusesResponse<out List<ResourceEntity>>) {
                        val responseData = response.data
                        pendingDownloads.clear()
                        Logger.i(TAG, "fetchNewVersion: ${responseData?.joinToString { it.resource.orEmpty() }}")
                        if (responseData.isNullOrEmpty()) {
                            onFailure(RuntimeException("response.data is null or empty."))
                            return
                        }
                        // The response must contain the model entry; the arch entry may be absent.
                        val hasNoCacheModel = responseData.any { it.resource == "OCR_model" }
                        if (!hasNoCacheModel) {
                            onFailure(RuntimeException("there is no available ocr data."))
                            return
                        }
                        val json = MusesPreferences.libOcrJson
                        val ocrLibInfoMap = Gson().fromJson<Map<String, ResourceEntity>?>(json, object :
                            TypeToken<Map<String, ResourceEntity>?>() {}.type)
                        // 需要比对一下新返回的md5sum和缓存的md5sum。如果不同，则需要下载文件。
                        val pendingList = responseData.filter {
                            // With no cached map, every entry whose md5 is non-null counts as
                            // changed.
                            val version = ocrLibInfoMap?.get(it.resource)?.md5
                            version != it.md5
                        }
                        pendingDownloads.addAll(pendingList)
                        if (pendingDownloads.isNotEmpty()) {
                            Logger.i(
                                TAG,
                                "fetchNewVersion pendingDownloads: " + pendingDownloads.map { it.resource }
                                    .joinToString()
                            )
                            // Unchanged entries are included too, so the persisted JSON covers the
                            // whole response; for duplicate resource keys, the last entity wins.
                            val newVersionInfo =
                                responseData.associateBy({ it.resource }, { it })
                            remoteOcrLibInfo = Gson().toJson(newVersionInfo)
                            latch.resume(true)
                        } else {
                            latch.resume(false)
                        }
                    }
                })
        }
        result.exception?.let { setLoadError(LibError(10001, it.message)) }
        return result.data
    }


    // ******************************* private methods. *******************************

    private fun setLoadError(error: LibError) {
        // The error is shared through innerLoadData, so callers of getLoadData see it; it is
        // overwritten, never cleared, by this class.
        innerLoadData.error = error
        loadError = error
    }

    private val expectSoArch: String
        get() = if (useArm64Libs) "NLE_64" else "NLE_32"

    private val useArm64Libs: Boolean
        get() {
            // Either the stored preference or the load setting selects the 64-bit libraries.
            return MusesPreferences.useArm64So || config.forceUseArm64Libs
        }

    private val appContext: Context
        get() = MusesContext.getAppContext()!!

    /**
     * Returns false when the file is missing or the expected md5 is null or blank; otherwise it
     * compares with the file's md5, ignoring case.
     */
    private fun File.isMd5Same(md5sum: String?): Boolean {
        if (!exists() || md5sum.isNullOrBlank()) return false
        return md5sum.equals(FileNameUtils.getMd5(this), ignoreCase = true)
    }

    /**
     * Returns the md5 of the first pending entry with this URL, or null when none matches, which
     * makes isMd5Same fail.
     */
    private fun expectedMd5For(url: String): String? {
        return pendingDownloads.firstOrNull { it.url.orEmpty() == url }?.md5
    }

    companion object {
        private const val TAG = "LoadOcrModelAction"
    }
}
