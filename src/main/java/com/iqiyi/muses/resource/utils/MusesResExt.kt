/*
 * Top-level helpers that fetch, cache and validate the resource files used by AI camera effects.
 * loadResource and loadResourceByUrl treat an existing non-empty file in the target directory as
 * already cached. Otherwise they download it, and they delete the partial file on error or abort.
 * loadResourceSync and syncLoadResource wrap those callbacks in AsyncLauncher.launch, which turns
 * the callback flow into an AsyncResult. fillAiResLocalPath uses parseAiConfig to unzip each AI
 * zip and read its ai.json, then runs the check functions on model and resource files; the
 * download functions fetch whatever those checks would reject.
 */
package com.iqiyi.muses.resource.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.iqiyi.muses.base.MusesContext
import com.iqiyi.muses.data.local.MusesStorage
import com.iqiyi.muses.data.local.getBaselineArModelFilesDir
import com.iqiyi.muses.data.local.getMusesCameraItemResFileDir
import com.iqiyi.muses.data.remote.download.DefaultDownloadCallback
import com.iqiyi.muses.data.remote.download.DownloadCallback
import com.iqiyi.muses.data.remote.download.download
import com.iqiyi.muses.resource.data.entity.MusesCacheData
import com.iqiyi.muses.resource.effect.config.AlgorithmConfig
import com.iqiyi.muses.resource.effect.config.MusesCameraItem
import com.iqiyi.muses.utils.AsyncLauncher
import com.iqiyi.muses.utils.ext.child
import com.iqiyi.muses.utils.ext.deleteOnExist
import com.iqiyi.muses.utils.ext.length
import com.iqiyi.muses.utils.ext.isMd5Same
import com.iqiyi.muses.utils.ext.makeExist
import com.iqiyi.muses.utils.ext.unzipTo
import java.io.File
import java.util.TreeMap
import kotlin.concurrent.thread

/**
 * Bound to the main looper, so every block posted through delay runs on the UI thread.
 */
private val uiHandler = Handler(Looper.getMainLooper())

/**
 * 同步加载ai业务资源
 */
fun syncLoadResource(
    context: Context,
    data: MusesCacheData,
    dir: File,
    extension: String?,
    block: (Float) -> Unit,
) = loadResourceSync(context, data, dir, extension, object : DefaultDownloadCallback() {
    // Only progress is forwarded to the lambda; completion, error and abort still reach the latch
    // through loadResourceSync.
    override fun onDownloading(progress: Float) = block(progress)
})

/**
 * 同步加载ai业务资源
 */
fun loadResourceSync(
    context: Context,
    data: MusesCacheData,
    dir: File,
    extension: String?,
    callback: DownloadCallback,
): AsyncLauncher.AsyncResult<File> = AsyncLauncher.launch {
    // Each terminal event first notifies the caller's callback and then resolves the latch, so the
    // caller sees the event before the AsyncResult completes; an abort becomes a RuntimeException
    // so the result carries a failure rather than a file.
    loadResource(context, data, dir, extension, object : DownloadCallback {
        override fun onComplete(downloaded: File) {
            callback.onComplete(downloaded)
            it.resume(downloaded)
        }

        override fun onError(downloaded: File, exception: Throwable) {
            callback.onError(downloaded, exception)
            it.resumeWithException(exception)
        }

        override fun onAbort(downloaded: File) {
            callback.onAbort(downloaded)
            it.resumeWithException(RuntimeException("abort!"))
        }

        override fun onDownloading(progress: Float) {
            callback.onDownloading(progress)
        }
    })
}

/**
 * 缓存相关
 * 获取缓存文件夹对用的key
 */
fun String?.getCachedFileName(id: Long?) =
    MusesStorage.getCachedFileName(id, this)

/**
 * Yields null when resUrl is null; otherwise MusesStorage derives the name from resId and the URL.
 */
fun MusesCacheData.getCachedFileName() =
    resUrl?.let { it.getCachedFileName(resId) }

/**
 * 拉取ai业务需要的资源
 * 如[data]中的[MusesCacheData.resUrl]
 */
