/*
 * Gives every DownloadCallback event an empty body, so a subclass overrides only the events it
 * needs to react to.
 */
package com.iqiyi.muses.data.remote.download

import java.io.File

open class DefaultDownloadCallback : DownloadCallback {

    override fun onAbort(file: File) {
    }

    override fun onError(file: File, exception: Throwable) {
    }

    override fun onComplete(file: File) {
    }

    override fun onDownloading(progress: Float) {
    }

}
