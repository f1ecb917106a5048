/*
 * An older callback shape with no abort event; progress arrives as a float.
 */
package com.iqiyi.muses.data.remote.download

import java.io.File

interface LegacyDownloadCallback {
    fun onError(file: File, throwable: Throwable)

    fun onComplete(file: File)

    fun onDownloading(progress: Float)
}
