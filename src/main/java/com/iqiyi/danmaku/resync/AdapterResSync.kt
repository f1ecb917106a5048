/*
 * Downloads a zip archive over the network and unpacks it into local folders. downloadByUrl runs
 * the request synchronously and walks the entries in order. It skips any entry whose canonical
 * path would leave its target folder, creates folder entries through the caller's getDataFilesDir
 * function and copies file entries under fullPath. It returns true only when the whole archive is
 * read without an exception.
 */
package com.iqiyi.danmaku.resync

import android.content.Context

import com.iqiyi.danmaku.contract.network.HttpRequestWrapper
import com.iqiyi.danmaku.contract.network.NetworkRequestManager
import com.iqiyi.danmaku.util.DanmakuLog
import com.velreren.lens.core.util.IoUtils as IoUtils2

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URLDecoder
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import org.velreren.net.Response

/**
 * Canonical paths apply '..' segments before comparing, so baseDir /data/res with entry ../x gives
 * /data/x, which lacks the prefix /data/res/ and returns false; the added separator also stops
 * /data/res2 from matching.
 */
private fun isInsideDir(baseDir: String, entryName: String): Boolean {
    val base = File(baseDir + File.separator).canonicalPath
    val target = File(baseDir + File.separator + entryName).canonicalPath
    val prefix = if (base.endsWith(File.separator)) base else base + File.separator
    return target == base || target.startsWith(prefix)
}

fun downloadByUrl(
    context: Context,
    url: String,
    relativeDirPath: String,
    fullPath: String,
    getDataFilesDir: (Context, String) -> File
): Boolean {
    var result = false
    var zipInputStream: ZipInputStream? = null
    var fos: OutputStream? = null
    try {
        // executeSync blocks until the response arrives; the request asks for an InputStream body
        // and turns off automatic parameters, so the decoded url is fetched as given.
        val networkResponse = NetworkRequestManager.getInstance()
            .executeSync(context, object : HttpRequestWrapper<InputStream?>() {
                override fun buildRequestUrl(context: Context, vararg params: Any): String {
                    setGenericType(InputStream::class.java)
                    disableAutoAddParams()
                    return URLDecoder.decode(url)
                }
            }) as Response<*>
        val iStream = networkResponse.result as InputStream
        zipInputStream = ZipInputStream(iStream)
        val buffer = ByteArray(1024)
        var ze: ZipEntry? = zipInputStream!!.nextEntry
        while (ze != null) {
            // Folder entries are checked against relativeDirPath and file entries against
            // fullPath, matching where each kind is later written.
            if (!isInsideDir(if (ze.isDirectory) relativeDirPath else fullPath, ze.name)) {
                DanmakuLog.debug(
                    "[danmaku][normal]",
                    "zip entry skipped %s",
                    ze.name
                )
            } else if (ze.isDirectory) {
                //文件夹
                val relativeSubDirPath = relativeDirPath + File.separator + ze.name
                // Only the existence of the returned folder is checked; a missing folder is logged
                // and the loop continues.
                val subDir = getDataFilesDir(context, relativeSubDirPath)
                if (!subDir.exists()) {
                    DanmakuLog.debug(
                        "[danmaku][normal]",
                        "sub dir create failed %s",
                        relativeSubDirPath
                    )
                }
            } else {
                //文件
                val bufos = BufferedOutputStream(FileOutputStream(fullPath + File.separator + ze.name))
                fos = bufos
                var len: Int
                // Copies in 1024-byte chunks until read returns -1, which marks the end of the
                // current entry, not of the whole archive.
                while (-1 != zipInputStream!!.read(buffer).also { len = it }) {
                    bufos.write(buffer, 0, len)
                }
                bufos.flush()
                IoUtils2.close(bufos)
            }
            ze = zipInputStream!!.nextEntry
        }
        result = true
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        IoUtils2.close(zipInputStream)
        IoUtils2.close(fos)
    }
    return result
}