fun loadResource(
    context: Context,
    data: MusesCacheData,
    dir: File,
    extension: String?,
    callback: DownloadCallback,
) {
    // Both early exits report the directory itself as the file, because no target file name exists
    // yet.
    val url = data.resUrl
    if (url == null) {
        callback.onError(dir, NullPointerException("url is null"))
        return
    }
    val name = data.getCachedFileName()
    if (name == null) {
        callback.onError(dir, NullPointerException("name is null"))
        return
    }
    // With name "abc" and extension "zip" the target is dir/abc.zip; a null extension keeps the
    // bare name.
    val file = dir.child(name.let { if (extension != null) "$it.$extension" else it })
    // Only existence and non-zero length are checked, with no checksum, so any non-empty file
    // counts as cached; a zero-length file is downloaded again.
    if (file.exists() && file.length() != 0L) {
        // localPath is set before onComplete so the callback already sees the resolved path.
        data.localPath = file.absolutePath
        callback.onComplete(file)
        return
    }
    file.download(context, url, callback = object : DownloadCallback {
        override fun onComplete(downloaded: File) {
            data.localPath = downloaded.absolutePath
            callback.onComplete(downloaded)
        }

        override fun onError(downloaded: File, exception: Throwable) {
            // The partial file is removed so a later call does not mistake a non-empty leftover
            // for a finished cache entry.
            downloaded.deleteOnExist()
            callback.onError(downloaded, exception)
        }

        override fun onAbort(downloaded: File) {
            downloaded.deleteOnExist()
            callback.onAbort(downloaded)
        }

        override fun onDownloading(progress: Float) {
            callback.onDownloading(progress)
        }
    })
}

/**
 * 根据url下载资源
 */
fun loadResourceByUrl(
    context: Context,
    url: String,
    dir: File,
    extension: String?,
    callback: DownloadCallback,
) {
    // The cache name is the last path segment without ".zip": for ".../pack.zip" with extension
    // "dat" the file is dir/pack.dat. Unlike loadResource, no MusesCacheData receives a localPath
    // here.
    val name = url.split("/").lastOrNull()?.removeSuffix(".zip") ?: ""
    val file = dir.child(name.let { if (extension != null) "$it.$extension" else it })
    if (file.exists() && file.length() != 0L) {
        callback.onComplete(file)
        return
    }
    file.download(context, url, callback = object : DownloadCallback {
        override fun onComplete(downloaded: File) {
            callback.onComplete(downloaded)
        }

        override fun onError(downloaded: File, exception: Throwable) {
            downloaded.deleteOnExist()
            callback.onError(downloaded, exception)
        }

        override fun onAbort(downloaded: File) {
            downloaded.deleteOnExist()
            callback.onAbort(downloaded)
        }

        override fun onDownloading(progress: Float) {
            callback.onDownloading(progress)
        }
    })
}

/**
 * Marks the resource as local only by existence, with no length check unlike loadResource, and
 * clears localPath otherwise so a stale path is not kept.
 */
fun MusesCacheData.fillLocalPath(
    parent: File,
    nameWithoutExtension: String,
    extension: String?,
) {
    val file = parent.child(nameWithoutExtension.let { if (extension != null) "$it.$extension" else it })
    if (file.exists()) {
        //文件存在，直接使用本地文件
        localPath = file.absolutePath
    } else {
        //文件不存在，清空本地路径
        localPath = null
    }
}

/**
 * 同步加载ai业务资源
 */
fun syncLoadResource(
    context: Context,
    url: String,
    dir: File,
    extension: String?,
    block: (Float) -> Unit,
) = loadResourceSync(context, url, dir, extension, object : DefaultDownloadCallback() {
    override fun onDownloading(progress: Float) = block(progress)
})

/**
 * Keys end up in natural sorted order, and for a duplicate key the later pair overwrites the
 * earlier one.
 */
fun <K, V> treeMapOf(vararg pairs: Pair<K, V>): TreeMap<K, V> =
    pairs.toMap(TreeMap())

/**
 * Canonical paths resolve ".." and symlinks, so a configured name such as "../x" that escapes base
 * fails; any I/O error while resolving also counts as outside.
 */
private fun File.isInside(base: File): Boolean = kotlin.runCatching {
    canonicalFile.toPath().startsWith(base.canonicalFile.toPath())
}.getOrDefault(false)


/**
 * AI动效ZIP解析，填充[MusesCameraItem.aiZipLocalPathList]
 *
 * @param parent 存放的根目录
 * @param extension 文件的后缀
 */
