/*
 * Checks, fetches and installs the native libraries and analysis model files that the Muses core
 * needs, keeping a JSON index of file names, md5 checksums and versions in MusesFileCache. A call
 * to run queues one job on a single worker thread, so runs never overlap. Each job reads the saved
 * index, rehashes the files on disk, sends that list to the server, downloads whatever the server
 * returns with up to three attempts, merges the result into the index and saves it. Listeners get
 * LOADING and then SUCCESS or FAILURE, and each outcome is stored as a stats record that a timer
 * sends ten seconds later.
 */
package com.iqiyi.muses.corefile

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.corefile.data.entity.HighLevelModel
import com.iqiyi.muses.corefile.data.entity.ResourceEntity
import com.iqiyi.muses.corefile.data.remote.requester.LibFileRequester
import com.iqiyi.muses.corefile.utils.copyAnalysisLicence
import com.iqiyi.muses.corefile.utils.copyMusesEffect
import com.iqiyi.muses.corefile.utils.copyNleModel
import com.iqiyi.muses.corefile.utils.copySoFiles
import com.iqiyi.muses.data.local.MusesFileCache
import com.iqiyi.muses.data.local.MusesPreferences
import com.iqiyi.muses.data.local.getBaselineArModelFilesDir
import com.iqiyi.muses.data.local.getBaselineBasicSoFilesDir
import com.iqiyi.muses.data.remote.download.download
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.utils.AsyncLauncher
import com.iqiyi.muses.utils.Logger
import com.iqiyi.muses.utils.NamedThreadFactory
import com.iqiyi.muses.utils.md5
import com.iqiyi.muses.utils.ext.child
import com.iqiyi.muses.utils.ext.copyTo
import com.iqiyi.muses.utils.ext.deleteOnExist
import com.iqiyi.muses.utils.ext.isMd5Same
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors

private const val TAG = "LoadFileDiffAction"

/**
 * 文件更新动作
 *
 */
internal class LoadFileDiffAction(private val config: MusesCoreFileManager.LoadSettings) {

    /**
     * Gson-serialised form of the saved index, with native libraries under "so" and model files
     * under "model", each keyed by file name.
     */
    private class LocalFileIndex(
        @SerializedName("so")
        var soFiles: Map<String, FileChecksum>? = null,
        @SerializedName("model")
        var modelFiles: Map<String, FileChecksum>? = null
    ) {
        /**
         * Keys from bean replace existing ones and other keys are kept, e.g. so {a: v1} merged
         * with {a: v2, b: v1} gives {a: v2, b: v1}; a null side counts as empty.
         */
        fun mergeFrom(bean: LocalFileIndex) {
            soFiles = (soFiles ?: emptyMap()) + (bean.soFiles ?: emptyMap())
            modelFiles = (modelFiles ?: emptyMap()) + (bean.modelFiles ?: emptyMap())
        }
    }

    private class FileChecksum(
        @SerializedName("md5")
        var md5: String,
        @SerializedName("ver")
        val version: String
    )

    /**
     * A single worker thread makes queued runs execute one after another, in submission order.
     */
    private val executor = Executors.newSingleThreadExecutor(NamedThreadFactory("lfd"))

    private val requester = LibFileRequester()

    /**
     * Only touched on the worker thread; it holds the current run's callback and is cleared when
     * that run ends.
     */
    private val callbackList = mutableListOf<LoadCallback>()

    private val gson = Gson()

    /**
     * The code is passed to listeners in LibError and written to the stats record; any other
     * throwable is reported as -1.
     */
    private class LoadException(
        val code: Int,
        msg: String,
        cause: Throwable?
    ) : RuntimeException(msg, cause)

    /**
     * Builds the message from the code and an optional text, e.g. (10001, "data is null") gives
     * "[10001] data is null" and (10005) gives "[10005]".
     */
    private fun error(code: Int, msg: String? = null, cause: Throwable? = null): Nothing {
        throw LoadException(code, "[$code]${msg?.let { " $it" } ?: ""}", cause)
    }

