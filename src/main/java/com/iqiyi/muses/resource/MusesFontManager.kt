/*
 * Fetches font categories and paged font lists through a shared requester and turns its success,
 * failure and error results into MusesCallback calls. It also downloads fonts into the font cache
 * directory, checking the local cache first. Items whose subType is "font" arrive as an archive
 * that is unzipped into a directory named by the cached filename; the font file is the first
 * regular file inside. Other subtypes are kept as the downloaded ".zip" file itself. The Typeface
 * overloads wrap the download callback and build a Typeface from the finished file.
 */
package com.iqiyi.muses.resource

import android.content.Context
import android.graphics.Typeface
import com.iqiyi.muses.data.remote.download.DefaultDownloadCallback
import com.iqiyi.muses.data.remote.download.DownloadCallback
import com.iqiyi.muses.data.remote.download.download
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList
import com.iqiyi.muses.resource.data.entity.MusesResPagedList
import com.iqiyi.muses.resource.dirs.MusesCacheDirs
import com.iqiyi.muses.resource.font.MusesFont
import com.iqiyi.muses.resource.font.http.FontRequester
import com.iqiyi.muses.resource.utils.MusesCallback
import com.iqiyi.muses.resource.utils.fillLocalPath
import com.iqiyi.muses.resource.utils.getCachedFileName
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.statistics.data.ResType
import com.iqiyi.muses.utils.ext.child
import com.iqiyi.muses.utils.ext.unzipTo
import java.io.File

object MusesFontManager {

    private val requester = FontRequester()

    /**
     * Used both as the download target's suffix and as the cached file suffix for non-"font"
     * subtypes.
     */
    private const val EXTENSION_FONT_EFFECT = "zip"

    /**
     * 获取分类列表
     */
    fun getCategories(callback: MusesCallback<MusesResCategoryList>) {
        getCategories("font", callback)
    }

    /**
     * 获取分类列表
     */
    fun getCategories(subType: String, callback: MusesCallback<MusesResCategoryList>) {
        // Failures pass the server code and message; thrown errors use the exception's simple
        // class name as the code.
        requester.getCategories(subType) {
            onSuccess {
                callback.onSuccess(it.data)
            }
            onFailure {
                callback.onFailure(it.code, it.msg)
            }
            onError {
                callback.onFailure(it.javaClass.simpleName, it.message)
            }
        }
    }

    /**
     * 获取某分类下的字体列表
     */
    fun getFontList(
        context: Context,
        categoryId: Long,
        from: Int,
        size: Int,
        callback: MusesCallback<MusesResPagedList<MusesFont>>
    ) {
        getFontList(context, categoryId, from, size, "font", callback)
    }

    /**
     * 获取某分类下的字体列表
     */
    fun getFontList(
        context: Context,
        categoryId: Long,
        from: Int,
        size: Int,
        subType: String,
        callback: MusesCallback<MusesResPagedList<MusesFont>>
    ) {
        requester.getList(categoryId, from, size, subType) {
            onSuccess { response ->
                val data = response.data
                // Items without their own subType take the requested one, so the subType checks in
                // loadFont and fillLocalPath pick the right cache layout later.
                data?.list?.forEach {
                    if (it.subType == null) {
                        it.subType = subType
                    }
                }
                // Sets localPath only for items already found in the cache; a null data is passed
                // to onSuccess unchanged.
                data?.fillLocalPath(context)
                callback.onSuccess(data)
            }
            onFailure {
                callback.onFailure(it.code, it.msg)
            }
            onError {
                callback.onFailure(it.javaClass.simpleName, it.message)
            }
        }
    }

    /** 下载字体（含特效集） **/
    @Deprecated("fontUrl 使用 MusesFont 参数替代")
    fun loadFont(context: Context, fontUrl: String, callback: DownloadCallback) {
        // A null subType makes the font take the non-"font" branch, so it is cached as a single
        // zip file.
        loadFont(context, MusesFont(fontId = null, fontName = null, fontUrl = fontUrl, subType = null, coverUrl = null, state = null), callback)
    }

