/*
 * Downloads a url into a file through a shared OkHttpClient, optionally unzips it, and reports the
 * outcome to a DownloadCallback. The public download checks the url, then hands an adapter
 * DownloadListener2 to the private download. That method clears the target path, enqueues the
 * request and streams the body into the file on OkHttp's thread. The adapter posts onError and
 * onComplete to the main thread through uiHandler and runs any unzip on the executor before
 * posting completion, while onDownloading is forwarded on the thread reading the body.
 */
package com.iqiyi.muses.data.remote.download

import android.os.Handler
import android.os.Looper
import com.iqiyi.muses.utils.Logger
import com.iqiyi.muses.utils.NamedThreadFactory
import com.iqiyi.muses.utils.ext.unzip
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object MusesDownloader {

    private const val TAG = "MusesDownloader"
    /**
     * Bound to the main looper, so final callbacks reach the caller on the UI thread.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    private val okHttpClient: OkHttpClient = OkHttpClient()

    /**
     * 下载完成后在此线程池中解压并派发回调
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool(NamedThreadFactory("dl"))

    fun download(
        url: String?,
        file: File,
        shouldUnzip: Boolean,
        callback: DownloadCallback?
    ) {
        // A null or blank url reports onError at once on the caller's thread, without posting to
        // uiHandler, and no request is made.
        if (url.isNullOrBlank()) {
            callback?.onError(file, RuntimeException("[${file.name}] url is null or blank, return"))
            return
        }

        Logger.d(TAG, "download start, file: ${file.name}")

        download(
            okHttpClient, url, file,
            object : DownloadListener2 {
                override fun onError(file: File, throwable: Throwable) {
                    Logger.d(TAG, "download error, file: ${file.name}, msg: ${throwable.message}")
                    uiHandler.post { callback?.onError(file, throwable) }
                }

                override fun onComplete(file: File) {
                    Logger.d(TAG, "download finish, file: ${file.name}")

                    executor.execute {
                        if (shouldUnzip) {
                            // An unzip failure is posted as onError, and return@execute skips
                            // onComplete, so the caller sees only one of the two.
                            val result = runCatching { file.unzip() }
                            result.exceptionOrNull()?.let {
                                uiHandler.post { callback?.onError(file, it) }
                                return@execute
                            }
                        }

                        uiHandler.post { callback?.onComplete(file) }
                    }
                }

                // Not posted through uiHandler, so progress arrives on the OkHttp thread that is
                // writing the file.
                override fun onDownloading(percentage: Float) {
                    callback?.onDownloading(percentage)
                }
            }
        )
    }

    /**
     * 清理目标路径后发起请求，将响应写入文件
     */
    private fun download(client: OkHttpClient, url: String?, file: File,
                         listener: DownloadListener2) {
        // An existing path is deleted; otherwise mkdirs creates it, with any missing parents, as a
        // directory and then that leaf is deleted, leaving the parent directories for
        // FileOutputStream to write into.
        if (file.exists() || file.mkdirs()) {
            file.delete()
        }

        // From the public download the url is never blank here; a url OkHttp cannot parse makes
        // Request.Builder throw on the caller's thread, outside any callback.
        val request = Request.Builder().url(url).get().build()
        client.newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                listener.onError(file, e)
            }

            override fun onResponse(call: Call, response: Response) {
                val result = runCatching {
                    // Non-200 statuses close the response and throw, ending in a single onError
                    // call below.
                    if (response.code() != 200) {
                        val message = "response code: ${response.code()}, url: $url"
                        response.close()
                        throw IllegalStateException(message)
                    }

                    val body = response.body()!!
                    body.byteStream().use { byteStream ->
                        FileOutputStream(file).use { output ->
                            val responseSize = body.contentLength()
                            var sum = 0L
                            var lastPercentage = 0.0f
                            val buf = ByteArray(2048)
                            do {
                                val len = byteStream.read(buf)
                                if (len != -1) {
                                    output.write(buf, 0, len)
                                    sum += len
                                    val tmpLength = sum
                                    // A value is reported only once it rises more than half a
                                    // percent past the last reported one; contentLength 10,000
                                    // gives 20.48 after the first 2048-byte chunk, which is
                                    // reported.
                                    val percentage = (100 * tmpLength).toFloat() / responseSize
                                    if (percentage - lastPercentage > 0.5f) {
                                        lastPercentage = percentage
                                        listener.onDownloading(percentage)
                                    }
                                } else {
                                    break
                                }
                            } while (true)
                        }
                    }
                }

                // onComplete fires only after use has closed both streams, so the file is fully
                // written when the adapter unzips it.
                result.exceptionOrNull()?.let {
                    listener.onError(file, it)
                }
                if (result.isSuccess) {
                    listener.onComplete(file)
                }
            }
        })
    }

    /**
     * Links the private download to the adapter; all three calls arrive on OkHttp's thread.
     */
    interface DownloadListener2 {

        fun onError(file: File, throwable: Throwable)

        fun onComplete(file: File)

        fun onDownloading(percentage: Float)

    }

}