    /**
     * Throws at the first listed file that is missing or whose md5 differs, and returns normally
     * when every file in the saved index matches.
     */
    fun checkMd5(context: Context) {
        val localFileInfo = getAllFileJson().fromJsonSafely<LocalFileIndex>() ?: LocalFileIndex()

        context.getBaselineBasicSoFilesDir().let { dst ->
            localFileInfo.soFiles?.forEach { (name, value) ->
                val file = dst child name
                if (!file.exists()) {
                    // This String overload goes to the Kotlin standard library's error, which
                    // throws IllegalStateException, not to the Int-coded error above.
                    error("checkMd5, $file is not exists")
                }
                if (!file.isMd5Same(value.md5)) {
                    error("checkMd5, $file is corrupt, wrong md5 checksum")
                }
            }
        }

        context.getBaselineArModelFilesDir().let { dst ->
            localFileInfo.modelFiles?.forEach { (name, value) ->
                val file = dst child name
                if (!file.exists()) {
                    error("checkMd5, $file is not exists")
                }
                if (!file.isMd5Same(value.md5)) {
                    error("checkMd5, $file is corrupt, wrong md5 checksum")
                }
            }
        }
    }

    /**
     * True when either the stored preference or the load settings ask for 64-bit libraries; this
     * picks which resource name the server is asked for.
     */
    private fun getUseArm64Libs(): Boolean {
        return MusesPreferences.useArm64So || config.forceUseArm64Libs
    }

    private fun getExpectSoArch(): String {
        return if (getUseArm64Libs()) {
            "SO_64"
        } else {
            "SO_32"
        }
    }

    /**
     * With a null callback the job still runs, but nobody is notified.
     */
    fun run(context: Context, justFetchDiff: Boolean, callback: LoadCallback?) {
        executor.execute {
            callback?.let(callbackList::add)

            notifyStateChanged(LibState.LOADING, LoadResult(emptyList()))
            doAction(context, justFetchDiff)

            callbackList.clear()
        }
    }

    /**
     * Entries without a name, md5 or version are dropped, and for duplicate names the last entry
     * wins.
     */
    private fun toLibFileMap(list: List<HighLevelModel>): Map<String, FileChecksum> {
        return list
            .filter { it.modelName != null && it.md5 != null && it.materialVersion != null }
            .associateBy(
                { it.modelName!! },
                { FileChecksum(it.md5!!, it.materialVersion!!) })
    }

    /**
     * Turns the on-disk index back into request models so the server can compare them with its own
     * versions.
     */
    private fun toLocalFileInfo(map: Map<String, FileChecksum>): List<HighLevelModel> {
        return map.map { (name, value) ->
            HighLevelModel(
                modelName = name,
                md5 = value.md5,
                materialVersion = value.version
            )
        }
    }

    /**
     * An empty or null modelList gives an empty map, so merging it leaves the saved entries
     * unchanged; resource names other than the three known ones are ignored.
     */
    private fun toSimpleFileInfo(list: List<ResourceEntity>): LocalFileIndex {
        val simpleFileInfo = LocalFileIndex()
        list.forEach { bean ->
            val value = bean.modelList?.let { toLibFileMap(it) } ?: emptyMap()
            when (bean.resource) {
                "ANALYSIS_MODE" -> simpleFileInfo.modelFiles = value
                "SO_32", "SO_64" -> simpleFileInfo.soFiles = value
            }
        }
        return simpleFileInfo
    }

    /**
     * One try wraps the whole loop, so a throwing listener stops the listeners after it from being
     * notified.
     */
    private fun notifyStateChanged(state: LibState, result: LoadResult) {
        try {
            callbackList.forEach { it.onStateChanged(state, result) }
        } catch (t: Throwable) {
            Logger.info(TAG, "notifyStateChanged", t)
        }
    }

