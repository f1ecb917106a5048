/*
 * Forwards each of the four events unchanged to the wrapped callback. A subclass can override one
 * event, add its own handling, and call super to keep the forwarding.
 */
package com.iqiyi.muses.data.remote.download

import java.io.File

open class DownloadCallbackWrapper(
    private val callback: DownloadCallback
) : DownloadCallback {

    override fun onAbort(file: File) {
        callback.onAbort(file)
    }

    override fun onError(file: File, exception: Throwable) {
        callback.onError(file, exception)
    }

    override fun onComplete(file: File) {
        callback.onComplete(file)
    }

    override fun onDownloading(progress: Float) {
        callback.onDownloading(progress)
    }

}