fun MusesCameraItem.fillAiResLocalPath(
    parent: File,
    extension: String?,
) {
    // The list is reset only when URLs exist; with none, whatever value was already there stays.
    if (!aiZipUrlList.isNullOrEmpty()) {
        aiZipLocalPathList = arrayListOf()
    }
    aiZipUrlList
        .takeIf { !it.isNullOrEmpty() }
        ?.let { list ->
            val localPathList = arrayListOf<String>()
            // all stops at the first zip that fails, and the reset list is then left empty,
            // because the partial localPathList is only published when every zip passed.
            val success = list.all { aiZip ->
                val name = aiZip.split("/").lastOrNull() ?: return
                val zipName =
                    name.removeSuffix(".zip").let { if (extension != null) "$it.$extension" else it }
                val zipFile = parent.child(zipName)
                // parseAiConfig reports on its own thread, and the latch turns its callback into a
                // result; a failed parse leaves no usable data, which the check below treats as
                // failure.
                val aiConfigResult = AsyncLauncher.launch { latch: AsyncLauncher.AsyncLatch<AlgorithmConfig> ->
                    parseAiConfig(zipFile.absolutePath, object : MusesCallback<AlgorithmConfig> {
                        override fun onFailure(code: String, msg: String?) {
                            latch.resumeWithException(RuntimeException(msg))
                        }

                        override fun onSuccess(data: AlgorithmConfig?) {
                            latch.resume(data!!)
                        }
                    })
                }
                // The checks short-circuit in order, so the model and resource checks only run
                // when the zip exists and its config parsed; parsing also extracts the zip beside
                // itself.
                val checkSuccess = zipFile.exists()
                        && aiConfigResult.data != null
                        && checkExtraModelsExist(aiConfigResult.data)
                        && checkLocalAiResFilesExist(aiConfigResult.data, resId.toString())
                //對於集合下ai業務資源文件，如果有一個存儲的地址
                if (checkSuccess) {
                    localPathList.add(zipFile.absolutePath)
                }
                checkSuccess
            }
            if (success) {
                aiZipLocalPathList = localPathList
            }
        }
}

/**
 * 检测模型文件是否存在
 *
 * @param aiConfig ai动效的配置
 */
fun checkExtraModelsExist(
    aiConfig: AlgorithmConfig?,
): Boolean {
    // Returns true when the config, or its localConfig list, is null or empty. Each model passes
    // if its file lies inside the model directory, exists and matches modelMd5, or if it has no
    // modelUrl, so a missing model without a URL still passes.
    return aiConfig?.localConfig?.takeIf { it.isNotEmpty() }?.all { item->
        val modelDir = MusesContext.getAppContext()!!.getBaselineArModelFilesDir()
        val modelFile = modelDir.child(item.modelName ?: "")
        (modelFile.isInside(modelDir) && modelFile.exists() && modelFile.isMd5Same(item.modelMd5 ?: "")) || item.modelUrl.isNullOrEmpty()
    } ?: true
}

/**
 * 检测与资源包中的文件是否对应上
 */
fun checkLocalAiResFilesExist(
    aiConfig: AlgorithmConfig?,
    targetSubDir: String,
): Boolean {
    // Resource files live in a subdirectory named by targetSubDir, which callers pass as the
    // resource id; makeExist creates it. Entries without a url or name are skipped, and presence
    // alone passes, with no checksum.
    return aiConfig?.resFiles?.takeIf { it.isNotEmpty() }?.all { item ->
        val modelDir = MusesContext.getAppContext()!!
            .getMusesCameraItemResFileDir()
            .child(targetSubDir)
            .makeExist()
        val modelFile = File(modelDir, item.name ?: "")
        item.url.isNullOrEmpty() || item.name.isNullOrEmpty() || (modelFile.isInside(modelDir) && modelFile.exists())
    } ?: true
}

/**
 * 每个指定ai包zip
 * 検測下載模型文件
 *
 * @param aiConfig ai动效的配置
 */