    /**
     * Only the first step that throws ends the run; a failure leaves time at 0 and sets
     * libAllFileCached to false.
     */
    private fun doAction(context: Context, justFetchDiff: Boolean) {
        var failure: Throwable? = null
        val resList = mutableListOf<String>()

        var time = 0L
        try {
            val startTime = System.currentTimeMillis()
            val localModelInfo = getAllFileJson().fromJsonSafely<LocalFileIndex>() ?: LocalFileIndex()
            // Rehashing also writes the current disk md5 into the FileChecksum objects of
            // localModelInfo, because indexFiles reuses those objects.
            val localFileInfo = toLocalFileInfo(checkLocalFile(context, localModelInfo))

            // 从网络拉取so、模型资源的差异列表
            val diffInfo = fetchDiffInfo(localFileInfo)
            // Bundled files are copied before the justFetchDiff check, so they are in place even
            // when that mode stops the run.
            copyRequiredFiles(context)
            // In justFetchDiff mode, any pending download ends the run as a failure with code
            // 10005 and nothing is downloaded; an empty diff counts as success.
            if (justFetchDiff && diffInfo.any { !it.modelList.isNullOrEmpty() }) {
                error(10005)
            }

            // The resource names go into the stats record, on success and on failure alike.
            diffInfo.forEach {
                it.resource?.let(resList::add)
            }
            batchDownload(context, diffInfo)
            // The index is saved only after every download has passed its md5 check.
            localModelInfo.mergeFrom(toSimpleFileInfo(diffInfo))

            setAllFileJson(Gson().toJson(localModelInfo))
            MusesPreferences.libAllFileCached = true

            time = System.currentTimeMillis() - startTime
            Logger.info(TAG, "doAction, $time ms escaped")
        } catch (t: Throwable) {
            Logger.info(TAG, "doAction, failure", t)
            MusesPreferences.libAllFileCached = false
            failure = t
        }

        if (failure != null) {
            val code = (failure as? LoadException)?.code ?: -1
            notifyStateChanged(LibState.FAILURE, LoadResult(emptyList(), LibError(code, failure.message)))

            appendDiyJson(false, time, resList, code.toString(), failure.message)

            sendLoadFileStatsDelay(context)
        } else {
            notifyStateChanged(LibState.SUCCESS, LoadResult(emptyList()))

            appendDiyJson(true, time, resList, "0", "")

            sendLoadFileStatsDelay(context)
        }
    }

    /**
     * Asks only for the resource kinds the settings allow, e.g. both allowed on a 64-bit setup
     * gives [ANALYSIS_MODE, SO_64].
     */
    private fun fetchDiffInfo(fileList: List<HighLevelModel>): List<ResourceEntity> {
        val resList = mutableListOf<String>()
        if (config.allowDownloadModelFiles) {
            resList += "ANALYSIS_MODE"
        }
        if (config.allowDownloadSoFiles) {
            resList += getExpectSoArch()
        }

        Logger.info(TAG, "fetchDiffInfo, resList: $resList.")
        if (resList.isEmpty()) {
            Logger.info(TAG, "fetchDiffInfo, resList is empty, nothing to fetch.")
            return emptyList()
        }

        val fileInfoJson = fileList.toJsonArray() ?: ""
        try {
            // A failure while storing this request copy is ignored and does not stop the fetch.
            MusesFileCache.fetch_file_info_json = fileInfoJson
        } catch (t: Throwable) {

        }
        val result = syncFetch(resList, fileInfoJson)
        result.exception?.let { t ->
            error(10001, cause = t)
        }
        // Only the first returned entry is checked; an enableSplitSo value of 0 fails the run with
        // 10004.
        val enableSplitSo = result.data?.firstOrNull()?.enableSplitSo
        if (enableSplitSo == 0) {
            error(10004)
        }
        return result.data ?: error(10001, "fetchDiffInfo, data is null")
    }

    /**
     * Wraps the callback-based request in an AsyncResult that holds either the entity list or the
     * exception, which fetchDiffInfo then reads.
     */
    private fun syncFetch(
        resList: Collection<String>,
        fileInfoJson: String
    ): AsyncLauncher.AsyncResult<List<ResourceEntity>> {
        return AsyncLauncher.launch<List<ResourceEntity>> { latch ->
            requester.search(resList, fileInfoJson, object : MusesApiCallback<List<ResourceEntity>> {
                override fun onFailure(error: Throwable) {
                    latch resumeWithException error
                }

                override fun onSuccess(response: MusesResponse<out List<ResourceEntity>>) {
                    // A response that is not successful, or that has null data, is passed to
                    // onFailure so the result carries an exception.
                    runCatching {
                        if (!response.isSuccess) {
                            error("fetchDiffInfo, request has failed.")
                        }
                        checkNotNull(response.data) { "fetchDiffInfo, response data is null." }
                    }.onSuccess {
                        latch resume response.data!!
                    }.onFailure {
                        onFailure(it)
                    }
                }
            })
        }
    }

