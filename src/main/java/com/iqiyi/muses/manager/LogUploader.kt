/*
 * Writes log text to a file or uploads it gzip-compressed by HTTP POST, each time prefixed with a
 * header of app, user and device details. The singleton INSTANCE owns a lazily created thread
 * pool. saveLog and uploadLog check their input on the caller thread and queue the work on that
 * pool, while the Sync variants do the work on the calling thread. File writes are serialized on
 * the class lock, and uploads report their outcome as a Boolean from uploadData.
 */
package com.iqiyi.muses.manager

import android.os.Build
import android.text.TextUtils
import com.iqiyi.muses.base.MusesBaseDelegate
import com.iqiyi.muses.utils.Logger
import com.iqiyi.muses.utils.NamedThreadFactory
import com.iqiyi.muses.utils.ProcessUtils
import com.iqiyi.muses.utils.catching
import com.iqiyi.muses.utils.ext.child
import com.iqiyi.muses.utils.ext.deleteOnExist
import com.iqiyi.muses.utils.ext.makeExist
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream

/**
 * Compresses the whole array in memory and logs the sizes before and after; uploadData turns a
 * null result into a failure through checkNotNull.
 */
private fun ByteArray.gzip(): ByteArray? {
    return catching {
        val stream = ByteArrayOutputStream()
        return@catching GZIPOutputStream(stream).use {
            it.write(this)
            it.finish()
            it.close()
            return@use stream.toByteArray()
        }.also { data -> Logger.d("LogUploader", "gzip ${this.size} -> ${data.size}") }
    }
}

class LogUploader private constructor() {

    companion object {
        @JvmStatic
        @get:JvmName("getInstance")
        val INSTANCE: LogUploader by lazy { LogUploader() }
    }

    /**
     * The core size is five, and the three-minute keep-alive with core timeout lets even core
     * threads exit when idle, so an unused uploader holds no threads.
     */
    private val executor: ThreadPoolExecutor by lazy {
        (Executors.newScheduledThreadPool(
            5, NamedThreadFactory("log-uploader")
        ) as ThreadPoolExecutor).also {
            it.setKeepAliveTime(3L, TimeUnit.MINUTES)
            it.allowCoreThreadTimeOut(true)
        }
    }

    /**
     * trimMargin drops the blank first and last lines and each leading bar, so the header ends
     * with "---" and a newline, and appended content starts on the next line.
     */
    private fun getLogHeader(): String {
        val header = MusesBaseDelegate.let {
            """
                |Source: ${it.getAppKey()}
                |UID: ${it.getUserId()}
                |SDK: v2.6.5.11
                |App: v${it.getClientVersion()}
                |Brand: ${Build.BRAND}
                |Model: ${Build.MODEL}
                |OS Version: ${Build.VERSION.RELEASE}
                |ARM 64: ${ProcessUtils.is64Bit()}
                |---
                |
            """
        }.trimMargin()
        return header
    }

    /**
     * The lock covers only the checks and the queueing; the header is built and the file written
     * later, on a pool thread.
     */
    @Synchronized
    fun saveLog(content: String?, rootDir: String, logFileName: String) {
        if (logFileName.isNullOrEmpty() || content.isNullOrEmpty()) {
            return
        }
        executor.execute { saveLogSync(content, rootDir, logFileName) }
    }

    @Synchronized
    fun saveLogSync(content: String?, rootDir: String, logFileName: String) {
        if (logFileName.isNullOrEmpty() || content.isNullOrEmpty()) {
            return
        }

        // Write log files mutually exclusive
        val fullLog = getLogHeader() + content
        synchronized(LogUploader::class.java) {
            catching {
                // A blank directory or file name fails the check here, so nothing is written.
                check(rootDir.isNotBlank())
                check(logFileName.isNotBlank())
                val logFile = File(rootDir).makeExist().child(logFileName)
                // Any existing file is deleted first, so each save replaces the file instead of
                // appending to it.
                logFile.deleteOnExist()
                logFile.writeText(fullLog)
            }
        }
    }

    @Synchronized
    fun uploadLog(content: String?, logFileName: String?) {
        // Unlike saveLog, this also rejects content that is only whitespace.
        if (content.isNullOrBlank() || logFileName.isNullOrEmpty()) {
            return
        }
        // The header is read on the caller thread, before the upload is queued.
        val log = getLogHeader() + content
        executor.execute { uploadData(log, logFileName) }
    }

    @Synchronized
    fun uploadLogSync(content: String?, fileName: String?) {
        if (content.isNullOrBlank() || fileName.isNullOrEmpty()) {
            return
        }

        val log = getLogHeader() + content
        uploadData(log, fileName)
    }

    /**
     * Returns true only when the catching block gives a non-null result; the gzip check and the
     * 200-status check both throw inside that block.
     */
    private fun uploadData(data: String, fileName: String?): Boolean {
        val result = catching {
            val bytes = data.toByteArray()
            val gzip = checkNotNull(bytes.gzip())
            (URL("https://qosp.example/crashlog?source=muses").openConnection() as HttpURLConnection).apply {
                doInput = true
                doOutput = true
                useCaches = false
                requestMethod = "POST"
                setRequestProperty("Charset", "UTF-8")
                setRequestProperty("Content-Encoding", "gzip")
                setRequestProperty("File-Name", fileName)
                setRequestProperty("Content-Type", "application/octet-stream")
                // The length is the compressed size, matching the gzip body written below.
                setRequestProperty("Content-Length", gzip.size.toString())

                DataOutputStream(outputStream).use {
                    it.write(gzip)
                    it.flush()
                }
                check(responseCode == 200) { "HTTP Request is not success, Response code is: $responseCode" }
                // Newlines in the reply become " | " so the response is logged on one line.
                Logger.i(
                    "LogUploader",
                    "response: " + inputStream.reader().readText()
                        .replace("\n", " | ")
                )
            }
        }

        return result != null
    }
}