fun downloadExtraModels(
    aiConfig: AlgorithmConfig?,
): Boolean {
    // Accepts a model on the same terms as checkExtraModelsExist, or else downloads it and
    // requires the MD5 to match. runCatching turns a download exception or a failed check into
    // false, and all stops there, so later models are not fetched.
    return aiConfig?.localConfig?.takeIf { it.isNotEmpty() }?.all { item->
        val modelDir = MusesContext.getAppContext()!!.getBaselineArModelFilesDir()
        val modelFile = modelDir.child(item.modelName ?: "")
        (modelFile.isInside(modelDir) && modelFile.exists() && modelFile.isMd5Same(item.modelMd5 ?: ""))
                || item.modelUrl.isNullOrEmpty()
                || (modelFile.isInside(modelDir) && kotlin.runCatching {
            modelFile.download(item.modelUrl, false)
            check(modelFile.isMd5Same(item.modelMd5 ?: ""))
        }.isSuccess)
    } ?: true
}

/**
 * 在子线程中解压AI配置ZIP包并解析其中的ai.json
 */
fun parseAiConfig(
    zipPath: String,
    callback: MusesCallback<AlgorithmConfig>
) {
    // All work runs on a new thread, and both callback methods are invoked on that thread, not the
    // caller's.
    thread {
        val zipFile = File(zipPath)
        if (zipFile.exists()) {
            // "/d/pack.zip" is extracted into the directory "/d/pack".
            val unZipPath = zipPath.removeSuffix(".zip")
            val unzipSuccess = zipFile.unzipTo(unZipPath)
            if (unzipSuccess){
                try {
                    // ai.json must sit at the root of the extracted directory; a missing file or
                    // invalid JSON reaches onFailure with the exception text and an empty code.
                    val aiFile = File(unZipPath).child("ai.json")
                    val algorithmConfig =
                        Gson().fromJson(aiFile.readText(), AlgorithmConfig::class.java)
                    callback.onSuccess(algorithmConfig)
                } catch (e: Exception) {
                    callback.onFailure("",e.toString())
                }
            }else{
                callback.onFailure("","file unzip failure")
            }
        }else{
            callback.onFailure("","file not exist")
        }
    }
}

/**
 * 下載指定模型和資源的
 *
 * @param aiConfig ai动效的配置
 */
fun downloadLocalAiResFiles(
    aiConfig: AlgorithmConfig?,
    targetSubDir: String,
): Boolean {
    // Like downloadExtraModels but for resource files: after a download only existence is checked,
    // and a file path outside the directory is rejected without downloading.
    return aiConfig?.resFiles?.takeIf { it.isNotEmpty() }?.all { item->
        val modelDir = MusesContext.getAppContext()!!
            .getMusesCameraItemResFileDir()
            .child(targetSubDir)
            .makeExist()
        val modelFile = File(modelDir, item.name ?: "")
        val downloadSuccess = (item.url.isNullOrEmpty() || item.name.isNullOrEmpty())
                || modelFile.isInside(modelDir) && (modelFile.exists()
                || kotlin.runCatching {
            modelFile.download(item.url, false)
            check(modelFile.exists())
        }.isSuccess
                )
        downloadSuccess

    } ?: true
}

/**
 * Returns true when localInit or its initParams is absent or empty, and false otherwise; nothing
 * is downloaded here.
 */
fun downloadSoLibs(aiConfig: AlgorithmConfig?): Boolean {
    return aiConfig?.localInit?.initParams?.isEmpty() ?: true
}

/**
 * 同步加载ai业务资源
 */
fun loadResourceSync(
    context: Context,
    url: String,
    dir: File,
    extension: String?,
    callback: DownloadCallback,
): AsyncLauncher.AsyncResult<String> = AsyncLauncher.launch {
    // Same bridging as the MusesCacheData variant, but the result holds the absolute path string
    // instead of the File.
    loadResourceByUrl(context, url, dir, extension, object : DownloadCallback {
        override fun onComplete(downloaded: File) {
            callback.onComplete(downloaded)
            it.resume(downloaded.absolutePath)
        }

        override fun onError(downloaded: File, exception: Throwable) {
            callback.onError(downloaded, exception)
            it.resumeWithException(exception)
        }

        override fun onAbort(downloaded: File) {
            callback.onAbort(downloaded)
            it.resumeWithException(RuntimeException("abort!"))
        }

        override fun onDownloading(progress: Float) {
            callback.onDownloading(progress)
        }
    })
}

/**
 * time is in milliseconds, as postDelayed expects, and block always runs on the main thread.
 */
fun delay(time:Long,block: () -> Unit) {
    uiHandler.postDelayed({ block() }, time)
}
