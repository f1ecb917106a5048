/*
 * Fetches template categories and template lists through one shared requester, and resolves a
 * template's files in the per-context template cache directory, downloading them when absent. The
 * list calls pass each response through the fillLocalPath extension before handing the data on,
 * and turn server failures and thrown errors into MusesCallback.onFailure with a code and a
 * message. loadResourceDir wants an unpacked directory holding template.json and unzips downloads
 * through TemplateUnzipCallback, while loadTemplate accepts a cached file or zip and passes
 * downloads straight through. Both loaders send a load stat first and fail at once when the cached
 * name or the URL is missing.
 */
package com.iqiyi.muses.resource

import android.content.Context
import com.iqiyi.muses.data.remote.download.DownloadCallback
import com.iqiyi.muses.data.remote.download.DownloadCallbackWrapper
import com.iqiyi.muses.data.remote.download.download
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.dirs.MusesCacheDirs
import com.iqiyi.muses.resource.template.MusesTemplate
import com.iqiyi.muses.resource.template.http.TemplateRequester
import com.iqiyi.muses.resource.utils.MusesCallback
import com.iqiyi.muses.resource.utils.fillLocalPath
import com.iqiyi.muses.resource.utils.getCachedFileName
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.ext.child
import com.iqiyi.muses.utils.ext.unzipTo
import java.io.File

object MusesTemplateManager {

    private val requester = TemplateRequester()

    /**
     * Appended to the cached name to form the archive path that both loaders use.
     */
    private const val EXTENSION = "zip"

    /**
     * Wraps the caller's callback so that a finished archive is unpacked into templateDir and
     * reported as complete only when template.json exists afterwards.
     */
    private class TemplateUnzipCallback(
        private val templateDir: File,
        private val context: Context,
        private val cachedFileName: String,
        callback: DownloadCallback,
        wrappedCallback: DownloadCallback
    ) : DownloadCallbackWrapper(wrappedCallback) {

        override fun onComplete(file: File) {
            val success = file.unzipTo(templateDir.absolutePath)
            // The archive is deleted whether or not unzipping succeeded, so a failed archive is
            // downloaded again on the next call.
            file.delete()
            // This path matches templateDir as loadResourceDir builds it, so a successful unzip
            // must have put template.json at the top level.
            if (success
                && MusesCacheDirs.templateCacheDir(context)
                    .child(cachedFileName)
                    .child("template.json")
                    .exists()
            ) {
                // Completion reports the unpacked directory, not the archive.
                super.onComplete(templateDir)
            } else {
                super.onError(file, RuntimeException("unzip template failure"))
            }
        }
    }

    /**
     * Templates whose cached name is null are skipped, and a null list does nothing.
     */
    internal fun MusesResPagedList<MusesTemplate>.fillLocalPath(context: Context) {
        list?.forEach {
            val cachedFileName = it.getCachedFileName()
            if (cachedFileName != null) {
                it.fillLocalPath(MusesCacheDirs.templateCacheDir(context), cachedFileName, null)
            }
        }
    }

    /**
     * 获取template分类列表
     * @param callback {MusesResCategoryList}
     */
    fun getCategories(callback: MusesCallback<MusesResCategoryList>) {
        requester.getCategories(null) {
            onSuccess { callback.onSuccess(it.data) }
            onFailure { callback.onFailure(it.code, it.msg) }
            // The exception's simple class name becomes the code, so a SocketTimeoutException
            // yields the code "SocketTimeoutException".
            onError { callback.onFailure(it.javaClass.simpleName, it.message) }
        }
    }

    /**
     * 获取指定ID的template列表
     */
    fun getTemplateBatch(
        context: Context,
        itemIds: List<@JvmSuppressWildcards Int>,
        callback: MusesCallback<MusesResPagedList<MusesTemplate>>
    ) {
        requester.getListByIds(itemIds) {
            onSuccess { response ->
                response.data?.let {
                    // Resolves to the member extension above, which takes only a Context.
                    it.fillLocalPath(context)
                }
                // A null data payload is still delivered through onSuccess, not as a failure.
                callback.onSuccess(response.data)
            }
            onFailure { callback.onFailure(it.code, it.msg) }
            onError { callback.onFailure(it.javaClass.simpleName, it.message) }
        }
    }

