/*
 * Download events: abort, error and completion each receive the target file, and progress arrives
 * as a float.
 */
package com.iqiyi.muses.data.remote.download

import java.io.File

interface DownloadCallback {

    fun onAbort(file: File)

    fun onError(file: File, exception: Throwable)

    fun onComplete(file: File)

    fun onDownloading(progress: Float)

}