    /**
     * Locks on this instance, the same monitor used by appendDiyJson and by the timer that drains
     * the stats list.
     */
    @Synchronized
    private fun getAllFileJson(): String {
        return MusesFileCache.all_lib_info_json
    }

    @Synchronized
    private fun setAllFileJson(value: String) {
        MusesFileCache.all_lib_info_json = value
    }

    private fun readDiyJson(): MutableList<String> {
        val json = MusesFileCache.file_load_diy_json
        return mutableListOf<String>().apply {
            if (json.isNotEmpty()) {
                addAll(gson.fromJson(json, javaClass))
            }
        }
    }

    /**
     * The read-add-write runs under the lock, so a record cannot be lost between the timer reading
     * the list and clearing it.
     */
    @Synchronized
    private fun appendDiyJson(
        result: Boolean,
        duration: Long,
        resList: List<String>,
        errorCode: String,
        errorMessage: String?
    ) {
        val diyList = readDiyJson()
        diyList.add(
            MusesStats.loadFileStats.buildDiyJson(result, duration, resList, errorCode, errorMessage)
        )
        MusesFileCache.file_load_diy_json = gson.toJson(diyList)
    }

    /**
     * Each call makes its own Timer, which fires once after 10 * 1000 ms (10 s) and then cancels
     * itself.
     */
    private fun sendLoadFileStatsDelay(context: Context) {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    MusesCoreFileManager.initMusesStatistic(context)

                    // The stored list is read and emptied under one lock, so records appended
                    // after this point are kept for the next send.
                    val diyList = synchronized(this@LoadFileDiffAction) {
                        readDiyJson().also { MusesFileCache.file_load_diy_json = "" }
                    }
                    diyList.forEach {
                        MusesStats.loadFileStats sendDiyJson it
                    }
                } finally {
                    timer.cancel()
                }
            }
        }, 10 * 1000)
    }

    /**
     * Lists whatever is actually in dst: a known entry keeps its version but gets the file's
     * current md5, an unknown file gets an empty version, and a missing or unreadable dir gives an
     * empty map.
     */
    private fun indexFiles(dst: File, known: Map<String, FileChecksum>?): Map<String, FileChecksum> {
        val fileList = dst.listFiles()
        if (fileList == null) {
            return emptyMap()
        }

        return mutableMapOf<String, FileChecksum>().apply {
            fileList.forEach {
                val name = it.name
                val file = (known ?: emptyMap())[name] ?: FileChecksum("", "")
                file.md5 = it.md5()
                put(name, file)
            }
        }
    }

    private fun copyRequiredFiles(context: Context) {
        copyAnalysisLicence(context)
        if (config.useAppJniLibs) {
            copySoFiles(context)
        }
    }

    private fun checkLocalFile(
        context: Context,
        localFileInfo: LocalFileIndex
    ): Map<String, FileChecksum> {

        val soMap = context.getBaselineBasicSoFilesDir().let { dst ->
            indexFiles(dst, localFileInfo.soFiles)
        }

        val arModelMap = context.getBaselineArModelFilesDir().let { dst ->
            indexFiles(dst, localFileInfo.modelFiles)
        }

        // If a name occurs in both dirs, the model-dir entry replaces the library one.
        val map = soMap + arModelMap

        Logger.info(TAG, "prepareLocalFileInfo, ${map.size} valid files")
        return map
    }

    /**
     * Every attempt walks the whole list again, and download deletes each file before fetching it,
     * so a retry starts those files over.
     */
    private fun batchDownload(context: Context, resList: List<ResourceEntity>) {
        // 尝试下 3 次
        var success = false
        var error: LoadException? = null
        var count = 3
        while (!success && count > 0) {
            try {
                resList.forEach { res ->
                    if (res.modelList != null) {
                        when (res.resource) {
                            "ANALYSIS_MODE" -> context.getBaselineArModelFilesDir()
                            "SO_32", "SO_64" -> context.getBaselineBasicSoFilesDir()
                            else -> null
                        }?.let { dir ->
                            res.modelList?.let { modelList ->
                                download(dir, modelList)
                            }
                        }
                    }
                }
                success = true
                error = null
            } catch (t: Throwable) {
                count -= 1
                // After the third failure the run is reported with code -1, and the download's
                // 10002 exception becomes the cause.
                error = LoadException(-1, "", t)
            }
        }
        error?.let {
            throw it
        } ?: run {
            // The bundled extras are copied only after all downloads succeed.
            copyNleModel(context)
            copyMusesEffect(context)
            copyMakeupFiles(context)
        }
    }

    private fun download(dst: File, data: List<HighLevelModel>) {
        return try {
            data.forEach { model ->
                val modelName = model.modelName.takeUnless { it.isNullOrBlank() } ?: return@forEach
                val md5 = model.md5.takeUnless { it.isNullOrBlank() } ?: return@forEach

                val file = dst child modelName
                // Rejects names such as "../x" that resolve outside the target dir.
                if (!file.isInsideDir(dst)) {
                    error("download, $modelName is outside of $dst")
                }
                file.deleteOnExist()

                file.download(model.modelUrl).exception?.let { throw it }

                if (!file.exists()) {
                    error("download, $file is not exists")
                }
                if (!file.isMd5Same(md5)) {
                    error("download, $file is corrupt, wrong md5 checksum")
                }
            }
        } catch (t: Throwable) {
            // Any failure here, including the path, existence and md5 checks, is rethrown with
            // code 10002.
            error(10002, cause = t)
        }
    }

    private fun File.isInsideDir(dir: File): Boolean {
        // The trailing separator stops a sibling prefix from matching, e.g. "/data/models2/a" does
        // not pass for dir "/data/models".
        val basePath = dir.canonicalPath.trimEnd(File.separatorChar) + File.separator
        return canonicalPath.startsWith(basePath)
    }

    private fun copyMakeupFiles(context: Context) {
        try {
            val makeupFiles = listOf("makeup_face.zip", "makeup_lip.zip")
            for (fileName in makeupFiles) {
                val sourceFile = context.getBaselineArModelFilesDir() child fileName
                val srcPath = sourceFile.absolutePath
                if (!sourceFile.exists()) {
                    Logger.error(TAG, "copyMakeupFiles, sourceFile is not exists.")
                    // Returning here skips the remaining names, so a missing makeup_face.zip also
                    // leaves makeup_lip.zip uncopied.
                    return
                }
                val destFile = context.getBaselineArModelFilesDir() child "inner-item/$fileName"
                // An existing copy in inner-item is never overwritten, even when the source file
                // is newer.
                if (!destFile.exists()) {
                    destFile.parentFile?.mkdirs()
                    File(srcPath).copyTo(destFile)
                    Logger.info(TAG, "copyMakeupFiles, copied, $destFile")
                } else {
                    Logger.info(TAG, "copyMakeupFiles, exists.")
                }
            }
        } catch (t: Throwable) {

        }
    }

    /**
     * Uses the field names the server request expects; a throw here yields null for that model.
     */
    private fun HighLevelModel.toJsonObject(): JSONObject? {
        return try {
            JSONObject().apply {
                put("model_name", modelName)
                put("md5", md5)
                put("material_version", materialVersion)
            }
        } catch (t: Throwable) {
            null
        }
    }

    private fun Collection<HighLevelModel>.toJsonArray(): String? {
        return try {
            JSONArray().let { json ->
                forEach { json.put(it.toJsonObject()) }
                json.toString()
            }
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * A malformed string gives null, which callers replace with an empty LocalFileIndex.
     */
    private inline fun <reified T> String.fromJsonSafely(): T? {
        return try {
            Gson().fromJson<T>(this, object : TypeToken<T>() {}.type)
        } catch (t: Throwable) {
            Logger.info(TAG, "fromJsonSafely", t)
            null
        }
    }
}