    /**
     * 在指定的分类中，获取一个分页列表
     *
     * @param categoryId 分类ID
     * @param from 分页起始位置
     * @param size 分页大小
     */
    fun getTemplateList(
        context: Context,
        categoryId: Long,
        from: Int,
        size: Int,
        callback: MusesCallback<MusesResPagedList<MusesTemplate>>
    ) {
        requester.getList(categoryId, from, size) {
            onSuccess { response ->
                response.data?.let { it.fillLocalPath(context) }
                callback.onSuccess(response.data)
            }
            onFailure { callback.onFailure(it.code, it.msg) }
            onError { callback.onFailure(it.javaClass.simpleName, it.message) }
        }
    }

    fun loadResourceDir(
        context: Context,
        template: MusesTemplate,
        callback: DownloadCallback
    ) {
        // The stat is sent before the cache check, so cache hits are counted too.
        MusesStats.resStats.sendOnLoad(ResType.TEMPLATE, "${template.templateId}")

        val cachedFileName = template.getCachedFileName()
        if (cachedFileName != null) {
            val templateDir = MusesCacheDirs.templateCacheDir(context).child(cachedFileName)
            // A directory without template.json, such as one left by a partial unzip, is not a hit
            // and leads to a new download.
            if (templateDir.exists() && templateDir.isDirectory && templateDir.child(
                    "template.json"
                ).exists()
            ) {
                callback.onComplete(templateDir)
                return
            }

            val url = template.templateUrl
            if (url.isNullOrBlank()) {
                callback.onError(templateDir, RuntimeException("templateUrl is null or blank!"))
                return
            }

            // The archive sits beside the target directory in the same cache dir, and the wrapper
            // forwards the results to the caller's callback.
            MusesCacheDirs.templateCacheDir(context).child("${cachedFileName}.$EXTENSION").download(
                context,
                url,
                callback = TemplateUnzipCallback(templateDir, context, cachedFileName, callback, callback)
            )
        } else {
            // A missing cached name is reported as a NullPointerException against the cache
            // directory itself.
            callback.onError(
                MusesCacheDirs.templateCacheDir(context),
                NullPointerException("name is null")
            )
        }
    }

    fun loadTemplate(
        context: Context,
        template: MusesTemplate,
        callback: DownloadCallback
    ) {
        MusesStats.resStats.sendOnLoad(ResType.TEMPLATE, "${template.templateId}")

        val cachedFileName = template.getCachedFileName()
        if (cachedFileName != null) {
            val templateDir = MusesCacheDirs.templateCacheDir(context).child(cachedFileName)
            // Only a plain file counts here, so a directory unpacked by loadResourceDir does not
            // match and the archive check follows.
            if (templateDir.exists() && templateDir.isFile) {
                callback.onComplete(templateDir)
                return
            }

            val templateZip = MusesCacheDirs.templateCacheDir(context).child(
                "$cachedFileName.$EXTENSION"
            )
            // A cached archive is returned as it is, without unzipping or checking its contents.
            if (templateZip.exists() && templateZip.isFile) {
                callback.onComplete(templateZip)
                return
            }

            val url = template.templateUrl
            if (url.isNullOrBlank()) {
                callback.onError(templateZip, RuntimeException("templateUrl is null or blank!"))
                return
            }

            // No unzip wrapper is used here, so the download result goes to the caller without any
            // template.json check.
            templateZip.download(context, url, callback = callback)
        } else {
            callback.onError(
                MusesCacheDirs.templateCacheDir(context),
                NullPointerException("name is null")
            )
        }
    }

}
