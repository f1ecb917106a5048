/*
 * Loads the editing engine's basic native libraries and model files as one step of a load machine,
 * through the LoadAction calls. hasNewVersion asks the server for the model and native-library
 * entries and puts every entry whose md5 differs from the cached JSON into pendingDownloads.
 * download fetches and unzips those archives, copies the licence and face-reshape files, and only
 * then commits the remote info to preferences. checkSum checks the files on disk against each
 * directory's config.json and fills libSo and libModel, and initialize can copy app-bundled .so
 * files before it starts the NLE SDK. Across these calls the instance shares the pending list, the
 * remote info string, the error in loadData and a log buffer that uploadLog sends and clears.
 */
package com.iqiyi.muses.manager.libfile

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.corefile.MusesCoreFileManager
import com.iqiyi.muses.data.entity.LibFileEntity
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.entity.ModelConfig
import com.iqiyi.muses.data.local.MusesPreferences
import com.iqiyi.muses.data.local.getBaselineArFilesDir
import com.iqiyi.muses.data.local.getBaselineArModelFilesDir
import com.iqiyi.muses.data.local.getBaselineBasicSoFilesDir
import com.iqiyi.muses.data.local.getBaselineNleEffectResourceDir
import com.iqiyi.muses.data.local.getBaselineNleFilesDir
import com.iqiyi.muses.data.remote.download.DefaultDownloadCallback
import com.iqiyi.muses.data.remote.download.download
import com.iqiyi.muses.data.remote.requester.LibFileRequester
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.manager.MusesLogManager
import com.iqiyi.muses.nle.NleInitializer
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.utils.AsyncLauncher
import com.iqiyi.muses.utils.FileNameUtils
import com.iqiyi.muses.utils.Logger
import com.iqiyi.muses.utils.ext.child
import com.iqiyi.muses.utils.ext.copyFile
import com.iqiyi.muses.utils.ext.copyTo
import com.iqiyi.muses.utils.ext.deleteOnExist
import com.iqiyi.muses.utils.ext.unzipTo
import com.iqiyi.nle_editengine.editengine.NLEGlobal
import muses.core.manager.MusesManager
import java.io.File
import kotlin.concurrent.thread

/**
 * The config flags decide which resource kinds are checked, downloaded or copied. download works
 * only on what the last hasNewVersion call on this same instance left in pendingDownloads and
 * remoteBasicLibInfo.
 */