    fun loadFont(context: Context, font: MusesFont, callback: DownloadCallback) {
        val rootFile = MusesCacheDirs.fontCacheDir(context)
        // Without a URL or cache filename, onError is called with the root cache directory and
        // nothing is downloaded.
        val url = font.fontUrl ?: return callback.onError(rootFile, NullPointerException("url is null"))
        val filename = font.getCachedFileName() ?: return callback.onError(rootFile, NullPointerException("filename is null"))

        val cachedFile = rootFile.child(filename)
        var localCache: File?
        if (font.subType == "font") {
            MusesStats.resStats.sendOnLoad(ResType.FONT, font.fontId.toString())
            localCache = fontFile(cachedFile)
        } else {
            MusesStats.resStats.sendOnLoad(ResType.FONT_EFFECT, font.fontId.toString())
            localCache = File(cachedFile.absolutePath + ".$EXTENSION_FONT_EFFECT")
        }
        // A cache hit completes at once and skips the download.
        if (localCache != null && localCache.exists()) {
            callback.onComplete(localCache)
            return
        }

        // The download always lands at "<filename>.zip" in the root directory.
        rootFile.child("$filename.$EXTENSION_FONT_EFFECT").download(context, url, callback = object : DownloadCallback {

            override fun onComplete(file: File) {
                if (font.subType == "font") {
                    // The archive is extracted into the directory at cachedFile, then the zip is
                    // deleted.
                    file.unzipTo(cachedFile.absolutePath)
                    // 删除解压后的 zip
                    file.delete()
                    localCache = fontFile(cachedFile)
                    font.localPath = localCache?.absolutePath
                } else {
                    font.localPath = file.absolutePath
                }
                // For "font", localCache is null when the extracted directory has no regular file.
                // The !! then throws, and onError receives the deleted zip's File. For other
                // subtypes, localCache still holds the zip path computed before the download.
                runCatching { localCache!! }
                    .onSuccess { callback.onComplete(it) }
                    .onFailure { callback.onError(file, it) }
            }

            // Progress, errors and aborts are forwarded unchanged.
            override fun onDownloading(percent: Float) {
                callback.onDownloading(percent)
            }

            override fun onError(file: File, exception: Throwable) {
                callback.onError(file, exception)
            }

            override fun onAbort(file: File) {
                callback.onAbort(file)
            }
        })
    }

    @Deprecated("fontUrl 使用 MusesFont 参数替代")
    fun loadFont(context: Context, fontUrl: String, block: (Typeface?) -> Unit) {
        loadFont(context, MusesFont(fontId = null, fontName = null, fontUrl = fontUrl, subType = null, coverUrl = null, state = null), block)
    }

    fun loadFont(context: Context, font: MusesFont, block: (Typeface?) -> Unit) {
        loadFont(context, font, object : DefaultDownloadCallback() {

            override fun onComplete(file: File) {
                // Only completion and error are overridden here, so an abort does not invoke block
                // from this object.
                block(Typeface.createFromFile(file))
            }

            override fun onError(file: File, exception: Throwable) {
                block(null)
            }
        })
    }

    /**
     * For "font" items, localPath is overwritten with null when no extracted font file exists.
     * Other subtypes use the shared utility with the root directory, filename and zip suffix.
     */
    internal fun MusesResPagedList<MusesFont>.fillLocalPath(context: Context) {
        list?.forEach {
            val cachedFileName = it.getCachedFileName() ?: return@forEach
            val cachedFile = MusesCacheDirs.fontCacheDir(context).child(cachedFileName)
            if (it.subType == "font") {
                it.localPath = fontFile(cachedFile)?.takeIf { font ->
                    font.exists()
                }?.absolutePath
            } else {
                it.fillLocalPath(MusesCacheDirs.fontCacheDir(context), cachedFileName, EXTENSION_FONT_EFFECT)
            }
        }
    }

    /**
     * Returns null when dir is missing or not a directory, since listFiles then returns null, or
     * when it holds no regular file. listFiles gives no guaranteed order, so which file counts as
     * first depends on the file system.
     */
    internal fun fontFile(dir: File): File? {
        val listFiles = dir.listFiles() ?: return null
        listFiles.forEach { file ->
            // 目录中可能有多个文件，此处返回第一个普通文件
            if (file.isFile) {
                return file
            }
        }
        return null
    }
}
