/*
 * Implements an OkHttp Callback that streams a successful response body into a given file and
 * reports progress, completion or failure to a LegacyDownloadCallback. Network failures and
 * non-200 responses reach onError. Otherwise the body is copied in 2048-byte chunks on the thread
 * that calls onResponse, with onDownloading fired as progress grows, and onComplete fires once
 * after both streams are closed.
 */
package com.iqiyi.muses.data.remote.download

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * 将响应内容写入文件，并回调下载进度、完成与错误
 */
class DownloadExtCallback(
    private val listener: LegacyDownloadCallback,
    private val file: File,
    private val url: String,
    ) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        listener.onError(file, e)
    }

    override fun onResponse(call: Call, response: Response) {
        val result = runCatching {
            // Any status other than 200, other 2xx codes included, closes the response and throws,
            // so runCatching turns it into an onError carrying the code and url.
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
                            // Progress is a percent of contentLength; with 1,000,000 bytes, the
                            // third 2048-byte chunk gives 6144*100/1,000,000 = 0.6144, the first
                            // value above 0.5, so it is reported and stored as lastPercentage.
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

        // Exactly one of onError and onComplete runs per response, because the result is either a
        // failure or a success.
        result.exceptionOrNull()?.let {
            listener.onError(file, it)
        }
        if (result.isSuccess) {
            listener.onComplete(file)
        }
    }
}