internal class LoadBasicFileAction(
    val config: MusesCoreFileManager.LoadSettings
) : LoadMachine.LoadAction {

    companion object {
        private const val tag = "LoadBasicFileAction"

        /**
         * File names that copySoFiles takes from the app's nativeLibraryDir when useAppJniLibs is
         * set. Every name must exist there, or the copy throws.
         */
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
    }

    /**
     * Counts hasNewVersion calls that went to the network. After three such calls, the next one
     * makes no request, resets the count to zero and returns null.
     */
    private var checkVersionCount = 0
    /**
     * Written only by setLoadError, together with innerLoadData.error, so both always hold the
     * same last error.
     */
    private var loadError: LibError? = null

    private val requester = LibFileRequester()
    /**
     * Gathers diagnostic lines from every step until uploadLog sends the text and clears it.
     */
    private val logBuffer = StringBuilder()

    /**
     * checkMd5Sum fills these: primary is the cached md5, secondary the directory path and
     * tertiary the cached version.
     */
    private val libSo = LibConfig(LibType.BASIC_SO)
    private val libModel = LibConfig(LibType.BASIC_MODEL)
    private val innerLoadData = LibLoadResult(listOf(libSo, libModel))

    /**
     * Entries from the last successful fetch whose md5 differed from the cache. download consumes
     * them and clears them on failure.
     */
    private val pendingDownloads = mutableListOf<LibFileEntity>()
    /**
     * JSON map of all remote entries keyed by resourceType. It is built only when something is
     * pending and saved to preferences only after download succeeds, so a failed download never
     * marks new files as present.
     */
    private var remoteBasicLibInfo = ""

    override val loadData: LibLoadResult
        get() = innerLoadData

    /**
     * Locks on the class object, so this check and uploadLog run one at a time across all
     * instances.
     */
    override fun checkSum(): Boolean {
        val context = MusesManager.getInstance().getContext()
        return synchronized(LoadBasicFileAction::class.java) {
            checkMd5Sum(context)
        }
    }

    /**
     * Returns true or false from the first fetch that gets an answer, and null when three tries
     * fail. For example, calls one to three each try up to three times, call four returns null
     * without a request and resets the count, and call five fetches again.
     */
    override fun hasNewVersion(): Boolean? {
        if (checkVersionCount >= 3) {
            logBuffer.append("checkVersionCount: $checkVersionCount").appendLine()
            checkVersionCount = 0
            return null
        }
        var result: Boolean? = null
        var i = 0
        // fetchNewVersion returns null when the request or response fails, so only null causes a
        // retry. A true or false answer ends the loop.
        while (result == null && i < 3) {
            Logger.i(tag, "fetchInfo, try...$i")
            result = fetchNewVersion()
            i++
        }
        checkVersionCount++
        return result
    }

    /**
     * Entries typed "VideoAR_model" go to the model download and entries matching the expected
     * arch key go to the so download. Other types are ignored, and a kind whose allow flag is off
     * is skipped but still counts as success. Any failure lands in the catch, which clears the
     * cached JSON so the next checkSum fails, empties the pending list and returns false.
     */
    override fun download(): Boolean {
        val context = MusesManager.getInstance().getContext()
        try {
            pendingDownloads.forEach {
                when (it.resourceType) {
                    "VideoAR_model" -> {
                        if (config.allowDownloadModelFiles) {
                            val success = downloadModelZip(context, it.url)
                            if (!success) throw IllegalStateException("download model failed")
                        }
                    }

                    // The branch value is computed, so it matches "NLE_64" or "NLE_32" depending
                    // on getUseArm64Libs at the time of the call.
                    getExpectSoArch() -> {
                        if (config.allowDownloadSoFiles) {
                            val success = downloadSoZip(context, it.url)
                            if (!success) throw IllegalStateException("download so failed")
                        }
                    }
                }
            }
            copyAnalysisLicence(context)
            copyNleModel(context)
            // Blank when no fetch in this instance found pending entries, and the existing cached
            // JSON is then kept.
            if (remoteBasicLibInfo.isNotBlank()) {
                MusesPreferences.libBasicJson = remoteBasicLibInfo
            }
            return true
        } catch (e: Throwable) {
            Logger.e(tag, e.message ?: "")
            logBuffer.append("download failure: ${e.message}").appendLine()
            MusesPreferences.libBasicJson = ""
            pendingDownloads.clear()
            return false
        }
    }

    /**
     * A copy failure is logged and swallowed, so the SDK still starts with whatever is already in
     * the so directory. The return value depends only on NLE initialisation.
     */
    override fun initialize(): Boolean {
        val context = MusesManager.getInstance().getContext()
        try {
            if (config.useAppJniLibs) {
                val success = copySoFiles(context)
                if (!success) throw IllegalStateException("copy so failed")
            }
        } catch (e: Throwable) {
            Logger.i(tag, "initialize copy so failure", e)
            logBuffer.append("initialize copy so failure: ${e.message}").appendLine()
        }
        val success = initNleSdk(context)
        if (success) {
            // Writes the version string only after the SDK reports it is initialised.
            MusesPreferences.lastMusesInitVersion = "2.6.5.11"
        }
        return success
    }

    /**
     * Takes the same class lock as checkSum. Any upload error is swallowed, and the buffer is then
     * not cleared.
     */
    override fun uploadLog() {
        try {
            synchronized(LoadBasicFileAction::class.java) {
                MusesLogManager.uploadLog2(logBuffer.toString(), "MUSES_AN_LOAD")
                logBuffer.clear()
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * A non-zero code records error 10003 and clears the cached JSON, so the next checkSum fails
     * and forces a new download. The result is read from isInitialized rather than from the code.
     */
    private fun initNleSdk(context: Context): Boolean {
        val code = NleInitializer.initialize(context)
        if (code.code != 0) {
            setLoadError(LibError(10003, "[${code.code}] ${code.message}"))
            Logger.e(tag, "initNleSdk, [${code.code}] ${code.message}")
            logBuffer.append("initNleSdk failure: [${code.code}] ${code.message}").appendLine()
            MusesPreferences.libBasicJson = ""
        }
        debugLogCurrentNleVersion()
        return NleInitializer.isInitialized
    }

    /**
     * Runs on its own thread and calls the engine's native_GetVersion by reflection only to log
     * the jar and native versions. Any failure is only logged.
     */
    private fun debugLogCurrentNleVersion() {
        thread {
            try {
                val getVersionMethod = NLEGlobal::class.java.getDeclaredMethod("native_GetVersion")
                getVersionMethod.isAccessible = true
                val soVersion = getVersionMethod.invoke(null)?.toString()
                Logger.i(tag, "nle ver, jar: ${NleProxy.getSdkVersion()}, so: $soVersion")
            } catch (e: Throwable) {
                Logger.e(tag, "nle ver, jar: ${NleProxy.getSdkVersion()}, so error: $e")
            }
        }
    }

    /**
     * 检查md5sum。
     */
    private fun checkMd5Sum(context: Context): Boolean {
        // Reads the cached JSON as a map keyed by resourceType. If parsing yields null it throws,
        // which sends control to the reset path below.
        try {
            val cachedJson = MusesPreferences.libBasicJson
            val remoteMap = Gson().fromJson<Map<String, LibFileEntity>>(
                cachedJson, object : TypeToken<Map<String, LibFileEntity>>(){}.type
            ) ?: throw IllegalArgumentException("invalid basic cache info.")
            // For each enabled kind the directory is checked first, and only a passing check sets
            // the cached flag and the lib fields. The so check comes first, so a failure there
            // leaves libModel untouched.
            if (config.allowDownloadSoFiles) {
                val soFilesDir = context.getBaselineBasicSoFilesDir()
                checkModelConfig(soFilesDir)
                MusesPreferences.libBasicSoCached = true
                // md5 and version come from the cached JSON, not from the files on disk. The disk
                // files were checked against config.json just above.
                libSo.primary = remoteMap[getExpectSoArch()]?.md5
                libSo.secondary = soFilesDir.absolutePath
                libSo.tertiary = remoteMap[getExpectSoArch()]?.version
            }
            if (config.allowDownloadModelFiles) {
                val modelFilesDir = context.getBaselineArModelFilesDir()
                checkModelConfig(modelFilesDir)
                MusesPreferences.videoArFaceModelCached = true
                libModel.primary = remoteMap["VideoAR_model"]?.md5
                libModel.secondary = modelFilesDir.absolutePath
                libModel.tertiary = remoteMap["VideoAR_model"]?.version
            }
        } catch (e: Throwable) {
            Logger.i(tag, "checkMd5Sum", e)
            // Any failure resets all three preferences, so the next fetch treats every remote
            // entry as new.
            MusesPreferences.libBasicJson = ""
            MusesPreferences.libBasicSoCached = false
            MusesPreferences.videoArFaceModelCached = false
            logBuffer.append("checkMd5Sum failure: ${e.message}").appendLine()
            return false
        }
        return true
    }

    /**
     * @throws IllegalStateException
     */
    private fun checkModelConfig(dir: File) {
        // Every file listed in config.json must exist and match its md5. Files not listed are not
        // checked, and an empty list passes.
        if (!dir.isDirectory) throw IllegalStateException("${dir.name} is not a directory")
        val configFile = dir.child("config.json")
        if (!configFile.exists()) throw IllegalStateException("config.json does not exist")
        val configJson = configFile.readText()
        val modelConfig = Gson().fromJson<ModelConfig>(
            configJson, object : TypeToken<ModelConfig?>() {}.type
        )
        for (item in modelConfig.fileConfigs) {
            val f = dir.child(item.name)
            if (!f.exists()) {
                throw IllegalStateException("$f does not exist")
            }
            val md5 = FileNameUtils.getMd5(f)
            if (md5 != item.md5) {
                throw IllegalStateException("invalid file: ${item.name}, wrong md5: $md5")
            }
        }
    }

    /**
     * 获取预期要使用的so类型。
     */
    private fun getExpectSoArch(): String = if (getUseArm64Libs()) "NLE_64" else "NLE_32"

    /**
     * 是否使用64位so。
     */
    private fun getUseArm64Libs(): Boolean = MusesPreferences.useArm64So || config.forceUseArm64Libs

    /**
     * 拉取最新版本资源文件，并将结果与本地文件md5进行比较，返回选择是否下载。
     */
    private fun fetchNewVersion(): Boolean? {
        // One request asks for the model entry and the native-library entry for the current
        // architecture.
        val keys = mutableListOf("VideoAR_model", getExpectSoArch())
        logBuffer.append("fetchNewVersion, ${keys.joinToString()}").appendLine()
        // The data of the launch result is read right after launch, so the value passed to
        // latch.resume becomes the return value. An exception leaves the data null.
        return AsyncLauncher.launch<Boolean> { latch ->
            requester.search(keys, object : MusesApiCallback<List<LibFileEntity>> {
                override fun onFailure(error: Throwable) {
                    latch.resumeWithException(error)
                }

                override fun onSuccess(response: MusesResponse<List<LibFileEntity>>) {
                    @Suppress("UNCHECKED_CAST")
                    val remoteBasicLibs = (response.data as List<LibFileEntity>?)
                    // Cleared at the start of each response, so entries from an earlier try or
                    // call do not carry over.
                    pendingDownloads.clear()
                    try {
                        logBuffer.append("fetchNewVersion, res: ${Gson().toJson(response)}").appendLine()
                    } catch (_: Throwable) {
                    }
                    Logger.i(tag, "fetchNewVersion: ${remoteBasicLibs?.joinToString { it.resourceType ?: "" }}")
                    // An empty or missing list is handled as a failure, which makes the data null
                    // and causes a retry in hasNewVersion.
                    if (remoteBasicLibs.isNullOrEmpty()) {
                        val msg = RuntimeException("response.data is null or empty.")
                        onFailure(msg)
                        return
                    }
                    val cachedJson = MusesPreferences.libBasicJson
                    val cachedMap = Gson().fromJson<Map<String, LibFileEntity>>(
                        cachedJson, object : TypeToken<Map<String, LibFileEntity>>(){}.type
                    )
                    val newResList = mutableListOf<LibFileEntity>()
                    remoteBasicLibs.forEach {
                        // Entries are compared by md5 for each resourceType. For example, cached
                        // VideoAR_model "a" against remote "b" is pending, and a type missing from
                        // the cache compares null with the remote md5 and is also pending. A null
                        // cachedMap makes every remote entry pending.
                        val cachedMd5 = cachedMap?.get(it.resourceType)?.md5
                        val remoteMd5 = it.md5
                        if (cachedMd5 != remoteMd5) {
                            newResList.add(it)
                        }
                    }
                    newResList.forEach { pendingDownloads.add(it) }

                    // 获取远程最新的所有基础库版本。
                    // 缓存到本地，当本地文件md5校验以及下载完整后再行缓存到disk。
                    var hasNewVersion = false
                    if (pendingDownloads.isNotEmpty()) {
                        // LinkedHashMap keeps the server's order. If two entries share a
                        // resourceType, the later one replaces the earlier.
                        remoteBasicLibInfo = Gson().toJson(LinkedHashMap<String?, LibFileEntity?>().apply {
                            remoteBasicLibs.forEach {
                                put(it.resourceType, it)
                            }
                        })
                        hasNewVersion = true
                    }
                    // false means every remote md5 matched the cache, and then remoteBasicLibInfo
                    // is not rebuilt.
                    latch.resume(hasNewVersion)
                }
            })
        }.also {
            // A failed request records error 10001 and logs the message, and the function returns
            // null.
            if (it.exception != null) {
                setLoadError(LibError(10001, it.exception?.message))
                logBuffer.append("fetchNewVersion exception: ${it.exception?.message}").appendLine()
            }
        }.data
    }

    /**
     * 下载并解压Model资源文件。
     */
    private fun downloadModelZip(context: Context, url: String?): Boolean {
        // Before downloading, this clears the cached flag and deletes the old zip and the model
        // directory, so a failed download leaves no stale model that checkSum could accept. A
        // failure records error 10002, and a null result becomes false.
        val downloadDir = context.getBaselineArFilesDir()
        val zipFile = downloadDir.child("model.zip")
        val baselineDir = context.getBaselineArModelFilesDir()
        return AsyncLauncher.launch<Boolean> { latch ->
            MusesPreferences.videoArFaceModelCached = false
            zipFile.deleteOnExist()
            baselineDir.deleteOnExist()
            zipFile.download(context, url, callback = object : DefaultDownloadCallback() {
                override fun onComplete(file: File) {
                    try {
                        val pendantModelPath = baselineDir.absolutePath
                        Logger.i(tag, "downloadModelZip, pendantModelPath: $pendantModelPath")
                        file.unzipTo(pendantModelPath)
                        // 删除zip文件
                        file.delete()
                        latch.resume(true)
                    } catch (e: Throwable) {
                        // An unzip or delete failure takes the same exception path as a download
                        // error, so the latch always gets resumed.
                        onError(file, e)
                    }
                }

                override fun onError(file: File, exception: Throwable) {
                    latch.resumeWithException(exception)
                }
            })
        }.also {
            if (it.exception != null) {
                setLoadError(LibError(10002, it.exception?.message))
                logBuffer.append("downloadModelZip exception: ${it.exception?.message}").appendLine()
            }
        }.data ?: false
    }

    /**
     * 下载并解压SO资源文件。
     */
    private fun downloadSoZip(context: Context, url: String?): Boolean {
        // Follows the same steps as downloadModelZip for the native-library zip: clear the so
        // directory and the cached flag, download, unzip into the so directory, then delete the
        // zip.
        val downloadDir = context.getBaselineNleFilesDir()
        val pendantSoPath = context.getBaselineBasicSoFilesDir()
        val zipFile = downloadDir.child("so.zip")
        return AsyncLauncher.launch<Boolean> { latch ->
            zipFile.deleteOnExist()
            pendantSoPath.deleteOnExist()
            MusesPreferences.libBasicSoCached = false
            zipFile.download(context, url, callback = object : DefaultDownloadCallback() {
                override fun onComplete(file: File) {
                    try {
                        val soPath = pendantSoPath.absolutePath
                        Logger.i(tag, "downloadSoZip, pendantSoPath: $pendantSoPath")
                        file.unzipTo(soPath)
                        // 删除zip文件
                        file.delete()
                        latch.resume(true)
                    } catch (e: Throwable) {
                        onError(file, e)
                    }
                }

                override fun onError(file: File, exception: Throwable) {
                    latch.resumeWithException(exception)
                }
            })
        }.also {
            if (it.exception != null) {
                setLoadError(LibError(10002, it.exception?.message))
                logBuffer.append("downloadSoZip exception: ${it.exception?.message}").appendLine()
            }
        }.data ?: false
    }

    /**
     * 复制Analysis的证书文件到libFiles中
     */
    private fun copyAnalysisLicence(context: Context) {
        try {
            val sourcePath = MusesManager.getInstance().getAnalysisLicencePath()
            if (sourcePath.isNullOrBlank()) {
                Logger.e(tag, "copyAnalysisLicence, sourcePath is null or blank.")
            } else {
                val modelDir = context.getBaselineArModelFilesDir()
                val targetFile = modelDir.child("licence.file")
                if (!targetFile.exists()) {
                    targetFile.parentFile?.mkdirs()
                    if (sourcePath.startsWith("assets:///")) {
                        val asset = sourcePath.removePrefix("assets:///")
                        context.assets.copyFile(asset, targetFile)
                    } else {
                        val sourceFile = File(sourcePath)
                        sourceFile.copyTo(targetFile)
                    }
                    Logger.i(tag, "copyAnalysisLicence, copied, $targetFile")
                } else {
                    Logger.i(tag, "copyAnalysisLicence, exists.")
                }
            }
        } catch (_: Throwable) {
            // ignore copy analysis licence error.
        }
    }

    /**
     * 复制Nle的形体文件到libFiles中
     */
    private fun copyNleModel(context: Context) {
        // download runs this right after the model archive is unzipped, which is where
        // faceReshape.zip is looked for. A missing source or a null target directory is only
        // logged, and an existing target is never replaced.
        try {
            val modelDir = context.getBaselineArModelFilesDir()
            val sourceFile = modelDir.child("faceReshape.zip")
            val sourcePath = sourceFile.absolutePath
            if (!sourceFile.exists()) {
                Logger.e(tag, "copyNleModel, sourceFile is not exists.")
                return
            }
            val targetDir = context.getBaselineNleEffectResourceDir()
            if (targetDir == null) {
                Logger.e(tag, "copyNleModel, targetDir is null.")
                return
            }
            val targetFile = targetDir.child("faceReshape.zip")
            if (!targetFile.exists()) {
                targetFile.parentFile?.mkdirs()
                File(sourcePath).copyTo(targetFile)
                Logger.i(tag, "copyNleModel, copied, $targetFile")
            } else {
                Logger.i(tag, "copyNleModel, exists.")
            }
        } catch (_: Throwable) {
            // ignore copy model file error.
        }
    }

    /**
     * Wipes the basic so directory, then copies each listed library from nativeLibraryDir,
     * overwriting the target. A missing source throws out to initialize's catch, so true is
     * returned only when every file was copied.
     */
    private fun copySoFiles(context: Context): Boolean {
        val targetpath = context.getBaselineBasicSoFilesDir()
        targetpath.deleteRecursively()
        soList.forEach {
            val soPath = context.applicationInfo.nativeLibraryDir + "/" + it
            Logger.i(tag, "copySoFiles, so: $soPath")
            // The directory was removed just above, so it is created again before the first copy.
            if (!targetpath.exists()) {
                // 如果文件夹不存在，则创建新的的文件夹
                targetpath.mkdirs()
            }
            val sourceFile = File(soPath)
            sourceFile.copyTo(File("$targetpath/$it"), overwrite = true)
        }
        return true
    }

    /**
     * Keeps the error visible both through loadData and in the private field.
     */
    private fun setLoadError(loadError: LibError?) {
        innerLoadData.error = loadError
        this.loadError = loadError
    }
}
